// Stand-in for Google Play Games (not served here; a game's server is not rebuilt).
package com.google.android.gms.games.leaderboard;

public class LeaderboardScore {
  private final long rawScore;

  public LeaderboardScore(long rawScore) {
    this.rawScore = rawScore;
  }

  public long getRawScore() {
    return rawScore;
  }
}
