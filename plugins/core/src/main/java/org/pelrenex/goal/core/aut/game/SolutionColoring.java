/*
 * Colours a game from a solution in passes: every state and transition is first reset to the
 * "none" colour, then, for each player in turn, that player's winning states and the game
 * transitions named by a memoryless strategy are painted in its colour. Each colour comes from the
 * options passed in, with the preference registered by the static block as the fallback.
 */
package org.pelrenex.goal.core.aut.game;

import java.awt.Color;

import org.pelrenex.goal.core.Preference;
import org.pelrenex.goal.core.PreferenceAlreadyExistsException;
import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.StateSet;
import org.pelrenex.goal.core.aut.Transition;
import org.pelrenex.goal.core.util.Colors;

/**
 * Shows a solution on its game: the states each player wins, and the moves of a memoryless
 * strategy, take that player's colour; the other states take the third colour.
 */
public class SolutionColoring {

	public static final String O_PLAYER0_WINNING_REGION_COLOR;
	public static final String O_PLAYER1_WINNING_REGION_COLOR;
	public static final String O_NONE_WINNING_REGION_COLOR;

	static {
		O_PLAYER0_WINNING_REGION_COLOR = "Player0WinningRegionColor";
		O_PLAYER1_WINNING_REGION_COLOR = "Player1WinningRegionColor";
		O_NONE_WINNING_REGION_COLOR = "NoneWinningRegionColor";
		// Any PreferenceAlreadyExistsException is ignored, and the calls after the one that threw
		// it in this block are then skipped.
		try {
			Preference.setDefault(O_PLAYER0_WINNING_REGION_COLOR, Colors.toString(new Color(0, 160, 0)));
			Preference.setDefault(O_PLAYER1_WINNING_REGION_COLOR, Colors.toString(new Color(200, 0, 0)));
			Preference.setDefault(O_NONE_WINNING_REGION_COLOR, Colors.toString(Color.BLACK));
		} catch (PreferenceAlreadyExistsException e) {
		}
	}

	private final Properties options;

	public SolutionColoring() {
		this(new Properties());
	}

	public SolutionColoring(Properties options) {
		this.options = options;
	}

	private Color getColor(String key) {
		// A key set in options wins over the preference, and both are parsed by Colors.fromString.
		return Colors.fromString(options.getProperty(key, Preference.getPreference(key)));
	}

	public void color(Game game, Solution<?> solution) {
		Color none = getColor(O_NONE_WINNING_REGION_COLOR);
		for (State s : game.getStates()) {
			s.setColor(none);
		}
		for (Transition t : game.getTransitions()) {
			t.setColor(none);
		}
		// Players are painted in GamePlayer.values() order, so a state in both regions ends up
		// with the later player's colour.
		for (GamePlayer player : GamePlayer.values()) {
			Color c = getColor(player == GamePlayer.P0 ? O_PLAYER0_WINNING_REGION_COLOR
					: O_PLAYER1_WINNING_REGION_COLOR);
			// A player without an entry gets an empty region here, so it paints no state.
			StateSet region = solution.getWinningRegion(player);
			for (State s : game.getStates()) {
				if (region.contains(s)) {
					s.setColor(c);
				}
			}
			Strategy<?> strategy = solution.getStrategy(player);
			// A null or non-memoryless strategy colours no transitions.
			if (strategy instanceof MemorylessStrategy) {
				for (GameTransition t : ((MemorylessStrategy) strategy).getTransitions()) {
					// Strategy transitions the game lacks are skipped, and the game's own
					// transition with the same ID is coloured.
					if (game.containsTransition(t)) {
						game.getTransitionByID(t.getID()).setColor(c);
					}
				}
			}
		}
	}
}
