/*
 * Checks game rules at their edges: running out of lives, too few coins for a hint, a replay or a
 * life, and taps during the show phase. It also covers the delayed coin label and the lucky-draw
 * values and doubled win. Each test builds its state from seeded preferences and the AppTestBase
 * helpers.
 */
package com.symetra.memorytiles;

import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TextView;

import com.symetra.memorytiles.util.GamePoints;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class RulesTest extends AppTestBase {

  @Test
  public void noLivesLeftLetsPlayGoOnButBelowZeroOrShortOfCoinsTheGameIsOver() {
    GameActivity game = playRound();
    lit.get(0).performClick();
    Button wrong = wrongTile(game);
    // Three wrong taps bring the life offer; declining it opens no further dialog, so play goes
    // on.
    for (int i = 0; i < 3; i++)
      wrong.performClick();
    Dialog offer = dialog();
    tap(offer, R.id.btNo);
    assertTrue(dialog() == offer);
    // A fourth wrong tap and another No end in game over, whose No button restarts the game: lives
    // return to 3 and two new tiles are lit.
    wrong.performClick();
    tap(dialog(), R.id.btNo);
    Dialog over = dialog();
    assertEquals(string(R.string.gameover), text(over, R.id.textMessage));
    assertEquals(string(R.string.restart), text(over, R.id.btNo));
    tap(over, R.id.btNo);
    assertEquals("3", text(game, R.id.btLife));
    assertEquals("5", text(game, R.id.textTiles));
    assertEquals(2, tiles(game, R.color.colorGameTile).size());

    // With 10 coins, short of the 50 a life costs, three wrong taps lead straight to game over,
    // and Yes there finishes the activity.
    prefs().edit().putInt("TOTALPOINTS", 10).commit();
    game = playRound();
    wrong = wrongTile(game);
    for (int i = 0; i < 3; i++)
      wrong.performClick();
    over = dialog();
    assertEquals(string(R.string.gameover), text(over, R.id.textMessage));
    tap(over, R.id.btYes);
    assertTrue(game.isFinishing());
  }

  @Test
  public void hintAndReplayNeedTheirCoins() {
    // 74 coins is below both the 100 a hint costs and the 75 a replay costs. Both refuse, coins
    // stay at 74, and no tiles are shown again.
    prefs().edit().putInt("TOTALPOINTS", 74).commit();
    GameActivity game = playRound();
    game.findViewById(R.id.btHint).performClick();
    assertEquals(string(R.string.noenoughpointstobuy), text(dialog(), R.id.textMessage));
    tap(dialog(), R.id.btNo);
    game.findViewById(R.id.btReplay).performClick();
    assertEquals(string(R.string.noenoughpointstobuy), text(dialog(), R.id.textMessage));
    assertEquals(74, coins());
    assertTrue(tiles(game, R.color.colorGameTile).isEmpty());
  }

  @Test
  public void tapsAndActionsAreIgnoredWhileTheTilesAreShown() {
    prefs().edit().putBoolean("ISIT_FIRSTTIME", false).commit();
    // No idle follows the launch, so the tiles are still on show; the tap and the hint change
    // nothing and no dialog ever opens.
    GameActivity game = play();
    lit = tiles(game, R.color.colorGameTile);
    lit.get(0).performClick();
    game.findViewById(R.id.btHint).performClick();
    assertEquals(colorOf(R.color.colorGameTile), color(lit.get(0)));
    assertEquals("0", text(game, R.id.textTiles));
    assertNull(dialog());
  }

  @Test
  public void pointsAreSavedAtOnceWhileTheLabelCountsToThem() {
    TextView label = new TextView(RuntimeEnvironment.getApplication());
    GamePoints points = new GamePoints(RuntimeEnvironment.getApplication(), label);
    assertEquals("1000", label.getText().toString());
    // The total is stored at once (a new GamePoints reads 925). The label holds 1000 until past
    // 1400 ms, shows a value between the two at 1600 ms, and reads 925 by 3200 ms.
    points.addOrRemovePoints(-75);
    assertEquals(925, new GamePoints(RuntimeEnvironment.getApplication()).getTotalPoints());
    idle(1400);
    assertEquals("1000", label.getText().toString());
    idle(200);
    int shown = Integer.parseInt(label.getText().toString());
    assertTrue(shown < 1000 && shown > 925);
    idle(1600);
    assertEquals("925", label.getText().toString());
  }

  @Test
  public void luckyDrawBoardHoldsItsValuesAndTheAdAddsTheWinAgain() {
    prefs().edit().putInt("LEVEL", 3).commit();
    GameActivity game = playRound();
    game.findViewById(R.id.fabLuckyDrawSpin).performClick();
    Dialog draw = dialog();
    TableLayout board = draw.findViewById(R.id.tableContainer);
    StringBuilder values = new StringBuilder();
    // Reads the 3 × 3 board row by row; the expected string pins every value in order.
    for (int r = 0; r < 3; r++)
      for (int c = 0; c < 3; c++)
        values.append(((TextView) ((ViewGroup) ((ViewGroup) board.getChildAt(r)).getChildAt(c)).getChildAt(0))
            .getText()).append(' ');
    assertEquals("10 25 50 75 150 10 25 50 75 ", values.toString());

    tap(draw, R.id.btSpinStart);
    idle(14 * 250 + 800);
    Dialog result = dialog();
    int win = Integer.parseInt(text(result, R.id.tvLuckyDrawResult));
    // Collecting with the ad closes the result and adds the win twice.
    tap(result, R.id.btCollectAd);
    assertFalse(result.isShowing());
    assertEquals(1000 + 2 * win, coins());
  }
}
