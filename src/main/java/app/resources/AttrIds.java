package app.resources;

/**
 * <b>class</b> containing <b>reference Ids</b> related to <b>Attributes</b>.
 * */
public abstract class AttrIds{
    /**
     * attribute <b>lowercase a</b>.
     * */
    public static int attrLowerA = 2130772012;
    /**
     * attribute <b>lowercase b</b>.
     * */
    public static int attrLowerB = 2130772013;
    /**
     * attribute <b>lowercase c</b>.
     * */
    public static int attrLowerC = 2130772014;
    /**
     * attribute <b>lowercase d</b>.
     * */
    public static int attrLowerD = 2130772015;

}
