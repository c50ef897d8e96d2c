/*
 * Turns x<y into an automaton over letters labelled by a symbol and one bit per free variable,
 * accepting words where the 1 of the left variable appears strictly before the 1 of the right one.
 */
package gartefen.MSOL;

import automata.State;
import automata.fsa.FSATransition;
import automata.fsa.FiniteStateAutomaton;

import java.awt.Point;
import java.util.Collections;
import java.util.Set;

/**
 * This is an MSOLLeaf and represents a node of the form x<y. x and y are {@link MSOLVariable}s. 
 */
public class MSOLSmallerThan extends MSOLLeaf {
	
	private MSOLVariable left;
	private MSOLVariable right;
	
	
	/**
	 * Constructor of {@link MSOLSmallerThan}
	 * @param left
	 * @param right
	 */
	public MSOLSmallerThan(MSOLVariable left, MSOLVariable right){
		
		
		freeVariables.add(left.getName());
		freeVariables.add(right.getName());
		
		// Sorting fixes the bit order in each label: the alphabetically smaller variable's bit
		// comes first, which toFSA relies on.
		Collections.sort(freeVariables);
		
		this.left=left;
		this.right=right;
	}
	
	
	@Override
	public String toString(){
		return ""+left+" < "+right;
	}

	@Override
	public FiniteStateAutomaton toFSA(Set<String> alphabet) {
		alphabet.addAll(this.alphabet);
		LOGGER.finer("Building "+this+" ( "+ freeVariables +") ");
		
		FiniteStateAutomaton fsa = new FiniteStateAutomaton();
		
		State initialState=fsa.createState(new Point((int)(Math.random()*400), (int)(Math.random()*400)));
		fsa.setInitialState(initialState);
		
		// x<x can never hold, so the automaton keeps only its non-final initial state and accepts
		// nothing.
		if(left.getName().equals(right.getName())) return fsa; // empty language
		
		State middleState=fsa.createState(new Point((int)(Math.random()*400), (int)(Math.random()*400)));
		State finalState=fsa.createState(new Point((int)(Math.random()*400), (int)(Math.random()*400)));
		fsa.addFinalState(finalState);
		
		// Bits 00 loop on every state, so unmarked letters may appear before, between and after
		// the two marked positions.
		for(String symbol : alphabet){
			fsa.addTransition(new FSATransition(initialState, initialState, ""+symbol+0+0));
			fsa.addTransition(new FSATransition(middleState, middleState, ""+symbol+0+0));
			fsa.addTransition(new FSATransition(finalState, finalState, ""+symbol+0+0));
			
			// Chooses which bit belongs to the left variable: for b<a the order is a then b, so
			// b's 1 must come first as s01, followed by s10.
			if(left.getName().compareTo(right.getName())<0){ //x<y
				fsa.addTransition(new FSATransition(initialState, middleState, ""+symbol+1+0));
				fsa.addTransition(new FSATransition(middleState, finalState, ""+symbol+0+1));
			} else { //x>y
				fsa.addTransition(new FSATransition(initialState, middleState, ""+symbol+0+1));
				fsa.addTransition(new FSATransition(middleState, finalState, ""+symbol+1+0));
			}
		}
		if(fsa.getFinalStates().length==0) LOGGER.finer(this+" got an empty automaton");
		LOGGER.finer("Finished Building "+this);
		return fsa;
	}

}
