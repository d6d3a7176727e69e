/*
 * Shared key strings, and the GBK charset used to encode character fields.
 */
package com.tormerix.packet8583.key;

public class SimpleConstants {
    public static final String MSGID = "msgid";
    public static final String BITMAP = "bitmap";
    public static final String ENCODING = "GBK";
}
