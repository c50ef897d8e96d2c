package org.pelrenex.goal.core.aut.sdbw;

import org.pelrenex.goal.core.aut.StateSet;

/**
 * This class is a representation of 4-tuples on which the 
 * complementation construction for semi-deterministic
 * Buchi Automata (SDBWs) runs.
 * 
 * @see SDBW
 * @see SDBWConstruction
 * 
 */
public class SDBWState {
	
	/**
	 * These sets determine equals and hashCode. Changing a tuple after it is used as a map key
	 * breaks lookups.
	 */
	private StateSet U;
	private StateSet S0;
	private StateSet S1;
	private StateSet O;
	
	/**
	 * Construct a 4-tuple with the given parameters.
	 * 
	 * @param U the U set.
	 * @param S0 the S0 set.
	 * @param S1 the S1 set.
	 * @param O the O set.
	 */
	public SDBWState(StateSet U, StateSet S0, StateSet S1, StateSet O) {
		// The sets are stored as given, not copied, so callers must not modify them afterwards.
		this.U = U;
		this.S0 = S0;
		this.S1 = S1;
		this.O = O;
	}
	
	/**
	 * Return the U set of this SDBWState.
	 * 
	 * @return the U set of this SDBWState.
	 */
	public StateSet getU() {
		return U;
	}
	
	/**
	 * Set the U set of this SDBWState.
	 * 
	 * @param ss the U set of this SDBWState.
	 */
	public void setU(StateSet ss) {
		U = ss;
	}
	
	/**
	 * Return the S0 set of this SDBWState.
	 * 
	 * @return the S0 set of this SDBWState.
	 */
	public StateSet getS0() {
		return S0;
	}
	
	/**
	 * Set the S0 set of this SDBWState.
	 * 
	 * @param ss the S0 set of this SDBWState.
	 */
	public void setS0(StateSet ss) {
		S0 = ss;
	}
	
	/**
	 * Return the S1 set of this SDBWState.
	 * 
	 * @return the S1 set of this SDBWState.
	 */
	public StateSet getS1() {
		return S1;
	}
	
	/**
	 * Set the S1 set of this SDBWState.
	 * 
	 * @param ss the S1 set of this SDBWState.
	 */
	public void setS1(StateSet ss) {
		S1 = ss;
	}
	
	/**
	 * Return the O set of this SDBWState.
	 * 
	 * @return the O set of this SDBWState.
	 */
	public StateSet getO() {
		return O;
	}
	
	/**
	 * Set the O set of this SDBWState.
	 * 
	 * @param ss the O set of this SDBWState.
	 */
	public void setO(StateSet ss) {
		O = ss;
	}
	
	@Override
	public boolean equals(Object obj) {
		// Tuples are equal only when all four sets are equal.
		if (obj instanceof SDBWState) {
			SDBWState s = (SDBWState)obj;
			if (U.equals(s.U) && 
					S0.equals(s.S0) && 
					S1.equals(s.S1) && 
					O.equals(s.O)) {
				return true;
			}
			return false;
		}
		return false;
	}
	
	@Override
	public int hashCode() {
		// Equal tuples must hash alike. This holds only if equal StateSets print identically.
		return toString().hashCode();
	}
	
	@Override
	public String toString() {
		return new StringBuilder()
			.append("(")
			.append(U).append(", ")
			.append(S0).append(", ")
			.append(S1).append(", ")
			.append(O)
			.append(")")
			.toString();
	}
	
}
