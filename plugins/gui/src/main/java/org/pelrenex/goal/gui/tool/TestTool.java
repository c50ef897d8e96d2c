/*
 * A toolbar action that runs diagnostic routines on the current automaton and prints their results
 * to standard output. execute runs the lasso routine. The other private routines print maximal
 * strongly connected component sets, elementary cycles and adjacency matrix entries, or search
 * random parity automata with a Rabin index check.
 */
package org.pelrenex.goal.gui.tool;

import java.util.List;

import javax.swing.Icon;
import javax.swing.JButton;

import org.pelrenex.goal.core.FinishedException;
import org.pelrenex.goal.core.GenerationException;
import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.aut.AcceptanceCondition;
import org.pelrenex.goal.core.aut.Automaton;
import org.pelrenex.goal.core.aut.ElementaryCycleFinder;
import org.pelrenex.goal.core.aut.LassoFinder;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.StateList;
import org.pelrenex.goal.core.aut.StateRun;
import org.pelrenex.goal.core.aut.StateSet;
import org.pelrenex.goal.core.aut.fsa.Equivalence;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.aut.fsa.NPW2NBW;
import org.pelrenex.goal.core.aut.fsa.RandomFSA;
import org.pelrenex.goal.core.aut.opt.RabinIndex;
import org.pelrenex.goal.gui.ProgressDialog;
import org.pelrenex.goal.gui.UIPlugin;
import org.pelrenex.goal.gui.Window;
import org.pelrenex.goal.gui.action.ExecutionException;

public class TestTool extends
		AutomatonTool<Automaton> {
	private static final long serialVersionUID = -3109854405189923378L;
	
	public TestTool(Window win) {
		super(win, "Test", new JButton());
	}

	@Override
	public String getToolTip() {
		return "Test";
	}

	@Override
	public Icon getLargeIcon() {
		return UIPlugin.getImageIcon("Test_32x32.png");
	}

	@Override
	public Icon getSmallIcon() {
		return UIPlugin.getImageIcon("Test_32x32.png");
	}

	private void lasso() {
		// Each lasso found in the input automaton is printed on its own line.
		LassoFinder finder = new LassoFinder(getInput());
		for (StateRun run : finder.getLassos()) {
			System.out.println(run);
		}
	}
	
	private void mscc() {
		System.out.println("Finding MSCCs.");
		Automaton aut = getInput();
		for (StateSet set : OmegaUtil.getMSCCs(aut)) {
			System.out.println(set);
		}
		
	}
	
	private void cycle() {
		System.out.println("Finding cycles.");
		Automaton aut = getInput();
		// The cast through the raw List type lets the cycle list be iterated as StateList
		// elements.
		for (StateList states : (List<StateList>) (List) new ElementaryCycleFinder()
				.getElementaryCycles(aut)) {
			System.out.println(states);
		}
		
		
	}
	
	private void adjacent() {
		System.out.println("Getting adjacent matrix.");
		Automaton aut = getInput();
		boolean[][] matrix = OmegaUtil.getAdjacentMatrix(aut);
		for (int i = 0; i < matrix.length; i++) {
			for (int j = 0; j < matrix[i].length; j++) {
				// Only true entries are printed, each formatted as a Java assignment such as
				// adjMatrix[0][3] = true;.
				if (matrix[i][j]) {
					System.out.println("adjMatrix[" + i + "][" + j + "] = true;");
				}
			}
		}		
	}

	private void ri() {
		try {
			System.out.println("Testing Rabin index.");
			RandomFSA rand = new RandomFSA();
			Properties options = rand.getOptions();
			options.setProperty(RandomFSA.O_ACCEPTANCE_CONDITION,
					AcceptanceCondition.Parity.toString());
			// Random parity automata have 10 states, 2 propositions, 0.2 transition and symbol
			// probabilities and 4 acceptance sets.
			options.setProperty(RandomFSA.O_STATE_SIZE, 10);
			options.setProperty(RandomFSA.O_PROPOSITION_SIZE, 2);
			options.setProperty(RandomFSA.O_TRANSITION_PROBABILITY, 0.2);
			options.setProperty(RandomFSA.O_SYMBOL_PROBABILITY, 0.2);
			options.setProperty(RandomFSA.O_ACCEPTANCE_SET_SIZE, 4);

			Equivalence.Result result;
			int count = 0;
			FSA npw1;
			// Generation repeats while the optimized copy stays equivalent, comparing both after
			// NPW2NBW conversion. Each round prints its counter and the two converted state sizes,
			// for example "#0: 12, 9".
			do {
				System.out.print("#" + (count++));
				npw1 = rand.generate();
				// The clone is the one optimized, so npw1 stays unchanged for the comparison and
				// for display.
				FSA npw2 = npw1.clone();
				new RabinIndex().optimize(npw2);
				FSA nbw1 = new NPW2NBW().convert(npw1);
				FSA nbw2 = new NPW2NBW().convert(npw2);

				System.out.println(": " + nbw1.getStateSize() + ", "
						+ nbw2.getStateSize());

				result = new Equivalence().isEquivalent(nbw1, nbw2);
			} while (result.isEquivalent());
			// Only the last generated automaton, the first whose optimized copy is not equivalent,
			// is opened in the window.
			getWindow().addEditable(npw1);
		} catch (GenerationException e) {
			// A generation failure ends the search after printing the stack trace, and nothing is
			// opened.
			e.printStackTrace();
		}
	}
	
	@Override
	public Void execute(ProgressDialog dialog)
			throws ExecutionException, FinishedException {
		
		lasso();
		
		return null;
	}
}
