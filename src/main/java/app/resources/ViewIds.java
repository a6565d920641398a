/*
 * Holds view reference ids as public static int fields that other code reads by name; the class
 * computes nothing and has no methods. The first part assigns fixed literals: one unsuffixed field
 * per letter, lowercase a to z and then uppercase A to Z, each followed by numbered variants 0 to
 * 4, plus a 5 variant for lowercase a to d only. The second part copies ids from R.id, mostly
 * under the same names, when the class is first initialized. The fields are not final, so an
 * assignment anywhere changes the value every later reader sees.
 */
package app.resources;

/**
 * <b>class</b> containing <b>reference Ids</b> related to <b>Views</b>.
 * */
public abstract class ViewIds {
    /**
     * <b>view</b>, <b>lowercase a</b>
     * */
    public static int viewLowerA = 2131361844;
    /**
     * viewLowerA0 is 2131361952, one above viewUpperZ at 2131361951. The 0-suffixed series
     * therefore starts right where the unsuffixed series ends, and the two ranges never overlap.
     */
    public static int viewLowerA0 = 2131361952;
    /**
     * viewLowerA1 is 2131362139, one above viewUpperZ0 at 2131362138. Each numbered series begins
     * one past the last value of the series before it and rises letter by letter, so every literal
     * in this file is distinct.
     */
    public static int viewLowerA1 = 2131362139;
    /**
     * viewLowerA2 opens the 2 series at 2131362259, and the series ends at viewUpperZ2 with
     * 2131362421. Any literal here that falls in that closed range belongs to a 2-suffixed field.
     */
    public static int viewLowerA2 = 2131362259;
    /**
     * viewLowerA3 at 2131362422 starts the 3 series, which ends at viewUpperZ3 with 2131362597.
     * Within each series the values rise with the letter, with the lowercase letters before the
     * uppercase ones.
     */
    public static int viewLowerA3 = 2131362422;
    /**
     * viewLowerA4 at 2131362598 starts the 4 series, which ends at viewUpperZ4 with 2131362660.
     */
    public static int viewLowerA4 = 2131362598;
    /**
     * The 5 series has only four fields, viewLowerA5 through viewLowerD5, at 2131362661,
     * 2131362662, 2131362663 and 2131362670. No later letter and no uppercase letter has a 5
     * variant, so a reference such as viewLowerE5 does not compile.
     */
    public static int viewLowerA5 = 2131362661;
    /**
     * <b>view</b>, <b>lowercase b</b>
     * */
    public static int viewLowerB = 2131361854;
    /**
     * viewLowerB0 is 2131361953, one above viewLowerA0, but viewLowerC0 jumps to 2131361965. The
     * step between neighbouring letters varies, so no id can be derived from another by adding a
     * fixed offset.
     */
    public static int viewLowerB0 = 2131361953;
    public static int viewLowerB1 = 2131362140;
    public static int viewLowerB2 = 2131362260;
    public static int viewLowerB3 = 2131362423;
    public static int viewLowerB4 = 2131362599;
    /**
     * viewLowerB5 is 2131362662, right after viewLowerA5. Like every field here it is static and
     * not final, so it is no compile-time constant and cannot serve as a switch case label.
     */
    public static int viewLowerB5 = 2131362662;
    /**
     * <b>view</b>, <b>lowercase c</b>
     * */
    public static int viewLowerC = 2131361857;
    public static int viewLowerC0 = 2131361965;
    public static int viewLowerC1 = 2131362148;
    public static int viewLowerC2 = 2131362261;
    public static int viewLowerC3 = 2131362424;
    public static int viewLowerC4 = 2131362600;
    public static int viewLowerC5 = 2131362663;
    /**
     * <b>view</b>, <b>lowercase d</b>
     * */
    public static int viewLowerD = 2131361858;
    public static int viewLowerD0 = 2131361971;
    public static int viewLowerD1 = 2131362149;
    public static int viewLowerD2 = 2131362262;
    public static int viewLowerD3 = 2131362426;
    public static int viewLowerD4 = 2131362601;
    /**
     * viewLowerD5 is 2131362670, seven above viewLowerC5 at 2131362663; this is the only step
     * larger than one in the 5 series.
     */
    public static int viewLowerD5 = 2131362670;
    /**
     * <b>view</b>, <b>lowercase e</b>
     * */
    public static int viewLowerE = 2131361860;
    public static int viewLowerE0 = 2131361972;
    public static int viewLowerE1 = 2131362150;
    public static int viewLowerE2 = 2131362263;
    /**
     * viewLowerE3 at 2131362459 is 33 above viewLowerD3 at 2131362426. The early letters of the 3
     * series have several such jumps, as viewLowerF3 at 2131362493 and viewLowerI3 at 2131362532
     * show.
     */
    public static int viewLowerE3 = 2131362459;
    /**
     * The e block stops at viewLowerE4. From e onward each letter has its unsuffixed field plus
     * variants 0 to 4, six fields in all, against seven for a to d.
     */
    public static int viewLowerE4 = 2131362604;
    /**
     * <b>view</b>, <b>lowercase f</b>
     * */
    public static int viewLowerF = 2131361866;
    /**
     * viewLowerF0 is 2131361973, one above viewLowerE0. From viewLowerD0 at 2131361971 the 0
     * series climbs by exactly one per letter through viewLowerQ0 at 2131361984, then skips to
     * 2131361987 at viewLowerR0.
     */
    public static int viewLowerF0 = 2131361973;
    public static int viewLowerF1 = 2131362151;
    public static int viewLowerF2 = 2131362264;
    public static int viewLowerF3 = 2131362493;
    public static int viewLowerF4 = 2131362605;
    /**
     * <b>view</b>, <b>lowercase g</b>
     * */
    public static int viewLowerG = 2131361867;
    public static int viewLowerG0 = 2131361974;
    public static int viewLowerG1 = 2131362152;
    public static int viewLowerG2 = 2131362265;
    public static int viewLowerG3 = 2131362494;
    public static int viewLowerG4 = 2131362606;
    /**
     * <b>view</b>, <b>lowercase h</b>
     * */
    public static int viewLowerH = 2131361868;
    public static int viewLowerH0 = 2131361975;
    /**
     * viewLowerH1 is 2131362154, two above viewLowerG1 at 2131362152. The 1 series has small gaps
     * like this in several places, for example viewLowerQ1 at 2131362165 after viewLowerP1 at
     * 2131362163.
     */
    public static int viewLowerH1 = 2131362154;
    public static int viewLowerH2 = 2131362266;
    public static int viewLowerH3 = 2131362497;
    public static int viewLowerH4 = 2131362607;
    /**
     * <b>view</b>, <b>lowercase i</b>
     * */
    public static int viewLowerI = 2131361869;
    public static int viewLowerI0 = 2131361976;
    public static int viewLowerI1 = 2131362155;
    public static int viewLowerI2 = 2131362267;
    public static int viewLowerI3 = 2131362532;
    public static int viewLowerI4 = 2131362608;
    /**
     * <b>view</b>, <b>lowercase j</b>
     * */
    public static int viewLowerJ = 2131361873;
    public static int viewLowerJ0 = 2131361977;
    public static int viewLowerJ1 = 2131362157;
    public static int viewLowerJ2 = 2131362268;
    public static int viewLowerJ3 = 2131362534;
    public static int viewLowerJ4 = 2131362609;
    /**
     * <b>view</b>, <b>lowercase k</b>
     * */
    public static int viewLowerK = 2131361874;
    public static int viewLowerK0 = 2131361978;
    public static int viewLowerK1 = 2131362158;
    public static int viewLowerK2 = 2131362269;
    public static int viewLowerK3 = 2131362535;
    public static int viewLowerK4 = 2131362610;
    /**
     * <b>view</b>, <b>lowercase l</b>
     * */
    public static int viewLowerL = 2131361875;
    public static int viewLowerL0 = 2131361979;
    public static int viewLowerL1 = 2131362159;
    public static int viewLowerL2 = 2131362270;
    /**
     * viewLowerL3 is 2131362550, 15 above viewLowerK3 at 2131362535. From here the 3 series rises
     * by one per letter through viewLowerZ3 at 2131362564 and on to viewUpperG3 at 2131362571.
     */
    public static int viewLowerL3 = 2131362550;
    public static int viewLowerL4 = 2131362611;
    /**
     * <b>view</b>, <b>lowercase m</b>
     * */
    public static int viewLowerM = 2131361876;
    public static int viewLowerM0 = 2131361980;
    public static int viewLowerM1 = 2131362160;
    public static int viewLowerM2 = 2131362271;
    public static int viewLowerM3 = 2131362551;
    public static int viewLowerM4 = 2131362613;
    /**
     * <b>view</b>, <b>lowercase n</b>
     * */
    public static int viewLowerN0 = 2131361981;
    /**
     * The n fields are declared out of order: N4 comes before N1, N2, the unsuffixed N and N3.
     * Each is a literal that depends on no other field, so the order of declaration does not
     * change any value.
     */
    public static int viewLowerN4 = 2131362614;

