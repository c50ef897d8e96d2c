/*
 * Builds the automaton for an existential quantifier over a position variable by deleting that
 * variable's bit from every transition label of the child's automaton.
 */
package gartefen.MSOL;

import automata.Transition;
import automata.fsa.FSATransition;
import automata.fsa.FiniteStateAutomaton;

import java.util.Set;

public class MSOLExistentialVariableQuantifier extends MSOLNode {
	private MSOLVariable var;
	private int varPosition;
	public MSOLExistentialVariableQuantifier(MSOLVariable var, MSOLFormula c1) {
		super(c1);
		this.var = var;
		// Variable bits start at index 1, after the letter, so the first variable in the list maps
		// to 1. A name not among the free variables gives indexOf -1 and thus 0, which turns off
		// the projection in toFSA.
		varPosition = freeVariables.indexOf(var.getName()) + 1;
		freeVariables.remove(var.getName());
		if (varPosition==0) {
			LOGGER.finer("Free variable not found in EVQ: " + var);
		}
	}

	@Override
	public String toString() {
		return "E" + var + ": " + leftChild;
	}

	@Override
	public FiniteStateAutomaton toFSA(Set<String> alphabet) {
		alphabet.addAll(this.alphabet);
		LOGGER.finer("Building: " + this + " ( " + freeVariables +" ) " );
		int length;
		String str;
		FiniteStateAutomaton subAuto=(FiniteStateAutomaton) leftChild.toFSA(alphabet).clone();


		// For example, with position 1, label a10 becomes a0.
		if (varPosition != 0)
		for (Transition t : subAuto.getTransitions()){
        	str = ((FSATransition)t).getLabel();
            length = str.length();
    		//Remove the number at varPosition from the transition's label
            if (varPosition < length) {
                str = str.substring(0,varPosition) + str.substring(varPosition + 1);
            } else {
                str = str.substring(0,varPosition);
            }
            ((FSATransition)t).setLabel(str);
        }
		if (subAuto.getFinalStates().length == 0) {
			LOGGER.finer(this + " Got an emoty automaton");
		}

		LOGGER.finer("Finished Building " + this);

		return subAuto;
	}

}
