/*
 * Builds a Swing form for the settings of a random automaton or game generator, fills every
 * control from stored preferences, and turns the edited values back into a Properties object. The
 * constructor reads preferences, lays out one row per setting in a single-column grid, then calls
 * accChanged and one of enableProbability or enableDensity so that editability matches the loaded
 * choices. The panel listens to its own acceptance combo box, model radio buttons and determinism
 * check box, and itemStateChanged routes each change to the helper that toggles which text fields
 * are editable. getOptions parses and range-checks each field in turn and throws on the first bad
 * one, leaving the caller to report it. The StructureType passed in sets the label of the
 * condition row and decides whether the player-ratio row or the two simulation boxes appear and
 * are exported.
 */
package org.pelrenex.goal.gui.pref;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.aut.AcceptanceCondition;
import org.pelrenex.goal.core.aut.AlphabetType;
import org.pelrenex.goal.core.aut.GenerationModel;
import org.pelrenex.goal.core.aut.RandomAutomaton;
import org.pelrenex.goal.core.aut.StructureType;
import org.pelrenex.goal.core.aut.game.RandomGame;

public class RandomAutomatonOptionsPanel extends OptionsPanel<Properties> implements ItemListener {
	private static final long serialVersionUID = -8767649156808781359L;
	/**
	 * Set once by the constructor. GAME adds the player-ratio row and renames the condition label,
	 * FSA adds the two simulation boxes, and getOptions exports the same subset.
	 */
	private StructureType struct_type = null;
	
	/**
	 * Fixed pixel size for every numeric text field. It is used as both preferred and maximum size
	 * so the box rows do not stretch the fields to the panel width.
	 */
	private static final int width = 50;
	private static final int height = 25;
	
	/**
	 * Lists every AcceptanceCondition constant. Its selection drives which acceptance fields are
	 * editable through accChanged.
	 */
	private JComboBox<AcceptanceCondition> accs =  new JComboBox<AcceptanceCondition>(AcceptanceCondition.values());
	private JCheckBox deterministic_box;
	private JRadioButton propositional_button, classical_button;
	private JRadioButton probability_button, density_button;
	
	/**
	 * Probability fields serve the PROBABILITY model and density fields the DENSITY model. Only
	 * one group is editable at a time, but getOptions reads both.
	 */
	private JTextField state_size_field, prop_size_field, tran_prob_field, sym_prob_field, acc_prob_field;
	private JTextField tran_density_field, acc_density_field;
	private JTextField acc_size_field;
	private JTextField player_state_ratio_field;
	
	private JCheckBox reduce_box, sim_box, fair_box, count_simplified_box;
	
