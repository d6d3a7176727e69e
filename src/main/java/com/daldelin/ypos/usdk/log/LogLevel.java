package com.daldelin.ypos.usdk.log;

/**
 * Z32Log levels, lowest first; messages below the configured level are dropped.
 */
public enum LogLevel {
	/**
	 * The names are the accepted Log_Level values in usdk.properties, so renaming one breaks
	 * existing settings.
	 */
	VERBOSE,
	DEBUG,
	INFO,
	WARN,
	ERROR
}
