/*
 * Builds an options panel with one check box that selects cycles instead of a power set for the
 * game-to-NMG conversion. The box starts from the stored preference. getOptions reports it under
 * Game2NMG.BY_CYCLES, and reset sets it to the default.
 */
package org.pelrenex.goal.gui.pref;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.border.Border;

import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.aut.game.Game2NMG;

public class Game2NMGOptionsPanel extends OptionsPanel<Properties>{
	
	private static final long serialVersionUID = 3746366659106500401L;
	
	private JCheckBox game2nmg_cycle = new JCheckBox(
			"Use cycles instead of power set", 
			Preference.getPreferenceAsBoolean(Game2NMG.BY_CYCLES)
	);

	public Game2NMGOptionsPanel() {
		setName("Game to NMG");
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		
		Box box;
		
		box = createXBox();
		box.add(game2nmg_cycle);
		// The glue keeps the check box at the left edge when the panel is wider.
		box.add(Box.createHorizontalGlue());
		
		add(box);
		
		Border padding = BorderFactory.createEmptyBorder(10, 10, 10 ,10);
		setBorder(padding);
	}

	@Override
	public Properties getOptions() {
		Properties options = new Properties();
		
		// The flag is always written, checked or not.
		options.setProperty(Game2NMG.BY_CYCLES, game2nmg_cycle.isSelected());
		
		return options;
	}

	@Override
	public void reset() {
		game2nmg_cycle.setSelected(Preference.getDefaultAsBoolean(
				Game2NMG.BY_CYCLES));
	}
}
