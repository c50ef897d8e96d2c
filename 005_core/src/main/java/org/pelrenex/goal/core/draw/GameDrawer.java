/*
 * Draws a game: states whose player is P1 become square nodes and all others circle nodes, each at
 * the state's position with radius factor 1.0. Transition curves come from the inherited
 * drawTransitionCurve.
 */
package org.pelrenex.goal.core.draw;

import java.awt.geom.Point2D;

import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.Transition;
import org.pelrenex.goal.core.aut.game.Game;
import org.pelrenex.goal.core.aut.game.GamePlayer;
import org.pelrenex.goal.core.aut.game.GameState;

public class GameDrawer extends AutomatonDrawer<Game> {

	public GameDrawer(Game aut) {
		super(aut);
	}

	@Override
	protected Node createNode(State s) {
		Point2D center = s.getPosition();
		double factor = 1.0;
		Node n = null;
		// The cast requires every state of a Game to be a GameState.
		if (((GameState)s).getPlayer() == GamePlayer.P1) {
			n = new SquareNode(center, factor);
		} else {
			n = new CircleNode(center, factor);
		}
		return n;
	}

	@Override
	public Curve createCurve(Transition t, int index, boolean visible) {
		return drawTransitionCurve(t, index, visible);
	}

}
