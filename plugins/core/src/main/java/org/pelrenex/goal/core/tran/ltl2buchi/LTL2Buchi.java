package org.pelrenex.goal.core.tran.ltl2buchi;

import java.util.Set;

import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.logic.ltl.LTL;
import org.pelrenex.goal.core.logic.ltl.LTLSometime;
import org.pelrenex.goal.core.logic.ltl.LTLUntil;
import org.pelrenex.goal.core.tran.Translator;
import org.pelrenex.goal.core.tran.couvreur.Couvreur;
import org.pelrenex.goal.core.tran.extendedonthefly.SI;

/**
 * The LTL2Buchi translation (Giannakopoulou and Lerda) of a future formula into a generalized
 * Büchi automaton with labels and acceptance on transitions: the tableau of {@link Couvreur},
 * where a formula is not expanded when the formulae already made true syntactically imply it (an
 * until or eventually formula only when they imply its promised formula as well).
 */
public class LTL2Buchi extends Couvreur {

	public LTL2Buchi() {
		this(new LTL2BuchiOptions());
	}

	public LTL2Buchi(Properties options) {
		this("LTL2Buchi (GL)", options);
	}

	protected LTL2Buchi(String name, Properties options) {
		super(name, options);
	}

	@Override
	protected boolean isRedundant(Set<LTL> done, LTL f) {
		if (f instanceof LTLUntil) {
			return SI.syntacticallyImply(done, ((LTLUntil) f).getRightSubFormula());
		} else if (f instanceof LTLSometime) {
			return SI.syntacticallyImply(done, ((LTLSometime) f).getSubFormula());
		}
		return SI.syntacticallyImply(done, f);
	}

	@Override
	public Translator<LTL, FSA> newInstance() {
		return new LTL2Buchi(getOptions());
	}
}
