package org.pelrenex.goal.core.util;

import java.awt.Color;

/**
 * Converts colors to and from the "#rrggbb" strings under which preferences and properties store
 * them.
 */
public class Colors {

	/**
	 * Reads "#rrggbb" (or any form {@link Color#decode(String)} takes, e.g. "0xFF0000"); a malformed
	 * string throws NumberFormatException; null (no colour stored) gives null.
	 */
	public static Color fromString(String str) {
		return str == null ? null : Color.decode(str.trim());
	}

	/**
	 * Writes the red, green and blue parts as "#rrggbb" in lower case; the alpha is dropped. A null
	 * colour gives null, which removes the stored property.
	 */
	public static String toString(Color c) {
		return c == null ? null : String.format("#%02x%02x%02x", c.getRed(), c.getGreen(), c.getBlue());
	}

}
