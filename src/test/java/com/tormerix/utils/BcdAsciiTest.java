package com.tormerix.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The BCD / ASCII rules the card and 8583 code rest on, and the track 2 fields read with them. */
public class BcdAsciiTest {

    @Test
    public void hexStringsPackTwoDigitsPerByte() {
        assertArrayEquals(new byte[]{(byte) 0xA0, 0x00, 0x00, 0x03, 0x33}, BCDHelper.stringToBcd("A000000333", 10));
        assertEquals("A000000333", BCDHelper.bcdToString(new byte[]{(byte) 0xA0, 0x00, 0x00, 0x03, 0x33}, 0, 5));
        // odd counts: stringToBcd fills the last nibble, StrToBCD pads in front
        assertArrayEquals(new byte[]{0x12, 0x30}, BCDHelper.stringToBcd("123", 3));
        assertArrayEquals(new byte[]{0x01, 0x23}, BCDHelper.StrToBCD("123"));
        assertTrue(BCDHelper.memcmp(new byte[]{9, 1, 2, 3}, 1, new byte[]{1, 2, 3}, 0, 3));
        assertFalse(BCDHelper.memcmp(new byte[]{1, 2}, 0, new byte[]{1, 3}, 0, 2));
    }

    @Test
    public void asciiDigitsAndBcdConvertWithTheirAlignment() {
        byte[] digits = "12345".getBytes();
        assertArrayEquals(new byte[]{0x01, 0x23, 0x45}, BCDASCII.fromASCIIToBCD(digits, 0, 5, true));
        assertArrayEquals(new byte[]{0x12, 0x34, 0x50}, BCDASCII.fromASCIIToBCD(digits, 0, 5, false));
        assertArrayEquals("12345".getBytes(), BCDASCII.fromBCDToASCII(new byte[]{0x01, 0x23, 0x45}, 0, 5, true));
        assertArrayEquals("12345".getBytes(), BCDASCII.fromBCDToASCII(new byte[]{0x12, 0x34, 0x50}, 0, 5, false));
        // the track separator '=' packs as nibble D and comes back as 'D'
        assertEquals("6222D2512", new String(BCDASCII.fromBCDToASCII(BCDASCII.fromASCIIToBCD("6222=2512", 0, 9, false), 0, 9, false)));
        // length prefixes: decimal value in BCD
        assertArrayEquals(new byte[]{0x19}, EncodeUtil.bcd(19, 1));
        assertArrayEquals(new byte[]{0x03, 0x00}, EncodeUtil.bcd(300, 2));
    }

    @Test
    public void track2FieldsAreReadAroundTheSeparator() {
        byte[] track2 = "6222021234567890=25121011234".getBytes();
        assertEquals("6222021234567890", DoCardInfoHelper.GetCardNumber(track2, track2.length));
        assertEquals("2512", DoCardInfoHelper.getMagCardExtDate(track2));
        assertEquals("101", DoCardInfoHelper.getMagCardServerCode(track2));
        assertEquals("622202******7890", DoCardInfoHelper.formatCardNum("6222021234567890", true));
        assertEquals("62220212345678901", StringUtil.trimF("62220212345678901F"));
    }

    @Test
    public void keyUpdatesDecryptUnderTheOldKey() {
        // triple DES (K1 K2 K1) and SM4 (GB/T 32907 example), decrypting what the host encrypted
        assertEquals("0123456789ABCDEF", DES.DES_3_ECB("1A4D672DCA6CB335", "0123456789ABCDEFFEDCBA9876543210", DES.DECRYPT));
        assertEquals("1A4D672DCA6CB335", DES.DES_3_ECB("0123456789ABCDEF", "0123456789ABCDEFFEDCBA9876543210", DES.ENCRYPT));
        byte[] key = BCDHelper.stringToBcd("0123456789ABCDEFFEDCBA9876543210", 32);
        assertEquals("0123456789ABCDEFFEDCBA9876543210",
                BCDHelper.bcdToString(SMS4.decodeSMS4(BCDHelper.stringToBcd("681EDF34D206965E86B3E94F536E4246", 32), key), 0, 16));
    }
}
