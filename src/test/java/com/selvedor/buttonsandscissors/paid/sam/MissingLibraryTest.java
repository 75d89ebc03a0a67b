/*
 * Checks how the game's activity behaves when its native library cannot be loaded: it shows an
 * error dialog and finishes only once that dialog is closed or cancelled. Each test builds a fresh
 * activity, takes the most recent alert dialog, acts on it, then drains the main looper so that
 * posted work runs before isFinishing is checked.
 */
package com.selvedor.buttonsandscissors.paid.sam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Runs in a JVM without the stand-in library on its path. */
@RunWith(RobolectricTestRunner.class)
public class MissingLibraryTest {

	/**
	 * Taken through create, start and resume for each test, so the error dialog is already up when
	 * the test body runs.
	 */
	private final ButtonsAndScissors activity = Robolectric.buildActivity(ButtonsAndScissors.class).setup().get();

	private static AlertDialog shownDialog() {
		// The cast and the isShowing check fail the test if no dialog has been shown in this
		// test's environment.
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		return dialog;
	}

	@Test
	public void closeFinishesAndAResultIsDropped() {
		AlertDialog dialog = shownDialog();
		assertEquals("Unable to load native library, the package file may be corrupted.\n\nPlease try to uninstall and reinstall this application.",
				shadowOf(dialog).getMessage().toString());
		// A result delivered while the dialog is up must be ignored: the activity keeps running
		// until the dialog itself ends it.
		Intent request = new Intent(Intent.ACTION_VIEW);
		activity.startActivityForResult(request, 1);
		shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent());
		assertFalse(activity.isFinishing());
		assertEquals("Close", dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());
		dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		// The finish may be posted rather than run inside the click, so the looper is idled before
		// the check.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void cancellingFinishes() {
		// Cancelling the dialog takes its cancel path rather than a button's, and must end the
		// activity too.
		shownDialog().cancel();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}
}
