/*
 * Logging facade whose warn, debug, error and info methods all have empty bodies, so its calls
 * produce no output.
 */
package org.talratix.octo.utils;

public class OctoLog {

	public static void warn(String tag, String message) {
	}
	
	public static void debug(String tag, String message) {
	}
	
	public static void error(String tag, String message, Exception exception) {
	}

	public static void error(String tag, String message) {
	}
	
	public static void info(String tag, String message) {
	}
	
}
