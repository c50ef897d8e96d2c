/*
 * Shows a run DAG next to its automaton in a horizontal split pane: a read-only automaton editor
 * on the left and a RunDagViewer on the right. Above them sits a non-editable input-word field,
 * which other code fills through getWordField. setEditable rebuilds both panes for a new RunDag,
 * so dag, aut, editor and viewer change together.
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
import org.pelrenex.goal.core.aut.fsa.RunDag;
import org.pelrenex.goal.gui.editor.AutomatonEditor;
import org.pelrenex.goal.gui.editor.Editor;
import org.pelrenex.goal.gui.editor.EditorRepository;
import org.pelrenex.goal.gui.editor.RunDagViewer;

public class RunDagTab extends Tab {

	private static final long serialVersionUID = 7445161820962574830L;

	private JTextField field = new JTextField();
	
	private RunDagViewer viewer = null;
	
	private AutomatonEditor<?> editor = null;

	private RunDag dag = null;
	private FSA aut = null;
	
	private JSplitPane spane = null;
	
	public RunDagTab(RunDag d) {
		dag = d;
		aut = dag.getAutomaton();
		try {
			// If no editor supports the automaton, the exception is only printed and editor stays
			// null, so the split pane is built with an empty left side.
			editor = (AutomatonEditor<?>) EditorRepository.getEditor(aut);
			editor.setReadOnly(true);
		} catch (UnsupportedException e) {
			e.printStackTrace();
		}
		
		viewer = new RunDagViewer(dag);
		
		spane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, editor, viewer);
		// Gives the left side 40% of any extra width when the split pane is resized.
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
		// Objects other than a RunDag are ignored, leaving the tab unchanged.
		if (obj instanceof RunDag) {
			super.setEditable(obj);
			
			dag = (RunDag) obj;
			aut = dag.getAutomaton();
			
			try {
				editor = (AutomatonEditor<?>) EditorRepository.getEditor(aut);
				editor.setReadOnly(true);
				spane.setLeftComponent(editor);
			} catch (UnsupportedException e) {
				e.printStackTrace();
				editor = null;
				spane.setLeftComponent(null);
			}

			viewer = new RunDagViewer(dag);
			spane.setRightComponent(viewer);
		}
	}
	
	@Override
	protected void setEditor(Editor<? extends Editable> editor) {
		if (editor instanceof RunDagViewer) {
			// Only a RunDagViewer is placed, on the right. The viewer field is not updated, so
			// getEditor keeps returning the viewer built by the constructor or setEditable.
			spane.setRightComponent(editor);
		}
	}
	
	@Override
	public RunDagViewer getEditor() {
		return viewer;
	}
	
	public RunDagViewer getRunDagViewer() {
		return viewer;
	}
	
	public AutomatonEditor<?> getAutomatonViewer() {
		return editor;
	}
	
	public JTextField getWordField() {
		return field;
	}

	@Override
	public RunDag getObject() {
		return dag;
	}
	
}
