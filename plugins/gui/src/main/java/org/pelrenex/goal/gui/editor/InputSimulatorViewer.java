/*
 * Read-only list view of an InputSimulator's runs. update() copies the runs into a list model. A
 * custom renderer draws each run with the image of its last state and the input sequence with its
 * indicator, colouring the row background by status. Callers can read the selected runs or open a
 * modal dialog showing the details of the selected run. Printing and reposition do nothing here.
 */
package org.pelrenex.goal.gui.editor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Window;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.border.BevelBorder;

import org.pelrenex.goal.core.Preference;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.fsa.InputSimulator;
import org.pelrenex.goal.core.aut.fsa.InputSimulator.Run;
import org.pelrenex.goal.core.draw.DrawerUtils;
import org.pelrenex.goal.core.util.Colors;
import org.pelrenex.goal.gui.UIDialog;

public class InputSimulatorViewer extends Editor<InputSimulator> {
	private static final long serialVersionUID = -3261949108087638886L;
	private static final Color FROZEN_COLOR = Color.GRAY;
	private static final Color ACCEPTING_COLOR = Color.GREEN;
	private static final Color REJECTED_COLOR = Color.RED;
	/**
	 * Read once when the class loads, so a later change to the preference does not affect this
	 * colour.
	 */
	private static final Color SELECTED_COLOR = Colors.fromString(Preference
			.getPreference("SelectedColor"));
	
	private DrawerUtils drawer = DrawerUtils.getInstance();

	class ConfigurationRunRenderer extends DefaultListCellRenderer {
		private static final long serialVersionUID = -2823386276541551914L;

		@Override
		public Component getListCellRendererComponent(JList<?> list,
				Object value, int index, boolean selected, boolean focused) {
			Component c = super.getListCellRendererComponent(list, value, index,
					selected, focused);
			// Other value types keep the default rendering.
			if (c instanceof JLabel && value instanceof Run) {
				Run run = (Run) value;
				State state = run.getLastConfiguration().getState();
				JLabel label = (JLabel) c;
				label.setIcon(new ImageIcon(drawer.getStateImage(state, false)));
				label.setText(run.getLastConfiguration().getInputSequence()
						.toStringWithIndicator());
				InputSimulator simulator = getObject();
				// Background priority: selection first, then frozen runs, then accepted or
				// rejected. If acceptance cannot be determined yet, the background set by the
				// superclass call is left as is.
				if (selected) {
					label.setBackground(SELECTED_COLOR);
				} else if (simulator.isFrozen(run)) {
					label.setBackground(FROZEN_COLOR);
				} else {
					if(run.isAcceptingDeterminable()){
						Color color = run.isAccepting() ? ACCEPTING_COLOR : REJECTED_COLOR;
						label.setBackground(color);
					}
				}
			}
			return c;
		}
	}

	private DefaultListModel<Run> model = new DefaultListModel<Run>();
	private JList<Run> list = new JList<Run>(model);
	private JScrollPane scroll = new JScrollPane(list);

	public InputSimulatorViewer(InputSimulator obj) {
		super(obj);
		list.setCellRenderer(new ConfigurationRunRenderer());
		list.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		scroll.setPreferredSize(new Dimension(100, 400));

		this.setBorder(new BevelBorder(BevelBorder.LOWERED));
		setLayout(new BorderLayout());
		add(scroll, BorderLayout.CENTER);

		update();
	}

	public void update() {
		// The model is rebuilt from the simulator's current runs, so the list shows only what the
		// simulator held when update() was last called.
		model.clear();
		InputSimulator simulator = getObject();
		for (Run run : simulator.getRuns()) {
			model.addElement(run);
		}
	}

	public List<Run> getSelected() {
		List<Run> runs = new ArrayList<Run>();
		// Returns a new list, so later changes to the selection do not alter it.
		for (Object obj : list.getSelectedValuesList()) {
			runs.add((Run) obj);
		}
		return runs;
	}

	public JList<Run> getRuns() {
		return list;
	}

	public void showSelectedRun(Window parent) {
		// Uses the lead selected run only, even when several runs are selected.
		Run run = list.getSelectedValue();
		ConfigurationRunViewer rv = new ConfigurationRunViewer(run);
		rv.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

		UIDialog dialog = new UIDialog(parent);
		dialog.setTitle("Details of a Run");
		Container container = dialog.getContentPane();
		container.setLayout(new BorderLayout());
		container.add(rv, BorderLayout.CENTER);
		dialog.pack();
		dialog.setLocationRelativeTo(parent);
		// The dialog is modal, so this method returns only after the user closes the details
		// dialog.
		dialog.setModal(true);
		dialog.setVisible(true);
	}

	@Override
	public String getSimpleDescription() {
		return "Input Simulator";
	}

	@Override
	public int print(Graphics g, PageFormat format, int index)
			throws PrinterException {
		// Every page index is reported as missing, so this view never prints anything.
		return Printable.NO_SUCH_PAGE;
	}

	@Override
	public void reposition() {
	}
}
