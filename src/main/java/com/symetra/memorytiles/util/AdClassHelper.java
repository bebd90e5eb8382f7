/*
 * Wraps the Mobile Ads SDK for one activity and manages three ad kinds: an interstitial, two
 * separate rewarded ads (a reward video and a lucky draw), and an optional adaptive banner. The
 * constructor starts SDK initialization. Only when that finishes are the first interstitial and
 * reward video loaded, and the banner if requested; the lucky draw loads only when
 * loadRewardedLuckyDraw is called. Every ad field holds null while a load is in flight. After a
 * load fails, or after an ad is dismissed or fails to show, a fresh load starts at once. All loads
 * and shows are skipped when isItDevice reports an emulator. Earned rewards are turned into point
 * changes through the GamePoints helper.
 */
package com.symetra.memorytiles.util;

import android.app.Activity;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.symetra.memorytiles.R;

import java.util.Arrays;

public class AdClassHelper {
  private InterstitialAd mInterstitial;

  private RewardedAd rewardedVideoAd;
  private RewardedAd rewardedLuckyDraw;

  private GamePoints gamePointsHelper;
  /**
   * -1 marks "no amount captured yet". The first earned reward item sets it, and it keeps that
   * value for the life of this object.
   */
  private int rewardAmount = -1;
  /**
   * Set when the user earns a reward video. It is read and cleared on dismissal, so points are
   * granted once per viewing.
   */
  private boolean isRewarded = false;
  private Activity activity;
  private RewardedLuckyDrawListener rewardedLuckyDrawListener;

  public AdClassHelper(Activity activity, GamePoints gamePointsHelper) {
    // Delegation always enables the banner. The points helper is assigned after delegation, but
    // that still happens before any ad callback can fire, because initialization completes
    // asynchronously.
    this(activity, true);
    this.gamePointsHelper = gamePointsHelper;
  }

  public AdClassHelper(Activity activity, final boolean isShowBannerAd) {
    this.activity = activity;
    // Loading waits for initialization to complete, so ad fields stay null until this callback
    // runs.
    MobileAds.initialize(activity, new OnInitializationCompleteListener() {
      @Override
      public void onInitializationComplete(InitializationStatus initializationStatus) {
        RequestConfiguration configuration =
            new RequestConfiguration.Builder()
                .setTestDeviceIds(Arrays.asList("B3EEABB8EE11C2BE770B684D95219ECB")).build();
        MobileAds.setRequestConfiguration(configuration);
        loadInterstitialAd();
        loadRewardVideoAd();
        if (isShowBannerAd) {
          loadAdaptiveBanner();
        }
      }
    });
  }

  /**
   * Returns false when the model or fingerprint matches emulator-style markers. For example, a
   * model containing "Android SDK" disables every ad call.
   */
  private boolean isItDevice() {
    return !Build.MODEL.contains("google_sdk") &&
        !Build.MODEL.contains("Emulator") &&
        !Build.MODEL.contains("Android SDK") &&
        !Build.MODEL.contains("unknown") &&
        !Build.FINGERPRINT.startsWith("unknown");
  }

  private AdRequest getNewAdRequest(){
    return new AdRequest.Builder().build();
  }

