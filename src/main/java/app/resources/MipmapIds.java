/*
 * Holds twenty-one mipmap reference ids as public static int fields with fixed literal values and
 * no methods. The class is abstract, so callers read these fields through the class name rather
 * than through an instance.
 */
package app.resources;

/**
 * <b>class</b> containing <b>reference Ids</b> related to <b>Mipmaps</b>.
 * */
public abstract class MipmapIds {
    /**
     * The literals rise strictly from mipmapLowerA at 2131230851 to mipmapLowerU at 2131231013, so
     * no two fields here share a value.
     */
    public static int mipmapLowerA = 2131230851;
    public static int mipmapLowerB = 2131230885;
    public static int mipmapLowerC = 2131230886;
    public static int mipmapLowerD = 2131230896;
    public static int mipmapLowerE = 2131230897;
    public static int mipmapLowerF = 2131230898;
    public static int mipmapLowerG = 2131230914;
    public static int mipmapLowerH = 2131230919;
    public static int mipmapLowerI = 2131230920;
    public static int mipmapLowerJ = 2131230921;
    public static int mipmapLowerK = 2131230924;
    public static int mipmapLowerL = 2131230943;
    public static int mipmapLowerM = 2131230968;
    public static int mipmapLowerN = 2131230973;
    public static int mipmapLowerO = 2131230974;
    public static int mipmapLowerP = 2131230975;
    public static int mipmapLowerQ = 2131230976;
    public static int mipmapLowerR = 2131230992;
    public static int mipmapLowerS = 2131231001;
    public static int mipmapLowerT = 2131231012;
    public static int mipmapLowerU = 2131231013;
}
