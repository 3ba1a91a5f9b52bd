// Stand-in for the Google Mobile Ads SDK (not served here): lets the app run, and shows nothing.
package com.google.android.gms.ads;

public class LoadAdError {
}
