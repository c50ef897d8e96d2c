/*
 * Solves a game and returns a colored copy. The action is offered only for a Game whose acceptance
 * condition has at least one registered solver. preProcess shows a solver options dialog for that
 * condition and stores the chosen Properties. execute clones the input, looks up the solver named
 * in those options, solves the clone, and colors it by the solution. Cancelling the dialog ends
 * the action.
 */
package org.pelrenex.goal.gui.action;

import java.awt.event.KeyEvent;

import org.pelrenex.goal.core.FinishedException;
import org.pelrenex.goal.core.NoSuchPreferenceException;
import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.UnsupportedException;
import org.pelrenex.goal.core.aut.AcceptanceCondition;
import org.pelrenex.goal.core.aut.Automaton;
import org.pelrenex.goal.core.aut.game.Game;
import org.pelrenex.goal.core.aut.game.GameSolver;
import org.pelrenex.goal.core.aut.game.GameSolverRepository;
import org.pelrenex.goal.core.aut.game.Solution;
import org.pelrenex.goal.core.aut.game.SolutionColoring;
import org.pelrenex.goal.gui.ProgressDialog;
import org.pelrenex.goal.gui.Window;
import org.pelrenex.goal.gui.pref.GameSolverOptionsPanel;
import org.pelrenex.goal.gui.pref.OptionsDialog;
import org.pelrenex.goal.gui.pref.Preference;

/**
 * This class implements an action for solving games.
 * 
 */
public class SolveGameAction extends
		AutomatonOperationAction<Game, Game> {

	private static final long serialVersionUID = 7404855751098345799L;

	private Properties options = null;

	public SolveGameAction(Window win) {
		super(win, "By...");
		// Settings for the base operation: no automatic layout of the result, a progress bar, and
		// no requirement for an initial state.
		setAutoLayout(false);
		setProgressBarRequired(true);
		setInitialStateRequired(false);
	}

	@Override
	public int getMnemonic() {
		return KeyEvent.VK_S;
	}

	@Override
	public String getToolTip() {
		return "Solve games.";
	}

	@Override
	public boolean isApplicable(Automaton aut) {
		if (aut instanceof Game) {
			// The acceptance condition is derived from the runtime class of the acceptance object.
			// A non-empty solver collection for that condition makes the action available.
			if (!GameSolverRepository.get(
					AcceptanceCondition.fromClass(aut.getAcc().getClass()))
					.isEmpty()) {
				return true;
			}
		}

		return false;
	}

	@Override
	public void preProcess(ProgressDialog dialog) throws Exception {
		super.preProcess(dialog);

		AcceptanceCondition acc = AcceptanceCondition.fromClass(getInput()
				.getAcc().getClass());

		OptionsDialog<Properties> d = new OptionsDialog<Properties>(getWindow(),
				new GameSolverOptionsPanel(acc, false));
		d.setVisible(true);

		options = d.getOptions();

		// Null options mean the dialog was cancelled.
		if (options == null) {
			throw new FinishedException();
		}
	}

	@Override
	public Game execute(ProgressDialog dialog) throws ExecutionException,
			FinishedException {
		// The clone is solved and colored, so the input game is left untouched.
		Game game = getInput().clone();

		AcceptanceCondition acc = AcceptanceCondition.fromClass(game.getAcc()
				.getClass());
		GameSolver<?> solver = null;
		try {
			// The condition's option name selects the solver's name from the chosen options, and
			// the repository looks the solver up by that name. A missing preference leaves solver
			// null, which is reported below.
			solver = GameSolverRepository.get(options.getProperty(Preference
					.getOptionNameOfGameSolver(acc)));
		} catch (NoSuchPreferenceException e) {
			// Handled below as a missing solver.
		}

		if (solver == null) {
			throw new ExecutionException(
					"There is no solver available for such game.");
		}

		// The chosen options are added to the solver's own options before solving.
		solver.getOptions().addProperties(options);

		Solution<?> solution = null;
		try {
			solution = solver.solve(game);
		} catch (UnsupportedException e) {
			throw new ExecutionException(e);
		}

		// The coloring reads the same options, then marks the cloned game according to the
		// solution.
		SolutionColoring coloring = new SolutionColoring(options);
		coloring.color(game, solution);

		return game;
	}

}
