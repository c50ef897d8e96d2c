package org.pelrenex.goal.core.comp.slice;

import org.pelrenex.goal.core.aut.fsa.FSA;

/**
 * A slice that additionally records whether it is initial and whether
 * the last accepting slice has been passed.
 */
public class Slice extends SliceVW implements Cloneable {
	
	private static final long serialVersionUID = 9058029257183370712L;
	private boolean last_accepting_passed = false;
	private boolean initial = false;
	
	public Slice(FSA source_automaton) {
		super(source_automaton);
	}
	
	/**
	 * Set whether this slice is initial.
	 * 
	 * @param init - whether this slice is initial.
	 */
	public void setSliceInitial(boolean init) {
		this.initial = init;
	}
	
	public boolean isSliceInitial() {
		return initial;
	}
	
	public boolean isLastAcceptingSlicePassed() {
		return last_accepting_passed;
	}
	
	/**
	 * Set whether the last accepting slice has been passed.
	 * 
	 * @param b - whether the last accepting slice has been passed.
	 */
	public void setLastAcceptingSlicePassed(boolean b) {
		last_accepting_passed = b;
	}
	
	/**
	 * Example output: "({e1, e2}*, false, init)". The mark after the braces is "*" for a reset
	 * slice and "0" otherwise, followed by the last-accepting flag and ", init" only for initial
	 * slices.
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		
		sb.append("({");
		boolean first = true;
		for (SliceElement e : getSliceElements()) {
			if (first) {
				first = false;
			} else {
				sb.append(", ");
			}
			sb.append(e.toString());
		}
		
		sb.append("}");
		
		sb.append(isResetSlice() ? "*" : "0");
		
		sb.append(", " + isLastAcceptingSlicePassed());
		
		sb.append(isSliceInitial() ? ", init" : "");
		
		sb.append(")");
		
		return sb.toString();
	}
	
	/**
	 * Equality goes through toString. Two slices are equal only if their elements, their reset
	 * mark and both flags all print the same.
	 */
	public boolean equals(Object obj) {
		if (obj instanceof Slice) {
			Slice s = (Slice)obj;
			return s.toString().equals(this.toString());
		} else {
			return false;
		}
	}
	
	/**
	 * Elements are cloned one by one; the source automaton is shared.
	 */
	public Slice clone() {
		Slice slice = new Slice(this.getSourceAutomaton());
		
		for (SliceElement e : getSliceElements()) {
			slice.getSliceElements().add(e.clone());
		}
				
		slice.setSliceInitial(this.isSliceInitial());
		slice.setLastAcceptingSlicePassed(this.last_accepting_passed);
		
		return slice;
	}

}
