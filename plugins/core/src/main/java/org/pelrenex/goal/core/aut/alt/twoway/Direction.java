package org.pelrenex.goal.core.aut.alt.twoway;

/**
 * Movement direction of a two-way alternating transition.
 * @see TwoWayAltTransition
 */
public enum Direction {
    
    /**
     * New transitions start FORWARD, and transitions into a connector are held FORWARD.
     */
    FORWARD, BACKWARD, BOTH
    
}
