/*
 * Shows the formula of a FormulaHolder in one text field and keeps the field and the holder in
 * step in both directions. Each document change in the field writes the whole text into the
 * holder, and each undoable text edit is passed to the shared undo manager through postEdit. When
 * the holder fires an event whose "Dirty" property is true, the field is refilled only if its text
 * differs. Subclasses supply the hint line, the example formulas for the combo box and the
 * description text, and may add controls to the optional pane.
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
	private JPanel opt_pane = new JPanel();

	public FormulaEditor(FormulaHolder<T> holder) {
		super(holder);
		holder.addEditableListener(this);
		this.setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 1.0;
		c.anchor = GridBagConstraints.CENTER;
		// REMAINDER gives every component added with these constraints a row of its own, so the
		// hint, formula row, optional pane and description stack vertically.
		c.gridwidth = GridBagConstraints.REMAINDER;
		JPanel hintPane = new JPanel();
		hintPane.setLayout(new BoxLayout(hintPane, BoxLayout.LINE_AXIS));
		hintPane.add(new JLabel(getHint()));
		hintPane.add(this.add(Box.createHorizontalGlue()));
		this.add(hintPane, c);

		field.setPreferredSize(new Dimension(350, 30));

		// The combo box lists the keys of getExamples in that map's iteration order. Choosing one
		// replaces the field text with the mapped formula, and the document listener then pushes
		// that text into the holder.
		final JComboBox<String> sampleBox = new JComboBox<String>(getExamples()
				.keySet().toArray(new String[0]));
		sampleBox.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				String key = (String) sampleBox.getSelectedItem().toString();
				field.setText(getExamples().get(key));
			}
		});

		JPanel formulaPane = new JPanel();
		formulaPane.setLayout(new BoxLayout(formulaPane, BoxLayout.LINE_AXIS));
		formulaPane.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		formulaPane.add(Box.createHorizontalGlue());
		formulaPane.add(field);
		formulaPane.add(sampleBox);
		// The anchor changes from CENTER to LINE_START here, so the formula row, options and
		// description sit at the left edge.
		c.anchor = GridBagConstraints.LINE_START;
		this.add(formulaPane, c);
		c.anchor = GridBagConstraints.LINE_START;
		this.add(opt_pane, c);

		JPanel descPane = new JPanel();
		JTextArea descArea = new JTextArea();
		descArea.setText(getDescription());
		descArea.setEditable(false);
		descPane.add(descArea);
		// NONE keeps the description area at its natural size instead of stretching it across the
		// width like the rows above.
		c.fill = GridBagConstraints.NONE;
		this.add(descPane, c);

		// The text is set before the listeners are attached, so filling the field does not write
		// back into the holder or record an undo edit.
		field.setText(holder.getFormulaString());
		field.getDocument().addDocumentListener(this);
		field.getDocument().addUndoableEditListener(this);
	}

	// editor is printable
	@Override
	public int print(Graphics g, PageFormat format, int index)
			throws PrinterException {
		// The formula fits on a single page, so only index 0 exists. The text is drawn 5 pixels in
		// from the imageable left edge, and the baseline is lowered by the font ascent so the
		// glyphs stay inside the printable area.
		if (index > 0) {
			return NO_SUCH_PAGE;
		}
		int w = (int) format.getImageableX() + 5;
		int h = (int) format.getImageableY() + g.getFontMetrics().getAscent();
		g.drawString(getObject().getFormulaString(), w, h);
		return PAGE_EXISTS;
	}

	/**
	 * Empty panel placed below the formula row, for subclasses to fill with extra controls.
	 */
	protected JPanel getOptionalPane() {
		return opt_pane;
	}

	protected abstract String getHint();

	protected abstract Map<String, String> getExamples();

	protected abstract String getDescription();

	public JTextField getFormulaField() {
		return field;
	}

	/**
	 * Copies the document's whole text, from offset 0 to its length, into the holder. A
	 * BadLocationException is only printed.
	 */
	private void setFormula(Document doc) {
		try {
			getObject().setFormulaString(doc.getText(0, doc.getLength()));
		} catch (BadLocationException e) {
			e.printStackTrace();
		}
	}

	/**
	 * All three document callbacks go through setFormula, so any change, including attribute
	 * changes, sends the full current text to the holder.
	 */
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
		return field.requestFocusInWindow();
	}

	@Override
	public void undoableEditHappened(UndoableEditEvent e) {
		postEdit(e.getEdit());
	}

	/**
	 * The text comparison skips setText when the field already matches. This keeps the field's
	 * document listener from calling setFormula again for the same text.
	 */
	@Override
	public void editableChanged(EditableEvent e) {
		FormulaHolder<?> holder = getObject();

		if (e.getProperties().getPropertyAsBoolean("Dirty")) {
			if (!field.getText().equals(holder.getFormulaString())) {
				field.setText(holder.getFormulaString());
			}
		}
	}
}
