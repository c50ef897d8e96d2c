/*
 * Shows five check boxes for the SDBW construction options and keeps two pairs of them from being
 * combined. A checked staged box disables the local-view and dead-early boxes, and a checked
 * local-view box disables the staged and maximal-D boxes. The rule is applied by update, which
 * runs after construction, after reset and on every click of the staged or local-view box.
 * getOptions writes all five states into a Properties object, including boxes that are currently
 * disabled.
 */
package org.pelrenex.goal.gui.pref;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.border.Border;

import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.aut.sdbw.SDBWConstruction;

public class SDBWConstructionOptionsPanel extends OptionsPanel<Properties> 
	implements ActionListener{
	
	private static final long serialVersionUID = 3631000193891131927L;
	
	private JCheckBox staged_box = new JCheckBox("Apply a staged construction", 
			Preference.getPreferenceAsBoolean(SDBWConstruction.O_STAGED));
	private JCheckBox maximal_box = new JCheckBox("Use maximal D", 
			Preference.getPreferenceAsBoolean(SDBWConstruction.O_MAXMIAL_D));
	private JCheckBox local_box = new JCheckBox("Complement with a local view", 
			Preference.getPreferenceAsBoolean(SDBWConstruction.O_LOCAL_VIEW));
	private JCheckBox dead_early_box = new JCheckBox("Make dead states accepting in the complement earlier", 
			Preference.getPreferenceAsBoolean(SDBWConstruction.O_DEAD_EARLY));
	private JCheckBox reduce_box = new JCheckBox("Reduce unreachable and dead states", 
			Preference.getPreferenceAsBoolean(SDBWConstruction.O_REDUCE_STATES));

	public SDBWConstructionOptionsPanel() {
		setName("SDBW Construction");
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		
		add(staged_box);
		// Only the staged and local-view boxes drive the enabling rules, so only they register
		// this panel as a listener.
		staged_box.addActionListener(this);
		add(maximal_box);
		add(local_box);
		local_box.addActionListener(this);
		add(dead_early_box);
		add(reduce_box);
		
		// Needed once the stored preferences have set the boxes, so the enabled states match them
		// before the user clicks anything.
		update();
		
		Border padding = BorderFactory.createEmptyBorder(10, 10, 10, 10);
		setBorder(padding);
	}

	@Override
	public Properties getOptions() {
		Properties options = new Properties();
		options.setProperty(SDBWConstruction.O_STAGED, staged_box.isSelected());
		options.setProperty(SDBWConstruction.O_MAXMIAL_D, maximal_box.isSelected());
		options.setProperty(SDBWConstruction.O_LOCAL_VIEW, local_box.isSelected());
		options.setProperty(SDBWConstruction.O_DEAD_EARLY, dead_early_box.isSelected());
		// setEnabled does not change isSelected, so a box that was checked and later disabled is
		// still reported as true here.
		options.setProperty(SDBWConstruction.O_REDUCE_STATES, reduce_box.isSelected());
		return options;
	}

	@Override
	public void reset() {
		staged_box.setSelected(Preference.getDefaultAsBoolean(SDBWConstruction.O_STAGED));
		maximal_box.setSelected(Preference.getDefaultAsBoolean(SDBWConstruction.O_MAXMIAL_D));
		local_box.setSelected(Preference.getDefaultAsBoolean(SDBWConstruction.O_LOCAL_VIEW));
		dead_early_box.setSelected(Preference.getDefaultAsBoolean(SDBWConstruction.O_DEAD_EARLY));
		reduce_box.setSelected(Preference.getDefaultAsBoolean(SDBWConstruction.O_REDUCE_STATES));
		// setSelected does not fire an ActionEvent, so actionPerformed is not triggered by these
		// calls and update must be run by hand to refresh the enabled states.
		update();
	}
	
	/**
	 * Example: checking the staged box greys out local view and dead early, and unchecking it
	 * enables them again; checking local view greys out staged and maximal D the same way.
	 */
	private void update(){
		local_box.setEnabled(!staged_box.isSelected());
		dead_early_box.setEnabled(!staged_box.isSelected());
		staged_box.setEnabled(!local_box.isSelected());
		maximal_box.setEnabled(!local_box.isSelected());
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		update();
	}

}
