/*
 * Adds a read-only Alternating Type field for a state, filled on reload from its automaton's
 * alternation style.
 */
package org.pelrenex.goal.gui.editor;

import javax.swing.JLabel;
import javax.swing.JTextField;

import org.pelrenex.goal.core.aut.alt.AltAutomaton;
import org.pelrenex.goal.core.aut.alt.AltState;
import org.pelrenex.goal.core.aut.alt.AltStyle;

public class AltStatePropertyEditor extends StatePropertyEditor {

	private static final long serialVersionUID = 7175918926571918000L;
	
	private JTextField type = new JTextField(width);

	public AltStatePropertyEditor(AutomatonEditor<AltAutomaton> editor, AltState state) {
		super(editor, state);
		type.setEditable(false);
		addBuiltinProperty(new JLabel("Alternating Type"), type);
	}
	
	@Override
	public void reload() {
		super.reload();
		AltState state = (AltState) getObject();
		AltStyle style = state.getAutomaton().getAltStyle();
		// DNF shows as Existential, and any other style shows as Universal.
		this.type.setText(style == AltStyle.DNF ? "Existential" : "Universal");
	}

}
