// Stand-in for the Google User Messaging Platform SDK (not served here): lets the app run, and shows nothing.
package com.google.android.ump;

public interface ConsentForm {
	interface OnConsentFormDismissedListener {
		void onConsentFormDismissed(FormError formError);
	}
}
