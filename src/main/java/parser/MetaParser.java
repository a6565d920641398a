package parser;

import android.net.Uri;

import java.io.IOException;
import java.util.List;

import meta.AppMeta;
import resolution.SourceType;
import resolution.UriHost;

/** Reads the app info of a source; null when it cannot read this kind of source. */
public interface MetaParser {
    AppMeta parse(SourceType type, List<Uri> sources, UriHost host) throws IOException;
}
