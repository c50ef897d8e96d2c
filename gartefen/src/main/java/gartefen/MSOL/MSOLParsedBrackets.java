/*
 * Wraps a bracketed subformula: prints it in parentheses and builds its automaton by passing the
 * merged alphabet straight to the child.
 */
package gartefen.MSOL;

import automata.fsa.FiniteStateAutomaton;

import java.util.Set;

public class MSOLParsedBrackets extends MSOLNode {

	
	public MSOLParsedBrackets(MSOLFormula onlyChild) {
		super(onlyChild);	
	}

	@Override
	public String toString() {
		return "(" + this.leftChild + ")";
	}

	@Override
	public FiniteStateAutomaton toFSA(Set<String> alphabet) {	
		alphabet.addAll(this.alphabet);
		return this.leftChild.toFSA(alphabet);
	}

	
}
