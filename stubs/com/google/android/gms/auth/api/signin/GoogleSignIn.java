// Stand-in for Google Play services sign-in (not served here; a sign-in service is not rebuilt):
// the account last signed in is kept in the app's own preferences until signOut().
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.SharedPreferences;

public final class GoogleSignIn {
  /** The extra of the sign-in screen's result Intent that names the account signed in. */
  public static final String EXTRA_ACCOUNT = "googleSignInAccount";

  private static Context appContext;

  private GoogleSignIn() {}

  public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
    appContext = context.getApplicationContext();
    return new GoogleSignInClient();
  }

  static SharedPreferences store() {
    return appContext.getSharedPreferences("gms_signin_standin", Context.MODE_PRIVATE);
  }
}
