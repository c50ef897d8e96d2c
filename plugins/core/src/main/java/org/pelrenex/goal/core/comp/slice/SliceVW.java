package org.pelrenex.goal.core.comp.slice;

import java.util.ArrayList;
import java.util.List;

import org.pelrenex.goal.core.aut.StateSet;
import org.pelrenex.goal.core.aut.fsa.FSA;

/**
 * A slice: a list of disjoint sets of states of the source automaton, each with a decoration.
 * Elements to the left come from accepting moves. Slices are equal when they print the same.
 */
public class SliceVW implements Cloneable {

	private FSA source_automaton;

	private List<SliceElement> elements = new ArrayList<SliceElement>();

	public SliceVW(FSA source_automaton) {
		this.source_automaton = source_automaton;
	}

	public FSA getSourceAutomaton() {
		return source_automaton;
	}

	public List<SliceElement> getSliceElements() {
		return elements;
	}

	/**
	 * A slice is decorated when no element is left undecorated; the empty slice is decorated.
	 */
	public boolean isDecorated() {
		for (SliceElement e : elements) {
			if (e.getDecoration() == Decoration.Uninitialized) {
				return false;
			}
		}
		return true;
	}

	/**
	 * A reset slice has no element decorated 0: every set that had to die out has died.
	 */
	public boolean isResetSlice() {
		for (SliceElement e : elements) {
			if (e.getDecoration() == Decoration.Zero) {
				return false;
			}
		}
		return true;
	}

	/**
	 * The union of the sets of all elements.
	 */
	public StateSet getAllStates() {
		StateSet set = new StateSet();
		for (SliceElement e : elements) {
			set.addAll(e.getStates());
		}
		return set;
	}

	/**
	 * Elements are cloned one by one; the source automaton is shared.
	 */
	public SliceVW clone() {
		SliceVW slice = new SliceVW(source_automaton);
		for (SliceElement e : elements) {
			slice.elements.add(e.clone());
		}
		return slice;
	}

	public String toString() {
		StringBuffer sb = new StringBuffer("{");
		for (int i = 0; i < elements.size(); i++) {
			sb.append(i == 0 ? "" : ", ").append(elements.get(i));
		}
		sb.append("}").append(isResetSlice() ? "*" : "0");
		return sb.toString();
	}

	public boolean equals(Object obj) {
		return obj instanceof SliceVW && obj.getClass() == getClass()
				&& obj.toString().equals(toString());
	}

	public int hashCode() {
		return toString().hashCode();
	}
}
