/*
 * Property panel for alternating transitions that keeps the label non-editable when the transition
 * starts at an AltConnector.
 */
package org.pelrenex.goal.gui.editor;

import org.pelrenex.goal.core.aut.alt.AbstractAltAutomaton;
import org.pelrenex.goal.core.aut.alt.AltConnector;
import org.pelrenex.goal.core.aut.alt.AltTransition;

public class AltTransitionPropertyEditor extends GraphicComponentPropertyEditor {

	private static final long serialVersionUID = 1500554888978931043L;

	public AltTransitionPropertyEditor(AutomatonEditor<? extends AbstractAltAutomaton> editor, AltTransition tran) {
		super(editor, tran);
		
		if(tran.getFromState() instanceof AltConnector) {
			label.setEditable(false);
		}
	}
	
	@Override
	public void setReadOnly(boolean b) {
		super.setReadOnly(b);
		AltTransition tran = (AltTransition) getObject();
		
		// Applied again after super.setReadOnly, so a call with false still leaves a connector
		// transition's label locked.
		if(tran.getFromState() instanceof AltConnector) {
			label.setEditable(false);
		}
	}

}
