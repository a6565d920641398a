/*
 * Holds shared lookup tables as static state: int arrays of id values, and int fields that name
 * zero-based positions inside such arrays. One static initializer fills them by plain assignment.
 * It runs once, when the class is first initialized, and any read of one of these non-final static
 * fields triggers that. An index field holds no link to an array, so its number only means
 * something against the array whose element order it was set for, and the same number appears
 * under many names. The class is abstract and holds only static members.
 */
package app.res.ids;

/**
 * Styled attribute id arrays and the indices of single attributes inside them.
 */
public abstract class ResourceIds {

    /**
     * Index fields from here on are positions, so reading an array at indexA0 needs an array of at
     * least indexA0 + 1 entries. The static block gives each field it assigns a value from 1 to 73
     * and never writes 0. For example, indexV8 = 73 fits attrIdsBigE with its 127 entries, but it
     * throws ArrayIndexOutOfBoundsException against attrIdsV, which has 3.
     */
    public static int indexA0;
    public static int indexA1;
    /**
     * Never assigned in the static block, so it keeps the default int value 0 and picks the first
     * entry of whatever array it is used with. indexA5 and indexA7 below behave the same way.
     */
    public static int indexA2;
    public static int indexA3;
    public static int indexA4;
    public static int indexA5;
    public static int indexA7;
    public static int indexA8;
    public static int indexB0;
    public static int indexB1;
    public static int indexB3;
    public static int indexB4;
    public static int indexB8;
    public static int indexC0;
    public static int indexC1;
    /**
     * Left at 0 by the static block while indexD2 is set to 1, so indexC2 and indexD2 read as the
     * consecutive positions 0 and 1.
     */
    public static int indexC2;
    public static int indexC3;
    public static int indexC4;
    /**
     * Left at 0, while indexD7 through indexZ7 are set to 1 through 23 one step apart. Together
     * the 24 fields from indexC7 to indexZ7 cover positions 0 to 23 with no gap and no repeat.
     */
    public static int indexC7;
    public static int indexC8;
    public static int indexD0;
    public static int indexD1;
    public static int indexD2;
    public static int indexD3;
    public static int indexD4;
    public static int indexD7;
    public static int indexD8;
    public static int indexE0;
    public static int indexE1;
    public static int indexE3;
    public static int indexE4;
    /**
     * Keeps the default 0, as no assignment in the static block names it.
     */
    public static int indexE5;
    public static int indexE7;
    public static int indexE8;
    public static int indexF0;
    public static int indexF1;
    public static int indexF3;
    public static int indexF4;
    public static int indexF7;
    public static int indexF8;
    /**
     * Not assigned, so it reads 0, while indexH through indexZ are set to 1 through 19 in order.
     * The 20 single-letter fields from indexG to indexZ therefore map onto positions 0 to 19 one
     * to one.
     */
    public static int indexG;
    public static int indexG0;
    public static int indexG1;
    public static int indexG3;
    public static int indexG4;
    /**
     * Reads 0 by default, next to indexH6 = 1 and indexI6 = 2, so these three names give positions
     * 0, 1 and 2.
     */
    public static int indexG6;
    public static int indexG7;
    public static int indexG8;
    public static int indexH;
    public static int indexH0;
    public static int indexH1;
    /**
     * Left at 0 while indexI2 and indexJ2 are set to 1 and 2, giving positions 0 to 2 across the
     * three names.
     */
    public static int indexH2;
    public static int indexH3;
    public static int indexH4;
    /**
     * Keeps the default 0, like indexA5 and indexE5, so a 0 read from any of them looks the same
     * as an explicit first-position value.
     */
    public static int indexH5;
    public static int indexH6;
    public static int indexH7;
    public static int indexH8;
    public static int indexI;
    public static int indexI0;
    public static int indexI1;
    public static int indexI2;
    public static int indexI3;
    public static int indexI4;
    public static int indexI6;
    public static int indexI7;
    public static int indexI8;
    public static int indexJ;
    public static int indexJ0;
    public static int indexJ1;
    public static int indexJ2;
    public static int indexJ3;
    public static int indexJ7;
    public static int indexJ8;
    public static int indexK;
    public static int indexK0;
    public static int indexK1;
    public static int indexK3;
    /**
     * Reads 0 by default, and indexL6 through indexZ6 are set to 1 through 15, so the 16 fields
     * from indexK6 to indexZ6 cover positions 0 to 15.
     */
    public static int indexK6;
    public static int indexK7;
    public static int indexK8;
    public static int indexL;
    public static int indexL0;
    public static int indexL1;
    public static int indexL3;
    /**
     * Left at 0, and indexM5 through indexU5 are set to 1 through 9, so the ten fields from
     * indexL5 to indexU5 span positions 0 to 9.
     */
    public static int indexL5;
    public static int indexL6;
    public static int indexL7;
    public static int indexL8;
    public static int indexM;
    public static int indexM0;
    public static int indexM1;
    public static int indexM3;
    /**
     * Left at 0, directly before indexN4, which is set to 1.
     */
    public static int indexM4;
    public static int indexM5;
    public static int indexM6;
    public static int indexM7;
    public static int indexM8;
    public static int indexN;
    public static int indexN0;
    public static int indexN1;
    public static int indexN4;
    public static int indexN5;
    public static int indexN6;
    public static int indexN7;
    public static int indexN8;
    public static int indexO;
    public static int indexO0;
    /**
     * Stays 0, while indexP3, indexQ3 and indexR3 are 1, 2 and 3, so the four read as positions 0
     * to 3.
     */
    public static int indexO3;
    public static int indexO5;
    public static int indexO6;
    public static int indexO7;
    public static int indexO8;
    public static int indexP;
    public static int indexP0;
    /**
     * Left at 0, with indexQ1 through indexV1 set to 1 through 6, so the fields from indexP1 to
     * indexV1 span 0 to 6.
     */
    public static int indexP1;
    public static int indexP3;
    /**
     * Reads 0, placed before indexQ4, which is set to 1.
     */
    public static int indexP4;
    public static int indexP5;
    public static int indexP6;
    public static int indexP7;
    public static int indexP8;
    public static int indexQ;
    public static int indexQ0;
    public static int indexQ1;
    public static int indexQ3;
    public static int indexQ4;
    public static int indexQ5;
    public static int indexQ6;
    public static int indexQ7;
    public static int indexQ8;
    public static int indexR;
    public static int indexR1;
    public static int indexR3;
    public static int indexR5;
    public static int indexR6;
    public static int indexR7;
    public static int indexR8;
    public static int indexS;
    public static int indexS1;
    public static int indexS5;
    public static int indexS6;
    public static int indexS7;
    public static int indexS8;
    public static int indexT;
    public static int indexT1;
    public static int indexT3;
    /**
     * Keeps 0, followed by indexU4 = 1 and indexV4 = 2, which together name positions 0 to 2.
     */
    public static int indexT4;
    public static int indexT5;
    public static int indexT6;
    public static int indexT7;
    public static int indexT8;
    public static int indexU;
    public static int indexU0;
    public static int indexU1;
    public static int indexU3;
    public static int indexU4;
    public static int indexU5;
    public static int indexU6;
    public static int indexU7;
    public static int indexU8;
    public static int indexV;
    public static int indexV1;
    public static int indexV3;
    public static int indexV4;
    public static int indexV6;
    public static int indexV7;
    public static int indexV8;
    public static int indexW;
    /**
     * Never assigned, so it reads 0, while indexLowerW0 is set to 2. The upper-case and lower-case
     * forms of one name need not agree.
     */
    public static int indexW0;
    public static int indexW3;
    /**
     * Left at 0, and indexX5, indexY5 and indexZ5 are 1, 2 and 3, so the fields from indexW5 to
     * indexZ5 name positions 0 to 3.
     */
    public static int indexW5;
    public static int indexW6;
    public static int indexW7;
    public static int indexX;
    /**
     * Stays 0, with indexY1 = 1 and indexZ1 = 2 after it.
     */
    public static int indexX1;
    public static int indexX3;
    /**
     * Stays 0, with indexY4 = 1 and indexZ4 = 2 after it. This is the same 0, 1, 2 shape as
     * indexX1 and its two neighbours.
     */
    public static int indexX4;
    public static int indexX5;
    public static int indexX6;
    public static int indexX7;
    /**
     * Left at 0. indexY8 and indexZ8 are set to 1 and 2, far below the other 8-suffixed values
     * that climb to 73, so a shared suffix does not put fields into one numeric sequence.
     */
    public static int indexX8;
    public static int indexY;
    public static int indexY1;
    public static int indexY3;
    public static int indexY4;
    public static int indexY5;
    public static int indexY6;
    public static int indexY7;
    public static int indexY8;
    public static int indexZ;
    /**
     * Not assigned, so it reads 0, whereas indexLowerZ0 is set to 5.
     */
    public static int indexZ0;
    public static int indexZ1;
    /**
     * Not assigned, so it reads 0.
     */
    public static int indexZ2;
    public static int indexZ3;
    public static int indexZ4;
    public static int indexZ5;
    public static int indexZ6;
    public static int indexZ7;
    public static int indexZ8;
    public static int indexLowerA0;
    public static int indexLowerA1;
    public static int indexLowerA3;
    public static int indexLowerA4;
    public static int indexLowerA6;
    public static int indexLowerA7;
    public static int indexLowerA8;
    public static int indexLowerB0;
    public static int indexLowerB1;
    /**
     * Left at 0, with indexLowerC2 = 1 after it.
     */
    public static int indexLowerB2;
    public static int indexLowerB3;
    public static int indexLowerB4;
    public static int indexLowerB6;
    public static int indexLowerB7;
    public static int indexLowerB8;
    public static int indexLowerC0;
    public static int indexLowerC1;
    public static int indexLowerC2;
    /**
     * Stays 0, and indexLowerD5 through indexLowerG5 are 1 through 4, giving positions 0 to 4
     * across the five names.
     */
    public static int indexLowerC5;
    public static int indexLowerC6;
    public static int indexLowerC7;
    public static int indexLowerC8;
    public static int indexLowerD0;
    public static int indexLowerD1;
    /**
     * Left at 0, and indexLowerE4 through indexLowerM4 are 1 through 9, so these ten fields span
     * positions 0 to 9.
     */
    public static int indexLowerD4;
    public static int indexLowerD5;
    public static int indexLowerD6;
    public static int indexLowerD7;
    public static int indexLowerD8;
    public static int indexLowerE0;
    public static int indexLowerE1;
    /**
     * Stays 0, placed before indexLowerF2 = 1 and indexLowerG2 = 2.
     */
    public static int indexLowerE2;
    /**
     * Never assigned, so it reads 0.
     */
    public static int indexLowerE3;
    public static int indexLowerE4;
    public static int indexLowerE5;
    public static int indexLowerE6;
    public static int indexLowerE7;
    public static int indexLowerE8;
    public static int indexLowerF0;
    public static int indexLowerF1;
    public static int indexLowerF2;
    public static int indexLowerF3;
    public static int indexLowerF4;
    public static int indexLowerF5;
    public static int indexLowerF7;
    public static int indexLowerF8;
    public static int indexLowerG0;
    public static int indexLowerG1;
    public static int indexLowerG2;
    public static int indexLowerG3;
    public static int indexLowerG4;
    public static int indexLowerG5;
    public static int indexLowerG6;
    public static int indexLowerG7;
    public static int indexLowerG8;
    public static int indexLowerH1;
    public static int indexLowerH3;
    public static int indexLowerH4;
    public static int indexLowerH6;
    public static int indexLowerH7;
    public static int indexLowerH8;
    public static int indexLowerI0;
    public static int indexLowerI1;
    public static int indexLowerI3;
    public static int indexLowerI4;
    public static int indexLowerI6;
    public static int indexLowerI7;
    public static int indexLowerI8;
    public static int indexLowerJ0;
    public static int indexLowerJ1;
    public static int indexLowerJ4;
    public static int indexLowerJ6;
    public static int indexLowerJ7;
    public static int indexLowerJ8;
    public static int indexLowerK0;
    public static int indexLowerK1;
    public static int indexLowerK4;
    public static int indexLowerK6;
    public static int indexLowerK7;
    public static int indexLowerK8;
    /**
     * Left at 0, and indexLowerM through indexLowerT are 1 through 8, so the fields from
     * indexLowerL to indexLowerT span 0 to 8.
     */
    public static int indexLowerL;
    public static int indexLowerL0;
    public static int indexLowerL1;
    /**
     * Stays 0, and indexLowerM3 through indexLowerR3 are 1 through 6, so together they cover
     * positions 0 to 6.
     */
    public static int indexLowerL3;
    public static int indexLowerL4;
    public static int indexLowerL8;
    public static int indexLowerM;
    public static int indexLowerM0;
    public static int indexLowerM1;
    public static int indexLowerM3;
    public static int indexLowerM4;
    /**
     * Left at 0, and indexLowerN7 through indexLowerW7 are 1 through 10, so positions 0 to 10 are
     * named. After that, indexLowerX7 jumps to 12 and indexLowerY7 to 14.
     */
    public static int indexLowerM7;
    public static int indexLowerM8;
    public static int indexLowerN;
    public static int indexLowerN0;
    public static int indexLowerN1;
    public static int indexLowerN3;
    public static int indexLowerN7;
    public static int indexLowerN8;
    public static int indexLowerO;
    public static int indexLowerO0;
    public static int indexLowerO1;
    public static int indexLowerO3;
    /**
     * Stays 0, and indexLowerP4 through indexLowerV4 are 1 through 7, so the eight fields name
     * positions 0 to 7.
     */
    public static int indexLowerO4;
    /**
     * Left at 0, and indexLowerP6 through indexLowerX6 are 1 through 9, so the ten fields cover 0
     * to 9.
     */
    public static int indexLowerO6;
    public static int indexLowerO7;
    public static int indexLowerO8;
    public static int indexLowerP;
    public static int indexLowerP0;
    public static int indexLowerP1;
    public static int indexLowerP3;
    public static int indexLowerP4;
    public static int indexLowerP6;
    public static int indexLowerP7;
    public static int indexLowerP8;
    public static int indexLowerQ;
    public static int indexLowerQ0;
    public static int indexLowerQ1;
    public static int indexLowerQ3;
    public static int indexLowerQ4;
    public static int indexLowerQ6;
    public static int indexLowerQ7;
    public static int indexLowerQ8;
    public static int indexLowerR;
    public static int indexLowerR1;
    public static int indexLowerR3;
    public static int indexLowerR4;
    public static int indexLowerR6;
    public static int indexLowerR7;
    public static int indexLowerR8;
    public static int indexLowerS;
    public static int indexLowerS1;
    public static int indexLowerS4;
    public static int indexLowerS6;
    public static int indexLowerS7;
    public static int indexLowerS8;
    public static int indexLowerT;
    public static int indexLowerT1;
    /**
     * Stays 0, and indexLowerU3 through indexLowerZ3 are 1 through 6, so the seven fields give
     * positions 0 to 6.
     */
    public static int indexLowerT3;
    public static int indexLowerT4;
    public static int indexLowerT6;
    public static int indexLowerT7;
    public static int indexLowerT8;
    /**
     * Left at 0. indexLowerV0 through indexLowerZ0 are 1 through 5, and indexA0 through indexP0
     * continue with 6 through 21, so this chain of 22 names covers 0 to 21 before indexQ0 skips to
     * 23.
     */
    public static int indexLowerU0;
    public static int indexLowerU1;
    public static int indexLowerU3;
    public static int indexLowerU4;
    public static int indexLowerU6;
    public static int indexLowerU7;
    public static int indexLowerU8;
    public static int indexLowerV0;
    public static int indexLowerV1;
    public static int indexLowerV3;
    public static int indexLowerV4;
    public static int indexLowerV6;
    public static int indexLowerV7;
    public static int indexLowerV8;
    /**
     * Stays 0, placed before indexLowerX = 1 and indexLowerY = 2.
     */
    public static int indexLowerW;
    public static int indexLowerW0;
    public static int indexLowerW1;
    /**
     * Stays 0, placed before indexLowerX2 = 1.
     */
    public static int indexLowerW2;
    public static int indexLowerW3;
    public static int indexLowerW4;
    public static int indexLowerW6;
    public static int indexLowerW7;
    public static int indexLowerW8;
    public static int indexLowerX;
    public static int indexLowerX0;
    public static int indexLowerX1;
    public static int indexLowerX2;
    public static int indexLowerX3;
    public static int indexLowerX4;
    public static int indexLowerX6;
    public static int indexLowerX7;
    public static int indexLowerX8;
    public static int indexLowerY;
    public static int indexLowerY0;
    public static int indexLowerY1;
    public static int indexLowerY3;
    public static int indexLowerY7;
    public static int indexLowerY8;
    public static int indexLowerZ0;
    public static int indexLowerZ1;
    public static int indexLowerZ3;
    /**
     * Not assigned, so it reads 0.
     */
    public static int indexLowerZ4;
    public static int indexLowerZ8;
    /**
     * Array fields from here on are set only in the static block. They are public, static and not
     * final, so any code can replace a reference or overwrite an element. Every reader shares the
     * same array object, so such a write is seen by all of them. attrIdsA holds 29 entries,
     * positions 0 to 28.
     */
    public static int[] attrIdsA;
    public static int[] attrIdsB;
    public static int[] attrIdsC;
    /**
     * Zero-length array, so any index, the default 0 included, throws
     * ArrayIndexOutOfBoundsException, and a loop over it runs no times.
     */
    public static int[] emptyIds;
    public static int[] attrIdsE;
    public static int[] attrIdsF;
    public static int[] attrIdsG;
    public static int[] attrIdsH;
    public static int[] attrIdsI;
    public static int[] attrIdsJ;
    public static int[] attrIdsK;
    public static int[] attrIdsU;
    public static int[] attrIdsV;
    public static int[] emptyIdsZ;
    /**
     * Four entries: one value below 17,000,000 followed by three above two billion. The same
     * small-then-large layout holds in every array here that mixes both sizes.
     */
    public static int[] attrIdsBigA;
    public static int[] attrIdsBigB;
    public static int[] attrIdsBigC;
    public static int[] attrIdsBigD;
    /**
     * The largest array in the block, with 127 entries; any index up to 126 can read it.
     */
    public static int[] attrIdsBigE;
    public static int[] attrIdsBigF;
    public static int[] attrIdsH0;
    public static int[] attrIdsR0;
    public static int[] attrIdsS0;
    public static int[] attrIdsT0;
    public static int[] attrIdsBigR0;
    public static int[] attrIdsBigS0;
    public static int[] attrIdsBigT0;
    public static int[] attrIdsBigV0;
    public static int[] attrIdsBigX0;
    public static int[] attrIdsBigY0;
    public static int[] attrIdsO1;
    public static int[] attrIdsW1;
    public static int[] attrIdsA2;
    public static int[] attrIdsD2;
    public static int[] attrIdsH2;
    public static int[] attrIdsI2;
    public static int[] attrIdsJ2;
    public static int[] attrIdsK2;
    public static int[] attrIdsL2;
    public static int[] attrIdsM2;
    public static int[] attrIdsN2;
    public static int[] attrIdsO2;
    public static int[] attrIdsP2;
    public static int[] attrIdsQ2;
    public static int[] attrIdsR2;
    public static int[] attrIdsS2;
    public static int[] attrIdsT2;
    public static int[] attrIdsU2;
    public static int[] attrIdsV2;
    public static int[] attrIdsY2;
    public static int[] attrIdsZ2;
    public static int[] attrIdsBigB2;
    public static int[] attrIdsE2;
    public static int[] attrIdsF2;
    public static int[] attrIdsG2;
    public static int[] attrIdsBigK2;
    public static int[] attrIdsBigL2;
    public static int[] attrIdsBigM2;
    public static int[] attrIdsBigN2;
    public static int[] attrIdsBigO2;
    public static int[] attrIdsBigP2;
    public static int[] attrIdsBigQ2;
    public static int[] attrIdsBigR2;
    public static int[] attrIdsBigS2;
    public static int[] attrIdsT2Big;
    public static int[] attrIdsBigU2;
    public static int[] attrIdsV2Big;
    public static int[] attrIdsW2;
    public static int[] attrIdsX2;
    public static int[] attrIdsY2Big;
    public static int[] attrIdsC3;
    public static int[] attrIdsD3;
    public static int[] attrIdsJ3;
    public static int[] attrIdsK3;
    public static int[] attrIdsS3Big;
    public static int[] attrIdsN3;
    public static int[] attrIdsS3;
    public static int[] attrIdsC4;
    public static int[] attrIdsN4;
    public static int[] attrIdsY4;
    public static int[] attrIdsJ4;
    public static int[] attrIdsK4;
    public static int[] attrIdsL4;
    public static int[] attrIdsO4;
    public static int[] attrIdsR4;
    public static int[] attrIdsS4;
    public static int[] attrIdsW4;
    public static int[] attrIdsA5;
    public static int[] attrIdsB5;
    public static int[] attrIdsH5;
    public static int[] attrIdsI5;
    public static int[] attrIdsJ5;
    public static int[] attrIdsK5;
    public static int[] attrIdsL5;
    public static int[] attrIdsM5;
    public static int[] attrIdsN5;
    public static int[] attrIdsO5;
    public static int[] attrIdsP5;
    public static int[] attrIdsQ5;
    public static int[] attrIdsR5;
    public static int[] attrIdsS5;
    public static int[] attrIdsT5;
    public static int[] attrIdsU5;
    public static int[] attrIdsV5;
    public static int[] attrIdsW5;
    public static int[] attrIdsX5;
    public static int[] attrIdsY5;
    public static int[] attrIdsZ5;
    public static int[] attrIdsBigB5;
    public static int[] attrIdsC5;
    public static int[] attrIdsD5;
    public static int[] attrIdsF5;
    public static int[] attrIdsG5;
    public static int[] attrIdsI5Big;
    public static int[] attrIdsJ5Big;
    public static int[] attrIdsK5Big;
    public static int[] attrIdsV5Big;
    public static int[] attrIdsF6;
    public static int[] attrIdsL6;
    public static int[] attrIdsM6;
    public static int[] attrIdsN6;
    public static int[] attrIdsY6;
    public static int[] attrIdsZ6;
    public static int[] attrIdsA6;
    public static int[] attrIdsB6;
    public static int[] attrIdsC6;
    public static int[] attrIdsD6;
    public static int[] attrIdsE6;
    public static int[] attrIdsF6Big;
    public static int[] attrIdsJ6;
    public static int[] attrIdsL7;
    public static int[] attrIdsZ7;
    public static int[] attrIdsB7;
    public static int[] attrIdsW8;
    public static int[] attrIdsA9;
    public static int[] attrIdsB9;
    public static int[] attrIdsC9;
    public static int[] attrIdsD9;
    public static int[] attrIdsE9;
    public static int[] attrIdsF9;
    public static int[] attrIdsG9;
    public static int[] attrIdsH9;
    public static int[] attrIdsI9;

