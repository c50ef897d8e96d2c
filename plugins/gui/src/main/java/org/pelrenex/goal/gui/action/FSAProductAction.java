/*
 * Builds the product of the active FSA with a second FSA that the user picks. preProcess stores
 * the active automaton in sys_aut and opens a tab-selection dialog limited to other LOT automata
 * with the same alphabet type. The dialog embeds the shared product_panel. While the dialog is
 * open, the combo box passes both proposition sets to the panel, and a property listener enables
 * OK according to predicate validity. After confirmation, spec_aut and the options are stored.
 * execute then takes a synchronous product when predicates are defined and a plain product
 * otherwise, and simplifies the transitions of the result.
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
import org.pelrenex.goal.core.util.FilterRule;
import org.pelrenex.goal.core.util.Pair;
import org.pelrenex.goal.gui.ProgressDialog;
import org.pelrenex.goal.gui.Tab;
import org.pelrenex.goal.gui.TabSelectionPanel;
import org.pelrenex.goal.gui.Window;
import org.pelrenex.goal.gui.pref.OptionsDialog;
import org.pelrenex.goal.gui.pref.ProductOptionsPanel;

public class FSAProductAction extends AutomatonOperationAction<FSA, FSA> {

	private static final long serialVersionUID = 172046426352448018L;
	/**
	 * sys_aut is the active automaton and spec_aut is the one chosen in the dialog; preProcess
	 * sets both and execute reads both.
	 */
	private FSA sys_aut = null, spec_aut = null;
	private Properties options = null;
	/**
	 * One panel lives as long as the action and is reused on every run, so its listeners outlive a
	 * single dialog.
	 */
	private ProductOptionsPanel product_panel = new ProductOptionsPanel();
	/**
	 * Kept so the next preProcess can detach it before attaching a new one; otherwise listeners
	 * for earlier dialogs would pile up on the shared panel.
	 */
	private PropertyChangeListener listener = null;

	public FSAProductAction(Window win) {
		super(win, "Product");
		setProgressBarRequired(true);
		product_panel.setNames("the active automaton",
				"the selected automaton");
	}

	public String getToolTip() {
		return "Takes the product of two finite state automata. " +
				"The acceptance condition of the product will depend only on " +
				"the selected automaton.";
	}

	public boolean isApplicable(Automaton aut) {
		if (aut instanceof FSA && OmegaUtil.isLOT(aut)) {
			return true;
		}
		return false;
	}

	public int getMnemonic() {
		return KeyEvent.VK_P;
	}

	protected String getProgressBarTitle() {
		return "Product";
	}

	@Override
	public void preProcess(ProgressDialog dialog) throws Exception {
		super.preProcess(dialog);

		sys_aut = this.getInput();
		product_panel.setAlphabetType(sys_aut.getAlphabetType());

		// Admits only FSAs other than the active one that are LOT and share its alphabet type;
		// anything else is rejected.
		FilterRule<Editable> rule = new FilterRule<Editable>() {
			public boolean isSatisfied(Editable obj) {
				if (obj instanceof FSA) {
					FSA aut = (FSA) obj;
					if (aut != sys_aut && OmegaUtil.isLOT(aut) &&
							aut.getAlphabetType() == sys_aut.getAlphabetType()) {
						return true;
					}
					return false;
				}
				return false;

			}

		};

		TabSelectionPanel spanel = new TabSelectionPanel(rule, product_panel);
		spanel.setDescription("Please select an automaton below to take the "
				+ "product of this automaton and the selected one.");
		OptionsDialog<Properties> od = new OptionsDialog<Properties>(
				getWindow(), spanel);
		od.setTitle("Product");
		
		final JComboBox<Pair<Window, Tab>> box = spanel.getSelectionComponent();
		
		// Each time the selection changes, the panel receives the propositions of the active
		// automaton and of the selected one. Items that are not pairs, such as a null selection,
		// are ignored.
		box.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e) {
				@SuppressWarnings("unchecked")
				JComboBox<Pair<Window, Tab>> box = (JComboBox<Pair<Window, Tab>>) e.getSource();
				Object obj = box.getSelectedItem();
				if (obj instanceof Pair<?, ?>){
					@SuppressWarnings("unchecked")
					Pair<Window, Tab> pair = (Pair<Window, Tab>) obj;
					FSA aut = (FSA) pair.getRight().getObject();
					product_panel.setPropositions(sys_aut.getPropositions(), aut.getPropositions());
				}
			}
		});
		
		if (listener != null) {
			product_panel.removePropertyChangeListener(listener);
		}

		listener = new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent e) {
				if (e.getPropertyName().equals(
						"org.pelrenex.goal.gui.pref.ProductOptionsPanel."
								+ "predicates_validity")) {
					// OK is enabled when no predicates are defined, or when the new validity value
					// is true; defined but invalid predicates disable it.
					od.getOKButton()
							.setEnabled(
									!product_panel.isPredicatesDefined()
											|| (Boolean) e.getNewValue());
				}
			}
		};

		product_panel.addPropertyChangeListener(listener);
		// With no compatible automaton, the action fails before the dialog is shown.
		if (box.getModel().getSize() == 0){
			throw new IllegalArgumentException("There is no compatable automata.");
		}
		// Setting the selection notifies the combo box's action listeners, so the panel gets
		// propositions for the first candidate before the user touches the box.
		box.setSelectedIndex(0);
		
		od.setVisible(true);

		// A cancelled dialog ends the action here, leaving spec_aut and options from any earlier
		// run untouched.
		if (!od.isConfirmed()) {
			throw new FinishedException();
		}
		this.spec_aut = (FSA) spanel.getSelectedTab().getObject();
		options = product_panel.getOptions();
	}

	public FSA execute(ProgressDialog dialog) throws ExecutionException,
			FinishedException {

		FSA aut = null;
		Product product = new Product(options);

		// Defined predicates switch to the synchronous product; the panel supplies both the
		// predicates and the choice.
		if (product_panel.isPredicatesDefined()) {
			aut = product.getSynchronousProduct(sys_aut, spec_aut,
					product_panel.getPredicates());
		} else {
			aut = product.getProduct(sys_aut, spec_aut);
		}

		aut.simplifyTransitions();
		
		return aut;

	}
}
