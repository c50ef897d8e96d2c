/*
 * Holds a positional strategy as a map from each game state to the set of transitions chosen
 * there. Successors are read off the targets of those transitions. Moves can be added singly, in
 * bulk or from another strategy, and they can be removed. getTransitions flattens all chosen moves
 * into one sorted set, which addStrategy and the copy constructor reuse.
 */
package org.pelrenex.goal.core.aut.game;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import org.pelrenex.goal.core.aut.GraphComponentComparator;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.util.Strings;

public class MemorylessStrategy implements Strategy<Void>
{
    /**
     * Keyed by source state. Each value is a TreeSet ordered by GraphComponentComparator, so
     * transitions that compare equal are stored once.
     */
    private Map<GameState, Collection<GameTransition>> map;
    
    public MemorylessStrategy() {
        map = new HashMap<GameState, Collection<GameTransition>>();
    }
    
    public MemorylessStrategy(MemorylessStrategy strategy) {
        this();
        addStrategy(strategy);
    }
    
    public void addStrategy(MemorylessStrategy s) {
        addTransitions( s.getTransitions() );
    }
    
    public void addTransition(GameTransition t) {
        State src = t.getFromState();
        State dst = t.getToState();
        // Only transitions whose two ends are both game states are accepted. Any other transition
        // raises IllegalArgumentException.
        if( (src instanceof GameState) && (dst instanceof GameState) ) {
            GameState gs = (GameState)src;
            
            Collection<GameTransition> trans = map.get( gs );
            if( trans == null ) {
                trans = new TreeSet<GameTransition>( new GraphComponentComparator() );
                map.put(gs, trans);
            }
            
            trans.add(t);
        } else {
            throw new IllegalArgumentException("The states of the transition " +
                t + " are not game states.");
        }
    }
    
    public void addTransitions(GameTransition[] trans) {
        for( GameTransition t : trans ) {
            addTransition(t);
        }
    }
    
    public void addTransitions(Collection<? extends GameTransition> trans) {
        addTransitions( trans.toArray(new GameTransition[0]) );
    }
    
    /**
     * True only when the source state has an entry that held t. A set emptied this way stays in
     * the map, so toString then prints that state with no successors.
     */
    public boolean removeTransition(GameTransition t) {
        GameState src = t.getFromState();
        
        if( map.containsKey( src ) ) {
            return map.get(src).remove(t);
        }
        
        return false;
    }
    
    public boolean removeTransitions(GameTransition[] trans) {
        boolean b = false;
        for( GameTransition t : trans ) {
            // removeTransition runs before the or, so every transition is attempted even after one
            // succeeds. The result is true if any removal happened.
            b = removeTransition(t) || b;
        }
        return b;
    }
    
    public boolean removeTransitions(Collection<? extends GameTransition> trans) {
        return removeTransitions( trans.toArray(new GameTransition[0]) );
    }
    
    
    /**
     * Builds a new set on each call, so changing it leaves the map as it was.
     */
    public Collection<GameTransition> getTransitions() {
        Collection<GameTransition> trans = new TreeSet<GameTransition>(
            new GraphComponentComparator() );
        for( Collection<GameTransition> ts : map.values() ) {
            trans.addAll(ts);
        }
        return trans;
    }
    
    public void clear() {
        map.clear();
    }
    
    @Override
    public Collection<GameState> getSuccessors(GameState s, Void history) {
        Collection<GameState> res = new TreeSet<GameState>( 
            new GraphComponentComparator() );
        
        if( map.containsKey(s) ) {
            for( GameTransition t : map.get(s) ) {
                res.add( t.getToState() );
            }
        } else {
            return res;
        }
        
        return res;
    }
    
    public Collection<GameState> getSuccessors(GameState s) {
        return getSuccessors(s, (Void)null);
    }

    @Override
    public String toString() {
        List<String> strs = new ArrayList<String>();
        // Lists each state with its chosen successors, in HashMap iteration order.
        for( GameState s : map.keySet() ) {
            strs.add( s.getDisplayName() + " -> {" + Strings.concat( 
                getSuccessors(s), ", ") + "}");
        }
        return Strings.concat(strs, ", ");
    }
}
