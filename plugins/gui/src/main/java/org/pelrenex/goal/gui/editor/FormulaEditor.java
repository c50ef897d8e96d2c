/*
 * Text-field editor that keeps a FormulaHolder's formula string in step with a JTextField in both
 * directions. Edits made in the field reach the holder through the document listener, and the
 * document's undoable edits go to the inherited undo manager. Changes to the holder flagged
 * "Dirty" are copied back into the field. Subclasses provide the hint, the example formulas and
 * the description text. They can also add their own controls to the optional pane placed under the
 * formula row.
 */
package org.pelrenex.goal.gui.editor;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.print.PageFormat;
import java.awt.print.PrinterException;
import java.io.Serializable;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

import org.pelrenex.goal.core.EditableEvent;
import org.pelrenex.goal.core.EditableListener;
import org.pelrenex.goal.core.logic.FormulaHolder;
import org.pelrenex.goal.core.logic.Logic;

public abstract class FormulaEditor<T extends Logic> extends
		Editor<FormulaHolder<T>> implements DocumentListener, Serializable,
		EditableListener, UndoableEditListener {
	private static final long serialVersionUID = -2693664291194847874L;
	private JTextField field = new JTextField();

	/**
	 * Left empty here. Subclasses fill it through getOptionalPane().
	 */
	private JPanel opt_pane = new JPanel();

	public FormulaEditor(FormulaHolder<T> obj) {
		super(obj);
		obj.addEditableListener(this);
		setLayout(new GridBagLayout());

		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 1.0;
		c.anchor = GridBagConstraints.CENTER;
		// REMAINDER puts each component added with these constraints on its own row.
		c.gridwidth = GridBagConstraints.REMAINDER;

		JPanel hintPane = new JPanel();
		hintPane.setLayout(new BoxLayout(hintPane, BoxLayout.LINE_AXIS));
		hintPane.add(new JLabel(getHint()));
		hintPane.add(add(Box.createHorizontalGlue()));
		add(hintPane, c);

		field.setPreferredSize(new Dimension(350, 30));

		// The combo box lists the example names. Picking one replaces the field text, which then
		// flows to the holder through the document listener.
		final JComboBox<String> sampleBox = new JComboBox<>(getExamples().keySet()
				.toArray(new String[0]));
		sampleBox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				String key = sampleBox.getSelectedItem().toString();
				field.setText(getExamples().get(key));
			}
		});

		JPanel formulaPane = new JPanel();
		formulaPane.setLayout(new BoxLayout(formulaPane, BoxLayout.LINE_AXIS));
		formulaPane.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		formulaPane.add(Box.createHorizontalGlue());
		formulaPane.add(field);
		formulaPane.add(sampleBox);

		c.anchor = GridBagConstraints.LINE_START;
		add(formulaPane, c);

		c.anchor = GridBagConstraints.LINE_START;
		add(opt_pane, c);

		JPanel descPane = new JPanel();
		JTextArea descArea = new JTextArea();
		descArea.setText(getDescription());
		descArea.setEditable(false);
		descPane.add(descArea);

		c.fill = GridBagConstraints.NONE;
		add(descPane, c);

		// The initial text is set before the listeners are attached. Loading the formula therefore
		// neither writes it back to the holder nor adds an undo step.
		field.setText(obj.getFormulaString());

		field.getDocument().addDocumentListener(this);
		field.getDocument().addUndoableEditListener(this);
	}

	/**
	 * Prints the formula as a single line on one page. It starts 5 px from the left of the
	 * imageable area, with the baseline at the font ascent below its top so the top is not cut off.
	 */
	@Override
	public int print(Graphics g, PageFormat format, int index)
			throws PrinterException {
		if (index > 0) {
			return NO_SUCH_PAGE;
		}
		int w = (int) format.getImageableX() + 5;
		int h = (int) format.getImageableY() + g.getFontMetrics().getAscent();
		g.drawString(getObject().getFormulaString(), w, h);
		return PAGE_EXISTS;
	}

	protected JPanel getOptionalPane() {
		return opt_pane;
	}

	protected abstract String getHint();

	protected abstract Map<String, String> getExamples();

	protected abstract String getDescription();

	public JTextField getFormulaField() {
		return field;
	}

	private void setFormula(Document doc) {
		try {
			// Copies the whole document text into the holder on each change, so the holder always
			// holds the full current field text.
			getObject().setFormulaString(doc.getText(0, doc.getLength()));
		} catch (BadLocationException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void changedUpdate(DocumentEvent e) {
		setFormula(e.getDocument());
	}

	@Override
	public void insertUpdate(DocumentEvent e) {
		setFormula(e.getDocument());
	}

	@Override
	public void removeUpdate(DocumentEvent e) {
		setFormula(e.getDocument());

	}

	@Override
	public boolean requestFocusInWindow() {
		return this.field.requestFocusInWindow();
	}

	@Override
	public void undoableEditHappened(UndoableEditEvent e) {
		// Each text edit in the field becomes an entry in the editor's undo history.
		postEdit(e.getEdit());
	}

	@Override
	public void editableChanged(EditableEvent e) {
		FormulaHolder<?> holder = getObject();
		if (e.getProperties().getPropertyAsBoolean("Dirty")
				&& !field.getText().equals(holder.getFormulaString())) {
			field.setText(holder.getFormulaString());
		}
	}

	@Override
	public void reposition() {
	}
}
