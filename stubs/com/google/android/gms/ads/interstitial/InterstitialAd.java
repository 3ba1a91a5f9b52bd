// Stand-in for the Google Mobile Ads SDK (not served here): lets the app run, and shows nothing.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;

public class InterstitialAd {
	private FullScreenContentCallback callback;

	public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback loadCallback) {
		loadCallback.onAdLoaded(new InterstitialAd());
	}

	public void setFullScreenContentCallback(FullScreenContentCallback callback) {
		this.callback = callback;
	}

	/** Draws nothing: reports the ad as shown, then as dismissed. */
	public void show(Activity activity) {
		FullScreenContentCallback c = callback;
		if (c != null) {
			c.onAdShowedFullScreenContent();
			c.onAdDismissedFullScreenContent();
		}
	}
}
