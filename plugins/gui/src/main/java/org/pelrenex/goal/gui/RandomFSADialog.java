/*
 * Shows a modal form for the parameters of a random finite state automaton, builds a RandomFSA
 * generator from them and keeps the result until the caller collects it. Pressing OK parses every
 * text field in getRandomFSA, copies the values into static fields and generates an automaton; a
 * parse or generation failure shows an error and leaves the dialog open. Item listeners on the
 * acceptance combo box, the model radio buttons and the deterministic check box switch which
 * fields are editable. Because the static fields are shared by every instance, setVisible can
 * restore the last chosen condition, alphabet type and model each time the dialog is shown. A
 * caller shows the dialog, which blocks because it is modal, and then calls getNextFSA.
 */
package org.pelrenex.goal.gui;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import org.pelrenex.goal.core.UnsupportedException;
import org.pelrenex.goal.core.aut.AcceptanceCondition;
import org.pelrenex.goal.core.aut.AlphabetType;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.util.MaximumRetryException;
import org.pelrenex.goal.core.util.RandomFSA;
import org.pelrenex.goal.core.util.RandomFSA.GenerationModel;

/**
 * The dialog is its own listener: button clicks go to actionPerformed and selection changes go to
 * itemStateChanged.
 */
public class RandomFSADialog extends UIDialog implements ActionListener, ItemListener {

	private static final long serialVersionUID = 6713263994831610611L;

	private JPanel panel = new JPanel();

	private JButton ok = new JButton("OK");

	private JButton cancel = new JButton("Cancel");

	/**
	 * Holds the automaton from the last successful OK until getNextFSA takes it; it is null after
	 * Cancel, after a failed attempt, or once collected.
	 */
	private FSA aut = null;

	/**
	 * Pixel caps for every text field. An X_AXIS Box honours maximum size, so each field stays at
	 * 50 by 25 while the glue pushes it to the right edge of its row.
	 */
	private final static int width = 50;

	private final static int height = 25;

	/**
	 * Gives the combo box one entry per AcceptanceCondition constant, in declaration order.
	 */
	private static final AcceptanceCondition[] accs = AcceptanceCondition.values();

	/**
	 * The static settings below are written by getRandomFSA and shared by all dialog instances.
	 * The text fields read them only when an instance is constructed, while setVisible rereads the
	 * condition, alphabet type and generation model.
	 */
	private static AcceptanceCondition acc = AcceptanceCondition.Buchi;

	private static AlphabetType alphabet_type = RandomFSA.DEFAULT_ALPHABET_TYPE;

	private static GenerationModel generation_model = RandomFSA.DEFAULT_GENERATION_MODEL;

	private static int state_size = 5;

	private static int prop_size = 2;

	/**
	 * The numeric settings start at zero and the acceptance set count starts at 3; getRandomFSA
	 * runs only on OK, so they change only then.
	 */
	private static double tran_prob = 0;

	private static double sym_prob = 0;

	private static double acc_prob = 0;

	private static double tran_density = 0;

	private static double acc_density = 0;

	private static int acc_size = 3;

	private static boolean reduce = false;

	private static boolean simplify = false;

	private static boolean deterministic = false;

	private JComboBox acc_box = new JComboBox(accs);
	/**
	 * Starts ticked if an earlier OK asked for a deterministic automaton; setVisible does not
	 * reset it.
	 */
	private JCheckBox deterministic_box = new JCheckBox("Syntactically deterministic", deterministic);

	private JRadioButton propositional_button = new JRadioButton("Propositional");

	private JRadioButton classical_button = new JRadioButton("Classical");

	private JRadioButton probability_button = new JRadioButton("Probability");

	private JRadioButton density_button = new JRadioButton("Density");

	private JTextField state_size_field = new JTextField(String.valueOf(state_size));

	private JTextField prop_size_field = new JTextField(String.valueOf(prop_size));

	private JTextField tran_prob_field = new JTextField(String.valueOf(tran_prob));

	private JTextField sym_prob_field = new JTextField(String.valueOf(sym_prob));

