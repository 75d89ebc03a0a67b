/*
 * Static bridge between the native game and Android. It keeps the current activity, measures text,
 * reports display and network facts, opens URLs and drives Samsung AdHub banner and interstitial
 * ads. setContext must be given an activity before any method that uses it; it sets the screen
 * orientation, computes a default font size and rebuilds any ads whose IDs are already set. UI
 * work is posted with runOnUiThread, so ad fields are filled in after the calling method returns.
 * Ad IDs, banner position and refresh rate live in static fields and survive setContext(null),
 * which drops only the views.
 */
package org.cocos2dx;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.sec.android.ad.AdHubInterstitial;
import com.sec.android.ad.AdHubView;
import com.sec.android.ad.info.AdSize;

import java.util.HashMap;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class MclCocosAndroid {

	/**
	 * Last activity passed to setContext; all UI calls go through it.
	 */
	private static Activity activity;
	private static int fontSizeDefault;
	private static final int RC_REQUEST = 10001;
	
	public static void setContext(Activity pContext) {
		if (pContext == null) {
			// A null context stops the banner and drops both ads, so the next activity makes its own;
			// the old activity reference is kept.
			if (adView != null) adView.stopAd();
			adView = null;
			adHubInterstitial = null;
		} else {
			activity = pContext;

	        // Sensor portrait needs API level 9.
	        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
	        
	        DisplayMetrics dm = new DisplayMetrics();
	        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
	        Paint paint = new Paint();
	        float textWidth = paint.measureText("Qwertyuio");
	        // Scales the default paint size so that "Qwertyuio" spans 14% of the mean screen side.
	        // For example, 480x800 gives 640, and if the text measures 50 px then scale =
	        // 0.14/(50/640) = 1.792.
	        float scale = 0.14f / (textWidth / ((dm.widthPixels + dm.heightPixels) / 2)); 
	        // Rounds to nearest: with a default size of 12 the example gives 12*1.792+0.5 =
	        // 22.004, so 22. Results below 10 are raised to 10.
	        fontSizeDefault = (int)(paint.getTextSize() * scale + 0.5);
	        if (fontSizeDefault < 10) fontSizeDefault = 10;
	        
	        // IDs set before this activity existed, or kept from the previous one, rebuild the ads
	        // now.
	        if (bannerId != null) initSamsungAdhubBanner(bannerId);
	        if (interstitialId != null) initSamsungAdhubInterstitial(interstitialId);
		}
	}

	/**
	 * Created when the class initialises, so it is bound to the looper of that thread.
	 */
	private static Handler handler = new Handler();

	/**
	 * Never returns: the UI thread keeps calling killProcess while the calling thread sleeps in a
	 * loop until the process ends.
	 */
	public static void killApp() {
		activity.runOnUiThread(new Runnable() { 
			@Override
			public void run() {
				while(true) {
					try {
						android.os.Process.killProcess(android.os.Process.myPid());
					} catch (Throwable e) {
					}				
				}
			}
		});
		while(true) {
			try {
				Thread.sleep(1000);
			} catch (Exception e) {
			}
		}
	}

	public static void onStart() {
	}
	public static void onStop() {
	}
	public static void onRestart() {
	}
	public static void onPause() {
	}
	public static void onResume() {
	}

	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
	
	/**
	 * Returns 1 only for the exact name "samsung_adhub", and 0 for any other.
	 */
	public static int isServiceAvailable(String service) {
		if (service.equals("samsung_adhub")) {
			return 1;
		}
		return 0;
	}
	
	private static AdHubView adView;
	private static String bannerId;
	private static AdHubInterstitial adHubInterstitial;
	private static String interstitialId;
	/**
	 * Banner position and refresh rate (in seconds) persist across activities and are applied
	 * whenever the view is next built.
	 */
	private static boolean adsTop = true;
	private static int samsungBannerRefreshRate = 60;
	
	public static void initSamsungAdhubBanner(String adId) {
		bannerId = adId;
		if (activity != null) {
			// Only the first call since the last destroy builds the view; later calls only update
			// bannerId. The view is created on the UI thread, so adView can still be null right after
			// return.
			if (adView == null) activity.runOnUiThread(new Runnable() { 
				@Override
				public void run() {
					adView =  new AdHubView(activity, bannerId, AdSize.BANNER);
					// The rate is stored in seconds, but AdHub takes milliseconds.
					adView.setRefreshRate(samsungBannerRefreshRate * 1000);
					adView.startAd();
				    RelativeLayout lContainerLayout = new RelativeLayout(activity);
				    // The banner sits in a full-screen RelativeLayout added over the existing
				    // content, so the game view keeps its size and the banner overlays it.
				    lContainerLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));
				    RelativeLayout.LayoutParams lViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				    lViewParams.addRule(adsTop ? RelativeLayout.ALIGN_PARENT_TOP : RelativeLayout.ALIGN_PARENT_BOTTOM);
				    lViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
				    adView.setLayoutParams(lViewParams);
				    lContainerLayout.addView(adView);
				    activity.addContentView(lContainerLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
				}
			});
		}
	}
	
	public static void initSamsungAdhubInterstitial(String adId) {
		interstitialId = adId;
		if (activity != null) {
			// Follows the same single-creation rule as the banner; showing the ad is a separate
			// step, via showSamsungAdhubInterstitial.
			if (adHubInterstitial == null) activity.runOnUiThread(new Runnable() { 
				@Override
				public void run() {
					adHubInterstitial = new AdHubInterstitial(activity, interstitialId);
				}
			});
		}
	}

	public static void setSamsungAdhubBannerTop(int _top) {
		// Any nonzero value means top; the layout is rebuilt only when the side actually changes.
		boolean top = _top != 0;
		if (adsTop != top) {
			adsTop = top;
			if (adView != null) activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					RelativeLayout.LayoutParams lViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					lViewParams.addRule(adsTop ? RelativeLayout.ALIGN_PARENT_TOP : RelativeLayout.ALIGN_PARENT_BOTTOM);
					lViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
					adView.setLayoutParams(lViewParams);
				}
			});
		}
	}

	public static void setSamsungBannerRefreshRate(int seconds) {
		// Values under 15 are clamped, so 5 becomes 15; a live view gets the new rate only when it
		// differs from the stored one.
		if (seconds < 15) seconds = 15;
		if (samsungBannerRefreshRate != seconds) {
			samsungBannerRefreshRate = seconds;
			if (adView != null) activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Checked again because setContext(null) may have cleared the view before this
					// runs.
					if (adView != null) adView.setRefreshRate(samsungBannerRefreshRate * 1000);
				}
			});
		}
	}
	
	public static void showSamsungAdhubInterstitial() {
		activity.runOnUiThread(new Runnable() { 
			@Override
			public void run() {
				// Does nothing if no interstitial exists, for instance after setContext(null).
				if (adHubInterstitial != null) adHubInterstitial.startAd();
			}
		});
	}

	public static int measureText(String text, String pFontName, int pFontSize) {
		Paint paint = newPaint(pFontName, pFontSize);
		int width = (int)paint.measureText(text);
		int height = (int)paint.getFontSpacing();
		// Packs both sizes into one int. Height 20 and width 150 give 600150, which splits back as
		// 600150/30000 = 20 and 600150%30000 = 150, as long as the width stays below 30000.
		return height * 30000 + width;
	}
	
	public static int getDPI() {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.densityDpi;
	}
	
	public static int getViewIndents() {
		// Pixels taken up by the banner. It is 0 with no banner, and also before the view has been
		// laid out.
		return (adView != null) ? adView.getHeight() : 0;
	}
	
	public static int getDefaultFontSize() {
		return fontSizeDefault;
	}
	
	public static void openURL(final String url) {
		activity.runOnUiThread(new Runnable() { 
			@Override
			public void run() {
				try {
					Intent i = new Intent(Intent.ACTION_VIEW);
					i.setData(Uri.parse(url));
					activity.startActivity(i);
				} catch (Exception e) {
				}
			}
		});
	}

	public static String getProp(String prop) {
		String s = "";
		try {
			ApplicationInfo ai = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
			// Reads a meta-data value from the manifest. It returns "" if the lookup throws,
			// including when there is no meta-data bundle, and null if the key is absent.
			s = ai.metaData.getString(prop);
		} catch (Exception e) {}
		return s;
	}
	
	public static void setKeepScreenOn(final int flag) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (flag != 0) activity.getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				else activity.getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			}
		});
	}

	private static Paint newPaint(String pFontName, int pFontSize) {
		final Paint paint = new Paint();
		paint.setTextSize(pFontSize);
		paint.setAntiAlias(true);
		try {
			// Loads an asset font by file name and caches it; if loading fails, it falls back to a
			// system family of that name.
			paint.setTypeface(MclCocosAndroid.getTypeface(activity, pFontName));
		} catch (final Exception e) {
			Log.e("MclCocosAndroid", "error to create ttf type face: " + pFontName);
			paint.setTypeface(Typeface.create(pFontName, Typeface.NORMAL));
		}
		paint.setTextAlign(Paint.Align.LEFT);
		return paint;
	}
	
	private static final HashMap<String, Typeface> sTypefaceCache = new HashMap<String, Typeface>();

	/**
	 * Synchronized because the cache is shared. A failing createFromAsset throws before put, so
	 * failures are not cached and are retried on each call.
	 */
	private static synchronized Typeface getTypeface(final Context pContext, final String pAssetName) {
		if (!MclCocosAndroid.sTypefaceCache.containsKey(pAssetName)) {
			final Typeface typeface = Typeface.createFromAsset(pContext.getAssets(), pAssetName);
			MclCocosAndroid.sTypefaceCache.put(pAssetName,typeface);
		}
		return MclCocosAndroid.sTypefaceCache.get(pAssetName);
	}

	/**
	 * Lowercase hex, two characters per byte. For 0xAF, n=175: the high nibble 10 gives 'a' and
	 * the low nibble 15 gives 'f', so "af". Null or empty input gives "".
	 */
	private static String BufToStr(byte[] data) {
	    	String s = "";
	    	if (data != null && data.length != 0) {
	    		StringBuilder sb = new StringBuilder();
	    		sb.setLength(data.length * 2);
	    		int dest = 0;
	    		for(int i = 0; i < data.length; i++) {
	    			int n = (data[i] & 0x000000FF);
	    			int v = n >> 4;
	    			if (v < 10) sb.setCharAt(dest++, (char)(v + '0'));
	    			else sb.setCharAt(dest++, (char)(v + 'a' - 10));
	    			v = n & 0xF;
	    			if (v < 10) sb.setCharAt(dest++, (char)(v + '0'));
	    			else sb.setCharAt(dest++, (char)(v + 'a' - 10));
	    		}
	    		s = sb.toString();
	    	}
	    	return s;
    }
    
	private static byte[] StrToBuf(String hex) {
			byte [] data = null;
			// Only non-empty, even-length strings are decoded; otherwise null is returned. Digits
			// map to 0-9, and any other character is read as a lowercase letter a-f.
			if (hex != null && hex.length() != 0 && ((hex.length() & 1) == 0)) {
				int size = hex.length() / 2;
				data = new byte[size];
				int src = 0;
				for(int i = 0; i < size; i++) {
					char ch = hex.charAt(src++);
					int n1;
					if (ch >= '0' && ch <= '9') n1 = (ch - '0');
					else n1 = (ch - 'a') + 10;
					ch = hex.charAt(src++);
					int n2;
					if (ch >= '0' && ch <= '9') n2 = (ch - '0');
					else n2 = (ch - 'a') + 10;
					// For "af": n1=10, n2=15, so (10<<4)+15 = 175, which is stored as the byte
					// -81.
					data[i] = (byte)((n1 << 4) + n2);
				}
			}
		return data;
	}

	public static int isConnectedToInternetQuick() {
		boolean connectedNetwork = false;
		try {
			ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connectivity != null) {
				NetworkInfo[] info = connectivity.getAllNetworkInfo();
	 
				if (info != null) {
					for (int i = 0; i < info.length; i++) {
						// Returns true as soon as any network reports CONNECTED; any exception
						// yields 0.
						if (info[i].getState() == NetworkInfo.State.CONNECTED) {
							connectedNetwork = true;
							break;
						}
					}
				}
			}
		} catch (Exception e) {
		}
		return connectedNetwork ? 1 : 0;
	}
	
	public static boolean isConnectedToInternet() {
		boolean responded = false;
		// Tries a real request only when some network is up. The request blocks the calling thread
		// for up to 3 s to connect and 5 s waiting for data.
		if (isConnectedToInternetQuick() != 0) {
			HttpGet requestTest = new HttpGet("http://www.google.com");
			HttpParams params = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(params, 3000);
			HttpConnectionParams.setSoTimeout(params, 5000);
			DefaultHttpClient client = new DefaultHttpClient(params);
			try {
				client.execute(requestTest);
				// Any HTTP response, whatever its status, counts as reachable; only an exception
				// leaves this false.
				responded = true;
			} catch (Exception e) {
			} finally {
				// Releases the client's connections whether or not the request succeeded.
				client.getConnectionManager().shutdown();
			}
		}
		return responded;
	}
}
