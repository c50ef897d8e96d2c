/*
 * Creates an automaton through the inherited creator path. When the result has no states, it seeds
 * one initial state at (100, 100), giving that state an empty label when labels sit on states and
 * putting it in the first set of a parity acceptance condition. Transitions are simplified on
 * every non-null result.
 */
package org.pelrenex.goal.gui.action;

import java.awt.Point;

import org.pelrenex.goal.core.EditableCreator;
import org.pelrenex.goal.core.FinishedException;
import org.pelrenex.goal.core.aut.Automaton;
import org.pelrenex.goal.core.aut.ParityAcc;
import org.pelrenex.goal.core.aut.Position;
import org.pelrenex.goal.core.aut.StateSet;
import org.pelrenex.goal.gui.ProgressDialog;
import org.pelrenex.goal.gui.Window;

public abstract class AbstractNewAutomatonAction<T extends Automaton> extends
		AbstractNewEditableAction<T> {

	private static final long serialVersionUID = -3525757208201390034L;

	public AbstractNewAutomatonAction(Window win, EditableCreator<T> creator) {
		super(win, creator);
	}

	@Override
	public T execute(ProgressDialog dialog) throws ExecutionException, FinishedException {
		T aut = super.execute(dialog);
		
		if (aut != null) {
			// A new empty automaton gets one initial state.
			if (aut.getStateSize() == 0) {
				org.pelrenex.goal.core.aut.State s = aut.createState(new Point(100, 100));
				aut.addInitialState(s);
				
				// When labels sit on states, the new state gets the alphabet's empty label instead
				// of having no label.
				if (aut.getLabelPosition() == Position.OnState) {
					s.setLabel(aut.getAlphabetType().getEmptyLabel());
				}
				
				// For parity acceptance the state joins set 0, which is created first when the
				// condition has no sets.
				if (aut.getAcc() instanceof ParityAcc) {
					ParityAcc acc = (ParityAcc) aut.getAcc();
					if (acc.size() == 0) {
						acc.add(new StateSet());
					}
					StateSet set = acc.getAt(0);
					set.add(s);
				}
			}
			aut.simplifyTransitions();
		}
		return aut;
	}

}
