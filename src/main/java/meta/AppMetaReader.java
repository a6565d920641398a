package meta;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import parser.MetaParser;
import resolution.SourceType;
import resolution.UriHost;

/** Reads the app info of a source through its parsers, in the order they were added. */
public class AppMetaReader {
    private final List<MetaParser> parsers = new ArrayList<>();

    /** The parsers do the reading, each with what it needs; the reader itself needs no context. */
    public AppMetaReader(Context context) {
    }

    public void addParser(MetaParser parser) {
        parsers.add(parser);
    }

    /** The first app info a parser gives; null when none gives one. */
    public AppMeta read(SourceType type, List<Uri> sources, UriHost host) {
        for (MetaParser parser : parsers) {
            try {
                AppMeta meta = parser.parse(type, sources, host);
                if (meta != null) {
                    return meta;
                }
            } catch (Exception e) {
                // an unreadable source for this parser: the next one may read it
                Log.w("AppMetaReader", parser.getClass().getSimpleName() + ": " + e);
            }
        }
        return null;
    }
}
