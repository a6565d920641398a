/*
 * Holds the outcome of resolving one source: its type, URIs and source info, plus the error when
 * it did not resolve. In UriResolver, a URI that failed outright gets a null type and null info.
 */
package resolution;

import android.net.Uri;

import java.util.List;

import source.SourceInfo;

/** One installable source found among the given URIs, or the error that kept it from resolving. */
public class ResolvedSource {
    private final SourceType sourceType;
    private final List<Uri> sources;
    private final SourceInfo sourceInfo;
    private final ResolutionError error;

    public ResolvedSource(SourceType sourceType, List<Uri> sources, SourceInfo sourceInfo, ResolutionError error) {
        this.sourceType = sourceType;
        this.sources = sources;
        this.sourceInfo = sourceInfo;
        this.error = error;
    }

    /**
     * An ignorable error also makes this false, although its source can still be installed.
     */
    public boolean isSuccessful() {
        return error == null;
    }

    public SourceType getSourceType() {
        return sourceType;
    }

    public List<Uri> getSources() {
        return sources;
    }

    public SourceInfo getSourceInfo() {
        return sourceInfo;
    }

    public ResolutionError getError() {
        return error;
    }
}
