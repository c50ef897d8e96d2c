package org.pelrenex.goal.core.logic.qptl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.pelrenex.goal.core.aut.fsa.TemporalHierarchy;
import org.pelrenex.goal.core.logic.ltl.LTLTemporalHierarchy;

/**
 * Syntactic classification of QPTL formulae in the temporal hierarchy.
 */
public class QPTLTemporalHierarchy {

	/**
	 * A formula without quantifiers is classified as the LTL formula it is
	 * (see {@link LTLTemporalHierarchy}); the syntactic classes say nothing
	 * about quantified formulae, which are only known to be reactivity
	 * properties, as every omega-regular property is.
	 */
	public static Collection<TemporalHierarchy> classify(QPTL formula) {
		if (!formula.hasQuantification()) {
			return LTLTemporalHierarchy.classify(QPTLUtil.convQPTL2LTL(formula));
		}
		List<TemporalHierarchy> classes = new ArrayList<TemporalHierarchy>();
		classes.add(TemporalHierarchy.REACTIVITY);
		return classes;
	}
}
