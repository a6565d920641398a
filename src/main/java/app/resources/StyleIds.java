package app.resources;

/**
 * <b>class</b> containing <b>reference Ids</b> related to <b>Styles</b>.
 * */
public abstract class StyleIds {
    /**
     * <b>style</b> <b>lowercase a</b>.
     * */
    public static int styleLowerA = 2131755008;

}
