/*
 * The ordinary state kind of AltAutomaton; getAutomaton narrows the owner's type and clone
 * rebuilds from the id with copyInfo.
 */
package org.pelrenex.goal.core.aut.alt;

import org.pelrenex.goal.core.aut.State;

public class AltState extends State {

	private static final long serialVersionUID = 3907075997314815680L;

	public AltState(int id) {
		super(id);
	}

	@Override
	public AltAutomaton getAutomaton() {
		return (AltAutomaton)super.getAutomaton();
	}

	@Override
	public AltState clone() {
		AltState s = new AltState(getID());
		s.copyInfo(this);
		return s;
	}

}
