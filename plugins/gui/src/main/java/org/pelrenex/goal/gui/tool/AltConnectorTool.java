/*
 * Tool for placing connector states in alternating automata, enabled only on writable tabs whose
 * object is an AltAutomaton. Each tab switch relabels the action (icon, name and description) from
 * the automaton's AltStyle: CNF shows the existential connector and every other style shows the
 * universal one. A click delegates to AltAutomaton.createConnector through the createState hook of
 * AbstractStateTool.
 */
package org.pelrenex.goal.gui.tool;

import java.awt.Point;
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

public class AltConnectorTool extends AbstractStateTool<AltAutomaton> {

	private static final long serialVersionUID = -8006508028878250561L;

	private static final String univ_name = "Universal Connector";
	private static final Icon large_univ_icon = UIPlugin.getImageIcon("connector_square_24x24.png");
	private static final Icon small_univ_icon = UIPlugin.getImageIcon("connector_square_16x16.png");
	
	private static final String exis_name = "Existential Connector";
	private static final Icon large_exis_icon = UIPlugin.getImageIcon("connector_circle_24x24.png");
	private static final Icon small_exis_icon = UIPlugin.getImageIcon("connector_circle_16x16.png");
	
	/**
	 * The action starts with the universal name and keeps it until a tab switch to an AltAutomaton
	 * relabels it.
	 */
	public AltConnectorTool(Window win) {
		super(win, univ_name);
	}

	@Override
	public void tabSwitched(Tab tab) {
		super.tabSwitched(tab);
		// Tabs whose object is not an AltAutomaton leave the action's current label and icons
		// unchanged.
		if(tab != null && tab.getObject() instanceof AltAutomaton){
			AltAutomaton aut = (AltAutomaton)tab.getObject();
			// Only CNF selects the existential look; DNF, or any other value including null, falls
			// through to the universal branch.
			if(aut.getAltStyle() == AltStyle.CNF){
				putValue(Action.LARGE_ICON_KEY, large_exis_icon);
				putValue(Action.SMALL_ICON, small_exis_icon);
				putValue(Action.NAME, exis_name);
				putValue(Action.SHORT_DESCRIPTION, "Create an existential connector by a left-click.");				
			}else{
				putValue(Action.LARGE_ICON_KEY, large_univ_icon);
				putValue(Action.SMALL_ICON, small_univ_icon);
				putValue(Action.NAME, univ_name);
				putValue(Action.SHORT_DESCRIPTION, "Create a univeral connector by a left-click.");
			}
		}
	}

	@Override
	public boolean isApplicable(Tab tab) {
		// Short-circuit evaluation means isReadOnly and getObject are reached only after the
		// inherited check has passed.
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
		return KeyStroke.getKeyStroke(KeyEvent.VK_C, 0);
	}
	
	/**
	 * These getters return a single gif for both sizes, separate from the sized icons that
	 * tabSwitched stores through putValue.
	 */
	@Override
	public Icon getLargeIcon() {
		return UIPlugin.getImageIcon("connector_square.gif");
	}
	
	@Override
	public Icon getSmallIcon() {
		return UIPlugin.getImageIcon("connector_square.gif");
	}

	/**
	 * Overrides the hook so that a click adds a connector instead of an ordinary state.
	 */
	@Override
	protected State createState(AltAutomaton aut, Point loc) {
		return aut.createConnector(loc);
	}
	
}
