/*
 * Pins Util's numeric board rules with fixed examples, as plain JUnit tests that need no Android
 * runtime.
 */
package com.symetra.memorytiles.util;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** The board growth rules that GameActivity.prepareBoard and continueToNext rest on. */
public class UtilTest {
  @Test
  public void tileIdsJoinRowAndColumnWithAZero() {
    // Row 2, column 3 gives 2, 0, 3 = 203; row 1, column 12 gives 1, 0, 12 = 1012.
    assertEquals(203, Util.makeID(2, 3));
    assertEquals(1012, Util.makeID(1, 12));
  }

  @Test
  public void tileLimitGrowsWithTheBoard() {
    assertEquals(5, Util.getCountTilesLimitForGame(3));
    assertEquals(7, Util.getCountTilesLimitForGame(4));
  }

  @Test
  public void aNewBoardStartsWithFewTiles() {
    // The starting count does not grow with board size: sizes 4, 7, 8 and 9 give 2, 3, 3 and 2.
    assertEquals(2, Util.getInitialCountTilesForGame(4));
    assertEquals(3, Util.getInitialCountTilesForGame(7));
    assertEquals(3, Util.getInitialCountTilesForGame(8));
    assertEquals(2, Util.getInitialCountTilesForGame(9));
  }
}
