package org.pelrenex.goal.core.aut.alt.twoway;

import org.pelrenex.goal.core.aut.Automaton;
import org.pelrenex.goal.core.aut.GraphComponent;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.StateSet;
import org.pelrenex.goal.core.aut.Transition;
import org.pelrenex.goal.core.aut.alt.AltConnector;
import org.pelrenex.goal.core.aut.alt.AltTransition;

/**
 * This class represents the transition in two-way alternating automaton. 
 * Each transition has a fixed direction, either forward or backward, but a
 * conversion function is provided to compute the disjunctive form of the
 * successors by resolving the alternation using alternation connectors.
 */
public class TwoWayAltTransition extends AltTransition {

	private static final long serialVersionUID = -3084739763268003797L;
	
	//Direction.FORWARD by default.
	private Direction dir = Direction.FORWARD;
	
	public TwoWayAltTransition(int id, State from, State to) {
		super(id, from, to);
	}
	
	public Direction getDirection(){
		return this.dir;
	}

	/**
	 * A transition into an AltConnector always stays FORWARD. Directions are set on the
	 * connector's outgoing transitions. The event is dispatched even when d is ignored.
	 */
	public void setDirection(Direction d){
		if(this.getToState() instanceof AltConnector){
			this.dir = Direction.FORWARD;
		}else{
			this.dir = d;
		}
		this.dispatchAutomatonEvent();
	}
	
	/**
	 * this is actually just resolving the disjunction/conjunction assuming that
	 * the conjunction "/\" is applicable to both directions. Users are responsible
	 * for checking the correctness of the two-way transition.
	 */
	public TwoWaySuccessor get2AltToStates(){
		// Successors are collected into two sets, forward (next) and backward (prev).
		StateSet next = new StateSet();
		StateSet prev = new StateSet();
		
		Automaton aut = this.getAutomaton();
		State s = super.getToState();
		// For a connector, the result is the union of the results of all its outgoing transitions,
		// resolved recursively. Any outgoing transition that is not two-way throws
		// IllegalArgumentException.
		if(s instanceof AltConnector){
			for(Transition tran : aut.getTransitionsFromState(s)){
				if(!(tran instanceof TwoWayAltTransition)){
					throw new IllegalArgumentException(
							"The two-way alternating automaton contains a transition "
							+"that is not two-way."
							);
				}
				TwoWayAltTransition t = (TwoWayAltTransition) tran;
				TwoWaySuccessor succ = t.get2AltToStates();
				next.addAll(succ.getForward());
				prev.addAll(succ.getBackward());
			}
		}else{
			// BOTH puts the state into both sets.
			if(dir == Direction.FORWARD){
				next.add(s);
			}else if(dir == Direction.BACKWARD){
				prev.add(s);
			}else if(dir == Direction.BOTH){
				next.add(s);
				prev.add(s);
			}
		}
		// The constructor takes the backward set first.
		return new TwoWaySuccessor(prev, next);
	}
	
	@Override
	public void copyInfo(GraphComponent comp){
		super.copyInfo(comp);
		// The direction is copied only from another two-way transition. Otherwise it keeps its
		// current value.
		if( comp instanceof TwoWayAltTransition ){
			TwoWayAltTransition t = (TwoWayAltTransition) comp;
			this.dir = t.getDirection();
		}
	}
	
	@Override
	public TwoWayAltTransition clone(){
		TwoWayAltTransition t = new TwoWayAltTransition(getID(), getFromState(), getToState());
		t.copyInfo(this);
		return t;
	}
	@Override
	public TwoWayAltTransition clone(State src, State dst){
		TwoWayAltTransition t = new TwoWayAltTransition(getID(), src, dst);
		t.copyInfo(this);
		return t;
	}
	
	@Override
	public String toString(){
		String f = String.valueOf(getFromState());
		String t = String.valueOf(getToState());
		return new StringBuilder()
			.append("[").append(f).append(" -> ").append(t)
			.append(" (").append(this.dir).append("): ")
			.append(getLabel()).append("]")
			.toString();
	}
}
