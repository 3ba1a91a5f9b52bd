// Stand-in for the Google User Messaging Platform SDK (not served here): lets the app run, and shows nothing.
package com.google.android.ump;

public final class ConsentRequestParameters {
	private ConsentRequestParameters() {
	}

	public static final class Builder {
		public Builder setTagForUnderAgeOfConsent(boolean underAge) {
			return this;
		}

		public ConsentRequestParameters build() {
			return new ConsentRequestParameters();
		}
	}
}
