/* Stand-in for Firebase Realtime Database's DatabaseError (not served by the registry). The
 * in-memory database gives one where its rules deny a read or a write. */
package com.google.firebase.database;

public class DatabaseError {

    private final String message;

    DatabaseError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
