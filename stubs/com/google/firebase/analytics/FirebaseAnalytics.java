// Stand-in for Firebase Analytics (not served here; an analytics service is not rebuilt): each
// event and its parameters are written to the log under the tag FirebaseAnalytics.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public final class FirebaseAnalytics {
  private FirebaseAnalytics() {}

  public static FirebaseAnalytics getInstance(Context context) {
    return new FirebaseAnalytics();
  }

  public void logEvent(String name, Bundle params) {
    Log.i("FirebaseAnalytics", "Logging event: " + name + " " + params);
  }
}
