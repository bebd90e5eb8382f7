// Stand-in for Google Mobile Ads (not served here; an ad service is not rebuilt): what a full-screen
// ad reports while it is shown.
package com.google.android.gms.ads;

public class FullScreenContentCallback {
  public void onAdFailedToShowFullScreenContent(AdError adError) {}

  public void onAdShowedFullScreenContent() {}

  public void onAdDismissedFullScreenContent() {}
}
