// Stand-in for Google Mobile Ads (not served here; an ad service is not rebuilt): a banner size in
// dp. The adaptive banner is as wide as asked and 15% of the screen height high, from 50 to 90 dp.
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {
  final int widthDp;
  final int heightDp;

  private AdSize(int widthDp, int heightDp) {
    this.widthDp = widthDp;
    this.heightDp = heightDp;
  }

  public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
    int screenHeightDp = context.getResources().getConfiguration().screenHeightDp;
    return new AdSize(width, Math.max(50, Math.min(90, screenHeightDp * 15 / 100)));
  }
}
