/*
 * Builds a form for the simulated-annealing layout settings: a cost function chooser, then fifteen
 * rows of numeric text fields, the last six grouped under a titled border. Every control starts
 * from the value Preference holds for its key. getOptions parses the text into a Properties
 * object, and reset rewrites every control from Preference's defaults. Text is checked only in
 * getOptions, so a field can hold any text until then. The sizing values width, height and padding
 * are inherited members shared by every row.
 */
package org.pelrenex.goal.gui.pref;

import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.layout.CostFunction;
import org.pelrenex.goal.core.layout.CostFunctionRenderer;
import org.pelrenex.goal.core.layout.LayoutRepository;
import org.pelrenex.goal.core.layout.SALayout;

public class SALayoutOptionsPanel extends OptionsPanel<Properties>{

	private static final long serialVersionUID = -4468043546281144771L;
	
	/**
	 * Items come from LayoutRepository.getCostFunctions; the renderer set in the constructor
	 * decides how each one is drawn in the list.
	 */
	private final JComboBox<CostFunction> costs = 
			new JComboBox<CostFunction>(LayoutRepository.getCostFunctions());
	/**
	 * Each field starts with the stored preference string and is 10 columns wide; nothing is
	 * parsed on entry, so bad input only shows up as a skipped key when getOptions runs.
	 */
	private final JTextField max_iter = new JTextField(
			Preference.getPreference(SALayout.SALayoutMaxIterationKey), 10);
	private final JTextField init_temp = new JTextField(
			Preference.getPreference(SALayout.SALayoutInitialTemperatureKey), 10);
	private final JTextField cool_factor = new JTextField(
			Preference.getPreference(SALayout.SALayoutCoolingFactorKey), 10);
	private final JTextField cool_rate = new JTextField(
			Preference.getPreference(SALayout.SALayoutCoolingRateKey), 10);
	private final JTextField max_radius = new JTextField(
			Preference.getPreference(SALayout.SALayoutMaxRadiusKey), 10);
	private final JTextField min_radius = new JTextField(
			Preference.getPreference(SALayout.SALayoutMinRadiusKey), 10);
	private final JTextField radius_dec = new JTextField(
			Preference.getPreference(SALayout.SALayoutRadiusDecrementKey), 10);
	private final JTextField radius_interval = new JTextField(
			Preference.getPreference(SALayout.SALayoutRadiusNarrowingIntervalKey), 10);
	private final JTextField fine_tune = new JTextField(
			Preference.getPreference(SALayout.SALayoutFineTuneIterationKey), 10);
	

	/**
	 * These six fields feed the cost function's weights and are placed inside the titled box
	 * rather than directly on the panel, but getOptions parses them the same way as the fields
	 * above.
	 */
	private final JTextField node_dist_factor = new JTextField(
			Preference.getPreference(SALayout.SALayoutNodeDistributionFactorKey), 10);
	private final JTextField borderlines_factor = new JTextField(
			Preference.getPreference(SALayout.SALayoutBorderlinesFactorKey), 10);
	private final JTextField edge_len_factor = new JTextField(
			Preference.getPreference(SALayout.SALayoutEdgeLengthsFactorKey), 10);
	private final JTextField edge_cross_factor = new JTextField(
			Preference.getPreference(SALayout.SALayoutEdgeCrossingsFactorKey), 10);
	private final JTextField node_edge_dist_factor = new JTextField(
			Preference.getPreference(SALayout.SALayoutNodeEdgeDistancesFactorKey), 10);
	private final JTextField min_node_edge_dist = new JTextField(
			Preference.getPreference(SALayout.SALayoutMinNodeEdgeDistanceFactorKey), 10);

