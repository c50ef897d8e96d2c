/*
 * Adds a read-only Alternating Style field to the automaton property panel; reload fills it and
 * replaces the state count with the number of alternating states.
 */
package org.pelrenex.goal.gui.editor;

import javax.swing.JLabel;
import javax.swing.JTextField;

import org.pelrenex.goal.core.aut.alt.AltAutomaton;

public class AltAutomatonPropertyEditor extends AutomatonPropertyEditor {

	private static final long serialVersionUID = 3326341610926029832L;
	
	private JTextField style = new JTextField("", width);

	public AltAutomatonPropertyEditor(AutomatonEditor<AltAutomaton> editor, AltAutomaton aut) {
		super(editor, aut);
		style.setEditable(false);
		addBuiltinProperty(new JLabel("Alternating Style"), style);
	}
	
	@Override
	protected boolean isBuiltinProperty(String name) {
		if(super.isBuiltinProperty(name)) {
			return true;
		}
		
		// AlternatingStyle, matched case-insensitively, is treated as built in alongside the
		// parent's names.
		if("AlternatingStyle".equalsIgnoreCase(name)) return true;
		
		return false;
	}
	
	@Override
	public void reload() {
		super.reload();
		if(getObject() instanceof AltAutomaton) {
			AltAutomaton aut = (AltAutomaton) getObject();
			style.setText(aut.getAltStyle().toString());
			// Overwrites the count set by super.reload with the length of getAltStates.
			snum_field.setText(String.valueOf(aut.getAltStates().length));
		}
	}
	
	@Override
	public void setReadOnly(boolean b) {
		// Only delegates, so the style field stays non-editable in either mode.
		super.setReadOnly(b);
		
	}

}
