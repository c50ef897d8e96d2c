/*
 * Adds a toolbox with two buttons that shrink or grow the split tree in the active split-tree tab,
 * and keeps the viewer, word field and automaton highlights in step with the tree's deepest level.
 * Each split-tree node holds a set of configurations and a set of states, unlike the single state
 * of a run-tree node. Both buttons share actionPerformed, which tells them apart by event source.
 */
package org.pelrenex.goal.gui.tool;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;

import javax.swing.JButton;

import org.pelrenex.goal.core.aut.fsa.Configuration;
import org.pelrenex.goal.core.aut.fsa.SplitTree;
import org.pelrenex.goal.core.draw.AutomatonDrawer;
import org.pelrenex.goal.gui.SplitTreeTab;
import org.pelrenex.goal.gui.Tab;
import org.pelrenex.goal.gui.UIPlugin;
import org.pelrenex.goal.gui.Window;
import org.pelrenex.goal.gui.editor.AutomatonEditor;
import org.pelrenex.goal.gui.editor.SplitTreeViewer;

public class SplitTreeToolBox extends ToolBox implements ActionListener {
	private static final long serialVersionUID = -2921451769713276212L;
	private JButton next_step = new JButton();
	private JButton prev_step = new JButton();

	public SplitTreeToolBox(Window win) {
		super(win, "Split Tree Toolbox");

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
		return tab instanceof SplitTreeTab;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The cast requires the active tab to be a SplitTreeTab; any other tab would throw
		// ClassCastException here.
		SplitTreeTab tab = (SplitTreeTab) this.getWindow().getActiveTab();
		SplitTreeViewer viewer = tab.getSplitTreeViewer();
		SplitTree tree = viewer.getObject();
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

		// The nodes at the new height form the tree's current frontier.
		Collection<SplitTree.Node> leaves = tree.getNodesAt(tree.getHeight());

		if (leaves.size() > 0) {
			SplitTree.Node leaf = leaves.iterator().next();
			// The word field shows the input of the first configuration of the first leaf, so that
			// leaf must hold at least one configuration; with an empty level, the old text stays.
			tab.getWordField().setText(
					leaf.getConfigurations().iterator().next()
							.getInputSequence().toExpandedString());
		}

		// After the old highlight is cleared, every state of every leaf is lit.
		drawer.clearHighlight();
		for (SplitTree.Node node : leaves) {
			drawer.setHighlight(node.getStates(), true);
		}

		viewer.repaint();
		editor.repaint();
	}
}
