/*
 * Reads the app info of a ZIP source from an APK inside it, streaming the zip rather than
 * extracting it. A first pass parses base.apk as soon as it is met and otherwise remembers the
 * first .apk name. A second pass reopens the zip to reach that entry, because a ZipInputStream
 * cannot go back.
 */
package parser;

import android.content.Context;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import meta.AppMeta;
import resolution.SourceType;
import resolution.UriHost;

/** The app info of a zip of split APKs: that of its base APK (base.apk, else its first APK). */
public class ZipMetaParser implements MetaParser {
    private final Context context;

    public ZipMetaParser(Context context) {
        this.context = context;
    }

    @Override
    public AppMeta parse(SourceType type, List<Uri> sources, UriHost host) throws IOException {
        if (type != SourceType.ZIP) {
            return null;
        }
        String base = null;
        try (ZipInputStream zip = new ZipInputStream(host.openInputStream(sources.get(0)))) {
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                if (entry.getName().equals("base.apk")) {
                    // The zip stream ends at the current entry's end, so parseApk copies only this
                    // entry's bytes.
                    return ApkMetaParser.parseApk(context, zip);
                }
                if (base == null && entry.getName().endsWith(".apk")) {
                    base = entry.getName();
                }
            }
        }
        // With no .apk entry the reader moves on to its next parser.
        if (base == null) {
            return null;
        }
        try (ZipInputStream zip = new ZipInputStream(host.openInputStream(sources.get(0)))) {
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                if (entry.getName().equals(base)) {
                    return ApkMetaParser.parseApk(context, zip);
                }
            }
        }
        return null;
    }
}
