// Stand-in for Firebase's FirebaseInstanceId, which no package registry serves. Written from the
// app's callers (getInstance().getToken()); it holds one token that is null until setToken is
// called (by a test, standing in for the registration the real library does).
package com.google.firebase.iid;

public class FirebaseInstanceId {

  private static FirebaseInstanceId instance;

  private volatile String token;

  public static synchronized FirebaseInstanceId getInstance() {
    if (instance == null) {
      instance = new FirebaseInstanceId();
    }
    return instance;
  }

  /** The current token, or null when none has been set. */
  public String getToken() {
    // Unlike the library, asking never starts token generation: this stays null until setToken.
    return token;
  }

  /** Sets (or, with null, clears) the token getToken returns. */
  public void setToken(String token) {
    this.token = token;
  }
}
