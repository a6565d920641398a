package resolution;

import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

/** Reads what a content:// or file:// URI holds. */
public interface UriHost {
    /** The file name the URI stands for. */
    String getDisplayName(Uri uri);

    InputStream openInputStream(Uri uri) throws IOException;
}
