/*
 * LED colors as single bits 4 to 7, so they can be ORed: blue plus green gives 48.
 */
package com.tormerix.define;

/**
 * LED灯
 */
public class BwLedType {
	public final static int LED_YELLOW = 1 << 6; // 黄色
	public final static int LED_BLUE   = 1 << 4; // 蓝色
	public final static int LED_GREEN  = 1 << 5; // 绿色
	public final static int LED_RED    = 1 << 7; // 红色
}
