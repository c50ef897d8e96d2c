/*
 * Builds a preferences panel for tree layout settings. The constructor fills a traversal choice,
 * two node-distance fields and an orientation checkbox from the saved preferences and stacks them
 * vertically. getOptions reads the widgets back into a fresh Properties keyed by TreeLayout's
 * option names. reset puts the widgets back to the default values and produces no options itself.
 */
package org.pelrenex.goal.gui.pref;

import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.aut.TraverseStrategy;
import org.pelrenex.goal.core.layout.TreeLayout;

public class TreeLayoutOptionsPanel extends OptionsPanel<Properties> {
	private static final long serialVersionUID = -7611521563206321589L;
	/**
	 * The two traversal buttons are labelled with the enum constant names, and the constructor
	 * puts them in one ButtonGroup so that selecting one clears the other.
	 */
	private final JRadioButton bfs = new JRadioButton(TraverseStrategy.BFS.toString());
	private final JRadioButton dfs = new JRadioButton(TraverseStrategy.DFS.toString());
	private final JTextField hdistance = new JTextField(Preference.getPreference(TreeLayout.O_HORIZONTAL_DISTANCE), 10);
	private final JTextField vdistance = new JTextField(Preference.getPreference(TreeLayout.O_VERTICAL_DISTANCE), 10);
	private final JCheckBox horizontal = new JCheckBox("Place the tree horizontally", Preference.getPreferenceAsBoolean(TreeLayout.O_HORIZONTAL));
	
	public TreeLayoutOptionsPanel(){
		this.setBorder(BorderFactory.createEmptyBorder(10,10,10, 10));
		setLayout(new BoxLayout(this, BoxLayout.PAGE_AXIS));

		// The stored value is upper-cased before Enum.valueOf, so "bfs" maps to BFS. A value that
		// names no constant makes valueOf throw IllegalArgumentException, and any valid value
		// other than BFS selects the DFS button.
		TraverseStrategy method = TraverseStrategy.valueOf(
				Preference.getPreference(TreeLayout.O_TRAVERSE_STRATEGY).toUpperCase());
		if(method == TraverseStrategy.BFS){
			bfs.setSelected(true);
		}else{
			dfs.setSelected(true);
		}
		ButtonGroup bg = new ButtonGroup();
		bg.add(bfs);
		bg.add(dfs);
		
		// Each row is a horizontal box with left alignment (0.0) so that the rows line up inside
		// the vertical BoxLayout. The glue pushes the controls to the right edge.
		Box box = Box.createHorizontalBox();
		box.setAlignmentX(0.0f);
		box.add(new JLabel("Tree traversal:"));
		box.add(Box.createHorizontalGlue());
		box.add(bfs);
		box.add(dfs);
		add(box);
		add(Box.createVerticalStrut(padding));
		
		box = Box.createHorizontalBox();
		box.setAlignmentX(0.0f);
		box.add(new JLabel("The horizontal distance between nodes:"));
		// Capping the maximum size stops BoxLayout from stretching the field across the whole row.
		hdistance.setMaximumSize(new Dimension(width, height));
		box.add(Box.createHorizontalGlue());
		box.add(hdistance);
		add(box);
		add(Box.createVerticalStrut(padding));
		
		box = Box.createHorizontalBox();
		box.setAlignmentX(0.0f);
		box.add(new JLabel("The vertical distance between nodes:"));
		vdistance.setMaximumSize(new Dimension(width, height));
		box.add(Box.createHorizontalGlue());
		box.add(vdistance);
		add(box);
		
		box = Box.createHorizontalBox();
		box.setAlignmentX(0.0f);
		box.add(horizontal);
		add(box);
		
		add(Box.createVerticalGlue());
	}
	
	@Override
	public Properties getOptions() {
		Properties options = new Properties();
		TraverseStrategy method = null;
		if(bfs.isSelected()){
			method = TraverseStrategy.BFS;
		}else{
			method = TraverseStrategy.DFS;
		}
		options.setProperty(TreeLayout.O_TRAVERSE_STRATEGY, method.toString());
		// Unparsable distance text is skipped silently, which leaves that key out of the result.
		// For example, "12.5" stores 12.5, while "" or "abc" throws NumberFormatException and adds
		// nothing.
		try{
			double d = Double.valueOf(hdistance.getText());
			options.setProperty(TreeLayout.O_HORIZONTAL_DISTANCE, d);
		}catch (NumberFormatException e) {}
		try{
			double d = Double.valueOf(vdistance.getText());
			options.setProperty(TreeLayout.O_VERTICAL_DISTANCE, d);
		}catch (NumberFormatException e) {}
		options.setProperty(TreeLayout.O_HORIZONTAL, horizontal.isSelected());
		return options;
	}

	@Override
	public void reset() {
		// Mirrors the constructor but reads Preference.getDefault, so the same upper-casing and
		// BFS-or-else-DFS rule apply to the default value.
		TraverseStrategy method = TraverseStrategy.valueOf(
				Preference.getDefault(TreeLayout.O_TRAVERSE_STRATEGY).toUpperCase());
		if(method == TraverseStrategy.BFS){
			bfs.setSelected(true);
		}else{
			dfs.setSelected(true);
		}
		hdistance.setText(Preference.getDefault(TreeLayout.O_HORIZONTAL_DISTANCE));
		vdistance.setText(Preference.getDefault(TreeLayout.O_VERTICAL_DISTANCE));
		horizontal.setSelected(Preference.getDefaultAsBoolean(TreeLayout.O_HORIZONTAL));
	}

}
