package app.resources;

/**
 * <b>class</b> containing <b>reference Ids</b> related to <b>Dimens</b>.
 * */
public abstract class DimenIds {
    /**
     * <b>dimen</b> <b>lowercase a</b>.
     * */
    public static int dimenLowerA = 2131558428;
    /**
     * <b>dimen</b> <b>lowercase b</b>.
     * */
    public static int dimenLowerB = 2131558429;
    /**
     * <b>dimen</b> <b>lowercase c</b>.
     * */
    public static int dimenLowerC = 2131558430;
    /**
     * <b>dimen</b> <b>lowercase d</b>.
     * */
    public static int dimenLowerD = 2131558431;
    /**
     * <b>dimen</b> <b>lowercase e</b>.
     * */
    public static int dimenLowerE = 2131558432;
    /**
     * <b>dimen</b> <b>lowercase f</b>.
     * */
    public static int dimenLowerF = 2131558433;
    /**
     * <b>dimen</b> <b>lowercase g</b>.
     * */
    public static int dimenLowerG = 2131558434;
    /**
     * <b>dimen</b> <b>lowercase h</b>.
     * */
    public static int dimenLowerH = 2131558435;
    /**
     * <b>dimen</b> <b>lowercase i</b>.
     * */
    public static int dimenLowerI = 2131558436;
    /**
     * <b>dimen</b> <b>lowercase j</b>.
     * */
    public static int dimenLowerJ = 2131558437;
    /**
     * <b>dimen</b> <b>lowercase k</b>.
     * */
    public static int dimenLowerK = 2131558438;
    /**
     * <b>dimen</b> <b>lowercase l</b>.
     * */
    public static int dimenLowerL = 2131558439;
    /**
     * <b>dimen</b> <b>lowercase m</b>.
     * */
    public static int dimenLowerM = 2131558440;
    /**
     * <b>dimen</b> <b>lowercase n</b>.
     * */
    public static int dimenLowerN = 2131558441;
    /**
     * <b>dimen</b> <b>lowercase o</b>.
     * */
    public static int dimenLowerO = 2131558442;
    /**
     * <b>dimen</b> <b>lowercase p</b>.
     * */
    public static int dimenLowerP = 2131558443;
    /**
     * <b>dimen</b> <b>lowercase q</b>.
     * */
    public static int dimenLowerQ = 2131558444;
    /**
     * <b>dimen</b> <b>lowercase r</b>.
     * */
    public static int dimenLowerR = 2131558445;
    /**
     * <b>dimen</b> <b>lowercase s</b>.
     * */
    public static int dimenLowerS = 2131558446;
    /**
     * <b>dimen</b> <b>lowercase t</b>.
     * */
    public static int dimenLowerT = 2131558447;
    /**
     * <b>dimen</b> <b>lowercase u</b>.
     * */
    public static int dimenLowerU = 2131558448;
    /**
     * <b>dimen</b> <b>lowercase v</b>.
     * */
    public static int dimenLowerV = 2131558449;
    /**
     * <b>dimen</b> <b>lowercase w</b>.
     * */
    public static int dimenLowerW = 2131558450;
    /**
     * <b>dimen</b> <b>lowercase x</b>.
     * */
    public static int dimenLowerX = 2131558452;
    /**
     * <b>dimen</b> <b>lowercase y</b>.
     * */
    public static int dimenLowerY = 2131558456;
    /**
     * <b>dimen</b> <b>lowercase z</b>.
     * */
    public static int dimenLowerZ = 2131558457;
    
    
    
    /**
     * <b>dimen</b> <b>UPPERCASE a</b>.
     * */
    public static int dimenUpperA = 2131558476;
    /**
     * <b>dimen</b> <b>UPPERCASE b</b>.
     * */
    public static int dimenUpperB = 2131558477;
    /**
     * <b>dimen</b> <b>UPPERCASE c</b>.
     * */
    public static int dimenUpperC = 2131558479;
    /**
     * <b>dimen</b> <b>UPPERCASE d</b>.
     * */
    public static int dimenUpperD = 2131558480;
    /**
     * <b>dimen</b> <b>UPPERCASE e</b>.
     * */
    public static int dimenUpperE = 2131558482;
    /**
     * <b>dimen</b> <b>UPPERCASE f</b>.
     * */
    public static int dimenUpperF = 2131558483;
    /**
     * <b>dimen</b> <b>UPPERCASE g</b>.
     * */
    public static int dimenUpperG = 2131558484;
    /**
     * <b>dimen</b> <b>UPPERCASE h</b>.
     * */
    public static int dimenUpperH = 2131558486;
    /**
     * <b>dimen</b> <b>UPPERCASE i</b>.
     * */
    public static int dimenUpperI = 2131558487;
    /**
     * <b>dimen</b> <b>UPPERCASE j</b>.
     * */
    public static int dimenUpperJ = 2131558577;
    /**
     * <b>dimen</b> <b>UPPERCASE k</b>.
     * */
    public static int dimenUpperK = 2131558578;
    /**
     * <b>dimen</b> <b>UPPERCASE l</b>.
     * */
    public static int dimenUpperL = 2131558579;
    /**
     * <b>dimen</b> <b>UPPERCASE m</b>.
     * */
    public static int dimenUpperM = 2131558580;
    /**
     * <b>dimen</b> <b>UPPERCASE n</b>.
     * */
    public static int dimenUpperN = 2131558581;
    /**
     * <b>dimen</b> <b>UPPERCASE o</b>.
     * */
    public static int dimenUpperO = 2131558582;
    /**
     * <b>dimen</b> <b>UPPERCASE p</b>.
     * */
    public static int dimenUpperP = 2131558583;
    /**
     * <b>dimen</b> <b>UPPERCASE q</b>.
     * */
    public static int dimenUpperQ = 2131558584;
    /**
     * <b>dimen</b> <b>UPPERCASE r</b>.
     * */
    public static int dimenUpperR = 2131558585;
    /**
     * <b>dimen</b> <b>UPPERCASE s</b>.
     * */
    public static int dimenUpperS = 2131558601;
    /**
     * <b>dimen</b> <b>UPPERCASE t</b>.
     * */
    public static int dimenUpperT = 2131558602;
    /**
     * <b>dimen</b> <b>UPPERCASE u</b>.
     * */
    public static int dimenUpperU = 2131558603;
    /**
     * <b>dimen</b> <b>UPPERCASE v</b>.
     * */
    public static int dimenUpperV = 2131558604;
}
