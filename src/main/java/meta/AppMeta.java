package meta;

/** What the installer screen shows of a package: icon (a Drawable or null), label, package name, description. */
public class AppMeta {
    private final String packageName;
    private final String appName;
    private final Object icon;
    private final String description;

    public AppMeta(String packageName, String appName, Object icon, String description) {
        this.packageName = packageName;
        this.appName = appName;
        this.icon = icon;
        this.description = description;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getAppName() {
        return appName;
    }

    public Object getIcon() {
        return icon;
    }

    public String getDescription() {
        return description;
    }
}
