package app.resources;

/**
 * <b>class</b> containing <b>reference Ids</b> related to <b>Strings</b>.
 * */
public abstract class StringIds {

    /**
     * <b>String</b> <b>lowercase a</b>.
     * */
    public static int stringLowerA = 2131689472;
    /**
     * <b>String</b> <b>lowercase b</b>.
     * */
    public static int stringLowerB = 2131689473;
    /**
     * <b>String</b> <b>lowercase c</b>.
     * */
    public static int stringLowerC = 2131689474;
    /**
     * <b>String</b> <b>lowercase d</b>.
     * */
    public static int stringLowerD = 2131689476;
    /**
     * <b>String</b> <b>lowercase e</b>.
     * */
    public static int stringLowerE = 2131689477;
    /**
     * <b>String</b> <b>lowercase f</b>.
     * */
    public static int stringLowerF = 2131689478;
    /**
     * <b>String</b> <b>lowercase g</b>.
     * */
    public static int stringLowerG = 2131689479;


}
