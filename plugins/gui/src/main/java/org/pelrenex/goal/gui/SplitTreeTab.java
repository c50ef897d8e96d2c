/*
 * Shows a split tree beside a read-only editor for the tree's automaton, inside a horizontal split
 * pane, with an uneditable "Input Word" field above them. The field is exposed through
 * getWordField for other code to fill. Passing a new SplitTree to setEditable rebuilds both sides;
 * any other object is ignored.
 */
package org.pelrenex.goal.gui;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JSplitPane;
import javax.swing.JTextField;

import org.pelrenex.goal.core.Editable;
import org.pelrenex.goal.core.UnsupportedException;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.aut.fsa.SplitTree;
import org.pelrenex.goal.gui.editor.AutomatonEditor;
import org.pelrenex.goal.gui.editor.Editor;
import org.pelrenex.goal.gui.editor.EditorRepository;
import org.pelrenex.goal.gui.editor.SplitTreeViewer;

public class SplitTreeTab extends Tab {
	private static final long serialVersionUID = 7445161820962574830L;

	private JTextField field = new JTextField();
	private SplitTreeViewer viewer = null;
	/**
	 * This private field hides Tab's protected editor field; here it holds the automaton view.
	 */
	private AutomatonEditor<?> editor = null;
	private SplitTree tree = null;
	private FSA aut = null;
	private JSplitPane spane = null;


	public SplitTreeTab(SplitTree t) {
		this.tree = t;
		this.aut = tree.getAutomaton();
		try{
			this.editor = (AutomatonEditor<?>) EditorRepository.getEditor(aut);
			editor.setReadOnly(true);
		}catch(UnsupportedException e){
			// On failure editor stays null, so the split pane is built with an empty left side.
			e.printStackTrace();
		}
		this.viewer = new SplitTreeViewer(tree);
		spane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, editor, viewer);
		// The left side gets 40% of any extra width when the pane is resized.
		spane.setResizeWeight(0.4);

		field.setEditable(false);
		Box box = new Box(BoxLayout.X_AXIS);
		box.add(new JLabel("Input Word: "));
		box.add(field);
		box.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

		setLayout(new BorderLayout());
		add(spane, BorderLayout.CENTER);
		add(box, BorderLayout.NORTH);
	}

	@Override
	public void setEditable(Editable obj) {
		// Other editable types are ignored.
		if (obj instanceof SplitTree) {
			// Tab's handling moves the change listener to the new tree and calls setEditor;
			// whatever viewer it places is then replaced by the fresh one at the end of this
			// method.
			super.setEditable(obj);

			this.tree = (SplitTree) obj;
			this.aut = tree.getAutomaton();
			try{
				this.editor = (AutomatonEditor<?>) EditorRepository.getEditor(aut);
				editor.setReadOnly(true);
				spane.setLeftComponent(editor);
			}catch(UnsupportedException e){
				// Clears the left side so a stale automaton view from the previous tree is not
				// left showing.
				editor = null;
				spane.setLeftComponent(null);
				e.printStackTrace();
			}

			this.viewer = new SplitTreeViewer(tree);
			spane.setRightComponent(viewer);
		}
	}

	/**
	 * Only viewers are placed, and only on the right; other editor types from Tab's lookup are
	 * dropped.
	 */
	protected void setEditor(Editor<? extends Editable> editor) {
		if (editor instanceof SplitTreeViewer)
			spane.setRightComponent(editor);
	}

	/**
	 * Returns the split tree viewer, not the automaton editor, so Tab's focus handling targets the
	 * viewer.
	 */
	@Override
	public SplitTreeViewer getEditor() {
		return viewer;
	}

	public SplitTreeViewer getSplitTreeViewer() {
		return viewer;
	}

	public AutomatonEditor<?> getAutomatonViewer() {
		return editor;
	}

	public JTextField getWordField() {
		return field;
	}


	public SplitTree getObject(){
		return tree;
	}
}