	public RandomAutomatonOptionsPanel(StructureType type) {
		deterministic_box = new JCheckBox("Syntactically deterministic", Preference.getPreferenceAsBoolean(RandomAutomaton.O_DETERMINISTIC));
		
		propositional_button = new JRadioButton("Propositional");
		classical_button = new JRadioButton("Classical");
		
		probability_button = new JRadioButton("Probability");
		density_button = new JRadioButton("Density");
		
		state_size_field = new JTextField(Preference.getPreference(RandomAutomaton.O_STATE_SIZE));
		prop_size_field = new JTextField(Preference.getPreference(RandomAutomaton.O_PROPOSITION_SIZE));
		tran_prob_field = new JTextField(Preference.getPreference(RandomAutomaton.O_TRANSITION_PROBABILITY));
		sym_prob_field = new JTextField(Preference.getPreference(RandomAutomaton.O_SYMBOL_PROBABILITY));
		acc_prob_field = new JTextField(Preference.getPreference(RandomAutomaton.O_ACCEPTANCE_PROBABILITY));
		
		tran_density_field = new JTextField(Preference.getPreference(RandomAutomaton.O_TRANSITION_DENSITY));
		acc_density_field = new JTextField(Preference.getPreference(RandomAutomaton.O_ACCEPTANCE_DENSITY));
	
		acc_size_field = new JTextField(Preference.getPreference(RandomAutomaton.O_ACCEPTANCE_SET_SIZE));
		
		player_state_ratio_field = new JTextField(Preference.getPreference(RandomGame.O_PLAYER_STATE_RATIO));
		
		reduce_box = new JCheckBox("Remove unreachable and dead states", Preference.getPreferenceAsBoolean(RandomAutomaton.O_REDUCE));
		sim_box = new JCheckBox("Apply simplification with direct and reverse simulation relations", 
				Preference.getPreferenceAsBoolean(RandomAutomaton.O_SIMULATION));
		fair_box = new JCheckBox("Apply simplification with fair simulation relations", Preference.getPreferenceAsBoolean(RandomAutomaton.O_FAIR_SIMULATION));
		count_simplified_box = new JCheckBox("Match the desired numer of states after applying simplification", Preference.getPreferenceAsBoolean(RandomAutomaton.O_COUNT_SIMPLIFIED));
	
		struct_type = type;
		
		createBorder();
		
		// One column with as many rows as are added, each row getting the same height.
		this.setLayout(new GridLayout(0, 1));
		
		AlphabetType atype = AlphabetType.fromString(Preference.getPreference(RandomAutomaton.O_ALPHABET_TYPE));
		// valueOf needs the stored text to equal a constant name exactly; otherwise it throws
		// IllegalArgumentException and the panel is not built.
		GenerationModel model = GenerationModel.valueOf(Preference.getPreference(RandomAutomaton.O_GENERATION_MODEL));
		// No listener is attached yet, so this selection does not reach accChanged; the explicit
		// call near the end of the constructor makes up for it.
		accs.setSelectedItem(AcceptanceCondition.fromString(Preference.getPreference(RandomAutomaton.O_ACCEPTANCE_CONDITION)));
		
		// If the stored alphabet type matches neither constant, both buttons stay unselected and
		// getOptions will report CLASSICAL.
		propositional_button.setSelected(atype == AlphabetType.PROPOSITIONAL);
		classical_button.setSelected(atype == AlphabetType.CLASSICAL);
		
		probability_button.setSelected(model == GenerationModel.PROBABILITY);
		density_button.setSelected(model == GenerationModel.DENSITY);
		
		deterministic_box.setMnemonic('D');
		propositional_button.setMnemonic('P');
		classical_button.setMnemonic('L');
		
		probability_button.setMnemonic('R');
		density_button.setMnemonic('E');
		
		// BoxLayout grows a component up to its maximum size, so capping it keeps the field small
		// while the glue pushes it to the right edge of its row.
		state_size_field.setMaximumSize(new Dimension(width, height));
		state_size_field.setPreferredSize(new Dimension(width, height));
		prop_size_field.setMaximumSize(new Dimension(width, height));
		prop_size_field.setPreferredSize(new Dimension(width, height));
		
		tran_prob_field.setPreferredSize(new Dimension(width, height));
		tran_prob_field.setMaximumSize(new Dimension(width, height));
		sym_prob_field.setMaximumSize(new Dimension(width, height));
		sym_prob_field.setPreferredSize(new Dimension(width, height));
		acc_prob_field.setMaximumSize(new Dimension(width, height));
		acc_prob_field.setPreferredSize(new Dimension(width, height));
		
		tran_density_field.setMaximumSize(new Dimension(width, height));
		tran_density_field.setPreferredSize(new Dimension(width, height));
		acc_density_field.setMaximumSize(new Dimension(width, height));
		acc_density_field.setPreferredSize(new Dimension(width, height));
		
		acc_size_field.setMaximumSize(new Dimension(width, height));
		acc_size_field.setPreferredSize(new Dimension(width, height));
		
		player_state_ratio_field.setMaximumSize(new Dimension(width, height));
		player_state_ratio_field.setPreferredSize(new Dimension(width, height));
		
		reduce_box.setMnemonic('U');
		sim_box.setMnemonic('S');
		fair_box.setMnemonic('A');
		count_simplified_box.setMnemonic('M');
		
		Box box = new Box(BoxLayout.X_AXIS);
		// Games show the same combo box under a different label; the listed conditions are
		// identical.
		box.add(new JLabel(struct_type == StructureType.GAME ? "Winning condition" : "Acceptance condition"));
		box.add(Box.createHorizontalGlue());
		box.add(accs);
		this.add(box);
		accs.addItemListener(this);
		
		box = new Box(BoxLayout.X_AXIS);
		box.add(new JLabel("Alphabet type"));
		box.add(Box.createHorizontalGlue());
		box.add(propositional_button);
		box.add(Box.createHorizontalStrut(20));
		box.add(classical_button);
		// The group makes the two alphabet buttons mutually exclusive. They get no listener
		// because no other control depends on the alphabet choice.
		ButtonGroup bg = new ButtonGroup();
		bg.add(propositional_button);
		bg.add(classical_button);
		this.add(box);
		
		box = new Box(BoxLayout.X_AXIS);
		box.add(new JLabel("Generation model"));
		box.add(Box.createHorizontalGlue());
		box.add(probability_button);
		box.add(Box.createHorizontalStrut(20));
		box.add(density_button);
		bg = new ButtonGroup();
		bg.add(probability_button);
		bg.add(density_button);
		// Both buttons share one group, so choosing one fires SELECTED on it and DESELECTED on the
		// other; itemStateChanged acts only on the SELECTED event.
		probability_button.addItemListener(this);
		density_button.addItemListener(this);
		this.add(box);
		
		box = new Box(BoxLayout.X_AXIS);
		box.add(new JLabel("Number of states"));
		box.add(Box.createHorizontalGlue());
		box.add(state_size_field);
		this.add(box);
		
		box = new Box(BoxLayout.X_AXIS);
		box.add(new JLabel("Number of propositions (symbols)"));
		box.add(Box.createHorizontalGlue());
		box.add(prop_size_field);
		this.add(box);
		
		box = new Box(BoxLayout.X_AXIS);
		box.add(new JLabel("Probability of creating transitions from one state to another state"));
		box.add(Box.createHorizontalGlue());
		box.add(tran_prob_field);
		this.add(box);
		
		box = new Box(BoxLayout.X_AXIS);
		box.add(new JLabel("Probability of labeling a symbol on a transition"));
		box.add(Box.createHorizontalGlue());
		box.add(sym_prob_field);
		this.add(box);
		
		box = new Box(BoxLayout.X_AXIS);
		box.add(new JLabel("Probability of adding a state to an acceptance set"));
		box.add(Box.createHorizontalGlue());
		box.add(acc_prob_field);
		this.add(box);
		
		box = new Box(BoxLayout.X_AXIS);
		box.add(new JLabel("Transition density"));
		box.add(Box.createHorizontalGlue());
		box.add(tran_density_field);
		this.add(box);
		
		box = new Box(BoxLayout.X_AXIS);
		box.add(new JLabel("Acceptance density"));
		box.add(Box.createHorizontalGlue());
		box.add(acc_density_field);
		this.add(box);
		
		// Read-only until accChanged runs at the end of the constructor and decides from the
		// selected condition.
		acc_size_field.setEditable(false);
		
		box = new Box(BoxLayout.X_AXIS);
		box.add(new JLabel("Number of acceptance sets"));
		box.add(Box.createHorizontalGlue());
		box.add(acc_size_field);
		this.add(box);
		
		// The ratio row exists only for games, and getOptions reads it under the same test.
		if(struct_type == StructureType.GAME) {
			box = new Box(BoxLayout.X_AXIS);
			box.add(new JLabel("Ratio of (player 0 states / player 1 states)"));
			box.add(Box.createHorizontalGlue());
			box.add(player_state_ratio_field);
			this.add(box);
		}
		
		this.add(deterministic_box);
		deterministic_box.addItemListener(this);
		
		this.add(reduce_box);
		// The two simulation boxes are added only for FSA. For other types they are still built
		// and initialised but never shown.
		if(struct_type == StructureType.FSA) {
			this.add(sim_box);
			this.add(fair_box);
		}
		this.add(count_simplified_box);
		
		// Applied only after every row exists. accChanged sets the acceptance fields first, then
		// the model helper overrides the probability and density fields; for example, Parity with
		// PROBABILITY leaves both acceptance probability and acceptance density read-only.
		accChanged((AcceptanceCondition)accs.getSelectedItem());
		if(model == GenerationModel.PROBABILITY) {
			enableProbability();
		}
		else {
			// Any model other than PROBABILITY falls through to the density layout, even if the
			// density button is not selected.
			enableDensity();
		}
	}

