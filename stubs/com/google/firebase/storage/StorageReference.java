/* Stand-in for Firebase Storage's StorageReference (not served by the registry): a path whose
 * object is one file in the local storage folder; tasks complete on the main thread. */
package com.google.firebase.storage;

import android.app.ActivityThread;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class StorageReference {

    /** Segments joined by '/', empty at the root. */
    private final String path;

    StorageReference(String path) {
        this.path = path;
    }

    public StorageReference child(String pathString) {
        StringBuilder childPath = new StringBuilder(path);
        for (String segment : pathString.split("/")) {
            if (!segment.isEmpty()) {
                childPath.append(childPath.length() == 0 ? "" : "/").append(segment);
            }
        }
        return new StorageReference(childPath.toString());
    }

    /** Copies the content of a file: or content: URI to this reference's file. */
    public UploadTask putFile(Uri uri) {
        UploadTask task = new UploadTask();
        File file = file();
        // The copy is done on the calling thread before putFile returns. Firebase uploads in the
        // background.
        try (InputStream in = "file".equals(uri.getScheme()) ? new FileInputStream(uri.getPath())
                : ActivityThread.currentApplication().getContentResolver().openInputStream(uri)) {
            file.getParentFile().mkdirs();
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
            complete(task.source, new UploadTask.TaskSnapshot(), null);
        } catch (IOException e) {
            complete(task.source, null, e);
        }
        return task;
    }

    /** The file: URI of the stored file; fails when there is none. */
    public Task<Uri> getDownloadUrl() {
        TaskCompletionSource<Uri> source = new TaskCompletionSource<>();
        File file = file();
        complete(source, Uri.fromFile(file), file.isFile() ? null : notFound());
        return source.getTask();
    }

    /** Removes the stored file; fails when there is none. */
    public Task<Void> delete() {
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        complete(source, null, file().isFile() && file().delete() ? null : notFound());
        return source.getTask();
    }

    private File file() {
        return new File(FirebaseStorage.folder(), Uri.encode(path));
    }

    /**
     * Firebase fails with a StorageException with code ERROR_OBJECT_NOT_FOUND, not a
     * FileNotFoundException.
     */
    private static Exception notFound() {
        return new FileNotFoundException("Object does not exist at location.");
    }

    /** Sets the result, or the error when there is one, on the main thread. */
    private static <T> void complete(TaskCompletionSource<T> source, T result, Exception error) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (error == null) {
                source.setResult(result);
            } else {
                source.setException(error);
            }
        });
    }
}
