/*
 * Holds one shared public constant: a per-line character count of 27.
 */
package com.pos.mpos.printing.adyen;

public class PrintUtil {

    public static final int charsPerLine = 27;

}
