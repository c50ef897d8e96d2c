/*
 * Builds one check box for each formula rewriter that the repository offers for the given logic.
 * Each box has the rewriter's name as its label and its description as a tooltip, and its initial
 * state comes from the preference stored under the rewriter's ID. The map ties each box to that
 * ID. getOptions writes one boolean per box under its ID, and reset sets each box to that ID's
 * default.
 */
package org.pelrenex.goal.gui.pref;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;

import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.logic.FormulaRewriter;
import org.pelrenex.goal.core.logic.FormulaRewriterRepository;
import org.pelrenex.goal.core.logic.Logic;

public class FormulaSimplificationOptionsPanel extends OptionsPanel<Properties>{
	
	private static final long serialVersionUID = 2192480782113670532L;
	
	/**
	 * Links each check box to the rewriter ID used as its preference key. Its iteration order is
	 * not the on-screen order, but each key is written independently.
	 */
	private Map<JCheckBox, String> map = new HashMap<JCheckBox, String>();
	
	public FormulaSimplificationOptionsPanel(Logic formula){
		setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		setLayout(new BoxLayout(this, BoxLayout.PAGE_AXIS));
		
		Box box;
		
		List<FormulaRewriter> rewriters = FormulaRewriterRepository.
				getFormulaRewriters(formula);
		
		for(FormulaRewriter rewriter : rewriters){
			String id = FormulaRewriterRepository.getID(rewriter);
			String name = FormulaRewriterRepository.getName(rewriter);
			String desc = FormulaRewriterRepository.getDescription(rewriter);
			// The rewriter ID doubles as the preference key for its enabled state.
			boolean enabled = Preference.getPreferenceAsBoolean(id);
			JCheckBox check = new JCheckBox(name, enabled);
			check.setToolTipText(desc);
			
			box = Box.createHorizontalBox();
			box.setAlignmentX(0.0f);
			box.add(check);
			
			add(box);
			add(Box.createVerticalStrut(padding));
			
			map.put(check, FormulaRewriterRepository.getID(rewriter));
		}
		
		add(Box.createVerticalGlue());
	}
	
	
	@Override
	public Properties getOptions(){
		Properties options = new Properties();
		// Produces one entry per rewriter, checked or not.
		for(JCheckBox box : map.keySet()){
			options.setProperty(map.get(box), box.isSelected());
		}
		
		return options;
	}

	
	@Override
	public void reset(){
		for(JCheckBox box : map.keySet()){
			box.setSelected(Preference.getDefaultAsBoolean(map.get(box)));
		}
	}
	
}
