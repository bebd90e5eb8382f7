// Stand-in for Google Play Games leaderboards (not served here; a game's server is not rebuilt):
// keeps the player's best score per leaderboard id in the app's own preferences. The
// leaderboards screen is not rebuilt, only the Intent that starts it.
package com.google.android.gms.games;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class LeaderboardsClient {
  public static final String ACTION_SHOW_LEADERBOARDS = "com.google.android.gms.games.SHOW_LEADERBOARDS";

  private final SharedPreferences scores;
  private final String player;

  LeaderboardsClient(Context context, GoogleSignInAccount account) {
    scores = context.getSharedPreferences("gms_games_standin", Context.MODE_PRIVATE);
    player = account.getId();
  }

  public void submitScore(String leaderboardId, long score) {
    String key = player + "/" + leaderboardId;
    if (!scores.contains(key) || scores.getLong(key, 0) < score)
      scores.edit().putLong(key, score).apply();
  }

  public Task<AnnotatedData<LeaderboardScore>> loadCurrentPlayerLeaderboardScore(
      String leaderboardId, int timeSpan, int collection) {
    String key = player + "/" + leaderboardId;
    if (!scores.contains(key))
      return Tasks.forResult(new AnnotatedData<>(null));
    return Tasks.forResult(new AnnotatedData<>(new LeaderboardScore(scores.getLong(key, 0))));
  }

  public Task<Intent> getAllLeaderboardsIntent() {
    return Tasks.forResult(new Intent(ACTION_SHOW_LEADERBOARDS));
  }
}
