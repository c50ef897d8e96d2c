/*
 * Property panel for a Transition that adds read-only From State and To State fields, refreshed
 * from the endpoints' display names on each reload. It also reports the ControlPointX and
 * ControlPointY property names as built-in, matched case-insensitively.
 */
package org.pelrenex.goal.gui.editor;

import javax.swing.JLabel;
import javax.swing.JTextField;

import org.pelrenex.goal.core.aut.Transition;

public class TransitionPropertyEditor extends GraphicComponentPropertyEditor {

	private static final long serialVersionUID = 4778845287997261971L;

	protected JLabel from_label = new JLabel("From State");
	protected JTextField from_field = new JTextField();

	protected JLabel to_label = new JLabel("To State");
	protected JTextField to_field = new JTextField();

	public TransitionPropertyEditor(AutomatonEditor<?> editor, Transition t) {
		super(editor, t);

		// These fields are not editable and not focusable; they only show the endpoints, and
		// nothing in this class writes them back.
		from_field.setEditable(false);
		from_field.setFocusable(false);
		to_field.setEditable(false);
		to_field.setFocusable(false);

		addBuiltinProperty(from_label, from_field);
		addBuiltinProperty(to_label, to_field);
	}

	@Override
	protected boolean isBuiltinProperty(String name) {
		if (super.isBuiltinProperty(name)) {
			return true;
		}

		if ("ControlPointX".equalsIgnoreCase(name) || "ControlPointY".equalsIgnoreCase(name)) {
			return true;
		}

		return false;
	}

	@Override
	public void reload() {
		super.reload();

		Transition t = (Transition) this.getObject();

		from_field.setText(t.getFromState().getDisplayName());
		to_field.setText(t.getToState().getDisplayName());
	}

}
