// Stand-in for Google Mobile Ads (not served here; an ad service is not rebuilt): every load
// delivers an ad later on the main looper; showing it plays to the end: shown, the reward of the
// ad unit (REWARD_AMOUNT coins) earned, and dismissed later on the main looper, as the player
// closes it.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

public class RewardedAd {
  public static final int REWARD_AMOUNT = 25;

  private FullScreenContentCallback fullScreenContentCallback;

  public static void load(Context context, String adUnitId, AdRequest request,
      RewardedAdLoadCallback callback) {
    new Handler(Looper.getMainLooper()).post(() -> callback.onAdLoaded(new RewardedAd()));
  }

  public void setFullScreenContentCallback(FullScreenContentCallback callback) {
    this.fullScreenContentCallback = callback;
  }

  public void show(Activity activity, OnUserEarnedRewardListener listener) {
    if (fullScreenContentCallback != null)
      fullScreenContentCallback.onAdShowedFullScreenContent();
    listener.onUserEarnedReward(() -> REWARD_AMOUNT);
    if (fullScreenContentCallback != null)
      new Handler(Looper.getMainLooper()).post(fullScreenContentCallback::onAdDismissedFullScreenContent);
  }
}