	@Override
	public void reset() {
		
	}

	/**
	 * Validates the fields in display order and stops at the first failure. Text that does not
	 * parse becomes a NumberFormatException naming the field and its text, and an out-of-range
	 * value becomes an IllegalArgumentException. Both probability and density fields are parsed
	 * and stored whatever model is selected, and read-only fields are checked too, so a bad value
	 * in a greyed field still rejects the whole form.
	 */
	@Override
	public Properties getOptions() {
		Properties options = new Properties();
		
		options.setProperty(RandomAutomaton.O_ACCEPTANCE_CONDITION, accs.getSelectedItem().toString());
		
		// Stores CLASSICAL whenever the propositional button is not selected, including when
		// neither button is.
		options.setProperty(RandomAutomaton.O_ALPHABET_TYPE, 
				propositional_button.isSelected() ? AlphabetType.PROPOSITIONAL.toString() : AlphabetType.CLASSICAL.toString());
		
		options.setProperty(RandomAutomaton.O_GENERATION_MODEL, 
				probability_button.isSelected() ? GenerationModel.PROBABILITY.toString() : GenerationModel.DENSITY.toString());
		
		// Integer.valueOf rejects empty text, surrounding spaces and decimals such as 3.5. Zero
		// and negatives parse but are then refused, so 0 fails while 1 passes.
		int state_size = 0;
		try {
			state_size = Integer.valueOf(state_size_field.getText());
		}
		catch(NumberFormatException e) {
			throw new NumberFormatException("The state size " + state_size_field.getText() + " is not a valid integer.");
		}
		if(state_size <= 0) {
			throw new IllegalArgumentException("The number of states must be positive.");
		}
		
		options.setProperty(RandomAutomaton.O_STATE_SIZE, state_size);
		
		int prop_size = 0;
		try {
			prop_size = Integer.valueOf(prop_size_field.getText());
		}
		catch(NumberFormatException e) {
			throw new NumberFormatException("The proposition size " + prop_size_field.getText() + " is not a valid integer.");
		}
		if(prop_size <= 0) {
			throw new IllegalArgumentException("The number of propositions/symbols must be positive.");
		}
		
		options.setProperty(RandomAutomaton.O_PROPOSITION_SIZE, prop_size);
		
		// For probabilities only negative values are refused, so 0 passes.
		double tran_prob = 0;
		try {
			tran_prob = Double.valueOf(tran_prob_field.getText());
		}
		catch(NumberFormatException e) {
			throw new NumberFormatException("The transition probability " + tran_prob_field.getText() + " is not a valid float number.");
		}
		if(tran_prob < 0) {
			throw new IllegalArgumentException("The tranition probability cannot be negative.");
		}
		
		options.setProperty(RandomAutomaton.O_TRANSITION_PROBABILITY, tran_prob);
		
		double sym_prob = 0;
		try {
			sym_prob = Double.valueOf(sym_prob_field.getText());
		}
		catch(NumberFormatException e) {
			throw new NumberFormatException("The symbol probability " + sym_prob_field.getText() + " is not a valid float number.");
		}
		if(sym_prob < 0) {
			throw new IllegalArgumentException("The symbol probability cannot be negative.");
		}
		
		options.setProperty(RandomAutomaton.O_SYMBOL_PROBABILITY, sym_prob);
		
		double acc_prob = 0;
		try {
			acc_prob = Double.valueOf(acc_prob_field.getText());
		}
		catch(NumberFormatException e) {
			throw new NumberFormatException("The aeceptance probability " + acc_prob_field.getText() + " is not a valid float number.");
		}
		if(acc_prob < 0) {
			throw new IllegalArgumentException("The acceptance probability cannot be negative.");
		}
		
		options.setProperty(RandomAutomaton.O_ACCEPTANCE_PROBABILITY, acc_prob);
		
		// Densities follow the same rule as probabilities: a parse check, then a refusal of
		// negatives only.
		double tran_density = 0;
		try {
			tran_density = Double.valueOf(tran_density_field.getText());
		}
		catch(NumberFormatException e) {
			throw new NumberFormatException("The transition density " + tran_density_field.getText() + " is not a valid float number.");
		}
		if(tran_density < 0) {
			throw new IllegalArgumentException("The tranition density cannot be negative.");
		}
		
		options.setProperty(RandomAutomaton.O_TRANSITION_DENSITY, tran_density);
		
		double acc_density = 0;
		try {
			acc_density = Double.valueOf(acc_density_field.getText());
		}
		catch(NumberFormatException e) {
			throw new NumberFormatException("The aeceptance density " + acc_density_field.getText() + " is not a valid float number.");
		}
		if(acc_density < 0) {
			throw new IllegalArgumentException("The acceptance density cannot be negative.");
		}
		
		options.setProperty(RandomAutomaton.O_ACCEPTANCE_DENSITY, acc_density);
		
		// Read even when the field is read-only, so the stored preference value must still parse.
		// Unlike the state and proposition counts, 0 is allowed here.
		int acc_size = 0;
		try {
			acc_size = Integer.valueOf(acc_size_field.getText());
		}
		catch(NumberFormatException e) {
			throw new NumberFormatException("The size of accetpance sets " + acc_size_field.getText() + " is not a valid integer.");
		}
		if(acc_size < 0) {
			throw new IllegalArgumentException("The size of acceptance sets cannot be negative.");
		}
		
		options.setProperty(RandomAutomaton.O_ACCEPTANCE_SET_SIZE, acc_size);
		
		// For the ratio only the parse is checked. Other structure types never read this field.
		if(struct_type == StructureType.GAME) {
			double player_state_ratio = 0;
			try {
				player_state_ratio = Double.valueOf(player_state_ratio_field.getText());
			}
			catch(NumberFormatException e) {
				throw new NumberFormatException("The size of player state ratio " + player_state_ratio_field.getText() + " is not a valid number.");
			}
			
			options.setProperty(RandomGame.O_PLAYER_STATE_RATIO, player_state_ratio);
		}
		
		// Check boxes are stored as booleans with no validation. The simulation options are
		// exported only for FSA, matching the rows shown.
		options.setProperty(RandomAutomaton.O_DETERMINISTIC, deterministic_box.isSelected());
		
		options.setProperty(RandomAutomaton.O_REDUCE, reduce_box.isSelected());
		if(struct_type == StructureType.FSA) {
			options.setProperty(RandomAutomaton.O_SIMULATION, sim_box.isSelected());
			options.setProperty(RandomAutomaton.O_FAIR_SIMULATION, fair_box.isSelected());
		}
		
		options.setProperty(RandomAutomaton.O_COUNT_SIMPLIFIED, count_simplified_box.isSelected());
		
		return options;
	}
	
