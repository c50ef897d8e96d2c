/*
 * Toolbox whose buttons drive the InputSimulator shown in an InputSimulatorTab. All seven buttons
 * share one listener, actionPerformed, which tells them apart by event source. It then acts on the
 * simulator or on the runs selected in the viewer's list. Afterwards it clears the drawer's
 * highlights and repaints both the viewer and the editor. The step, stage, back, reset and remove
 * buttons call viewer.update after changing the simulator.
 */
package org.pelrenex.goal.gui.tool;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JList;

import org.pelrenex.goal.core.aut.fsa.InputSimulator;
import org.pelrenex.goal.core.draw.AutomatonDrawer;
import org.pelrenex.goal.gui.InputSimulatorTab;
import org.pelrenex.goal.gui.Tab;
import org.pelrenex.goal.gui.UIPlugin;
import org.pelrenex.goal.gui.Window;
import org.pelrenex.goal.gui.editor.AutomatonEditor;
import org.pelrenex.goal.gui.editor.InputSimulatorViewer;

public class InputSimulatorToolBox extends ToolBox implements ActionListener {

	private static final long serialVersionUID = 1172693527095361504L;
	
	private JButton next = new JButton();
	private JButton stage = new JButton();
	private JButton prev = new JButton();
	private JButton reset = new JButton();
	
	private JButton remove = new JButton();
	private JButton freeze = new JButton();
	private JButton info = new JButton();
	
	/**
	 * Number of forward steps the stage button takes. The tooltip text is built from it once, in
	 * the constructor.
	 */
	private int stage_num = 10;
	
	public InputSimulatorToolBox(Window win) {
		super(win, "Input Simulator Toolbox");
		
		next.setToolTipText("Read the next symbol.");
		next.setIcon(UIPlugin.getImageIcon("Tango/next_step_24x24.png"));
		next.addActionListener(this);
		add(next);
		
		stage.setToolTipText("Read the next " + stage_num + " symbols.");
		stage.setIcon(UIPlugin.getImageIcon("Tango/next_stage_24x24.png"));
		stage.addActionListener(this);
		add(stage);
		
		prev.setToolTipText("Go one step backward. Deleted and dead runs will not be recovered.");
		prev.setIcon(UIPlugin.getImageIcon("Tango/prev_step_24x24.png"));
		prev.addActionListener(this);
		add(prev);
		
		reset.setToolTipText("Reset all.");
		reset.setIcon(UIPlugin.getImageIcon("Tango/prev_stage_24x24.png"));
		reset.addActionListener(this);
		add(reset);
		
		freeze.setToolTipText("Freeze/thaw the selected runs");
		freeze.setIcon(UIPlugin.getImageIcon("snowflake_24x24.png"));
		freeze.addActionListener(this);
		add(freeze);
		
		remove.setToolTipText("Remove the selected runs.");
		remove.setIcon(UIPlugin.getImageIcon("delete_24x24.png"));
		remove.addActionListener(this);
		add(remove);
		
		info.setToolTipText("View the details of a selected run.");
		info.setIcon(UIPlugin.getImageIcon("information_24x24.png"));
		info.addActionListener(this);
		add(info);
	}

	@Override
	public boolean isApplicable(Tab tab) {
		// actionPerformed casts the active tab to InputSimulatorTab, which matches what this
		// method accepts.
		return (tab instanceof InputSimulatorTab);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		InputSimulatorTab tab = (InputSimulatorTab)getWindow().getActiveTab();
		InputSimulatorViewer viewer = tab.getInputSimulatorViewer();
		InputSimulator simulator = viewer.getObject();

		AutomatonEditor<?> editor = (AutomatonEditor<?>)tab.getEditor();
		AutomatonDrawer<?> drawer = editor.getAutomatonCanvas().getAutomatonDrawer();
		
		// Without a simulator nothing happens, not even the final highlight clearing and repaint.
		if (simulator == null) {
			return;
		}
		
		JList<InputSimulator.Run> list = viewer.getRuns();
		if (e.getSource() == next) {
			simulator.stepForward();
			viewer.update();
		} else if (e.getSource() == stage) {
			// Takes ten single steps with the default stage_num, then updates the viewer once.
			for (int i = 0; i < stage_num; i++) {
				simulator.stepForward();
			}
			viewer.update();
		} else if (e.getSource() == prev) {
			simulator.stepBackward();
			viewer.update();
		} else if (e.getSource() == reset) {
			simulator.reset();
			viewer.update();
		} else if (e.getSource() == freeze) {
			// Flips each selected run on its own. With one frozen and one thawed run selected, the
			// first is thawed and the second frozen.
			for (Object obj : list.getSelectedValuesList().toArray(new Object[0])) {
				InputSimulator.Run run = (InputSimulator.Run)obj;
				simulator.setFrozen(run, !simulator.isFrozen(run));
			}
		} else if (e.getSource() == remove) {
			// Copies the selection to an array first, then removes each run from the simulator's
			// run collection.
			for (Object obj : list.getSelectedValuesList().toArray(new Object[0])) {
				simulator.getRuns().remove(obj);
			}
			viewer.update();
		} else if (e.getSource() == info && list.getSelectedValue() != null) {
			viewer.showSelectedRun(getWindow());
		}
		
		// Highlights are cleared after every handled button, so none survive a step or a removal.
		drawer.clearHighlight();
		viewer.repaint();
		editor.repaint();
	}

}
