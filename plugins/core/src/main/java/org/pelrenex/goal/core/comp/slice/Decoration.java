package org.pelrenex.goal.core.comp.slice;

/**
 * The decorations used in slices. Zero indicates 0, Star indicates
 * * and One indicates 1. Uninitialized is used to indicate the
 * default decoration value of a slice element.
 */
public enum Decoration {
	Uninitialized,
	Zero,
	Star,
	One;
	
	@Override
	public String toString() {
		// Every constant returns from the switch.
		switch (this) {
		case Uninitialized:
			return "?";
		case Zero:
			return "0";
		case Star:
			return "*";
		case One:
			return "1";
		}
		// Needed only because the compiler does not treat the switch as exhaustive.
		return "";		
	}
}