    public static int viewLowerN1 = 2131362161;
    public static int viewLowerN2 = 2131362272;
    /**
     * viewLowerN at 2131361877 still sits between viewLowerM at 2131361876 and viewLowerO at
     * 2131361878. Its value keeps the alphabetical pattern even though it is declared fifth in its
     * block.
     */
    public static int viewLowerN = 2131361877;
    public static int viewLowerN3 = 2131362552;

  /**
     * <b>view</b>, <b>lowercase o</b>
     * */
    public static int viewLowerO = 2131361878;
    public static int viewLowerO0 = 2131361982;
    public static int viewLowerO1 = 2131362162;
    public static int viewLowerO2 = 2131362273;
    public static int viewLowerO3 = 2131362553;
    public static int viewLowerO4 = 2131362615;
    /**
     * <b>view</b>, <b>lowercase p</b>
     * */
    public static int viewLowerP = 2131361879;
    public static int viewLowerP0 = 2131361983;
    public static int viewLowerP1 = 2131362163;
    public static int viewLowerP2 = 2131362274;
    public static int viewLowerP3 = 2131362554;
    public static int viewLowerP4 = 2131362616;
    /**
     * <b>view</b>, <b>lowercase q</b>
     * */
    public static int viewLowerQ = 2131361880;
    public static int viewLowerQ0 = 2131361984;
    public static int viewLowerQ1 = 2131362165;
    public static int viewLowerQ2 = 2131362275;
    public static int viewLowerQ3 = 2131362555;
    public static int viewLowerQ4 = 2131362617;
    /**
     * <b>view</b>, <b>lowercase r</b>
     * */
    public static int viewLowerR = 2131361881;
    public static int viewLowerR0 = 2131361987;
    public static int viewLowerR1 = 2131362166;
    public static int viewLowerR2 = 2131362276;
    public static int viewLowerR3 = 2131362556;
    public static int viewLowerR4 = 2131362618;
    /**
     * <b>view</b>, <b>lowercase s</b>
     * */
    public static int viewLowerS = 2131361882;
    public static int viewLowerS0 = 2131361988;
    public static int viewLowerS1 = 2131362167;
    public static int viewLowerS2 = 2131362277;
    public static int viewLowerS3 = 2131362557;
    /**
     * viewLowerS4 is 2131362621, three above viewLowerR4 at 2131362618. After it the 4 series
     * rises by one per letter through viewUpperX4 at 2131362652.
     */
    public static int viewLowerS4 = 2131362621;
    /**
     * <b>view</b>, <b>lowercase t</b>
     * */
    public static int viewLowerT = 2131361883;
    public static int viewLowerT0 = 2131361989;
    public static int viewLowerT1 = 2131362168;
    public static int viewLowerT2 = 2131362278;
    public static int viewLowerT3 = 2131362558;
    public static int viewLowerT4 = 2131362622;
    /**
     * <b>view</b>, <b>lowercase u</b>
     * */
    public static int viewLowerU = 2131361884;
    public static int viewLowerU0 = 2131361990;
    public static int viewLowerU1 = 2131362169;
    public static int viewLowerU2 = 2131362279;
    public static int viewLowerU3 = 2131362559;
    public static int viewLowerU4 = 2131362623;
    /**
     * <b>view</b>, <b>lowercase v</b>
     * */
    public static int viewLowerV = 2131361885;
    /**
     * viewLowerV0 jumps to 2131362008, 18 above viewLowerU0 at 2131361990.
     */
    public static int viewLowerV0 = 2131362008;
    public static int viewLowerV1 = 2131362170;
    public static int viewLowerV2 = 2131362280;
    public static int viewLowerV3 = 2131362560;
    public static int viewLowerV4 = 2131362624;
    /**
     * <b>view</b>, <b>lowercase w</b>
     * */
    public static int viewLowerW = 2131361886;
    public static int viewLowerW0 = 2131362009;
    public static int viewLowerW1 = 2131362173;
    public static int viewLowerW2 = 2131362281;
    public static int viewLowerW3 = 2131362561;
    public static int viewLowerW4 = 2131362625;
    /**
     * <b>view</b>, <b>lowercase x</b>
     * */
    public static int viewLowerX = 2131361887;
    public static int viewLowerX0 = 2131362015;
    public static int viewLowerX1 = 2131362174;
    public static int viewLowerX2 = 2131362282;
    public static int viewLowerX3 = 2131362562;
    public static int viewLowerX4 = 2131362626;
    /**
     * <b>view</b>, <b>lowercase y</b>
     * */
    public static int viewLowerY = 2131361888;
    public static int viewLowerY0 = 2131362016;
    public static int viewLowerY1 = 2131362175;
    public static int viewLowerY2 = 2131362283;
    public static int viewLowerY3 = 2131362563;
    public static int viewLowerY4 = 2131362627;
    /**
     * <b>view</b>, <b>lowercase z</b>
     * */
    public static int viewLowerZ = 2131361889;
    public static int viewLowerZ0 = 2131362017;
    public static int viewLowerZ1 = 2131362176;
    /**
     * viewLowerZ2 jumps to 2131362319, 36 above viewLowerY2 at 2131362283. Up to that point the 2
     * series rises by exactly one per letter, from viewLowerA2 at 2131362259 through y.
     */
    public static int viewLowerZ2 = 2131362319;
    public static int viewLowerZ3 = 2131362564;
    public static int viewLowerZ4 = 2131362628;

