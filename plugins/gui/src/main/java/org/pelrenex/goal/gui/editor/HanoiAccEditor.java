/*
 * Edits an HOA-style acceptance: component sets keyed by integer index, plus a boolean condition
 * over those indices. reload rebuilds the list model from the acceptance map, one Pair of key and
 * set per row, and reselects the row remembered in selected. Toggling, creating and removing
 * change the acceptance directly and then post an undoable edit. apply parses the condition text
 * with the HOA parser and stores the converted expression. Moving sets up or down does nothing
 * here.
 */
package org.pelrenex.goal.gui.editor;

import java.io.ByteArrayInputStream;

import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import jhoafparser.ast.AtomAcceptance;
import jhoafparser.ast.BooleanExpression;
import jhoafparser.parser.generated.HOAFParserCC;
import jhoafparser.parser.generated.ParseException;

import org.pelrenex.goal.core.aut.AbstractGraphComponentSet;
import org.pelrenex.goal.core.aut.Acc;
import org.pelrenex.goal.core.aut.GraphComponent;
import org.pelrenex.goal.core.aut.GraphComponentSet;
import org.pelrenex.goal.core.aut.HanoiAcc;
import org.pelrenex.goal.core.io.HOAFConverter;
import org.pelrenex.goal.core.util.Pair;
import org.pelrenex.goal.gui.undo.CreateAccSetEdit;
import org.pelrenex.goal.gui.undo.RemoveAccSetEdit;
import org.pelrenex.goal.gui.undo.ToggleAccSetEdit;

public class HanoiAccEditor extends AbstractAccEditor {

	private static final long serialVersionUID = -6209960098080156565L;

	private DefaultListModel<Object> model = null;
	
	/**
	 * Row to reselect on the next reload; -1 means none. toggleSelection, createAccSet and
	 * removeFromAcc set it.
	 */
	private int selected = -1;

	private JLabel cond_label = new JLabel("Condition");
	private JTextArea cond_area = new JTextArea(4, 20);
	
	private HOAFConverter converter = new HOAFConverter();
	
	public HanoiAccEditor(AutomatonEditor<?> editor, HanoiAcc acc) {
		super(editor, (Acc) acc);

		list.setCellRenderer(new HanoiAccSetCellRenderer());
		
		up.setEnabled(false);
		down.setEnabled(false);
		
		cond_area.setLineWrap(true);
		
		JScrollPane pane = new JScrollPane(cond_area);
		
		// The text area starts with the current condition written as an HOA boolean expression.
		cond_area.setText(converter.getHOAFBooleanExpression(acc.getCondition()).toString());
		
		super.addBuiltinProperty(cond_label, pane);
		
		reload();
	}

	@SuppressWarnings("unchecked")
	@Override
	public void reload() {
		HanoiAcc acc = getObject();
		
		model = new DefaultListModel<Object>();
		
		// Rows follow the iteration order of the key set, so a row number need not equal its set's
		// key; the Pair keeps the key.
		for ( Integer i : acc.getAcceptanceSets().keySet() ) {
			model.addElement(new Pair<Integer, GraphComponentSet>(i, acc.getAt(i)));
		}
		
		list.setModel(model);
		
		// An out-of-range value, such as one left over after the last row was removed, selects
		// nothing.
		if ( selected >= 0 && selected < model.getSize() ) {
			list.setSelectedIndex(selected);
		}
	}
	
	@Override
	public void setReadOnly(boolean b) {
		super.setReadOnly(b);
		
		create.setEnabled(!b);
		remove.setEnabled(!b);
		
		// Up and down stay disabled even when editable, because moveUpAccSet and moveDownAccSet do
		// nothing.
		up.setEnabled(false);
		down.setEnabled(false);
		
		edit.setEnabled(!b);
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public HanoiAcc getObject() {
		return (HanoiAcc) super.getObject();
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void toggleSelection(GraphComponent comp) {
		GraphComponent c = comp;
		
		int index = list.getSelectedIndex();
		
		// The row is recorded before the early return, so -1 is also remembered.
		selected = index;
		
		if ( index == -1 ) {
			return;
		}
		
		Pair<Integer, GraphComponentSet> pair = (Pair<Integer, GraphComponentSet>) list.getSelectedValue();
		GraphComponentSet set = pair.getRight();
		
		// Membership is flipped: a present component is removed and an absent one added, and the
		// edit is posted afterwards.
		if ( set.contains(c) ) {
			set.remove(c);
		}
		else {
			set.add(c);
		}
		
		getEditor().postEdit(new ToggleAccSetEdit<>(this.getAccDialog(), (AbstractGraphComponentSet) set, c));
	}

	@Override
	protected void createAccSet() {
		HanoiAcc acc = getObject();
		
		int id = acc.getFreeIndex();

		selected = id;
		
		acc.addAt(new GraphComponentSet(), id);
		
		getEditor().postEdit(new CreateAccSetEdit(this.getAccDialog(), acc, id));
	}
	
	@Override
	protected void moveDownAccSet(int index) {
		// Not applicable.
	}

	@Override
	protected void moveUpAccSet(int index) {
		// Not applicable.
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void removeFromAcc(int index) {
		HanoiAcc acc = getObject();

		Object obj = list.getSelectedValue();

		if ( obj != null ) {
			// The index argument is replaced by the selected row.
			index = list.getSelectedIndex();
			
			// Worked example with 5 rows: removing row 2 keeps selection 2, which is the next row
			// after the shift; removing row 4 selects 3; removing the only row gives -1.
			selected = index < (model.getSize() - 1) ? index : model.getSize() - 2;
			
			Pair<Integer, GraphComponentSet> pair = (Pair<Integer, GraphComponentSet>) obj;
			// The set is removed by its key (the left of the Pair), not by its row, and the edit
			// receives both the set and the key.
			acc.removeAt(pair.getLeft());
			getEditor().postEdit(
					new RemoveAccSetEdit(this.getAccDialog(), acc, pair.getRight(), pair.getLeft()));
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected GraphComponentSet getSelected() {
		Object obj = list.getSelectedValue();
		
		if ( obj == null ) {
			// With no selection an empty set is returned, never null.
			return new GraphComponentSet();
		}
		
		Pair<Integer, GraphComponentSet> pair = (Pair<Integer, GraphComponentSet>) obj;
		return pair.getRight();
	}
	
	@Override
	protected void doEdit() {
		super.doEditInternal();
	}

	@Override
	public void apply() throws IllegalArgumentException {
		// super.apply() returns before the condition is parsed, so a parse failure is thrown only
		// after it has run.
		super.apply();
		
		String cond = cond_area.getText();
		
		// The parser's state is static, so it is reset with the new text before each parse;
		// getBytes uses the platform default charset.
		HOAFParserCC.ReInit(new ByteArrayInputStream(cond.getBytes()));
		
		try {
			BooleanExpression<AtomAcceptance> exp = HOAFParserCC.AcceptanceCondition();
			this.getObject().setCondition(converter.getBoolExp(exp));
		}
		catch (ParseException e) {
			throw new IllegalArgumentException("Invalid condition: " + e.getLocalizedMessage());
		}
	}
	
}
