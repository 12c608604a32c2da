/* Stand-in for Firebase Realtime Database's DatabaseError (not served by the registry). The
 * in-memory database never cancels a listener, so nothing creates one yet. */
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
