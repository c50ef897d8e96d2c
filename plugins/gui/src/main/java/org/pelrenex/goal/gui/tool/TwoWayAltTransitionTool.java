/*
 * A transition-drawing tool for editable two-way alternating automata, whose typed label is either
 * "symbol" or "symbol|direction". getSymbol takes the part before the first bar. getDirection maps
 * the second part (f, b or o, in any case) to FORWARD, BACKWARD or BOTH. Creation and the
 * duplicate check pass both values to the automaton. The tool forbids transitions between two
 * connectors and requires a label only when the source is an AltState.
 */
package org.pelrenex.goal.gui.tool;

import org.pelrenex.goal.core.aut.Transition;
import org.pelrenex.goal.core.aut.alt.AltConnector;
import org.pelrenex.goal.core.aut.alt.AltState;
import org.pelrenex.goal.core.aut.alt.twoway.Direction;
import org.pelrenex.goal.core.aut.alt.twoway.TwoWayAltAutomaton;
import org.pelrenex.goal.gui.Tab;
import org.pelrenex.goal.gui.Window;

public class TwoWayAltTransitionTool
		extends AbstractTransitionTool<TwoWayAltAutomaton> {
	private static final long serialVersionUID = 7719949452873239523L;

	public TwoWayAltTransitionTool(Window win) {
		super(win);
	}

	@Override
	public boolean isApplicable(Tab tab) {
		if (!super.isApplicable(tab)) {
			return false;
		}

		// Read-only tabs and other object types are rejected, even when the base check passes.
		if (!tab.isReadOnly()
				&& tab.getObject() instanceof TwoWayAltAutomaton) {
			return true;
		}

		return false;
	}

	@Override
	protected boolean isTransitionAllowed(org.pelrenex.goal.core.aut.State f, org.pelrenex.goal.core.aut.State t) {
		if (f instanceof AltConnector && t instanceof AltConnector) {
			return false;
		}

		return true;
	}

	@Override
	protected boolean isLabelRequired(org.pelrenex.goal.core.aut.State f, org.pelrenex.goal.core.aut.State t) {
		if (!super.isLabelRequired(f, t)) {
			return false;
		}

		if (f instanceof AltState) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	protected String getSymbol(String input) {
		// For input "a|b" this yields "a"; input without a bar is returned whole.
		String[] tokens = input.split("\\|");
		
		return tokens[0];
	}
	
	private Direction getDirection(String input) {
		Direction d = null;
		String[] tokens = input.split("\\|");
		// Without a direction part the transition goes FORWARD. The input "a|" also lands here,
		// because split drops trailing empty strings and leaves one token.
		if (tokens.length > 1) {
			if (tokens[1].equalsIgnoreCase("f")) {
				d = Direction.FORWARD;
			} else if (tokens[1].equalsIgnoreCase("b")) {
				d = Direction.BACKWARD;
			} else if (tokens[1].equalsIgnoreCase("o")) {
				d = Direction.BOTH;
			} else {
				// Any other letter, as in "a|x", throws IllegalArgumentException out of
				// createTransition or containsTransition.
				throw new IllegalArgumentException("Unknown direction: " + tokens[1]);
			}
		} else {
			d = Direction.FORWARD;
		}
		return d;
	}

	@Override
	protected Transition createTransition(TwoWayAltAutomaton aut, org.pelrenex.goal.core.aut.State from,
			org.pelrenex.goal.core.aut.State to, 
			String symbol, String input) {
		Direction d = getDirection(input);
		return aut.createTransition(from, to, symbol, d);
	}

	@Override
	protected boolean containsTransition(TwoWayAltAutomaton aut, org.pelrenex.goal.core.aut.State from,
			org.pelrenex.goal.core.aut.State to, String symbol, String input) {
		Direction d = getDirection(input);
		// The lookup includes the parsed direction, so "a|f" and "a|b" between the same states are
		// checked separately.
		if (aut.getTransitionFromStateToState(from, to, symbol, d) != null) {
			return true;
		}
		
		return false;
	}

}
