/*
 * Pairs a run tree with the automaton it was built from, in a horizontal split pane. The left side
 * shows a read-only editor for the automaton and the right side a RunTreeViewer. A read-only field
 * above holds the input word, which callers set through getWordField. The constructor and
 * setEditable build these panes the same way, so tree, aut, editor and viewer describe the same
 * run tree after either call.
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
import org.pelrenex.goal.core.aut.fsa.RunTree;
import org.pelrenex.goal.gui.editor.AutomatonEditor;
import org.pelrenex.goal.gui.editor.Editor;
import org.pelrenex.goal.gui.editor.EditorRepository;
import org.pelrenex.goal.gui.editor.RunTreeViewer;

public class RunTreeTab extends Tab {

	private static final long serialVersionUID = 7445161820962574830L;

	private JTextField field = new JTextField();
	
	private RunTreeViewer viewer = null;
	
	private AutomatonEditor<?> editor = null;

	private RunTree tree = null;
	private FSA aut = null;
	
	private JSplitPane spane = null;
	
	public RunTreeTab(RunTree t) {
		tree = t;
		aut = tree.getAutomaton();
		try {
			// The cast expects the repository to return an AutomatonEditor; an
			// UnsupportedException leaves editor null and the left side of the split pane empty.
			editor = (AutomatonEditor<?>) EditorRepository.getEditor(aut);
			editor.setReadOnly(true);
		} catch (UnsupportedException e) {
			e.printStackTrace();
		}
		
		viewer = new RunTreeViewer(tree);
		
		spane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, editor, viewer);
		spane.setResizeWeight(0.4);
		
		field.setEditable(false);
		
		Box box = new Box(BoxLayout.X_AXIS);
		box.add(new JLabel("Input Word: "));
		box.add(field);
		box.setBorder( BorderFactory.createEmptyBorder(10, 10, 10, 10) );
		
		this.setLayout(new BorderLayout());
		this.add(spane, BorderLayout.CENTER);
		this.add(box, BorderLayout.NORTH);
		
	}
	
	@Override
	public void setEditable(Editable obj) {
		// A non-RunTree object leaves the tab untouched; a RunTree replaces both sides with fresh
		// components.
		if (obj instanceof RunTree) {
			super.setEditable(obj);
			
			tree = (RunTree) obj;
			aut = tree.getAutomaton();
			
			try {
				editor = (AutomatonEditor<?>) EditorRepository.getEditor(aut);
				editor.setReadOnly(true);
				spane.setLeftComponent(editor);
			} catch (UnsupportedException e) {
				// Clearing editor stops getAutomatonViewer from returning the editor of the
				// previous automaton.
				editor = null;
				spane.setLeftComponent(null);
				e.printStackTrace();
			}

			viewer = new RunTreeViewer(tree);
			spane.setRightComponent(viewer);
		}
	}
	
	@Override
	protected void setEditor(Editor<? extends Editable> editor) {
		// Other editor types are ignored, and the viewer field keeps its old value either way.
		if (editor instanceof RunTreeViewer) {
			spane.setRightComponent(editor);
		}
	}
	
	@Override
	public RunTreeViewer getEditor() {
		return viewer;
	}
	
	public RunTreeViewer getRunTreeViewer() {
		return viewer;
	}
	
	public AutomatonEditor<?> getAutomatonViewer() {
		return editor;
	}
	
	public JTextField getWordField() {
		return field;
	}

	@Override
	public RunTree getObject() {
		return tree;
	}
	
}
