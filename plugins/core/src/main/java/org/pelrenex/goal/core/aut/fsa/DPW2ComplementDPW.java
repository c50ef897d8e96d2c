package org.pelrenex.goal.core.aut.fsa;

import org.pelrenex.goal.core.AbstractAlgorithm;
import org.pelrenex.goal.core.Conversion;

/**
 * Complements a DPW into a DPW on the same structure by shifting every parity by one,
 * which turns the even minimal parities into odd ones and back.
 */
public class DPW2ComplementDPW extends AbstractAlgorithm implements Conversion<FSA, FSA> {

	/**
	 * When false, the given automaton itself is complemented and returned.
	 */
	private final boolean copy;

	public DPW2ComplementDPW() {
		this(true);
	}

	public DPW2ComplementDPW(boolean copy) {
		this.copy = copy;
	}

	/**
	 * A non-DPW, or a parity condition that does not hold every state, throws
	 * IllegalArgumentException (see NPWConverter.toComplementDPW2).
	 */
	@Override
	public FSA convert(FSA dpw) {
		FSA result = copy ? dpw.clone() : dpw;
		NPWConverter.toComplementDPW2(result);
		return result;
	}
}
