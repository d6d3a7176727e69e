package com.tormerix.utils;

import java.util.Arrays;
import java.util.Comparator;

/**
 * Puts request parameters in the order a signature is computed over: keys in ascending order,
 * each value kept with its key.
 */
public class SignHelper {
	private final String[] keys;
	private final String[] values;

	/**
	 * An index array is sorted instead of the keys, so each value follows its key. values must be
	 * at least as long as keys. A null key throws NullPointerException.
	 */
	public SignHelper(String[] keys, String[] values) {
		Integer[] order = new Integer[keys.length];
		for (int i = 0; i < order.length; i++) order[i] = i;
		final String[] k = keys;
		Arrays.sort(order, new Comparator<Integer>() {
			@Override
			public int compare(Integer a, Integer b) {
				// String.compareTo orders by UTF-16 code unit, so "B" sorts before "a". The object
				// sort is stable, so duplicate keys keep their input order.
				return k[a].compareTo(k[b]);
			}
		});
		this.keys = new String[keys.length];
		this.values = new String[keys.length];
		for (int i = 0; i < order.length; i++) {
			this.keys[i] = keys[order[i]];
			this.values[i] = values[order[i]];
		}
	}

	/**
	 * The internal arrays are handed out, so writing into them changes this helper's order.
	 */
	public String[] getKeys() {
		return keys;
	}

	public String[] getValues() {
		return values;
	}
}
