/*
 * Follows the bridge's Samsung AdHub support through an activity's life: service availability,
 * making and reusing the banner, moving it between edges, refresh rate, showing the interstitial,
 * then teardown and a new activity. Cases run in name order and share MclCocosAndroid's static
 * fields, so each depends on what earlier ones left. Helpers find the banner in the view tree and
 * read the ad objects from private static fields by reflection; SamsungAdhubBeforeStartTest reuses
 * them.
 */
package org.cocos2dx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.selvedor.buttonsandscissors.paid.sam.ButtonsAndScissors;
import com.sec.android.ad.AdHubInterstitial;
import com.sec.android.ad.AdHubView;
import com.sec.android.ad.info.AdSize;

import java.lang.reflect.Field;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * MclCocosAndroid keeps its ad state in static fields for the life of the process (here, this
 * class's JVM), so the cases run in name order as one story.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SamsungAdhubTest {

	/**
	 * JUnit makes a new instance per case, so each case gets its own activity, while the bridge's
	 * static state carries over from earlier cases.
	 */
	private final ActivityController<ButtonsAndScissors> controller = Robolectric.buildActivity(ButtonsAndScissors.class).setup();

	static ViewGroup content(ButtonsAndScissors activity) {
		// Idling first lets views the bridge posted to the main thread be attached before the
		// content is read.
		shadowOf(Looper.getMainLooper()).idle();
		return activity.findViewById(android.R.id.content);
	}

	/** The banner's container is the last view added over the content. */
	static AdHubView banner(ButtonsAndScissors activity) {
		ViewGroup content = content(activity);
		// Relies on the container being the last child, so a view added over it afterwards would
		// break this helper.
		RelativeLayout container = (RelativeLayout) content.getChildAt(content.getChildCount() - 1);
		assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, container.getLayoutParams().height);
		// The container fills the content's width and height, so the alignment rules on the banner
		// place it against the screen edges.
		assertEquals(content.getWidth(), container.getWidth());
		return (AdHubView) container.getChildAt(0);
	}

	static int rule(AdHubView banner, int verb) {
		// getRules is indexed by verb. 0 means the rule is off; a set rule holds a nonzero value
		// such as RelativeLayout.TRUE (-1).
		return ((RelativeLayout.LayoutParams) banner.getLayoutParams()).getRules()[verb];
	}

	/** The ad objects that MclCocosAndroid holds; the banner stays in the activity that made it. */
	static Object held(String name) throws Exception {
		// Throws NoSuchFieldException if MclCocosAndroid has no static field of that name.
		Field field = MclCocosAndroid.class.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(null);
	}

	@Test
	public void a_servicesAndNoAdsBeforeInit() throws Exception {
		// Of the names checked, samsung_adhub is reported available and admob is not.
		assertEquals(1, MclCocosAndroid.isServiceAvailable("samsung_adhub"));
		assertEquals(0, MclCocosAndroid.isServiceAvailable("admob"));
		assertEquals(0, MclCocosAndroid.getViewIndents());
		// Showing before init does nothing and creates no interstitial.
		MclCocosAndroid.showSamsungAdhubInterstitial();
		assertNull(held("adHubInterstitial"));
	}

	@Test
	public void b_bannerIsMadeAtOnceAndOnlyOnce() {
		MclCocosAndroid.initSamsungAdhubBanner("banner-1");
		AdHubView banner = banner(controller.get());
		assertEquals("banner-1", banner.adId);
		// Defaults are the standard banner size and a 60-second refresh, given in milliseconds.
		assertSame(AdSize.BANNER, banner.adSize);
		assertEquals(60000, banner.refreshRate);
		assertTrue(banner.started);
		assertTrue(rule(banner, RelativeLayout.ALIGN_PARENT_TOP) != 0);
		assertTrue(rule(banner, RelativeLayout.CENTER_HORIZONTAL) != 0);
		// At the default density the 50 dp banner is 50 px high, and that is the indent reported.
		assertEquals(50, MclCocosAndroid.getViewIndents());

		int views = content(controller.get()).getChildCount();
		// A second init with another id adds no view and keeps the first banner. The new id is
		// still stored: case f's next activity uses it.
		MclCocosAndroid.initSamsungAdhubBanner("banner-2");
		assertEquals(views, content(controller.get()).getChildCount());
		assertSame(banner, banner(controller.get()));
	}

	@Test
	public void c_placementMovesTheBannerBetweenEdges() throws Exception {
		// This is the banner made in case b; placement calls act on it directly.
		AdHubView banner = (AdHubView) held("adView");
		MclCocosAndroid.setSamsungAdhubBannerTop(0);
		assertEquals(0, rule(banner, RelativeLayout.ALIGN_PARENT_TOP));
		assertTrue(rule(banner, RelativeLayout.ALIGN_PARENT_BOTTOM) != 0);
		MclCocosAndroid.setSamsungAdhubBannerTop(1);
		assertTrue(rule(banner, RelativeLayout.ALIGN_PARENT_TOP) != 0);
		assertEquals(0, rule(banner, RelativeLayout.ALIGN_PARENT_BOTTOM));
	}

	@Test
	public void d_refreshRateIsPassedInMillisecondsAndAtLeast15Seconds() throws Exception {
		AdHubView banner = (AdHubView) held("adView");
		// The rate goes in as seconds and comes out as milliseconds: 30 gives 30000, and 5 is
		// raised to the 15-second floor, 15000.
		MclCocosAndroid.setSamsungBannerRefreshRate(30);
		assertEquals(30000, banner.refreshRate);
		MclCocosAndroid.setSamsungBannerRefreshRate(5);
		assertEquals(15000, banner.refreshRate);
	}

	@Test
	public void e_interstitialStartsOnEachShow() throws Exception {
		MclCocosAndroid.initSamsungAdhubInterstitial("interstitial-1");
		assertEquals("interstitial-1", ((AdHubInterstitial) held("adHubInterstitial")).adId);
		MclCocosAndroid.showSamsungAdhubInterstitial();
		MclCocosAndroid.showSamsungAdhubInterstitial();
		// Each show calls startAd again on the same interstitial, so two shows count 2.
		assertEquals(2, ((AdHubInterstitial) held("adHubInterstitial")).starts);
	}

	@Test
	public void f_destroyStopsTheBannerAndTheNextActivityMakesItsOwn() throws Exception {
		AdHubView banner = (AdHubView) held("adView");
		assertTrue(banner.started);
		Object interstitial = held("adHubInterstitial");
		// Destroying the activity must stop its banner.
		controller.pause().stop().destroy();
		assertFalse(banner.started);

		ButtonsAndScissors next = Robolectric.buildActivity(ButtonsAndScissors.class).setup().get();
		AdHubView nextBanner = banner(next);
		// The new banner is built on the new activity with the last id given, banner-2, and
		// replaces the one the bridge held.
		assertSame(next, nextBanner.getContext());
		assertEquals("banner-2", nextBanner.adId);
		assertTrue(nextBanner.started);
		assertSame(nextBanner, held("adView"));
		assertEquals("interstitial-1", ((AdHubInterstitial) held("adHubInterstitial")).adId);
		// The interstitial is made anew with the stored id rather than kept across activities.
		assertNotSame(interstitial, held("adHubInterstitial"));
	}
}
