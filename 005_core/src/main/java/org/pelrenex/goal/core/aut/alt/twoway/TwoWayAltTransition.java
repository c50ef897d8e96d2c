/*
 * Adds a head-movement direction to an alternating transition, defaulting to forward. The
 * direction is carried over by copyInfo and both clone methods and printed by toString.
 * setDirection forces transitions that lead into a connector to move forward.
 */
package org.pelrenex.goal.core.aut.alt.twoway;

import org.pelrenex.goal.core.aut.GraphicComponent;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.alt.AltConnector;
import org.pelrenex.goal.core.aut.alt.AltTransition;

public class TwoWayAltTransition extends AltTransition {

	private static final long serialVersionUID = -3084739763268003797L;
	
	// The default movement direction is forward
    private Direction dir = Direction.FORWARD;

    public TwoWayAltTransition(int id, State from, State to) {
		super(id,from,to);
	}

	public Direction getDirection() {
		return dir;
	}
	
	/**
	 * After the direction is stored, the owning automaton is told of the change, even when the
	 * requested value was replaced by FORWARD.
	 */
	public void setDirection(Direction d) {
		// transitions into a connector always move forward
		if(getToState() instanceof AltConnector)
			dir = Direction.FORWARD;
		else
		    this.dir = d;
		dispatchAutomatonEvent();
	}

	@Override
	public void copyInfo(GraphicComponent comp) {
		super.copyInfo(comp);
		// Any other component type gets only the superclass copy, and this transition keeps its
		// current direction.
		if (comp instanceof TwoWayAltTransition) {
			TwoWayAltTransition t = (TwoWayAltTransition) comp;
			this.dir = t.getDirection();
		}
	}

	@Override
	public TwoWayAltTransition clone() {
		// Keeps the same ID and end states. copyInfo then writes the field directly rather than
		// calling setDirection, so the connector rule is not reapplied.
		TwoWayAltTransition t = new TwoWayAltTransition(getID(), getFromState(), getToState());
		t.copyInfo(this);
		return t;
	}

	@Override
	public TwoWayAltTransition clone(State src, State dst){
		// The copy is attached to src and dst but takes its direction unchanged from this
		// transition.
		TwoWayAltTransition t = new TwoWayAltTransition(getID(), src, dst);
		t.copyInfo(this);
		return t;
	}
	
    @Override
    public String toString() {
        String f = String.valueOf(getFromState());
        String t = String.valueOf(getToState());
        // Produces text such as [from -> to (BACKWARD): label], where String.valueOf prints a null
        // end state as "null".
        return new StringBuilder("[").append(f).append(" -> ").append(t).append(" (").append(dir).append("): ").append(getLabel()).append("]").toString();
    }
}
