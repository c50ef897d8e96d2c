/*
 * Encodes A <-> B by rewriting it as (A -> B) & (B -> A) and building that formula's automaton, so
 * each child is converted twice.
 */
package gartefen.MSOL;

import automata.fsa.FiniteStateAutomaton;

import java.util.Set;

public class MSOLEquivalence extends MSOLNode {


	public MSOLEquivalence(MSOLFormula c1,MSOLFormula c2) {
		super(c1,c2);
	}
    @Override
    public String toString() {
    	return leftChild + " <-> " + rightChild;
    }
	@Override
	public FiniteStateAutomaton toFSA(Set<String> alphabet) {
		alphabet.addAll(this.alphabet);
		MSOLFormula A, B, f1, f2, f3;

		/*(A -> B) & (B -> A)*/
		A = leftChild;
		B = rightChild;

		f1 = new MSOLImplication(A,B);
		f2 = new MSOLImplication(B,A);
		f3 = new MSOLAnd(f1,f2);

		return f3.toFSA(alphabet);
	}
}
