package parser;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import meta.AppMeta;
import resolution.SourceType;
import resolution.UriHost;

/** The app info of APK files: the first of them that the package manager can read. */
public class ApkMetaParser implements MetaParser {
    private final Context context;

    public ApkMetaParser(Context context) {
        this.context = context;
    }

    @Override
    public AppMeta parse(SourceType type, List<Uri> sources, UriHost host) throws IOException {
        if (type != SourceType.APK_FILES) {
            return null;
        }
        for (Uri uri : sources) {
            try (InputStream in = host.openInputStream(uri)) {
                AppMeta meta = parseApk(context, in);
                if (meta != null) {
                    return meta;
                }
            }
        }
        return null;
    }

    /**
     * Reads label, icon and description of the APK the stream holds. The package manager reads
     * archives only by path, so the APK is copied to a file of the cache first.
     */
    static AppMeta parseApk(Context context, InputStream in) throws IOException {
        File copy = File.createTempFile("meta", ".apk", context.getCacheDir());
        try {
            try (OutputStream out = new FileOutputStream(copy)) {
                byte[] buffer = new byte[65536];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            }
            PackageManager pm = context.getPackageManager();
            PackageInfo info = pm.getPackageArchiveInfo(copy.getPath(), 0);
            if (info == null || info.applicationInfo == null) {
                return null;
            }
            ApplicationInfo app = info.applicationInfo;
            // the resources of the archive are found through these paths
            app.sourceDir = copy.getPath();
            app.publicSourceDir = copy.getPath();
            CharSequence label = app.loadLabel(pm);
            CharSequence description = app.loadDescription(pm);
            return new AppMeta(info.packageName, label == null ? null : label.toString(), app.loadIcon(pm),
                    description == null ? null : description.toString());
        } finally {
            copy.delete();
        }
    }
}
