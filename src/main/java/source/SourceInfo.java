package source;

import java.util.List;

import meta.AppMeta;

/** The app a source installs and the APKs it holds. */
public class SourceInfo {
    private final AppMeta appMeta;
    private final List<Entry> entries;

    public SourceInfo(AppMeta appMeta, List<Entry> entries) {
        this.appMeta = appMeta;
        this.entries = entries;
    }

    public AppMeta getAppMeta() {
        return appMeta;
    }

    public List<Entry> getEntries() {
        return entries;
    }

    /** One APK of the source: its file name (in the zip, or of the URI) and whether it is to be installed. */
    public static class Entry {
        private final String name;
        private final boolean selected;

        public Entry(String name, boolean selected) {
            this.name = name;
            this.selected = selected;
        }

        public String getName() {
            return name;
        }

        public boolean isSelected() {
            return selected;
        }
    }
}
