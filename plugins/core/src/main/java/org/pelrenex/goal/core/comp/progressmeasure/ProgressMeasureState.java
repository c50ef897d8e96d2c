/*
 * Holds one state of the complement: a progress measure m and a set M of input states. equals
 * compares both parts by value, and hashCode hashes the printed form, so pairs with the same
 * content collapse in the hash sets and maps of ProgressMeasureConstruction.
 */
package org.pelrenex.goal.core.comp.progressmeasure;

import org.pelrenex.goal.core.aut.StateSet;

/**
 * The progress measure state used in the progress measure algorithm.
 * 
 */
public class ProgressMeasureState {

	private StateSet M = null;
	private ProgressMeasure m = null;

	public ProgressMeasureState() {
		M = new StateSet();
		m = new ProgressMeasure();
	}

	/**
	 * Keeps the given objects as they are, so later changes to them show through this pair.
	 */
	public ProgressMeasureState(ProgressMeasure m, StateSet M) {
		this.m = m;
		this.M = M;
	}

	public StateSet getM() {
		return M;
	}

	public ProgressMeasure getProgressMeasure() {
		return m;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("(");
		sb.append(m.toString());
		sb.append(", ");
		sb.append(M.toString());
		sb.append(")");
		return sb.toString();
	}

	@Override
	public int hashCode() {
		// Derived from the printed form of m and M, which lines up with equals only while equal
		// contents print identically.
		return toString().hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof ProgressMeasureState) {
			ProgressMeasureState s = (ProgressMeasureState) obj;
			return ((s.M == null && M == null) || (s.M != null && s.M.equals(M)))
					&& ((s.m == null && m == null) || (s.m != null && s.m.equals(m)));
		}
		return false;
	}
}
