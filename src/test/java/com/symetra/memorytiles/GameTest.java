/*
 * Runs whole game sessions through the helpers in AppTestBase. Each test starts GameActivity from
 * the menu and advances the main looper by fixed times to move through a round's show-then-hide
 * phase. It then taps tiles and dialog buttons and checks labels, tile colours, dialogs and the
 * values saved in shared preferences. Coins are read from preferences, where a missing total
 * counts as 1000, so every fresh test starts at 1000. Tests that skip the guide set ISIT_FIRSTTIME
 * to false before launching.
 */
package com.symetra.memorytiles;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TableLayout;
import android.widget.TextView;

import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.symetra.memorytiles.util.Util;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.List;

import uk.co.deanwild.materialshowcaseview.MaterialShowcaseView;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GameTest extends AppTestBase {

  /**
   * Depth-first search for the first TextView whose text equals the given string exactly; buttons
   * match too, since Button extends TextView. Children are tried in index order, and null means
   * nothing below the view matched.
   */
  private static View find(View view, String text) {
    if (view instanceof TextView && text.equals(((TextView) view).getText().toString()))
      return view;
    if (view instanceof ViewGroup)
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        View found = find(((ViewGroup) view).getChildAt(i), text);
        if (found != null)
          return found;
      }
    return null;
  }

  /**
   * True when any captured log line under the Ads tag equals this message exactly, so any change
   * to the wording makes the check fail.
   */
  private static boolean interstitialShown() {
    return ShadowLog.getLogsForTag("Ads").stream().anyMatch(log -> log.msg.equals("Interstitial ad shown"));
  }

  @Test
  public void firstGameShowsTheEightStepGuideThenStartsTheRound() {
    // No preference is set beforehand, so the launch counts as a first run and the guide appears.
    GameActivity game = play();
    int[] steps = {R.string.guideGoal, R.string.guideLevel, R.string.guideTiles, R.string.guideScore,
        R.string.guideCoins, R.string.guideHint, R.string.guideReplay, R.string.guideLife};
    ViewGroup screen = (ViewGroup) game.getWindow().getDecorView();
    // Each step waits 300 ms, checks that no tile is lit while the guide is up, and takes the
    // topmost child of the decor view as the showcase. Index 7, the last of the eight steps,
    // carries START PLAY instead of NEXT.
    for (int step = 0; step < steps.length; step++) {
      idle(300);
      assertTrue(tiles(game, R.color.colorGameTile).isEmpty());
      View item = screen.getChildAt(screen.getChildCount() - 1);
      assertTrue(item instanceof MaterialShowcaseView);
      assertTrue(find(item, string(steps[step])) != null);
      find(item, step == 7 ? "START PLAY" : "NEXT").performClick();
    }
    idle(100);
    assertEquals(2, tiles(game, R.color.colorGameTile).size());

    // A second launch from a new menu puts no showcase on top and lights the tiles at once, so a
    // finished guide is remembered.
    game = play();
    screen = (ViewGroup) game.getWindow().getDecorView();
    assertFalse(screen.getChildAt(screen.getChildCount() - 1) instanceof MaterialShowcaseView);
    assertEquals(2, tiles(game, R.color.colorGameTile).size());
  }

  @Test
  public void roundShowsTilesThenScoresRightTapsAndEndsWithTheResult() {
    prefs().edit().putBoolean("ISIT_FIRSTTIME", false).commit();
    GameActivity game = play();
    lit = tiles(game, R.color.colorGameTile);
    assertEquals(2, lit.size());
    ProgressBar timer = game.findViewById(R.id.progressBarTimer);
    // After 1000 ms the timer is part way, strictly between 0 and its maximum; by 3100 ms it is
    // hidden and no tile shows the lit colour.
    idle(1000);
    assertTrue(timer.getProgress() > 0 && timer.getProgress() < timer.getMax());
    idle(2100);
    assertEquals(View.INVISIBLE, timer.getVisibility());
    assertTrue(tiles(game, R.color.colorGameTile).isEmpty());

    // One right tap gives the tile the right-tile colour, sets the score to 2 and the tile counter
    // to 1.
    lit.get(0).performClick();
    assertEquals(colorOf(R.color.colorRightTile), color(lit.get(0)));
    assertEquals("2", text(game, R.id.textScore));
    assertEquals("1", text(game, R.id.textTiles));
    // Clearing the round raises coins from 1000 to 1005, and the result dialog reports game 1 of 5
    // with its bar at 1.
    clearRound();
    assertEquals(1005, coins());
    Dialog result = dialog();
    assertEquals(string(R.string.stGame) + " 1/5", text(result, R.id.textProgressGame));
    assertEquals(1, ((ProgressBar) result.findViewById(R.id.progressBar)).getProgress());

    // Next closes the dialog and lights two new tiles; the 3100 ms wait hides them before
    // clearRound taps.
    tap(result, R.id.btNext);
    assertFalse(result.isShowing());
    lit = tiles(game, R.color.colorGameTile);
    assertEquals(2, lit.size());
    idle(3100);
    clearRound();
    tap(dialog(), R.id.btHome);
    assertEquals(string(R.string.exitGame), text(dialog(), R.id.textMessage));
  }

  @Test
  public void wrongTapTurnsRedAndCostsALifeThenOffersOneForCoins() {
    // A tap on a tile outside the remembered set takes the wrong-tile colour and lowers the life
    // label to 2.
    GameActivity game = playRound();
    Button wrong = wrongTile(game);
    wrong.performClick();
    assertEquals(colorOf(R.color.colorWrongTile), color(wrong));
    assertEquals("2", text(game, R.id.btLife));
    // The same tile stays tappable, so two more taps make three wrong taps in all. That brings up
    // the offer to buy a life, and Yes asks to spend 50 coins.
    wrong.performClick();
    wrong.performClick();
    assertEquals(string(R.string.wanttobuylife), text(dialog(), R.id.textMessage));
    tap(dialog(), R.id.btYes);
    assertEquals(string(R.string.youneedtospend, "50"), text(dialog(), R.id.textMessage));
  }

  @Test
  public void fifthRoundLevelsUpGrowsTheBoardSavesAndSubmitsScores() {
    // Signing in first lets the level end submit scores, which loadScores reads back further down.
    startMenu();
    signIn("player@example.com");
    // Seeding COUNTTILES with 5 makes every round of the level light five tiles.
    prefs().edit().putInt("COUNTTILES", 5).commit();
    GameActivity game = playRound();
    // Rounds 1 to 4 end with Next, recording the new lit tiles and waiting 5100 ms for them to
    // hide; the fifth round's result dialog is left open.
    for (int round = 1; round <= 5; round++) {
      assertEquals(5, lit.size());
      clearRound();
      if (round < 5) {
        tap(dialog(), R.id.btNext);
        lit = tiles(game, R.color.colorGameTile);
        idle(5100);
      }
    }
    Dialog result = dialog();
    assertEquals(string(R.string.stContinue), text(result, R.id.btNext));
    assertEquals(string(R.string.goingtonextlevel) + " 2", text(result, R.id.textProgressLevel));
    // 1000 + 5 rounds × 5 + 30 = 1055 coins.
    assertEquals(1000 + 5 * 5 + 30, coins());
    assertTrue(interstitialShown());
    assertEquals("2", text(game, R.id.textLevel));
    // The level-up grows the board to 4 rows and saves level 2 and board size 4, resetting
    // COUNTTILES to 2. The saved score of 50 equals 25 right taps at 2 points each, the rate seen
    // for the single tap in the round test.
    assertEquals(4, ((TableLayout) game.findViewById(R.id.tableContainer)).getChildCount());
    assertEquals(2, prefs().getInt("LEVEL", 0));
    assertEquals(4, prefs().getInt("BOARD_SIZE", 0));
    assertEquals(2, prefs().getInt("COUNTTILES", 0));
    assertEquals(50, prefs().getLong("OVERALLSCORE", 0));

    Util.gameBoards.loadScores();
    idle(100);
    assertEquals(2, Util.gameBoards.getLeaderboardLevel());
    assertEquals(50, Util.gameBoards.getLeaderBoardOverAllScore());
    // Continue starts level 2 with two lit tiles.
    tap(result, R.id.btNext);
    assertEquals(2, tiles(game, R.color.colorGameTile).size());
  }

  @Test
  public void hintMarksOneRemainingTileForAHundredCoins() {
    GameActivity game = playRound();
    game.findViewById(R.id.btHint).performClick();
    Dialog confirm = dialog();
    // After Yes exactly one tile has the right-tile colour, it is one of the round's lit tiles,
    // and coins fall from 1000 to 900.
    assertEquals(string(R.string.youneedtospend, "100"), text(confirm, R.id.textMessage));
    tap(confirm, R.id.btYes);
    List<Button> found = tiles(game, R.color.colorRightTile);
    assertEquals(1, found.size());
    assertTrue(lit.contains(found.get(0)));
    assertEquals(900, coins());
  }

  @Test
  public void replayShowsTheSameTilesAgainAndStartsTheRoundOver() {
    GameActivity game = playRound();
    // One tile is found before the replay, to show that the replay starts the round over from that
    // point.
    lit.get(0).performClick();
    game.findViewById(R.id.btReplay).performClick();
    tap(dialog(), R.id.btYes);
    // The replay costs 75 coins (1000 to 925) and lights the same tiles in the same board order,
    // which hide again after 3100 ms.
    assertEquals(925, coins());
    assertEquals(lit, tiles(game, R.color.colorGameTile));
    idle(3100);
    assertTrue(tiles(game, R.color.colorGameTile).isEmpty());
    // The re-tap leaves no dialog showing, and clearing afterwards still reports game 1 of 5, so
    // the replay did not count as a game.
    lit.get(0).performClick();
    idle(200);
    assertFalse(dialog().isShowing());
    clearRound();
    assertEquals(string(R.string.stGame) + " 1/5", text(dialog(), R.id.textProgressGame));
  }

  @Test
  public void lifeButtonRefusesWhileLivesLastThenBuysOne() {
    GameActivity game = playRound();
    // With every life left the button only says so; after three wrong taps and a declined offer it
    // sells a life, leaving 1 life and 950 coins.
    game.findViewById(R.id.btLife).performClick();
    assertEquals(string(R.string.youhavelifes), text(dialog(), R.id.textMessage));
    Button wrong = wrongTile(game);
    for (int i = 0; i < 3; i++)
      wrong.performClick();
    tap(dialog(), R.id.btNo);
    game.findViewById(R.id.btLife).performClick();
    tap(dialog(), R.id.btYes);
    assertEquals("1", text(game, R.id.btLife));
    assertEquals(950, coins());
  }

  @Test
  public void coinsAndSavedProgressComeBackOnTheNextLaunch() {
    // Seeded progress (level 4, board 4, 3 tiles per round, 10 clicks, score 40) must show on the
    // labels and the board when the game opens.
    prefs().edit().putInt("LEVEL", 4).putInt("BOARD_SIZE", 4).putInt("COUNTTILES", 3)
        .putInt("COUNTCLICKS", 10).putLong("OVERALLSCORE", 40).commit();
    GameActivity game = playRound();
    assertEquals(3, lit.size());
    assertEquals(4, ((TableLayout) game.findViewById(R.id.tableContainer)).getChildCount());
    assertEquals("4", text(game, R.id.textLevel));
    assertEquals("10", text(game, R.id.textTiles));
    assertEquals("40", text(game, R.id.textScore));
    clearRound();
    // The extra 1600 ms lets the coin label count up to the saved 1005, which a new launch then
    // shows straight away.
    idle(1600);
    assertEquals("1005", text(game, R.id.textCoins));

    game = play();
    assertEquals("1005", text(game, R.id.textCoins));
  }

  @Test
  public void bonusVideoAddsItsRewardWhenItCloses() {
    playRound();
    clearRound();
    TextView bonus = dialog().findViewById(R.id.textBonus);
    assertEquals(View.VISIBLE, bonus.getVisibility());
    // The link hides on tap, but the reward is added only once the looper runs: coins read 1005 at
    // once and 1005 plus the reward 100 ms later.
    bonus.performClick();
    assertEquals(View.GONE, bonus.getVisibility());
    assertEquals(1005, coins());
    idle(100);
    assertEquals(1005 + RewardedAd.REWARD_AMOUNT, coins());
  }

  @Test
  public void luckyDrawFromLevelThreeSpinsAndAddsTheWinOnClose() {
    // Level 3 is seeded so that the lucky-draw button is visible.
    prefs().edit().putInt("LEVEL", 3).commit();
    GameActivity game = playRound();
    FloatingActionButton spin = game.findViewById(R.id.fabLuckyDrawSpin);
    assertEquals(View.VISIBLE, spin.getVisibility());
    spin.performClick();
    Dialog draw = dialog();
    assertEquals(3, ((TableLayout) draw.findViewById(R.id.tableContainer)).getChildCount());
    tap(draw, R.id.btSpinStart);
    // Waits 14 × 250 + 800 = 4300 ms. By then the draw dialog is closed and the result shows the
    // win beside its doubled value; Close adds the win once.
    idle(14 * 250 + 800);
    Dialog result = dialog();
    assertFalse(draw.isShowing());
    int win = Integer.parseInt(text(result, R.id.tvLuckyDrawResult));
    assertEquals(win + " X 2 = " + win * 2, text(result, R.id.tvLuckyDrawResultWithAd));
    tap(result, R.id.btClose);
    assertEquals(1000 + win, coins());
  }

  @Test
  public void leavingTheGameShowsAnInterstitial() {
    prefs().edit().putInt("LEVEL", 3).commit();
    GameActivity game = playRound();
    game.onBackPressed();
    tap(dialog(), R.id.btYes);
    assertTrue(interstitialShown());
    assertTrue(game.isFinishing());
    // Destroying through the controller and idling 4000 ms must leave nothing queued on the main
    // looper, so no task the game posted outlives it.
    gameController.pause().stop().destroy();
    idle(4000);
    assertEquals(Duration.ZERO, shadowOf(getMainLooper()).getNextScheduledTaskTime());
  }

  @Test
  public void backOpensTheExitDialogWhereNoStartsANewRound() {
    prefs().edit().putBoolean("ISIT_FIRSTTIME", false).commit();
    GameActivity game = play();
    // Back 500 ms into the round opens the exit dialog. No closes it, and 1500 ms later two tiles
    // are lit and the activity is still running.
    idle(500);
    assertEquals(2, tiles(game, R.color.colorGameTile).size());
    game.onBackPressed();
    Dialog exit = dialog();
    assertEquals(string(R.string.exitGame), text(exit, R.id.textMessage));
    tap(exit, R.id.btNo);
    assertFalse(exit.isShowing());
    idle(1500);
    assertEquals(2, tiles(game, R.color.colorGameTile).size());
    assertFalse(game.isFinishing());
  }
}