	/**
	 * Decides editability from the condition. The set-count field is editable for any condition
	 * outside the six listed, and each acceptance field is editable only when the condition is not
	 * Parity and its model button is selected. For example, Buchi with DENSITY leaves the set
	 * count read-only and acceptance density editable.
	 */
	private void accChanged(AcceptanceCondition cond) {
		acc_size_field.setEditable(cond != AcceptanceCondition.Classic 
				&& cond != AcceptanceCondition.Reachability 
				&& cond != AcceptanceCondition.Buchi
				&& cond != AcceptanceCondition.CoBuchi
				&& cond != AcceptanceCondition.TBuchi
				&& cond != AcceptanceCondition.TCoBuchi);
		acc_prob_field.setEditable(cond != AcceptanceCondition.Parity && probability_button.isSelected());
		acc_density_field.setEditable(cond != AcceptanceCondition.Parity && density_button.isSelected());
	}
	
	/**
	 * Makes the probability group editable and the density group read-only. Transition and symbol
	 * probabilities stay read-only while the determinism box is checked, and acceptance
	 * probability follows the Parity rule of accChanged.
	 */
	private void enableProbability() {
		tran_prob_field.setEditable(!deterministic_box.isSelected());
		sym_prob_field.setEditable(!deterministic_box.isSelected());
		acc_prob_field.setEditable(accs.getSelectedItem() != AcceptanceCondition.Parity);
		tran_density_field.setEditable(false);
		acc_density_field.setEditable(false);
	}
	
