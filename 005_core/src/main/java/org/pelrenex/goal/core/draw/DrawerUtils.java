/*
 * Chooses the side of a state (top, bottom, right or left) for the initial-state triangle and for
 * the self-loop. Both methods first use an orientation stored in the state's properties. Otherwise
 * they shift the state's position to the origin and rotate by 45 degrees, so each side's 90-degree
 * wedge becomes one quadrant. They then weight nearby states and transition endpoints per
 * quadrant, and the least crowded side wins. For initial states, loopPosition calls
 * initialTrianglePosition so the loop keeps clear of the triangle's side.
 */
package org.pelrenex.goal.core.draw;

import java.awt.Point;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;

import org.pelrenex.goal.core.Preference;
import org.pelrenex.goal.core.aut.Automaton;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.Transition;

public class DrawerUtils {
    
    /**
     * Returns the stored InitOrientation if it parses. Otherwise each other state closer than 2.5
     * state radii counts 2 on its side, the far end of each outgoing and incoming transition
     * counts 1, and the lowest count wins; the result is never null.
     */
    public static Orientation initialTrianglePosition(State state) {
        Automaton aut = state.getAutomaton();
        
        Orientation o = Orientation.fromString(state.getProperty("InitOrientation"));
        
        if (o != null) {
            return o;
        }
        
        int pos = 0;
        short top = 0, bot = 0, rig = 0, lef = 0;
        // The translate is applied to points before the rotation, so a point p maps to p minus the
        // state position, turned by 45 degrees. A state 10 pixels to the right maps to about (7,
        // 7), the right quadrant; one 10 pixels above (smaller y) maps to about (7, -7), the top
        // quadrant.
        AffineTransform matrix = new AffineTransform();
        Point2D pt = state.getPosition();
        matrix.rotate(Math.PI / 4);
        matrix.translate(-pt.getX(), -pt.getY());
        
        // Results land in an integer Point, so coordinates are rounded. A point at the state's own
        // position maps to (0, 0), matches none of the four branches and adds nothing.
        Point result = new Point();
        State[] states = aut.getStates();
        
        for (int i = 0; i < states.length; i++) {
            State st = states[i];
            // Only states within 2.5 radii count here, each as 2, so one nearby state outweighs a
            // single transition.
            if (st != state && state.getPosition().distance(
                    st.getPosition()) < Preference.getStateRadius() * 2.5) {
                matrix.transform(st.getPosition(), result);
                if (result.x > 0 && result.y >= 0) {
                    rig += 2;
                } else if (result.x >= 0 && result.y < 0) {
                    top += 2;
                } else if (result.x <= 0 && result.y > 0) {
                    bot += 2;
                } else if (result.x < 0 && result.y <= 0) {
                    lef += 2;
                }
            }
        }
        
        // A self-loop's target is the state itself, which maps to (0, 0) and so is not counted.
        Transition[] trans = aut.getTransitionsFromState(state);
        for (int i = 0; i < trans.length; i++) {
            State toState = trans[i].getToState();
            matrix.transform(toState.getPosition(), result);
            if (result.x > 0 && result.y >= 0) {
                rig += 1;
            } else if (result.x >= 0 && result.y < 0) {
                top += 1;
            } else if (result.x <= 0 && result.y > 0) {
                bot += 1;
            } else if (result.x < 0 && result.y <= 0) {
                lef += 1;
            }
        }
        
        trans = aut.getTransitionsToState(state);
        for (int i = 0; i < trans.length; i++) {
            State fromState = trans[i].getFromState();
            matrix.transform(fromState.getPosition(), result);
            if (result.x > 0 && result.y >= 0) {
                rig += 1;
            } else if (result.x >= 0 && result.y < 0) {
                top += 1;
            } else if (result.x <= 0 && result.y > 0) {
                bot += 1;
            } else if (result.x < 0 && result.y <= 0) {
                lef += 1;
            }
        }
        
        int[] position = new int[] { top, bot, rig, lef }; // 1 - up, 2 -
                                                           // down, 3 - right, 4
                                                           // - left
        pos = 2;
        // A running minimum over bottom, top, right, left in that order; because >= moves on ties,
        // a later side wins ties. With all counts zero the result is Left; with top 2, bottom 0,
        // right 1, left 1 it stays Bottom.
        if (position[pos - 1] >= position[0]) {
            pos = 1;
        }
        if (position[pos - 1] >= position[2]) {
            pos = 3;
        }
        if (position[pos - 1] >= position[3]) {
            pos = 4;
        }
        
        if (pos == 1) {
            o = Orientation.Top;
        } else if (pos == 2) {
            o = Orientation.Bottom;
        } else if (pos == 3) {
            o = Orientation.Right;
        } else if (pos == 4) {
            o = Orientation.Left;
        }
        
        return o;
    }
    
