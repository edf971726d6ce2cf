/*
 * Checked exception that carries only a message.
 */
package com.zenlaro.maf.util.gps;

public class MatchException extends Exception {
	public MatchException(final String string) {
		super(string);
	}
}
