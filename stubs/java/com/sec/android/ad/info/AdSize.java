package com.sec.android.ad.info;

/**
 * Stand-in for the Samsung AdHub SDK's ad size: a width and height in dp.
 */
public class AdSize {
	/** The standard 320 x 50 dp mobile banner. */
	public static final AdSize BANNER = new AdSize(320, 50);

	public final int width;
	public final int height;

	private AdSize(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