	private JTextField acc_prob_field = new JTextField(String.valueOf(acc_prob));

	private JTextField tran_density_field = new JTextField(String.valueOf(tran_density));

	private JTextField acc_density_field = new JTextField(String.valueOf(acc_density));

	private JTextField acc_size_field = new JTextField(String.valueOf(acc_size));

	private JCheckBox reduce_box = new JCheckBox("Count the number of states after removing unreachable and dead " + "states", reduce);

	private JCheckBox simplify_box = new JCheckBox("Count the number of states after applying simplification by " + "simulation", simplify);

	/**
	 * Lays out one labelled row per setting in a single-column grid with the OK and Cancel row
	 * below, then packs the dialog, makes it modal and centres it on the owner.
	 */
	protected RandomFSADialog(Window owner) {
		super(owner, "Random Finite State Automaton");

		// Makes Enter trigger OK.
		this.setDefaultButton(ok);

		ok.setMnemonic(KeyEvent.VK_O);
		ok.addActionListener(this);
		cancel.setMnemonic(KeyEvent.VK_C);
		cancel.addActionListener(this);
		deterministic_box.setMnemonic('D');

		panel.setBorder(createBorder());
		// Zero rows with one column lets the grid add one equal-height row for each component.
		panel.setLayout(new GridLayout(0, 1));

		propositional_button.setMnemonic('P');
		classical_button.setMnemonic('L');
		probability_button.setMnemonic('R');
		density_button.setMnemonic('E');

		state_size_field.setMaximumSize(new Dimension(width, height));
		prop_size_field.setMaximumSize(new Dimension(width, height));
		tran_prob_field.setMaximumSize(new Dimension(width, height));
		sym_prob_field.setMaximumSize(new Dimension(width, height));
		acc_prob_field.setMaximumSize(new Dimension(width, height));
		tran_density_field.setPreferredSize(new Dimension(width, height));
		tran_density_field.setMaximumSize(new Dimension(width, height));
		acc_density_field.setPreferredSize(new Dimension(width, height));
		acc_density_field.setMaximumSize(new Dimension(width, height));
		acc_size_field.setMaximumSize(new Dimension(width, height));
		state_size_field.setPreferredSize(new Dimension(width, height));
		prop_size_field.setPreferredSize(new Dimension(width, height));
		tran_prob_field.setPreferredSize(new Dimension(width, height));
		sym_prob_field.setPreferredSize(new Dimension(width, height));
		acc_prob_field.setPreferredSize(new Dimension(width, height));
		acc_size_field.setPreferredSize(new Dimension(width, height));

		reduce_box.setMnemonic('U');
		simplify_box.setMnemonic('S');

		Box box = new Box(BoxLayout.X_AXIS);
		box.add(new JLabel("Acceptance condition"));
		box.add(Box.createHorizontalGlue());
		box.add(acc_box);
		panel.add(box);
		// Only the combo box, the two model radio buttons and the deterministic box get item
		// listeners; the alphabet buttons are read only when OK is pressed.
		acc_box.addItemListener(this);

		box = new Box(BoxLayout.X_AXIS);
		box.add(new JLabel("Alphabet type"));
		box.add(Box.createHorizontalGlue());
		box.add(propositional_button);
		box.add(Box.createHorizontalStrut(20));
		box.add(classical_button);
		ButtonGroup bg = new ButtonGroup();
		bg.add(propositional_button);
		bg.add(classical_button);
		panel.add(box);

		box = new Box(BoxLayout.X_AXIS);
		box.add(new JLabel("Generation model"));
		box.add(Box.createHorizontalGlue());
		box.add(probability_button);
		box.add(Box.createHorizontalStrut(20));
		box.add(density_button);
		bg = new ButtonGroup();
		bg.add(probability_button);
		bg.add(density_button);
		probability_button.addItemListener(this);
		density_button.addItemListener(this);
		panel.add(box);

		box = new Box(BoxLayout.X_AXIS);
		box.add(new JLabel("Number of states"));
		box.add(Box.createHorizontalGlue());
		box.add(state_size_field);
		panel.add(box);

		box = new Box(BoxLayout.X_AXIS);
		box.add(new JLabel("Number of propositions (symbols)"));
		box.add(Box.createHorizontalGlue());
		box.add(prop_size_field);
		panel.add(box);

		box = new Box(BoxLayout.X_AXIS);
		box.add(new JLabel("Probability of creating transitions from one state to another " + "state"));
		box.add(Box.createHorizontalGlue());
		box.add(tran_prob_field);
		panel.add(box);

		box = new Box(BoxLayout.X_AXIS);
		box.add(new JLabel("Probability of labeling a symbol on a transition"));
		box.add(Box.createHorizontalGlue());
		box.add(sym_prob_field);
		panel.add(box);

		box = new Box(BoxLayout.X_AXIS);
		box.add(new JLabel("Probability of adding a state to an acceptance set"));
		box.add(Box.createHorizontalGlue());
		box.add(acc_prob_field);
		panel.add(box);

		box = new Box(BoxLayout.X_AXIS);
		box.add(new JLabel("Transition density"));
		box.add(Box.createHorizontalGlue());
		box.add(tran_density_field);
		panel.add(box);

		box = new Box(BoxLayout.X_AXIS);
		box.add(new JLabel("Acceptance density"));
		box.add(Box.createHorizontalGlue());
		box.add(acc_density_field);
		panel.add(box);

		// Stays locked until accChanged sees a condition other than Buchi, CoBuchi or TBuchi. The
		// starting value 3 is still parsed and passed on while the field is locked.
		acc_size_field.setEditable(false);
		box = new Box(BoxLayout.X_AXIS);
		box.add(new JLabel("Number of acceptance sets"));
		box.add(Box.createHorizontalGlue());
		box.add(acc_size_field);
		panel.add(box);

		panel.add(deterministic_box);
		deterministic_box.addItemListener(this);

		panel.add(reduce_box);
		panel.add(simplify_box);

		JPanel bpanel = new JPanel();
		bpanel.setLayout(new BoxLayout(bpanel, BoxLayout.X_AXIS));
		bpanel.add(Box.createHorizontalGlue());
		bpanel.add(ok);
		bpanel.add(Box.createHorizontalStrut(10));
		bpanel.add(cancel);
		bpanel.setBorder(createBorder());

		Container container = this.getContentPane();
		container.setLayout(new BorderLayout(0, 10));
		container.add(panel, BorderLayout.CENTER);
		container.add(bpanel, BorderLayout.SOUTH);

		// pack sizes the dialog from the fields' preferred sizes before it is centred, so the
		// location uses the final size.
		this.pack();

		this.setModal(true);
		this.setLocationRelativeTo(owner);
		this.setResizable(false);
	}

