package org.pelrenex.goal.core.logic.re;

import org.pelrenex.goal.core.Preference;
import org.pelrenex.goal.core.Properties;

/**
 * Switches for translating regular expressions, stored as boolean properties under the keys below.
 */
public class RETranslationOptions extends Properties {

	private static final long serialVersionUID = -8147655246053400239L;

	public static final String SimplifyExpressionKey;
	public static final String MinimizeAutomataKey;

	static {
		// Both switches default to true. The defaults are registered once, when this class is
		// first loaded.
		// assigned here, so that reading a key runs this block and sets its default
		SimplifyExpressionKey = "RETranslationSimplifyExpression";
		MinimizeAutomataKey = "RETranslationMinimizeAutomata";
		Preference.setDefault(SimplifyExpressionKey, true);
		Preference.setDefault(MinimizeAutomataKey, true);
	}

	public RETranslationOptions() {
	}

	public RETranslationOptions(Properties o) {
		super(o);
	}

	public void setSimplifyExpression(boolean b) {
		setProperty(SimplifyExpressionKey, b);
	}

	public boolean isSimplifyExpression() {
		return getPropertyAsBoolean(SimplifyExpressionKey);
	}

	public void setMinimizeAutomata(boolean b) {
		setProperty(MinimizeAutomataKey, b);
	}

	public boolean isMinimizeAutomata() {
		return getPropertyAsBoolean(MinimizeAutomataKey);
	}
}