	public SALayoutOptionsPanel() {
		setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		// A page-axis BoxLayout stacks children top to bottom and places them by their alignmentX,
		// which is why every child added here is set to LEFT_ALIGNMENT; mixed alignments would
		// shift rows sideways against each other.
		setLayout(new BoxLayout(this, BoxLayout.PAGE_AXIS));
		
		add(new JLabel("Cost function:"));
		costs.setRenderer(new CostFunctionRenderer());
		// BoxLayout grows a child up to its maximum size, so capping it at the shared width and
		// height keeps the combo box from stretching across the whole panel.
		costs.setMaximumSize(new Dimension(width, height));
		costs.setAlignmentX(LEFT_ALIGNMENT);
		// The stored string is turned back into a CostFunction by LayoutRepository;
		// setSelectedItem on a non-editable combo box leaves the selection as it was if the result
		// does not equal one of the items.
		costs.setSelectedItem(LayoutRepository.getCostFunction(
				Preference.getPreference(SALayout.SALayoutCostFunctionKey)));
		add(costs);
		// Fixed gap of padding pixels between rows; the same strut follows every row so the
		// spacing stays even.
		add(Box.createVerticalStrut(padding));
		
		// Each row is a horizontal Box of label, glue and field: the glue takes the spare width
		// and pushes the field to the right edge, so all fields line up in one column whatever the
		// label length.
		Box box = new Box(BoxLayout.X_AXIS);
		box.setAlignmentX(LEFT_ALIGNMENT);
		box.add(new JLabel("Number of iterations (integer):"));
		box.add(Box.createHorizontalGlue());
		// Without this cap a JTextField in a BoxLayout stretches vertically to fill spare height;
		// the cap keeps every field at the same fixed size.
		max_iter.setMaximumSize(new Dimension(width, height));
		max_iter.setToolTipText("The maximal number of iterations performed.");
		box.add(max_iter);
		add(box);
		add(Box.createVerticalStrut(padding));
		
		box = new Box(BoxLayout.X_AXIS);
		box.setAlignmentX(LEFT_ALIGNMENT);
		box.add(new JLabel("Initial temperature:"));
		box.add(Box.createHorizontalGlue());
		init_temp.setMaximumSize(new Dimension(width, height));
		init_temp.setToolTipText("The initial temperature.");
		box.add(init_temp);
		add(box);
		add(Box.createVerticalStrut(padding));

		box = new Box(BoxLayout.X_AXIS);
		box.setAlignmentX(LEFT_ALIGNMENT);
		// The label gives a range, but getOptions only requires a value above zero, so for example
		// 1.2 is passed on unchanged.
		box.add(new JLabel("Cooling factor (between 0.6 and 0.95):"));
		box.add(Box.createHorizontalGlue());
		cool_factor.setMaximumSize(new Dimension(width, height));
		cool_factor.setToolTipText("The multiplication factor of cooling the temperature.");
		box.add(cool_factor);
		add(box);
		add(Box.createVerticalStrut(padding));
		
		box = new Box(BoxLayout.X_AXIS);
		box.setAlignmentX(LEFT_ALIGNMENT);
		box.add(new JLabel("Cooling rate:"));
		box.add(Box.createHorizontalGlue());
		cool_rate.setMaximumSize(new Dimension(width, height));
		cool_rate.setToolTipText("Cool when the success rate in the attempts to change configurations is below this number.");
		box.add(cool_rate);
		add(box);
		add(Box.createVerticalStrut(padding));

		box = new Box(BoxLayout.X_AXIS);
		box.setAlignmentX(LEFT_ALIGNMENT);
		box.add(new JLabel("Maximal radius:"));
		box.add(Box.createHorizontalGlue());
		max_radius.setMaximumSize(new Dimension(width, height));
		max_radius.setToolTipText("The maximal radius of moving a state in each iteration.");
		box.add(max_radius);
		add(box);
		add(Box.createVerticalStrut(padding));

		box = new Box(BoxLayout.X_AXIS);
		box.setAlignmentX(LEFT_ALIGNMENT);
		box.add(new JLabel("Minimal radius:"));
		box.add(Box.createHorizontalGlue());
		min_radius.setMaximumSize(new Dimension(width, height));
		min_radius.setToolTipText("The minimal radius of moving a state in each iteration.");
		box.add(min_radius);
		add(box);
		add(Box.createVerticalStrut(padding));

		box = new Box(BoxLayout.X_AXIS);
		box.setAlignmentX(LEFT_ALIGNMENT);
		box.add(new JLabel("Radius decrement:"));
		box.add(Box.createHorizontalGlue());
		radius_dec.setMaximumSize(new Dimension(width, height));
		radius_dec.setToolTipText("Decrease the radius by this amount after each interval.");
		box.add(radius_dec);
		add(box);
		add(Box.createVerticalStrut(padding));

		box = new Box(BoxLayout.X_AXIS);
		box.setAlignmentX(LEFT_ALIGNMENT);
		// Marked as an integer because getOptions reads it with Integer.parseInt; text such as
		// 10.0 fails that parse and the key is left out.
		box.add(new JLabel("Radius narrowing interval (integer):"));
		box.add(Box.createHorizontalGlue());
		radius_interval.setMaximumSize(new Dimension(width, height));
		radius_interval.setToolTipText("Decrease the radius when the interval of iterations reaches this amount.");
		box.add(radius_interval);
		add(box);
		add(Box.createVerticalStrut(padding));

		box = new Box(BoxLayout.X_AXIS);
		box.setAlignmentX(LEFT_ALIGNMENT);
		box.add(new JLabel("Number of iterations before entering the fine tune stage:"));
		box.add(Box.createHorizontalGlue());
		fine_tune.setMaximumSize(new Dimension(width, height));
		fine_tune.setToolTipText("Entering the fine tune stage when the number of iterations reaches this amount.");
		box.add(fine_tune);
		add(box);
		add(Box.createVerticalStrut(padding));
		
		// A vertical Box with a titled border groups the cost function weights; the rows below are
		// added to it, not to the panel, and it is itself one child of the page-axis layout.
		Box cost_param_box = new Box(BoxLayout.Y_AXIS);
		cost_param_box.setBorder(BorderFactory.createTitledBorder("Parameters for SA Cost Function"));
		add(cost_param_box);
		
		box = new Box(BoxLayout.X_AXIS);
		box.setAlignmentX(LEFT_ALIGNMENT);
		box.add(new JLabel("Node distribution factor:"));
		box.add(Box.createHorizontalGlue());
		node_dist_factor.setMaximumSize(new Dimension(width, height));
		node_dist_factor.setToolTipText("The multiplication factor of the node distribution.");
		box.add(node_dist_factor);
		cost_param_box.add(box);

		cost_param_box.add(Box.createVerticalStrut(padding));

		box = new Box(BoxLayout.X_AXIS);
		box.setAlignmentX(LEFT_ALIGNMENT);
		box.add(new JLabel("Borderlines factor:"));
		box.add(Box.createHorizontalGlue());
		borderlines_factor.setMaximumSize(new Dimension(width, height));
		borderlines_factor.setToolTipText("The multiplication factor of distances to borderlines.");
		box.add(borderlines_factor);
		cost_param_box.add(box);

		cost_param_box.add(Box.createVerticalStrut(padding));

		box = new Box(BoxLayout.X_AXIS);
		box.setAlignmentX(LEFT_ALIGNMENT);
		box.add(new JLabel("Edge lengths factor:"));
		box.add(Box.createHorizontalGlue());
		edge_len_factor.setMaximumSize(new Dimension(width, height));
		edge_len_factor.setToolTipText("The multiplication factor of edge lengths.");
		box.add(edge_len_factor);
		cost_param_box.add(box);

		cost_param_box.add(Box.createVerticalStrut(padding));

		box = new Box(BoxLayout.X_AXIS);
		box.setAlignmentX(LEFT_ALIGNMENT);
		box.add(new JLabel("Edge crossing factor:"));
		box.add(Box.createHorizontalGlue());
		edge_cross_factor.setMaximumSize(new Dimension(width, height));
		edge_cross_factor.setToolTipText("The multiplication factor of edge crossings.");
		box.add(edge_cross_factor);
		cost_param_box.add(box);

		cost_param_box.add(Box.createVerticalStrut(padding));

		box = new Box(BoxLayout.X_AXIS);
		box.setAlignmentX(LEFT_ALIGNMENT);
		box.add(new JLabel("Node-edge distances:"));
		box.add(Box.createHorizontalGlue());
		node_edge_dist_factor.setMaximumSize(new Dimension(width, height));
		node_edge_dist_factor.setToolTipText("The multiplication factor of node-edge distances.");
		box.add(node_edge_dist_factor);
		cost_param_box.add(box);

		cost_param_box.add(Box.createVerticalStrut(padding));

		box = new Box(BoxLayout.X_AXIS);
		box.setAlignmentX(LEFT_ALIGNMENT);
		box.add(new JLabel("Minimal node-edge distance:"));
		box.add(Box.createHorizontalGlue());
		min_node_edge_dist.setMaximumSize(new Dimension(width, height));
		min_node_edge_dist.setToolTipText("The minimal distance between a node and an edge.");
		box.add(min_node_edge_dist);
		cost_param_box.add(box);
		
		cost_param_box.add(Box.createVerticalStrut(padding));
		
		// Vertical glue at the bottom absorbs any extra panel height, so the rows stay packed at
		// the top instead of spreading apart.
		add(Box.createVerticalGlue());
	}

