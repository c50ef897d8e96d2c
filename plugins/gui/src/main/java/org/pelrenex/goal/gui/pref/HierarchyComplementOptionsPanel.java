/*
 * Builds the options page for the hierarchy complementation construction, grouped by stage. It has
 * a titled box of three simplifications applied before complementing the lower part, a Kurshan
 * check box, a chooser for the construction used on the lower part, and a titled box of the same
 * three simplifications applied afterwards. Each widget starts from its stored preference under a
 * HierarchyConstruction option key. getOptions writes all eight keys from the widget states, and
 * reset restores their defaults. The pre and post boxes use separate keys, so the two stages are
 * set independently.
 */
package org.pelrenex.goal.gui.pref;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;

import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.comp.ComplementRepository;
import org.pelrenex.goal.core.comp.hierarchy.HierarchyConstruction;

public class HierarchyComplementOptionsPanel extends OptionsPanel<Properties>{
	private static final long serialVersionUID=5918602290487251078L;
	
	/**
	 * The pre_ fields feed the pre-complement box and the O_PRE_ keys. Their post_ counterparts
	 * below carry the same labels but use O_POST_ keys, so mixing the two up changes the other
	 * stage.
	 */
	private JCheckBox pre_max_acc=new JCheckBox("Maximize the acceptance set", Preference
			.getPreferenceAsBoolean(HierarchyConstruction.O_PRE_MAX_ACC));

	private JCheckBox pre_simulation=new JCheckBox("Simplify with direct and reverse " +
			"simulation relations", Preference
			.getPreferenceAsBoolean(HierarchyConstruction.O_PRE_SIMULATION_SIMPLIFICATION));

	private JCheckBox pre_fair=new JCheckBox("Simplify with fair simulation relation", Preference
			.getPreferenceAsBoolean(HierarchyConstruction.O_PRE_FAIR_SIMULATION_SIMPLIFICATION));

	private JCheckBox kurshan=new JCheckBox("Apply Kurshan's construction if the lower part " +
			"is deterministic.", Preference.getPreferenceAsBoolean(HierarchyConstruction.O_KURSHAN_FOR_DETERMINISTIC));

	/**
	 * Offers every name from the complement repository; the chosen one is saved under
	 * O_UNDERLYING_CONSTRUCTION.
	 */
	private JComboBox<String> comps=new JComboBox<String>(ComplementRepository.getNames());
	
	private JCheckBox post_max_acc=new JCheckBox("Maximize the acceptance set", Preference
			.getPreferenceAsBoolean(HierarchyConstruction.O_POST_MAX_ACC));

	private JCheckBox post_simulation=new JCheckBox("Simplify with direct and reverse " +
			"simulation relations", Preference
			.getPreferenceAsBoolean(HierarchyConstruction.O_POST_SIMULATION_SIMPLIFICATION));

	private JCheckBox post_fair=new JCheckBox("Simplify with fair simulation relation", Preference
			.getPreferenceAsBoolean(HierarchyConstruction.O_POST_FAIR_SIMULATION_SIMPLIFICATION));

