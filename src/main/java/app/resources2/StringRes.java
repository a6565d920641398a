package app.resources2;

public abstract class StringRes {

    /**
     * Mutable static, so any reassignment changes the value every later reader sees.
     */
    public static int stringResId = 2132018359;
    /** The app types the app details sheet shows, as aliases of R. */
    public static int typeSystemApp = com.gartetix.R.string.apps_type_system;
    public static int typeUserApp = com.gartetix.R.string.apps_type_user;
}
