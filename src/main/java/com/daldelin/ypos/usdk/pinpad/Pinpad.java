/*
 * Constants for pinpad keys: an offset for each key kind (main key at 1, then PIN, MAC, track and
 * encrypted-main keys at 100, 108, 116 and 124, eight apart) and a separate set of key type codes
 * from 0x00 to 0x04.
 */
package com.daldelin.ypos.usdk.pinpad;

/**
 * Offsets and type codes are two separate numbering schemes, so a KEYOFFSET_ value cannot be used
 * where a KEYTYPE_ value is expected.
 */
public class Pinpad {
    /**
     * 主密钥
     */
    public static final int KEYOFFSET_MAINKEY = 1;

    /**
     * pin密钥
     */
    public static final int KEYOFFSET_PINKEY = 100;

    /**
     * MAC密钥
     */
    public static final int KEYOFFSET_MACKEY = 108;

    /**
     * 磁道密钥
     */
    public static final int KEYOFFSET_TDKEY = 116;
    
    /**
     * 加密主密钥
     */
    public static final int KEYOFFSET_ENC_MAINKEY = 124;

    /**
     * 主密钥
     */
    public static final int KEYTYPE_MAIN_KEY = 0x00;
    
    /**
     * MAC密钥
     */
    public static final int KEYTYPE_MAC_KEY = 0x01;
    
    /**
     * pin密钥
     */
    public static final int KEYTYPE_PIN_KEY = 0x02;
    
    /**
     * 数据密钥
     */
    public static final int KEYTYPE_TD_KEY = 0x03;    
    
    /**
     * 加密主密钥
     */
    public static final int KEYTYPE_ENC_DEC_KEY = 0x04; 
    
    /**
     * 数据密钥
     */
    public static final int KEYTYPE_TD_KEY_2 = 0x04;  
}
