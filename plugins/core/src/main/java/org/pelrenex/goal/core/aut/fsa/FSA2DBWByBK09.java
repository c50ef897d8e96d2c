package org.pelrenex.goal.core.aut.fsa;

import java.util.BitSet;

import org.pelrenex.goal.core.AbstractAlgorithm;
import org.pelrenex.goal.core.Conversion;
import org.pelrenex.goal.core.UnsupportedException;
import org.pelrenex.goal.core.aut.BuchiAcc;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.opt.StateReducer;

/**
 * Converts an automaton to an equivalent DBW by typeness, after Boker and Kupferman (2009): the
 * automaton is determinized into a DPW, and when its language is DBW-recognizable the DPW is
 * DBW-type, i.e. a Büchi condition on the same structure accepts the same language. The Büchi
 * states are the states on no rejecting loop. When no accepting loop lies inside a rejecting one,
 * an accepting loop holds its state of minimal parity, which is on no rejecting loop, and a loop
 * through such a state is accepting.
 */
public class FSA2DBWByBK09 extends AbstractAlgorithm implements Conversion<FSA, FSA> {

	public FSA2DBWByBK09() {
	}

	/**
	 * Throws UnsupportedException when the language is not DBW-recognizable, and
	 * IllegalArgumentException when the automaton cannot be converted to an NBW.
	 */
	@Override
	public FSA convert(FSA aut) throws UnsupportedException {
		appendStageMessage("Determinizing the automaton into a DPW.\n");
		ParityLoops loops = ParityLoops.of(aut);

		appendStageMessage("Checking if the DPW is DBW-type.\n");
		if (loops.hasNestedLoop(true)) {
			throw new UnsupportedException("The automaton is not equivalent to any DBW.");
		}

		appendStageMessage("Converting the DPW to a DBW.\n");
		FSA dbw = loops.dpw;
		BitSet rejecting = loops.onLoops(loops.all(), false);
		BuchiAcc bacc = new BuchiAcc();
		for (int i = 0; i < loops.states.length; i++) {
			if (!rejecting.get(i)) {
				bacc.add(loops.states[i]);
			}
		}
		dbw.setAcc(bacc);
		StateReducer.removeUnreachable(dbw);
		return dbw;
	}
}
