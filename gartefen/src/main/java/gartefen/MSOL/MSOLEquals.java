/*
 * Builds the automaton saying that two position variables denote the same position. The names are
 * sorted, so the first bit after the letter belongs to whichever name sorts first.
 */
package gartefen.MSOL;

import automata.State;
import automata.fsa.FSATransition;
import automata.fsa.FiniteStateAutomaton;

import java.awt.Point;
import java.util.Collections;
import java.util.Set;

public class MSOLEquals extends MSOLLeaf {
	private MSOLVariable left, right;

	public MSOLEquals(MSOLVariable l, MSOLVariable r) {
		freeVariables.add(l.getName());
		freeVariables.add(r.getName());

		Collections.sort(freeVariables);

		left = l;
		right = r;
	}

	@Override
	public String toString() {
		return left + " = " + right;
	}

	@Override
	public FiniteStateAutomaton toFSA(Set<String> alphabet) {
		alphabet.addAll(this.alphabet);
		FSATransition t;
		State s1, s2;

		LOGGER.finer("Building " + this + " ( " + freeVariables + ") ");
		FiniteStateAutomaton fsa = new FiniteStateAutomaton();
		s1 = fsa.createState(new Point((int) (Math.random() * 400),
				(int) (Math.random() * 400)));
		fsa.setInitialState(s1);
		s2 = fsa.createState(new Point((int) (Math.random() * 400),
				(int) (Math.random() * 400)));
		fsa.addFinalState(s2);
		// Only 00 and 11 labels exist, and 11 appears only on the edge into the final state, so
		// both variables are marked together at exactly one position. For example, a00 a11 a00 is
		// accepted, while a10 and a11 a11 are not.
		for (String c : alphabet) {

			t = new FSATransition(s1, s1, c + "00");
			fsa.addTransition(t);

			t = new FSATransition(s2, s2, c + "00");
			fsa.addTransition(t);

			t = new FSATransition(s1, s2, c + "11");
			fsa.addTransition(t);

		}
		if (fsa.getFinalStates().length == 0) {
			LOGGER.finer(this + " got an empty automaton");
		}
		LOGGER.finer("Finished Building " + this);
		return fsa;
	}

}
