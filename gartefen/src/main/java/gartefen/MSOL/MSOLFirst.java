/*
 * Builds the automaton saying that a position variable is the first position of the word. The only
 * 1 bit is read on the edge out of the initial state, and after that only 0 bits loop in the final
 * state. So a1 a0 is accepted, while a0 a1 and the empty word are rejected.
 */
package gartefen.MSOL;

import automata.State;
import automata.fsa.FSATransition;
import automata.fsa.FiniteStateAutomaton;

import java.awt.Point;
import java.util.Set;

public class MSOLFirst extends MSOLLeaf {
	private MSOLVariable v;
	public MSOLFirst(MSOLVariable v) {
		freeVariables.add(v.getName());
		this.v = v;
	}

	@Override
	public String toString() {
		return "first(" + v +")";
	}
	
	@Override
	public FiniteStateAutomaton toFSA(Set<String> alphabet) {
		alphabet.addAll(this.alphabet);
		State s1,s2;
		FSATransition t;
		FiniteStateAutomaton fsa = new FiniteStateAutomaton();

		s1 = fsa.createState(new Point((int)(Math.random()*400),(int)(Math.random()*400)));
		s2 = fsa.createState(new Point((int)(Math.random()*400),(int)(Math.random()*400)));

		fsa.setInitialState(s1);
		fsa.addFinalState(s2);

	    for(String c : alphabet) {
	    	t = new FSATransition(s1,s2,c+"1");
	    	fsa.addTransition(t);

	    	t = new FSATransition(s2,s2,c+"0");
	    	fsa.addTransition(t);
	    }
	    return fsa;
	    
	}

}
