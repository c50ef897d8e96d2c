/*
 * Shows an automaton's acceptance type, alphabet type and state and transition counts in four
 * read-only fields, added below the inherited property rows. The constructor only builds the
 * fields empty; their text is filled each time reload runs.
 */
package org.pelrenex.goal.gui.editor;

import javax.swing.JLabel;
import javax.swing.JTextField;

import org.pelrenex.goal.core.aut.Automaton;

/**
 * Property panel of an automaton: besides name, description and user
 * properties it shows, read-only, the acceptance condition, the alphabet and
 * the numbers of states and transitions.
 */
public class AutomatonPropertyEditor extends EditablePropertyEditor {

	private static final long serialVersionUID = 1946250133870626845L;

	protected JLabel acc_label = new JLabel("Acceptance Condition");
	protected JTextField acc_field = new JTextField("", width);
	protected JLabel alphabet_label = new JLabel("Alphabet");
	protected JTextField alphabet_field = new JTextField("", width);
	protected JLabel snum_label = new JLabel("Number of States");
	protected JTextField snum_field = new JTextField("", width);
	protected JLabel tnum_label = new JLabel("Number of Transitions");
	protected JTextField tnum_field = new JTextField("", width);

	public AutomatonPropertyEditor(AutomatonEditor<?> editor, Automaton aut) {
		super(editor, aut);
		// The four fields are neither editable nor focusable, so tabbing skips them and only
		// reload can change their text.
		for (JTextField f : new JTextField[] { acc_field, alphabet_field,
				snum_field, tnum_field }) {
			f.setEditable(false);
			f.setFocusable(false);
		}
		addBuiltinProperty(acc_label, acc_field);
		addBuiltinProperty(alphabet_label, alphabet_field);
		addBuiltinProperty(snum_label, snum_field);
		addBuiltinProperty(tnum_label, tnum_field);
	}

	@Override
	public void reload() {
		// The inherited rows reload first, then the four fields.
		super.reload();
		// An object that is not an Automaton, including null, leaves the fields as they were.
		if (getObject() instanceof Automaton) {
			Automaton aut = (Automaton) getObject();
			// An automaton without an acceptance condition shows an empty field.
			acc_field.setText(aut.getAcc() == null ? "" : aut.getAcc()
					.getDisplayName());
			alphabet_field.setText(aut.getAlphabetType().toString());
			// The counts are taken at reload time, so they stay stale until the next reload.
			snum_field.setText(String.valueOf(aut.getStates().length));
			tnum_field.setText(String.valueOf(aut.getTransitions().length));
		}
	}

}
