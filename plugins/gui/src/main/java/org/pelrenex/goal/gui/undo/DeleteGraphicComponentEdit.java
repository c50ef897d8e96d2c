/*
 * Undo entry for deleting a group of states and transitions. The edit must be built before the
 * deletion happens, because add records each state's initial flag, transitions and neighbour
 * states, plus each component's parity index, from the automaton as it stands. Redo removes every
 * component and then contracts the propositions the caller marked as unused. Undo expands those
 * propositions first, then restores each component together with its transitions, its neighbour
 * normalisation and its parity membership.
 */
package org.pelrenex.goal.gui.undo;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import org.pelrenex.goal.core.aut.AlphabetType;
import org.pelrenex.goal.core.aut.Automaton;
import org.pelrenex.goal.core.aut.GraphComponent;
import org.pelrenex.goal.core.aut.ParityAcc;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.StateSet;
import org.pelrenex.goal.core.aut.TParityAcc;
import org.pelrenex.goal.core.aut.Transition;
import org.pelrenex.goal.core.aut.TransitionSet;
import org.pelrenex.goal.core.aut.alt.AltConnector;
import org.pelrenex.goal.core.util.Strings;

public class DeleteGraphicComponentEdit extends AbstractUndoableEdit {

	private static final long serialVersionUID = -3812515488385056759L;
	
	private Automaton aut = null;
	/**
	 * Because this is a hash set, a component passed twice is recorded once, and redo and undo
	 * visit components in hash order rather than the caller's order.
	 */
	private Set<GraphComponent> comps = new HashSet<GraphComponent>();
	/**
	 * Whether each deleted state was initial at the time the edit was built.
	 */
	private Map<State, Boolean> init_map = new HashMap<State, Boolean>();
	/**
	 * Incoming and outgoing transitions per state, re-added by undo; the two neighbour-set maps
	 * below name the state pairs that undo renormalises afterwards.
	 */
	private Map<State, Transition[]> from_trans_map = new HashMap<State, Transition[]>();
	private Map<State, Transition[]> to_trans_map = new HashMap<State, Transition[]>();
	private Map<State, StateSet> to_states_map = new HashMap<State, StateSet>();
	private Map<State, StateSet> from_states_map = new HashMap<State, StateSet>();
	/**
	 * Parity index per recorded state or transition, filled only when the acceptance was
	 * parity-based at construction and the component is not tied to a connector.
	 */
	private Map<GraphComponent, Integer> parity_map = new HashMap<GraphComponent, Integer>(); 
	/**
	 * Propositions that redo projects out after deleting and that undo adds back before restoring;
	 * the caller supplies them through the two add methods.
	 */
	private Set<String> unused = new HashSet<String>();
	/**
	 * Recomputed at the start of each undo; it is true when the automaton had no initial state at
	 * that moment.
	 */
	private boolean no_init_before_undo = false;
	
	public DeleteGraphicComponentEdit(Automaton aut, GraphComponent comp){
		this(aut, new GraphComponent[]{comp});
	}
	
	public DeleteGraphicComponentEdit(Automaton aut, Collection<GraphComponent> comps){
		this(aut, comps.toArray(new GraphComponent[0]));
	}
	
	public DeleteGraphicComponentEdit(Automaton aut, GraphComponent[] comps){
		this.aut = aut;
		for(GraphComponent comp : comps)add(comp);
		
	}
	
	public void addUnusedAtomicProposition(String prop){
		unused.add(prop);
	}
	
	public void addUnusedAtomicPropositions(Collection<String> props){
		unused.addAll(props);
	}
	
	private void add(GraphComponent comp){
		comps.add(comp);
		if(comp instanceof State){
			State s = (State)comp;
			init_map.put(s, aut.containsInitialState(s));
			Transition[] from_trans = aut.getTransitionsFromState(s);
			Transition[] to_trans = aut.getTransitionsToState(s);
			from_trans_map.put(s, from_trans);
			to_trans_map.put(s, to_trans);
			StateSet set = new StateSet();
			// Neighbours are taken from both directions of transitions: targets of outgoing ones
			// and sources of incoming ones.
			for(Transition t : from_trans){
				set.add(t.getToState());
			}
			to_states_map.put(s, set);
			set = new StateSet();
			for(Transition t : to_trans){
				set.add(t.getFromState());
			}
			from_states_map.put(s, set);
		}
		if(aut.getAcc() instanceof ParityAcc &&
				comp instanceof State &&
				!(comp instanceof AltConnector)){
			State s = (State)comp;
			ParityAcc acc = (ParityAcc)aut.getAcc();
			int parity = acc.getParity(s);
			// A component in no parity set reports -1 and is recorded as 0, so undo puts it into
			// set 0.
			if(parity == -1){
				parity = 0;
			}
			parity_map.put(s, parity);
		}else if(aut.getAcc() instanceof TParityAcc &&
				comp instanceof Transition &&
				!(((Transition)comp).getFromState() instanceof AltConnector)){
			Transition t = (Transition)comp;
			TParityAcc acc = (TParityAcc)aut.getAcc();
			int parity = acc.getParity(t);
			if(parity == -1){
				parity = 0;
			}
			parity_map.put(t, parity);
		}
	}
	
