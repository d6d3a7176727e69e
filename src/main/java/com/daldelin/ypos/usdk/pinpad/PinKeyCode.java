/*
 * Integer codes for the pinpad's clear, enter and cancel keys, matching ASCII 'e', CR and ESC.
 */
package com.daldelin.ypos.usdk.pinpad;

public class PinKeyCode {

    /**
     * 清除键
     */
    public static final int KEY_CLEAR = 0x65; // 'e'

    /**
     * 确认键
     */
    public static final int KEY_ENTER = 0x0D; // '\r'

    /**
     * 取消键
     */
    public static final int KEY_CANCEL = 0x1B; // '\033'
}
