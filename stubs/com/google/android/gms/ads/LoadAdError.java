// Stand-in for Google Mobile Ads (not served here; an ad service is not rebuilt): a failed ad load.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {}