    /**
     * <b>view</b>, <b>UPPERCASE a</b>
     * */
    public static int viewUpperA = 2131361890;
    /**
     * viewUpperA0 at 2131362018 directly follows viewLowerZ0 at 2131362017. Within each numbered
     * series the uppercase letters continue the lowercase run rather than starting a separate
     * range.
     */
    public static int viewUpperA0 = 2131362018;
    public static int viewUpperA1 = 2131362177;
    public static int viewUpperA2 = 2131362320;
    public static int viewUpperA3 = 2131362565;
    public static int viewUpperA4 = 2131362629;
    /**
     * <b>view</b>, <b>UPPERCASE b</b>
     * */
    public static int viewUpperB = 2131361891;
    public static int viewUpperB0 = 2131362019;
    public static int viewUpperB1 = 2131362178;
    public static int viewUpperB2 = 2131362321;
    public static int viewUpperB3 = 2131362566;
    public static int viewUpperB4 = 2131362630;
    /**
     * <b>view</b>, <b>UPPERCASE c</b>
     * */
    public static int viewUpperC = 2131361892;
    public static int viewUpperC0 = 2131362020;
    public static int viewUpperC1 = 2131362179;
    /**
     * viewUpperC2 is 2131362374, 53 above viewUpperB2 at 2131362321; this is the largest step
     * between neighbouring letters in the 2 series.
     */
    public static int viewUpperC2 = 2131362374;
    public static int viewUpperC3 = 2131362567;
    public static int viewUpperC4 = 2131362631;
    /**
     * <b>view</b>, <b>UPPERCASE d</b>
     * */
    public static int viewUpperD = 2131361893;
    public static int viewUpperD0 = 2131362021;
    public static int viewUpperD1 = 2131362180;
    public static int viewUpperD2 = 2131362375;
    public static int viewUpperD3 = 2131362568;
    public static int viewUpperD4 = 2131362632;
    /**
     * <b>view</b>, <b>UPPERCASE e</b>
     * */
    public static int viewUpperE = 2131361894;
    public static int viewUpperE0 = 2131362022;
    public static int viewUpperE1 = 2131362181;
    public static int viewUpperE2 = 2131362376;
    public static int viewUpperE3 = 2131362569;
    public static int viewUpperE4 = 2131362633;
    /**
     * <b>view</b>, <b>UPPERCASE f</b>
     * */
    public static int viewUpperF = 2131361895;
    public static int viewUpperF0 = 2131362023;
    public static int viewUpperF1 = 2131362182;
    public static int viewUpperF2 = 2131362377;
    public static int viewUpperF3 = 2131362570;
    public static int viewUpperF4 = 2131362634;
    /**
     * <b>view</b>, <b>UPPERCASE g</b>
     * */
    public static int viewUpperG = 2131361896;
    public static int viewUpperG0 = 2131362024;
    public static int viewUpperG1 = 2131362183;
    public static int viewUpperG2 = 2131362383;
    public static int viewUpperG3 = 2131362571;
    public static int viewUpperG4 = 2131362635;
    /**
     * <b>view</b>, <b>UPPERCASE h</b>
     * */
    public static int viewUpperH = 2131361910;
    public static int viewUpperH0 = 2131362025;
    public static int viewUpperH1 = 2131362184;
    /**
     * viewUpperH2 is 2131362400, 17 above viewUpperG2 at 2131362383. The unsuffixed viewUpperH
     * also leaps, to 2131361910 from viewUpperG at 2131361896.
     */
    public static int viewUpperH2 = 2131362400;
    public static int viewUpperH3 = 2131362573;
    public static int viewUpperH4 = 2131362636;
    /**
     * <b>view</b>, <b>UPPERCASE i</b>
     * */
    public static int viewUpperI = 2131361911;
    public static int viewUpperI0 = 2131362026;
    public static int viewUpperI1 = 2131362198;
    public static int viewUpperI2 = 2131362401;
    public static int viewUpperI3 = 2131362574;
    public static int viewUpperI4 = 2131362637;
    /**
     * <b>view</b>, <b>UPPERCASE j</b>
     * */
    public static int viewUpperJ = 2131361912;
    public static int viewUpperJ0 = 2131362027;
    public static int viewUpperJ1 = 2131362199;
    public static int viewUpperJ2 = 2131362402;
    public static int viewUpperJ3 = 2131362578;
    public static int viewUpperJ4 = 2131362638;
    /**
     * <b>view</b>, <b>UPPERCASE k</b>
     * */
    public static int viewUpperK = 2131361913;
    /**
     * viewUpperK0 is 2131362050, 23 above viewUpperJ0 at 2131362027. The uppercase 0 values spread
     * further apart from here and reach 2131362094 at viewUpperN0.
     */
    public static int viewUpperK0 = 2131362050;
    public static int viewUpperK1 = 2131362200;
    public static int viewUpperK2 = 2131362403;
    public static int viewUpperK3 = 2131362579;
    public static int viewUpperK4 = 2131362639;
    /**
     * <b>view</b>, <b>UPPERCASE l</b>
     * */
    public static int viewUpperL = 2131361914;
    public static int viewUpperL0 = 2131362051;
    public static int viewUpperL1 = 2131362203;
    public static int viewUpperL2 = 2131362404;
    public static int viewUpperL3 = 2131362580;
    public static int viewUpperL4 = 2131362640;
    /**
     * <b>view</b>, <b>UPPERCASE m</b>
     * */
    public static int viewUpperM = 2131361915;
    public static int viewUpperM0 = 2131362066;
    public static int viewUpperM1 = 2131362205;
    public static int viewUpperM2 = 2131362405;
    public static int viewUpperM3 = 2131362581;
    public static int viewUpperM4 = 2131362641;
    /**
     * <b>view</b>, <b>UPPERCASE n</b>
     * */
    public static int viewUpperN = 2131361916;
    public static int viewUpperN0 = 2131362094;
    public static int viewUpperN1 = 2131362206;
    public static int viewUpperN2 = 2131362406;
    public static int viewUpperN3 = 2131362582;
    public static int viewUpperN4 = 2131362642;
    /**
     * <b>view</b>, <b>UPPERCASE o</b>
     * */
    public static int viewUpperO = 2131361917;
    public static int viewUpperO0 = 2131362095;
    public static int viewUpperO1 = 2131362207;
    public static int viewUpperO2 = 2131362407;
    public static int viewUpperO3 = 2131362583;
    public static int viewUpperO4 = 2131362643;
    /**
     * <b>view</b>, <b>UPPERCASE p</b>
     * */
    public static int viewUpperP = 2131361918;
    public static int viewUpperP0 = 2131362096;
    public static int viewUpperP1 = 2131362208;
    public static int viewUpperP2 = 2131362408;
    public static int viewUpperP3 = 2131362584;
    public static int viewUpperP4 = 2131362644;
    /**
     * <b>view</b>, <b>UPPERCASE q</b>
     * */
    public static int viewUpperQ = 2131361919;
    public static int viewUpperQ0 = 2131362097;
    public static int viewUpperQ1 = 2131362212;
    public static int viewUpperQ2 = 2131362409;
    public static int viewUpperQ3 = 2131362585;
    public static int viewUpperQ4 = 2131362645;
    /**
     * <b>view</b>, <b>UPPERCASE r</b>
     * */
    public static int viewUpperR = 2131361943;
    /**
     * The unsuffixed viewUpperR at 2131361943 is 24 above viewUpperQ at 2131361919, while
     * viewUpperR0 at 2131362098 is only one above viewUpperQ0.
     */
    public static int viewUpperR0 = 2131362098;
    public static int viewUpperR1 = 2131362215;
    public static int viewUpperR2 = 2131362413;
    public static int viewUpperR3 = 2131362586;
    public static int viewUpperR4 = 2131362646;
    /**
     * <b>view</b>, <b>UPPERCASE s</b>
     * */
    public static int viewUpperS = 2131361944;
    public static int viewUpperS0 = 2131362099;
    public static int viewUpperS1 = 2131362217;
    public static int viewUpperS2 = 2131362414;
    public static int viewUpperS3 = 2131362587;
    public static int viewUpperS4 = 2131362647;
    /**
     * <b>view</b>, <b>UPPERCASE t</b>
     * */
    public static int viewUpperT = 2131361945;
    /**
     * viewUpperT0 is 2131362124, 25 above viewUpperS0 at 2131362099.
     */
    public static int viewUpperT0 = 2131362124;
    public static int viewUpperT1 = 2131362225;
    public static int viewUpperT2 = 2131362415;
    public static int viewUpperT3 = 2131362588;
    public static int viewUpperT4 = 2131362648;
    /**
     * <b>view</b>, <b>UPPERCASE u</b>
     * */
    public static int viewUpperU = 2131361946;
    public static int viewUpperU0 = 2131362125;
    public static int viewUpperU1 = 2131362226;
    public static int viewUpperU2 = 2131362416;
    public static int viewUpperU3 = 2131362590;
    public static int viewUpperU4 = 2131362649;
    /**
     * <b>view</b>, <b>UPPERCASE v</b>
     * */
    public static int viewUpperV = 2131361947;
    public static int viewUpperV0 = 2131362126;
    /**
     * viewUpperV1 is 2131362254, 28 above viewUpperU1 at 2131362226; this is the largest step in
     * the 1 series.
     */
    public static int viewUpperV1 = 2131362254;
    public static int viewUpperV2 = 2131362417;
    public static int viewUpperV3 = 2131362592;
    public static int viewUpperV4 = 2131362650;
    /**
     * <b>view</b>, <b>UPPERCASE w</b>
     * */
    public static int viewUpperW = 2131361948;
    public static int viewUpperW0 = 2131362128;
    public static int viewUpperW1 = 2131362255;
    public static int viewUpperW2 = 2131362418;
    public static int viewUpperW3 = 2131362593;
    public static int viewUpperW4 = 2131362651;
    /**
     * <b>view</b>, <b>UPPERCASE x</b>
     * */
    public static int viewUpperX = 2131361949;
    public static int viewUpperX0 = 2131362136;
    public static int viewUpperX1 = 2131362256;
    public static int viewUpperX2 = 2131362419;
    public static int viewUpperX3 = 2131362594;
    public static int viewUpperX4 = 2131362652;
    /**
     * <b>view</b>, <b>UPPERCASE y</b>
     * */
    public static int viewUpperY = 2131361950;
    public static int viewUpperY0 = 2131362137;
    public static int viewUpperY1 = 2131362257;
    public static int viewUpperY2 = 2131362420;
    public static int viewUpperY3 = 2131362595;
    /**
     * viewUpperY4 is 2131362659, seven above viewUpperX4 at 2131362652; no other step in the 4
     * series is larger than three.
     */
    public static int viewUpperY4 = 2131362659;
    /**
     * <b>view</b>, <b>UPPERCASE z</b>
     * */
    public static int viewUpperZ = 2131361951;
    public static int viewUpperZ0 = 2131362138;
    public static int viewUpperZ1 = 2131362258;
    public static int viewUpperZ2 = 2131362421;
    public static int viewUpperZ3 = 2131362597;
    /**
     * viewUpperZ4 at 2131362660 is the last uppercase value. The only literals above it are the
     * four 5-suffixed fields, from 2131362661 to 2131362670.
     */
    public static int viewUpperZ4 = 2131362660;