	/**
	 * Mirror of enableProbability for the density model. Transition density is locked while
	 * determinism is checked, and acceptance density is locked under Parity.
	 */
	private void enableDensity() {
		tran_prob_field.setEditable(false);
		sym_prob_field.setEditable(false);
		acc_prob_field.setEditable(false);
		tran_density_field.setEditable(!deterministic_box.isSelected());
		acc_density_field.setEditable(accs.getSelectedItem() != AcceptanceCondition.Parity);
	}
	
	/**
	 * Locks the transition fields of both models but leaves the acceptance fields and the set
	 * count as they are.
	 */
	private void disableTransitions() {
		tran_prob_field.setEditable(false);
		sym_prob_field.setEditable(false);
		tran_density_field.setEditable(false);
	}
	
	/**
	 * Tells the sources apart by the event item: the combo box reports the AcceptanceCondition
	 * itself, while the other sources report the component. For the combo box both DESELECTED and
	 * SELECTED events call accChanged, and Swing sends the deselection of the old item first, so
	 * the new condition wins. Unchecking the determinism box re-runs the helper for the current
	 * model to restore the fields that disableTransitions locked.
	 */
	@Override
	public void itemStateChanged(ItemEvent e) {
		if(e.getItem() instanceof AcceptanceCondition) {
			AcceptanceCondition cond = (AcceptanceCondition)e.getItem();
			accChanged(cond);
		}
		else if(e.getItem() == probability_button && e.getStateChange() == ItemEvent.SELECTED) {
			enableProbability();
		}
		else if(e.getItem() == density_button && e.getStateChange() == ItemEvent.SELECTED) {
			enableDensity();
		}
		else if(e.getItem() == deterministic_box) {
			if(e.getStateChange() == ItemEvent.SELECTED) {
				disableTransitions();
			}
			else {
				if(probability_button.isSelected()) {
					enableProbability();
				}
				else {
					enableDensity();
				}
			}
		}
	}

}
