// Stand-in for Google Play services sign-in (not served here; a sign-in service is not rebuilt):
// reads the sign-in screen's result. The screen is not rebuilt: a result Intent that carries a
// non-empty string extra GoogleSignIn.EXTRA_ACCOUNT (the account's name) is a success, and that
// account is kept as the one last signed in.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

public class GoogleSignInApi {
  public GoogleSignInResult getSignInResultFromIntent(Intent data) {
    String account = data == null ? null : data.getStringExtra(GoogleSignIn.EXTRA_ACCOUNT);
    if (account == null || account.isEmpty())
      return new GoogleSignInResult(null);
    GoogleSignIn.store().edit().putString(GoogleSignIn.EXTRA_ACCOUNT, account).apply();
    return new GoogleSignInResult(new GoogleSignInAccount(account));
  }
}
