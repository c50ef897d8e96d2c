/*
 * Builds the automaton for an existential quantifier over a set variable. It projects that set's
 * bit out of every transition label of the child's automaton, which can leave a nondeterministic
 * automaton over the shorter labels.
 */
package gartefen.MSOL;

import automata.Transition;
import automata.fsa.FSATransition;
import automata.fsa.FiniteStateAutomaton;

import java.util.Set;

public class MSOLExistentialSetQuantifier extends MSOLNode {
	private int setPosition;
	private MSOLSet set;
	public MSOLExistentialSetQuantifier(MSOLSet s, MSOLFormula c1) {
		super(c1);
		set = s;
		int setIndex = freeSets.indexOf(s.getName());
		// The position is fixed when the node is built, from the free lists as they stand after
		// the super call and before the set is removed. Variable bits come first, so with one free
		// variable and the set at list index 0, the bit is at index 2. A value of 0 marks a set
		// the child does not have.
		setPosition = setIndex < 0 ? 0 : freeVariables.size() + setIndex + 1;
		freeSets.remove(s.getName());
		if (setPosition == 0) {
			LOGGER.finer("Free variable not found in EVQ: " + s);
		}
	}

	@Override
	public String toString() {
		return "E" + set + ": " + leftChild;
	}

	@Override
	public FiniteStateAutomaton toFSA(Set<String> alphabet) {
		alphabet.addAll(this.alphabet);
		LOGGER.finer("Building: " + this + " ( " + freeSets +" ) " );
		int length;
		String str;
		FiniteStateAutomaton subAuto=(FiniteStateAutomaton) leftChild.toFSA(alphabet).clone();


		// Labels are rewritten in place on the clone. For example, label a01 at position 2 becomes
		// a0.
		for (Transition t : subAuto.getTransitions()){
			if (setPosition == 0) break;
        	str = ((FSATransition)t).getLabel();
            length = str.length();
    		//Remove the number at setposition from the transition's label
            if (setPosition < length) {
                str = str.substring(0,setPosition) + str.substring(setPosition + 1);
            } else {
                str = str.substring(0,setPosition);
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
