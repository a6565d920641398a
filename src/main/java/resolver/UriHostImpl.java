/*
 * Reads URIs through the application's content resolver. Content URIs take their name from the
 * provider's DISPLAY_NAME column, falling back to the last path segment, and every URI is streamed
 * through openInputStream.
 */
package resolver;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import resolution.UriHost;

/** Reads content:// and file:// URIs through the content resolver. */
public class UriHostImpl implements UriHost {
    private final ContentResolver resolver;

    public UriHostImpl(Context context) {
        // Taking the application context's resolver keeps no activity referenced by this host.
        this.resolver = context.getApplicationContext().getContentResolver();
    }

    @Override
    public String getDisplayName(Uri uri) {
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            try (Cursor cursor = resolver.query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
                if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) {
                    return cursor.getString(0);
                }
            } catch (RuntimeException ignored) {
                // a provider without the column: the last path segment names it
            }
        }
        return uri.getLastPathSegment();
    }

    @Override
    public InputStream openInputStream(Uri uri) throws IOException {
        InputStream in = resolver.openInputStream(uri);
        // The resolver may return null instead of throwing; this turns that case into an
        // IOException as well.
        if (in == null) {
            throw new FileNotFoundException(uri.toString());
        }
        return in;
    }
}
