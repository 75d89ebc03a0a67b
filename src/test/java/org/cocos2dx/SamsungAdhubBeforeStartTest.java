/*
 * Checks that ad calls made before any activity exists are kept and carried out once one is set
 * up. Banner placement and both ad ids are set first, while the bridge's ad fields stay null.
 * After an activity is built, the banner sits at the bottom edge and the interstitial has the
 * early id. Helpers come from SamsungAdhubTest.
 */
package org.cocos2dx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.RelativeLayout;

import com.selvedor.buttonsandscissors.paid.sam.ButtonsAndScissors;
import com.sec.android.ad.AdHubInterstitial;
import com.sec.android.ad.AdHubView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Runs in a JVM of its own, in which no activity has set the context before this test. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xhdpi")
public class SamsungAdhubBeforeStartTest {

	@Test
	public void adsAskedForBeforeStartAreMadeWhenTheContextIsSet() throws Exception {
		MclCocosAndroid.setSamsungAdhubBannerTop(0);
		MclCocosAndroid.initSamsungAdhubBanner("banner-early");
		MclCocosAndroid.initSamsungAdhubInterstitial("interstitial-early");
		// Nothing is made yet: there is no context to build the ad objects with.
		assertNull(SamsungAdhubTest.held("adView"));
		assertNull(SamsungAdhubTest.held("adHubInterstitial"));

		AdHubView banner = SamsungAdhubTest.banner(Robolectric.buildActivity(ButtonsAndScissors.class).setup().get());
		assertEquals("banner-early", banner.adId);
		assertTrue(banner.started);
		assertTrue(SamsungAdhubTest.rule(banner, RelativeLayout.ALIGN_PARENT_BOTTOM) != 0);
		assertEquals(0, SamsungAdhubTest.rule(banner, RelativeLayout.ALIGN_PARENT_TOP));
		// At xhdpi the 50 dp banner measures 2.0 × 50 = 100 px, and that height is reported as the
		// view indent.
		assertEquals(100, MclCocosAndroid.getViewIndents());
		assertEquals("interstitial-early", ((AdHubInterstitial) SamsungAdhubTest.held("adHubInterstitial")).adId);
	}
}
