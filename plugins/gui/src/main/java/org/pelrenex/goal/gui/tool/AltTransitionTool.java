package org.pelrenex.goal.gui.tool;

import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.alt.AltAutomaton;
import org.pelrenex.goal.core.aut.alt.AltConnector;
import org.pelrenex.goal.core.aut.alt.AltState;
import org.pelrenex.goal.core.aut.alt.twoway.TwoWayAltAutomaton;
import org.pelrenex.goal.gui.Tab;
import org.pelrenex.goal.gui.Window;

/**
 * Transition tool for (one-way) alternating automata: connectors are never
 * linked to connectors, and only transitions leaving a state carry a label.
 */
public class AltTransitionTool extends AbstractTransitionTool<AltAutomaton> {

	private static final long serialVersionUID = -2402867193715527630L;

	public AltTransitionTool(Window win) {
		super(win);
	}

	@Override
	public boolean isApplicable(Tab tab) {
		// Two-way automata have their own tool.
		if (super.isApplicable(tab) && !tab.isReadOnly()
				&& tab.getObject() instanceof AltAutomaton
				&& !(tab.getObject() instanceof TwoWayAltAutomaton)) {
			return true;
		}
		return false;
	}

	@Override
	protected boolean isTransitionAllowed(State f, State t) {
		return !(f instanceof AltConnector && t instanceof AltConnector);
	}

	@Override
	protected boolean isLabelRequired(State f, State t) {
		return super.isLabelRequired(f, t) && f instanceof AltState;
	}

}
