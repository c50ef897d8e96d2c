/*
 * Builds a two-state automaton for membership of a position variable in a set variable. Each label
 * is a letter, then the variable's bit, then the set's bit.
 */
package gartefen.MSOL;

import automata.State;
import automata.fsa.FSATransition;
import automata.fsa.FiniteStateAutomaton;

import java.awt.Point;
import java.util.Set;

public class MSOLElementOf extends MSOLLeaf {
	private MSOLVariable v;
	private MSOLSet s;

	public MSOLElementOf(MSOLVariable v, MSOLSet s) {
		freeVariables.add(v.getName());
		freeSets.add(s.getName());

		this.v = v;
		this.s = s;
	}

	@Override
	public String toString() {
		return v + " in " + s;
	}

	@Override
	public FiniteStateAutomaton toFSA(Set<String> alphabet) {
		alphabet.addAll(this.alphabet);

		FSATransition t;
		State s1, s2;
		LOGGER.finer("Building " + this + " ( " + freeVariables + " ) ");
		FiniteStateAutomaton fsa = new FiniteStateAutomaton();

		s1 = fsa.createState(new Point((int) (Math.random() * 400),
				(int) (Math.random() * 400)));
		fsa.setInitialState(s1);
		s2 = fsa.createState(new Point((int) (Math.random() * 400),
				(int) (Math.random() * 400)));
		fsa.addFinalState(s2);

		// Only the pairs 00, 01 and 11 appear, and 11 is the only way into the final state, which
		// has no 11 loop. So the variable is marked at exactly one position, and the set bit is 1
		// there. For example, a00 a11 a01 is accepted, while a10 is rejected.
		for (String c : alphabet) {
			t = new FSATransition(s1, s1, c + "00");
			fsa.addTransition(t);

			t = new FSATransition(s1, s1, c + "01");
			fsa.addTransition(t);

			t = new FSATransition(s1, s2, c + "11");
			fsa.addTransition(t);

			t = new FSATransition(s2, s2, c + "00");
			fsa.addTransition(t);

			t = new FSATransition(s2, s2, c + "01");
			fsa.addTransition(t);

		}
		if (fsa.getFinalStates().length == 0) {
			LOGGER.finer(this + " got an empty automaton!");
		}
		LOGGER.finer("Finished Building " + this);
		return (FiniteStateAutomaton) fsa.clone();
	}

}
