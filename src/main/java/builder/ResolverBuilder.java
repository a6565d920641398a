package builder;

import android.content.Context;

import meta.AppMetaReader;
import parser.MetaParser;

/** What a UriResolver works with: the app-info reader with its parsers. */
public class ResolverBuilder {
    private final AppMetaReader metaReader;

    public ResolverBuilder(Context context, AppMetaReader metaReader) {
        this.metaReader = metaReader;
    }

    public ResolverBuilder addParser(MetaParser parser) {
        metaReader.addParser(parser);
        return this;
    }

    public AppMetaReader getMetaReader() {
        return metaReader;
    }
}
