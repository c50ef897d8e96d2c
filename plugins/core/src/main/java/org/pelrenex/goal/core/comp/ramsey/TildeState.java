package org.pelrenex.goal.core.comp.ramsey;

/**
 * State of the A-tilde automaton
 *
 */
public class TildeState extends StarState implements Cloneable {

	private static final long serialVersionUID = 4831740491491846031L;

	/**
	 * Constructor
	 * @param index - the index of the state
	 */
	public TildeState(int index) {
		super(index);
	}
	
	/**
	 * Whether the tilde state has the given primed state
	 * @param ps - the primed state
	 * @return true if the tilde state has the given primed state
	 */
	public boolean hasPrimedState(PrimedState ps) {
		// Linear scan over all sets; true if any set holds ps.
		for(PrimedStateSet set : this) {
			if(set.contains(ps)) {
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Check if the state is the initial state
	 * @return true if the state is the initial state
	 */
	public boolean isInitial() {
		// Initial depends only on index 0, not on the contents.
		if(this.getIndex() == 0) {
			return true;
		}
		
		return false;
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#clone()
	 */
	@Override
	public TildeState clone() {
		TildeState s = new TildeState(this.getIndex());
		
		// The copy shares the same PrimedStateSet objects.
		s.addAll(this);
		
		return s;
	}
}
