/*
 * Checks the start menu from launch: its labels, banner and reminder job, the sign-in round trip,
 * and where each button and the back dialog lead. Tests start MenuActivity through startMenu,
 * answer sign-in requests with signIn, and read started intents from Robolectric's queues. Each
 * read from those queues consumes the entry it returns.
 */
package com.symetra.memorytiles;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.games.LeaderboardsClient;
import com.symetra.memorytiles.util.GameBoards;
import com.symetra.memorytiles.util.NotificationService;
import com.symetra.memorytiles.util.Util;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MenuTest extends AppTestBase {

  /**
   * Collects only the direct Button children of the dialog's root layout, in layout order; buttons
   * nested deeper are not counted.
   */
  private static List<Button> buttons(Dialog dialog) {
    ViewGroup content = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
    List<Button> buttons = new ArrayList<>();
    for (int i = 0; i < content.getChildCount(); i++)
      if (content.getChildAt(i) instanceof Button)
        buttons.add((Button) content.getChildAt(i));
    return buttons;
  }

  @Test
  public void startShowsButtonsAndBannerSchedulesReminderAndStartsSignIn() {
    startMenu();
    assertEquals(string(R.string.stPlay), text(menu, R.id.btMenuPlay));
    assertEquals(string(R.string.stShareapp), text(menu, R.id.btMenuShareApp));
    assertEquals(string(R.string.stScores), text(menu, R.id.btMenuScores));
    assertEquals(string(R.string.stHowto), text(menu, R.id.btMenuHowto));
    FrameLayout banner = menu.findViewById(R.id.adView);
    assertTrue(banner.getChildAt(0) instanceof AdView);
    // A positive height means the banner container was laid out with room for the ad.
    assertTrue(banner.getHeight() > 0);
    // Job 1100 must be pending, periodic every half day, and run NotificationService.
    JobInfo job = menu.getSystemService(JobScheduler.class).getPendingJob(1100);
    assertEquals(NotificationService.class.getName(), job.getService().getClassName());
    assertTrue(job.isPeriodic());
    assertEquals(AlarmManager.INTERVAL_HALF_DAY, job.getIntervalMillis());
    // The sign-in screen is requested as soon as the menu starts.
    assertEquals(GoogleSignInClient.ACTION_SIGN_IN, lastStartedForResult().intent.getAction());
  }

  @Test
  public void playOpensTheGame() {
    startMenu();
    menu.findViewById(R.id.btMenuPlay).performClick();
    assertEquals(GameActivity.class.getName(), lastStarted(menu).getComponent().getClassName());
  }

  @Test
  public void shareOffersTheSharingTextAndStoreLink() {
    startMenu();
    menu.findViewById(R.id.btMenuShareApp).performClick();
    Intent chooser = lastStarted(menu);
    assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(Intent.ACTION_SEND, send.getAction());
    assertEquals(string(R.string.sharingText) + "  " + string(R.string.appSharingPath) + "com.symetra.memorytiles",
        send.getStringExtra(Intent.EXTRA_TEXT));
  }

  @Test
  public void scoresSignsInFirstThenOpensLeaderboards() {
    startMenu();
    // While signed out, Scores first asks for sign-in. Once signIn answers it, a second tap opens
    // the leaderboards with request code 1111.
    menu.findViewById(R.id.btMenuScores).performClick();
    idle(100);
    signIn("player@example.com");
    menu.findViewById(R.id.btMenuScores).performClick();
    idle(100);
    IntentForResult boards = lastStartedForResult();
    assertEquals(1111, boards.requestCode);
    assertEquals(LeaderboardsClient.ACTION_SHOW_LEADERBOARDS, boards.intent.getAction());
  }

  @Test
  public void signInKeepsTheReturnedAccountAndLaterSignsInSilently() {
    startMenu();
    // An answer without an account leaves none stored. Each signIn call consumes one queued
    // request, so the second call needs the menu to have asked again.
    signIn(null);
    assertNull(Util.gameBoards.getGoogleSignInAccount());
    signIn("player@example.com");
    assertEquals("player@example.com", Util.gameBoards.getGoogleSignInAccount().getId());

    while (lastStartedForResult() != null) ;
    // With an account kept, a new menu signs in silently: a toast, a stored account and no new
    // sign-in screen.
    startMenu();
    assertEquals("Games Connected.", ShadowToast.getTextOfLatestToast());
    assertNotNull(Util.gameBoards.getGoogleSignInAccount());
    assertNull(lastStartedForResult());
  }

  @Test
  public void howToShowsTheHelpPageUntilClosed() throws Exception {
    startMenu();
    menu.findViewById(R.id.btMenuHowto).performClick();
    Dialog help = dialog();
    assertTrue(help.isShowing());
    WebView page = help.findViewById(R.id.webView);
    assertEquals("file:///android_asset/" + string(R.string.helpFileName), shadowOf(page).getLastLoadedUrl());
    // Opening the asset throws if the help file is missing, so the loaded URL must point at a real
    // file.
    menu.getAssets().open(string(R.string.helpFileName)).close();
    tap(help, R.id.btClose);
    assertFalse(help.isShowing());
  }

  @Test
  public void backOffersRateShareOtherAppsAndExit() {
    startMenu();
    menu.onBackPressed();
    Dialog exit = dialog();
    List<Button> buttons = buttons(exit);
    assertEquals(4, buttons.size());
    // The buttons come in this order: rate (store page), share (chooser), other apps (a link from
    // a string resource), exit. Only exit closes the dialog and finishes the menu.
    buttons.get(0).performClick();
    assertEquals("market://details?id=com.symetra.memorytiles", lastStarted(menu).getDataString());
    buttons.get(1).performClick();
    assertEquals(Intent.ACTION_CHOOSER, lastStarted(menu).getAction());
    buttons.get(2).performClick();
    assertEquals(string(R.string.symetra), lastStarted(menu).getDataString());
    assertFalse(menu.isFinishing());
    buttons.get(3).performClick();
    assertFalse(exit.isShowing());
    assertTrue(menu.isFinishing());
  }

  @Test
  public void menuAndGameActionsLogTheirEvents() {
    startMenu();
    menu.findViewById(R.id.btMenuShareApp).performClick();
    // The first analytics line must be the share event; the last one after leaving a game must
    // carry the exit answer and the screen name.
    assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").get(0).msg
        .matches("Logging event: Menu Bundle\\[\\{.*Menu=Share.*\\}\\]"));
    GameActivity game = playRound();
    game.onBackPressed();
    tap(dialog(), R.id.btYes);
    List<ShadowLog.LogItem> events = ShadowLog.getLogsForTag("FirebaseAnalytics");
    String last = events.get(events.size() - 1).msg;
    assertTrue(last, last.contains("Game=Exit_Game_Yes") && last.contains("screenname=GameActivity"));
  }

  @Test
  public void loadScoresReadsBackSubmittedScoresAndSignOutForgetsTheAccount() {
    startMenu();
    signIn("player@example.com");
    Util.gameBoards.loadScores();
    idle(100);
    // Before any submission the loaded level is 0; after submitting level 4 and score 120, a
    // reload returns both values.
    assertEquals(0, Util.gameBoards.getLeaderboardLevel());
    Util.gameBoards.submitGameScore(4, 120);
    Util.gameBoards.loadScores();
    idle(100);
    assertEquals(4, Util.gameBoards.getLeaderboardLevel());
    assertEquals(120, Util.gameBoards.getLeaderBoardOverAllScore());

    // After sign-out a new menu holds no account and asks for sign-in again.
    Util.gameBoards.signOut();
    startMenu();
    assertNull(Util.gameBoards.getGoogleSignInAccount());
    assertEquals(GameBoards.RC_SIGN_IN, lastStartedForResult().requestCode);
  }
}
