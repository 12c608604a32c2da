/* Stand-in for Firebase Storage's FirebaseStorage (not served by the registry): files are kept
 * in a local folder, one file an object, <java.io.tmpdir>/firebase-storage/<encoded path>, since
 * object names are flat and one name may begin with another. */
package com.google.firebase.storage;

import android.net.Uri;

import java.io.File;

public class FirebaseStorage {

    private static final FirebaseStorage INSTANCE = new FirebaseStorage();

    private FirebaseStorage() {
    }

    /**
     * Unlike Firebase, this needs no initialized FirebaseApp.
     */
    public static FirebaseStorage getInstance() {
        return INSTANCE;
    }

    public StorageReference getReference() {
        return new StorageReference("");
    }

    /** Maps a download URL (the file: URI of a stored file) back to its reference. */
    public StorageReference getReferenceFromUrl(String url) {
        Uri uri = Uri.parse(url);
        String base = folder().getAbsolutePath() + "/";
        if (!"file".equals(uri.getScheme()) || uri.getPath() == null || !uri.getPath().startsWith(base)) {
            throw new IllegalArgumentException("The storage Uri could not be parsed.");
        }
        return getReference().child(Uri.decode(uri.getPath().substring(base.length())));
    }

    static File folder() {
        return new File(System.getProperty("java.io.tmpdir"), "firebase-storage");
    }
}
