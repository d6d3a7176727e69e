/*
 * Loads the settings once, in the class initializer. The three defaults are set first, so a
 * properties file only replaces the keys it names; a missing file or failed load keeps the
 * defaults. The int and boolean getters trim the text and fall back to 0 and false.
 */
package com.daldelin.ypos.usdk.util;

import java.io.InputStream;
import java.util.Properties;

/**
 * The SDK's settings: Log_Level (a LogLevel name), Log_Show_Detail and TCP_Timeout_Second. The
 * defaults below apply unless the app ships assets/usdk.properties overriding them.
 */
public class PropertyUtil {
	private static final Properties PROPERTIES = new Properties();

	static {
		PROPERTIES.setProperty("Log_Level", "DEBUG");
		PROPERTIES.setProperty("Log_Show_Detail", "false");
		PROPERTIES.setProperty("TCP_Timeout_Second", "30");
		InputStream in = PropertyUtil.class.getClassLoader() == null ? null
				: PropertyUtil.class.getClassLoader().getResourceAsStream("assets/usdk.properties");
		if (in != null) {
			try {
				PROPERTIES.load(in);
				in.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static String getProperty(String key) {
		return PROPERTIES.getProperty(key);
	}

	public static int getPropertyInt(String key) {
		try {
			// For example " 45 " gives 45, while "abc" or a missing key gives 0.
			return Integer.parseInt(PROPERTIES.getProperty(key, "0").trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public static boolean getPropertyBoolean(String key) {
		return Boolean.parseBoolean(PROPERTIES.getProperty(key, "false").trim());
	}
}
