package com.tormerix.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** TLV encoding of EMV data (AppUtil): one- and two-byte tags, short and long lengths. */
public class TlvTest {

    @Test
    public void appendedFieldsParseBack() {
        // The appended TLVs need 10 + 11 + 203 = 224 bytes.
        byte[] buf = new byte[400];
        // 16 digits pack into 8 BCD bytes.
        byte[] pan = BCDHelper.stringToBcd("6222021234567890", 16);
        byte[] script = new byte[200];
        // Marking the last byte shows that all 200 bytes were copied.
        script[199] = 0x55;
        // This returns the offset just past the written TLV, which is where the next one starts.
        int end = AppUtil.TLVAppend((short) 0x5A, pan, 0, buf, 0, pan.length);
        int second = end;
        end = AppUtil.TLVAppend((short) 0x9F26, new byte[]{1, 2, 3, 4, 5, 6, 7, 8}, 0, buf, end, 8);
        int third = end;
        end = AppUtil.TLVAppend((short) 0x71, script, 0, buf, end, script.length);

        // The result is {tag, value offset, value length}.
        short[] t = AppUtil.TLVParse(buf, 0);
        assertEquals(0x5A, t[0]);
        assertEquals(8, t[2]);
        assertArrayEquals(pan, java.util.Arrays.copyOfRange(buf, t[1], t[1] + t[2]));

        t = AppUtil.TLVParse(buf, second);
        // 0x9F26 is above the short range, so it is stored as a negative short and compared the
        // same way.
        assertEquals((short) 0x9F26, t[0]);
        // The header is three bytes: a two-byte tag and one length byte.
        assertEquals(second + 3, t[1]);
        assertEquals(8, t[2]);

        // 200 bytes need the 0x81 long form: tag, 81, C8
        t = AppUtil.TLVParse(buf, third);
        assertEquals(0x71, t[0]);
        assertEquals(third + 3, t[1]);
        assertEquals(200, t[2]);
        assertEquals(end, t[1] + t[2]);
        assertEquals(0x55, buf[end - 1]);
    }
}
