// Stand-in for Google Play Games (not served here; a game's server is not rebuilt).
package com.google.android.gms.games;

public class AnnotatedData<T> {
  private final T data;

  AnnotatedData(T data) {
    this.data = data;
  }

  public T get() {
    return data;
  }
}