  //Interstitial
  private void loadInterstitialAd() {
    if( !isItDevice() ){ return; }
    // Cleared first, so a show call made during the load sees null and does not reuse an ad that
    // has already been shown.
    mInterstitial = null;
    InterstitialAd.load(activity,activity.getResources().getString(R.string.ad_unit_interstitial_id),
      getNewAdRequest(),new InterstitialAdLoadCallback(){
        @Override
        public void onAdLoaded(InterstitialAd interstitialAd) {
          // The mInterstitial reference will be null until
          // an ad is loaded.
          mInterstitial = interstitialAd;
          mInterstitial.setFullScreenContentCallback(new FullScreenContentCallback(){
            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
              loadInterstitialAd();
            }
            @Override
            public void onAdDismissedFullScreenContent() {
              loadInterstitialAd();
            }
            @Override
            public void onAdShowedFullScreenContent() {}
          });
        }
        @Override
        public void onAdFailedToLoad(LoadAdError loadAdError) {
          // Retries at once with no delay or retry limit. A persistent failure therefore keeps
          // requesting.
          loadInterstitialAd();
        }
      });
  }

  public void showInterstitialAd() {
    try{
      if( !isItDevice() )  return;

      if (mInterstitial == null) {
        // When no ad is ready, this call only starts a load and shows nothing. A later call shows
        // the ad once it has arrived.
        loadInterstitialAd();
      } else {
        //If the InterstitialAd is ready, show it
        mInterstitial.show(activity);
      }
    }catch (Exception ignored){}
  }

  public interface RewardedLuckyDrawListener {
    void onRewardedLuckyDrawLoaded();
  }
  public void setRewardedLuckyDrawListener( RewardedLuckyDrawListener listener ){
    this.rewardedLuckyDrawListener = listener;
  }
  public void loadRewardedLuckyDraw() {
    if( !isItDevice() ){ return; }
    rewardedLuckyDraw = null;
    RewardedAd.load(activity,activity.getString(R.string.ad_unit_reward_lucky_draw),
        getNewAdRequest(), new RewardedAdLoadCallback(){
          @Override
          public void onAdLoaded(RewardedAd rewardAd) {
            rewardedLuckyDraw = rewardAd;
            // Tells the listener that a lucky-draw ad is ready. The same listener is also called
            // when a reward video loads.
            if( rewardedLuckyDrawListener != null )
              rewardedLuckyDrawListener.onRewardedLuckyDrawLoaded();

            rewardedLuckyDraw.setFullScreenContentCallback(
                new FullScreenContentCallback(){
                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                  super.onAdFailedToShowFullScreenContent(adError);
                  loadRewardedLuckyDraw();
                }
                @Override
                public void onAdShowedFullScreenContent() {
                  super.onAdShowedFullScreenContent();
                }
                @Override
                public void onAdDismissedFullScreenContent() {
                  super.onAdDismissedFullScreenContent();
                  Util.log("Inside onRewardedAdClosed");
                  loadRewardedLuckyDraw();
                }
              });
          }
          @Override
          public void onAdFailedToLoad(LoadAdError loadAdError) {
            super.onAdFailedToLoad(loadAdError);
            loadRewardedLuckyDraw();
          }
        });
  }

  public boolean isRewardLuckyDrawLoaded(){
    return rewardedLuckyDraw != null;
  }

  public void showRewardedLuckyDraw(final int rewardLuckyDraw){
    if( !isItDevice() ){ return; }
    // load() sets the field to null synchronously and returns before the ad arrives. So after a
    // load is started here, the check below still finds null and nothing is shown on this call.
    if( rewardedLuckyDraw == null ){
      loadRewardedLuckyDraw();
    }
    if( rewardedLuckyDraw != null ){
      rewardedLuckyDraw.show(activity, new OnUserEarnedRewardListener() {
        @Override
        public void onUserEarnedReward(RewardItem rewardItem) {
          // Lucky-draw points are added right away when the reward is earned, using the amount the
          // caller passed in. The ad's own reward amount is not used.
          gamePointsHelper.addOrRemovePoints(rewardLuckyDraw);
          Util.shareAnalytics(activity, "Ads", "LuckyDrawRewarded_"+rewardLuckyDraw);
        }
      });
    }
  }

  //Reward Video ad
  private void loadRewardVideoAd() {
    if( !isItDevice() ){ return; }
    rewardedVideoAd = null;
    RewardedAd.load(activity,activity.getString(R.string.ad_unit_reward_video),
        getNewAdRequest(), new RewardedAdLoadCallback(){
          @Override
          public void onAdLoaded(RewardedAd rewardAd) {
            rewardedVideoAd = rewardAd;
            if( rewardedLuckyDrawListener != null )
              rewardedLuckyDrawListener.onRewardedLuckyDrawLoaded();

            rewardedVideoAd.setFullScreenContentCallback(
                new FullScreenContentCallback(){
                  @Override
                  public void onAdFailedToShowFullScreenContent(AdError adError) {
                    super.onAdFailedToShowFullScreenContent(adError);
                    loadRewardVideoAd();
                  }
                  @Override
                  public void onAdShowedFullScreenContent() {
                    super.onAdShowedFullScreenContent();
                  }
                  @Override
                  public void onAdDismissedFullScreenContent() {
                    super.onAdDismissedFullScreenContent();
                    Util.log("Inside onRewardedAdClosed");
                    // Reward-video points are deferred until the ad closes. They use rewardAmount,
                    // the amount from the ad's reward item, and not the caller's value. A null
                    // points helper skips the grant but still clears the flag.
                    if (isRewarded) {
                      if( gamePointsHelper != null )
                        gamePointsHelper.addOrRemovePoints(rewardAmount);
                      isRewarded = false;
                    }
                    loadRewardVideoAd();
                  }
                });
          }
          @Override
          public void onAdFailedToLoad(LoadAdError loadAdError) {
            super.onAdFailedToLoad(loadAdError);
            loadRewardVideoAd();
          }
        });
  }

  public boolean isRewardLoaded(){
    return rewardedVideoAd != null;
  }

  /**
   * The reward argument is used only in the analytics label. The points granted come from
   * rewardAmount when the ad is dismissed.
   */
  public void showRewardVideoAd(final int reward){
    if( !isItDevice() ){ return; }
    if( rewardedVideoAd == null ){
      loadRewardVideoAd();
    }else {
      rewardedVideoAd.show(activity, new OnUserEarnedRewardListener() {
        @Override
        public void onUserEarnedReward(RewardItem rewardItem) {
          isRewarded = true;
          // Only the first reward item's amount is stored. If the first earned reward was 10, for
          // example, every later reward also grants 10.
          if(rewardAmount==-1)
            rewardAmount = rewardItem.getAmount();
          Util.shareAnalytics(activity, "Ads", "Rewarded_" + reward);
        }
      });
    }
  }

  private void loadAdaptiveBanner() {
    if( !isItDevice() ) { return; }

    AdRequest adRequest = getNewAdRequest();
    // The activity's layout must contain a FrameLayout with id adView. Otherwise layout is null
    // and addView throws.
    FrameLayout layout = activity.findViewById(R.id.adView);

    AdSize adSize = getAdSize();

    // Create an ad view.
    AdView adView = new AdView(activity);
    adView.setAdUnitId(activity.getString(R.string.ad_unit_banner_id));
    layout.addView(adView);

    adView.setAdSize(adSize);
    adView.loadAd(adRequest);
  }

  private AdSize getAdSize(){
    //Determine adsize
    Display display = activity.getWindowManager().getDefaultDisplay();
    DisplayMetrics outMetrics = new DisplayMetrics();
    display.getMetrics(outMetrics);

    float density = outMetrics.density;

    float adWidthPixels = outMetrics.widthPixels;

    // Converts the screen width from pixels to dp. For example, 1080 px at density 2.625 gives
    // 411.43, which is truncated to 411.
    int adWidth = (int) (adWidthPixels / density);

    // Asks for an anchored adaptive banner sized for that dp width in the current orientation.
    return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth);
  }
}
