// Stand-in for Google Play Games (not served here; a game's server is not rebuilt).
package com.google.android.gms.games;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

public final class Games {
  private Games() {}

  public static LeaderboardsClient getLeaderboardsClient(Context context, GoogleSignInAccount account) {
    return new LeaderboardsClient(context, account);
  }
}
