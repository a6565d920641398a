// Stand-in for the Google Drive API (its client library is served, but the Drive servers it uploads
// to are not reachable here): a small working replacement that keeps the uploaded files in a local
// folder, <filesDir>/drive-stand-in/<folder>/<file name>. Like Drive it refuses an upload that would
// pass the storage quota (a setting: QUOTA_BYTES in the preferences PREFS, 15 GB by default) and one
// made as an account that is no longer signed in.
package drive;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public final class LocalDrive {
    public static final String PREFS = "drive-stand-in";
    public static final String QUOTA_BYTES = "quota_bytes";

    private final Context context;
    private final String accountEmail;
    private final File root;

    /** Drive as the given account, as a Drive service built with that account's credential. */
    public LocalDrive(Context context, String accountEmail) {
        this.context = context;
        this.accountEmail = accountEmail;
        this.root = new File(context.getFilesDir(), "drive-stand-in");
    }

    /** Copies the file into the folder; mimeType is what Drive would record (the copy keeps none). */
    public File upload(String folder, File file, String mimeType) throws IOException {
        GoogleSignInAccount signedIn = GoogleSignIn.getLastSignedInAccount(context);
        if (signedIn == null || !accountEmail.equals(signedIn.getEmail())) {
            throw new AuthRequiredException("No grant for " + accountEmail);
        }
        long quota = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getLong(QUOTA_BYTES, 15L << 30);
        if (used(root) + file.length() > quota) throw new StorageFullException("The user's Drive storage quota has been exceeded.");
        File target = new File(new File(root, folder), file.getName());
        target.getParentFile().mkdirs();
        Files.copy(file.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        return target;
    }

    private static long used(File f) {
        File[] children = f.listFiles();
        if (children == null) return f.length();
        long sum = 0;
        for (File c : children) sum += used(c);
        return sum;
    }

    /** Drive's storageQuotaExceeded. */
    public static final class StorageFullException extends IOException {
        StorageFullException(String message) {
            super(message);
        }
    }

    /** Drive's answer to a credential that needs a new sign-in. */
    public static final class AuthRequiredException extends IOException {
        AuthRequiredException(String message) {
            super(message);
        }
    }
}
