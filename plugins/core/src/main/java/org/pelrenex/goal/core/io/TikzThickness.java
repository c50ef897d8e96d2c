/*
 * Lists the TikZ line-width presets; getStyleName gives the option text TikzCodec writes into the
 * picture options, e.g. SEMITHICK becomes "semithick".
 */
package org.pelrenex.goal.core.io;

public enum TikzThickness {
	ULTRA_THIN, VERY_THIN, THIN, SEMITHICK, THICK, VERY_THICK, ULTRA_THICK;

	public String getStyleName() {
		switch (this) {
		case ULTRA_THIN:
			return "ultra thin";
		case VERY_THIN:
			return "very thin";
		case THIN:
			return "thin";
		case SEMITHICK:
			return "semithick";
		case THICK:
			return "thick";
		case VERY_THICK:
			return "very thick";
		case ULTRA_THICK:
			return "ultra thick";
		default:
			return "";
		}
	}
}
