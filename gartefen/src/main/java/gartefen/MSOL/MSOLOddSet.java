/*
 * Builds a two-state automaton for odd(X) in which the set bit must alternate 1, 0, 1, 0 starting
 * at the first letter.
 */
package gartefen.MSOL;

import automata.State;
import automata.fsa.FSATransition;
import automata.fsa.FiniteStateAutomaton;

import java.awt.Point;
import java.util.Set;

public class MSOLOddSet extends MSOLLeaf {

	private MSOLSet set;

	
	public MSOLOddSet(MSOLSet set) {
		this.set = set;
		this.freeSets.add(set.getName());
	}
	
	@Override
	public String toString() {
		return "odd("+this.set+")";
	}

	@Override
	public FiniteStateAutomaton toFSA(Set<String> alphabet) {		
		alphabet.addAll(this.alphabet);
		
		FiniteStateAutomaton fsa = new FiniteStateAutomaton();
		State s1 = fsa.createState(new Point((int) (400*Math.random()), (int) (400*Math.random())));
		State s2 = fsa.createState(new Point((int) (400*Math.random()), (int) (400*Math.random())));
			
		// Both states are final, so the empty word is accepted, and so are words ending on either
		// bit. A first letter with bit 0 has no transition and rejects.
		fsa.setInitialState(s1);
		fsa.addFinalState(s2);
		fsa.addFinalState(s1);
		
		for (String symbol: alphabet) {
			fsa.addTransition(new FSATransition(s1, s2, symbol+"1"));
			fsa.addTransition(new FSATransition(s2, s1, symbol+"0"));
		}
		
		return fsa;
	}
	
}
