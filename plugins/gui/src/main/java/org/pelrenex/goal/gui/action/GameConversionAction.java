/*
 * Converts the active game into another game type in two phases. preProcess detects the source
 * type, lets the user pick a target through GameConversionDialog, and stores the chosen options
 * and conversion sequence in fields. execute then runs a ChainedGameConversion over that sequence
 * and reports progress to the progress dialog, so preProcess must run first.
 */
package org.pelrenex.goal.gui.action;

import java.awt.event.KeyEvent;

import org.pelrenex.goal.core.FinishedException;
import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.UnsupportedException;
import org.pelrenex.goal.core.aut.Automaton;
import org.pelrenex.goal.core.aut.game.ChainedGameConversion;
import org.pelrenex.goal.core.aut.game.Game;
import org.pelrenex.goal.core.aut.game.GameType;
import org.pelrenex.goal.gui.ProgressDialog;
import org.pelrenex.goal.gui.Window;
import org.pelrenex.goal.gui.pref.GameConversionDialog;

public class GameConversionAction extends AutomatonOperationAction<Game, Game> {

	private static final long serialVersionUID = -2498076888315442408L;

	private Properties options = null;

	private GameType[] conv_seq = null;

	public GameConversionAction(Window win) {
		super(win, "To...");
	}

	@Override
	public boolean isApplicable(Automaton aut) {
		return true;
	}

	@Override
	public int getMnemonic() {
		return KeyEvent.VK_C;
	}

	@Override
	public String getToolTip() {
		return "Convert a game to other types of games.";
	}

	@Override
	protected boolean isProgressBarRequired() {
		return true;
	}

	@Override
	protected String getProgressBarTitle() {
		return "Conversion";
	}

	@Override
	public void preProcess(ProgressDialog dialog) throws Exception {
		super.preProcess(dialog);

		dialog.appendStageMessage("Determining the type of the game.\n");
		GameType src_type = GameType.getType(getInput());

		if (src_type == null) {
			throw new ExecutionException("The game type is not recognized.");
		}

		GameConversionDialog d = new GameConversionDialog(getWindow());

		dialog.appendStageMessage("Finding available conversions.\n");
		boolean b = d.setSourceType(src_type);

		if (!b) {
			throw new ExecutionException(
					"There is no conversion available.");
		}

		// The progress dialog is hidden while the option dialog is up and is shown again at the
		// start of execute.
		dialog.setVisible(false);
		d.setVisible(true);

		options = d.getOptions();

		// A null options object means the user cancelled; FinishedException ends the action
		// without an error.
		if (options == null) {
			throw new FinishedException();
		}
		
		this.conv_seq = d.getConversionSequence();
	}

	@Override
	public Game execute(ProgressDialog dialog) throws ExecutionException,
			FinishedException {
		dialog.setVisible(true);

		ChainedGameConversion conv = new ChainedGameConversion(conv_seq, options);
		conv.addAlgorithmListener(dialog);
		
		try {
			return conv.convert(this.getInput());
		}
		catch (UnsupportedException e) {
			// Unsupported conversions surface as an ordinary execution error.
			throw new ExecutionException(e);
		}
	}
}
