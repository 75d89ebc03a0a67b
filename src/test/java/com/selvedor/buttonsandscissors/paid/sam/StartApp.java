/*
 * Starts whatever activity the manifest names as launcher and prints what comes up. The launch
 * intent is resolved to a class by name, that activity is run through setup, and the main looper
 * is drained. Then it prints either the error dialog, if one is showing, or the default font size
 * followed by the view tree with each view's size.
 */
package com.selvedor.buttonsandscissors.paid.sam;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import org.cocos2dx.MclCocosAndroid;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Not part of the test suite: `mvn test -Pstart` starts the app as the launcher would, under
 * Robolectric, and prints what it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// The component holds only a class name, so the class is loaded by name; asSubclass throws
		// ClassCastException if it is not an Activity.
		Class<? extends Activity> launched = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(launched, launch).setup().get();
		// Runs work the activity posted during setup, so the dialog or layout printed below is the
		// settled one.
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("Started " + launch.getComponent().flattenToShortString() + ", label \"" + activity.getTitle() + "\"");
		System.out.println("Requested orientation: " + activity.getRequestedOrientation());
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		// A showing dialog means startup stopped at an error, so the view tree is not printed in
		// that case.
		if (dialog != null && dialog.isShowing()) {
			System.out.println("Dialog: " + shadowOf(dialog).getMessage() + " [" + dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getText() + "]");
		} else {
			System.out.println("Default font size: " + MclCocosAndroid.getDefaultFontSize() + "px");
			print(activity.getWindow().getDecorView(), "");
		}
	}

	/**
	 * Walks the view tree depth first, two more spaces of indent per level. Sizes are those from
	 * the last layout pass, 0x0 for a view never laid out.
	 */
	private static void print(View view, String indent) {
		System.out.println(indent + view.getClass().getSimpleName() + " " + view.getWidth() + "x" + view.getHeight());
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i), indent + "  ");
		}
	}
}
