/*
 * Builds the product of the active game with a compatible finite state automaton chosen from
 * another tab. preProcess records the game and offers only FSA tabs that pass OmegaUtil.isLOT and
 * share the game's alphabet type. Whenever the selection changes, it feeds both proposition sets
 * into ProductOptionsPanel, and after confirmation it stores the chosen automaton and options in
 * fields. execute uses those fields to build either a synchronous product over user predicates or
 * a plain product, then simplifies its transitions; the panel is one field reused across runs.
 */
package org.pelrenex.goal.gui.action;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComboBox;

import org.pelrenex.goal.core.Editable;
import org.pelrenex.goal.core.FinishedException;
import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.aut.Automaton;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.Product;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.aut.game.Game;
import org.pelrenex.goal.core.util.FilterRule;
import org.pelrenex.goal.core.util.Pair;
import org.pelrenex.goal.gui.ProgressDialog;
import org.pelrenex.goal.gui.Tab;
import org.pelrenex.goal.gui.TabSelectionPanel;
import org.pelrenex.goal.gui.Window;
import org.pelrenex.goal.gui.pref.OptionsDialog;
import org.pelrenex.goal.gui.pref.ProductOptionsPanel;

public class GameProductAction extends AutomatonOperationAction<Game, Game> {

	private static final long serialVersionUID = 6871768392298512883L;

	/**
	 * Set in preProcess, and read in execute and in the listeners created there.
	 */
	private Game game = null;

	private FSA aut = null;

	private Properties options = null;

	private ProductOptionsPanel product_panel = new ProductOptionsPanel();

	/**
	 * Last listener added to product_panel, kept so the next run can remove it.
	 */
	private PropertyChangeListener listener = null;

	public GameProductAction(Window win) {
		super(win, "Product");
		this.setProgressBarRequired(true);
		product_panel.setNames("the active game", "the selected automaton");
	}

	@Override
	public String getToolTip() {
		return "Takes the synchronous product of a game and a finite state automaton. "
				+ "The result is a game whose acceptance condition only depends on the selected automaton.";
	}

	@Override
	public boolean isApplicable(Automaton aut) {
		// Only games that pass OmegaUtil.isLOT can be used as the left operand.
		if (aut instanceof Game && OmegaUtil.isLOT(aut)) {
			return true;
		}
		return false;
	}

	@Override
	public int getMnemonic() {
		return KeyEvent.VK_P;
	}

	@Override
	protected String getProgressBarTitle() {
		return "Product";
	}

	@Override
	public void preProcess(ProgressDialog dialog) throws Exception {
		super.preProcess(dialog);

		game = getInput();
		product_panel.setAlphabetType(game.getAlphabetType());

		FilterRule<Editable> rule = new FilterRule<Editable>() {

			@Override
			public boolean isSatisfied(Editable obj) {
				if (obj instanceof FSA) {
					FSA aut = (FSA) obj;
					if (OmegaUtil.isLOT(aut)
							&& aut.getAlphabetType() == game.getAlphabetType()) {
						return true;
					}
					return false;
				}
				return false;
			}

		};

		TabSelectionPanel spanel = new TabSelectionPanel(rule, product_panel);
		spanel.setDescription("Please select an automaton below to take the "
				+ "product of this game and the selected one.");
		
		final OptionsDialog<Properties> od = new OptionsDialog<Properties>(getWindow(), spanel);
		od.setTitle("Product");

		JComboBox<Pair<Window, Tab>> box = spanel.getSelectionComponent();
		// Each selection change copies the game's and the chosen automaton's propositions into the
		// panel, so predicates can refer to both.
		box.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				@SuppressWarnings("unchecked")
				JComboBox<Pair<Window, Tab>> box = (JComboBox<Pair<Window, Tab>>) e
						.getSource();
				Object obj = box.getSelectedItem();
				if (obj instanceof Pair) {
					@SuppressWarnings("unchecked")
					Pair<Window, Tab> pair = (Pair<Window, Tab>) obj;
					FSA aut = (FSA) pair.getRight().getObject();

					product_panel.setPropositions(game.getPropositions(),
							aut.getPropositions());
				}
			}

		});
		
		// product_panel outlives each run, so the previous listener, bound to an older dialog, is
		// removed before one is added for this dialog.
		if(listener != null) {
			product_panel.removePropertyChangeListener(listener);
		}

		listener = new PropertyChangeListener() {

			@Override
			public void propertyChange(PropertyChangeEvent e) {
				if(e.getPropertyName().equals("org.pelrenex.goal.gui.pref.ProductOptionsPanel.predicates_validity")) {
					// OK stays enabled when no predicates are defined; otherwise it follows the
					// validity flag the panel reports.
					od.getOKButton().setEnabled(
							!product_panel.isPredicatesDefined() || (Boolean) e.getNewValue());
				}
			}
			
		};
		
		product_panel.addPropertyChangeListener(listener);

		// Without a compatible automaton there is nothing to pair with the game.
		if (box.getModel().getSize() == 0) {
			throw new IllegalArgumentException(
					"There is no compatable automata.");
		}

		// Selecting the first entry fires the combo listener above, so the panel has propositions
		// before the dialog opens.
		box.setSelectedIndex(0);

		od.setVisible(true);

		if (!od.isConfirmed()) {
			throw new FinishedException();
		}

		aut = (FSA) spanel.getSelectedTab().getObject();

		options = product_panel.getOptions();
	}

	@Override
	public Game execute(ProgressDialog dialog) throws ExecutionException,
			FinishedException {
		Game g = null;

		Product product = new Product(options);

		// Defined predicates switch to the synchronous product, which takes them as an extra
		// argument.
		if (product_panel.isPredicatesDefined()) {
			g = product.getSynchronousProduct(game, aut,
					product_panel.getPredicates());
		} else {
			g = product.getProduct(game, aut);
		}

		g.simplifyTransitions();

		return g;
	}
}
