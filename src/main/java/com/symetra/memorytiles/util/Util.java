/*
 * Static helpers for the game: dialogs built from layout resources (a help page in a WebView and a
 * message dialog with yes/no buttons), toasts, Firebase event logging, share and browser intents,
 * scheduling of a twice-daily reminder, and arithmetic for tile IDs, button widths and per-board
 * tile counts. showDialog builds its dialog through createMessageDialog, which sizes its buttons
 * with getButtonWidth and colours them through updateBGColor. Two static fields are state shared
 * across the app: a lazily created analytics instance and a public gameBoards reference.
 */
package com.symetra.memorytiles.util;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.symetra.memorytiles.NotificationReceiver;
import com.symetra.memorytiles.R;

import java.util.Calendar;

public class Util {

    /**
     * Created on the first shareAnalytics call and reused afterwards.
     */
    private static FirebaseAnalytics mFirebaseAnalytics;

    public static final String _EMPTY_TEXT = "";
    public static final String _PREF_NAME = "MEMORYTILES";
    public static final String _LABEL_LEVEL = "LEVEL";
    public static final String _LABEL_COUNT_TILES = "COUNTTILES";
    public static final String _LABEL_COUNT_CLICKS = "COUNTCLICKS";
    public static final String _LABEL_BOARD_SIZE = "BOARD_SIZE";
    public static final String _LABEL_IS_IT_FIRSTTIME = "ISIT_FIRSTTIME";
    public static final String _LABEL_OVERALL_SCORE = "OVERALLSCORE";

    public static final int _GAMES_LIMIT_ON_A_BOARD = 5;
    public static final int _INITIAL_BOARD_SIZE = 3;
    public static final int _SCORE_FOR_EACH_TILE = 2;
    public static final int _LIMIT_LIFES_PER_GAME = 3;

    public static final int _MARGIN = 2;

    public static GameBoards gameBoards;

    public static void log(String msg)
    {
        Log.d("MemoryTiles", msg);
    }

    /**
     * Joins the digits of x, a literal 0 and y, then parses them; for example x=12, y=5 gives
     * "1205", which is 1205.
     */
    public static int makeID(int x, int y)
    {
        return Integer.parseInt(x + "0" + y);
    }