    /**
     * Chooses the side for the self-loop of a state: the side with the
     * fewest nearby states and transitions, where the side of the initial
     * triangle of an initial state counts as occupied.
     * 
     * @param state
     *            the state of the self-loop.
     * @return the orientation of the self-loop.
     */
    public static Orientation loopPosition(State state) {
        Automaton automaton = state.getAutomaton();
        
        Orientation o = Orientation.fromString(state.getProperty("SelfloopOrientation"));
        
        if (o != null) {
            return o;
        }
        
        // Same 45-degree quadrant mapping as initialTrianglePosition, but neighbour states count
        // up to 4 radii away rather than 2.5.
        short top = 0, bot = 0, rig = 0, lef = 0;
        AffineTransform matrix = new AffineTransform();
        Point2D pt = state.getPosition();
        matrix.rotate(Math.PI / 4);
        matrix.translate(-pt.getX(), -pt.getY());
        
        Point result = new Point();
        State[] states = automaton.getStates();
        
        for (int i = 0; i < states.length; i++) {
            State st = states[i];
            if (st != state && state.getPosition().distance(
                    st.getPosition()) < Preference.getStateRadius() * 4) {
                matrix.transform(st.getPosition(), result);
                if (result.x > 0 && result.y >= 0) {
                    rig += 2;
                } else if (result.x >= 0 && result.y < 0) {
                    top += 2;
                } else if (result.x <= 0 && result.y > 0) {
                    bot += 2;
                } else if (result.x < 0 && result.y <= 0) {
                    lef += 2;
                }
            }
        } // calc neighboring states
        
        Transition[] trans = automaton.getTransitionsFromState(state);
        
        for (int i = 0; i < trans.length; i++) {
            State toState = trans[i].getToState();
            // Self-loops are skipped, so the state's own loops count against no side.
            if (toState != state) {
                matrix.transform(toState.getPosition(), result);
                if (result.x > 0 && result.y >= 0) {
                    rig += 1;
                } else if (result.x >= 0 && result.y < 0) {
                    top += 1;
                } else if (result.x <= 0 && result.y > 0) {
                    bot += 1;
                } else if (result.x < 0 && result.y <= 0) {
                    lef += 1;
                }
            }
        }
        
        trans = automaton.getTransitionsToState(state);
        for (int i = 0; i < trans.length; i++) {
            State fromState = trans[i].getFromState();
            if (fromState != state) {
                matrix.transform(fromState.getPosition(), result);
                if (result.x > 0 && result.y >= 0) {
                    rig += 1;
                } else if (result.x >= 0 && result.y < 0) {
                    top += 1;
                } else if (result.x <= 0 && result.y > 0) {
                    bot += 1;
                } else if (result.x < 0 && result.y <= 0) {
                    lef += 1;
                }
            }
        } // calc neighboring transitions
        
        int[] position = new int[] { top, bot, rig, lef }; // 1 - up, 2 -
                                                           // down, 3 - right, 4
                                                           // - left
        
        if (automaton.containsInitialState(state)) {
            // Without an InitOrientation property, the triangle is on its computed side. That side
            // gets one extra count so the loop avoids it.
            Orientation orient = Orientation.fromString(state
                    .getProperty("InitOrientation"));
            // initialTrianglePosition always returns a side, so the switch below always gets a
            // value.
            if (orient == null) {
                orient = initialTrianglePosition(state);
            }
            switch (orient) {
            case Top:
                position[0]++;
                break;
            case Bottom:
                position[1]++;
                break;
            case Left:
                position[3]++;
                break;
            case Right:
                position[2]++;
                break;
            }
        } // make space if initial node
        
        // The comparisons run bottom, left, right, top, so ties go to Top, then Right, then Left,
        // then Bottom. Example: an initial state with no neighbours gets a Left triangle (all
        // counts zero there), left becomes 1 here, and the chain ends on Top.
        int pos = 2;
        if (position[pos - 1] >= position[3]) {
            pos = 4;
        }
        if (position[pos - 1] >= position[2]) {
            pos = 3;
        }
        if (position[pos - 1] >= position[0]) {
            pos = 1;
        }
        
        if (pos == 1) {
            o = Orientation.Top;
        } else if (pos == 2) {
            o = Orientation.Bottom;
        } else if (pos == 3) {
            o = Orientation.Right;
        } else if (pos == 4) {
            o = Orientation.Left;
        }
        
        return o;
    }
    
}
