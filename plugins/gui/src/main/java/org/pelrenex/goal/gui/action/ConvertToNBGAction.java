/*
 * Converts a game to an NBG in two steps. preProcess asks GameConversionOptionsPanel for options,
 * based on the input's game type and the NBG target, and stores them in the options field. execute
 * then passes the game and those options to GameType.NBG.convert and simplifies the transitions of
 * a non-null result. preProcess must run first, because execute reads the options it sets.
 */
package org.pelrenex.goal.gui.action;

import java.awt.event.KeyEvent;

import org.pelrenex.goal.core.FinishedException;
import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.UnsupportedException;
import org.pelrenex.goal.core.aut.Automaton;
import org.pelrenex.goal.core.aut.game.Game;
import org.pelrenex.goal.core.aut.game.GameType;
import org.pelrenex.goal.gui.ProgressDialog;
import org.pelrenex.goal.gui.Window;
import org.pelrenex.goal.gui.pref.GameConversionOptionsPanel;

/**
 * Action to convert a game to an NBG.
 */
public class ConvertToNBGAction extends AutomatonOperationAction<Game, Game> {

	private static final long serialVersionUID = -6295903380839666823L;

	/**
	 * This field is written by preProcess on each run and read by execute; it stays null until
	 * preProcess has run.
	 */
	private Properties options = null;

	public ConvertToNBGAction(Window win) {
		super(win, "To NBG");
	}

	/**
	 * The instanceof test precedes the cast, so non-game automata give false instead of a
	 * ClassCastException.
	 */
	@Override
	public boolean isApplicable(Automaton aut) {
		if (aut instanceof Game
				&& GameType.NBG.isConversionFromSupported((Game) aut)) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public int getMnemonic() {
		return KeyEvent.VK_B;
	}

	@Override
	public String getToolTip() {
		return "Convert a game to an equivalent NBG.";
	}

	@Override
	public void preProcess(ProgressDialog dialog) throws Exception {
		super.preProcess(dialog);
		// The parent's preProcess runs first. If the panel returns null, FinishedException stops
		// the run, so execute is not reached with null options.
		options = GameConversionOptionsPanel.getOptions(getWindow(),
				GameType.getType(getInput()), GameType.NBG);
		if (options == null) {
			throw new FinishedException();
		}
	}

	@Override
	public Game execute(ProgressDialog dialog) throws ExecutionException,
			FinishedException {
		Game game = getInput();
		Game res = null;

		try {
			// An UnsupportedException from the conversion is rethrown as ExecutionException
			// wrapping it.
			res = GameType.NBG.convert(game, options);
		} catch (UnsupportedException e) {
			throw new ExecutionException(e);
		}

		// simplifyTransitions is called only on a non-null result, so a null result is returned as
		// is.
		if (res != null) {
			res.simplifyTransitions();
		}

		return res;
	}

}
