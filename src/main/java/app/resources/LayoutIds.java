package app.resources;

/**
 * <b>class</b> containing <b>reference Ids</b> related to <b>Layouts</b>.
 * */
public abstract class LayoutIds{
    /**
     * <b>layout</b>, <b>lowercase a</b>
     * */
    public static int layoutLowerA = 2130903044;
    /** The app details sheet, as an alias of R. */
    public static int chipDetail = com.gartetix.R.layout.chip_detail;
}
