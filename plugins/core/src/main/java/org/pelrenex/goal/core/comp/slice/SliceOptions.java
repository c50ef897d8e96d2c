package org.pelrenex.goal.core.comp.slice;

import org.pelrenex.goal.core.Preference;
import org.pelrenex.goal.core.Properties;

/**
 * Options of {@link SliceConstruction}: those of the (k,w)-slice construction, and whether to use
 * the preliminary version ({@link SliceVWConstruction}) instead.
 */
public class SliceOptions extends SliceKWOptions {

	private static final long serialVersionUID = 5023811972357216630L;

	public static final String SlicePreliminaryVersionKey;

	static {
		// assigned here, so that reading a key runs this block and sets its default
		SlicePreliminaryVersionKey = "SlicePreliminaryVersion";
		Preference.setDefault(SlicePreliminaryVersionKey, false);
	}

	public SliceOptions() {
	}

	public SliceOptions(Properties props) {
		super(props);
	}

	public void setPreliminaryVersion(boolean b) {
		setProperty(SlicePreliminaryVersionKey, b);
	}

	public boolean isPreliminaryVersion() {
		return getPropertyAsBoolean(SlicePreliminaryVersionKey);
	}
}
