/*
 * Builds an automaton over symbols with two appended bits, accepting words where the left
 * variable's marked position is x after the right one's. The constructor stores both names in
 * sorted order, and toFSA lays a chain of states between the two marks.
 */
package gartefen.MSOL;

import automata.State;
import automata.fsa.FSATransition;
import automata.fsa.FiniteStateAutomaton;

import java.awt.Point;
import java.util.Collections;
import java.util.Set;

/**
 * Greater than node for the MSOL tree.
 */
public class MSOLXGreaterThan extends MSOLLeaf
{
	private MSOLVariable left;
	private MSOLVariable right;
	int x;
	
	public MSOLXGreaterThan(MSOLVariable left, MSOLVariable right, int x)
	{
		this.x = x;
		this.left = left;
		this.right = right;
		freeVariables.add(left.getName());
		freeVariables.add(right.getName());
		// The compareTo branches in toFSA assume this order: the alphabetically smaller name owns
		// the first bit.
		Collections.sort(freeVariables);
	}
	
	public String toString()
	{
		return left + " = " + right + " + " + x;
	}
	
	public FiniteStateAutomaton toFSA(Set<String> alphabet)
	{
		alphabet.addAll(this.alphabet);
		
		LOGGER.finer("Building " + this + " ( " + freeVariables + ") ");
		FiniteStateAutomaton fsa = new FiniteStateAutomaton();

		// create initial state
		State initialState = fsa.createState(new Point((int)(Math.random() * 400), (int)(Math.random() * 400)));
		fsa.setInitialState(initialState);
		
		// if both sides are the same variable
		if (left.getName().equals(right.getName()))
		{
			// Only the initial state exists and none is final, so no word is accepted.
			return fsa;
		}
		
		// create middle state
		State middleState = fsa.createState(new Point((int)(Math.random() * 400), (int)(Math.random() * 400)));
		// create final state
		State finalState = fsa.createState(new Point((int)(Math.random() * 400), (int)(Math.random() * 400)));
		fsa.addFinalState(finalState);

		
		/*
		 * Initial State
		 */
		for (String symbol : alphabet)
		{
			// recursion 
			fsa.addTransition(new FSATransition(initialState, initialState, symbol + "00"));	
			// leaving state
			if (left.getName().compareTo(right.getName()) < 0)
			{
				// Example: left a, right b, x 2 reads 00 symbols, then b's mark 01, one 00 symbol,
				// then a's mark 10, placing a two positions after b.
				fsa.addTransition(new FSATransition(initialState, middleState, symbol + "01"));	
			}
			else
			{
				fsa.addTransition(new FSATransition(initialState, middleState, symbol + "10"));	
			}
		}
		
		/*
		 * Middle States
		 */
		for (int i = 1; i < x; i++)
		{
			// Each pass adds a state reached only by one symbol with both bits 0; for x >= 1 this
			// gives x - 1 such steps between the marks.
			State previous = middleState;
			// create new middle state
			middleState = fsa.createState(new Point((int)(Math.random() * 400), (int)(Math.random() * 400)));
			
			for (String symbol : alphabet)
			{
				fsa.addTransition(new FSATransition(previous, middleState, symbol +"00"));
			}
		}
		
		/*
		 * Final state
		 */
		for (String symbol : alphabet)
		{
			// recursion
			fsa.addTransition(new FSATransition(finalState, finalState, symbol + "00"));
			// transition to final
			if (left.getName().compareTo(right.getName()) < 0)
			{
				// The last state in the chain reads the second mark, so exactly x positions
				// separate the two marks.
				fsa.addTransition(new FSATransition(middleState, finalState, symbol + "10"));
			}
			else
			{
				fsa.addTransition(new FSATransition(middleState, finalState, symbol + "01"));
			}
		}
		
		LOGGER.finer("Finished Building " + this);
		return fsa;
	}
}
