package app.resources;

/**
 * <b>class</b> containing <b>reference Ids</b> related to <b>Drawables</b>.
 * */
public abstract class DrawableIds {
    /**
     * <b>drawable</b>, <b>lowercase a</b>.
     * */
    public static int drawableLowerA = 2130837504;
    /**
     * <b>drawable</b>, <b>lowercase b</b>.
     * */
    public static int drawableLowerB = 2130837505;
    /**
     * <b>drawable</b>, <b>lowercase c</b>.
     * */
    public static int drawableLowerC = 2130837506;
    /**
     * <b>drawable</b>, <b>lowercase d</b>.
     * */
    public static int drawableLowerD = 2130837507;
}
