/*
 * Builds the automaton for the conjunction of two subformulas. Transition labels are a letter
 * followed by one bit per free variable and then one bit per free set, in the order of this node's
 * freeVariables and freeSets lists. Each child's automaton carries bits only for its own free
 * names, so both are widened to this node's full layout. They are then converted to the GOAL
 * library's FSA type, intersected there, and converted back.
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
import org.pelrenex.goal.core.aut.fsa.Intersection;

public class MSOLAnd extends MSOLNode{
	public MSOLAnd(MSOLFormula leftChild, MSOLFormula rightChild) {
		super(leftChild,rightChild);
	}

	@Override
	public String toString() {
		return leftChild + " & " + rightChild;
	}

	@Override
	public FiniteStateAutomaton toFSA(Set<String> alphabet) {
		FiniteStateAutomaton f1, f2;

		alphabet.addAll(this.alphabet);
		LOGGER.finer("Building " + this + " ( " + freeVariables + " ) ");

		// Both child automata are cloned, and the loops below remove and add transitions on these
		// copies.
		f1 = (FiniteStateAutomaton) leftChild.toFSA(alphabet).clone();
		f2 = (FiniteStateAutomaton) rightChild.toFSA(alphabet).clone();

		/* expand f1 to fit into f2 */
		LOGGER.finer("freeUnion: " + freeVariables);
		int index;
		// Variable bits are padded before set bits and in list order, so when each bit is
		// inserted, every bit to its left is already in the label.
		for (String var : freeVariables) {
			if (!leftChild.getFreeVariables().contains(var)) {
				FSATransition t1, t2;
				// Position 0 holds the letter, so bit k of the variable list sits at index k+1.
				// For freeVariables [x, y] and a left child free only in x, y gets index 2, and
				// label a1 becomes a10 and a11.
				index = freeVariables.indexOf(var) + 1;

				// Each transition is replaced by two copies, one with 0 and one with 1 at the new
				// index, so the child's language places no constraint on the added name.
				for (Transition t : f1.getTransitions()) {
					t1 = (FSATransition) t;
					f1.removeTransition(t1);
					String str = t1.getLabel();
					// inject 0 at the correct index
					str = str.substring(0, index) + "0" + str.substring(index);
					t1 = new FSATransition(t1.getFromState(), t1.getToState(),
							str);

					str = ((FSATransition) t).getLabel();
					// inject 1 at the correct index
					str = str.substring(0, index) + "1" + str.substring(index);
					t2 = new FSATransition(t.getFromState(), t.getToState(), str);

					f1.addTransition(t1);
					f1.addTransition(t2);

				}
			}
		}

		for (String var : freeSets) {
			if (!leftChild.getFreeSets().contains(var)) {
				FSATransition t1, t2;
				// Set bits follow all variable bits, so with two free variables the first set sits
				// at index 3.
				index = freeVariables.size() + freeSets.indexOf(var) + 1;
				for (Transition t : f1.getTransitions()) {
					t1 = (FSATransition) t;
					f1.removeTransition(t1);
					String str = t1.getLabel();
					// inject 0 at the correct index
					str = str.substring(0, index) + "0" + str.substring(index);
					t1 = new FSATransition(t1.getFromState(), t1.getToState(),
							str);

					str = ((FSATransition) t).getLabel();
					// inject 1 at the correct index
					str = str.substring(0, index) + "1" + str.substring(index);
					t2 = new FSATransition(t.getFromState(), t.getToState(), str);

					f1.addTransition(t1);
					f1.addTransition(t2);

				}
			}
		}

		/* expand f2 to fit into f1 */
		for (String var : freeVariables) {
			// The right child's copy is widened the same way, so both automata end up with labels
			// of equal length and layout before the intersection.
			if (!rightChild.getFreeVariables().contains(var)) {
				FSATransition t1, t2;
				// we use the real index in the transition table
				// the transitions are longer than freeVariables.size()
				index = freeVariables.indexOf(var) + 1;

				for (Transition t : f2.getTransitions()) {
					t1 = (FSATransition) t;
					f2.removeTransition(t1);
					String str = t1.getLabel();
					// inject 0 at the correct index
					str = str.substring(0, index) + "0" + str.substring(index);
					t1 = new FSATransition(t1.getFromState(), t1.getToState(),
							str);

					str = ((FSATransition) t).getLabel();
					// inject 1 at the correct index
					str = str.substring(0, index) + "1" + str.substring(index);
					t2 = new FSATransition(t.getFromState(), t.getToState(), str);

					f2.addTransition(t1);
					f2.addTransition(t2);

				}
			}
		}

		for (String var : freeSets) {
			if (!rightChild.getFreeSets().contains(var)) {
				FSATransition t1, t2;
				index = freeVariables.size() + freeSets.indexOf(var) + 1;
				for (Transition t : f2.getTransitions()) {
					t1 = (FSATransition) t;
					f2.removeTransition(t1);
					String str = t1.getLabel();
					// inject 0 at the correct index
					str = str.substring(0, index) + "0" + str.substring(index);
					t1 = new FSATransition(t1.getFromState(), t1.getToState(),
							str);

					str = ((FSATransition) t).getLabel();
					// inject 1 at the correct index
					str = str.substring(0, index) + "1" + str.substring(index);
					t2 = new FSATransition(t.getFromState(), t.getToState(), str);

					f2.addTransition(t1);
					f2.addTransition(t2);

				}
			}
		}

		FSA fsa1, fsa2, fsaResult;
		// Both automata go through the GOAL converter with a classical alphabet, and the product
		// comes back as the package's own automaton type.
		fsa1 = ToGOALConverter.convertAutomaton(f1, AlphabetType.CLASSICAL, false);
		fsa2 = ToGOALConverter.convertAutomaton(f2, AlphabetType.CLASSICAL, false);
        fsaResult = Intersection.intersect(fsa1, fsa2);
        FiniteStateAutomaton a1 = FromGOALConverter.convertAutomaton(fsaResult);

		// An automaton with no states accepts nothing; this case is only logged, and the empty
		// automaton is still returned.
		if (a1.getStates().length == 0) {
			LOGGER.info(this + " Got an empty automaton");
		}

		LOGGER.finer("Finished Building " + this);
		return a1;
	}

}