    // Names the screens read from this holder: the view ids of their layouts.
    public static int adViewContainer = com.gartetix.R.id.adViewContainer;
    /**
     * toolbar, like each field from here on, takes its value from the named R.id field when
     * ViewIds is first initialized. Since an int is copied by value, this field keeps that value
     * unless something assigns to it.
     */
    public static int toolbar = com.gartetix.R.id.toolbar;
    /**
     * toolbar_title and toolbarTitle both read R.id.toolbar_title, so they start out equal. They
     * are separate non-final fields, so assigning one leaves the other unchanged.
     */
    public static int toolbar_title = com.gartetix.R.id.toolbar_title;
    /**
     * The five CV fields from here through CVDeleteActInnerHome each read their own R.id entry.
     * The class offers no array or lookup over them, so code that treats them as a set must list
     * each one.
     */
    public static int CVBackupActInnerHome = com.gartetix.R.id.CVBackupActInnerHome;
    public static int CVRestoreActInnerHome = com.gartetix.R.id.CVRestoreActInnerHome;
    public static int CVListDataActInnerHome = com.gartetix.R.id.CVListDataActInnerHome;
    public static int CVViewBackupActInnerHome = com.gartetix.R.id.CVViewBackupActInnerHome;
    public static int CVDeleteActInnerHome = com.gartetix.R.id.CVDeleteActInnerHome;
    /**
     * rvRestoreList and rvListActViewBackups read two different R.id fields and are not aliases of
     * each other.
     */
    public static int rvRestoreList = com.gartetix.R.id.rvRestoreList;
    public static int rvListActViewBackups = com.gartetix.R.id.rvListActViewBackups;
    /**
     * recyclerViewActBrowseFile and textPathActBrowseFile read different R.id fields from
     * rvListActBrowseFile and tvPathActBrowseFile further down. The two pairs are not
     * interchangeable, even though their names are close.
     */
    public static int recyclerViewActBrowseFile = com.gartetix.R.id.recyclerViewActBrowseFile;
    public static int textPathActBrowseFile = com.gartetix.R.id.textPathActBrowseFile;
    public static int buttonRequestPermActBrowseFile = com.gartetix.R.id.buttonRequestPermActBrowseFile;
    public static int viewPermissionActBrowseFile = com.gartetix.R.id.viewPermissionActBrowseFile;
    public static int txtBackupPath = com.gartetix.R.id.txtBackupPath;
    public static int cvGDriveActBackupSuccess = com.gartetix.R.id.cvGDriveActBackupSuccess;
    /**
     * adView, adViewContainer and adContainer read three different R.id fields, and nothing here
     * makes any of them equal to another.
     */
    public static int adView = com.gartetix.R.id.adView;
    public static int btnDone = com.gartetix.R.id.btnDone;
    public static int btnOpenFile = com.gartetix.R.id.btnOpenFile;
    public static int tabs = com.gartetix.R.id.tabs;
    public static int viewpager = com.gartetix.R.id.viewpager;
    public static int toolbarTitle = com.gartetix.R.id.toolbar_title;
    /**
     * recyclerView reads R.id.recyclerView, which is separate from the list ids with more specific
     * names, such as rvCallLog and rvRestoreList.
     */
    public static int recyclerView = com.gartetix.R.id.recyclerView;
    public static int llMsglist = com.gartetix.R.id.llMsglist;
    public static int tvMsgEmpty = com.gartetix.R.id.tvMsgEmpty;
    public static int rvCallLog = com.gartetix.R.id.rvCallLog;
    /**
     * llCallLoglist and tvCallLogEmpty mirror llMsglist and tvMsgEmpty by name. Each of the four
     * reads its own R.id field, so any pairing between them is up to the code that uses them.
     */
    public static int llCallLoglist = com.gartetix.R.id.llCallLoglist;
    public static int tvCallLogEmpty = com.gartetix.R.id.tvCallLogEmpty;
    // the installer screen (InstallerAppActivity)
    public static int btnCancelActInstallerApp = com.gartetix.R.id.btnCancelActInstallerApp;
    /**
     * This field and the nine around it that end in ActInstallerApp read R.id fields of the same
     * names. Only their shared suffix groups them.
     */
    public static int btnInstallActInstallerApp = com.gartetix.R.id.btnInstallActInstallerApp;
    public static int progressLoadActInstallerApp = com.gartetix.R.id.progressLoadActInstallerApp;
    public static int clDataActInstallerApp = com.gartetix.R.id.clDataActInstallerApp;
    public static int ivAppIconActInstallerApp = com.gartetix.R.id.ivAppIconActInstallerApp;
    public static int tvAppNameActInstallerApp = com.gartetix.R.id.tvAppNameActInstallerApp;
    public static int tvAppDescActInstallerApp = com.gartetix.R.id.tvAppDescActInstallerApp;
    public static int progressInstallActInstallerApp = com.gartetix.R.id.progressInstallActInstallerApp;
    public static int tvAppInstallingLblActInstallerApp = com.gartetix.R.id.tvAppInstallingLblActInstallerApp;
    public static int llBtnsActInstallerApp = com.gartetix.R.id.llBtnsActInstallerApp;
    /**
     * orderAscending and orderDescending are two separate R.id reads with no link between them in
     * this class.
     */
    public static int orderAscending = com.gartetix.R.id.orderAscending;
    public static int orderDescending = com.gartetix.R.id.orderDescending;
    /**
     * detailTitle opens a run of 30 detail ids that ends at detailFooter2. Between them come the
     * icon, the primary, secondary and tertiary fields, a chip group with nine chips, a trailing
     * icon, two columns, eight texts, a description and a caption.
     */
    public static int detailTitle = com.gartetix.R.id.detailTitle;
    public static int detailIcon = com.gartetix.R.id.detailIcon;
    public static int detailPrimary = com.gartetix.R.id.detailPrimary;
    public static int detailSecondary = com.gartetix.R.id.detailSecondary;
    public static int detailTertiary = com.gartetix.R.id.detailTertiary;
    /**
     * detailChipGroup is its own id, separate from detailChip1 to detailChip9. The numbers in the
     * chip ids are part of each name only, so code cannot index them without listing every field.
     */
    public static int detailChipGroup = com.gartetix.R.id.detailChipGroup;
    public static int detailChip1 = com.gartetix.R.id.detailChip1;
    public static int detailChip2 = com.gartetix.R.id.detailChip2;
    public static int detailChip3 = com.gartetix.R.id.detailChip3;
    public static int detailChip4 = com.gartetix.R.id.detailChip4;
    public static int detailChip5 = com.gartetix.R.id.detailChip5;
    public static int detailChip6 = com.gartetix.R.id.detailChip6;
    public static int detailChip7 = com.gartetix.R.id.detailChip7;
    public static int detailChip8 = com.gartetix.R.id.detailChip8;
    public static int detailChip9 = com.gartetix.R.id.detailChip9;
    public static int detailTrailingIcon = com.gartetix.R.id.detailTrailingIcon;
    public static int detailLeftColumn = com.gartetix.R.id.detailLeftColumn;
    public static int detailRightColumn = com.gartetix.R.id.detailRightColumn;
    /**
     * detailText1 to detailText8 make eight text ids against nine chip ids, so there is no
     * detailText9 to match detailChip9.
     */
    public static int detailText1 = com.gartetix.R.id.detailText1;
    public static int detailText2 = com.gartetix.R.id.detailText2;
    public static int detailText3 = com.gartetix.R.id.detailText3;
    public static int detailText4 = com.gartetix.R.id.detailText4;
    public static int detailText5 = com.gartetix.R.id.detailText5;
    public static int detailText6 = com.gartetix.R.id.detailText6;
    public static int detailText7 = com.gartetix.R.id.detailText7;
    public static int detailText8 = com.gartetix.R.id.detailText8;
    public static int detailDescription = com.gartetix.R.id.detailDescription;
    public static int detailCaption = com.gartetix.R.id.detailCaption;
    public static int detailFooter1 = com.gartetix.R.id.detailFooter1;
    public static int detailFooter2 = com.gartetix.R.id.detailFooter2;
    // the start screens (IntroActivity, ForceUpdateActivity, MiuiActivity)
    public static int tvSkip = com.gartetix.R.id.tvSkip;
    public static int tvNext = com.gartetix.R.id.tvNext;
    public static int viewPagerActIntro = com.gartetix.R.id.viewPagerActIntro;
    public static int wormDotsIndicator = com.gartetix.R.id.wormDotsIndicator;
    public static int ivBack = com.gartetix.R.id.ivBack;
    public static int btnUpdate = com.gartetix.R.id.btnUpdate;
    public static int tvIndicatedActMiui = com.gartetix.R.id.tvIndicatedActMiui;
    public static int btnClose = com.gartetix.R.id.btnClose;
    public static int btnDeveloperOptions = com.gartetix.R.id.btnDeveloperOptions;
    /**
     * tvTitle reads R.id.tvTitle, an entry separate from the R.id.toolbar_title behind
     * toolbar_title and toolbarTitle.
     */
    public static int tvTitle = com.gartetix.R.id.tvTitle;
    // the home screen (ui/home/HomeActivity)
    public static int banner = com.gartetix.R.id.banner;
    /**
     * cardApps through cardRestore are five card ids, each read on its own. cardInnerHome among
     * them is unrelated in this class to the CV...ActInnerHome ids near the top.
     */
    public static int cardApps = com.gartetix.R.id.cardApps;
    public static int cardSettings = com.gartetix.R.id.cardSettings;
    public static int cardInnerHome = com.gartetix.R.id.cardInnerHome;
    public static int cardBackup = com.gartetix.R.id.cardBackup;
    public static int cardRestore = com.gartetix.R.id.cardRestore;
    public static int adContainer = com.gartetix.R.id.adContainer;
    public static int clSDViewActHome = com.gartetix.R.id.clSDViewActHome;
    /**
     * progressInternal and textInternal mirror progressExternal and textExternal by name. Each of
     * the four reads its own R.id field.
     */
    public static int progressInternal = com.gartetix.R.id.progressInternal;
    public static int textInternal = com.gartetix.R.id.textInternal;
    public static int progressExternal = com.gartetix.R.id.progressExternal;
    public static int textExternal = com.gartetix.R.id.textExternal;
    // the middle version's file screens (ui/activity/BrowseFileActivity, BrowseFolderActivity)
    public static int rvListActBrowseFile = com.gartetix.R.id.rvListActBrowseFile;
    public static int tvPathActBrowseFile = com.gartetix.R.id.tvPathActBrowseFile;
    /**
     * The BrowseFolder ids, which are rvListActBrowseFolder, tvPathActBrowseFolder and the two mb
     * buttons, read R.id fields separate from the BrowseFile ones, even where only the screen name
     * in the field differs.
     */
    public static int rvListActBrowseFolder = com.gartetix.R.id.rvListActBrowseFolder;
    public static int tvPathActBrowseFolder = com.gartetix.R.id.tvPathActBrowseFolder;
    public static int mbCancelActBrowseFolder = com.gartetix.R.id.mbCancelActBrowseFolder;
    public static int mbSelectActBrowseFolder = com.gartetix.R.id.mbSelectActBrowseFolder;
    public static int closeText = com.gartetix.R.id.closeText;
    public static int permissionFab = com.gartetix.R.id.permissionFab;
    /**
     * lvCallLogList reads a different R.id field from rvCallLog, llCallLoglist and tvCallLogEmpty
     * above, even though all four carry CallLog in their names.
     */
    public static int lvCallLogList = com.gartetix.R.id.lvCallLogList;
}
