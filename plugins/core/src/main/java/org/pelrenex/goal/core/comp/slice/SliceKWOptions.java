package org.pelrenex.goal.core.comp.slice;

import org.pelrenex.goal.core.Preference;
import org.pelrenex.goal.core.Properties;

/**
 * Options of the slice construction with (k,w)-slices: those of {@link SliceVWOptions}, and
 * whether to complete the source automaton and whether to use the enhanced cut-point.
 */
public class SliceKWOptions extends SliceVWOptions {

	private static final long serialVersionUID = -2467340178513367201L;

	public static final String SliceCompleteTransitionKey;

	public static final String SliceEnhancedCutPointKey;

	static {
		// assigned here, so that reading a key runs this block and sets its default
		SliceCompleteTransitionKey = "SliceCompleteTransition";
		SliceEnhancedCutPointKey = "SliceEnhancedCutPoint";
		Preference.setDefault(SliceCompleteTransitionKey, false);
		Preference.setDefault(SliceEnhancedCutPointKey, true);
	}

	public SliceKWOptions() {
	}

	public SliceKWOptions(Properties props) {
		super(props);
	}

	/**
	 * If enabled, a sink state is added to the source automaton so that every state has a
	 * transition on every symbol.
	 */
	public void setCompleteTransition(boolean b) {
		setProperty(SliceCompleteTransitionKey, b);
	}

	public boolean isCompleteTransition() {
		return getPropertyAsBoolean(SliceCompleteTransitionKey);
	}

	/**
	 * If enabled, the sets guessed to die out are checked from the step they are guessed,
	 * without waiting for a first cut-point.
	 */
	public void setEnhancedCutPoint(boolean b) {
		setProperty(SliceEnhancedCutPointKey, b);
	}

	public boolean isEnhancedCutPoint() {
		return getPropertyAsBoolean(SliceEnhancedCutPointKey);
	}
}
