/*
 * Shows a Swing form for the settings of a random hierarchical automaton, split into general,
 * upper, connection and lower sections, with every widget first filled from the stored
 * preferences. reset refills the widgets from the preference defaults. getOptions parses and
 * checks each field in a fixed order, returning a new Properties object or throwing on the first
 * bad entry. itemStateChanged keeps each section's transition fields in step with the chosen
 * generation model and that section's deterministic box, using private enable and disable helpers
 * that the constructor also calls once to set the starting state.
 */
package org.pelrenex.goal.gui.pref;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.aut.AlphabetType;
import org.pelrenex.goal.core.aut.GenerationModel;
import org.pelrenex.goal.core.comp.hierarchy.RandomHierarchicalAutomaton;

/**
 * Preference/Option panel for Random Hierarchical Automaton.
 * 
 * @see RandomHierarchicalAutomaton
 */
public class RandomHierarchicalAutomatonOptionsPanel extends
		OptionsPanel<Properties> implements ItemListener {
	private static final long serialVersionUID = -8767649156808781359L;
	
	/**
	 * Pixel size used as both the preferred and the maximum size of every numeric text field, so
	 * the BoxLayout rows cannot stretch the fields across the width; the glue before each field
	 * pushes it to the right edge instead.
	 */
	private static final int width = 50;
	private static final int height = 25;
	
	/**
	 * Alphabet choice, made mutually exclusive by a ButtonGroup in the constructor; getOptions
	 * reports classical whenever the propositional button is not selected.
	 */
	private JRadioButton propositional_button = new JRadioButton("Propositional");
	private JRadioButton classical_button = new JRadioButton("Classical");
	
	/**
	 * Generation model choice; the panel listens to both buttons, and whichever one is selected
	 * decides which transition fields of both sections are editable.
	 */
	private JRadioButton probability_button = new JRadioButton("Probability");
	private JRadioButton density_button = new JRadioButton("Density");
	
	/**
	 * Each text field starts with the stored preference text for its option and is parsed only in
	 * getOptions, so any text may sit in it until then.
	 */
	private JTextField props = new JTextField(Preference.getPreference(RandomHierarchicalAutomaton.O_PROPOSITION_SIZE));
	
	/**
	 * When checked, all three transition fields of the upper section become read-only;
	 * ldeterministic applies the same rule to the lower fields.
	 */
	private JCheckBox udeterministic = new JCheckBox("Syntactically deterministic",
			Preference.getPreferenceAsBoolean(RandomHierarchicalAutomaton.O_UPPER_DETERMINISTIC));
	private JTextField ustates = new JTextField(Preference.getPreference(RandomHierarchicalAutomaton.O_UPPER_SIZE));
	private JTextField upt = new JTextField(Preference.getPreference(RandomHierarchicalAutomaton.O_UPPER_TRANSITION_PROBABILITY));
	private JTextField ups = new JTextField(Preference.getPreference(RandomHierarchicalAutomaton.O_UPPER_SYMBOL_PROBABILITY));
	private JTextField udt = new JTextField(Preference.getPreference(RandomHierarchicalAutomaton.O_UPPER_TRANSITION_DENSITY));
	
	/**
	 * The connection fields never have their editability changed, so they stay editable under
	 * either model.
	 */
	private JTextField cstates = new JTextField(Preference.getPreference(RandomHierarchicalAutomaton.O_CONNECTOR_SIZE));
	private JTextField cps = new JTextField(Preference.getPreference(RandomHierarchicalAutomaton.O_CONNECTING_SYMBOL_PROBABILITY));
	
	private JCheckBox ldeterministic = new JCheckBox("Syntactically deterministic",
			Preference.getPreferenceAsBoolean(RandomHierarchicalAutomaton.O_LOWER_DETERMINISTIC));
	private JTextField lstates = new JTextField(Preference.getPreference(RandomHierarchicalAutomaton.O_LOWER_SIZE));
	private JTextField lpt = new JTextField(Preference.getPreference(RandomHierarchicalAutomaton.O_LOWER_TRANSITION_PROBABILITY));
	private JTextField lps = new JTextField(Preference.getPreference(RandomHierarchicalAutomaton.O_LOWER_SYMBOL_PROBABILITY));
	private JTextField ldt = new JTextField(Preference.getPreference(RandomHierarchicalAutomaton.O_LOWER_TRANSITION_DENSITY));
	
	private JCheckBox reduce_box = new JCheckBox("Remove unreachable and dead states",
			Preference.getPreferenceAsBoolean(RandomHierarchicalAutomaton.O_REDUCE));
	
	/**
	 * Enabled only while reduce_box is checked: set once in the constructor and again on each
	 * change of that box.
	 */
	private JCheckBox avoid_empty = new JCheckBox("Avoid empty automata",
			Preference.getPreferenceAsBoolean(RandomHierarchicalAutomaton.O_AVOID_EMPTY));
	
	/**
	 * The initial setSelected calls here run before any item listener is attached, so they fire
	 * nothing. That is why the editability of the transition fields and the enabled state of
	 * avoid_empty are set explicitly further down.
	 */
	public RandomHierarchicalAutomatonOptionsPanel() {
		createBorder();
		this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		
		// Enum valueOf throws IllegalArgumentException when the stored model text matches no
		// constant name, so a bad stored value stops the panel from being built.
		AlphabetType atype = AlphabetType.fromString(Preference.getPreference(RandomHierarchicalAutomaton.O_ALPHABET_TYPE)); 
		GenerationModel model = GenerationModel.valueOf(Preference.getPreference(RandomHierarchicalAutomaton.O_GENERATION_MODEL));
		// If the stored values match neither constant, both buttons of a pair stay unselected, and
		// getOptions then falls back to classical and density.
		propositional_button.setSelected(atype == AlphabetType.PROPOSITIONAL);
		classical_button.setSelected(atype == AlphabetType.CLASSICAL);
		probability_button.setSelected(model == GenerationModel.PROBABILITY);
		density_button.setSelected(model == GenerationModel.DENSITY);
		
		props.setMaximumSize(new Dimension(width, height));
		props.setPreferredSize(new Dimension(width, height));
		
		ustates.setMaximumSize(new Dimension(width, height));
		ustates.setPreferredSize(new Dimension(width, height));
		
		upt.setPreferredSize(new Dimension(width, height));
		upt.setMaximumSize(new Dimension(width, height));
		
		ups.setMaximumSize(new Dimension(width, height));
		ups.setPreferredSize(new Dimension(width, height));
		
		udt.setMaximumSize(new Dimension(width, height));
		udt.setPreferredSize(new Dimension(width, height));

		cstates.setMaximumSize(new Dimension(width, height));
		cstates.setPreferredSize(new Dimension(width, height));
		
		cps.setMaximumSize(new Dimension(width, height));
		cps.setPreferredSize(new Dimension(width, height));

		lstates.setMaximumSize(new Dimension(width, height));
		lstates.setPreferredSize(new Dimension(width, height));
		
		lpt.setPreferredSize(new Dimension(width, height));
		lpt.setMaximumSize(new Dimension(width, height));
		
		lps.setMaximumSize(new Dimension(width, height));
		lps.setPreferredSize(new Dimension(width, height));
		
		ldt.setMaximumSize(new Dimension(width, height));
		ldt.setPreferredSize(new Dimension(width, height));

		JPanel general = new JPanel();
		// Zero rows with one column lets the grid take any number of components, each in its own
		// row of equal height.
		general.setLayout(new GridLayout(0, 1));
		this.add(general);
		
		JPanel upper = new JPanel();
		upper.setLayout(new GridLayout(0, 1));
		upper.setBorder(BorderFactory.createTitledBorder("Upper"));
		this.add(upper);

		JPanel conn = new JPanel();
		conn.setLayout(new GridLayout(0, 1));
		conn.setBorder(BorderFactory.createTitledBorder("Connections"));
		this.add(conn);
		
		JPanel lower = new JPanel();
		lower.setLayout(new GridLayout(0, 1));
		lower.setBorder(BorderFactory.createTitledBorder("Lower"));
		this.add(lower);
		
		Box box = new Box(BoxLayout.X_AXIS);
		box.add(new JLabel("Alphabet type"));
		box.add(Box.createHorizontalGlue());
		
		box.add(propositional_button);
		box.add(Box.createHorizontalStrut(20));
		box.add(classical_button);
		
		// Grouping makes the two alphabet buttons mutually exclusive. No listener is added,
		// because the alphabet choice changes no other widget and is read only in getOptions.
		ButtonGroup bg = new ButtonGroup();
		bg.add(propositional_button);
		bg.add(classical_button);
		
		general.add(box);
		
		box = new Box(BoxLayout.X_AXIS);
		box.add(new JLabel("Generation model"));
		box.add(Box.createHorizontalGlue());
		box.add(probability_button);
		box.add(Box.createHorizontalStrut(20));
		box.add(density_button);
		
		bg = new ButtonGroup();
		bg.add(probability_button);
		bg.add(density_button);

		// The listeners are attached only after both buttons already hold their initial state, so
		// no event fires for that state.
		probability_button.addItemListener(this);
		density_button.addItemListener(this);
		
		general.add(box);
		
		box = new Box(BoxLayout.X_AXIS);
		box.add(new JLabel("Number of propositions (symbols)"));
		box.add(Box.createHorizontalGlue());
		box.add(props);
		
		general.add(box);
		
		// Attached after the box already holds its stored state, so the starting enabled state of
		// avoid_empty is set by hand just below.
		reduce_box.addItemListener(this);
		general.add(reduce_box);

		general.add(avoid_empty);
		avoid_empty.setEnabled(reduce_box.isSelected());
		
		box = new Box(BoxLayout.X_AXIS);
		box.add(new JLabel("Number of states"));
		box.add(Box.createHorizontalGlue());
		box.add(ustates);
		
		upper.add(box);
		
		box = new Box(BoxLayout.X_AXIS);
		box.add(new JLabel("Probability of creating transitions from one state to another state"));
		box.add(Box.createHorizontalGlue());
		box.add(upt);
		
		upper.add(box);
		
		box = new Box(BoxLayout.X_AXIS);
		box.add(new JLabel("Probability of labeling a symbol on a transition"));
		box.add(Box.createHorizontalGlue());
		box.add(ups);
		
		upper.add(box);
		
		box = new Box(BoxLayout.X_AXIS);
		box.add(new JLabel("Transition density"));
		box.add(Box.createHorizontalGlue());
		box.add(udt);
		
		upper.add(box);
		
		udeterministic.addItemListener(this);
		upper.add(udeterministic);
		
		box = new Box(BoxLayout.X_AXIS);
		box.add(new JLabel("Number of connecting states"));
		box.add(Box.createHorizontalGlue());
		box.add(cstates);
		
		conn.add(box);
		
		box = new Box(BoxLayout.X_AXIS);
		box.add(new JLabel("Probability of labeling a symbol on connecting transitions"));
		box.add(Box.createHorizontalGlue());
		box.add(cps);
		
		conn.add(box);
				
		box = new Box(BoxLayout.X_AXIS);
		box.add(new JLabel("Number of states"));
		box.add(Box.createHorizontalGlue());
		box.add(lstates);
		
		lower.add(box);
		
		box = new Box(BoxLayout.X_AXIS);
		box.add(new JLabel("Probability of creating transitions from one state to another state"));
		box.add(Box.createHorizontalGlue());
		box.add(lpt);
		
		lower.add(box);
		
		box = new Box(BoxLayout.X_AXIS);
		box.add(new JLabel("Probability of labeling a symbol on a transition"));
		box.add(Box.createHorizontalGlue());
		box.add(lps);
		
		lower.add(box);
				
		box = new Box(BoxLayout.X_AXIS);
		box.add(new JLabel("Transition density"));
		box.add(Box.createHorizontalGlue());
		box.add(ldt);
		
		lower.add(box);

		ldeterministic.addItemListener(this);
		lower.add(ldeterministic);
		
		// Starting editability of the upper transition fields. The deterministic box wins over the
		// model; otherwise the probability model leaves only the two probability fields editable
		// and the density model leaves only the density field editable.
		if (udeterministic.isSelected()) {
			disableUpperTransitions();
		}
		else if (model == GenerationModel.PROBABILITY) {
			enableUpperProbability();
		} else {
			enableUpperDensity();
		}
		
		// Same rule for the lower section, using the same model value, since one pair of model
		// buttons governs both sections.
		if (ldeterministic.isSelected()) {
			disableLowerTransitions();
		} else if (model == GenerationModel.PROBABILITY) {
			enableLowerProbability();
		} else {
			enableLowerDensity();
		}
	}

	/*
	 * (non-Javadoc)
	 * @see org.pelrenex.goal.gui.pref.OptionsPanel#reset()
	 */
	@Override
	public void reset() {
		// Uses the defaults rather than the stored preferences. setSelected fires item events only
		// when a widget's state actually changes, so itemStateChanged brings editability and
		// avoid_empty up to date, while widgets already at their default fire nothing and keep
		// their current state.
		AlphabetType atype = AlphabetType.fromString(Preference.getDefault(RandomHierarchicalAutomaton.O_ALPHABET_TYPE));
		GenerationModel model = GenerationModel.valueOf(Preference.getDefault(RandomHierarchicalAutomaton.O_GENERATION_MODEL));

		propositional_button.setSelected(atype == AlphabetType.PROPOSITIONAL);
		classical_button.setSelected(atype == AlphabetType.CLASSICAL);

		probability_button.setSelected(model == GenerationModel.PROBABILITY);
		density_button.setSelected(model == GenerationModel.DENSITY);

		// Text fields are set directly; nothing is checked until getOptions runs.
		props.setText(Preference.getDefault(RandomHierarchicalAutomaton.O_PROPOSITION_SIZE));
		
		ustates.setText(Preference.getDefault(RandomHierarchicalAutomaton.O_UPPER_SIZE));
		upt.setText(Preference.getDefault(RandomHierarchicalAutomaton.O_UPPER_TRANSITION_PROBABILITY));
		ups.setText(Preference.getDefault(RandomHierarchicalAutomaton.O_UPPER_SYMBOL_PROBABILITY));
		udt.setText(Preference.getDefault(RandomHierarchicalAutomaton.O_UPPER_TRANSITION_DENSITY));
		// Set after the model buttons, so when this box changes, the listener already sees the new
		// model and picks the matching fields.
		udeterministic.setSelected(Preference.getDefaultAsBoolean(RandomHierarchicalAutomaton.O_UPPER_DETERMINISTIC));
		
		cstates.setText(Preference.getDefault(RandomHierarchicalAutomaton.O_CONNECTOR_SIZE));
		cps.setText(Preference.getDefault(RandomHierarchicalAutomaton.O_CONNECTING_SYMBOL_PROBABILITY));
		
		lstates.setText(Preference.getDefault(RandomHierarchicalAutomaton.O_LOWER_SIZE));
		lpt.setText(Preference.getDefault(RandomHierarchicalAutomaton.O_LOWER_TRANSITION_PROBABILITY));
		lps.setText(Preference.getDefault(RandomHierarchicalAutomaton.O_LOWER_SYMBOL_PROBABILITY));
		ldt.setText(Preference.getDefault(RandomHierarchicalAutomaton.O_LOWER_TRANSITION_DENSITY));
		ldeterministic.setSelected(Preference.getDefaultAsBoolean(RandomHierarchicalAutomaton.O_LOWER_DETERMINISTIC));
		
		reduce_box.setSelected(Preference.getDefaultAsBoolean(RandomHierarchicalAutomaton.O_REDUCE));
		avoid_empty.setSelected(Preference.getDefaultAsBoolean(RandomHierarchicalAutomaton.O_AVOID_EMPTY));
	}

	/*
	 * (non-Javadoc)
	 * @see org.pelrenex.goal.gui.pref.OptionsPanel#getOptions()
	 */
	@Override
	public Properties getOptions() {
		// Builds a fresh object on each call and keeps no reference to it in the panel.
		Properties options = new Properties();
		
		// The choice depends on the propositional button alone; for example, if neither button is
		// selected, the result is classical.
		options.setProperty(RandomHierarchicalAutomaton.O_ALPHABET_TYPE,
				propositional_button.isSelected() ? AlphabetType.PROPOSITIONAL.toString() : AlphabetType.CLASSICAL.toString());
		options.setProperty(RandomHierarchicalAutomaton.O_GENERATION_MODEL,
				probability_button.isSelected() ? GenerationModel.PROBABILITY.toString() : GenerationModel.DENSITY.toString());
		
		// Each numeric field follows the same steps: parse the text, rethrow a parse failure with
		// a message naming the field and its text, check the range, then store the parsed number.
		// Integer.valueOf refuses blanks, decimals and empty text, so "3 " or "2.0" fail at
		// parsing, while "0" parses and is then rejected by the positive check below.
		int prop_size = 0;
		try {
			prop_size = Integer.valueOf(this.props.getText());
		} catch (NumberFormatException e) {
			throw new NumberFormatException("The proposition size " + props.getText() + " is not a valid integer.");
		}
		if (prop_size <= 0) {
			throw new IllegalArgumentException("The number of propositions/symbols must be positive.");
		}
		options.setProperty(RandomHierarchicalAutomaton.O_PROPOSITION_SIZE, prop_size);

		int i = 0;
		try {
			i = Integer.valueOf(ustates.getText());
		} catch (NumberFormatException e) {
			throw new NumberFormatException("The state size " + ustates.getText() + " of Upper is not a valid integer.");
		}
		if (i <= 0) {
			throw new IllegalArgumentException("The number of states in Upper must be positive.");
		}
		options.setProperty(RandomHierarchicalAutomaton.O_UPPER_SIZE, i);
		
		// Double.valueOf trims surrounding whitespace and accepts forms such as "0.5" or "1e-1".
		// Zero passes the check below; only negative numbers are refused.
		double d = 0;
		try {
			d = Double.valueOf(upt.getText());
		} catch (NumberFormatException e) {
			throw new NumberFormatException("The transition probability " + upt.getText() + " of Upper is not a valid float number.");
		}
		if (d < 0) {
			throw new IllegalArgumentException("The tranition probability of Upper cannot be negative.");
		}
		// Stored even under the density model, while this field is read-only, so a read-only field
		// holding bad text still makes getOptions throw.
		options.setProperty(RandomHierarchicalAutomaton.O_UPPER_TRANSITION_PROBABILITY, d);
		
		d = 0;
		try {
			d = Double.valueOf(ups.getText());
		} catch (NumberFormatException e) {
			throw new NumberFormatException("The symbol probability " + ups.getText() + " of Upper is not a valid float number.");
		}
		if (d < 0) {
			throw new IllegalArgumentException("The symbol probability of Upper cannot be negative.");
		}
		options.setProperty(RandomHierarchicalAutomaton.O_UPPER_SYMBOL_PROBABILITY, d);
		
		d = 0;
		try {
			d = Double.valueOf(udt.getText());
		} catch (NumberFormatException e) {
			throw new NumberFormatException("The transition density " + udt.getText() + " of Upper is not a valid float number.");
		}
		if (d < 0) {
			throw new IllegalArgumentException("The tranition density of Upper cannot be negative.");
		}
		// The density is likewise parsed and stored under the probability model, so all three
		// transition values are always present in the result.
		options.setProperty(RandomHierarchicalAutomaton.O_UPPER_TRANSITION_DENSITY, d);
		
		// Checkbox states need no checking and are stored as booleans as they stand.
		options.setProperty(RandomHierarchicalAutomaton.O_UPPER_DETERMINISTIC, udeterministic.isSelected());
		
		// The number of connecting states must be at least 1, the same bound as the state counts
		// of both sections.
		i = 0;
		try {
			i = Integer.valueOf(cstates.getText());
		} catch (NumberFormatException e) {
			throw new NumberFormatException("The number of connecting states " + cstates.getText() + " is not a valid integer.");
		}
		if (i <= 0) {
			throw new IllegalArgumentException("The number of connecting states must be positive.");
		}
		options.setProperty(RandomHierarchicalAutomaton.O_CONNECTOR_SIZE, i);
		
		d = 0;
		try {
			d = Double.valueOf(cps.getText());
		} catch (NumberFormatException e) {
			throw new NumberFormatException("The symbol probability " + cps.getText() + " of connecting transitions is not a valid float number.");
		}
		if (d < 0) {
			throw new IllegalArgumentException("The symbol probability " + cps.getText() + " of connecting transitions cannot be negative.");
		}
		options.setProperty(RandomHierarchicalAutomaton.O_CONNECTING_SYMBOL_PROBABILITY, d);
		
		// The lower section repeats the upper checks in the same order: state count, then
		// transition probability, symbol probability and density. An error in the upper section is
		// therefore reported before any lower one.
		i = 0;
		try {
			i = Integer.valueOf(lstates.getText());
		} catch (NumberFormatException e) {
			throw new NumberFormatException("The state size " + lstates.getText() + " of Lower is not a valid integer.");
		}
		if (i <= 0) {
			throw new IllegalArgumentException("The number of states in Lower must be positive.");
		}
		options.setProperty(RandomHierarchicalAutomaton.O_LOWER_SIZE, i);
		
		d = 0;
		try {
			d = Double.valueOf(lpt.getText());
		} catch (NumberFormatException e) {
			throw new NumberFormatException("The transition probability " + lpt.getText() + " of Lower is not a valid float number.");
		}
		if (d < 0) {
			throw new IllegalArgumentException("The tranition probability of Lower cannot be negative.");
		}
		options.setProperty(RandomHierarchicalAutomaton.O_LOWER_TRANSITION_PROBABILITY, d);
		
		d = 0;
		try {
			d = Double.valueOf(lps.getText());
		} catch (NumberFormatException e) {
			throw new NumberFormatException("The symbol probability " + lps.getText() + " of Lower is not a valid float number.");
		}
		if (d < 0) {
			throw new IllegalArgumentException("The symbol probability of Lower cannot be negative.");
		}
		options.setProperty(RandomHierarchicalAutomaton.O_LOWER_SYMBOL_PROBABILITY, d);
		
		d = 0;
		try {
			d = Double.valueOf(ldt.getText());
		} catch (NumberFormatException e) {
			throw new NumberFormatException("The transition density " + ldt.getText() + " of Lower is not a valid float number.");
		}
		if (d < 0) {
			throw new IllegalArgumentException("The tranition density of Lower cannot be negative.");
		}
		options.setProperty(RandomHierarchicalAutomaton.O_LOWER_TRANSITION_DENSITY, d);
		
		options.setProperty(RandomHierarchicalAutomaton.O_LOWER_DETERMINISTIC, ldeterministic.isSelected());
		
		options.setProperty(RandomHierarchicalAutomaton.O_REDUCE, reduce_box.isSelected());

		// Read even while the box is disabled because reduction is off, so a selection made
		// earlier still reaches the options.
		options.setProperty(RandomHierarchicalAutomaton.O_AVOID_EMPTY, avoid_empty.isSelected());

		return options;
	}

	/**
	 * Makes the two probability fields editable only while the upper deterministic box is clear,
	 * and always locks the density field. Because the box is read here, a model switch while
	 * deterministic is checked still leaves all three fields read-only.
	 */
	private void enableUpperProbability() {
		upt.setEditable(!udeterministic.isSelected());
		ups.setEditable(!udeterministic.isSelected());
		udt.setEditable(false);
	}
	
	/**
	 * Lower counterpart of the method above, keyed on ldeterministic.
	 */
	private void enableLowerProbability() {
		lpt.setEditable(!ldeterministic.isSelected());
		lps.setEditable(!ldeterministic.isSelected());
		ldt.setEditable(false);
	}
	
	/**
	 * Mirror of enableUpperProbability. For example, with upper deterministic checked and density
	 * chosen, udt is set editable to !true, which is false, so all three upper fields stay locked.
	 */
	private void enableUpperDensity() {
		upt.setEditable(false);
		ups.setEditable(false);
		udt.setEditable(!udeterministic.isSelected());
	}
	
	private void enableLowerDensity() {
		lpt.setEditable(false);
		lps.setEditable(false);
		ldt.setEditable(!ldeterministic.isSelected());
	}
	
	/**
	 * Locks all three upper transition fields whatever the model; used while upper deterministic
	 * is checked.
	 */
	private void disableUpperTransitions() {
		upt.setEditable(false);
		ups.setEditable(false);
		udt.setEditable(false);
	}

	/**
	 * Lower counterpart of the method above, used while ldeterministic is checked.
	 */
	private void disableLowerTransitions() {
		lpt.setEditable(false);
		lps.setEditable(false);
		ldt.setEditable(false);
	}
	
	@Override
	public void itemStateChanged(ItemEvent e) {
		// The model buttons act only on SELECTED events. The ButtonGroup also sends a DESELECTED
		// event for the other button, which matches no branch and is ignored. A model change
		// refreshes both sections at once.
		if (e.getItem() == this.probability_button && e.getStateChange()==ItemEvent.SELECTED) {
			enableUpperProbability();
			enableLowerProbability();
		} else if (e.getItem() == density_button && e.getStateChange() == ItemEvent.SELECTED) {
			enableUpperDensity();
			enableLowerDensity();
		} else if (e.getItem() == udeterministic) {
			// Checking locks the upper fields; clearing restores them according to whichever model
			// button is selected at that moment.
			if (e.getStateChange() == ItemEvent.SELECTED) {
				disableUpperTransitions();
			} else {
				// Whenever the probability button is not selected, the density rules apply, so
				// having no model selected at all is treated as density.
				if (probability_button.isSelected()) {
					enableUpperProbability();
				} else {
					enableUpperDensity();
				}
			}
		} else if (e.getItem() == this.ldeterministic) {
			// Same handling for the lower section, also taking the model from probability_button.
			if (e.getStateChange() == ItemEvent.SELECTED) {
				disableLowerTransitions();
			} else {
				if (probability_button.isSelected()) {
					enableLowerProbability();
				} else {
					enableLowerDensity();
				}
			}
		} else if (e.getItem() == this.reduce_box) {
			// Avoiding empty automata is offered only while reduction is on. After construction this
			// is updated only when the reduce box changes.
			this.avoid_empty.setEnabled(this.reduce_box.isSelected());
		}
	}
}
