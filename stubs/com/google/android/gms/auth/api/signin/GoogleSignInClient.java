// Stand-in for Google Play services sign-in (not served here; a sign-in service is not rebuilt):
// silent sign-in succeeds with the account last signed in and fails when there is none; the
// sign-in screen itself is not rebuilt, only the Intent that starts it.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {
  public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";

  GoogleSignInClient() {}

  public Task<GoogleSignInAccount> silentSignIn() {
    String account = GoogleSignIn.store().getString(GoogleSignIn.EXTRA_ACCOUNT, null);
    if (account == null)
      return Tasks.forException(new IllegalStateException("Sign in required"));
    return Tasks.forResult(new GoogleSignInAccount(account));
  }

  public Intent getSignInIntent() {
    return new Intent(ACTION_SIGN_IN);
  }

  public Task<Void> signOut() {
    GoogleSignIn.store().edit().remove(GoogleSignIn.EXTRA_ACCOUNT).apply();
    return Tasks.forResult(null);
  }
}
