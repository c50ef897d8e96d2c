package org.pelrenex.goal.core.comp.ramsey;

import org.pelrenex.goal.core.aut.State;

/**
 * Primed state of the Ramsey-based automaton, which consists of a state in 
 * the source NBW, say state s, and a bit (flag), which is either 0 or 1.
 * We call <s, 1> as the primed state of s.
 *
 */
public class PrimedState implements Cloneable {
	
	//source state
	private State state;
	
	//primed mark (0 or 1)
	private boolean flag;
	
	
	/**
	 * Constructor
	 * @param s - the source state
	 * @param f - the primed mark
	 */
	public PrimedState(State s, boolean f) {
		this.state = s;
		this.flag = f;
	}
	
	/**
	 * Get the source state
	 * @return the source state
	 */
	public State getState() {
		return this.state;
	}
	
	/**
	 * Set the source state
	 * @param s - the source state
	 */
	public void setState(State s) {
		// A primed state inside a PrimedStateSet must not be changed, since that set is ordered by
		// this state's text.
		this.state = s;
	}
	
	/**
	 * Get the primed mark (0 or 1)
	 * @return the primed mark
	 */
	public boolean getFlag() {
		return this.flag;
	}

	/**
	 * Set the primed mark (0 or 1)
	 * @param f - the primed mark
	 */
	public void setFlag(boolean f) {
		this.flag = f;
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		try {
			PrimedState ps = (PrimedState)obj;
			
			// Equal only with the same source state (by equals) and the same flag; other types
			// fail the cast and compare unequal.
			if(this.state.equals(ps.getState()) && this.flag == ps.getFlag()) {
				return true;
			}
			
		} catch (ClassCastException e) {
			
		}
		
		return false;
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		// The hash comes from the "<s,f>" text, so it agrees with equals as long as equal source
		// states print alike.
		return this.toString().hashCode();
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#clone()
	 */
	@Override
	public PrimedState clone() {
		return new PrimedState(this.state, this.flag);
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// This text also orders PrimedStateSet and feeds tilde-state strings used as lookup keys;
		// changing it changes both.
		StringBuilder sb = new StringBuilder();
		
		sb.append("<");
		sb.append(this.state.toString());
		sb.append(",");
		sb.append(this.flag ? "1" : "0");
		sb.append(">");
		
		return sb.toString();
	}
}
