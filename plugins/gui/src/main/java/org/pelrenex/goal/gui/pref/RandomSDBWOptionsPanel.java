/*
 * Builds a Swing preference panel for random automaton generation, with general settings, an N
 * part, a connections part and a D part, and turns it into a Properties object. Controls start
 * from stored preferences, and reset() reloads the defaults. getOptions() parses and checks each
 * text field and throws on the first bad one. An item listener on the model radio buttons, the
 * deterministic box and the reduce box keeps the controls in step. The chosen model decides which
 * probability or density fields can be edited, a selected deterministic box locks the N transition
 * fields, and avoid-empty can only be used while reduce is selected.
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
import org.pelrenex.goal.core.aut.sdbw.RandomSDBW;

public class RandomSDBWOptionsPanel extends OptionsPanel<Properties> implements
		ItemListener {

	private static final long serialVersionUID = 3124657310748324347L;

	private JRadioButton propositional_button = new JRadioButton("Propositional");
	private JRadioButton classical_button = new JRadioButton("Classical");
	private JRadioButton probability_button = new JRadioButton("Probability");
	private JRadioButton density_button = new JRadioButton("Density");
	
	/**
	 * Pixel size used as both the preferred and the maximum size of every numeric field. The
	 * maximum size stops the X-axis BoxLayout rows from stretching a field across the glue.
	 */
	private static final int width = 50;
	private static final int height = 25;

	/**
	 * Each control takes its stored preference value at construction; reset() later overwrites
	 * these values with the defaults.
	 */
	private JTextField props = new JTextField(Preference
			.getPreference(RandomSDBW.O_PROPOSITION_SIZE));
	
	private JCheckBox n_deterministic = new JCheckBox(
			"Syntactically deterministic", 
			Preference.getPreferenceAsBoolean(RandomSDBW.O_N_DETERMINISTIC));

	private JTextField n_states = new JTextField(Preference
			.getPreference(RandomSDBW.O_N_SIZE));
	
	private JTextField n_pt = new JTextField(Preference
			.getPreference(RandomSDBW.O_N_TRANSITION_PROBABILITY));
	
	private JTextField n_ps = new JTextField(Preference
			.getPreference(RandomSDBW.O_N_SYMBOL_PROBABILITY));
	
	private JTextField n_dt = new JTextField(Preference
			.getPreference(RandomSDBW.O_N_TRANSITION_DENSITY));
	
	private JTextField c_states = new JTextField(Preference
			.getPreference(RandomSDBW.O_CONNECTOR_SIZE));
	
	private JTextField c_ps = new JTextField(Preference
			.getPreference(RandomSDBW.O_CONNECTING_SYMBOL_PROBABILITY));
	
	private JTextField d_states = new JTextField(Preference
			.getPreference(RandomSDBW.O_D_SIZE));
	
	private JTextField d_pa = new JTextField(Preference
			.getPreference(RandomSDBW.O_D_ACCEPTANCE_PROBABILITY));

	private JTextField d_da = new JTextField(Preference
			.getPreference(RandomSDBW.O_D_ACCEPTANCE_DENSITY));
	
	private JCheckBox reduce_box = new JCheckBox(
			"Remove unreachable and dead states", 
			Preference.getPreferenceAsBoolean(RandomSDBW.O_REDUCE));
	
	private JCheckBox avoid_empty = new JCheckBox(
			"Avoid empty automata", 
			Preference.getPreferenceAsBoolean(RandomSDBW.O_AVOID_EMPTY));

	public RandomSDBWOptionsPanel() {
		createBorder();
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		
		// If the stored alphabet matches neither constant, neither radio button is selected, and
		// getOptions() then writes CLASSICAL because it tests only the propositional button.
		AlphabetType atype = AlphabetType.fromString(Preference
				.getPreference(RandomSDBW.O_ALPHABET_TYPE));
		GenerationModel model = GenerationModel.valueOf(Preference
				.getPreference(RandomSDBW.O_GENERATION_MODEL));

		propositional_button.setSelected(atype == AlphabetType.PROPOSITIONAL);
		classical_button.setSelected(atype == AlphabetType.CLASSICAL);

		probability_button.setSelected(model == GenerationModel.PROBABILITY);
		density_button.setSelected(model == GenerationModel.DENSITY);

		props.setMaximumSize(new Dimension(width, height));
		props.setPreferredSize(new Dimension(width, height));
		
		n_states.setMaximumSize(new Dimension(width, height));
		n_states.setPreferredSize(new Dimension(width, height));
		
		n_pt.setPreferredSize(new Dimension(width, height));
		n_pt.setMaximumSize(new Dimension(width, height));
		
		n_ps.setMaximumSize(new Dimension(width, height));
		n_ps.setPreferredSize(new Dimension(width, height));
		
		n_dt.setMaximumSize(new Dimension(width, height));
		n_dt.setPreferredSize(new Dimension(width, height));
		
		c_states.setMaximumSize(new Dimension(width, height));
		c_states.setPreferredSize(new Dimension(width, height));
		
		c_ps.setMaximumSize(new Dimension(width, height));
		c_ps.setPreferredSize(new Dimension(width, height));
		
		d_states.setMaximumSize(new Dimension(width, height));
		d_states.setPreferredSize(new Dimension(width, height));
		
		d_pa.setMaximumSize(new Dimension(width, height));
		d_pa.setPreferredSize(new Dimension(width, height));
		
		d_da.setMaximumSize(new Dimension(width, height));
		d_da.setPreferredSize(new Dimension(width, height));
		
		// Four sub-panels are stacked by this panel's Y-axis BoxLayout. Each one is a
		// single-column grid with any number of rows, so every row in it gets the same height.
		JPanel general = new JPanel();
		general.setLayout(new GridLayout(0, 1));
		add(general);
		
		JPanel N = new JPanel();
		N.setLayout(new GridLayout(0, 1));
		N.setBorder(BorderFactory.createTitledBorder("N"));
		add(N);
		
		JPanel conn = new JPanel();
		conn.setLayout(new GridLayout(0, 1));
		conn.setBorder(BorderFactory.createTitledBorder("Connections"));
		add(conn);
		
		JPanel D = new JPanel();
		D.setLayout(new GridLayout(0, 1));
		D.setBorder(BorderFactory.createTitledBorder("D"));
		add(D);
		
		// Both variables are reused: each block below creates a fresh row and, where needed, a
		// fresh group before adding it, so no row shares its objects with another.
		Box box;
		ButtonGroup bg;

		{ /* Alphabet */
			box = new Box(BoxLayout.X_AXIS);
			
			box.add(new JLabel("Alphabet type"));
			// The glue pushes the controls to the right edge, so labels stay on the left whatever
			// their length.
			box.add(Box.createHorizontalGlue());
			box.add(propositional_button);
			box.add(Box.createHorizontalStrut(20));
			box.add(classical_button);

			// The group makes the two buttons mutually exclusive.
			bg = new ButtonGroup();
			bg.add(propositional_button);
			bg.add(classical_button);

			general.add(box);
		}
		
		{ /* Model */
			box = new Box(BoxLayout.X_AXIS);

			box.add(new JLabel("Generation model"));
			box.add(Box.createHorizontalGlue());
			box.add(probability_button);
			box.add(Box.createHorizontalStrut(20));
			box.add(density_button);
			
			// Selecting one model button also fires DESELECTED for the other. itemStateChanged
			// ignores that event, because it acts only on SELECTED for these buttons.
			bg = new ButtonGroup();
			bg.add(probability_button);
			bg.add(density_button);
			
			// Only the model buttons get the listener, since the alphabet choice locks no field.
			probability_button.addItemListener(this);
			density_button.addItemListener(this);

			general.add(box);
		}
		{ /* Number of propositions */
			box = new Box(BoxLayout.X_AXIS);
			
			box.add(new JLabel("Number of propositions (symbols)"));
			box.add(Box.createHorizontalGlue());
			box.add(props);
			
			general.add(box);
		}
		

		{ /* Remove unreachable and dead states */
			reduce_box.addItemListener(this);
			general.add(reduce_box);
		}
		
		{ /* Avoid empty automata*/
			// The starting enabled state is set here, because the item listener on reduce_box only
			// reacts to later changes.
			avoid_empty.setEnabled(reduce_box.isSelected());
			general.add(avoid_empty);
		}
		
		
		{ /* N n_states */
			box = new Box(BoxLayout.X_AXIS);
			box.add(new JLabel("Number of states"));
			box.add(Box.createHorizontalGlue());
			box.add(n_states);
			
			N.add(box);
		}
		
		{ /* N n_pt */
			box = new Box(BoxLayout.X_AXIS);
			box.add(new JLabel("Probability of creating transitions from one state to another state"));
			box.add(Box.createHorizontalGlue());
			box.add(n_pt);
			
			N.add(box);
		}
		
		{ /* N n_ps */
			box = new Box(BoxLayout.X_AXIS);
			box.add(new JLabel("Probability of labeling a symbol on a transition"));
			box.add(Box.createHorizontalGlue());
			box.add(n_ps);
			
			N.add(box);
		}
		
		{ /* N n_dt */
			box = new Box(BoxLayout.X_AXIS);
			box.add(new JLabel("Transition density"));
			box.add(Box.createHorizontalGlue());
			box.add(n_dt);
			
			N.add(box);
		}
		
		{ /* N n_deterministic */
			// Toggling this box locks or unlocks the three N transition fields through
			// itemStateChanged.
			n_deterministic.addItemListener(this);
			N.add(n_deterministic);
		}
		
		{ /* conn c_states */
			box = new Box(BoxLayout.X_AXIS);
			box.add(new JLabel("Number of connecting states in N"));
			box.add(Box.createHorizontalGlue());
			box.add(c_states);
			
			conn.add(box);
		}
		
		{ /* conn c_ps */
			box = new Box(BoxLayout.X_AXIS);
			box.add(new JLabel("Probability of labeling a symbol on connecting transitions"));
			box.add(Box.createHorizontalGlue());
			box.add(c_ps);
			
			conn.add(box);
		}
		
		{ /* D d_states */
			box = new Box(BoxLayout.X_AXIS);
			box.add(new JLabel("Number of states"));
			box.add(Box.createHorizontalGlue());
			box.add(d_states);
			
			D.add(box);
		}
		
		{ /* D d_pa */
			box = new Box(BoxLayout.X_AXIS);
			box.add(new JLabel("Acceptance probability"));
			box.add(Box.createHorizontalGlue());
			box.add(d_pa);
			
			D.add(box);
		}
		
		{ /* D d_da */
			box = new Box(BoxLayout.X_AXIS);
			box.add(new JLabel("Acceptance density"));
			box.add(Box.createHorizontalGlue());
			box.add(d_da);
			
			D.add(box);
		}
		
		// A deterministic N overrides the model, so all three N transition fields become
		// read-only. The D fields still follow the chosen model in that case.
		if (n_deterministic.isSelected()) {
			disableNTransitions();
		}
		if (model == GenerationModel.PROBABILITY) {
			enableNProbability();
			enableDProbability();
		} else {
			enableNDensity();
			enableDDensity();
		}
	}

	/**
	 * Restores defaults in every control but never sets editability directly. When setSelected
	 * changes a radio button or check box, it fires an item event, so itemStateChanged updates the
	 * fields. The model is set before n_deterministic. Clearing the deterministic box afterwards
	 * therefore reopens the N fields for the model that is already chosen.
	 */
	@Override
	public void reset() {
		AlphabetType atype = AlphabetType.fromString(Preference
				.getDefault(RandomSDBW.O_ALPHABET_TYPE));
		GenerationModel model = GenerationModel.valueOf(Preference
				.getDefault(RandomSDBW.O_GENERATION_MODEL));

		propositional_button.setSelected(atype == AlphabetType.PROPOSITIONAL);
		classical_button.setSelected(atype == AlphabetType.CLASSICAL);

		probability_button.setSelected(model == GenerationModel.PROBABILITY);
		density_button.setSelected(model == GenerationModel.DENSITY);
		
		// setText changes only the values; the editable states stay as the item events left them.
		props.setText(Preference.getDefault(RandomSDBW.O_PROPOSITION_SIZE));
		
		n_states.setText(Preference.getDefault(RandomSDBW.O_N_SIZE));
		
		n_pt.setText(Preference
				.getDefault(RandomSDBW.O_N_TRANSITION_PROBABILITY));
		
		n_ps.setText(Preference
				.getDefault(RandomSDBW.O_N_SYMBOL_PROBABILITY));

		n_dt.setText(Preference
				.getDefault(RandomSDBW.O_N_TRANSITION_DENSITY));
		
		n_deterministic.setSelected(Preference
				.getDefaultAsBoolean(RandomSDBW.O_N_DETERMINISTIC));
		
		c_states.setText(Preference
				.getDefault(RandomSDBW.O_CONNECTOR_SIZE));

		c_ps.setText(Preference
				.getDefault(RandomSDBW.O_CONNECTING_SYMBOL_PROBABILITY));
		
		d_states.setText(Preference
				.getDefault(RandomSDBW.O_D_SIZE));

		d_pa.setText(Preference
				.getDefault(RandomSDBW.O_D_ACCEPTANCE_PROBABILITY));

		d_da.setText(Preference
				.getDefault(RandomSDBW.O_D_ACCEPTANCE_DENSITY));
		
		reduce_box.setSelected(Preference
				.getDefaultAsBoolean(RandomSDBW.O_REDUCE));
		
		avoid_empty.setSelected(Preference
				.getDefaultAsBoolean(RandomSDBW.O_AVOID_EMPTY));
	}

	
	/**
	 * Reads every field, including those made read-only by the model or the deterministic box, and
	 * checks them in display order. The first failure throws, so no partly filled result is
	 * returned. NumberFormatException is a subclass of IllegalArgumentException, so a caller that
	 * catches the latter sees both kinds.
	 */
	@Override
	public Properties getOptions() {
		Properties options = new Properties();

		// Only one button of each pair is tested, so any other state, including no selection,
		// yields CLASSICAL or DENSITY.
		options.setProperty(RandomSDBW.O_ALPHABET_TYPE, propositional_button
				.isSelected() ? AlphabetType.PROPOSITIONAL.toString()
				: AlphabetType.CLASSICAL.toString());
		options.setProperty(RandomSDBW.O_GENERATION_MODEL,
				probability_button.isSelected() ? GenerationModel.PROBABILITY
						.toString() : GenerationModel.DENSITY.toString());
		int prop_size = 0;
		try{
			// Integer.valueOf does not trim, so "5 " is rejected just like "abc". The rethrow
			// replaces the library message with one that names the field.
			prop_size = Integer.valueOf(props.getText());
		} catch (NumberFormatException e) {
			throw new NumberFormatException("The proposition size " + props.getText() + " is not a valid integer.");
		}
		
		// Text such as "0" parses, but it is rejected here.
		if (prop_size <= 0) {
			throw new IllegalArgumentException("The number of propositions/symbols must be positive.");
		}
		options.setProperty(RandomSDBW.O_PROPOSITION_SIZE, prop_size);
		
		int i = 0;
		try{
			i = Integer.valueOf(n_states.getText());
		} catch (NumberFormatException e) {
			throw new NumberFormatException("The state size " + n_states.getText() + " of N is not a valid integer.");
		}
		
		if (i <= 0) {
			throw new IllegalArgumentException("The number of states in N must be positive.");
		}
		options.setProperty(RandomSDBW.O_N_SIZE, i);
		
		// Keeps N's size, because i is reused for the connector count that is checked against it
		// further down.
		int usize = i;
		
		double d = 0.0;
		try{
			// Double.valueOf trims surrounding whitespace and accepts forms such as "1e-1". Only
			// negative values are rejected here, so 0.0 passes.
			d = Double.valueOf(n_pt.getText());
		} catch (NumberFormatException e) {
			throw new NumberFormatException("The transition probability " + n_pt.getText() + " of N is not a valid float number.");
		}
		
		if (d < 0.0) {
			throw new IllegalArgumentException("The tranition probability of N cannot be negative.");
		}
		options.setProperty(RandomSDBW.O_N_TRANSITION_PROBABILITY, d);
		
		d = 0.0;
		try{
			d = Double.valueOf(n_ps.getText());
		} catch (NumberFormatException e) {
			throw new NumberFormatException("The symbol probability " + n_ps.getText() + " of N is not a valid float number.");
		}
		
		if (d < 0.0) {
			throw new IllegalArgumentException("The symbol probability of N cannot be negative.");
		}
		options.setProperty(RandomSDBW.O_N_SYMBOL_PROBABILITY, d);
		
		d = 0.0;
		try{
			d = Double.valueOf(n_dt.getText());
		} catch (NumberFormatException e) {
			throw new NumberFormatException("The transition density " + n_dt.getText() + " of N is not a valid float number.");
		}
		
		if (d < 0.0) {
			throw new IllegalArgumentException("The tranition density of N cannot be negative.");
		}
		options.setProperty(RandomSDBW.O_N_TRANSITION_DENSITY, d);
		
		options.setProperty(RandomSDBW.O_N_DETERMINISTIC, n_deterministic.isSelected());
		
		i = 0;
		try{
			i = Integer.valueOf(c_states.getText());
		} catch (NumberFormatException e) {
			throw new NumberFormatException("The number of connecting states " + c_states.getText() + " is not a valid integer.");
		}
		
		if (i <= 0) {
			throw new IllegalArgumentException("The number of connecting states must be positive.");
		}
		
		// Example: with N of size 4, a connector count of 5 is rejected and 4 is accepted.
		if (i > usize) {
			throw new IllegalArgumentException("The number of connecting states must not be larger than " +
					"the size of N.");
		}
		options.setProperty(RandomSDBW.O_CONNECTOR_SIZE, i);
		
		d = 0.0;
		try{
			d = Double.valueOf(c_ps.getText());
		} catch (NumberFormatException e) {
			throw new NumberFormatException("The symbol probability " + c_ps.getText() + " of connecting transitions is not a valid float number.");
		}
		
		if (d < 0.0) {
			throw new IllegalArgumentException("The symbol probability " + c_ps.getText() + " of connecting transitions cannot be negative.");
		}
		options.setProperty(RandomSDBW.O_CONNECTING_SYMBOL_PROBABILITY, d);
		
		i = 0;
		try{
			// Same integer rules as N: the text must parse and be at least 1.
			i = Integer.valueOf(d_states.getText());
		} catch (NumberFormatException e) {
			throw new NumberFormatException("The state size " + d_states.getText() + " of D is not a valid integer.");
		}
		
		if (i <= 0) {
			throw new IllegalArgumentException("The number of states in D must be positive.");
		}
		options.setProperty(RandomSDBW.O_D_SIZE, i);

		d = 0.0;
		try{
			d = Double.valueOf(d_pa.getText());
		} catch (NumberFormatException e) {
			throw new NumberFormatException("The acceptance probability " + d_pa.getText() + " of D is not a valid float number.");
		}
		
		if (d < 0.0) {
			throw new IllegalArgumentException("The acceptance probability of D cannot be negative.");
		}
		options.setProperty(RandomSDBW.O_D_ACCEPTANCE_PROBABILITY, d);
		
		d = 0.0;
		try{
			d = Double.valueOf(d_da.getText());
		} catch (NumberFormatException e) {
			throw new NumberFormatException("The acceptance density " + d_da.getText() + " of D is not a valid float number.");
		}
		
		if (d < 0.0) {
			throw new IllegalArgumentException("The acceptance density of D cannot be negative.");
		}
		options.setProperty(RandomSDBW.O_D_ACCEPTANCE_DENSITY, d);
		
		// Check box states are stored even when a box is disabled, so an avoid_empty that is
		// checked but greyed out is still written as true.
		options.setProperty(RandomSDBW.O_REDUCE, reduce_box.isSelected());
		
		options.setProperty(RandomSDBW.O_AVOID_EMPTY, avoid_empty.isSelected());
		
		return options;
	}
	
	/**
	 * Probability model for N: both probability fields stay editable unless N is deterministic,
	 * and the density field is always locked.
	 */
	private void enableNProbability() {
		n_pt.setEditable(!n_deterministic.isSelected());
		n_ps.setEditable(!n_deterministic.isSelected());
		n_dt.setEditable(false);		
	}
	
	/**
	 * D has no deterministic switch, so its two fields follow the model alone.
	 */
	private void enableDProbability() {
		d_pa.setEditable(true);
		d_da.setEditable(false);		
	}
	
	/**
	 * Density model for N: the density field stays editable unless N is deterministic, and both
	 * probability fields are always locked.
	 */
	private void enableNDensity() {
		n_pt.setEditable(false);
		n_ps.setEditable(false);
		n_dt.setEditable(!n_deterministic.isSelected());		
	}
	
	private void enableDDensity() {
		d_pa.setEditable(false);
		d_da.setEditable(true);
	}
	
	/**
	 * Locks all three N transition fields whatever the model is.
	 */
	private void disableNTransitions() {
		n_pt.setEditable(false);
		n_ps.setEditable(false);
		n_dt.setEditable(false);
	}

	/**
	 * Dispatches on the component that changed. Clearing the deterministic box reopens the N
	 * fields for whichever model is currently selected. The D fields are not touched then, because
	 * they never depend on that box.
	 */
	@Override
	public void itemStateChanged(ItemEvent e) {
		if (e.getItem() == probability_button && e.getStateChange() == ItemEvent.SELECTED) {
			enableNProbability();
			enableDProbability();
		} else if (e.getItem() == density_button && e.getStateChange() == ItemEvent.SELECTED) {
			enableNDensity();
			enableDDensity();
		} else if (e.getItem() == n_deterministic) {
			if (e.getStateChange() == ItemEvent.SELECTED) {
				disableNTransitions();
			} else {
				if (probability_button.isSelected()) {
					enableNProbability();
				} else {
					enableNDensity();
				}
			}
		} else if (e.getItem() == reduce_box) {
			// Unchecking reduce disables avoid_empty but keeps its checked state.
			avoid_empty.setEnabled(reduce_box.isSelected());
		}
	}
}
