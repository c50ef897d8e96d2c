/*
 * Toolbox with shrink and grow buttons for the RunDag shown in a RunDagTab. actionPerformed
 * changes the dag, scrolls the viewer to the new deepest level and copies one leaf's input word
 * into the tab's word field. It also highlights each leaf's state on the automaton drawing and
 * repaints both views.
 */
package org.pelrenex.goal.gui.tool;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;

import javax.swing.JButton;

import org.pelrenex.goal.core.aut.fsa.RunDag;
import org.pelrenex.goal.core.draw.AutomatonDrawer;
import org.pelrenex.goal.gui.RunDagTab;
import org.pelrenex.goal.gui.Tab;
import org.pelrenex.goal.gui.UIPlugin;
import org.pelrenex.goal.gui.Window;
import org.pelrenex.goal.gui.editor.AutomatonEditor;
import org.pelrenex.goal.gui.editor.RunDagViewer;

/**
 * This tool box is a tool box for run dags.
 * 
 * @see org.pelrenex.goal.core.aut.fsa.RunDag
 */
public class RunDagToolBox extends ToolBox implements ActionListener {

	private static final long serialVersionUID = -865264515166421531L;
	
	private JButton next_step = new JButton();
	private JButton prev_step = new JButton();
	
	/**
	 * Create an instance of RunDagToolBox.
	 * 
	 * @param win The parent window.
	 */
	public RunDagToolBox(Window win) {
		super(win, "Run Dag Toolbox");
		
		prev_step.setToolTipText("Shrink the dag.");
		prev_step.setIcon(UIPlugin.getImageIcon("prev_step.gif"));
		prev_step.addActionListener(this);

		next_step.setToolTipText("Grow the dag.");
		next_step.setIcon(UIPlugin.getImageIcon("next_step.gif"));
		next_step.addActionListener(this);
		
		// Shrink is added before grow, so they appear in that order.
		add(prev_step);
		add(next_step);
	}

	@Override
	public boolean isApplicable(Tab tab) {
		return tab instanceof RunDagTab;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// This cast matches isApplicable, which accepts only RunDagTab.
		RunDagTab tab = (RunDagTab)getWindow().getActiveTab();
		RunDagViewer viewer = tab.getRunDagViewer();
		RunDag dag = viewer.getObject();
		
		AutomatonEditor<?> editor = tab.getAutomatonViewer();
		AutomatonDrawer<?> drawer = editor.getAutomatonCanvas().getAutomatonDrawer();

		// With no dag nothing changes and nothing is repainted.
		if (dag == null) {
			return;
		}
		
		if (e.getSource() == next_step) {
			dag.grow();	
		} else if (e.getSource() == prev_step) {
			dag.shrink();
		}
		
		// Scrolls to dag.getHeight(), the level just grown or shrunk to.
		viewer.scrollToLevel(dag.getHeight());
		
		Collection<RunDag.Node> leaves = dag.getNodesAt(dag.getHeight());
		
		// Only the first leaf in iteration order fills the word field. With no leaves the field
		// keeps its old text.
		if (leaves.size() > 0) {
			RunDag.Node leaf = leaves.iterator().next();
			tab.getWordField().setText(leaf.getConfiguration().getInputSequence().toExpandedString());
		}
		
		
		// Clears old highlights first, so that only the states of the current leaves stay
		// highlighted.
		drawer.clearHighlight();
		for (RunDag.Node node : leaves) {
			drawer.setHighlight(node.getState(), true);
		}
		
		viewer.repaint();
		editor.repaint();
	}

}