	@Override
	public Properties getOptions() {
		Properties options = new Properties();
		
		CostFunction cost = (CostFunction)costs.getSelectedItem();
		// The key receives the canonical class name of the selected item, the same kind of string
		// the constructor and reset hand to LayoutRepository.getCostFunction; an item must be
		// selected, since getClass is called on it.
		options.setProperty(SALayout.SALayoutCostFunctionKey, 
				cost.getClass().getCanonicalName());
		
		try{
			// Integer.parseInt accepts no spaces or decimal point: 500 is stored, 0 or -3 fail the
			// positive check, and 500.0 or " 500" throw NumberFormatException, which is caught so
			// the key is just omitted.
			Integer i = Integer.parseInt(max_iter.getText());
			if (i > 0){
				options.setProperty(SALayout.SALayoutMaxIterationKey, i.intValue());
			}
		}catch(NumberFormatException e){
			// ignore the case of a non-integer.
		}
		
		try{
			// Double.parseDouble trims surrounding spaces and accepts forms like 1e3, so " 1e3"
			// stores 1000.0; NaN fails the d > 0 test and is skipped, while Infinity passes it and
			// is stored.
			Double d = Double.parseDouble(init_temp.getText());
			if (d > 0){
				options.setProperty(SALayout.SALayoutInitialTemperatureKey, d.doubleValue());
			}
		}catch(NumberFormatException e){
			// ignore the case of a non-number.
		}
		
		try{
			Double d = Double.parseDouble(cool_factor.getText());
			if (d > 0){
				options.setProperty(SALayout.SALayoutCoolingFactorKey, d.doubleValue());
			}
		}catch(NumberFormatException e){
			// ignore the case of a non-number.
		}
		
		try{
			Double d = Double.parseDouble(cool_rate.getText());
			if (d > 0){
				options.setProperty(SALayout.SALayoutCoolingRateKey, d.doubleValue());
			}
		}catch(NumberFormatException e){
			// ignore the case of a non-number.
		}
		
		try{
			Double d = Double.parseDouble(max_radius.getText());
			if (d > 0){
				options.setProperty(SALayout.SALayoutMaxRadiusKey, d.doubleValue());
			}
		}catch(NumberFormatException e){
			// ignore the case of a non-number.
		}
		
		try{
			Double d = Double.parseDouble(min_radius.getText());
			if (d > 0){
				options.setProperty(SALayout.SALayoutMinRadiusKey, d.doubleValue());
			}
		}catch(NumberFormatException e){
			// ignore the case of a non-number.
		}
		
		try{
			Double d = Double.parseDouble(radius_dec.getText());
			if (d > 0){
				options.setProperty(SALayout.SALayoutRadiusDecrementKey, d.doubleValue());
			}
		}catch(NumberFormatException e){
			// ignore the case of a non-number.
		}
		
		try{
			// Integer field: for example 25 is stored, while 25.5 throws in parseInt and is
			// ignored; the same rule holds for the fine tune count below.
			Integer i = Integer.parseInt(radius_interval.getText());
			if (i > 0){
				options.setProperty(SALayout.SALayoutRadiusNarrowingIntervalKey, i.intValue());
			}
		}catch(NumberFormatException e){
			// ignore the case of a non-integer.
		}
		
		try{
			Integer i = Integer.parseInt(fine_tune.getText());
			if (i > 0){
				options.setProperty(SALayout.SALayoutFineTuneIterationKey, i.intValue());
			}
		}catch(NumberFormatException e){
			// ignore the case of a non-integer.
		}
		

		try{
			// The cost function weights follow the same rule as the layout values: they must parse
			// as a double and be strictly positive, so a weight of 0 cannot be set here and its
			// key is simply left out.
			Double d = Double.parseDouble(node_dist_factor.getText());
			if (d > 0){
				options.setProperty(SALayout.SALayoutNodeDistributionFactorKey, d.doubleValue());
			}
		}catch(NumberFormatException e){
			// ignore the case of a non-number.
		}
		
		try{
			Double d = Double.parseDouble(borderlines_factor.getText());
			if (d > 0){
				options.setProperty(SALayout.SALayoutBorderlinesFactorKey, d.doubleValue());
			}
		}catch(NumberFormatException e){
			// ignore the case of a non-number.
		}
		
		try{
			Double d = Double.parseDouble(edge_len_factor.getText());
			if (d > 0){
				options.setProperty(SALayout.SALayoutEdgeLengthsFactorKey, d.doubleValue());
			}
		}catch(NumberFormatException e){
			// ignore the case of a non-number.
		}
		
		try{
			Double d = Double.parseDouble(edge_cross_factor.getText());
			if (d > 0){
				options.setProperty(SALayout.SALayoutEdgeCrossingsFactorKey, d.doubleValue());
			}
		}catch(NumberFormatException e){
			// ignore the case of a non-number.
		}

		try{
			Double d = Double.parseDouble(node_edge_dist_factor.getText());
			if (d > 0){
				options.setProperty(SALayout.SALayoutNodeEdgeDistancesFactorKey, d.doubleValue());
			}
		}catch(NumberFormatException e){
			// ignore the case of a non-number.
		}

		try{
			Double d = Double.parseDouble(min_node_edge_dist.getText());
			if (d > 0){
				options.setProperty(SALayout.SALayoutMinNodeEdgeDistanceFactorKey, d.doubleValue());
			}
		}catch(NumberFormatException e){
			// ignore the case of a non-number.
		}

		// Only keys that passed their checks are present, so a caller reading this object has to
		// handle absent keys for every numeric option.
		return options;
	}

