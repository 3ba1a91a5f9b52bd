// Stand-in for the Google User Messaging Platform SDK (not served here): lets the app run, and shows nothing.
package com.google.android.ump;

import android.app.Activity;

public class ConsentInformation {
	public interface OnConsentInfoUpdateSuccessListener {
		void onConsentInfoUpdateSuccess();
	}

	public interface OnConsentInfoUpdateFailureListener {
		void onConsentInfoUpdateFailure(FormError formError);
	}

	ConsentInformation() {
	}

	public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
			OnConsentInfoUpdateSuccessListener onSuccess, OnConsentInfoUpdateFailureListener onFailure) {
		onSuccess.onConsentInfoUpdateSuccess();
	}

	public boolean canRequestAds() {
		return true;
	}
}
