/*
 * Exercises MclCocosAndroid's static bridge calls against a running game activity: text
 * measurement, screen density, opening a URL, manifest meta-data, the keep-screen-on flag and two
 * connectivity checks. The calls take no activity argument, yet their effects show on the activity
 * set up for each test. Expected values come independently from Android's Paint, Robolectric's
 * shadows of the package and connectivity managers, and a local HTTP server.
 */
package org.cocos2dx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.WindowManager;

import com.selvedor.buttonsandscissors.paid.sam.ButtonsAndScissors;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class BridgeTest {

	private final ButtonsAndScissors activity = Robolectric.buildActivity(ButtonsAndScissors.class).setup().get();

	/**
	 * Rebuilds the packed value the bridge returns: font spacing times 30000 plus text width, each
	 * truncated on its own. For example, spacing 28.1 and width 140.6 give 28*30000+140 = 840140,
	 * which / and % 30000 split back apart while the width stays under 30000.
	 */
	private static int measured(String text, Typeface typeface, int size) {
		Paint paint = new Paint();
		paint.setTextSize(size);
		paint.setTypeface(typeface);
		return (int) paint.getFontSpacing() * 30000 + (int) paint.measureText(text);
	}

	@Test
	public void measureTextPacksHeightAndWidthInTheNamedSystemFamily() {
		int sans = MclCocosAndroid.measureText("Buttons 1234", "sans-serif", 24);
		int mono = MclCocosAndroid.measureText("Buttons 1234", "monospace", 24);
		assertEquals(measured("Buttons 1234", Typeface.create("sans-serif", Typeface.NORMAL), 24), sans);
		assertEquals(measured("Buttons 1234", Typeface.create("monospace", Typeface.NORMAL), 24), mono);
		assertNotEquals(sans, mono);
		// Both halves being nonzero shows that the value really is packed, not just a width or a
		// height.
		assertTrue(sans % 30000 > 0 && sans / 30000 > 0);
	}

	@Test
	@Config(qualifiers = "xhdpi")
	public void dpiOnAnExtraHighDensityScreen() {
		// Under the xhdpi qualifier the density is 320 dpi, a scale of 2.0.
		assertEquals(320, MclCocosAndroid.getDPI());
	}

	@Test
	public void openURLStartsAViewActivity() {
		MclCocosAndroid.openURL("https://example.org/buttons");
		// getNextStartedActivity pops the first intent this activity started, so openURL has to
		// start it through this activity.
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		assertEquals(Uri.parse("https://example.org/buttons"), started.getData());
	}

	@Test
	public void getPropReadsTheInstalledAppsMetaData() {
		// Before any meta-data is set the lookup gives an empty string. Afterwards, a key absent
		// from the bundle gives null, so the two cases differ.
		assertEquals("", MclCocosAndroid.getProp("store"));
		Bundle metaData = new Bundle();
		metaData.putString("store", "samsung");
		// Edits in place the package info Robolectric keeps for this package, so later lookups
		// through the package manager see the bundle.
		shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo.metaData = metaData;
		assertEquals("samsung", MclCocosAndroid.getProp("store"));
		assertNull(MclCocosAndroid.getProp("missing"));
	}

	@Test
	public void keepScreenOnSetsAndClearsTheWindowFlag() {
		MclCocosAndroid.setKeepScreenOn(1);
		// Tested by mask, since other window flags may be set as well.
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		MclCocosAndroid.setKeepScreenOn(0);
		assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	/** Every network that the device has reports DISCONNECTED. */
	private void disconnectAll() {
		// Replaces each network with a disconnected one of the same type, so that none counts as
		// connected.
		ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		for (NetworkInfo info : connectivity.getAllNetworkInfo()) {
			shadowOf(connectivity).setNetworkInfo(info.getType(), ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
					info.getType(), 0, true, NetworkInfo.State.DISCONNECTED));
		}
	}

	@Test
	public void quickConnectivityNeedsAConnectedNetwork() {
		// Robolectric's default networks report connected, so the quick check gives 1 before
		// anything is changed.
		assertEquals(1, MclCocosAndroid.isConnectedToInternetQuick());
		disconnectAll();
		assertEquals(0, MclCocosAndroid.isConnectedToInternetQuick());
	}

	/** The probe's host name points at this machine through the hosts file in the JVM's settings. */
	@Test
	public void probeCountsAnyHttpAnswer() throws Exception {
		// Nothing listens on port 80 yet.
		assertFalse(MclCocosAndroid.isConnectedToInternet());
		AtomicInteger requests = new AtomicInteger();
		// The 503 with no body (length -1) is enough, since any HTTP answer counts as connected.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		server.createContext("/", exchange -> {
			requests.incrementAndGet();
			exchange.sendResponseHeaders(503, -1);
			exchange.close();
		});
		server.start();
		try {
			assertTrue(MclCocosAndroid.isConnectedToInternet());
			// Exactly one request shows that the probe makes a single HTTP call.
			assertEquals(1, requests.get());
			disconnectAll();
			assertFalse(MclCocosAndroid.isConnectedToInternet());
			// The count stays at 1: with every network down, the probe answers false without
			// reaching the server.
			assertEquals(1, requests.get());
		} finally {
			// stop(0) frees the port at once, without waiting for open exchanges.
			server.stop(0);
		}
	}
}
