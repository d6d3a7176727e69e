/*
 * Converts between byte arrays and uppercase hex text, using two characters per byte.
 */
package com.daldelin.ypos.usdk.idcard;

public class NumberUtil {

    public static String byte2HexStr(byte [] b)
    {

        String ret = "";
        for (int i = 0; i < b.length; i++)
        {
            // Masking with 0xFF maps negative bytes to 0..255, so -1 gives "ff". Single digits get
            // a leading zero, so {0x0A, -1} becomes "0AFF".
            String hex = Integer.toHexString(b[i] & 0xFF);
            if (hex.length() == 1)
            {
                ret = ret + "0" + hex;
            } else
            {
                ret = ret + hex;
            }

        }

        return ret.toUpperCase();
    }

    private static byte uniteBytes(String highDigit, String lowDigit)
    {
        // Each character is parsed as a hex digit, and a non-hex character makes Byte.decode throw
        // NumberFormatException. The shift puts the high digit in the upper nibble, so "A" and "B"
        // give 0xAB.
        byte high = Byte.decode("0x" + highDigit).byteValue();
        high = (byte)(high << 4);

        byte low = Byte.decode("0x" + lowDigit).byteValue();
        return (byte)(high | low);
    }

    public static byte [] hexStr2Bytes(String src)
    {

        int m = 0,n = 0;

        // An odd-length string loses its last character, so "ABC" yields the single byte 0xAB.
        int l = src.length() / 2;

        byte [] ret = new byte[l];

        for (int i = 0; i < l; i++)
        {
            m = i * 2 + 1;
            n = m + 1;

            ret[i] = uniteBytes(src.substring(i * 2, m), src.substring(m, n));
        }
        return ret;
    }



}
