/*
 * Builds the automaton for a disjunction in two steps. First, each child's automaton is widened to
 * this node's full list of free variables and sets. For every name a child lacks, each transition
 * is replaced by a 0 copy and a 1 copy, with the bit inserted at that name's position. This gives
 * both automata the same symbol format, and their union is then taken through the GOAL converters.
 */
package gartefen.MSOL;

import automata.Transition;
import automata.fsa.FSATransition;
import automata.fsa.FiniteStateAutomaton;

import gartefen.util.FromGOALConverter;
import gartefen.util.ToGOALConverter;

import java.util.Set;

import org.pelrenex.goal.core.aut.AlphabetType;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.aut.fsa.Union;

public class MSOLOr extends MSOLNode {
	
	
	public MSOLOr(MSOLFormula leftChild, MSOLFormula rightChild) {
		super(leftChild, rightChild);
	}

	@Override
	public String toString() {
		return this.leftChild + " | " + this.rightChild;
	}

	@Override
	public FiniteStateAutomaton toFSA(Set<String> alph) {
		// Here the given alphabet is merged into this node's own set, and that set is what both
		// children receive.
		this.alphabet.addAll(alph);

		LOGGER.finer("Building "+this+" ( "+this.freeVariables+" ) ( "+this.freeSets+" ) ( "+this.alphabet+" )");

		// The children's automata are cloned before their transitions are rewritten below.
		FiniteStateAutomaton left = (FiniteStateAutomaton)this.leftChild.toFSA(this.alphabet).clone();
		FiniteStateAutomaton right = (FiniteStateAutomaton) this.rightChild.toFSA(this.alphabet).clone();



		LOGGER.finer("free left: "+this.leftChild.freeVariables+" "+this.leftChild.freeSets);
		LOGGER.finer("free right: "+this.rightChild.freeVariables+" "+this.rightChild.freeSets);
		LOGGER.finer("free or: "+this.freeVariables+" "+this.freeSets);		
		// Names are sorted in the constructor, so bits are inserted at increasing positions and
		// earlier insertions keep later indices valid. Index 0 holds the single-character letter,
		// hence the offset of 1. Example: free variables are [x, y] and the left child only has y,
		// with label a1. x is at index 0, so a1 becomes a01 and a11.
		for (String varname: freeVariables) {
			if (!this.leftChild.freeVariables.contains(varname)) {
				FSATransition atomic, atomic1, atomic2;
				int varindex = freeVariables.indexOf(varname)+1;
				for(Transition trans: left.getTransitions()) {
					atomic = (FSATransition)trans;
					left.removeTransition(atomic);
					String label = atomic.getLabel();
					label =  label.substring(0,varindex) + "0" + label.substring(varindex);
					atomic1 = new FSATransition(atomic.getFromState(), atomic.getToState(), label);			
					label = atomic.getLabel();
					label =  label.substring(0,varindex) + "1" + label.substring(varindex);
					atomic2 = new FSATransition(atomic.getFromState(), atomic.getToState(), label);
					left.addTransition(atomic1);
					left.addTransition(atomic2);
				}
			}
		}
		// Set bits follow all variable bits, so a set's position is the variable count plus its
		// index plus 1.
		for (String setname: freeSets) {
			if (!this.leftChild.freeSets.contains(setname)) {
				FSATransition atomic, atomic1, atomic2;
				int setindex = freeVariables.size()+freeSets.indexOf(setname)+1;
				for(Transition trans: left.getTransitions()) {
					atomic = (FSATransition)trans;
					left.removeTransition(atomic);
					String label = atomic.getLabel();
					label =  label.substring(0,setindex) + "0" + label.substring(setindex);
					atomic1 = new FSATransition(atomic.getFromState(), atomic.getToState(), label);			
					label = atomic.getLabel();
					label =  label.substring(0,setindex) + "1" + label.substring(setindex);
					atomic2 = new FSATransition(atomic.getFromState(), atomic.getToState(), label);
					left.addTransition(atomic1);
					left.addTransition(atomic2);
				}
			}
		}
		// The right child is widened the same way, variables first, then sets.
		for (String varname: freeVariables) {
			if (!this.rightChild.freeVariables.contains(varname)) {
				FSATransition atomic, atomic1, atomic2;
				int varindex = freeVariables.indexOf(varname)+1;
				for(Transition trans: right.getTransitions()) {
					atomic = (FSATransition)trans;
					right.removeTransition(atomic);
					String label = atomic.getLabel();
					label =  label.substring(0,varindex) + "0" + label.substring(varindex);
					atomic1 = new FSATransition(atomic.getFromState(), atomic.getToState(), label);			
					label = atomic.getLabel();
					label =  label.substring(0,varindex) + "1" + label.substring(varindex);
					atomic2 = new FSATransition(atomic.getFromState(), atomic.getToState(), label);
					right.addTransition(atomic1);
					right.addTransition(atomic2);
				}
			}
		}	for (String setname: freeSets) {
			if (!this.rightChild.freeSets.contains(setname)) {
				FSATransition atomic, atomic1, atomic2;
				int setindex = freeVariables.size()+freeSets.indexOf(setname)+1;
				for(Transition trans: right.getTransitions()) {
					atomic = (FSATransition)trans;
					right.removeTransition(atomic);
					String label = atomic.getLabel();
					label =  label.substring(0,setindex) + "0" + label.substring(setindex);
					atomic1 = new FSATransition(atomic.getFromState(), atomic.getToState(), label);			
					label = atomic.getLabel();
					label =  label.substring(0,setindex) + "1" + label.substring(setindex);
					atomic2 = new FSATransition(atomic.getFromState(), atomic.getToState(), label);
					right.addTransition(atomic1);
					right.addTransition(atomic2);
				}
			}
		}		




		FSA  leftfsa,rightfsa, gnfa;
		// Both automata are handed to GOAL with a classical alphabet and united. The result is
		// converted back, and a clone of it is returned.
		leftfsa = ToGOALConverter.convertAutomaton(left, AlphabetType.CLASSICAL, false);
		rightfsa = ToGOALConverter.convertAutomaton(right, AlphabetType.CLASSICAL, false);
		gnfa = Union.union(leftfsa, rightfsa);
		FiniteStateAutomaton result = FromGOALConverter.convertAutomaton(gnfa);
		if (result.getStates().length == 0) {
			LOGGER.finer(this + " Got an empty automaton");
		}

		LOGGER.finer("Finished Building "+this);
		return (FiniteStateAutomaton)result.clone();
	}


}
