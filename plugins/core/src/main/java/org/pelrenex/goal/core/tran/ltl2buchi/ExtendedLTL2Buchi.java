package org.pelrenex.goal.core.tran.ltl2buchi;

import org.pelrenex.goal.core.Preference;
import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.logic.ltl.LTL;
import org.pelrenex.goal.core.tran.Translator;

/**
 * {@link LTL2Buchi} extended to past operators: the values of the formulae that previous and
 * before formulae refer to are guessed at every step and checked at the next one.
 */
public class ExtendedLTL2Buchi extends LTL2Buchi {

	/** If the expansion of refined states is postponed if possible. **/
	public static final String O_POSTPONED_EXPANSION;

	static {
		// assigned here, so that reading a key runs this block and sets its default
		O_POSTPONED_EXPANSION = "ExtendedLTL2BuchiPostponedExpansion";
		Preference.setDefault(O_POSTPONED_EXPANSION, true);
	}

	public ExtendedLTL2Buchi() {
		this(new LTL2BuchiOptions());
	}

	public ExtendedLTL2Buchi(Properties options) {
		super("Extended LTL2Buchi (GL)", options);
	}

	/**
	 * Past formulae are taken too.
	 */
	@Override
	protected void check(LTL f) {
	}

	@Override
	public Translator<LTL, FSA> newInstance() {
		return new ExtendedLTL2Buchi(getOptions());
	}
}
