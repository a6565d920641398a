package app.resources;

/**
 * <b>class</b> containing <b>reference Ids</b> related to <b>Colors</b>.
 * */
public abstract class ColorIds {
    /**
     * <b>color</b>, <b>lowercase a</b>.
     * */
    public static int colorLowerA = 2131099675;
    /**
     * <b>color</b>, <b>lowercase b</b>.
     * */
    public static int colorLowerB = 2131099686;
    /**
     * <b>color</b>, <b>lowercase c</b>.
     * */
    public static int colorLowerC = 2131099708;
    /**
     * <b>color</b>, <b>lowercase d</b>.
     * */
    public static int colorLowerD = 2131099709;
    /**
     * <b>color</b>, <b>lowercase e</b>.
     * */
    public static int colorLowerE = 2131099710;
    /**
     * <b>color</b>, <b>lowercase f</b>.
     * */
    public static int colorLowerF = 2131099714;
    /**
     * <b>color</b>, <b>lowercase g</b>.
     * */
    public static int colorLowerG = 2131099717;
    /**
     * <b>color</b>, <b>lowercase h</b>.
     * */
    public static int colorLowerH = 2131099777;
    /**
     * <b>color</b>, <b>lowercase i</b>.
     * */
    public static int colorLowerI = 2131099796;
    /**
     * <b>color</b>, <b>lowercase j</b>.
     * */
    public static int colorLowerJ = 2131099799;
    /**
     * <b>color</b>, <b>lowercase k</b>.
     * */
    public static int colorLowerK = 2131100470;
    /**
     * <b>color</b>, <b>lowercase l</b>.
     * */
    public static int colorLowerL = 2131100472;
    /**
     * <b>color</b>, <b>lowercase m</b>.
     * */
    public static int colorLowerM = 2131100476;
    /**
     * <b>color</b>, <b>lowercase n</b>.
     * */
    public static int colorLowerN = 2131100486;
    /** The sort sheet's colours, as aliases of R. */
    public static int selectedBackground = com.gartetix.R.color.sort_selected_background;
    public static int selectedText = com.gartetix.R.color.sort_selected_text;
    public static int selectedAccent = com.gartetix.R.color.sort_selected_accent;
    public static int unselectedBackground = com.gartetix.R.color.sort_unselected_background;
    public static int unselectedText = com.gartetix.R.color.sort_unselected_text;
    public static int unselectedIcon = com.gartetix.R.color.sort_unselected_icon;
}
