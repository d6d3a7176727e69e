package com.tormerix.packet8583.model;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Arrays;

/** The 8583 bitmap and the variable-length numeric field rules the packer rests on. */
public class BitMapTest {

    @Test
    public void fieldNumbersMapToBitsMostSignificantFirst() {
        byte[] bits = new BitMap(64).addBits(Arrays.asList(2, 3, 4, 11, 64));
        assertArrayEquals(new byte[]{0x70, 0x20, 0, 0, 0, 0, 0, 0x01}, bits);
        BitMap read = BitMap.addBits(bits);
        assertEquals(1, read.getBit(1));
        assertEquals(0, read.getBit(0));
        assertEquals(1, read.getBit(63));
        // field 1 marks a secondary bitmap; field 128 is the last bit of 16 bytes
        byte[] wide = new BitMap(128).addBits(Arrays.asList(1, 128));
        assertEquals(16, wide.length);
        assertEquals((byte) 0x80, wide[0]);
        assertEquals(0x01, wide[15]);
    }

    @Test
    public void oddNumericFieldsArePaddedOnTheAlignedSide() throws Exception {
        IsoField left = new IsoField();
        left.setId("2");
        left.setType("LLVAR_NUMERIC");
        left.setAlign("left");
        left.setValue("12345");
        assertEquals(5, left.getLength());
        assertArrayEquals(new byte[]{0x12, 0x34, 0x50}, left.getByteValue());
        left.setByteValue(new byte[]{0x12, 0x34, 0x50});
        assertEquals("12345", left.getValue());

        IsoField right = new IsoField();
        right.setId("32");
        right.setType("LLVAR_NUMERIC");
        right.setValue("12345");
        assertArrayEquals(new byte[]{0x01, 0x23, 0x45}, right.getByteValue());
        right.setByteValue(new byte[]{0x01, 0x23, 0x45});
        assertEquals("12345", right.getValue());
    }
}
