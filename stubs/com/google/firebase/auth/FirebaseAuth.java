/*
 * Stand-in for the sign-in service (not rebuilt here): the one local account is always the
 * signed-in user.
 */
package com.google.firebase.auth;

public class FirebaseAuth {

    private static final FirebaseAuth INSTANCE = new FirebaseAuth();
    private final FirebaseUser localUser = new FirebaseUser("local-rider", "Rider", "rider@localhost");

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public FirebaseUser getCurrentUser() {
        return localUser;
    }
}
