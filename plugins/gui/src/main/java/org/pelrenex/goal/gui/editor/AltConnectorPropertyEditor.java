/*
 * Adds a read-only Alternating Type field for a connector, filled on reload from its automaton's
 * alternation style.
 */
package org.pelrenex.goal.gui.editor;

import javax.swing.JLabel;
import javax.swing.JTextField;

import org.pelrenex.goal.core.aut.alt.AltAutomaton;
import org.pelrenex.goal.core.aut.alt.AltConnector;
import org.pelrenex.goal.core.aut.alt.AltStyle;

public class AltConnectorPropertyEditor extends StatePropertyEditor {
	private static final long serialVersionUID = 8052417323820018408L;
	
	private JTextField type = new JTextField(width);

	public AltConnectorPropertyEditor(AutomatonEditor<AltAutomaton> editor, AltConnector conn) {
		super(editor, conn);
		type.setEditable(false);
		addBuiltinProperty(new JLabel("Alternating Type"), type);
	}
	
	@Override
	public void reload() {
		super.reload();
		AltConnector conn = (AltConnector) getObject();
		AltStyle style = conn.getAutomaton().getAltStyle();
		// CNF shows as Existential, and any other style shows as Universal.
		this.type.setText(style == AltStyle.CNF ? "Existential" : "Universal");
	}

}
