package org.pelrenex.goal.core.aut.fsa;

import org.pelrenex.goal.core.AbstractAlgorithm;
import org.pelrenex.goal.core.Conversion;
import org.pelrenex.goal.core.Message;
import org.pelrenex.goal.core.aut.BuchiAcc;
import org.pelrenex.goal.core.aut.CoBuchiAcc;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.State;

/**
 * Complements a DBW into a DCW on the same structure: a run visits the Büchi states
 * finitely often exactly when the DBW rejects it, so the Büchi states become the co-Büchi set.
 */
public class DBW2ComplementDCW extends AbstractAlgorithm implements Conversion<FSA, FSA> {

	public DBW2ComplementDCW() {
	}

	/**
	 * The input is not changed. A non-DBW throws IllegalArgumentException.
	 */
	@Override
	public FSA convert(FSA dbw) {
		if (!OmegaUtil.isNBW(dbw)) {
			throw new IllegalArgumentException(Message.onlyForFSA(BuchiAcc.class));
		}
		if (!OmegaUtil.isDeterministic(dbw)) {
			throw new IllegalArgumentException("This operation requires a deterministic automaton.");
		}
		FSA dcw = dbw.clone();
		BuchiAcc bacc = (BuchiAcc) dcw.getAcc();
		CoBuchiAcc cacc = new CoBuchiAcc();
		for (State s : dcw.getStates()) {
			if (bacc.contains(s)) {
				cacc.add(s);
			}
		}
		dcw.setAcc(cacc);
		return dcw;
	}
}
