package org.pelrenex.goal.core.comp.ramsey;

/**
 * State of the Ramsey-based automaton.
 * It consists a tilde state and an index (0 to m). 
 * If the index is 0, then the tilde state must be the initial tilde state.
 *
 */
public class BarState implements Cloneable {
	
	//tilde state
	private TildeState state;
	
	//index
	private int index;
	
	/**
	 * Constructor
	 * @param s - the tilde state
	 */
	public BarState(TildeState s) {
		this.state = s;
		this.index = 0;
	}
	
	/**
	 * Constructor
	 * @param s - the tilde state
	 * @param i - the index
	 */
	public BarState(TildeState s, int i) {
		this.state = s;
		this.index = i;
	}
	
	/**
	 * Get the tilde state
	 * @return the tilde state
	 */
	public TildeState getTildeState() {
		return this.state;
	}
	
	/**
	 * Get the index
	 * @return the index
	 */
	public int getIndex() {
		return this.index;
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		// Any argument that is not a BarState fails the cast and compares unequal.
		try {
			BarState s = (BarState)obj;
			
			if(this.state.equals(s.getTildeState()) && (this.index == s.getIndex())) {
				return true;
			}
			
		} catch(ClassCastException e) {
			
		}
		
		return false;
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		// Equal index and equal tilde state print the same text, so the string hash agrees with
		// equals.
		return this.toString().hashCode();
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return this.index + ": " + this.state.toString();
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#clone()
	 */
	@Override
	public BarState clone() {
		// The clone shares the same tilde state object.
		return new BarState(this.state, this.index);
	}
}
