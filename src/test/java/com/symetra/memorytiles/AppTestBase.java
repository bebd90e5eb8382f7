package com.symetra.memorytiles;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TextView;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.symetra.memorytiles.util.GameBoards;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Drives the app as a user does: launched from the menu, by taps, with the main looper run. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
  protected MenuActivity menu;
  protected ActivityController<GameActivity> gameController;
  /** The tiles lit at the start of the current round. */
  protected List<Button> lit;

  protected static SharedPreferences prefs() {
    return RuntimeEnvironment.getApplication().getSharedPreferences("MEMORYTILES", 0);
  }

  protected static void idle(long millis) {
    shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
  }

  protected MenuActivity startMenu() {
    menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
    idle(100);
    return menu;
  }

  /** The activity that the given one started last, or null. */
  protected static Intent lastStarted(Activity activity) {
    return shadowOf(activity).getNextStartedActivity();
  }

  protected IntentForResult lastStartedForResult() {
    return shadowOf(menu).getNextStartedActivityForResult();
  }

  /** Answers the menu's latest sign-in screen with the given account, or with none. */
  protected void signIn(String account) {
    IntentForResult request = lastStartedForResult();
    assertEquals(GameBoards.RC_SIGN_IN, request.requestCode);
    Intent result = new Intent();
    if (account != null)
      result.putExtra(GoogleSignIn.EXTRA_ACCOUNT, account);
    shadowOf(menu).receiveResult(request.intent, Activity.RESULT_OK, result);
  }

  /** Opens the game from the menu's Play button, as the launcher would start it. */
  protected GameActivity play() {
    startMenu();
    menu.findViewById(R.id.btMenuPlay).performClick();
    gameController = Robolectric.buildActivity(GameActivity.class, lastStarted(menu)).setup();
    GameActivity game = gameController.get();
    idle(100);
    return game;
  }

  /** A game past the first-run guide, its round's tiles remembered and then hidden. */
  protected GameActivity playRound() {
    prefs().edit().putBoolean("ISIT_FIRSTTIME", false).commit();
    GameActivity game = play();
    lit = tiles(game, R.color.colorGameTile);
    idle(7600);
    return game;
  }

  protected static int color(View view) {
    return ((GradientDrawable) view.getBackground()).getColor().getDefaultColor();
  }

  protected static int colorOf(int colorId) {
    return RuntimeEnvironment.getApplication().getColor(colorId);
  }

  /** The board's tiles that show the given colour. */
  protected static List<Button> tiles(GameActivity game, int colorId) {
    List<Button> found = new ArrayList<>();
    TableLayout table = game.findViewById(R.id.tableContainer);
    for (int r = 0; r < table.getChildCount(); r++) {
      ViewGroup row = (ViewGroup) table.getChildAt(r);
      for (int c = 0; c < row.getChildCount(); c++) {
        Button tile = (Button) ((ViewGroup) row.getChildAt(c)).getChildAt(0);
        if (color(tile) == colorOf(colorId))
          found.add(tile);
      }
    }
    return found;
  }

  /** The first tile of the board that was not lit this round. */
  protected Button wrongTile(GameActivity game) {
    for (Button tile : tiles(game, R.color.colorEmptyTile))
      if (!lit.contains(tile))
        return tile;
    throw new AssertionError("no unlit tile");
  }

  /** Taps every lit tile not yet found (found ones are disabled), then waits for the result dialog. */
  protected void clearRound() {
    for (Button tile : lit)
      if (tile.isEnabled())
        tile.performClick();
    idle(200);
  }

  protected static Dialog dialog() {
    return ShadowDialog.getLatestDialog();
  }

  protected static String text(Dialog dialog, int id) {
    return ((TextView) dialog.findViewById(id)).getText().toString();
  }

  protected static String text(Activity activity, int id) {
    return ((TextView) activity.findViewById(id)).getText().toString();
  }

  protected static void tap(Dialog dialog, int id) {
    dialog.findViewById(id).performClick();
    idle(100);
  }

  protected static int coins() {
    return prefs().getInt("TOTALPOINTS", 1000);
  }

  protected static String string(int id, Object... args) {
    return RuntimeEnvironment.getApplication().getString(id, args);
  }
}
