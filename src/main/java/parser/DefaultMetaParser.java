package parser;

import android.net.Uri;

import java.util.List;

import meta.AppMeta;
import resolution.SourceType;
import resolution.UriHost;

/** The last resort when no other parser read the source: its file name as the label. */
public class DefaultMetaParser implements MetaParser {

    @Override
    public AppMeta parse(SourceType type, List<Uri> sources, UriHost host) {
        return new AppMeta(null, host.getDisplayName(sources.get(0)), null, null);
    }
}
