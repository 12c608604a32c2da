/* Stand-in for Firebase Authentication's FirebaseAuth (not served by the registry): email and
 * password accounts kept in memory, no network; tasks complete on the main thread. */
package com.google.firebase.auth;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class FirebaseAuth {

    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    /** Each account's uid and password, by email. */
    private final Map<String, String[]> accounts = new HashMap<>();
    private FirebaseUser currentUser;

    private FirebaseAuth() {
    }

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        String[] account = accounts.get(email);
        if (account == null) {
            return finish(null, "There is no user record corresponding to this identifier. The user may have been deleted.");
        }
        if (!account[1].equals(password)) {
            return finish(null, "The password is invalid or the user does not have a password.");
        }
        return finish(new FirebaseUser(account[0]), null);
    }

    /** Creates the account and signs it in. */
    public Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        if (accounts.containsKey(email)) {
            return finish(null, "The email address is already in use by another account.");
        }
        if (password.length() < 6) {
            return finish(null, "The given password is invalid. [ Password should be at least 6 characters ]");
        }
        String uid = UUID.randomUUID().toString().replace("-", "").substring(0, 28);
        accounts.put(email, new String[]{uid, password});
        return finish(new FirebaseUser(uid), null);
    }

    public void signOut() {
        currentUser = null;
    }

    /** On the main thread: signs the user in and succeeds, or fails with the message. */
    private Task<AuthResult> finish(FirebaseUser user, String error) {
        TaskCompletionSource<AuthResult> source = new TaskCompletionSource<>();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (user == null) {
                // A plain Exception carries the message here, where the real SDK fails with
                // FirebaseAuthException subclasses.
                source.setException(new Exception(error));
            } else {
                currentUser = user;
                source.setResult(() -> user);
            }
        });
        return source.getTask();
    }
}
