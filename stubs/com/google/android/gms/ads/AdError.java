// Stand-in for Google Mobile Ads (not served here; an ad service is not rebuilt): the error an ad reports.
package com.google.android.gms.ads;

public class AdError {}
