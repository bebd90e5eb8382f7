// Stand-in for Google Play services sign-in (not served here; a sign-in service is not rebuilt).
package com.google.android.gms.auth.api.signin;

public class GoogleSignInOptions {
  public static final GoogleSignInOptions DEFAULT_GAMES_SIGN_IN = new GoogleSignInOptions();

  private GoogleSignInOptions() {}
}
