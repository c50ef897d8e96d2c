/*
 * Lists the states of a StateSet, with newEmptySet giving the generic base class a fresh StateSet
 * whenever it needs an empty one.
 */
package org.pelrenex.goal.gui.editor;

import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.StateSet;

public class StateListModel extends AbstractGraphicComponentListModel<State, StateSet> {

	private static final long serialVersionUID = 700948379833271692L;

	public StateListModel(StateSet set) {
		super(set);
	}
	
	@Override
	public State getElementAt(int index) {
		return super.getElementAt(index);
	}

	@Override
	protected StateSet newEmptySet() {
		return new StateSet();
	}

}
