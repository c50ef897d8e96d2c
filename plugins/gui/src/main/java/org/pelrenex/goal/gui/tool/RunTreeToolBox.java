/*
 * Adds a toolbox with two buttons that shrink or grow the run tree in the active run-tree tab.
 * After each change it updates the tree viewer, the word field and the automaton highlights to
 * match the tree's deepest level. Both buttons share actionPerformed, which tells them apart by
 * event source.
 */
package org.pelrenex.goal.gui.tool;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;

import javax.swing.JButton;

import org.pelrenex.goal.core.aut.fsa.RunTree;
import org.pelrenex.goal.core.draw.AutomatonDrawer;
import org.pelrenex.goal.gui.RunTreeTab;
import org.pelrenex.goal.gui.Tab;
import org.pelrenex.goal.gui.UIPlugin;
import org.pelrenex.goal.gui.Window;
import org.pelrenex.goal.gui.editor.AutomatonEditor;
import org.pelrenex.goal.gui.editor.RunTreeViewer;

public class RunTreeToolBox extends ToolBox implements ActionListener {
	private static final long serialVersionUID = -3237297914239888073L;
	private JButton next_step = new JButton();
	private JButton prev_step = new JButton();

	public RunTreeToolBox(Window win) {
		super(win, "Run Tree Toolbox");

		prev_step.setToolTipText("Shrink the tree.");
		prev_step.setIcon(UIPlugin.getImageIcon("prev_step.gif"));
		prev_step.addActionListener(this);
		next_step.setToolTipText("Grow the tree.");
		next_step.setIcon(UIPlugin.getImageIcon("next_step.gif"));
		next_step.addActionListener(this);

		add(prev_step);
		add(next_step);
	}

	@Override
	public boolean isApplicable(Tab tab) {
		return tab instanceof RunTreeTab;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The cast requires the active tab to be a RunTreeTab, which isApplicable is meant to
		// ensure; any other tab would throw ClassCastException here.
		RunTreeTab tab = (RunTreeTab) this.getWindow().getActiveTab();
		RunTreeViewer viewer = tab.getRunTreeViewer();
		RunTree tree = viewer.getObject();
		AutomatonEditor<?> editor = tab.getAutomatonViewer();
		AutomatonDrawer<?> drawer = editor
				.getAutomatonCanvas().getAutomatonDrawer();

		// With no tree loaded, the method returns before any change or repaint.
		if (tree == null) {
			return;
		}

		if (e.getSource() == next_step) {
			tree.grow();
		} else if (e.getSource() == prev_step) {
			tree.shrink();
		}

		viewer.scrollToLevel(tree.getHeight());

		// Leaves are the nodes at the new height, so after grow or shrink they form the current
		// frontier of the run.
		Collection<RunTree.Node> leaves = tree.getNodesAt(tree.getHeight());

		// The word field shows the input sequence of the first leaf only; if the level is empty,
		// the field keeps its previous text.
		if (leaves.size() > 0) {
			RunTree.Node leaf = leaves.iterator().next();
			tab.getWordField().setText(
					leaf.getConfiguration().getInputSequence()
							.toExpandedString());
		}

		// The highlight is cleared first so that states from the old frontier do not stay lit.
		drawer.clearHighlight();
		for (RunTree.Node node : leaves) {
			drawer.setHighlight(node.getState(), true);
		}

		viewer.repaint();
		editor.repaint();
	}

}
