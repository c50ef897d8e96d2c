package org.pelrenex.goal.core.tran.inctableau;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.pelrenex.goal.core.logic.ltl.LTL;
import org.pelrenex.goal.core.logic.ltl.LTLAlways;
import org.pelrenex.goal.core.logic.ltl.LTLAnd;
import org.pelrenex.goal.core.logic.ltl.LTLBefore;
import org.pelrenex.goal.core.logic.ltl.LTLNegation;
import org.pelrenex.goal.core.logic.ltl.LTLNext;
import org.pelrenex.goal.core.logic.ltl.LTLOr;
import org.pelrenex.goal.core.logic.ltl.LTLSofar;
import org.pelrenex.goal.core.tran.extendedonthefly.ExtendedOnTheFlyUtil;
import org.pelrenex.goal.core.util.HashSet;

/**
 * Tableau rules of the incremental tableau.
 */
class Util {

	/**
	 * Removes equivalences and implications.
	 */
	static LTL preprocessFormula(LTL f) {
		return ExtendedOnTheFlyUtil.preprocessFormula(f);
	}

	/**
	 * Literals and one-step (next, previous, before) formulae are not expanded.
	 */
	static boolean isBasic(LTL f) {
		return ExtendedOnTheFlyUtil.isElementary(f);
	}

	/**
	 * The alternatives a non-basic formula expands to, each a set read as a conjunction.
	 */
	static List<Set<LTL>> getPreConditions(LTL f) {
		List<Set<LTL>> list = new ArrayList<Set<LTL>>();
		if (f instanceof LTLAnd) {
			list.add(new HashSet<LTL>(((LTLAnd) f).getSubformulae()));
		} else if (f instanceof LTLOr) {
			for (LTL g : ((LTLOr) f).getSubformulae()) {
				Set<LTL> s = new HashSet<LTL>();
				s.add(g);
				list.add(s);
			}
		} else if (f instanceof LTLAlways) {
			Set<LTL> s = new HashSet<LTL>();
			s.add(((LTLAlways) f).getSubFormula());
			s.add(new LTLNext(f));
			list.add(s);
		} else if (f instanceof LTLSofar) {
			Set<LTL> s = new HashSet<LTL>();
			s.add(((LTLSofar) f).getSubFormula());
			s.add(new LTLBefore(f));
			list.add(s);
		} else {
			list.add(ExtendedOnTheFlyUtil.alphaOne(f));
			list.add(ExtendedOnTheFlyUtil.alphaTwo(f));
		}
		return list;
	}

	/**
	 * An atom is locally consistent when it holds no FALSE and no complementary literals.
	 */
	static boolean isLocallyConsistent(Atom a) {
		Set<LTL> fs = a.getFormulae();
		if (fs.contains(LTL.FALSE)) {
			return false;
		}
		for (LTL f : fs) {
			if (f instanceof LTLNegation && fs.contains(((LTLNegation) f).getSubFormula())) {
				return false;
			}
		}
		return true;
	}
}
