/*
 * Builds a two-state automaton for last(x), where every letter carries one bit for x. It accepts
 * only when x's bit is 0 on every letter and 1 on the final one.
 */
package gartefen.MSOL;

import automata.State;
import automata.fsa.FSATransition;
import automata.fsa.FiniteStateAutomaton;

import java.awt.Point;
import java.util.Set;

public class MSOLLast extends MSOLLeaf {
	
	private MSOLVariable variable;
	
	
	public MSOLLast(MSOLVariable variable) {
		super();
		this.freeVariables.add(variable.getName());
		this.variable = variable;
	}
	
	@Override
	public String toString() {
		return "last("+this.variable+")";
	}

	@Override
	public FiniteStateAutomaton toFSA(Set<String> alphabet) {		
		alphabet.addAll(this.alphabet);

		
		FiniteStateAutomaton fsa = new FiniteStateAutomaton();
		State s1 = fsa.createState(new Point((int) (400*Math.random()), (int) (400*Math.random())));
		State s2 = fsa.createState(new Point((int) (400*Math.random()), (int) (400*Math.random())));
			
		fsa.setInitialState(s1);
		fsa.addFinalState(s2);
		
		// Example with alphabet {a}: a0 a0 a1 loops on s1 twice and then reaches the final s2. s2
		// has no outgoing transitions, so any letter after the 1 rejects.
		for (String symbol: alphabet) {
			fsa.addTransition(new FSATransition(s1, s2, symbol+"1"));
			fsa.addTransition(new FSATransition(s1, s1, symbol+"0"));
		}
		
		return fsa;
	}
	
}
