package com.gartetix.installerx;

import android.content.Context;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import resolution.SourceType;
import spec.InstallSpec;

/**
 * Builds the InstallSpec of a zip of split APKs or of APK files. The installer streams the APKs
 * straight from their source; extraction, signature checking and meta reading are switches its
 * callers turn off, and the installer has no other way.
 */
public class InstallerBuilder {
    private SourceType sourceType;
    private List<Uri> uris;
    private Set<String> entryFilter;
    private boolean excludeFiltered;
    private boolean extractionEnabled;
    private boolean signatureCheckEnabled;
    private boolean metaReadingEnabled;

    public InstallerBuilder(Context context) {
    }

    public InstallerBuilder fromZipUri(Uri uri) {
        sourceType = SourceType.ZIP;
        uris = Collections.singletonList(uri);
        return this;
    }

    public InstallerBuilder fromApkUris(List<Uri> apkUris) {
        sourceType = SourceType.APK_FILES;
        uris = new ArrayList<>(apkUris);
        return this;
    }

    public InstallerBuilder setExtractionEnabled(boolean enabled) {
        extractionEnabled = enabled;
        return this;
    }

    public InstallerBuilder setSignatureCheckEnabled(boolean enabled) {
        signatureCheckEnabled = enabled;
        return this;
    }

    public InstallerBuilder setMetaReadingEnabled(boolean enabled) {
        metaReadingEnabled = enabled;
        return this;
    }

    /** Installs only the entries of these names, or with exclude all others. */
    public InstallerBuilder setEntryFilter(Set<String> names, boolean exclude) {
        entryFilter = names;
        excludeFiltered = exclude;
        return this;
    }

    /** Null when no source was given. */
    public InstallSpec build() {
        if (sourceType == null) {
            return null;
        }
        return new InstallSpec(sourceType, uris, entryFilter, excludeFiltered,
                extractionEnabled, signatureCheckEnabled, metaReadingEnabled);
    }
}
