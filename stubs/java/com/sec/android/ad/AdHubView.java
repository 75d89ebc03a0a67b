package com.sec.android.ad;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.sec.android.ad.info.AdSize;

/**
 * Stand-in for the Samsung AdHub SDK's banner view; no ad service is reached. It measures to its
 * size at the screen's density, shows one solid placeholder colour, and keeps what it is given.
 */
public class AdHubView extends View {
	public final String adId;
	public final AdSize adSize;
	public int refreshRate;
	public boolean started;

	public AdHubView(Context context, String adId, AdSize adSize) {
		super(context);
		this.adId = adId;
		this.adSize = adSize;
		setBackgroundColor(Color.rgb(0xE0, 0x8A, 0x1E));
	}

	public void setRefreshRate(int milliseconds) {
		refreshRate = milliseconds;
	}

	public void startAd() {
		started = true;
	}

	public void stopAd() {
		started = false;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		setMeasuredDimension((int) (adSize.width * density + 0.5f), (int) (adSize.height * density + 0.5f));
	}
}
