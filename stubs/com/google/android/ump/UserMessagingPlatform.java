// Stand-in for the Google User Messaging Platform SDK (not served here): lets the app run, and shows nothing.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;

public final class UserMessagingPlatform {
	private UserMessagingPlatform() {
	}

	public static ConsentInformation getConsentInformation(Context context) {
		return new ConsentInformation();
	}

	/** No form is ever required: calls back at once with no error. */
	public static void loadAndShowConsentFormIfRequired(Activity activity,
			ConsentForm.OnConsentFormDismissedListener listener) {
		listener.onConsentFormDismissed(null);
	}
}
