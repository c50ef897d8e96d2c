/*
 * Builds the automaton for a negated formula. The child's automaton is complemented over every
 * letter-plus-bits symbol, then intersected with an automaton that accepts only well-formed
 * encodings: each free first-order variable is marked exactly once, and free set tracks are
 * unrestricted. A double negation skips both steps and returns a clone of the grandchild's
 * automaton.
 */
package gartefen.MSOL;

import automata.State;
import automata.Transition;
import automata.fsa.FSATransition;
import automata.fsa.FiniteStateAutomaton;

import gartefen.util.FSAOperator;

import java.awt.Point;
import java.util.Set;

public class MSOLNegation extends MSOLNode {
	
	public MSOLNegation(MSOLFormula onlyChild) {
		super(onlyChild);
	}

	@Override
	public String toString() {
		return "~"+this.leftChild;
	}

	@Override
	public FiniteStateAutomaton toFSA(Set<String> alph) {	
		alph.addAll(this.alphabet);
		String[] alphabet = new String[alph.size()];
		alph.toArray(alphabet);
		
		LOGGER.finer("Building: "+this+" ( "+freeVariables+" ) ( "+alphabet+" )");
		
		if (this.leftChild instanceof MSOLNegation) {
			return (FiniteStateAutomaton) ((MSOLNegation) this.leftChild).leftChild.toFSA(alph).clone();
		} else {
			// There is one symbol per letter for each combination of variable and set bits. With
			// one variable, one set and alphabet {a}, the width is 2 and the symbols are a00, a01,
			// a10, a11. With no free names the width is zero, so the plain letters are used.
			int stringLength = (int)Math.pow(2,freeVariables.size()+freeSets.size());
			String[] encAlphabet = new String[alphabet.length*stringLength];
			for (int i = 0; i < alphabet.length ; i++) {
				if (stringLength > 1) {
					for (int j = 0; j< stringLength; j++) {
						String label = alphabet[i];
						label += String.format("%"+(freeVariables.size()+freeSets.size())+"s", Integer.toBinaryString(j)).replace(' ', '0');
						encAlphabet[i*stringLength+j] = label;
					}
				} else {
					encAlphabet[i] = alphabet[i];
				}
			}
			LOGGER.finer("encoding Alphabet: "+encAlphabet);
			//Not -> Complement the intersection of all free.vars and Sets.
			LOGGER.finer("Now complementing "+this);
			FiniteStateAutomaton subAuto = 	FSAOperator.complementClassic(this.leftChild.toFSA(alph), encAlphabet);

			//Now Intersect for all free sets and variables
			FiniteStateAutomaton enc = new FiniteStateAutomaton();
			// The state index records which variables have already been marked. A move on bits j
			// from state i is added only when i and j share no bit, so each variable is marked at
			// most once. Only the all-ones state is final.
			int no_states = (int)Math.pow(2, this.freeVariables.size());
			State[] states = new State[no_states];
			for(int i = 0; i < states.length; i++)
				states[i] = enc.createState(new Point((int) (400*Math.random()), (int) (400*Math.random())));

			enc.setInitialState(states[0]);
			enc.addFinalState(states[states.length-1]);

			for (String letter: alphabet) {		
				if (this.freeVariables.size() > 0) {
					for (int i=0; i<no_states; i++)
						for (int j=0; j<no_states; j++) {
							if ( (i & j) == 0 ) {
								String label = letter;
								label += String.format("%"+(this.freeVariables.size())+"s", Integer.toBinaryString(j)).replace(' ', '0');
								enc.addTransition(new FSATransition(states[i], states[i ^ j], label));
							}
						}
				} else {
					// With no variables the single state is both initial and final, so every word
					// of plain letters passes.
					enc.addTransition(new FSATransition(enc.getInitialState(), enc.getInitialState(), letter));
				}
			}
			// Each set bit is appended after the variable bits by doubling every transition with 0
			// and 1, so sets never restrict the word.
			for (int i=0; i<this.freeSets.size(); i++) {
				for(Transition trans: enc.getTransitions()) {
					String atomic = ((FSATransition) trans).getLabel();
					String atomic1 = atomic+"0";
					String atomic2 = atomic+"1";
					enc.addTransition(new FSATransition(trans.getFromState(), trans.getToState(), atomic1));
					enc.addTransition(new FSATransition(trans.getFromState(), trans.getToState(), atomic2));
					enc.removeTransition(trans);
				}
			}      
			FiniteStateAutomaton result = FSAOperator.intersect(subAuto, enc);
			if (result.getFinalStates().length == 0) {
				LOGGER.finer(this + " Got an empty automaton");
			}

			LOGGER.finer("Finished Building "+this);
			return result;
		}
	}
	
}
