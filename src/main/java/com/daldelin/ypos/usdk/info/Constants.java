/*
 * Shared string constants naming left and right, with left as the default.
 */
package com.daldelin.ypos.usdk.info;

public class Constants {

	public final static String LEFT = "left";
	public final static String RIGHT = "right";
	public final static String DEFAULT = LEFT;

}
