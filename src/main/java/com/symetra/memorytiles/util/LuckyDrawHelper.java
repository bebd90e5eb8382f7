/*
 * Runs a lucky-draw mini game in dialogs. The constructor loads a rewarded ad and shows the
 * floating spin button once it is ready, optionally fading it every 3.5 s. showLuckyDraw builds a
 * 3x3 board of point tiles and registers the result listener. Pressing spin moves a highlight to
 * random tiles every 250 ms, and after 14 hops the value of the highlighted tile is reported.
 * After 700 ms the board dialog is replaced by a result dialog, and closing that dialog adds the
 * win to the points. boardTiles holds the tile view IDs that link the board builder to the spin.
 */
package com.symetra.memorytiles.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.symetra.memorytiles.R;

import java.util.ArrayList;
import java.util.Random;

public class LuckyDrawHelper {

    private LuckyDrawListener luckyDrawListener;

    private Context context;
    private AdClassHelper adClass;
    private GamePoints gamePointsHelper;
    private GameAnimations gameAnimationsHelper;
    private TableLayout tableContainer;
    private Handler handler;
    private Runnable runnable;
    private Runnable runnableFabLuckyDraw;
    private FloatingActionButton fabLuckyDrawSpin;
    private final int _TABLE_SIZE = 3;
    private final int _MARGIN = 4;
    private final int _SPECIAL_CELL_VALUE = 150;
    /**
     * Values for the eight outer cells, assigned in turn and wrapping around.
     */
    private final int[] _CELL_VALUES = {10, 25, 50, 75};
    private boolean isAnimate;

    public void setLuckyDrawListener(LuckyDrawListener luckyDrawListener) {
        this.luckyDrawListener = luckyDrawListener;
    }

    public interface LuckyDrawListener {
        void onLuckyDrawFinished(int luckyWin);
    }

    private ArrayList<Integer> boardTiles = new ArrayList<>();

    public LuckyDrawHelper(Context context, AdClassHelper adClassHelper
            , GamePoints gamePointsHelper
            , FloatingActionButton fabLuckyDrawSpin, boolean isAnimate) {
        this.context = context;
        this.adClass = adClassHelper;
        this.gamePointsHelper = gamePointsHelper;
        this.fabLuckyDrawSpin = fabLuckyDrawSpin;
        this.isAnimate = isAnimate;

        gameAnimationsHelper = new GameAnimations(context);
        handler = new Handler();
        // Fades the button every 3.5 s until the spin button removes the callback or the screen
        // is destroyed. When isAnimate is false it is never posted.
        runnableFabLuckyDraw = new Runnable() {
            @Override
            public void run() {
                gameAnimationsHelper.fade(fabLuckyDrawSpin);
                // Stops reposting once the activity is destroyed, so the loop ends with the
                // screen.
                if (!((Activity) context).isDestroyed())
                    handler.postDelayed(this, 3500);
            }
        };

        // Each time a rewarded lucky-draw ad finishes loading, the spin button appears.
        adClassHelper.setRewardedLuckyDrawListener(new AdClassHelper.RewardedLuckyDrawListener() {
            @Override
            public void onRewardedLuckyDrawLoaded() {
                fabLuckyDrawSpin.show();
                if (isAnimate)
                    handler.post(runnableFabLuckyDraw);
            }
        });
        adClassHelper.loadRewardedLuckyDraw();
    }

    private int makeID(int x, int y) {
        // Joins the coordinates with a 0 digit, for example (2,1) gives "201", which is 201, and
        // (0,2) gives "002", which is 2. IDs stay unique while both coordinates are single digits.
        return Integer.parseInt(x + "0" + y);
    }

