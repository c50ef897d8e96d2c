/*
 * Turns an FSA into a two-player Game after the user splits its atomic propositions between the
 * players. The action accepts only automata with a propositional alphabet, labels that pass
 * OmegaUtil.isLOT, and acceptance on states. preProcess shows a two-list dialog and stores the
 * chosen partition in a field. execute then passes the input and that partition to FSA2Game, so
 * preProcess must run first.
 */
package org.pelrenex.goal.gui.action;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.pelrenex.goal.core.FinishedException;
import org.pelrenex.goal.core.aut.Automaton;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.aut.fsa.FSA2Game;
import org.pelrenex.goal.core.aut.game.Game;
import org.pelrenex.goal.core.aut.game.GamePlayer;
import org.pelrenex.goal.core.logic.Proposition;
import org.pelrenex.goal.gui.ProgressDialog;
import org.pelrenex.goal.gui.TwoListSelector;
import org.pelrenex.goal.gui.Window;

/**
 * This is the wrapper class around the FSA2Game algorithm so it can be called
 * by the GUI.
 * 
 */
public class FSA2GameAction extends AutomatonOperationAction<FSA, Game> {

	private static final long serialVersionUID = 8498787327972411315L;

	/**
	 * Filled by preProcess and read by execute; it stays null until a selection is confirmed.
	 */
	private Map<GamePlayer, Collection<Proposition>> map;

	public FSA2GameAction(Window win) {
		super(win, "To Game");

		// FSA2Game reports progress through the dialog registered as its listener in execute.
		setProgressBarRequired(true);
	}

	public String getToolTip() {
		return "Reduce an automaton to a two-player game.";
	}

	public boolean isApplicable(Automaton aut) {
		// All four conditions must hold; a non-FSA input is rejected before the OmegaUtil checks
		// run.
		if (aut instanceof FSA
				&& OmegaUtil.isPropositionalAlphabet(aut)
				&& OmegaUtil.isLOT(aut) && OmegaUtil.isAccOnState(aut.getAcc())) {
			return true;
		}

		return false;
	}

	public void preProcess(ProgressDialog dialog) throws Exception {
		super.preProcess(dialog);
		
		Window win = getWindow();
		
		FSA aut = getInput();
		
		List<Proposition> props = new ArrayList<Proposition>();
		// Every atomic proposition starts in the left list; the right list starts empty, so by
		// default Player P1 controls all of them.
		for (String p : aut.getAtomicPropositions()) {
			props.add(new Proposition(p));
		}
		
		TwoListSelector<Proposition> selector = new TwoListSelector<Proposition>
		(win, props.toArray(new Proposition[0]), new Proposition[0]);
		selector.setTitle("Partition of Propositions");

		JPanel panel = selector.getCenterPanel();
		panel.add(new JLabel("Please select the propositions controlled by " +
				"Player " + GamePlayer.P0 + "."), BorderLayout.NORTH);
		
		Box box = Box.createVerticalBox();
		box.add(new JLabel("<html>Notes:<br/>" +
				"<ol>" +
				"<li>The unselected propositions are controlled by Player " + GamePlayer.P1 + ".</li>" +
				"<li>The propositions are treated as Boolean variables.</li>" +
				"<li>Player " + GamePlayer.P0 + " acts as a module and " +
				"Player " + GamePlayer.P1 + " acts as the environment of the module " +
				"in the context of synthesis.</li>" +
				"</ol></html>"));
		// Fixed preferred size, so the notes box keeps a consistent height below the selector.
		box.setPreferredSize(new Dimension(480, 100));
		panel.add(box, BorderLayout.SOUTH);
		
		selector.invalidate();
		selector.pack();
		selector.setLocationRelativeTo(win);
		// Reading the action result after this call assumes setVisible blocks until the dialog is
		// closed.
		selector.setVisible(true);
		
		// 0 means the selection was confirmed
		if (selector.getAction() != 0) {
			// Cancelling ends the action through FinishedException, so map stays unset and execute
			// is not reached with a partial partition.
			throw new FinishedException();
		}
		
		map = new HashMap<GamePlayer, Collection<Proposition>>();
		map.put(GamePlayer.P0, selector.getSelectedValues());
		
		// props is reused as Player P1's list: removing the selected items leaves the complement,
		// e.g. with props p, q, r and p selected, P1 gets q and r.
		props.removeAll(selector.getSelectedValues());
		map.put(GamePlayer.P1, props);
	}

	public Game execute(ProgressDialog dialog) throws ExecutionException, FinishedException {
		// this.map must already hold both players' propositions, so this depends on preProcess
		// having finished without cancellation.
		FSA2Game conv = new FSA2Game(this.getInput(), this.map);
		conv.addAlgorithmListener(dialog);
		return conv.convert();
	}

}