    /**
     * The dialog is returned unshown, so the caller must call show(); its close button only
     * dismisses it.
     */
    public static Dialog showHowTo(Activity activity)
    {
        final Dialog helpDialog = new Dialog(activity);
        helpDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = activity.getLayoutInflater();
        RelativeLayout layout = (RelativeLayout)inflater.inflate(R.layout.activity_howto, null);
        WebView webView = layout.findViewById(R.id.webView);
        //To allow zooming the content.
        webView.getSettings().setBuiltInZoomControls(true);
        //To Remove the zoom bar
        webView.getSettings().setDisplayZoomControls(false);
        webView.setPadding(0, 0, 0, 0);
        // The page is an HTML file in the app assets whose name comes from a string resource.
        webView.loadUrl("file:///android_asset/" + activity.getString(R.string.helpFileName));
        Button btClose = layout.findViewById(R.id.btClose);
        btClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                helpDialog.dismiss();
            }
        });
        helpDialog.setContentView(layout);
        return helpDialog;
    }


    /**
     * The button background must be a GradientDrawable, or this cast throws. It is mutated first,
     * since backgrounds from one resource share their state and would all change colour.
     */
    public static void updateBGColor(Button btSelected, int drawableID)
    {
        ((GradientDrawable)btSelected.getBackground().mutate()).setColor(btSelected.getContext().getResources().getColor(drawableID));
    }

    public static void showMessage(Context cxt, String messageToShow)
    {
        Toast.makeText(cxt, messageToShow, Toast.LENGTH_SHORT).show();
    }

    /**
     * Spaces become underscores in both strings, and the event name is also used as the parameter
     * key, so the logged bundle maps the event name to the function.
     */
    public static void shareAnalytics(Context cxt, String eventName, String eventFunction)
    {
        if(mFirebaseAnalytics == null)
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(cxt);

        eventName = eventName.replace(" ", "_");
        eventFunction = eventFunction.replace(" ", "_");

        Bundle bundle = new Bundle();
        // The screen name is the simple class name of the given context, so passing an Activity
        // records which screen sent the event.
        bundle.putString("screenname", cxt.getClass().getSimpleName());
        bundle.putString(eventName, eventFunction);
        mFirebaseAnalytics.logEvent(eventName, bundle);

    }

    public static void showOtherApps(Context cxt)
    {
        String URL = cxt.getResources().getString(R.string.symetra);
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(URL));
        cxt.startActivity(browserIntent);
    }

    public static String getAppPlaystorePath(Context cxt)
    {
        // The result starts with a space, and shareThisApp adds another space before it.
        String link = " " + cxt.getResources().getString(R.string.appSharingPath) + cxt.getPackageName();
        log("Path: " + link);
        return link;
    }

    public static void shareThisApp(Context cxt)
    {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, cxt.getResources().getString(R.string.app_name) + ": ");
        sendIntent.putExtra(Intent.EXTRA_TEXT, cxt.getString(R.string.sharingText) + " " + getAppPlaystorePath(cxt));

        cxt.startActivity(Intent.createChooser(sendIntent, cxt.getString(R.string.shareVia)));
    }

    /**
     * Divides the display width into margin + 1 parts and adds 50 pixels; on a 1080-pixel-wide
     * display with margin 2 this gives 360 + 50 = 410.
     */
    public static int getButtonWidth(Display display, int margin)
    {
        Point point = new Point();
        display.getSize(point);
        return point.x / (margin + 1) + 50;
    }

    /**
     * The dialog is not cancelable and is returned unshown; the No button dismisses it, and the
     * Yes button gets no listener here, so callers attach their own.
     */
    public static Dialog createMessageDialog(Context cxt, String message, boolean messageOnly)
    {
        Dialog dialog = new Dialog(cxt);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_dialog);

        TextView title = dialog.findViewById(R.id.textMessage);
        title.setText(message);

        dialog.getWindow().setLayout(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);

        int width = getButtonWidth(dialog.getWindow().getWindowManager().getDefaultDisplay(), _MARGIN);
        // With messageOnly the Yes button is hidden and only the No button is left.
        if (messageOnly)
            dialog.findViewById(R.id.btYes).setVisibility(View.GONE);
        else {
            Button button = dialog.findViewById(R.id.btYes);
            button.setWidth(width);
            updateBGColor(button, R.color.colorDialogYes);
        }

        Button button = dialog.findViewById(R.id.btNo);
        button.setWidth(width);
        updateBGColor(button, R.color.colorDialogNo);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setCancelable(false);
        return dialog;
    }

    public static void showDialog(Context cxt, String message)
    {
        // showDialog replaces the No listener set by createMessageDialog, relabels the button OK
        // and shows the dialog.
        final Dialog dialog = createMessageDialog(cxt, message, true);
        Button button = dialog.findViewById(R.id.btNo);
        button.setText(cxt.getString(R.string.ok));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    public static void setRepeatAlarm(Context cxt)
    {
        // Set the alarm here.
        Calendar updateTime = Calendar.getInstance();
        updateTime.setTimeInMillis(System.currentTimeMillis());
        // Only the hour is changed, so the start keeps today's date and the current minute and
        // second.
        updateTime.set(Calendar.HOUR_OF_DAY, 6);

        Intent reminderIntent = new Intent(cxt, NotificationReceiver.class);
        // Null while no alarm holds this intent, so the alarm below is set only once.
        PendingIntent recurringReminder = PendingIntent.getBroadcast(cxt,
                0, reminderIntent, PendingIntent.FLAG_NO_CREATE);

        // On API levels above 23 a JobScheduler job replaces the alarm; it runs every half day,
        // requires a network connection and persists across reboots.
        if(Build.VERSION.SDK_INT> 23)
        {
            JobScheduler jobScheduler = (JobScheduler)cxt.getSystemService(Context.JOB_SCHEDULER_SERVICE);
            ComponentName jobService = new ComponentName(cxt, NotificationService.class.getName());
            int jobID = 1100;
            // A job is scheduled only when none with this ID is pending, so repeated calls do not
            // reset its period.
            if(jobScheduler.getPendingJob(jobID) == null) {
                JobInfo jobInfo = new JobInfo.Builder(jobID, jobService)
                        .setPeriodic(AlarmManager.INTERVAL_HALF_DAY)
                        .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                        .setPersisted(true)
                        .build();
                jobScheduler.schedule(jobInfo);
            }
        }
        else
        {
            if (recurringReminder == null) {
                // Request code 0 and the same intent match the FLAG_NO_CREATE lookup above, which
                // is what lets that lookup detect this alarm.
                PendingIntent scheduledIntent = PendingIntent.getBroadcast(cxt, 0, reminderIntent, 0);
                AlarmManager alarms = (AlarmManager) cxt.getSystemService(Context.ALARM_SERVICE);

                // Schedule the alarm!
                alarms.setInexactRepeating(AlarmManager.RTC_WAKEUP, updateTime.getTimeInMillis(), AlarmManager.INTERVAL_HALF_DAY, scheduledIntent);
            }
        }
    }

    /**
     * A 3 board uses boardSize - 1 and larger boards use boardSize - 2, then one is subtracted
     * from the product: 3 gives 3*2-1 = 5, 4 gives 4*2-1 = 7, and 5 gives 5*3-1 = 14.
     */
    public static int getCountTilesLimitForGame(int boardSize)
    {
        int value = boardSize - 1;
        if(boardSize != 3)
            value = boardSize - 2;
        int limit = boardSize * value - 1;
        return limit;
    }

    /**
     * Sizes below 5 start with 2 tiles and sizes 5 to 7 start with 3. Size 8 gives 8-5 = 3, and
     * sizes 9 and above fall through to 2.
     */
    public static int getInitialCountTilesForGame(int boardSize)
    {
        if(boardSize < 5)
            return 2;
        if(boardSize < 8)
            return 3;
        if(boardSize < 9)
            return boardSize - 5;
        return 2;
    }
}
