/*
 * Converts between byte arrays and hex strings for the Mifare block data.
 */
package com.daldelin.ypos.usdk.mifare;

public class NumberUtil {

	public static String byte2HexStr(byte[] b)
	{
		String stmp = "";
		String outs="";
		for (int n = 0; n < b.length; n++) {
			// Masking with 0xFF stops negative bytes from sign-extending, and single digits get a
			// leading zero, so {(byte)0xAB, 0x05} becomes "AB05".
			stmp = Integer.toHexString(b[n] & 0xFF);
			outs = outs
					+ ((stmp.length() == 1) ? "0" + stmp : stmp);
		}
		outs = outs.toUpperCase();
		return outs;
	}
	
	private static byte uniteBytes(String highDigit, String lowDigit) {
        byte high = Byte.valueOf(Byte  
                .decode("0x" + highDigit).byteValue());  
        high = (byte) (high << 4);  
        byte low = Byte.valueOf(Byte  
                .decode("0x" + lowDigit).byteValue());  
        return (byte) (high | low);  
	}  
	
	public static byte[] hexStr2Bytes(String src){  
        int m=0,n=0;  
        // An odd trailing character is dropped; each pair is joined by uniteBytes, e.g. "3F" gives
        // (0x3 << 4) | 0xF = 0x3F, and a non-hex character makes Byte.decode throw
        // NumberFormatException.
        int l=src.length()/2;
        byte[] ret = new byte[l];  
        for (int i = 0; i < l; i++) {  
            m=i*2+1;  
            n=m+1;  
            ret[i] = uniteBytes(src.substring(i*2, m),src.substring(m,n));  
        }  
        return ret;  
	}  
}
