// Stand-in for Firebase Storage (no cloud bucket here): a small working replacement that keeps each
// uploaded file in a local folder, <filesDir>/storage-stand-in/<path>.
package com.google.firebase.storage;

import android.app.ActivityThread;
import android.content.Context;

import java.io.File;

public final class FirebaseStorage {
    private final Context context;

    private FirebaseStorage(Context context) { this.context = context; }

    /** The default bucket of the running app (Firebase takes the app's context when the app starts). */
    public static FirebaseStorage getInstance() {
        return new FirebaseStorage(ActivityThread.currentApplication());
    }

    public StorageReference getReference() {
        return new StorageReference(context, new File(context.getFilesDir(), "storage-stand-in"));
    }
}
