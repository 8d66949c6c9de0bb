/*
 * Static logging calls that take a message and an optional tag, plus two constant switches for
 * regular and error output.
 */
package com.lorriria.pais.services;

public class EWTLogger {
	private static final boolean ENABLE_LOGS = true;
	private static final boolean ENABLE_ERROR_LOGS = true;

	public static void printError(String tag, String message) {
	}

	public static void print(String tag, String message) {
	}

	public static void print(String message) {
	}
}
