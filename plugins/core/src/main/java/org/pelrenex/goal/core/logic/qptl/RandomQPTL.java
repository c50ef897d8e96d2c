package org.pelrenex.goal.core.logic.qptl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.pelrenex.goal.core.AbstractGenerator;
import org.pelrenex.goal.core.GenerationException;
import org.pelrenex.goal.core.Preference;
import org.pelrenex.goal.core.logic.Proposition;
import org.pelrenex.goal.core.logic.ltl.RandomLTL;

/**
 * Generates a random QPTL formula: a random LTL formula, built by
 * {@link RandomLTL} with the same options, under O_QUANTIFIERS quantifiers,
 * each one existential or universal at random and binding a different
 * proposition of the formula (as many as it has, at most).
 */
public class RandomQPTL extends AbstractGenerator<QPTL> {

	public static final String O_QUANTIFIERS;

	static {
		// assigned here, so that reading a key runs this block and sets its default
		O_QUANTIFIERS = "RandomQPTLQuantifiers";
		Preference.setDefault(O_QUANTIFIERS, 0);
	}

	private RandomLTL ltl = new RandomLTL();

	@Override
	public QPTL generate() throws GenerationException {
		ltl.getOptions().addProperties(getOptions());
		QPTL f = QPTLUtil.convLTL2QPTL(ltl.generate());
		List<Proposition> props = new ArrayList<Proposition>(f.getFreeVariables());
		props.remove(Proposition.TRUE);
		props.remove(Proposition.FALSE);
		Collections.shuffle(props);
		int n = Math.min(props.size(), getOptions().getPropertyAsInteger(O_QUANTIFIERS, 0));
		for (int i = 0; i < n; i++) {
			f = Math.random() < 0.5 ? new QPTLExists(props.get(i), f) : new QPTLForall(props.get(i), f);
		}
		return f;
	}
}
