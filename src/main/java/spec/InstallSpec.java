package spec;

import android.net.Uri;

import java.util.List;
import java.util.Set;

import resolution.SourceType;

/** What one install writes: the source, the APK entries to take from it and the builder's switches. */
public class InstallSpec {
    private final SourceType sourceType;
    private final List<Uri> uris;
    private final Set<String> entryFilter;
    private final boolean excludeFiltered;
    private final boolean extractionEnabled;
    private final boolean signatureCheckEnabled;
    private final boolean metaReadingEnabled;

    public InstallSpec(SourceType sourceType, List<Uri> uris, Set<String> entryFilter, boolean excludeFiltered,
                       boolean extractionEnabled, boolean signatureCheckEnabled, boolean metaReadingEnabled) {
        this.sourceType = sourceType;
        this.uris = uris;
        this.entryFilter = entryFilter;
        this.excludeFiltered = excludeFiltered;
        this.extractionEnabled = extractionEnabled;
        this.signatureCheckEnabled = signatureCheckEnabled;
        this.metaReadingEnabled = metaReadingEnabled;
    }

    public SourceType getSourceType() {
        return sourceType;
    }

    public List<Uri> getUris() {
        return uris;
    }

    /** Whether the entry of this name is installed: all are without a filter. */
    public boolean accepts(String entryName) {
        return entryFilter == null || entryFilter.contains(entryName) != excludeFiltered;
    }

    public boolean isExtractionEnabled() {
        return extractionEnabled;
    }

    public boolean isSignatureCheckEnabled() {
        return signatureCheckEnabled;
    }

    public boolean isMetaReadingEnabled() {
        return metaReadingEnabled;
    }
}
