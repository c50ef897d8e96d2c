package org.pelrenex.goal.core.tran.couvreur;

import org.pelrenex.goal.core.Preference;
import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.logic.ltl.LTL;
import org.pelrenex.goal.core.tran.Translator;
import org.pelrenex.goal.core.aut.fsa.FSA;

/**
 * Couvreur's translation extended to past operators: at every step the values of the formulae
 * that previous and before formulae refer to are guessed, and the next step checks its previous
 * and before formulae against that guess.
 */
public class ExtendedCouvreur extends Couvreur {

	/** If the expansion of refined states is postponed if possible (set by the option panels). **/
	public static final String O_POSTPONED_EXPANSION;

	static {
		// assigned here, so that reading a key runs this block and sets its default
		O_POSTPONED_EXPANSION = "ExtendedCouvreurPostponedExpansion";
		Preference.setDefault(O_POSTPONED_EXPANSION, true);
	}

	public ExtendedCouvreur() {
		this(new CouvreurOptions());
	}

	public ExtendedCouvreur(Properties options) {
		super("Extended Couvreur's Algorithm", options);
	}

	/**
	 * Past formulae are taken too.
	 */
	@Override
	protected void check(LTL f) {
	}

	@Override
	public Translator<LTL, FSA> newInstance() {
		return new ExtendedCouvreur(getOptions());
	}
}