    static {
        // These assignments run once, in source order, during class initialization. None of them
        // reads another field, so reordering them changes nothing, but editing a value moves that
        // field to a different array entry. Several numbering runs restart from 1, which is why
        // many names share a value: indexD7, indexH6 and indexQ4 are all 1.
        indexA0 = 6;
        // The 1-suffixed fields form one long count. indexLowerA1 through indexLowerZ1 are 1
        // through 26, then indexA1 through indexK1 go on at 27 through 37. indexL1 skips 38 and
        // lands on 39, and indexM1 and indexN1 end at 40 and 41.
        indexA1 = 27;
        // indexA3 through indexJ3 run 7 through 16, then indexK3 jumps to 19, leaving 17 and 18
        // unnamed in this run.
        indexA3 = 7;
        indexA4 = 1;
        // The 8-suffixed run starts at indexLowerA8 = 24 and climbs by one to indexLowerZ8 = 49.
        // It carries on from indexA8 = 50 to indexL8 = 61, then resumes at indexM8 = 64 up to
        // indexV8 = 73, the largest index in the block. No field in that run holds 62 or 63.
        indexA8 = 50;
        indexB0 = 7;
        indexB1 = 28;
        indexB3 = 8;
        indexB4 = 2;
        indexB8 = 51;
        indexC0 = 8;
        indexC1 = 29;
        indexC3 = 9;
        indexC4 = 3;
        indexC8 = 52;
        indexD0 = 9;
        indexD1 = 30;
        indexD2 = 1;
        indexD3 = 10;
        indexD4 = 4;
        indexD7 = 1;
        indexD8 = 53;
        indexE0 = 10;
        indexE1 = 31;
        indexE3 = 11;
        // indexA4 through indexD4 are 1 through 4, and indexE4 jumps to 6, so 5 is skipped here.
        // indexF4 through indexI4 then continue at 7 through 10.
        indexE4 = 6;
        indexE7 = 2;
        indexE8 = 54;
        indexF0 = 11;
        indexF1 = 32;
        indexF3 = 12;
        indexF4 = 7;
        indexF7 = 3;
        indexF8 = 55;
        indexG0 = 12;
        indexG1 = 33;
        indexG3 = 13;
        indexG4 = 8;
        indexG7 = 4;
        indexG8 = 56;
        indexH = 1;
        indexH0 = 13;
        indexH1 = 34;
        indexH3 = 14;
        indexH4 = 9;
        indexH6 = 1;
        indexH7 = 5;
        indexH8 = 57;
        indexI = 2;
        indexI0 = 14;
        indexI1 = 35;
        indexI2 = 1;
        indexI3 = 15;
        indexI4 = 10;
        indexI6 = 2;
        indexI7 = 6;
        indexI8 = 58;
        indexJ = 3;
        indexJ0 = 15;
        indexJ1 = 36;
        indexJ2 = 2;
        indexJ3 = 16;
        indexJ7 = 7;
        indexJ8 = 59;
        indexK = 4;
        indexK0 = 16;
        indexK1 = 37;
        indexK3 = 19;
        indexK7 = 8;
        indexK8 = 60;
        indexL = 5;
        indexL0 = 17;
        indexL1 = 39;
        indexL3 = 20;
        indexL6 = 1;
        indexL7 = 9;
        indexL8 = 61;
        indexM = 6;
        indexM0 = 18;
        indexM1 = 40;
        indexM3 = 21;
        indexM5 = 1;
        indexM6 = 2;
        indexM7 = 10;
        indexM8 = 64;
        indexN = 7;
        indexN0 = 19;
        indexN1 = 41;
        indexN4 = 1;
        indexN5 = 2;
        indexN6 = 3;
        indexN7 = 11;
        indexN8 = 65;
        indexO = 8;
        indexO0 = 20;
        indexO5 = 3;
        indexO6 = 4;
        indexO7 = 12;
        indexO8 = 66;
        indexP = 9;
        indexP0 = 21;
        indexP3 = 1;
        indexP5 = 4;
        indexP6 = 5;
        indexP7 = 13;
        indexP8 = 67;
        indexQ = 10;
        // Skips 22, the next value after indexP0 = 21; the field set to 22 is indexLowerC0.
        indexQ0 = 23;
        indexQ1 = 1;
        indexQ3 = 2;
        indexQ4 = 1;
        indexQ5 = 5;
        indexQ6 = 6;
        indexQ7 = 14;
        indexQ8 = 68;
        indexR = 11;
        indexR1 = 2;
        indexR3 = 3;
        indexR5 = 6;
        indexR6 = 7;
        indexR7 = 15;
        indexR8 = 69;
        indexS = 12;
        indexS1 = 3;
        indexS5 = 7;
        indexS6 = 8;
        indexS7 = 16;
        indexS8 = 70;
        indexT = 13;
        indexT1 = 4;
        indexT3 = 1;
        indexT5 = 8;
        indexT6 = 9;
        indexT7 = 17;
        indexT8 = 71;
        indexU = 14;
        indexU0 = 3;
        indexU1 = 5;
        indexU3 = 2;
        indexU4 = 1;
        indexU5 = 9;
        indexU6 = 10;
        indexU7 = 18;
        indexU8 = 72;
        indexV = 15;
        indexV1 = 6;
        indexV3 = 3;
        indexV4 = 2;
        indexV6 = 11;
        indexV7 = 19;
        indexV8 = 73;
        indexW = 16;
        indexW3 = 4;
        indexW6 = 12;
        indexW7 = 20;
        indexX = 17;
        indexX3 = 5;
        indexX5 = 1;
        indexX6 = 13;
        indexX7 = 21;
        indexY = 18;
        indexY1 = 1;
        // indexT3 through indexX3 are 1 through 5, then indexY3 skips 6 to be 7, and indexZ3 is 8.
        indexY3 = 7;
        indexY4 = 1;
        indexY5 = 2;
        indexY6 = 14;
        indexY7 = 22;
        indexY8 = 1;
        indexZ = 19;
        indexZ1 = 2;
        indexZ3 = 8;
        indexZ4 = 2;
        indexZ5 = 3;
        indexZ6 = 15;
        indexZ7 = 23;
        indexZ8 = 2;
        // Shares the value 20 with indexO0, and on the next line indexLowerB0 shares 21 with
        // indexP0. Equal numbers say nothing about which array each field is read with. The
        // lower-case 0 run then goes on to indexLowerG0 = 26.
        indexLowerA0 = 20;
        indexLowerA1 = 1;
        indexLowerA3 = 1;
        indexLowerA4 = 9;
        indexLowerA6 = 4;
        // indexLowerA7 through indexLowerK7 run 16 through 26. Their first eight values match
        // indexS7 through indexZ7 (16 through 23) value for value.
        indexLowerA7 = 16;
        indexLowerA8 = 24;
        indexLowerB0 = 21;
        indexLowerB1 = 2;
        indexLowerB3 = 2;
        indexLowerB4 = 10;
        indexLowerB6 = 5;
        indexLowerB7 = 17;
        indexLowerB8 = 25;
        indexLowerC0 = 22;
        indexLowerC1 = 3;
        indexLowerC2 = 1;
        indexLowerC6 = 6;
        indexLowerC7 = 18;
        indexLowerC8 = 26;
        indexLowerD0 = 23;
        indexLowerD1 = 4;
        indexLowerD5 = 1;
        // indexLowerA6 through indexLowerC6 are 4 to 6, and this one jumps to 9, leaving 7 and 8.
        // indexLowerE6 follows at 10.
        indexLowerD6 = 9;
        indexLowerD7 = 19;
        indexLowerD8 = 27;
        indexLowerE0 = 24;
        indexLowerE1 = 5;
        indexLowerE4 = 1;
        indexLowerE5 = 2;
        indexLowerE6 = 10;
        indexLowerE7 = 20;
        indexLowerE8 = 28;
        indexLowerF0 = 25;
        indexLowerF1 = 6;
        indexLowerF2 = 1;
        indexLowerF3 = 1;
        indexLowerF4 = 2;
        indexLowerF5 = 3;
        indexLowerF7 = 21;
        indexLowerF8 = 29;
        indexLowerG0 = 26;
        indexLowerG1 = 7;
        indexLowerG2 = 2;
        indexLowerG3 = 2;
        indexLowerG4 = 3;
        indexLowerG5 = 4;
        indexLowerG6 = 2;
        indexLowerG7 = 22;
        indexLowerG8 = 30;
        indexLowerH1 = 8;
        indexLowerH3 = 3;
        indexLowerH4 = 4;
        indexLowerH6 = 3;
        indexLowerH7 = 23;
        indexLowerH8 = 31;
        indexLowerI0 = 1;
        indexLowerI1 = 9;
        indexLowerI3 = 4;
        indexLowerI4 = 5;
        indexLowerI6 = 4;
        indexLowerI7 = 24;
        indexLowerI8 = 32;
        indexLowerJ0 = 2;
        indexLowerJ1 = 10;
        indexLowerJ4 = 6;
        indexLowerJ6 = 5;
        indexLowerJ7 = 25;
        indexLowerJ8 = 33;
        indexLowerK0 = 3;
        indexLowerK1 = 11;
        indexLowerK4 = 7;
        indexLowerK6 = 6;
        indexLowerK7 = 26;
        indexLowerK8 = 34;
        indexLowerL0 = 4;
        indexLowerL1 = 12;
        indexLowerL4 = 8;
        indexLowerL8 = 35;
        indexLowerM = 1;
        indexLowerM0 = 5;
        indexLowerM1 = 13;
        indexLowerM3 = 1;
        indexLowerM4 = 9;
        indexLowerM8 = 36;
        indexLowerN = 2;
        indexLowerN0 = 6;
        indexLowerN1 = 14;
        indexLowerN3 = 2;
        indexLowerN7 = 1;
        indexLowerN8 = 37;
        indexLowerO = 3;
        indexLowerO0 = 7;
        indexLowerO1 = 15;
        indexLowerO3 = 3;
        indexLowerO7 = 2;
        indexLowerO8 = 38;
        indexLowerP = 4;
        indexLowerP0 = 8;
        indexLowerP1 = 16;
        indexLowerP3 = 4;
        indexLowerP4 = 1;
        indexLowerP6 = 1;
        indexLowerP7 = 3;
        indexLowerP8 = 39;
        indexLowerQ = 5;
        indexLowerQ0 = 9;
        indexLowerQ1 = 17;
        indexLowerQ3 = 5;
        indexLowerQ4 = 2;
        indexLowerQ6 = 2;
        indexLowerQ7 = 4;
        indexLowerQ8 = 40;
        indexLowerR = 6;
        indexLowerR1 = 18;
        indexLowerR3 = 6;
        indexLowerR4 = 3;
        indexLowerR6 = 3;
        indexLowerR7 = 5;
        indexLowerR8 = 41;
        indexLowerS = 7;
        indexLowerS1 = 19;
        indexLowerS4 = 4;
        indexLowerS6 = 4;
        indexLowerS7 = 6;
        indexLowerS8 = 42;
        indexLowerT = 8;
        indexLowerT1 = 20;
        indexLowerT4 = 5;
        indexLowerT6 = 5;
        indexLowerT7 = 7;
        indexLowerT8 = 43;
        indexLowerU1 = 21;
        indexLowerU3 = 1;
        indexLowerU4 = 6;
        indexLowerU6 = 6;
        indexLowerU7 = 8;
        indexLowerU8 = 44;
        indexLowerV0 = 1;
        indexLowerV1 = 22;
        indexLowerV3 = 2;
        indexLowerV4 = 7;
        indexLowerV6 = 7;
        indexLowerV7 = 9;
        indexLowerV8 = 45;
        indexLowerW0 = 2;
        indexLowerW1 = 23;
        indexLowerW3 = 3;
        // After indexLowerV4 = 7 this run leaps to 11, and indexLowerX4 is 12. The values 9 and 10
        // belong instead to indexLowerA4 and indexLowerB4.
        indexLowerW4 = 11;
        indexLowerW6 = 8;
        indexLowerW7 = 10;
        indexLowerW8 = 46;
        indexLowerX = 1;
        indexLowerX0 = 3;
        indexLowerX1 = 24;
        indexLowerX2 = 1;
        indexLowerX3 = 4;
        indexLowerX4 = 12;
        indexLowerX6 = 9;
        indexLowerX7 = 12;
        indexLowerX8 = 47;
        indexLowerY = 2;
        indexLowerY0 = 4;
        indexLowerY1 = 25;
        indexLowerY3 = 5;
        indexLowerY7 = 14;
        indexLowerY8 = 48;
        indexLowerZ0 = 5;
        indexLowerZ1 = 26;
        indexLowerZ3 = 6;
        indexLowerZ8 = 49;
        // Each non-empty array below lists its values in strictly increasing order, so values
        // under 17,000,000 always come before those above two billion. Inserting a value at
        // position p shifts every later entry up by one. Any index field at or above p that is
        // read against that array must then grow by one to keep pointing at the same value.
        attrIdsA = new int[]{2130968657, 2130968664, 2130968665, 2130968907, 2130968908, 2130968909, 2130968910,
                2130968911, 2130968912, 2130968955, 2130968983, 2130968984, 2130969027, 2130969152, 2130969160, 2130969166,
                2130969167, 2130969171, 2130969199, 2130969224, 2130969351, 2130969483, 2130969538, 2130969557, 2130969558,
                2130969694, 2130969698, 2130969841, 2130969855};
        // Single entry, so only position 0 is valid. Every explicitly assigned index field is at
        // least 1 and would throw here; only the fields left at 0 fit. Its one value also opens
        // attrIdsQ2, attrIdsX2 and attrIdsT5.
        attrIdsB = new int[]{16842931};
        attrIdsC = new int[]{16843071};
        // Each new int[0] is a fresh object, so emptyIds and emptyIdsZ are distinct. They compare
        // unequal with == even though Arrays.equals treats them as equal.
        emptyIds = new int[0];
        attrIdsE = new int[]{2130968657, 2130968664, 2130968822, 2130969152, 2130969698, 2130969855};
        attrIdsF = new int[]{2130969058, 2130969206};
        attrIdsG = new int[]{16842994, 2130968733, 2130968736, 2130969340, 2130969341, 2130969479, 2130969632,
                2130969640};
        // Holds the same six values in the same order as attrIdsA6, but it is a separate array, so
        // writing an element of one leaves the other unchanged.
        attrIdsH = new int[]{16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
        // 16843161 sits at position 1 here, but at position 0 in attrIdsJ and attrIdsB6, so a
        // position must be looked up per array, not per value.
        attrIdsI = new int[]{16842960, 16843161};
        attrIdsJ = new int[]{16843161, 16843849, 16843850, 16843851};
        // Nine entries. Position 3 holds 2130969027, a value that recurs across many arrays at
        // different positions: 12 in attrIdsA, 2 in attrIdsR0, 1 in attrIdsU2 and 0 in attrIdsT2.
        attrIdsK = new int[]{16842964, 16843919, 16844096, 2130969027, 2130969059, 2130969329, 2130969330, 2130969331,
                2130969683};
        attrIdsU = new int[]{2130969674, 2130969675, 2130969679, 2130969680};
        // Three entries, positions 0 to 2. Inserting a new value between the first two would move
        // 2130969325 from position 1 to 2 and 2130969326 from 2 to 3.
        attrIdsV = new int[]{2130969324, 2130969325, 2130969326};
        emptyIdsZ = new int[0];
        attrIdsBigA = new int[]{16843033, 2130969663, 2130969838, 2130969839};
        attrIdsBigB = new int[]{16843074, 2130969832, 2130969833, 2130969834};
        attrIdsBigC = new int[]{16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667};
        attrIdsBigD = new int[]{16842804, 2130968650, 2130968651, 2130968652, 2130968653, 2130968654, 2130969005,
                2130969006, 2130969007, 2130969008, 2130969010, 2130969011, 2130969012, 2130969013, 2130969031, 2130969093,
                2130969129, 2130969138, 2130969253, 2130969333, 2130969747, 2130969802};
        // 127 entries, positions 0 to 126, so the largest index assigned above, 73, reads its 74th
        // entry.
        attrIdsBigE = new int[]{16842839, 16842926, 2130968578, 2130968579, 2130968580, 2130968581, 2130968582, 2130968583,
                2130968584, 2130968585, 2130968586, 2130968587, 2130968588, 2130968589, 2130968590, 2130968592, 2130968593,
                2130968594, 2130968595, 2130968596, 2130968597, 2130968598, 2130968599, 2130968600, 2130968601, 2130968602,
                2130968603, 2130968604, 2130968605, 2130968606, 2130968607, 2130968608, 2130968609, 2130968610, 2130968616,
                2130968623, 2130968624, 2130968625, 2130968626, 2130968648, 2130968706, 2130968725, 2130968726, 2130968727,
                2130968728, 2130968729, 2130968738, 2130968739, 2130968768, 2130968779, 2130968835, 2130968836, 2130968837,
                2130968839, 2130968840, 2130968841, 2130968842, 2130968867, 2130968869, 2130968891, 2130968924, 2130968974,
                2130968979, 2130968980, 2130968986, 2130968991, 2130969018, 2130969019, 2130969023, 2130969024, 2130969026,
                2130969166, 2130969193, 2130969336, 2130969337, 2130969338, 2130969339, 2130969342, 2130969343, 2130969344,
                2130969345, 2130969346, 2130969347, 2130969348, 2130969349, 2130969350, 2130969513, 2130969514, 2130969515,
                2130969537, 2130969539, 2130969566, 2130969568, 2130969569, 2130969570, 2130969596, 2130969601, 2130969603,
                2130969604, 2130969651, 2130969652, 2130969710, 2130969770, 2130969772, 2130969773, 2130969774, 2130969776,
                2130969777, 2130969778, 2130969779, 2130969790, 2130969791, 2130969858, 2130969859, 2130969861, 2130969862,
                2130969902, 2130969917, 2130969918, 2130969919, 2130969920, 2130969921, 2130969922, 2130969923, 2130969924,
                2130969925, 2130969926};
        attrIdsBigF = new int[]{2130968646, 2130968658, 2130968668, 2130968669, 2130968670, 2130968671, 2130968672,
                2130968674, 2130968675, 2130968676, 2130968677, 2130968678, 2130968679, 2130968680, 2130968681, 2130968682,
                2130968683, 2130968684, 2130969168, 2130969169, 2130969252, 2130969409, 2130969413, 2130969490, 2130969492,
                2130969900, 2130969901};
        attrIdsH0 = new int[]{16843065, 2130969157, 2130969200, 2130969205, 2130969423, 2130969623, 2130969625,
                2130969870, 2130969873, 2130969880};
        attrIdsR0 = new int[]{2130968621, 2130968666, 2130969027, 2130969077, 2130969078, 2130969079, 2130969080,
                2130969081, 2130969082, 2130969083, 2130969161, 2130969418, 2130969482, 2130969505, 2130969507, 2130969508,
                2130969580};
        // Ends with 2130969609 and 2130969617, the adjacent pair that makes up attrIdsO4. Here the
        // pair sits at positions 3 and 4, but in attrIdsN6 it sits at 8 and 9.
        attrIdsS0 = new int[]{16843072, 2130968897, 2130969218, 2130969609, 2130969617};
        attrIdsT0 = new int[]{16843039, 16843040, 16843840, 2130968666, 2130968692, 2130968693, 2130968694, 2130968695,
                2130968696, 2130968698, 2130968699, 2130968700, 2130968701, 2130969146, 2130969356, 2130969357, 2130969358,
                2130969505, 2130969507, 2130969508, 2130969512, 2130969609, 2130969617, 2130969622};
        // Single entry, so only position 0 can be read.
        attrIdsBigR0 = new int[]{2130968630};
        attrIdsBigS0 = new int[]{2130969565, 2130969620};
        attrIdsBigT0 = new int[]{16843071, 16843072, 2130968743, 2130968744, 2130968745, 2130968747, 2130968748,
                2130968749, 2130968913, 2130968914, 2130968916, 2130968917, 2130968919};
        attrIdsBigV0 = new int[]{2130968751, 2130968752, 2130968753, 2130968754, 2130968755, 2130968756, 2130968757,
                2130968758, 2130968759, 2130968760, 2130968761};
        attrIdsBigX0 = new int[]{16843016, 2130968765, 2130968766, 2130968767};
        attrIdsBigY0 = new int[]{16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237, 2130968771,
                2130968772, 2130968776, 2130968777, 2130968780, 2130968781, 2130968782, 2130968784, 2130968785, 2130968786,
                2130968787, 2130968788, 2130968789, 2130968790, 2130968795, 2130968796, 2130968797, 2130968799, 2130968815,
                2130968816, 2130968817, 2130968818, 2130968819, 2130968820, 2130968821, 2130969045, 2130969158, 2130969174,
                2130969185, 2130969583, 2130969609, 2130969617, 2130969628, 2130969792, 2130969807};
        attrIdsO1 = new int[]{2130968770, 2130968791, 2130968792, 2130968793, 2130969606, 2130969641, 2130969643};
        attrIdsW1 = new int[]{2130969201, 2130969203, 2130969204};
        attrIdsA2 = new int[]{2130968811, 2130968814};
        attrIdsD2 = new int[]{2130968812, 2130969387, 2130969607};
        attrIdsH2 = new int[]{2130968826, 2130968827, 2130968828, 2130968920, 2130969061, 2130969062, 2130969063,
                2130969064, 2130969065, 2130969066, 2130969067, 2130969068, 2130969076, 2130969140, 2130969412, 2130969590,
                2130969592, 2130969684, 2130969841, 2130969843, 2130969844, 2130969851, 2130969854, 2130969857};
        attrIdsI2 = new int[]{2130969262, 2130969263};
        attrIdsJ2 = new int[]{16843173, 16843551, 16844359, 2130968631, 2130969248};
        attrIdsK2 = new int[]{16843015, 2130968730, 2130968740, 2130968741};
        attrIdsL2 = new int[]{16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002,
                16843039, 16843040, 16843071, 16843072, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556,
                16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130968635, 2130968638,
                2130968687, 2130968688, 2130968689, 2130968763, 2130968902, 2130968903, 2130969004, 2130969109, 2130969110,
                2130969111, 2130969112, 2130969113, 2130969114, 2130969115, 2130969116, 2130969117, 2130969118, 2130969119,
                2130969120, 2130969121, 2130969123, 2130969124, 2130969125, 2130969126, 2130969127, 2130969148, 2130969264,
                2130969265, 2130969266, 2130969267, 2130969268, 2130969269, 2130969270, 2130969271, 2130969272, 2130969273,
                2130969274, 2130969275, 2130969276, 2130969277, 2130969278, 2130969279, 2130969280, 2130969281, 2130969282,
                2130969283, 2130969284, 2130969285, 2130969286, 2130969287, 2130969288, 2130969289, 2130969290, 2130969291,
                2130969292, 2130969293, 2130969294, 2130969295, 2130969296, 2130969297, 2130969298, 2130969299, 2130969300,
                2130969301, 2130969302, 2130969303, 2130969304, 2130969305, 2130969306, 2130969307, 2130969308, 2130969309,
                2130969311, 2130969312, 2130969313, 2130969314, 2130969315, 2130969316, 2130969317, 2130969318, 2130969319,
                2130969322, 2130969327, 2130969473, 2130969474, 2130969521, 2130969529, 2130969535, 2130969560, 2130969561,
                2130969562, 2130969883, 2130969885, 2130969887, 2130969907};
        attrIdsM2 = new int[]{16842948, 16842965, 16842966, 16842967, 16842968, 16842969, 16842972, 16842996, 16842997,
                16842998, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843699,
                16843700, 16843701, 16843702, 16843840, 16844091, 16844092, 2130968687, 2130968688, 2130968689, 2130968763,
                2130968803, 2130968804, 2130968805, 2130968806, 2130968807, 2130968899, 2130968902, 2130968903, 2130969109,
                2130969110, 2130969111, 2130969112, 2130969113, 2130969114, 2130969115, 2130969116, 2130969117, 2130969118,
                2130969119, 2130969120, 2130969121, 2130969123, 2130969124, 2130969125, 2130969126, 2130969127, 2130969148,
                2130969256, 2130969264, 2130969265, 2130969266, 2130969267, 2130969268, 2130969269, 2130969270, 2130969271,
                2130969272, 2130969273, 2130969274, 2130969275, 2130969276, 2130969277, 2130969278, 2130969279, 2130969280,
                2130969281, 2130969282, 2130969283, 2130969284, 2130969285, 2130969286, 2130969287, 2130969288, 2130969289,
                2130969290, 2130969291, 2130969292, 2130969293, 2130969294, 2130969295, 2130969296, 2130969297, 2130969298,
                2130969299, 2130969300, 2130969301, 2130969302, 2130969303, 2130969304, 2130969305, 2130969306, 2130969307,
                2130969308, 2130969309, 2130969311, 2130969312, 2130969313, 2130969314, 2130969315, 2130969316, 2130969317,
                2130969318, 2130969319, 2130969322, 2130969323, 2130969327};
        attrIdsN2 = new int[]{2130968905, 2130969534};
        attrIdsO2 = new int[]{16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002,
                16843039, 16843040, 16843071, 16843072, 16843189, 16843190, 16843551, 16843552, 16843553, 16843554,
                16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840,
                2130968635, 2130968638, 2130968687, 2130968688, 2130968689, 2130968763, 2130968898, 2130968902, 2130968903,
                2130968973, 2130969004, 2130969109, 2130969110, 2130969111, 2130969112, 2130969113, 2130969114, 2130969115,
                2130969116, 2130969117, 2130969118, 2130969119, 2130969120, 2130969121, 2130969123, 2130969124, 2130969125,
                2130969126, 2130969127, 2130969148, 2130969264, 2130969265, 2130969266, 2130969267, 2130969268, 2130969269,
                2130969270, 2130969271, 2130969272, 2130969273, 2130969274, 2130969275, 2130969276, 2130969277, 2130969278,
                2130969279, 2130969280, 2130969281, 2130969283, 2130969284, 2130969285, 2130969286, 2130969287, 2130969288,
                2130969289, 2130969290, 2130969291, 2130969292, 2130969293, 2130969294, 2130969295, 2130969296, 2130969297,
                2130969298, 2130969299, 2130969300, 2130969301, 2130969302, 2130969303, 2130969304, 2130969306, 2130969307,
                2130969308, 2130969309, 2130969311, 2130969312, 2130969313, 2130969314, 2130969315, 2130969316, 2130969317,
                2130969318, 2130969319, 2130969322, 2130969327, 2130969473, 2130969474, 2130969521, 2130969529, 2130969535,
                2130969562, 2130969885, 2130969887};
        attrIdsP2 = new int[]{2130969247, 2130969682};
        attrIdsQ2 = new int[]{16842931, 2130969259, 2130969260, 2130969261, 2130969310, 2130969320, 2130969321};
        attrIdsR2 = new int[]{2130968645, 2130968949, 2130968950, 2130968951, 2130968952, 2130968953, 2130968954,
                2130968956, 2130968957, 2130968958, 2130969420};
        attrIdsS2 = new int[]{2130968643, 2130968644, 2130968686, 2130968834, 2130969009, 2130969145, 2130969650,
                2130969813};
        // Single entry, 2130969027, the value traced in the note on attrIdsK.
        attrIdsT2 = new int[]{2130969027};
        attrIdsU2 = new int[]{2130968825, 2130969027, 2130969069, 2130969070, 2130969158, 2130969628, 2130969633};
        attrIdsV2 = new int[]{2130968690, 2130968691};
        attrIdsY2 = new int[]{16842766, 2130968666, 2130968667, 2130968705, 2130969027, 2130969045, 2130969084,
                2130969085, 2130969158, 2130969170, 2130969411, 2130969555, 2130969583, 2130969609, 2130969617, 2130969628,
                2130969895};
        // Its one value, 2130968690, equals the first entry of attrIdsV2, yet the two arrays are
        // separate objects.
        attrIdsZ2 = new int[]{2130968690};
        attrIdsBigB2 = new int[]{2130969235, 2130969334};
        attrIdsE2 = new int[]{2130969130, 2130969131, 2130969132, 2130969133, 2130969134, 2130969135, 2130969136};
        attrIdsF2 = new int[]{16844082, 16844083, 16844095, 16844143, 16844144, 2130969128, 2130969137, 2130969138,
                2130969139, 2130969892};
        attrIdsG2 = new int[]{16843017, 16843264, 2130969142};
        // attrIdsBigK2 and attrIdsBigL2 share their first value, but position 1 reads 16842960
        // here and 16842961 in attrIdsBigL2, which lacks the middle entry. An index of 1 therefore
        // does not carry over between them.
        attrIdsBigK2 = new int[]{16842755, 16842960, 16842961};
        attrIdsBigL2 = new int[]{16842755, 16842961};
        attrIdsBigM2 = new int[]{16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048,
                16844049, 16844050, 16844051};
        attrIdsBigN2 = new int[]{16843173, 16844052};
        attrIdsBigO2 = new int[]{2130968633, 2130968702, 2130968724, 2130968923, 2130968944, 2130969194, 2130969195,
                2130969196, 2130969197, 2130969503, 2130969585, 2130969586, 2130969587, 2130969909};
        attrIdsBigP2 = new int[]{2130969356, 2130969357, 2130969358, 2130969505, 2130969507, 2130969508, 2130969510,
                2130969512};
        attrIdsBigQ2 = new int[]{16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559,
                16843560, 16843770, 16843840, 2130968948, 2130969144, 2130969473, 2130969475, 2130969883, 2130969885,
                2130969887};
        // attrIdsBigR2 and attrIdsT2Big agree on their first 16 entries, positions 0 to 15, and
        // differ in the last five. Position 16 holds 2130969911 here and 2130969910 there, because
        // one tail is shifted by one against the other.
        attrIdsBigR2 = new int[]{16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770,
                16843840, 2130968948, 2130969144, 2130969473, 2130969475, 2130969885, 2130969887, 2130969911, 2130969912,
                2130969913, 2130969914, 2130969915};
        attrIdsBigS2 = new int[]{2130968948, 2130969004, 2130969144, 2130969245, 2130969475, 2130969521, 2130969523,
                2130969524, 2130969525, 2130969526, 2130969644, 2130969885};
        attrIdsT2Big = new int[]{16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770,
                16843840, 2130968948, 2130969144, 2130969473, 2130969475, 2130969885, 2130969887, 2130969910, 2130969911,
                2130969912, 2130969913, 2130969914};
        attrIdsBigU2 = new int[]{2130969144, 2130969475, 2130969476, 2130969477, 2130969493, 2130969495, 2130969496,
                2130969889, 2130969890, 2130969891, 2130969904, 2130969905, 2130969906};
        attrIdsV2Big = new int[]{16842948, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843701, 16843702,
                2130968687, 2130968688, 2130968689, 2130968763, 2130968902, 2130968903, 2130969148, 2130969264, 2130969265,
                2130969266, 2130969267, 2130969268, 2130969269, 2130969270, 2130969271, 2130969272, 2130969273, 2130969274,
                2130969275, 2130969276, 2130969277, 2130969278, 2130969279, 2130969280, 2130969281, 2130969282, 2130969283,
                2130969284, 2130969285, 2130969286, 2130969287, 2130969288, 2130969289, 2130969290, 2130969291, 2130969292,
                2130969293, 2130969294, 2130969295, 2130969296, 2130969297, 2130969299, 2130969300, 2130969301, 2130969302,
                2130969303, 2130969304, 2130969305, 2130969306, 2130969307, 2130969308, 2130969309, 2130969311, 2130969312,
                2130969313, 2130969314, 2130969315, 2130969316, 2130969317, 2130969318, 2130969319, 2130969322, 2130969327,
                2130969410, 2130969415, 2130969422, 2130969426};
        attrIdsW2 = new int[]{16842927, 16842948, 16843046, 16843047, 16843048, 2130968984, 2130968989, 2130969416,
                2130969626};
        attrIdsX2 = new int[]{16842931, 16842996, 16842997, 16843137};
        attrIdsY2Big = new int[]{2130969198, 2130969202, 2130969879};
        attrIdsC3 = new int[]{16843436, 16843437};
        attrIdsD3 = new int[]{2130968659, 2130968660, 2130968661, 2130968662, 2130968666};
        attrIdsJ3 = new int[]{2130969359, 2130969360, 2130969361, 2130969362, 2130969363, 2130969364};
        attrIdsK3 = new int[]{16843296, 16843916, 2130969017, 2130969636, 2130969637, 2130969638, 2130969639};
        attrIdsS3Big = new int[]{16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130968666, 2130968667,
                2130968932, 2130969027, 2130969171, 2130969175, 2130969178, 2130969183, 2130969186, 2130969187, 2130969583,
                2130969609, 2130969617, 2130969686, 2130969687, 2130969856};
        attrIdsN3 = new int[]{16842766, 2130968769, 2130969606, 2130969643};
        attrIdsS3 = new int[]{16843277, 2130968666, 2130968960, 2130968961, 2130968962, 2130968963, 2130969489,
                2130969567, 2130969927, 2130969928, 2130969929};
        attrIdsC4 = new int[]{16843191, 16843192, 16843193, 16843194, 2130969216, 2130969228, 2130969229, 2130969236,
                2130969237, 2130969242};
        attrIdsN4 = new int[]{16843237, 2130968746, 2130968771, 2130968773, 2130968774, 2130968775, 2130968776,
                2130969583, 2130969609, 2130969617, 2130969676, 2130969686, 2130969687};
        attrIdsY4 = new int[]{16843015, 2130968730, 2130968732, 2130968734, 2130968735, 2130968740, 2130968762,
                2130968778, 2130969048, 2130969055, 2130969897};
        attrIdsJ4 = new int[]{2130969677, 2130969678};
        attrIdsK4 = new int[]{2130968985, 2130968987, 2130968988, 2130968990, 2130969254};
        attrIdsL4 = new int[]{2130968740, 2130969897};
        // Two entries. The same pair appears adjacent and in this order inside attrIdsS0,
        // attrIdsT0, attrIdsBigY0, attrIdsY2, attrIdsS3Big, attrIdsN4, attrIdsS5, attrIdsT5,
        // attrIdsV5Big, attrIdsF6, attrIdsN6 and attrIdsB7.
        attrIdsO4 = new int[]{2130969609, 2130969617};
        attrIdsR4 = new int[]{2130969817, 2130969818, 2130969819, 2130969820, 2130969874, 2130969875, 2130969876};
        // attrIdsS4 and attrIdsW4 differ only at position 0, which holds 16843958 here and
        // 16842804 there. Positions 1 and 2 hold the same two values in both.
        attrIdsS4 = new int[]{16843958, 16844159, 2130969333};
        attrIdsW4 = new int[]{16842804, 16844159, 2130969333};
        attrIdsA5 = new int[]{2130968666, 2130968813, 2130969246};
        attrIdsB5 = new int[]{2130969352, 2130969354, 2130969482, 2130969695, 2130969842};
        attrIdsH5 = new int[]{16842766, 16842960, 16843156, 16843230, 16843231, 16843232};
        attrIdsI5 = new int[]{16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234,
                16843235, 16843236, 16843237, 16843375, 2130968591, 2130968611, 2130968613, 2130968632, 2130968906,
                2130969186, 2130969187, 2130969491, 2130969624, 2130969864};
        attrIdsJ5 = new int[]{16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130969554,
                2130969688};
        attrIdsK5 = new int[]{2130969427, 2130969428, 2130969429, 2130969430, 2130969431, 2130969432};
        attrIdsL5 = new int[]{2130968635, 2130968638, 2130969004, 2130969472, 2130969474, 2130969521, 2130969560,
                2130969561, 2130969562, 2130969885};
        attrIdsM5 = new int[]{2130969494, 2130969497};
        attrIdsN5 = new int[]{2130968641, 2130968945, 2130969256, 2130969433, 2130969473, 2130969629};
        attrIdsO5 = new int[]{2130968964, 2130969257};
        attrIdsP5 = new int[]{2130969744, 2130969745, 2130969746};
        attrIdsQ5 = new int[]{16843093, 16843097, 16843173, 2130969355, 2130969609};
        attrIdsR5 = new int[]{2130968614, 2130968666, 2130969027, 2130969214, 2130969215, 2130969220, 2130969221,
                2130969225, 2130969226, 2130969227, 2130969239, 2130969240, 2130969241, 2130969242, 2130969251, 2130969417};
        attrIdsS5 = new int[]{2130969151, 2130969223, 2130969419, 2130969505, 2130969510, 2130969512, 2130969609,
                2130969617};
        attrIdsT5 = new int[]{16842931, 16842964, 16842973, 16843039, 2130968708, 2130968987, 2130968988, 2130969015,
                2130969027, 2130969151, 2130969215, 2130969217, 2130969219, 2130969220, 2130969221, 2130969222, 2130969227,
                2130969228, 2130969229, 2130969230, 2130969231, 2130969232, 2130969233, 2130969234, 2130969238, 2130969240,
                2130969242, 2130969243, 2130969417, 2130969609, 2130969617, 2130969689, 2130969690, 2130969691, 2130969692,
                2130969865};
        attrIdsU5 = new int[]{2130968810, 2130969743};
        attrIdsV5 = new int[]{2130968647, 2130969001, 2130969002, 2130969003, 2130969332, 2130969406, 2130969414,
                2130969478, 2130969487, 2130969499, 2130969584, 2130969658, 2130969659, 2130969660, 2130969661, 2130969662,
                2130969866, 2130969867, 2130969868};
        attrIdsW5 = new int[]{16843126, 16843465, 2130969502};
        attrIdsX5 = new int[]{2130969673};
        attrIdsY5 = new int[]{16842972, 16843551, 2130969298, 2130969473, 2130969907};
        // Single value, also found at position 1 of attrIdsD2.
        attrIdsZ5 = new int[]{2130969387};
        attrIdsBigB5 = new int[]{2130969424, 2130969899};
        attrIdsC5 = new int[]{2130969504, 2130969511};
        attrIdsD5 = new int[]{16842948, 16842987, 16842993, 2130969086, 2130969087, 2130969088, 2130969089, 2130969090,
                2130969258, 2130969581, 2130969649, 2130969664};
        attrIdsF5 = new int[]{2130969208};
        attrIdsG5 = new int[]{2130968697};
        attrIdsI5Big = new int[]{16842804, 16843087, 16843088, 2130968666, 2130968965, 2130968967, 2130969027, 2130969141,
                2130969159, 2130969482, 2130969686, 2130969687, 2130969840};
        attrIdsJ5Big = new int[]{16842804, 16842970, 16843039, 16843087, 16843088, 16843296, 16843364, 2130968636,
                2130968637, 2130968649, 2130968656, 2130968666, 2130968815, 2130968896, 2130968966, 2130969147, 2130969151,
                2130969159, 2130969188, 2130969255, 2130969563, 2130969564, 2130969593, 2130969594, 2130969595, 2130969693,
                2130969702, 2130969896, 2130969908};
        attrIdsK5Big = new int[]{2130968927, 2130968928, 2130968929, 2130968930, 2130968931, 2130968933, 2130968934,
                2130968935, 2130968936, 2130968937};
        attrIdsV5Big = new int[]{2130968913, 2130968914, 2130968915, 2130968916, 2130968917, 2130968918, 2130968919,
                2130969609, 2130969617, 2130969686, 2130969687};
        attrIdsF6 = new int[]{16843039, 16843040, 16843840, 2130968666, 2130968692, 2130968926, 2130969609, 2130969617};
        attrIdsL6 = new int[]{16842766, 16842788, 16843078, 16843486, 16843487, 2130969149, 2130969150, 2130969249,
                2130969250, 2130969425, 2130969814, 2130969815, 2130969816, 2130969821, 2130969822, 2130969823, 2130969827,
                2130969828, 2130969829, 2130969830, 2130969831, 2130969835, 2130969836, 2130969837, 2130969870, 2130969871,
                2130969872, 2130969877, 2130969878, 2130969879};
        attrIdsM6 = new int[]{2130969646, 2130969647, 2130969648};
        attrIdsN6 = new int[]{16843039, 2130968612, 2130968639, 2130968663, 2130968666, 2130968667, 2130969027,
                2130969407, 2130969609, 2130969617};
        attrIdsY6 = new int[]{16842930, 16843126, 16843131, 16843362, 2130969538};
        attrIdsZ6 = new int[]{16842960, 2130968904};
        attrIdsA6 = new int[]{16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
        attrIdsB6 = new int[]{16843161};
        attrIdsC6 = new int[]{2130968968};
        attrIdsD6 = new int[]{16843044, 16843045, 16843074, 2130969631, 2130969657, 2130969706, 2130969707, 2130969711,
                2130969824, 2130969825, 2130969826, 2130969869, 2130969881, 2130969882};
        // Single value 2130969897, also the last entry of attrIdsL4 (position 1) and of attrIdsY4
        // (position 10).
        attrIdsE6 = new int[]{2130969897};
        attrIdsF6Big = new int[]{16842754, 16842994, 16843087};
        attrIdsJ6 = new int[]{2130969714, 2130969715, 2130969716, 2130969717, 2130969718, 2130969719, 2130969720,
                2130969721, 2130969722, 2130969723, 2130969724, 2130969725, 2130969726, 2130969727, 2130969728, 2130969729,
                2130969730, 2130969731, 2130969732, 2130969733, 2130969734, 2130969735, 2130969737, 2130969738, 2130969740,
                2130969741, 2130969742};
        // Sixteen entries, positions 0 to 15: twelve values below 17,000,000 followed by four
        // above two billion.
        attrIdsL7 = new int[]{16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107,
                16843108, 16843692, 16844165, 2130969129, 2130969138, 2130969747, 2130969802};
        attrIdsZ7 = new int[]{2130969797};
        attrIdsB7 = new int[]{16842766, 16842906, 16843039, 16843071, 16843088, 16843095, 16843098, 2130968713,
                2130968714, 2130968715, 2130968716, 2130968717, 2130968718, 2130968719, 2130968720, 2130968721, 2130968722,
                2130968723, 2130968938, 2130968939, 2130968940, 2130968941, 2130968942, 2130968943, 2130968946, 2130968947,
                2130969035, 2130969036, 2130969037, 2130969038, 2130969039, 2130969040, 2130969041, 2130969042, 2130969049,
                2130969050, 2130969051, 2130969052, 2130969053, 2130969054, 2130969056, 2130969057, 2130969060, 2130969153,
                2130969154, 2130969155, 2130969156, 2130969162, 2130969163, 2130969164, 2130969165, 2130969516, 2130969517,
                2130969518, 2130969519, 2130969520, 2130969531, 2130969532, 2130969533, 2130969551, 2130969552, 2130969553,
                2130969609, 2130969617, 2130969666, 2130969667, 2130969668, 2130969669, 2130969670, 2130969671, 2130969672,
                2130969699, 2130969700, 2130969701};
        attrIdsW8 = new int[]{16842804, 2130969043, 2130969044};
        attrIdsA9 = new int[]{16842927, 16843072, 2130968731, 2130968823, 2130968824, 2130968907, 2130968908,
                2130968909, 2130968910, 2130968911, 2130968912, 2130969351, 2130969353, 2130969408, 2130969417, 2130969480,
                2130969481, 2130969538, 2130969694, 2130969696, 2130969697, 2130969841, 2130969845, 2130969846, 2130969847,
                2130969848, 2130969849, 2130969850, 2130969852, 2130969853};
        attrIdsB9 = new int[]{16842804, 16842904, 16842965, 16842998, 16843071, 16843072, 16843087, 2130968666,
                2130969627};
        attrIdsC9 = new int[]{16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560,
                16843770, 16843840, 2130969883};
        attrIdsD9 = new int[]{16842960, 2130968655, 2130968900, 2130968901, 2130969021, 2130969257, 2130969470,
                2130969521, 2130969665, 2130969884, 2130969886};
        // Its first value, 2130968904, is also the second entry of attrIdsZ6.
        attrIdsE9 = new int[]{2130968904, 2130969576, 2130969577, 2130969578, 2130969579};
        attrIdsF9 = new int[]{16842752, 16842970, 2130969506, 2130969509, 2130969812};
        // Three entries. Its last two values also appear side by side in attrIdsY2, attrIdsS3Big
        // and attrIdsN6.
        attrIdsG9 = new int[]{16842964, 2130968666, 2130968667};
        // Single value 16842948, which also opens attrIdsL2, attrIdsM2, attrIdsO2, attrIdsV2Big
        // and attrIdsD5, and sits at position 1 in attrIdsW2.
        attrIdsH9 = new int[]{16842948};
        // Last assignment of the block. Once it completes, class initialization is done and every
        // array field refers to a non-null array, while the index fields the block never names
        // stay 0.
        attrIdsI9 = new int[]{16842960, 16842994, 16842995};
    }
}
