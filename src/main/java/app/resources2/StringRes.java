package app.resources2;

public abstract class StringRes {

    /**
     * Mutable static, so any reassignment changes the value every later reader sees.
     */
    public static int stringResId = 2132018359;
}