	public HierarchyComplementOptionsPanel(){
		this.setName("Hierarchy Construction");
		this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		
		JPanel pre=new JPanel();
		// Three rows by one column gives each check box in the group an equal-height row of its
		// own.
		pre.setLayout(new GridLayout(3, 1));
		// LEFT_ALIGNMENT lets the group line up with the other children of the vertical box
		// layout.
		pre.setAlignmentX(Component.LEFT_ALIGNMENT);
		pre.setBorder(BorderFactory.createTitledBorder("Pre-complement of the Lower Part"));
		pre.add(this.pre_max_acc);
		pre.add(this.pre_simulation);
		pre.add(this.pre_fair);

		this.add(pre);
		
		this.add(Box.createVerticalStrut(padding));
		
		this.add(this.kurshan);
		
		Box box=Box.createHorizontalBox();
		box.setAlignmentX(Component.LEFT_ALIGNMENT);
		
		JLabel label=new JLabel("Complementation construction for the lower part:");
		label.setAlignmentX(Component.LEFT_ALIGNMENT);
		
		// A stored name missing from the list leaves the first repository name selected.
		this.comps.setSelectedItem(Preference
				.getPreference(HierarchyConstruction.O_UNDERLYING_CONSTRUCTION));
		// Capping the size stops the horizontal box from stretching the chooser across the full
		// row width.
		this.comps.setMaximumSize(new Dimension(width, height));
		this.comps.setAlignmentX(Component.LEFT_ALIGNMENT);
		
		box.add(label);
		box.add(this.comps);
		this.add(box);
		
		this.add(Box.createVerticalStrut(padding));
		
		JPanel post=new JPanel();
		post.setLayout(new GridLayout(3, 1));
		post.setAlignmentX(Component.LEFT_ALIGNMENT);
		post.setBorder(BorderFactory.createTitledBorder("Post-complement of the Lower Part"));
		post.add(this.post_max_acc);
		post.add(this.post_simulation);
		post.add(this.post_fair);
		this.add(post);
		
		// The local's scope begins here, so the earlier struts used the member named padding, not
		// this border. The border gives the page a 10-pixel margin on every side.
		Border padding=BorderFactory.createEmptyBorder(10, 10, 10, 10);
		this.setBorder(padding);
	}
	
	/**
	 * Returns a new Properties on each call with all eight keys taken from the widgets.
	 */
	@Override
	public Properties getOptions() {
		Properties options=new Properties();
		options.setProperty(HierarchyConstruction.O_PRE_MAX_ACC, this.pre_max_acc.isSelected());
		options.setProperty(HierarchyConstruction.O_PRE_SIMULATION_SIMPLIFICATION, 
				this.pre_simulation.isSelected());
		options.setProperty(HierarchyConstruction.O_PRE_FAIR_SIMULATION_SIMPLIFICATION, 
				this.pre_fair.isSelected());
		options.setProperty(HierarchyConstruction.O_KURSHAN_FOR_DETERMINISTIC,
				this.kurshan.isSelected());
		options.setProperty(HierarchyConstruction.O_UNDERLYING_CONSTRUCTION, 
				this.comps.getSelectedItem().toString());
		options.setProperty(HierarchyConstruction.O_POST_MAX_ACC, 
				this.post_max_acc.isSelected());
		options.setProperty(HierarchyConstruction.O_POST_SIMULATION_SIMPLIFICATION, 
				this.post_simulation.isSelected());
		options.setProperty(HierarchyConstruction.O_POST_FAIR_SIMULATION_SIMPLIFICATION, 
				this.post_fair.isSelected());
		return options;
	}

	/**
	 * Sets the widgets to their defaults only; nothing is stored here.
	 */
	@Override
	public void reset() {
		this.pre_max_acc.setSelected(Preference.getDefaultAsBoolean(
				HierarchyConstruction.O_PRE_MAX_ACC));
		this.pre_simulation.setSelected(Preference.getDefaultAsBoolean(
				HierarchyConstruction.O_PRE_SIMULATION_SIMPLIFICATION));
		this.pre_fair.setSelected(Preference.getDefaultAsBoolean(
				HierarchyConstruction.O_PRE_FAIR_SIMULATION_SIMPLIFICATION));
		this.kurshan.setSelected(Preference.getDefaultAsBoolean(
				HierarchyConstruction.O_KURSHAN_FOR_DETERMINISTIC));
		this.comps.setSelectedItem(Preference.getDefault(
				HierarchyConstruction.O_UNDERLYING_CONSTRUCTION));
		this.post_max_acc.setSelected(Preference.getDefaultAsBoolean(
				HierarchyConstruction.O_POST_MAX_ACC));
		this.post_simulation.setSelected(Preference.getDefaultAsBoolean(
				HierarchyConstruction.O_POST_SIMULATION_SIMPLIFICATION));
		this.post_fair.setSelected(Preference.getDefaultAsBoolean(
				HierarchyConstruction.O_POST_FAIR_SIMULATION_SIMPLIFICATION));
	}

}