	@Override
	public String getPresentationName() {
		return new StringBuilder()
		.append("Delete ").append(
				Strings.truncate(
						Strings.concat(comps, ", "), 20))
		.toString();
	}
	
	private void redo(GraphComponent comp) throws CannotRedoException {
		if(comp instanceof State){
			State s = (State)comp;
			aut.removeState(s);
		}else if(comp instanceof Transition){
			Transition t = (Transition)comp;
			AlphabetType type = aut.getAlphabetType();
			State from = t.getFromState();
			State to = t.getToState();
			String symbol = t.getLabel();
			// If the exact transition is absent, it is removed by label: outside complete mode the
			// transitions between from and to are first completed, each one whose label literals
			// include all of t's literals is removed, and the pair is then simplified again.
			if(!aut.containsTransition(t)){
				boolean complete = aut.isCompleteTransition();
				if(!complete)aut.completeTransitions(from, to);
				for(Transition tran: aut.getTransitionsFromStateToState(from, to)){
					if(type.getLiteralStrings(tran.getLabel()).
							containsAll(type.getLiteralStrings(symbol))){
						aut.removeTransition(tran);
					}
				}
				if(!complete)aut.simplifyTransitions(from, to);
			}else{
				aut.removeTransition(t);
			}
		}
	}
	
	@Override
	public void redo() throws CannotRedoException {
		super.redo();
		for(GraphComponent comp : comps){
			redo(comp);
		}
		// Propositions are contracted only after every component has been removed.
		for(String prop : unused){
			aut.contractAlphabet(prop);
		}
	}
	
	private void undo(GraphComponent comp) throws CannotUndoException {
		// A state that is already present is skipped, so nothing is added twice.
		if(comp instanceof State && !aut.containsState((State)comp)){
			State s = (State)comp;
			aut.addState(s);
			// Made initial again only if no initial state existed before the undo began.
			if(init_map.get(s) && no_init_before_undo){
				aut.addInitialState(s);
			}
			for(Transition t : from_trans_map.get(s)){
				aut.addTransition(t);
			}
			for(Transition t : to_trans_map.get(s)){
				aut.addTransition(t);
			}
			// Each recorded neighbour pair is renormalised in both directions, using the
			// automaton's current mode.
			if(aut.isCompleteTransition()){
				for(State to: to_states_map.get(s)){
					aut.completeTransitions(s, to);
				}
				for(State from : from_states_map.get(s)){
					aut.completeTransitions(from, s);
				}
			}else{
				for(State to: to_states_map.get(s)){
					aut.simplifyTransitions(s, to);
				}
				for(State from : from_states_map.get(s)){
					aut.simplifyTransitions(from, s);
				}
			}
			// parity_map has an entry only when the acceptance was parity-based at construction
			// time, so other states are skipped.
			if(aut.getAcc() instanceof ParityAcc && 
					parity_map.containsKey(s)){
				ParityAcc acc = (ParityAcc)aut.getAcc();
				acc.getAt(parity_map.get(s)).add(s);
			}
		}else if(comp instanceof Transition && !aut.containsTransition((Transition)comp)){
			Transition t = (Transition)comp;
			aut.addTransition(t);
			if(aut.isCompleteTransition()){
				aut.completeTransitions(t.getFromState(), t.getToState());
			}else{
				aut.simplifyTransitions(t.getFromState(), t.getToState());
			}
			if(aut.getAcc() instanceof TParityAcc && 
					parity_map.containsKey(t)){
				TParityAcc acc = (TParityAcc)aut.getAcc();
				acc.getAt(parity_map.get(t)).add(t);
			}
		}
	}
	
	@Override
	public void undo() throws CannotUndoException {
		super.undo();
		// The propositions come back before any component is restored, the reverse of redo's
		// order.
		aut.expandAlphabet(unused.toArray(new String[0]));
		// This is measured once, before anything is restored, so restoring one initial state does
		// not stop the others from being marked initial. For example, if two initial states were
		// deleted while a third initial state remained, then after undo neither of the two is
		// initial.
		no_init_before_undo = aut.getInitialStates().size() == 0;
		for(GraphComponent comp : comps){
			undo(comp);
		}
	}
}
