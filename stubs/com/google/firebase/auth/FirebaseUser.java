// Stand-in for Firebase Auth's FirebaseUser: the local user the stand-in signs in.
package com.google.firebase.auth;

public class FirebaseUser {
    private final String email;

    FirebaseUser(String email) { this.email = email; }

    public String getEmail() { return email; }
}
