/*
 * Tool for placing ordinary states in alternating automata, enabled only on writable tabs showing
 * an AltAutomaton. On each tab switch it relabels itself from the automaton's AltStyle and
 * delegates creation to AltAutomaton.createState. Its style test is the reverse of the connector
 * tool's, so the two kinds are always opposite: under DNF, states are existential and connectors
 * universal; under CNF, states are universal and connectors existential.
 */
package org.pelrenex.goal.gui.tool;

import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.KeyStroke;

import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.alt.AltAutomaton;
import org.pelrenex.goal.core.aut.alt.AltStyle;
import org.pelrenex.goal.gui.Tab;
import org.pelrenex.goal.gui.UIPlugin;
import org.pelrenex.goal.gui.Window;

public class AltStateTool extends AbstractStateTool<AltAutomaton> {

	private static final long serialVersionUID = -8006508028878250561L;

	private static final String exis_name = "Existential State";
	private static final Icon exis_icon = UIPlugin.getImageIcon("state_circle_24x24.png");

	private static final String univ_name = "Universal State";
	private static final Icon univ_icon = UIPlugin.getImageIcon("state_square_24x24.png");
	
	/**
	 * The action starts labelled existential until a tab switch to an AltAutomaton sets the label.
	 */
	public AltStateTool(Window win) {
		super(win, exis_name);
	}

	@Override
	public void tabSwitched(Tab tab) {
		super.tabSwitched(tab);
		if(tab != null && tab.getObject() instanceof AltAutomaton){
			AltAutomaton aut = (AltAutomaton)tab.getObject();
			// Only DNF yields the existential label; CNF or any other value gives universal. The
			// same 24x24 icon is used for both the large and the small slot.
			if(aut.getAltStyle() == AltStyle.DNF){
				putValue(Action.LARGE_ICON_KEY, exis_icon);
				putValue(Action.SMALL_ICON, exis_icon);
				putValue(Action.NAME, exis_name);
				putValue(Action.SHORT_DESCRIPTION, "Create an existential state by a left-click.");				
			}else{
				putValue(Action.LARGE_ICON_KEY, univ_icon);
				putValue(Action.SMALL_ICON, univ_icon);
				putValue(Action.NAME, univ_name);
				putValue(Action.SHORT_DESCRIPTION, "Create a universal state by a left-click.");
			}
		}
	}

	@Override
	public boolean isApplicable(Tab tab) {
		if(super.isApplicable(tab)
				&& !tab.isReadOnly()
				&& tab.getObject() instanceof AltAutomaton){
			return true;
		}
		return false;
	}

	@Override
	public String getToolTip() {
		return "";
	}
	
	@Override
	public KeyStroke getAccelerator() {
		// Alt+U, unlike the connector tool's plain C key.
		return KeyStroke.getKeyStroke(KeyEvent.VK_U, InputEvent.ALT_DOWN_MASK);
	}

	@Override
	protected State createState(AltAutomaton aut, Point loc) {
		return aut.createState(loc);
	}
	
}
