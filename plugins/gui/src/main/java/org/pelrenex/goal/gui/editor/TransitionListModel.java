/*
 * List model over a TransitionSet for JList use. It narrows getElementAt to return Transition, so
 * callers need no cast, and it supplies TransitionSet as the empty set type.
 */
package org.pelrenex.goal.gui.editor;

import org.pelrenex.goal.core.aut.Transition;
import org.pelrenex.goal.core.aut.TransitionSet;

public class TransitionListModel extends
		AbstractGraphicComponentListModel<Transition, TransitionSet> {

	private static final long serialVersionUID = 700948379833271692L;

	public TransitionListModel() {
		super();
	}

	public TransitionListModel(TransitionSet set) {
		super(set);
	}

	@Override
	public Transition getElementAt(int index) {
		return super.getElementAt(index);
	}

	@Override
	protected TransitionSet newEmptySet() {
		return new TransitionSet();
	}

}
