package resolver;

import android.content.Context;
import android.net.Uri;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import builder.ResolverBuilder;
import meta.AppMeta;
import meta.AppMetaReader;
import resolution.ResolutionError;
import resolution.ResolvedSource;
import resolution.SourceType;
import resolution.UriHost;
import source.SourceInfo;

/**
 * Sorts the given URIs into installable sources by what they hold: an APK (a zip with an
 * AndroidManifest.xml) joins the one APK_FILES source, a zip of .apk files is a ZIP source of its
 * own, anything else is a source that failed. Each source gets its app info and its APK entries.
 */
public class UriResolver {
    private final AppMetaReader metaReader;

    public UriResolver(Context context, ResolverBuilder builder) {
        this.metaReader = builder.getMetaReader();
    }

    public List<ResolvedSource> resolve(List<Uri> uris, UriHost host) {
        List<ResolvedSource> results = new ArrayList<>();
        List<Uri> apks = new ArrayList<>();
        List<SourceInfo.Entry> apkEntries = new ArrayList<>();
        for (Uri uri : uris) {
            boolean isApk = false;
            List<SourceInfo.Entry> zipEntries = new ArrayList<>();
            try (ZipInputStream zip = new ZipInputStream(host.openInputStream(uri))) {
                for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                    if (entry.getName().equals("AndroidManifest.xml")) {
                        isApk = true;
                    } else if (entry.getName().endsWith(".apk")) {
                        zipEntries.add(new SourceInfo.Entry(entry.getName(), true));
                    }
                }
            } catch (IOException e) {
                results.add(failed(uri, e.toString()));
                continue;
            }
            if (isApk) {
                apks.add(uri);
                apkEntries.add(new SourceInfo.Entry(host.getDisplayName(uri), true));
            } else if (!zipEntries.isEmpty()) {
                results.add(resolved(SourceType.ZIP, Collections.singletonList(uri), zipEntries, host));
            } else {
                results.add(failed(uri, host.getDisplayName(uri) + " is neither an APK nor a zip of APKs"));
            }
        }
        if (!apks.isEmpty()) {
            results.add(resolved(SourceType.APK_FILES, apks, apkEntries, host));
        }
        return results;
    }

    private ResolvedSource resolved(SourceType type, List<Uri> sources, List<SourceInfo.Entry> entries, UriHost host) {
        AppMeta meta = metaReader.read(type, sources, host);
        // without app info the source can still be installed: the error is ignorable
        ResolutionError error = meta == null ? new ResolutionError("no app info could be read", true) : null;
        return new ResolvedSource(type, sources, new SourceInfo(meta, entries), error);
    }

    private static ResolvedSource failed(Uri uri, String message) {
        return new ResolvedSource(null, Collections.singletonList(uri), null, new ResolutionError(message, false));
    }
}
