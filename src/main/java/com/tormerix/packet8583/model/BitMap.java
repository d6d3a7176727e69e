package com.tormerix.packet8583.model;

import java.util.List;

/**
 * The ISO 8583 bitmap: bit index i (0-based, most significant bit of the first byte first) marks
 * field i + 1 as present. 64 or 128 bits.
 */
public class BitMap {
	private final byte[] bits;

	public BitMap(int size) {
		// size must be a multiple of 8: 64 gives 8 bytes, 128 gives 16.
		bits = new byte[size / 8];
	}

	/** Sets the bits of the given field numbers and returns the bitmap bytes. */
	public byte[] addBits(List<Integer> fields) {
		for (Integer field : fields) {
			int index = field - 1;
			// Field numbers outside 1..size are skipped silently. For example, field 2 is index 1,
			// bit 0x40 of byte 0.
			if (index >= 0 && index < bits.length * 8) {
				bits[index / 8] |= 0x80 >> (index % 8);
			}
		}
		// Returns a copy, so the result cannot change the bitmap. Bits set by earlier calls stay
		// set.
		return bits.clone();
	}

	/** The bitmap held in these bytes. */
	public static BitMap addBits(byte[] data) {
		BitMap map = new BitMap(data.length * 8);
		System.arraycopy(data, 0, map.bits, 0, data.length);
		return map;
	}

	/** 1 when the bit at index is set, else 0. */
	public int getBit(int index) {
		if (index < 0 || index >= bits.length * 8) {
			return 0;
		}
		return (bits[index / 8] >> (7 - index % 8)) & 1;
	}
}
