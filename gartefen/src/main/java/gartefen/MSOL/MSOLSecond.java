/*
 * Builds the automaton for second(x), whose letters are an alphabet symbol followed by the bit of
 * x; it accepts only words where the second letter alone has bit 1.
 */
package gartefen.MSOL;

import automata.State;
import automata.fsa.FSATransition;
import automata.fsa.FiniteStateAutomaton;

import java.awt.Point;
import java.util.Set;

/**
 * This is an MSOLLeaf and represents a node of the form second(x), i.e. x is the second position.
 */
public class MSOLSecond extends MSOLLeaf {

	private MSOLVariable variable;
	
	public MSOLSecond(MSOLVariable v){
		variable=v;
		freeVariables.add(v.getName());
	}
	
	@Override
	public String toString() {
		return "second("+variable+")";
	}

	@Override
	public FiniteStateAutomaton toFSA(Set<String> alphabet) {
		alphabet.addAll(this.alphabet);
		FiniteStateAutomaton fsa= new FiniteStateAutomaton();
		
		State initialState=fsa.createState(new Point((int)(Math.random()*400), (int)(Math.random()*400)));
		State middleState=fsa.createState(new Point((int)(Math.random()*400), (int)(Math.random()*400)));
		State finalState=fsa.createState(new Point((int)(Math.random()*400), (int)(Math.random()*400)));
		
		fsa.setInitialState(initialState);
		fsa.addFinalState(finalState);
		
		// For a symbol s, s0 goes from start to middle, s1 from middle to final, and s0 loops on
		// final, so a0 b1 a0 is accepted but b1 a0 is not.
		for(String symbol: alphabet){
			fsa.addTransition(new FSATransition(initialState, middleState, ""+symbol+0));
			fsa.addTransition(new FSATransition(middleState, finalState, ""+symbol+1));
			fsa.addTransition(new FSATransition(finalState, finalState, ""+symbol+0));
		}
		return fsa;
	}

}
