// Stand-in for Google Mobile Ads (not served here; an ad service is not rebuilt): the banner is a
// plain placeholder box of the size it is given, labelled "Ad".
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {
  private AdSize adSize;

  public AdView(Context context) {
    super(context);
    setGravity(Gravity.CENTER);
    setBackgroundColor(Color.LTGRAY);
    setTextColor(Color.DKGRAY);
  }

  public void setAdUnitId(String adUnitId) {}

  public void setAdSize(AdSize adSize) {
    this.adSize = adSize;
    requestLayout();
  }

  public void loadAd(AdRequest adRequest) {
    setText("Ad");
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    if (adSize == null) {
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
      return;
    }
    float density = getResources().getDisplayMetrics().density;
    setMeasuredDimension(Math.round(adSize.widthDp * density), Math.round(adSize.heightDp * density));
  }
}