	/**
	 * Hands out the generated automaton once and clears it, so a second call returns null until OK
	 * succeeds again.
	 */
	public FSA getNextFSA() {
		FSA ret = aut;
		aut = null;
		return ret;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Because the dialog is modal, hiding it here returns control to whoever called
		// setVisible(true).
		if (e.getSource() == ok) {
			try {
				// If parsing throws, random() is never reached and aut stays null. If random()
				// throws, the dialog stays open, but the values are already stored in the statics.
				aut = getRandomFSA().random();
				this.setVisible(false);
			} catch (NumberFormatException ee) {
				// Each message comes from the thrown exception; for a parse error it names the
				// field and quotes its text.
				JOptionPane.showMessageDialog(this, ee.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
			} catch (MaximumRetryException ee) {
				JOptionPane.showMessageDialog(this, ee.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
			} catch (UnsupportedException ee) {
				JOptionPane.showMessageDialog(this, ee.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
			}
		} else if (e.getSource() == cancel)
			this.setVisible(false);

	}

	/**
	 * Reads each control in turn, stores it in the matching static field, then passes all the
	 * values to a new generator. Parsing stops at the first bad field, but the fields parsed
	 * before it keep their new static values.
	 */
	private RandomFSA getRandomFSA() throws NumberFormatException {
		RandomFSA rand = new RandomFSA();

		acc = (AcceptanceCondition) acc_box.getSelectedItem();
		// setVisible always selects one of the two alphabet buttons, so any state other than
		// propositional means classical.
		if (propositional_button.isSelected())
			alphabet_type = AlphabetType.PROPOSITIONAL;
		else
			alphabet_type = AlphabetType.CLASSICAL;

		if (probability_button.isSelected())
			generation_model = GenerationModel.PROBABILITY;
		else
			generation_model = GenerationModel.DENSITY;

		// Integer.valueOf does not trim, so " 5" fails here, whereas Double.valueOf below accepts
		// " 0.5". The catch rethrows with a message that names the field.
		try {
			state_size = Integer.valueOf(state_size_field.getText());
		} catch (NumberFormatException e) {
			throw new NumberFormatException("The state size " + state_size_field.getText() + " is not a valid integer.");
		}
		try {
			prop_size = Integer.valueOf(prop_size_field.getText());
		} catch (NumberFormatException e) {
			throw new NumberFormatException("The proposition size " + prop_size_field.getText() + " is not a valid integer.");
		}
		try {
			tran_prob = Double.valueOf(tran_prob_field.getText());
		} catch (NumberFormatException e) {
			throw new NumberFormatException("The transition probability " + tran_prob_field.getText() + " is not a valid " + "float number.");
		}
		try {
			sym_prob = Double.valueOf(sym_prob_field.getText());
		} catch (NumberFormatException e) {
			throw new NumberFormatException("The symbol probability " + sym_prob_field.getText() + " is not a valid float " + "number.");
		}
		try {
			acc_prob = Double.valueOf(acc_prob_field.getText());
		} catch (NumberFormatException e) {
			throw new NumberFormatException("The aeceptance probability " + acc_prob_field.getText() + " is not a valid " + "float number.");
		}
		try {
			tran_density = Double.valueOf(tran_density_field.getText());
		} catch (NumberFormatException e) {
			throw new NumberFormatException("The transition density " + tran_density_field.getText() + " is not a valid " + "float number.");
		}
		try {
			acc_density = Double.valueOf(acc_density_field.getText());
		} catch (NumberFormatException e) {
			throw new NumberFormatException("The aeceptance density " + acc_density_field.getText() + " is not a valid " + "float number.");
		}
		try {
			// This field is parsed even while it is read-only, so its text must stay a valid
			// integer.
			acc_size = Integer.valueOf(acc_size_field.getText());
		} catch (NumberFormatException e) {
			throw new NumberFormatException("The size of accetpance sets " + acc_size_field.getText() + " is not a valid " + "integer.");
		}

		reduce = reduce_box.isSelected();
		simplify = simplify_box.isSelected();

		deterministic = deterministic_box.isSelected();

		// Every value is passed whatever model or condition is chosen; fields that are locked in
		// the form still supply their current text.
		rand.setDeterministic(deterministic);

		rand.setAccType(acc);
		rand.setAlphabetType(alphabet_type);
		rand.setGenerationModel(generation_model);

		rand.setStateSize(state_size);

		rand.setPropositionSize(prop_size);

		rand.setTransitionProbability(tran_prob);

		rand.setSymbolProbability(sym_prob);

		rand.setAccProbability(acc_prob);

		rand.setTransitionDensity(tran_density);

		rand.setAccDensity(acc_density);

		rand.setAccSetSize(acc_size);

		rand.setReduce(reduce);

		rand.setSimplify(simplify);

		return rand;
	}

	/**
	 * Applies the condition's editability rules. Only conditions other than Buchi, CoBuchi and
	 * TBuchi let the user set the number of acceptance sets. The acceptance probability and
	 * density fields are locked for Parity and otherwise follow the selected model.
	 */
	private void accChanged(AcceptanceCondition cond) {
		acc_size_field.setEditable(cond != AcceptanceCondition.Buchi && cond != AcceptanceCondition.CoBuchi && cond != AcceptanceCondition.TBuchi);
		acc_prob_field.setEditable(cond != AcceptanceCondition.Parity && probability_button.isSelected());
		acc_density_field.setEditable(cond != AcceptanceCondition.Parity && density_button.isSelected());
	}

	/**
	 * Switches to the probability model. The transition and symbol probabilities are editable
	 * unless the deterministic box is ticked, the acceptance probability is editable unless Parity
	 * is chosen, and both density fields are locked.
	 */
	private void enableProbability() {
		tran_prob_field.setEditable(!deterministic_box.isSelected());
		sym_prob_field.setEditable(!deterministic_box.isSelected());
		// Unlike accChanged, this does not check the model, because it runs only when the
		// probability model applies.
		acc_prob_field.setEditable(acc_box.getSelectedItem() != AcceptanceCondition.Parity);
		tran_density_field.setEditable(false);
		acc_density_field.setEditable(false);
	}

	/**
	 * Mirrors enableProbability for the density model: all three probability fields are locked,
	 * transition density follows the deterministic box and acceptance density follows the Parity
	 * check.
	 */
	private void enableDensity() {
		tran_prob_field.setEditable(false);
		sym_prob_field.setEditable(false);
		acc_prob_field.setEditable(false);
		tran_density_field.setEditable(!deterministic_box.isSelected());
		acc_density_field.setEditable(acc_box.getSelectedItem() != AcceptanceCondition.Parity);
	}

	/**
	 * Runs when deterministic mode is on and leaves the acceptance fields as they are, because
	 * their rules do not depend on determinism.
	 */
	private void disableTransitions() {
		tran_prob_field.setEditable(false);
		sym_prob_field.setEditable(false);
		tran_density_field.setEditable(false);
	}

	@Override
	public void itemStateChanged(ItemEvent e) {
		// The combo box reports both the deselected and the newly selected condition, so
		// accChanged can run twice. The SELECTED event comes last and decides the final state.
		if (e.getItem() instanceof AcceptanceCondition) {
			AcceptanceCondition cond = (AcceptanceCondition) e.getItem();
			accChanged(cond);
		} else if (e.getItem() == probability_button && e.getStateChange() == ItemEvent.SELECTED)
			enableProbability();
		else if (e.getItem() == density_button && e.getStateChange() == ItemEvent.SELECTED)
			enableDensity();
		else if (e.getItem() == deterministic_box) {
			// Unticking restores the transition fields according to whichever model radio button
			// is selected.
			if (e.getStateChange() == ItemEvent.SELECTED) {
				disableTransitions();
			} else {
				if (probability_button.isSelected())
					enableProbability();
				else
					enableDensity();
			}
		}
	}

	/**
	 * Runs on both show and hide. It restores the condition, alphabet and model controls from the
	 * statics, then reapplies the editability rules in an order where later steps override earlier
	 * ones.
	 */
	@Override
	public void setVisible(boolean b) {
		// Changing the selection here fires itemStateChanged, which runs accChanged with whichever
		// model button was selected before; the accChanged call at the end repeats it with the
		// restored model.
		acc_box.setSelectedItem(acc);

		if (alphabet_type == AlphabetType.PROPOSITIONAL)
			propositional_button.setSelected(true);
		else
			classical_button.setSelected(true);

		// setSelected may fire the radio button listener, but enableProbability or enableDensity
		// is called directly so the fields are set even when the button was already selected and
		// no event fires.
		if (generation_model == GenerationModel.PROBABILITY) {
			probability_button.setSelected(true);
			enableProbability();
		} else {
			density_button.setSelected(true);
			enableDensity();
		}

		// Comes after the model step because enableProbability and enableDensity may reopen
		// transition fields that deterministic mode keeps locked.
		if (deterministic_box.isSelected())
			disableTransitions();

		// Comes last so that the acceptance set size field, which no other step here touches, and
		// the acceptance fields follow the restored condition and model.
		accChanged(acc);
		super.setVisible(b);
	}

}
