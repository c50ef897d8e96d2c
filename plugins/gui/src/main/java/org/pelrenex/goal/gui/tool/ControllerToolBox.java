/*
 * Supplies step, stage, play and stop controls for tabs that run a controllable algorithm, plus a
 * spinner for the play interval. Pressing start or stop swaps which controls are enabled, so only
 * stop is usable while playing. Switching tabs reads the new algorithm's status to set the same
 * enabled pattern and pushes the current spinner value into that algorithm. Spinner edits are sent
 * to the active tab's algorithm.
 */
package org.pelrenex.goal.gui.tool;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.pelrenex.goal.core.ControllableStatus;
import org.pelrenex.goal.core.EditableAlgorithm;
import org.pelrenex.goal.gui.ControllableTab;
import org.pelrenex.goal.gui.Tab;
import org.pelrenex.goal.gui.Window;

public class ControllerToolBox extends ToolBox implements ActionListener, ChangeListener {

	private static final long serialVersionUID = -8944761983921525273L;
	
	private JLabel interval_label;
	
	private AutomatonTool<?> next_step, next_stage, start_play, stop_play;
	private JSpinner spinner;
	
	public ControllerToolBox(Window win) {
		super(win, "Controller Toolbox");
		
		interval_label = new JLabel("Interval: ");
		
		next_step = new NextStepTool(win);
		addTool(next_step);
		
		next_stage = new NextStageTool(win);
		addTool(next_stage);
		
		start_play = new StartPlayTool(win);
		start_play.getButton().addActionListener(this);
		addTool(start_play);
		
		stop_play = new StopPlayTool(win);
		stop_play.getButton().addActionListener(this);
		// Stop starts disabled, which matches the not-playing state implied by start being
		// enabled.
		stop_play.getButton().setEnabled(false);
		addTool(stop_play);
		
		this.add(interval_label);
		
		// Starts at 0.0 and ranges from 0.0 to 10.0 in 0.5 steps. Because the text field is made
		// read-only below, only the arrows change it, so values stay on that grid.
		spinner = new JSpinner(new SpinnerNumberModel(0.0, 0.0, 10.0, 0.5));
		spinner.addChangeListener(this);
		spinner.setMaximumSize(new Dimension(60, 36));
		((JSpinner.NumberEditor)(spinner.getEditor())).getTextField().setEditable(false);
		this.add(spinner);
	}

	@Override
	public boolean isApplicable(Tab tab) {
		return tab instanceof ControllableTab;
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == start_play.getButton()) {
			next_step.setEnabled(false);
			next_stage.setEnabled(false);
			start_play.setEnabled(false);
			stop_play.setEnabled(true);
			spinner.setEnabled(false);
		} else if (e.getSource() == stop_play.getButton()) {
			next_step.setEnabled(true);
			next_stage.setEnabled(true);
			start_play.setEnabled(true);
			stop_play.setEnabled(false);
			spinner.setEnabled(true);
		}
	}
	
	@Override
	public void stateChanged(ChangeEvent e) {
		// The cast requires the active tab to be a ControllableTab.
		ControllableTab tab = (ControllableTab)this.getWindow().getActiveTab();
		tab.getControllableAlgorithm().setInterval((Double)spinner.getValue());
	}
	
	@Override
	public void tabSwitched(Tab tab) {
		super.tabSwitched(tab);
		
		if (tab instanceof ControllableTab) {
			EditableAlgorithm alg = ((ControllableTab)tab).getControllableAlgorithm();
			ControllableStatus status = alg.getStatus();
			// Only the Start status counts as playing; any other status leaves the manual controls
			// enabled.
			boolean playing = (status == ControllableStatus.Start);
			this.next_step.setEnabled(!playing);
			this.next_stage.setEnabled(!playing);
			this.start_play.setEnabled(!playing);
			this.stop_play.setEnabled(playing);
			this.spinner.setEnabled(!playing);
			alg.setInterval((Double)spinner.getValue());
		}
	}
	
}
