package org.pelrenex.goal.core.aut.fsa;

import org.pelrenex.goal.core.Message;
import org.pelrenex.goal.core.Preference;
import org.pelrenex.goal.core.aut.Automaton;
import org.pelrenex.goal.core.aut.BuchiAcc;
import org.pelrenex.goal.core.aut.ClassicAcc;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.comp.ComplementRepository;

public class Complementation {

	/**
	 * This method computes the complement of an FSA, which can be either an NFW
	 * or an NBW. Depending on the type of FSA, this method will invoke the
	 * corresponding method:
	 * 
	 * <ul>
	 * <li>For an NFW, this method will delegate the complementing operation to
	 * {@link #complementNFW(FSA)}.</li>
	 * <li>For an NBW, it depends on the current application's preference
	 * "ComplementConstruction" to determine which complementation algorithm
	 * to use.</li>
	 * </ul>
	 * 
	 * Note that this method does not check whether the input automaton is
	 * complete or not.
	 * 
	 * @param aut
	 *            a finite automaton, either an NFW or an NBW.
	 * @return a complement FSA.
	 */
	public static FSA complement(FSA aut) {
		if (OmegaUtil.isNFW(aut)) {
			return complementNFW(aut);
		} else if (OmegaUtil.isNBW(aut)) {
			String name = Preference.getPreference("ComplementConstruction");
			Automaton complement = //
			ComplementRepository.get(name, aut).complement();

			// The check is on the exact class, so a subclass of FSA is rejected just like a
			// non-FSA result.
			if (!complement.getClass().equals(FSA.class)) {
				String message = String.format(
						"The default complementation construction, %s, does not return an FSA.",
						name);
				throw new IllegalArgumentException(message);
			}

			return (FSA) complement;
		} else {
			throw new IllegalArgumentException(
					Message.onlyForFSA(ClassicAcc.class, BuchiAcc.class));
		}
	}

	/**
	 * This method performs complementation for NFW.
	 * 
	 * @param aut
	 *            an NFW.
	 * @return a complement NFW
	 */
	public static FSA complementNFW(FSA aut) {
		if (!OmegaUtil.isNFW(aut)) {
			throw new IllegalArgumentException(
					Message.onlyForFSA(ClassicAcc.class));
		}

		// Complementing by swapping accepting states is done on the deterministic automaton, where
		// each word has at most one run.
		FSA dfa = Determinization.toDFW(aut);
		ClassicAcc newACC = new ClassicAcc();
		ClassicAcc oldACC = (ClassicAcc) dfa.getAcc();
		State[] allState = dfa.getStates();
		// States accepting in the DFW become rejecting and the rest become accepting. For example,
		// states {q0, q1} with accepting {q1} give accepting {q0}.
		for (int i = 0; i < allState.length; ++i) {
			if (oldACC.contains(allState[i]) == false) {
				newACC.add(allState[i]);
			}
		}
		// The automaton built by toDFW is changed in place and returned; a new ClassicAcc replaces
		// the old one instead of editing it.
		dfa.setAcc(newACC);
		return dfa;
	}
}
