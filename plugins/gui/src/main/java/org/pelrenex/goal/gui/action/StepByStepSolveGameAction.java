/*
 * Solves a game one step at a time in its own tab. isApplicable offers the action only for Game
 * objects whose acceptance condition has at least one registered solver. preProcess collects
 * Properties from a solver options dialog built on the input. execute looks up the chosen solver
 * by name, makes a fresh instance of its class, loads the options into it, wraps it with a copy of
 * the game and solves on a background thread.
 */
package org.pelrenex.goal.gui.action;

import java.awt.event.KeyEvent;
import java.lang.reflect.InvocationTargetException;

import org.pelrenex.goal.core.FinishedException;
import org.pelrenex.goal.core.NoSuchPreferenceException;
import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.UnsupportedException;
import org.pelrenex.goal.core.aut.AcceptanceCondition;
import org.pelrenex.goal.core.aut.game.ControllableGameSolver;
import org.pelrenex.goal.core.aut.game.Game;
import org.pelrenex.goal.core.aut.game.GameSolver;
import org.pelrenex.goal.core.aut.game.GameSolverRepository;
import org.pelrenex.goal.core.aut.game.GameSolverWrapper;
import org.pelrenex.goal.core.aut.game.SolutionColoring;
import org.pelrenex.goal.gui.ControllableTab;
import org.pelrenex.goal.gui.ProgressDialog;
import org.pelrenex.goal.gui.Tab;
import org.pelrenex.goal.gui.Window;
import org.pelrenex.goal.gui.pref.OptionsDialog;
import org.pelrenex.goal.gui.pref.Preference;
import org.pelrenex.goal.gui.pref.StepByStepGameSolverOptionsPanel;

public class StepByStepSolveGameAction extends EditableAction<Game, Void> {

	private static final long serialVersionUID = -4556415351634229583L;

	private Properties options = null;

	public StepByStepSolveGameAction(Window win) {
		super(win, "Step-By-Step By...");
		setProgressBarRequired(true);
	}

	public int getMnemonic() {
		return KeyEvent.VK_S;
	}

	public String getToolTip() {
		return "Step-by-step solve games.";
	}

	/*
	 * Only Game format is allowed to this action.
	 */
	public boolean isApplicable(Tab tab) {
		if (!super.isApplicable(tab)) {
			return false;
		}

		if (!(tab.getObject() instanceof Game)) {
			return false;
		}

		// check this automaton has an available solver.
		Game game = (Game) tab.getObject();

		// get with an AcceptanceCondition returns a collection of solvers for that condition; an
		// empty one means the game cannot be solved, so the action is not offered.
		return !GameSolverRepository.get(
				AcceptanceCondition.fromClass(game.getAcc().getClass()))
				.isEmpty();
	}

	@Override
	public void preProcess(ProgressDialog dialog) throws Exception {
		super.preProcess(dialog);

		OptionsDialog<Properties> d = new OptionsDialog<Properties>(getWindow(), 
				new StepByStepGameSolverOptionsPanel(getInput()));

		d.setVisible(true);

		options = d.getOptions();
		// A null result ends the action with FinishedException, so execute always sees options
		// set.
		if (options == null) {
			throw new FinishedException();
		}
	}

	@Override
	public Void execute(ProgressDialog dialog)
			throws ExecutionException, FinishedException {
		// Solving works on a clone rather than the tab's own Game.
		Game game = getInput().clone();
		AcceptanceCondition acc = AcceptanceCondition.fromClass(game.getAcc().getClass());

		// get the solver from "options"
		GameSolver<?> solver = null;

		// The options hold a solver name under the option key for this acceptance condition. A
		// missing preference is caught and leaves solver null, which the next check reports.
		try {
			solver = GameSolverRepository.get(
					options.getProperty(Preference
					.getOptionNameOfGameSolver(acc)));
		} catch (NoSuchPreferenceException e) {} 

		if (solver == null) {
			throw new ExecutionException(
					"There is no solver available for such game.");
		}

		try {
			// Calls the class's public no-argument constructor, so the options below go into a new
			// object rather than the instance held by the repository. Each reflection failure is
			// rethrown as ExecutionException.
			solver = solver.getClass().getConstructor().newInstance();
		} catch (InstantiationException e) {
			throw new ExecutionException(e);
		} catch (IllegalAccessException e) {
			throw new ExecutionException(e);
		} catch (IllegalArgumentException e) {
			throw new ExecutionException(e);
		} catch (InvocationTargetException e) {
			throw new ExecutionException(e);
		} catch (NoSuchMethodException e) {
			throw new ExecutionException(e);
		} catch (SecurityException e) {
			throw new ExecutionException(e);
		}
		solver.getOptions().addProperties(options);
		// Only controllable solvers get a SolutionColoring, built from the same options.
		if ( solver instanceof ControllableGameSolver<?>){
			ControllableGameSolver<?> s = (ControllableGameSolver<?>) solver;
			s.setSolutionColoring(new SolutionColoring(options));
		}
		
		final GameSolverWrapper wrapper = new GameSolverWrapper(game, solver);
		
		getWindow().addTab(new ControllableTab(wrapper));

		Thread t = new Thread() {
			public void run() {
				// The wrapper is paused before solve, so solving waits for the tab; execute
				// returns null without waiting.
				wrapper.doPause();
				try {
					wrapper.solve();
				} catch (UnsupportedException e) {
					
				}
			}
		};
		t.start();
		
		return null;
	}
	
}
