// Stand-in for Google Play services sign-in (not served here; a sign-in service is not rebuilt):
// a signed-in account, known by its name.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
  private final String id;

  GoogleSignInAccount(String id) {
    this.id = id;
  }

  public String getId() {
    return id;
  }
}
