/*
 * Builds a modal preferences window with a tree of option panels on the left and the selected
 * panel's editor on the right. The tree comes from OptionsPanelRepository, and each node's user
 * object may be an OptionsPanel. Selecting a node swaps that panel into the scroll pane and adds
 * its name to the title. Save walks the whole tree, gathers every panel's options into one
 * Properties object, hands it to Preference.save and closes the window. Reset works on the
 * selected panel only, Reset All works on every panel in the tree, and Cancel just closes the
 * window.
 */
package org.pelrenex.goal.gui.pref;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.gui.UIDialog;

public class PreferenceDialog extends UIDialog implements ActionListener,
		TreeSelectionListener {

	private static final long serialVersionUID = 5677302848756331316L;
	
	private JButton save = new JButton(" Save ");
	private JButton reset = new JButton("Reset");
	private JButton reset_all = new JButton("Reset All");
	private JButton cancel = new JButton("Cancel");
	private JScrollPane wrapper = new JScrollPane();
	
	/**
	 * Base title that valueChanged rebuilds from each time, so panel names never pile up in the
	 * title.
	 */
	private String title = "Preferences";
	
	/**
	 * Root of the panel tree. It is hidden in the view, but save and reset still visit it, so a
	 * panel on the root is included too.
	 */
	private final DefaultMutableTreeNode root;
	private final JTree tree;
	
	
	/////////////////////////////////////////////////////////////////////////////////////
	
	private class CellRenderer extends DefaultTreeCellRenderer {
		
		private static final long serialVersionUID = -4149155322399122373L;

		/**
		 * Shows the panel's own name instead of the user object's toString; nodes without an
		 * OptionsPanel keep the default label.
		 */
		@Override
		public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel,
				boolean expanded, boolean leaf, int row, boolean hasFocus) {
			Component comp = super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row,
					hasFocus);
			
			if (comp instanceof JLabel && value instanceof DefaultMutableTreeNode) {
				DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
				Object obj = node.getUserObject();
				if (obj instanceof OptionsPanel) {
					String name = ((OptionsPanel) obj).getName();
					((JLabel) comp).setText(name);
				}
			}
			return comp;
		}
	}
	
	/////////////////////////////////////////////////////////////////////////////////////
	
	public PreferenceDialog(Frame owner) {
		super(owner, true);
		
		setDefaultButton(save);
		
		setLayout(new BorderLayout());
		root = OptionsPanelRepository.getOptionsPanelsAsTree();
		
		DefaultTreeModel model = new DefaultTreeModel(root);
		tree = new JTree(model);
		tree.setCellRenderer(new CellRenderer());
		tree.getSelectionModel().setSelectionMode(
				TreeSelectionModel.SINGLE_TREE_SELECTION);
		tree.setShowsRootHandles(true);
		tree.setRootVisible(false);
		// The listener is added before the first selection below, so valueChanged runs for that
		// selection and the right pane starts filled.
		tree.addTreeSelectionListener(this);
		// Selects the first child of the hidden root when there is one; an empty tree leaves the
		// right pane blank.
		if (root.getChildCount() > 0) {
			tree.setSelectionPath(new TreePath(new Object[] { root,
					root.getChildAt(0) }));
		}

		JScrollPane tree_pane = new JScrollPane(tree);
		// Minimum widths of 180 and 500 keep both split-pane sides usable when the divider is
		// dragged.
		tree_pane.setMinimumSize(new Dimension(180, 0));

		JPanel but_panel = new JPanel();

		save.addActionListener(this);
		save.setToolTipText("Save preferences");
		reset.addActionListener(this);
		reset.setToolTipText("Reset preferences in this category to defaults");
		reset_all.addActionListener(this);
		reset_all.setToolTipText("Reset preferences in all categories to defaults");
		cancel.addActionListener(this);
		cancel.setToolTipText("Discard changes to preferences");

		but_panel.setLayout(new BoxLayout(but_panel, BoxLayout.X_AXIS));
		but_panel.add(Box.createHorizontalGlue());
		but_panel.add(save);
		but_panel.add(Box.createHorizontalStrut(Preference.PADDING));
		but_panel.add(reset);
		but_panel.add(Box.createHorizontalStrut(Preference.PADDING));
		but_panel.add(reset_all);
		but_panel.add(Box.createHorizontalStrut(Preference.PADDING));
		but_panel.add(cancel);
		but_panel.setBorder(createBorder());

		add(but_panel, BorderLayout.SOUTH);

		wrapper.setMinimumSize(new Dimension(500, 0));

		JSplitPane spane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, tree_pane,
				wrapper);
		add(spane, BorderLayout.CENTER);

		setTitle(title);
		setPreferredSize(new Dimension(700, 500));
		setMaximumSize(new Dimension(800, 600));
		pack();
		setLocationRelativeTo(owner);
	}

	/**
	 * Returns null for any node whose user object is not an OptionsPanel, and callers skip such
	 * nodes.
	 */
	private OptionsPanel<?> getOptionsPanel(TreeNode node) {
		OptionsPanel<?> panel = null;
		if (node instanceof DefaultMutableTreeNode) {
			DefaultMutableTreeNode n = (DefaultMutableTreeNode) node;
			Object obj = n.getUserObject();

			if (obj instanceof OptionsPanel) {
				panel = (OptionsPanel) obj;
			}
		}
		return panel;
	}

	/**
	 * Walks the tree pre-order and recurses into every child, including those of nodes without a
	 * panel. For a root with children A and B, the order is root, A, A's subtree, then B.
	 */
	private void save(Properties options, TreeNode root) {
		OptionsPanel<?> panel = getOptionsPanel(root);
		if (panel != null) {
			options.addProperties(panel.getOptions());
		}

		for (int i = 0; i < root.getChildCount(); i++) {
			save(options, root.getChildAt(i));
		}
	}

	/**
	 * Uses the same pre-order walk as save, resetting each panel it finds.
	 */
	private void reset(TreeNode root) {
		OptionsPanel<?> panel = getOptionsPanel(root);
		if (panel != null) {
			panel.reset();
		}

		for (int i = 0; i < root.getChildCount(); i++) {
			reset(root.getChildAt(i));
		}
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Buttons are matched by object identity against the event source.
		if (e.getSource() == save) {
			Properties options = new Properties();
			save(options, root);
			
			try {
				// If writing fails, the error is shown but the dialog still closes below, so the
				// collected options are not kept.
				Preference.save(options);
				
			} catch (IOException e1) {
				e1.printStackTrace();
				JOptionPane.showMessageDialog(this, "Failed to save user preference.");
			}
			dispose();
		} else if (e.getSource() == reset) {
			// Resets only the selected node's panel, not its descendants, unlike Reset All.
			TreePath path = tree.getSelectionPath();
			if (path == null) {
				return;
			}
			Object obj = path.getLastPathComponent();
			if (obj instanceof TreeNode) {
				OptionsPanel<?> panel = getOptionsPanel((TreeNode) obj);
				if (panel != null) {
					panel.reset();
				}
			}
		} else if (e.getSource() == reset_all) {
			reset(root);
		} else if (e.getSource() == cancel) {
			dispose();
		}
	}

	@Override
	public void valueChanged(TreeSelectionEvent e) {
		TreePath path = e.getNewLeadSelectionPath();
		// The new lead path is null when the selection is cleared, and the current view is then
		// left as it is.
		if (path == null) {
			return;
		}
		
		OptionsPanel<?> panel = null;

		Object obj = path.getLastPathComponent();
		if (obj instanceof TreeNode) {
			panel = getOptionsPanel((TreeNode) obj);
		}

		if (panel != null) {
			if (panel.getName() != null) {
				// For a panel named "Editor" this gives "Preferences - Editor"; a null name leaves
				// the previous title in place.
				setTitle(title + " - " + panel.getName());
			}

			wrapper.setViewportView(panel);
			// Repacks so the dialog resizes to fit the newly shown panel.
			pack();
		} else {
			// A selected node without a panel leaves the right pane empty.
			wrapper.setViewport(null);
		}
	}
}
