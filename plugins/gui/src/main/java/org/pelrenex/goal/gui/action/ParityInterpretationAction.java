/*
 * Reinterprets the active automaton's parity acceptance condition from one parity convention to
 * another, both chosen by the user. execute shows the nested panel in an OK/Cancel dialog and
 * reads the source and target Parity values. The target then converts the automaton from the
 * source, and an undoable edit carrying both values is posted to the active editor. The nested
 * panel holds only the two combo boxes and their labels.
 */
package org.pelrenex.goal.gui.action;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.KeyEvent;

import javax.swing.Box;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.pelrenex.goal.core.FinishedException;
import org.pelrenex.goal.core.aut.Acc;
import org.pelrenex.goal.core.aut.Automaton;
import org.pelrenex.goal.core.aut.Parity;
import org.pelrenex.goal.core.aut.ParityAcc;
import org.pelrenex.goal.core.aut.TParityAcc;
import org.pelrenex.goal.gui.ProgressDialog;
import org.pelrenex.goal.gui.Tab;
import org.pelrenex.goal.gui.Window;
import org.pelrenex.goal.gui.undo.ParityInterpretationEdit;

public class ParityInterpretationAction extends EditableAction<Automaton, Void> {

	private static final long serialVersionUID = -1289543616744387154L;

	/**
	 * Shown inside the confirm dialog. Both combo boxes list every Parity value and start with the
	 * first value selected, as a JComboBox built from an array does.
	 */
	class ParityInterpretationPanel extends JPanel {

		private static final long serialVersionUID = 1155616289392329618L;
		
		private JComboBox<Parity> fbox = new JComboBox<Parity>(Parity.values());
		
		private JComboBox<Parity> tbox = new JComboBox<Parity>(Parity.values());

		public ParityInterpretationPanel() {
			this.setLayout(new BorderLayout(10, 10));
			this.add(
					new JLabel(
							"<html>" +
							"<p>Converts a parity condition from an " +
							"interpretation to<br/>" +
							"another interpretation.</p>" +
							"<br/>" +
							"<p>Note: Parity conditions in GOAL are min-even.</p>" +
							"</html>"), BorderLayout.NORTH);
			
			JPanel center = new JPanel();
			// Two rows with a 10-pixel vertical gap, one for From and one for To.
			center.setLayout(new GridLayout(2, 1, 0, 10));
			this.add(center, BorderLayout.CENTER);
			
			Box box = Box.createHorizontalBox();
			box.add(new JLabel("From:"));
			box.add(Box.createHorizontalGlue());
			box.add(fbox);
			// Caps the combo box at 100 by 25 pixels, so the horizontal glue rather than the box
			// takes up any extra row width.
			fbox.setMaximumSize(new Dimension(100, 25));
			center.add(box);
			
			box = Box.createHorizontalBox();
			box.add(new JLabel("To:"));
			box.add(Box.createHorizontalGlue());
			box.add(tbox);
			tbox.setMaximumSize(new Dimension(100, 25));
			center.add(box);

		}
		
		public Parity getSourceParity() {
			return (Parity) fbox.getSelectedItem();
		}

		public Parity getTargetParity() {
			return (Parity) tbox.getSelectedItem();
		}

	}

	public ParityInterpretationAction(Window win) {
		super(win, "Parity Interpretation");
	}

	@Override
	public boolean isApplicable(Tab tab) {
		if ( super.isApplicable(tab) && tab.getObject() instanceof Automaton ) {
			Automaton aut = (Automaton) tab.getObject();
			Acc<?> acc = aut.getAcc();
			if ( acc instanceof ParityAcc ) {
				return true;
			}
			if ( acc instanceof TParityAcc ) {
				return true;
			}
			return false;
		}
		return false;
	}

	@Override
	public boolean isReadOnlyApplicable() {
		return false;
	}

	@Override
	public int getMnemonic() {
		return KeyEvent.VK_P;
	}

	@Override
	public String getToolTip() {
		return "Converts a parity condition from an interpretation to " +
				"another interpretation.";
	}

	@Override
	public Void execute(ProgressDialog dialog) throws ExecutionException,
			FinishedException {
		Automaton aut = this.getInput();
		
		ParityInterpretationPanel panel = new ParityInterpretationPanel();
		
		int ret = JOptionPane.showConfirmDialog(getWindow(), panel, 
				"Parity Interpretation", JOptionPane.OK_CANCEL_OPTION);

		// Cancel and closing the dialog both give a value other than OK_OPTION. Either one ends
		// the action through FinishedException before the automaton is touched.
		if ( ret != JOptionPane.OK_OPTION ) {
			throw new FinishedException();
		}

		Parity source = panel.getSourceParity();
		Parity target = panel.getTargetParity();

		// No check compares source and target. Choosing the same value for both still calls
		// convertFrom and posts an edit.
		target.convertFrom(aut, source);
		
		// The edit is created after convertFrom has run and receives source and target, the two
		// Parity values the conversion used.
		if ( aut.getAcc() instanceof ParityAcc ) {
			getWindow().getActiveEditor().postEdit(new ParityInterpretationEdit(
					(ParityAcc) aut.getAcc(), source, target));
		} else if ( aut.getAcc() instanceof TParityAcc ){
			getWindow().getActiveEditor().postEdit(new ParityInterpretationEdit(
					(TParityAcc) aut.getAcc(), source, target));
		}
		
		return null;
	}

}
