/*
 * Keeps the player's point balance in shared preferences, starting at 1000 when nothing is stored.
 * When it is given a TextView, it also shows the balance there. addOrRemovePoints saves the new
 * total at once, then waits 1.5 s and counts the displayed number one unit every 20 ms toward it.
 * setTotalPoints and deductPoints change only the in-memory value, which is persisted by the next
 * addOrRemovePoints.
 */
package com.symetra.memorytiles.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.widget.TextView;

public class GamePoints {

    public final static int POINTS_FOR_EACH_GAME_COMPLETION = 5;
    public final static int POINTS_BONUS = 25;
    public final static int POINTS_FOR_LEVEL_COMPLETE = 30;

    public final static int POINTS_TO_BUY_SHOW_TILE_HINT = 100;
    public final static int POINTS_TO_BUY_RESHOW = 75;
    public final static int POINTS_TO_BUY_LIFE = 50;

    private enum LABELS {
        TOTALPOINTS
    }

    Handler handlerScoreUpdate;
    Runnable runnableScoreUpdate;

    private Context context;
    private int totalPoints;
    private TextView textViewGamePoints;


    public GamePoints(Context context) {
        this.context = context;
        // Reads the stored balance, using 1000 as the starting balance for a new player.
        totalPoints = context.getSharedPreferences(Util._PREF_NAME, Context.MODE_PRIVATE)
                .getInt(GamePoints.LABELS.TOTALPOINTS.toString()
                        , 1000);
    }

    public GamePoints(Context context, TextView textGamePoints) {
        // Loads the balance first, so the label shows the stored total straight away.
        this(context);
        this.textViewGamePoints = textGamePoints;
        this.textViewGamePoints.setText("" + totalPoints);
    }

    private void save() {
        SharedPreferences.Editor editor = context.getSharedPreferences(Util._PREF_NAME, Context.MODE_PRIVATE).edit();
        editor.putInt(LABELS.TOTALPOINTS.toString(), totalPoints);
        // commit writes synchronously, so the balance is on disk before the method returns.
        editor.commit();
    }

    public int getTotalPoints() {
        return this.totalPoints;
    }

    public void setTotalPoints(int totalPoints) {
        this.totalPoints = totalPoints;
    }

    /**
     * Needs the TextView constructor, since both paths write to textViewGamePoints. A negative
     * argument subtracts.
     */
    public void addOrRemovePoints(int points) {
        this.totalPoints = this.totalPoints + points;
        save();
        // A zero change is shown immediately with no counting animation.
        if (points == 0) {
            textViewGamePoints.setText("" + getTotalPoints());
            return;
        }

        // Created once on the first animated change and reused. It runs on the thread that made
        // it.
        if (handlerScoreUpdate == null)
            handlerScoreUpdate = new Handler();
        if (runnableScoreUpdate == null)
            runnableScoreUpdate = new Runnable() {
                @Override
                public void run() {
                    // Steps from the number currently shown, not the old total. For example, with
                    // 100 shown and a total of 103, it shows 101, 102, then 103 and stops. With
                    // 103 shown and a total of 100, it counts down.
                    long score = Long.parseLong(textViewGamePoints.getText().toString().trim());
                    if (score <= getTotalPoints()) {
                        score = score + 1;
                    } else {
                        score = score - 1;
                    }
                    textViewGamePoints.setText("" + score);
                    if (score == getTotalPoints())
                        handlerScoreUpdate.removeCallbacks(runnableScoreUpdate);
                    else
                        handlerScoreUpdate.postDelayed(runnableScoreUpdate, 20);
                }
            };
        // Each call posts the shared runnable again after 1.5 s. The runnable always moves toward
        // the latest total.
        handlerScoreUpdate.postDelayed(runnableScoreUpdate, 1500);
    }

    /**
     * Changes only memory. Nothing is saved or shown until a later addOrRemovePoints.
     */
    public void deductPoints(int points) {
        this.totalPoints = this.totalPoints - points;
    }
}
