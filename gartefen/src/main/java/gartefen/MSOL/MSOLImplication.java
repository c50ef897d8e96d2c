/*
 * Encodes A -> B by building the automaton for not(A) | B from negation and disjunction nodes,
 * then returns a clone of that automaton.
 */
package gartefen.MSOL;

import automata.fsa.FiniteStateAutomaton;

import java.util.Set;

public class MSOLImplication extends MSOLNode {

	public MSOLImplication(MSOLFormula c1, MSOLFormula c2) {
		super(c1, c2);
	}

	@Override
	public String toString() {
		return leftChild + " -> " + rightChild;
	}

	@Override
	public FiniteStateAutomaton toFSA(Set<String> alphabet) {
		alphabet.addAll(this.alphabet);
		MSOLFormula a, notA, f1, f2;
		/* (A->B) = not(A) | B */
		LOGGER.finer("Building " + this + " ( " + freeVariables + " ) ");
		a = this.leftChild;
		notA = new MSOLNegation(a);
		f1 = this.rightChild;
		f2 = new MSOLOr(notA, f1);
		LOGGER.finer("Made " + f2 + " out of " + this);

		FiniteStateAutomaton a2 = f2.toFSA(alphabet);

		LOGGER.finer("Finished Building " + this);


		a2 = (FiniteStateAutomaton) a2.clone();
		return a2;
	}

}
