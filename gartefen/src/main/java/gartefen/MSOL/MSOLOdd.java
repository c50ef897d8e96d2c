/*
 * Builds a three-state automaton for odd(x) over letters carrying one bit for x. x must be marked
 * exactly once, after an even number of unmarked letters.
 */
package gartefen.MSOL;

import automata.State;
import automata.fsa.FSATransition;
import automata.fsa.FiniteStateAutomaton;

import java.awt.Point;
import java.util.Set;

public class MSOLOdd extends MSOLLeaf {
	
	private MSOLVariable variable;
	
	
	public MSOLOdd(MSOLVariable variable) {
		super();
		this.freeVariables.add(variable.getName());
		this.variable = variable;
	}
	
	@Override
	public String toString() {
		return "odd("+this.variable.getName()+")";
	}

	@Override
	public FiniteStateAutomaton toFSA(Set<String> alphabet) {		
		alphabet.addAll(this.alphabet);
		LOGGER.finer("alphabet: "+alphabet);
		
		FiniteStateAutomaton fsa = new FiniteStateAutomaton();
		State s1 = fsa.createState(new Point((int) (400*Math.random()), (int) (400*Math.random())));
		State s2 = fsa.createState(new Point((int) (400*Math.random()), (int) (400*Math.random())));
		State s3 = fsa.createState(new Point((int) (400*Math.random()), (int) (400*Math.random())));
		
		fsa.setInitialState(s1);
		fsa.addFinalState(s2);
		
		// s1 and s3 count unmarked letters modulo 2, and only s1 can reach the final s2 on a
		// marked letter; s2 then accepts only unmarked letters. Example: a0 a0 a1 a0 goes s1, s3,
		// s1, s2, s2 and is accepted.
		for (String symbol: alphabet) {
			fsa.addTransition(new FSATransition(s1, s3, symbol+"0"));
			fsa.addTransition(new FSATransition(s3, s1, symbol+"0"));
			
			fsa.addTransition(new FSATransition(s1, s2, symbol+"1"));
			fsa.addTransition(new FSATransition(s2, s2, symbol+"0"));
		}
		
		return fsa;
	}

}
