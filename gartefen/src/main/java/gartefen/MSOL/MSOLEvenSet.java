/*
 * Builds the automaton saying that a set variable holds exactly the even positions of the word,
 * counting from 1.
 */
package gartefen.MSOL;

import automata.State;
import automata.fsa.FSATransition;
import automata.fsa.FiniteStateAutomaton;

import java.awt.Point;
import java.util.Set;

public class MSOLEvenSet extends MSOLLeaf{
	private MSOLSet s;
	public MSOLEvenSet(MSOLSet s) {
		this.s = s;
		freeSets.add(s.getName());
	}

	@Override
	public String toString() {
		return "even(" + s +")";
	}
	@Override
	public FiniteStateAutomaton toFSA(Set<String> alphabet) {
		alphabet.addAll(this.alphabet);
		State s1,s2;
		FSATransition t;

    	LOGGER.finer("alphabet for even : " + alphabet.toString());
		FiniteStateAutomaton fsa = new FiniteStateAutomaton();

		s1 = fsa.createState(new Point((int)(Math.random()*400),(int)(Math.random()*400)));
		s2 = fsa.createState(new Point((int)(Math.random()*400),(int)(Math.random()*400)));

		fsa.setInitialState(s1);
		fsa.addFinalState(s2);
		// even set always has the empty set included
		fsa.addFinalState(s1);
	    // From s1 only a 0 is read and from s2 only a 1, and both states are final, so any word
	    // whose set bits read 0, 1, 0, 1 and so on is accepted. For example, a0 a1 a0 passes,
	    // while a1 and a0 a0 fail.
	    for(String c : alphabet) {
	    	t = new FSATransition(s1,s2,c+"0");
	    	fsa.addTransition(t);

	    	t = new FSATransition(s2,s1,c+"1");
	    	fsa.addTransition(t);
	    }

		return fsa;

	}

}
