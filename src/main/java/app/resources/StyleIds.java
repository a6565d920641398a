package app.resources;

/**
 * <b>class</b> containing <b>reference Ids</b> related to <b>Styles</b>.
 * */
public abstract class StyleIds {
    /**
     * <b>style</b> <b>lowercase a</b>.
     * */
    public static int styleLowerA = 2131755008;

    /** The apps screen's bottom-sheet theme, as an alias of R. */
    public static int bottomSheetTheme = com.gartetix.R.style.BottomSheetTheme;
}
