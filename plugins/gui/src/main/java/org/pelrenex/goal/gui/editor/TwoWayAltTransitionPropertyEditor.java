/*
 * Extends the alternating-transition property panel with a Direction combo box. The box holds
 * every Direction constant and shows the transition's direction on construction and on each
 * reload. apply writes it back to the transition after the superclass applies its own fields, and
 * the box is disabled while the panel is read-only.
 */
package org.pelrenex.goal.gui.editor;

import javax.swing.JComboBox;
import javax.swing.JLabel;

import org.pelrenex.goal.core.aut.alt.twoway.Direction;
import org.pelrenex.goal.core.aut.alt.twoway.TwoWayAltAutomaton;
import org.pelrenex.goal.core.aut.alt.twoway.TwoWayAltTransition;

public class TwoWayAltTransitionPropertyEditor extends AltTransitionPropertyEditor {

	private static final long serialVersionUID = 4778845287997261971L;

	protected JLabel direction_label = new JLabel("Direction");
	
	protected JComboBox<Direction> direction_box = new JComboBox<Direction>();

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public TwoWayAltTransitionPropertyEditor(AutomatonEditor<? extends TwoWayAltAutomaton> editor, TwoWayAltTransition tran) {
		// The raw cast, with its warnings suppressed, adapts the editor's generic type to the
		// superclass constructor.
		super((AutomatonEditor) editor, tran);

		for (Direction dir : Direction.values()) {
			direction_box.addItem(dir);
		}
		direction_box.setSelectedItem(tran.getDirection());
		
		addBuiltinProperty(direction_label, direction_box);
	}
	

	@Override
	public void reload() {
		super.reload();
		TwoWayAltTransition tran = (TwoWayAltTransition) this.getObject();
		direction_box.setSelectedItem(tran.getDirection());
	}

	@Override
	public void apply() {
		super.apply();
		TwoWayAltTransition tran = (TwoWayAltTransition) this.getObject();
		tran.setDirection((Direction) direction_box.getSelectedItem());
	}


	@Override
	public void setReadOnly(boolean b) {
		super.setReadOnly(b);
		direction_box.setEnabled(!b);
		
	}

}
