/*
 * Checks that the game's activity asks for sensor portrait and derives the default font size from
 * the screen, across three screen sizes set as resource qualifiers.
 */
package com.selvedor.buttonsandscissors.paid.sam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.cocos2dx.MclCocosAndroid;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	/**
	 * Runs the whole lifecycle, through a restart to destroy, so the size returned is the one left
	 * after teardown and not only after create.
	 */
	private static int startAndGetFontSize(String qualifiers) {
		RuntimeEnvironment.setQualifiers(qualifiers);
		ActivityController<ButtonsAndScissors> controller = Robolectric.buildActivity(ButtonsAndScissors.class).setup();
		// 7 is ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT.
		assertEquals(7, controller.get().getRequestedOrientation());
		controller.pause().stop().restart().start().resume().pause().stop().destroy();
		return MclCocosAndroid.getDefaultFontSize();
	}

	@Test
	public void startAsksForSensorPortraitAndSizesTheFontToTheScreen() {
		int phone = startAndGetFontSize("w360dp-h640dp-mdpi");
		int tablet = startAndGetFontSize("w800dp-h1280dp-mdpi");
		assertTrue(phone > 10);
		assertTrue(tablet > phone);
		// The 100x100 dp screen gives exactly 10 px, below the phone's size, and the tablet gives
		// more than the phone, so the size grows with the screen.
		assertEquals(10, startAndGetFontSize("w100dp-h100dp-mdpi"));
	}
}
