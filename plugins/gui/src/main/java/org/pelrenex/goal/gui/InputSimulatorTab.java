/*
 * Shows an input simulation as a tab split in two, with the automaton's editor on the left and a
 * viewer listing simulated runs on the right. The tab listens to the viewer's run list. Selecting
 * a run highlights its state sequence on the editor's drawing, clicking blank space clears it, and
 * double-clicking a run asks the viewer to show it in the tab's window. setEditable swaps in a new
 * simulator and its viewer and always makes the tab read-only.
 */
package org.pelrenex.goal.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JList;
import javax.swing.JSplitPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.pelrenex.goal.core.Editable;
import org.pelrenex.goal.core.Preference;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.aut.fsa.InputSimulator;
import org.pelrenex.goal.core.draw.AutomatonDrawer;
import org.pelrenex.goal.core.util.Colors;
import org.pelrenex.goal.gui.editor.AutomatonEditor;
import org.pelrenex.goal.gui.editor.Editor;
import org.pelrenex.goal.gui.editor.InputSimulatorViewer;

public class InputSimulatorTab extends Tab implements ListSelectionListener, MouseListener {

	private static final long serialVersionUID = -1247394135698297470L;
	
	/**
	 * Read once from preferences when the class loads, so later preference changes don't reach
	 * tabs; used when a run's acceptance can't be decided.
	 */
	private static final Color SELECTED_COLOR = Colors.fromString(
			Preference.getPreference("SelectedColor"));
	
	private InputSimulatorViewer viewer = null;
	
	private InputSimulator simulator = null;
	
	private FSA aut = null;
	
	private JSplitPane spane = null;

	public InputSimulatorTab(InputSimulator sim) {
		super();
		spane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
		spane.setResizeWeight(0.6);
		// spane must exist before this call, since setEditable puts the viewer on its right side.
		this.setEditable(sim);
		this.setLayout(new BorderLayout());
		this.add(spane, BorderLayout.CENTER);
	}
	
	@Override
	public void setEditable(Editable obj) {
		if(obj instanceof InputSimulator) {
			setReadOnly(true);
			simulator = (InputSimulator) obj;
			aut = simulator.getAutomaton();
			super.setEditable(aut);
			// Unhook the previous viewer's list so it no longer drives highlighting in this tab.
			if(viewer != null) {
				viewer.getRuns().removeListSelectionListener(this);
				viewer.getRuns().removeMouseListener(this);
			}
			viewer = new InputSimulatorViewer(simulator);
			viewer.getRuns().addListSelectionListener(this);
			viewer.getRuns().addMouseListener(this);
			spane.setRightComponent(viewer);
		}
	}
	
	@Override
	protected void setEditor(Editor<? extends Editable> ed) {
		spane.setLeftComponent(ed);
	}
	
	public InputSimulatorViewer getInputSimulatorViewer() {
		return viewer;
	}

	@Override
	public void valueChanged(ListSelectionEvent e) {
		AutomatonEditor<?> editor = (AutomatonEditor<?>) this.getEditor();
		AutomatonDrawer<?> drawer = editor.getAutomatonCanvas().getAutomatonDrawer();
		JList<InputSimulator.Run> list = (JList<InputSimulator.Run>)e.getSource();
		InputSimulator.Run run = list.getSelectedValue();
		// Cleared first so a previous run's highlight never lingers, even when the selection
		// becomes empty.
		drawer.clearHighlight();
		if(run != null) {
			Color color = SELECTED_COLOR;
			// Green means accepted and red means rejected; runs whose acceptance can't be decided
			// keep the preference color.
			if(run.isAcceptingDeterminable()) {
				color = run.isAccepting() ? Color.GREEN : Color.RED;
			}
			drawer.highlight(run.getStateRun(), color);
		}
		editor.repaint();
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		AutomatonEditor<?> editor = (AutomatonEditor<?>) this.getEditor();
		AutomatonDrawer<?> drawer = editor.getAutomatonCanvas().getAutomatonDrawer();
		if(e.isPopupTrigger()) {
			return;
		}
		if(viewer == null) {
			return;
		}
		if(e.getSource() != viewer.getRuns()) {
			return;
		}
		
		Point point = e.getPoint();
		JList<InputSimulator.Run> list = viewer.getRuns();
		int index = list.locationToIndex(point);
		
		// locationToIndex returns the nearest cell even for points below the last row, so the
		// bounds check tells a click on blank space apart from a click on a run.
		if(index == -1 || !(list.getCellBounds(index, index).contains(point))) {
			list.clearSelection();
			drawer.clearHighlight();
			editor.repaint();
		}else {
			if(e.getClickCount() > 1) {
				viewer.showSelectedRun(Window.getWindowByTab(this));
			}
			
		}
	}

	@Override
	public void mouseEntered(MouseEvent e) {}

	@Override
	public void mouseExited(MouseEvent e) {}

	@Override
	public void mousePressed(MouseEvent e) {}

	@Override
	public void mouseReleased(MouseEvent e) {}
	
}
