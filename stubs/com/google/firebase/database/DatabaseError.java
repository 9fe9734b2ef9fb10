/*
 * Stand-in for the Firebase Realtime Database client (not served by a registry): see
 * FirebaseDatabase. The in-memory store never cancels a read, so nothing creates one.
 */
package com.google.firebase.database;

public class DatabaseError {

    private final String message;

    public DatabaseError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
