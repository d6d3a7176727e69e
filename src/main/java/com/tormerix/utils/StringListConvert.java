package com.tormerix.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores a list of names (key owners' package names) as one comma-separated string and back.
 */
public class StringListConvert {
	private static final String SEPARATOR = ",";

	public static String ListToString(List<Object> list) {
		StringBuilder sb = new StringBuilder();
		for (Object o : list) {
			if (sb.length() > 0) sb.append(SEPARATOR);
			// Items are trimmed. An item that itself holds a comma comes back from StringToList as
			// two items.
			sb.append(String.valueOf(o).trim());
		}
		return sb.toString();
	}

	public static List<Object> StringToList(String s) {
		List<Object> list = new ArrayList<Object>();
		if (s == null) return list;
		// Empty and blank parts are dropped, so "" and ",," both give an empty list.
		for (String part : s.split(SEPARATOR)) {
			if (part.trim().length() > 0) list.add(part.trim());
		}
		return list;
	}
}