	@Override
	public void reset() {
		costs.setSelectedItem(LayoutRepository.getCostFunction(
				Preference.getDefault(SALayout.SALayoutCostFunctionKey)));

		max_iter.setText(Preference.getDefault(SALayout.SALayoutMaxIterationKey));
		init_temp.setText(Preference.getDefault(SALayout.SALayoutInitialTemperatureKey));
		cool_factor.setText(Preference.getDefault(SALayout.SALayoutCoolingFactorKey));
		cool_rate.setText(Preference.getDefault(SALayout.SALayoutCoolingRateKey));
		max_radius.setText(Preference.getDefault(SALayout.SALayoutMaxRadiusKey));
		min_radius.setText(Preference.getDefault(SALayout.SALayoutMinRadiusKey));
		radius_dec.setText(Preference.getDefault(SALayout.SALayoutRadiusDecrementKey));
		radius_interval.setText(Preference.getDefault(SALayout.SALayoutRadiusNarrowingIntervalKey));
		fine_tune.setText(Preference.getDefault(SALayout.SALayoutFineTuneIterationKey));
		
		node_dist_factor.setText(Preference.getDefault(SALayout.SALayoutNodeDistributionFactorKey));
		borderlines_factor.setText(Preference.getDefault(SALayout.SALayoutBorderlinesFactorKey));
		edge_len_factor.setText(Preference.getDefault(SALayout.SALayoutEdgeLengthsFactorKey));
		edge_cross_factor.setText(Preference.getDefault(SALayout.SALayoutEdgeCrossingsFactorKey));
		node_edge_dist_factor.setText(Preference.getDefault(SALayout.SALayoutNodeEdgeDistancesFactorKey));
		min_node_edge_dist.setText(Preference.getDefault(SALayout.SALayoutMinNodeEdgeDistanceFactorKey));

	}

}
