package org.pelrenex.goal.core.aut.fsa;

import org.pelrenex.goal.core.AbstractAlgorithm;
import org.pelrenex.goal.core.Conversion;
import org.pelrenex.goal.core.Message;
import org.pelrenex.goal.core.aut.BuchiAcc;
import org.pelrenex.goal.core.aut.CoBuchiAcc;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.State;

/**
 * Complements a DCW into a DBW on the same structure: a run visits the co-Büchi
 * states infinitely often exactly when the DCW rejects it, so they become the Büchi states.
 */
public class DCW2ComplementDBW extends AbstractAlgorithm implements Conversion<FSA, FSA> {

	public DCW2ComplementDBW() {
	}

	/**
	 * The input is not changed. A non-DCW throws IllegalArgumentException.
	 */
	@Override
	public FSA convert(FSA dcw) {
		if (!OmegaUtil.isNCW(dcw)) {
			throw new IllegalArgumentException(Message.onlyForFSA(CoBuchiAcc.class));
		}
		if (!OmegaUtil.isDeterministic(dcw)) {
			throw new IllegalArgumentException("This operation requires a deterministic automaton.");
		}
		FSA dbw = dcw.clone();
		CoBuchiAcc cacc = (CoBuchiAcc) dbw.getAcc();
		BuchiAcc bacc = new BuchiAcc();
		for (State s : dbw.getStates()) {
			if (cacc.contains(s)) {
				bacc.add(s);
			}
		}
		dbw.setAcc(bacc);
		return dbw;
	}
}
