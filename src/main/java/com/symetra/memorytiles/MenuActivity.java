/*
 * Runs the main menu screen. On creation it builds the shared Google sign-in and leaderboard
 * helper and stores it in Util.gameBoards, starts ads with a banner, and schedules the repeating
 * alarm. Button clicks go through doAction, which dispatches on the clicked view's id. The back
 * key does not close the screen. Instead it opens a dialog built in code, and only that dialog's
 * Exit button finishes the activity. A sign-in result that comes back through onActivityResult is
 * handed to the same shared helper.
 */
package com.symetra.memorytiles;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.symetra.memorytiles.util.AdClassHelper;
import com.symetra.memorytiles.util.GameBoards;
import com.symetra.memorytiles.util.Util;

public class MenuActivity extends Activity {

  private Context context;
  private AdClassHelper adClass;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_menu);
    // Kept as a field so the anonymous click listeners in showRateDialog can reach the activity.
    // It is also cast back to Activity where one is needed.
    context = this;

    // Util.gameBoards is static and shared. It must be assigned here, before onStart and doAction,
    // because both of them dereference it.
    Util.gameBoards = new GameBoards(context);
    Util.gameBoards.signInToGoogle();
    // A null points helper means rewards from this screen never add points. The two-argument
    // constructor delegates with banner display on, so the banner is placed into this layout's
    // adView container.
    adClass = new AdClassHelper(this, null);
    Util.setRepeatAlarm(this);
    Util.log("getRequestedOrientation: " + getRequestedOrientation());
  }

  @Override
  protected void onStart() {
    super.onStart();
    // Sign-in is requested again on every start, not only the first. This covers returning from
    // another activity or from the background.
    Util.gameBoards.signInToGoogle();
  }

  private void gotoGameActivity() {
    Intent startIntent = new Intent(context, GameActivity.class);
    startActivity(startIntent);
  }

  /**
   * Ids that match no case are ignored. Each case except Play also logs an analytics event under
   * the "Menu" category.
   */
  public void doAction(View v) {
    switch (v.getId()) {
      case R.id.btMenuPlay: {
        gotoGameActivity();
        break;
      }
      case R.id.btMenuShareApp: {
        Util.shareAnalytics(context, "Menu", "Share");
        Util.shareThisApp(context);
        break;
      }
      case R.id.btMenuScores: {
        Util.shareAnalytics(context, "Menu", "Leaderboards");
        Util.gameBoards.showLeaderBoards();
        break;
      }
      case R.id.btMenuHowto: {
        Dialog dlg = Util.showHowTo((Activity) context);
        dlg.show();
        // The window is resized only after show() to fill the screen. Before that point the dialog
        // takes its size from its theme.
        dlg.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        Util.shareAnalytics(context, "Menu", "HowTo");
        break;
      }
    }
  }

  /**
   * Padding is in raw pixels, but the text size is in scaled pixels. The result is that buttons
   * get taller with font scaling while the fixed padding stays the same.
   */
  private Button getMenuButton(int _TEXT_COLOR, int _FONT_SIZE, String text) {
    Button button = new Button(context);
    button.setTextColor(_TEXT_COLOR);
    button.setPadding(0, 30, 0, 30);
    button.setTextSize(TypedValue.COMPLEX_UNIT_SP, _FONT_SIZE);
    button.setTypeface(null, Typeface.BOLD);
    button.setText(text);
    button.setBackgroundResource(R.drawable.tilelayout);
    Util.updateBGColor(button, R.color.colorDialogText);
    return button;
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Only the sign-in request code is handled here. A failed sign-in is dropped without a
    // message, and the helper keeps whatever account it had before.
    if (requestCode == GameBoards.RC_SIGN_IN) {
      GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
      if (result.isSuccess()) {
        // The signed in account is stored in the result.
        GoogleSignInAccount signedInAccount = result.getSignInAccount();
        Util.gameBoards.setGoogleSignInAccount(signedInAccount);
      }
    }
    super.onActivityResult(requestCode, resultCode, data);
  }

  private void showRateDialog() {
    int TEXT_COLOR = getResources().getColor(R.color.colorMenuText);
    int _FONT_SIZE = 18;
    String title = context.getString(R.string.app_name);
    String APP_PNAME = getPackageName();

    final Dialog dialog = new Dialog(context);
    dialog.setTitle(title);

    // The dialog content is built in code as a vertical stack: a message line and then four
    // buttons. All four buttons share one params object, which gives each a 12px top margin.
    LinearLayout ll = new LinearLayout(context);
    ll.setOrientation(LinearLayout.VERTICAL);

    ll.setPadding(30, 10, 30, 70);

    LinearLayout.LayoutParams params;
    params = new LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    params.setMargins(0, 12, 0, 0);

    final TextView tvtitle = new TextView(context, null, android.R.attr.textAppearanceMedium);
    tvtitle.setText(context.getString(R.string.exitText));
    tvtitle.setTextColor(Color.GRAY);

    Typeface tf = Typeface.create("serif", Typeface.NORMAL);
    tvtitle.setTypeface(tf);
    ll.addView(tvtitle);

    Button button = getMenuButton(TEXT_COLOR, _FONT_SIZE, getString(R.string.stRateapp));
    button.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        Util.shareAnalytics(context, "Menu", "Dlg_Rating the app");
        // APP_PNAME is this app's own package name. So this opens the store details page for the
        // running app itself.
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + APP_PNAME)));
      }
    });
    ll.addView(button, params);

    button = getMenuButton(TEXT_COLOR, _FONT_SIZE, getString(R.string.stShareapp));
    button.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        Util.shareAnalytics(context, "Menu", "Dlg_Share");
        Util.shareThisApp(context);
      }
    });
    ll.addView(button, params);

    button = getMenuButton(TEXT_COLOR, _FONT_SIZE, getString(R.string.stOtherapps));
    button.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        Util.shareAnalytics(context, "Menu", "Dlg_Other Apps");
        Util.showOtherApps(context);
      }
    });
    ll.addView(button, params);

    button = getMenuButton(TEXT_COLOR, _FONT_SIZE, getString(R.string.stExit));
    button.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        // The dialog is dismissed before the activity finishes, so no dialog is left attached to
        // the closing window. Any exception in this handler is swallowed.
        try {
          Util.shareAnalytics(context, "Menu", "Exit");
          dialog.dismiss();
          ((Activity) context).finish();
        } catch (Exception e) {
        }
      }
    });
    ll.addView(button, params);

    dialog.setContentView(ll);

    dialog.show();
  }

  @Override
  public void onBackPressed() {
    // super.onBackPressed() is not called, so Back never closes the menu directly. The user has to
    // choose Exit in the dialog.
    showRateDialog();
  }
}
