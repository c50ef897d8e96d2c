/*
 * Builds the automaton saying that a position variable lies at an even position, counting from 1.
 */
package gartefen.MSOL;

import automata.State;
import automata.fsa.FSATransition;
import automata.fsa.FiniteStateAutomaton;

import java.awt.Point;
import java.util.Set;

public class MSOLEven extends MSOLLeaf {
	private MSOLVariable v;
	public MSOLEven(MSOLVariable v) {
		freeVariables.add(v.getName());
		this.v = v;
	}

	@Override
	public String toString() {
		return "even(" + v +")";
	}
	@Override
	public FiniteStateAutomaton toFSA(Set<String> alphabet) {
		alphabet.addAll(this.alphabet);
		State s1,s2,s3,s4;
		FSATransition t;

		FiniteStateAutomaton fsa = new FiniteStateAutomaton();

		s1 = fsa.createState(new Point((int)(Math.random()*400),(int)(Math.random()*400)));
		s2 = fsa.createState(new Point((int)(Math.random()*400),(int)(Math.random()*400)));
		s3 = fsa.createState(new Point((int)(Math.random()*400),(int)(Math.random()*400)));
		s4 = fsa.createState(new Point((int)(Math.random()*400),(int)(Math.random()*400)));

		fsa.setInitialState(s1);
		fsa.addFinalState(s2);

	    // The first 0 goes from s1 to s3, further 0s alternate between s3 and s4, and the single 1
	    // leaves only from s3, into the final state, after which only 0s follow. So the 1 sits at
	    // position 2, 4, 6 and so on. For example, a0 a1 is accepted, while a1 and a0 a0 a1 are
	    // rejected, since neither s1 nor s4 has a 1 edge.
	    for(String c : alphabet) {
	    	t = new FSATransition(s1,s3,c+"0");
	    	fsa.addTransition(t);

	    	t = new FSATransition(s3,s4,c+"0");
	    	fsa.addTransition(t);

	    	t = new FSATransition(s4,s3,c+"0");
	    	fsa.addTransition(t);

	    	t = new FSATransition(s3,s2,c+"1");
	    	fsa.addTransition(t);

	    	t = new FSATransition(s2,s2,c+"0");
	    	fsa.addTransition(t);
	    }

		return fsa;

	}

}
