/*
 * Encodes l > r by delegating to the smaller-than automaton with the operands swapped. The free
 * variables are kept sorted, which fixes the order of their bits in each label.
 */
package gartefen.MSOL;

import automata.fsa.FiniteStateAutomaton;

import java.util.Collections;
import java.util.Set;

public class MSOLBiggerThan extends MSOLLeaf {
	private MSOLVariable left, right;

	public MSOLBiggerThan(MSOLVariable l, MSOLVariable r) {
		left = l;
		right = r;

		freeVariables.add(l.getName());
		freeVariables.add(r.getName());
		Collections.sort(freeVariables);
	}

	@Override
	public String toString() {
		return left + " > " + right;
	}

	@Override
	public FiniteStateAutomaton toFSA(Set<String> alphabet) {
		alphabet.addAll(this.alphabet);
		MSOLFormula formula = new MSOLSmallerThan(right, left);

		return formula.toFSA(alphabet);
	}
}
