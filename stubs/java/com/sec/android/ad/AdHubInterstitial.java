package com.sec.android.ad;

import android.content.Context;

/**
 * Stand-in for the Samsung AdHub SDK's interstitial; no ad service is reached. It keeps its id
 * and counts the times it is started.
 */
public class AdHubInterstitial {
	public final String adId;
	public int starts;

	public AdHubInterstitial(Context context, String adId) {
		this.adId = adId;
	}

	public void startAd() {
		starts++;
	}
}
