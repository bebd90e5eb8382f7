// Stand-in for Google Play Games (not served here; a game's server is not rebuilt).
package com.google.android.gms.games.leaderboard;

public final class LeaderboardVariant {
  public static final int TIME_SPAN_ALL_TIME = 2;
  public static final int COLLECTION_PUBLIC = 0;

  private LeaderboardVariant() {}
}
