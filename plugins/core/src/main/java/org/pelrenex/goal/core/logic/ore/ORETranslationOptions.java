/*
 * Stores two boolean switches for ORETranslator under fixed property keys. One says whether to
 * simplify the input expression, the other whether to optimize each intermediate automaton. The
 * static block registers a default of true for both in Preference when the class is first loaded.
 */
package org.pelrenex.goal.core.logic.ore;

import org.pelrenex.goal.core.Preference;
import org.pelrenex.goal.core.Properties;

public class ORETranslationOptions extends Properties {
	private static final long serialVersionUID = 1915240691090613992L;

	public static final String SimplifyExpressionKey;
	public static final String SimplifyAutomataKey;

	static {
		SimplifyExpressionKey = "ORETranslationSimplifyExpression";
		SimplifyAutomataKey = "ORETranslationSimplifyAutomata";
		Preference.setDefault(SimplifyExpressionKey, true);
		Preference.setDefault(SimplifyAutomataKey, true);
	}

	public ORETranslationOptions() {
		super();
	}

	public void setSimplifyExpression(boolean b) {
		setProperty(SimplifyExpressionKey, b);
	}

	public boolean isSimplifyExpression() {
		return this.getPropertyAsBoolean(SimplifyExpressionKey);
	}

	public void setSimplifyAutomata(boolean b) {
		setProperty(SimplifyAutomataKey, b);
	}

	public boolean isSimplifyAutomata() {
		return this.getPropertyAsBoolean(SimplifyAutomataKey);
	}
}
