package org.pelrenex.goal.core.tran.extendedonthefly;

import org.pelrenex.goal.core.UnsupportedException;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.logic.ltl.LTL;
import org.pelrenex.goal.core.tran.AbstractTranslator;
import org.pelrenex.goal.core.tran.Translator;

/**
 * This class serves as an adapter that exposes {@link ExtendedOnTheFly} as an
 * LTL-to-FSA translator.
 * 
 */
public class LTL2LOSNGBWAdapter extends AbstractTranslator<LTL, FSA> {
	// All codes here are only wrapper of ExtendedOnTheFly
	private ExtendedOnTheFly instance = null;

	private ExtendedOnTheFlyNGBWBuilder builder = null;

	// Constructor
	protected LTL2LOSNGBWAdapter(ExtendedOnTheFly ins) {
		super(ins.getName());
		this.instance = ins;
		// The builder wraps the same ExtendedOnTheFly and is registered as a sub-algorithm.
		// translate and getIntermediateResult only delegate to it.
		this.builder = new ExtendedOnTheFlyNGBWBuilder(instance);
		this.addSubAlgorithm(builder);
	}

	@Override
	public boolean isApplicable(Object obj) {
		return obj instanceof LTL;
	}

	@Override
	public FSA getIntermediateResult() {
		return this.builder.getIntermediateResult();
	}

	@Override
	public FSA translate(LTL f) throws UnsupportedException {
		return this.builder.translate(f);
	}

	@Override
	public Translator<LTL, FSA> newInstance() {
		// The copy shares the ExtendedOnTheFly instance but gets its own builder.
		return new LTL2LOSNGBWAdapter(this.instance);
	}

}