    public void prepareBoard(TableLayout tableLayout) {
        this.tableContainer = tableLayout;
        this.tableContainer.removeAllViews();
        // Clearing matters because createCellButton appends each new tile ID, and the spin picks
        // from this list.
        boardTiles.clear();
        // Each cell is a quarter of the screen width, so three cells plus margins fit across.
        int width = context.getResources().getDisplayMetrics().widthPixels / 4;
        int id = 0;
        int[][] values = new int[_TABLE_SIZE][_TABLE_SIZE];
        int counter = 0;
        // The centre cell holds the special value, the others cycle through the regular values
        for (int i = 0; i < _TABLE_SIZE; i++)
            for (int j = 0; j < _TABLE_SIZE; j++) {
                if (i == 1 && j == 1)
                    values[i][j] = _SPECIAL_CELL_VALUE;
                else {
                    // Row-major fill that skips the centre gives 10, 25, 50 / 75, 150, 10 / 25,
                    // 50, 75.
                    values[i][j] = _CELL_VALUES[counter++];
                    if (counter == _CELL_VALUES.length)
                        counter = 0;
                }
            }

        // One square params object is shared by all nine cells.
        TableRow.LayoutParams params = new TableRow.LayoutParams(width, width);
        params.setMargins(_MARGIN, _MARGIN, _MARGIN, _MARGIN);
        for (int i = 0; i < _TABLE_SIZE; i++) {
            TableRow tableRow = new TableRow(context);
            tableRow.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
                    , ViewGroup.LayoutParams.WRAP_CONTENT));
            tableRow.setGravity(Gravity.CENTER);
            tableLayout.addView(tableRow);
            for (int j = 0; j < _TABLE_SIZE; j++) {
                id = makeID(i, j);
                Button tileBtn = createCellButton(id, "" + values[i][j]);
                LinearLayout linearLayout = new LinearLayout(context);
                linearLayout.setBackgroundResource(R.drawable.tilelayout);
                linearLayout.addView(tileBtn
                        , new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
                                , ViewGroup.LayoutParams.MATCH_PARENT));
                tableRow.addView(linearLayout, params);
            }
        }
    }

    private void setListenerAndResults(Dialog dialogLuckyDraw) {
        // Replaces any earlier listener, so only the dialog from the latest showLuckyDraw gets
        // results.
        setLuckyDrawListener(new LuckyDrawHelper.LuckyDrawListener() {
            @Override
            public void onLuckyDrawFinished(int luckyWin) {
                Util.shareAnalytics(context, "Ads"
                        , "LuckyDrawWon_" + luckyWin);

                // The 700 ms delay keeps the final highlighted tile on screen before the dialogs
                // switch.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        final Dialog dialogDrawResult = new Dialog(dialogLuckyDraw.getContext());
                        dialogDrawResult.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialogDrawResult.setContentView(R.layout.layout_lucky_draw_result);
                        dialogDrawResult.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT
                                , ViewGroup.LayoutParams.WRAP_CONTENT);
                        ((TextView) dialogDrawResult.findViewById(R.id.tvLuckyDrawResult))
                                .setText("" + luckyWin);

                        // For a win of 50, this shows "50 X 2 = 100".
                        String _result = "" + luckyWin + " X 2 = " + (luckyWin * 2);
                        ((TextView) dialogDrawResult.findViewById(R.id.tvLuckyDrawResultWithAd))
                                .setText(_result);
                        // The result dialog can only be closed with its two buttons, which both
                        // lead to the dismiss listener.
                        dialogDrawResult.setCancelable(false);
                        LinearLayout linearLayout = dialogDrawResult.findViewById(R.id.layoutCollect);
                        // The collect-with-ad row is only offered when a rewarded ad is loaded.
                        if (adClass.isRewardLuckyDrawLoaded())
                            linearLayout.setVisibility(View.VISIBLE);
                        else
                            linearLayout.setVisibility(View.GONE);

                        TextView btCloseResult = dialogDrawResult.findViewById(R.id.btClose);
                        GradientDrawable gradientDrawable
                                = (GradientDrawable) btCloseResult.getBackground().mutate();
                        gradientDrawable.setColor(btCloseResult.getContext()
                                .getResources().getColor(R.color.colorBG));
                        // This runs on every dismissal, so the base win is added whichever button
                        // is pressed.
                        dialogDrawResult.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                fabLuckyDrawSpin.hide();
                                gamePointsHelper.addOrRemovePoints(luckyWin);
                            }
                        });
                        btCloseResult.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialogDrawResult.dismiss();
                            }
                        });
                        dialogDrawResult.findViewById(R.id.btCollectAd)
                                .setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        dialogDrawResult.dismiss();
                                        // The collect path also passes the win to the ad helper
                                        // after the base win has been added on dismissal.
                                        adClass.showRewardedLuckyDraw(luckyWin);
                                    }
                                });

                        // The board dialog closes just before the result dialog opens.
                        dialogLuckyDraw.dismiss();
                        dialogDrawResult.show();
                    }
                }, 700);
            }
        });
    }

    private Button createCellButton(int id, String cellValue) {
        final Button tileBtn = new Button(context, null, android.R.attr.button);
        tileBtn.setText(cellValue);

        boardTiles.add(id);
        tileBtn.setId(id);

        tileBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32);
        tileBtn.setTypeface(null, Typeface.BOLD);
        tileBtn.setGravity(Gravity.CENTER);
        tileBtn.setTextColor(context.getResources().getColor(R.color.colorPrimaryDark));
        tileBtn.setBackgroundResource(R.drawable.tilelayout);
        updateBGColor(tileBtn, R.color.colorEmptyTile);
        return tileBtn;
    }

    private void updateBGColor(Button tileBtn, int color) {
        // mutate gives this button its own copy of the shared background drawable. Without it,
        // recolouring one tile could recolour every tile that uses the same resource.
        GradientDrawable gradientDrawable = (GradientDrawable) tileBtn.getBackground().mutate();
        gradientDrawable.setColor(tileBtn.getContext().getResources().getColor(color));
    }

    private int animationCount = 0;
    private int index = 0;

    /**
     * prepareBoard must run first, because the spin reads tableContainer and boardTiles. The index
     * field carries over from the last spin, and that tile is cleared first.
     */
    public void startLuckyDraw() {
        final Handler _handler = new Handler();
        _handler.post(runnable = new Runnable() {
            @Override
            public void run() {
                Button btn = tableContainer.findViewById(boardTiles.get(index));
                updateBGColor(btn, R.color.colorEmptyTile);
                // A new Random is used on each hop. The same tile can be picked twice in a row,
                // and it then stays highlighted.
                index = (new Random()).nextInt(boardTiles.size());
                btn = tableContainer.findViewById(boardTiles.get(index));
                updateBGColor(btn, R.color.colorAccent);
                // The post-increment compares the old count. Values 0 to 12 repost, and the 14th
                // hop stops the spin and resets the count for the next one.
                if (animationCount++ > 12) {
                    animationCount = 0;
                    _handler.removeCallbacks(runnable);
                    if (luckyDrawListener != null)
                        luckyDrawListener.onLuckyDrawFinished(Integer.parseInt(btn.getText().toString()));
                } else
                    _handler.postDelayed(runnable, 250);
            }
        });
    }

    public void showLuckyDraw() {
        final Dialog dialogLuckyDraw = new Dialog(context);
        dialogLuckyDraw.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogLuckyDraw.setContentView(R.layout.layout_lucky_draw);
        dialogLuckyDraw.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT
                , ViewGroup.LayoutParams.MATCH_PARENT);

        TableLayout tableLayoutContainer = dialogLuckyDraw.findViewById(R.id.tableContainer);
        prepareBoard(tableLayoutContainer);

        setListenerAndResults(dialogLuckyDraw);

        Button btSpinStart = dialogLuckyDraw.findViewById(R.id.btSpinStart);
        Util.updateBGColor(btSpinStart, R.color.colorDialogText);
        btSpinStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops the fade loop, which is only posted when isAnimate is true.
                if (isAnimate) handler.removeCallbacks(runnableFabLuckyDraw);
                fabLuckyDrawSpin.hide();
                startLuckyDraw();
            }
        });
        dialogLuckyDraw.show();
    }
}
