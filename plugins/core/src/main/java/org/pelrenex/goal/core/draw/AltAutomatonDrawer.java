package org.pelrenex.goal.core.draw;

import org.pelrenex.goal.core.aut.alt.AltAutomaton;

/**
 * This class is used to draw an "alternating automaton" on the <code>java.awt.Graphics2D</code> device.
 * <p>
 * <code><pre>
 * // draw an alternating automaton on a canvas:
 * AltAutomaton aut = ...;
 * AltAutomatonDrawer drawer = new AltAutomatonDrawer(aut);
 * 
 * // equivalently, use the parent class references:
 * // note that AltAutomatonDrawer extends AutomatonDrawer.
 * AutomatonDrawer<AltAutomaton> drawer = ... // new AltAutomatonDrawer(aut);
 * // note that AutomatonDrawer extends EditableDrawer.
 * EditableDrawer<AltAutomaton> drawer = ...  // new AltAutomatonDrawer(aut);
 * 
 * // draw the automaton on the graphics device:
 * Graphics2D g = ...;
 * drawer.draw(g);
 * </pre></code>
 * 
 * 
 * @see AltAutomaton
 * 
 */
public class AltAutomatonDrawer extends AutomatonDrawer<AltAutomaton> {	
	
	/**
	 * Adds no drawing logic of its own; all state and transition drawing comes from the shared
	 * AutomatonDrawer code.
	 */
	public AltAutomatonDrawer(AltAutomaton aut) {
		super(aut);		
	}
		
}
