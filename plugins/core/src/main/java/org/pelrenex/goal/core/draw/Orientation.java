package org.pelrenex.goal.core.draw;

/**
 * Orientation type
 *
 */
public enum Orientation{
	
	/**
	 * top orientation
	 */
	Top,
	/**
	 * bottom orientation
	 */
	Bottom,
	/**
	 * left orientation
	 */
	Left,
	/**
	 * right orientation
	 */
	Right;

	/**
	 * Return the orientation represented by the input string.
	 * 
	 * @param str
	 *            String which represents an instance of <code>Orientation</code>
	 * @return An instance of an orientation, or <code>null</code> if the input
	 *         string does not represent an instance of
	 *         <code>Orientation</code>.
	 */
	public static Orientation fromString(String str) {
		// Matching ignores case. A null or unrecognized string gives null rather than an
		// exception.
		Orientation ret = null;
		if (str != null) {
			if (str.equalsIgnoreCase("Top")) {
				ret = Orientation.Top;
			} else if (str.equalsIgnoreCase("Bottom")) {
				ret = Orientation.Bottom;
			} else if (str.equalsIgnoreCase("Left")) {
				ret = Orientation.Left;
			} else if (str.equalsIgnoreCase("Right")) {
				ret = Orientation.Right;
			}
		}
		return ret;
	}

	/** 
	 * Return a string presentation of the orientation.
	 */
	@Override
	public String toString(){
		// These strings are the ones fromString accepts, so each constant round-trips.
		String str = null;  
		switch(this){
		case Top:
			str = "Top";
			break;
		case Bottom:
			str = "Bottom";
			break;
		case Left:
			str = "Left";
			break;
		case Right:
			str = "Right";
			break;
		default:
			str = "Auto";
			break;
		}
		return str;
	}
}
