/*
 * A state kind that serves as a branching point in AltAutomaton: it always shows and stores an
 * empty label, prints as "c" plus its id, and clone rebuilds it from the id with copyInfo.
 */
package org.pelrenex.goal.core.aut.alt;

import org.pelrenex.goal.core.aut.State;

public class AltConnector extends State {

	private static final long serialVersionUID = -611877359551443741L;

	public AltConnector(int id) {
	    super(id);
    }
	
	@Override
    public AltAutomaton getAutomaton() {
	    return (AltAutomaton)super.getAutomaton();
    }
	
	@Override
	public String getDisplayName() {
		return "";
	}

	@Override
	public String getLabel() {
		return "";
	}

	@Override
	public void setLabel(String label) throws IllegalArgumentException {
		// Any label given is dropped and the empty label stored instead.
		super.setLabel("");
	}
	
	@Override
	public AltConnector clone() {
		AltConnector s = new AltConnector(getID());
		s.copyInfo(this);
		return s;
	}
	
	@Override
	public String toString() {
		return "c"+getID();
	}
}
