/*
 * Connects an Activity to Google Play Games and uses the signed-in account for leaderboards.
 * Sign-in is tried silently first and falls back to the interactive sign-in screen. The stored
 * account is the shared state: each leaderboard method checks it and, when it is null, only starts
 * sign-in and does nothing else, so that call must be repeated later. loadScores reports its
 * results asynchronously into two fields that callers read through the getters. The context is
 * cast to Activity for listeners and intents, so it must be one.
 */
package com.symetra.memorytiles.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.games.AnnotatedData;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardVariant;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.symetra.memorytiles.R;

public class GameBoards {

    /**
     * Request code sent with the interactive sign-in intent. The receiving activity matches on it
     * in its activity result, and from there the account can only be stored here through
     * setGoogleSignInAccount.
     */
    public static int RC_SIGN_IN = 100;

    private Context context;
    private GoogleSignInClient signInClient;

    private boolean isFirstTime = false;

    /**
     * Cached all-time raw scores for the current player. They stay 0 until a load in loadScores
     * succeeds for that board.
     */
    private long leaderBoardOverAllScore;
    private long leaderboardLevel;
    /**
     * Null means not signed in. It is set by a successful silent sign-in, by the setter, and
     * cleared by signOut.
     */
    private GoogleSignInAccount googleSignInAccount;

    public GoogleSignInAccount getGoogleSignInAccount() {
        return googleSignInAccount;
    }

    public void setGoogleSignInAccount(GoogleSignInAccount googleSignInAccount) {
        this.googleSignInAccount = googleSignInAccount;
    }

    public long getLeaderBoardOverAllScore() {
        return leaderBoardOverAllScore;
    }

    public void setLeaderBoardOverAllScore(long leaderBoardOverAllScore) {
        this.leaderBoardOverAllScore = leaderBoardOverAllScore;
    }

    public long getLeaderboardLevel() {
        return leaderboardLevel;
    }

    public void setLeaderboardLevel(long leaderboardLevel) {
        this.leaderboardLevel = leaderboardLevel;
    }

    /**
     * Must be an Activity, because sign-in and leaderboard calls cast it to Activity.
     */
    public GameBoards(Context context) {
        this.context = context;
    }

    /**
     * signInClient is created only in signInToGoogle, so before that runs only the stored account
     * is cleared.
     */
    public void signOut() {
        if (signInClient != null)
            signInClient.signOut();
        googleSignInAccount = null;
    }

    public void signInToGoogle() {
        // An account is already held, so a second sign-in attempt is skipped.
        if (googleSignInAccount != null)
            return;

        // Kept in a field so signOut can sign this same client out.
        signInClient = GoogleSignIn.getClient(context,
                GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN);
        // Passing the Activity scopes the completion listener to that activity's lifecycle.
        signInClient.silentSignIn().addOnCompleteListener((Activity) context,
                new OnCompleteListener<GoogleSignInAccount>() {
                    @Override
                    public void onComplete(Task<GoogleSignInAccount> task) {
                        if (task.isSuccessful()) {
                            // The signed in account is stored in the task's result.
                            Util.showMessage(context, "Games Connected.");
                            googleSignInAccount = task.getResult();
                        } else {
                            // Player will need to sign in explicitly via the UI
                            Intent intent = GoogleSignIn.getClient(context,
                                    GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN).getSignInIntent();
                            ((Activity) context).startActivityForResult(intent, RC_SIGN_IN);
                        }
                    }
                });
    }

    /**
     * Opens the screen listing all leaderboards under request code 1111. Without an account this
     * only begins sign-in, and the caller must call again afterwards.
     */
    public void showLeaderBoards() {
        if (googleSignInAccount != null) {
            Games.getLeaderboardsClient(context, googleSignInAccount)
                    .getAllLeaderboardsIntent().addOnSuccessListener(new OnSuccessListener<Intent>() {
                @Override
                public void onSuccess(Intent intent) {
                    ((Activity) context).startActivityForResult(intent, 1111);
                }
            });
        } else {
            signInToGoogle();
        }
    }

    /**
     * Both loads are asynchronous and independent. Each field keeps its previous value until its
     * success callback runs, and a failed load, or a board with no score yet, leaves it unchanged.
     */
    public void loadScores() {
        context.getSharedPreferences(Util._PREF_NAME, Context.MODE_PRIVATE)
                .getLong(Util._LABEL_OVERALL_SCORE, 0);
        // The string resource holds the overall-score leaderboard ID that Play Games expects.
        String resourceName = context.getString(R.string.leaderboard_overall_score);
        if (googleSignInAccount != null) {
            Games.getLeaderboardsClient(context, googleSignInAccount)
                    .loadCurrentPlayerLeaderboardScore(resourceName
                            , LeaderboardVariant.TIME_SPAN_ALL_TIME
                            , LeaderboardVariant.COLLECTION_PUBLIC)
                    .addOnSuccessListener(new OnSuccessListener<AnnotatedData<LeaderboardScore>>() {
                        @Override
                        public void onSuccess(AnnotatedData<LeaderboardScore> leaderboardScoreAnnotatedData) {
                            // get() is null when the player has no score on this board yet. In
                            // that case the cached value is left as it was.
                            if (leaderboardScoreAnnotatedData.get() != null)
                                leaderBoardOverAllScore = leaderboardScoreAnnotatedData.get().getRawScore();
                        }
                    });

            // Same load repeated for the level leaderboard, with the same time span and
            // collection.
            resourceName = context.getString(R.string.leaderboard_level);
            Games.getLeaderboardsClient(context, googleSignInAccount)
                    .loadCurrentPlayerLeaderboardScore(resourceName
                            , LeaderboardVariant.TIME_SPAN_ALL_TIME
                            , LeaderboardVariant.COLLECTION_PUBLIC)
                    .addOnSuccessListener(new OnSuccessListener<AnnotatedData<LeaderboardScore>>() {
                        @Override
                        public void onSuccess(
                                AnnotatedData<LeaderboardScore> leaderboardScoreAnnotatedData) {
                            if (leaderboardScoreAnnotatedData.get() != null)
                                leaderboardLevel = leaderboardScoreAnnotatedData.get().getRawScore();
                        }
                    });
        } else {
            signInToGoogle();
        }
    }

    /**
     * Level goes to the level board and highScore to the overall board, fire-and-forget with no
     * result listener. When signed out, both values are dropped and only sign-in is started.
     */
    public void submitGameScore(int level, long highScore) {
        if (googleSignInAccount != null) {
            String leaderBoardLevelId = context.getString(R.string.leaderboard_level);
            Games.getLeaderboardsClient(context, googleSignInAccount)
                    .submitScore(leaderBoardLevelId, level);
            String leaderBoardId = context.getString(R.string.leaderboard_overall_score);
            Games.getLeaderboardsClient(context, googleSignInAccount)
                    .submitScore(leaderBoardId, highScore);
        } else {
            signInToGoogle();
        }
    }
}
