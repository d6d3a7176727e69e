package com.daldelin.ypos.usdk.para;

/**
 * Font and scale names passed to the printer as string values. Case is not uniform; for example
 * the 16x8 and 24x12 names use a lowercase x, so a caller must use the constants and not retype
 * the names.
 */
public class PrinterInputPara {
	/* 汉字24X24 */
	public static final String HZ_DOT24x24 = "HZDOT24X24";
	/* 汉字16X16 */
	public static final String HZ_DOT16x16 = "HZDOT16X16";
	/* ascii dot 7 *7 */
	public static final String ASC_DOT7x7 = "ASCIIDOT7X7";
	/* ASC_DOT5x7 */
	public static final String ASC_DOT5x7 = "ASCIIDOT5X7";
	/* ascii dot 16 *8 */
	public static final String ASC_DOT16x8 = "ASCIIDOT16x8";
	/* ascii dot 24 *12 */
	public static final String ASC_DOT24x12 = "ASCIIDOT24x12";
	/* 汉字1X1 */
	public static final String HZ_SC1x1 = "HZPRN1X1";
	/* 汉字2X1 */
	public static final String HZ_SC2x1 = "HZPRN2X1";
	/* 汉字1X2 */
	public static final String HZ_SC1x2 = "HZPRN1X2";
	/* 汉字3X1 */
	public static final String HZ_SC3x1 = "HZPRN3X1";
	/* 汉字2X2 */
	public static final String HZ_SC2x2 = "HZPRN2X2";
	/* 汉字1X3 */
	public static final String HZ_SC1x3 = "HZPRN1X3";
	/* 汉字3X2 */
	public static final String HZ_SC3x2 = "HZPRN3X2";
	/* 汉字2X3 */
	public static final String HZ_SC2x3 = "HZPRN2X3";
	/* 汉字3X3 */
	public static final String HZ_SC3x3 = "HZPRN3X3";
	/* ascii 1X1 */
	public static final String ASC_SC1x1 = "ASCIIPRN1X1";
	/* ascii 2X1 */
	public static final String ASC_SC2x1 = "ASCIIPRN2X1";
	/* ascii 1X2 */
	public static final String ASC_SC1x2 = "ASCIIPRN1X2";
	/* ascii 3X1 */
	public static final String ASC_SC3x1 = "ASCIIPRN3X1";
	/* ascii 2X2 */
	public static final String ASC_SC2x2 = "ASCIIPRN2X2";
	/* ascii 1X3 */
	public static final String ASC_SC1x3 = "ASCIIPRN1X3";
	/* ascii 3X2 */
	public static final String ASC_SC3x2 = "ASCIIPRN3X2";
	/* ascii 2X3 */
	public static final String ASC_SC2x3 = "ASCIIPRN2X3";
	/* ascii 3X3 */
	public static final String ASC_SC3x3 = "ASCIIPRN3X3";
	/* ascii PRN_DOT7X7D */
	public static final String ASC_SC2x1SP = "ASCIIPRN_DOT7X7D";
	/* 图片1X1 */
	public static final String PIC_SC1x1 = "PIC1X1";
	/* 图片2X2 */
	public static final String PIC_SC2x2 = "PIC2X2";
	/* 图片3X3 */
	public static final String PIC_SC3x3 = "PIC3X3";
}
