package org.pelrenex.goal.core.aut;

import java.awt.Point;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import org.pelrenex.goal.core.AbstractEditable;
import org.pelrenex.goal.core.EditableEvent;
import org.pelrenex.goal.core.FinishedException;
import org.pelrenex.goal.core.logic.Proposition;
import org.pelrenex.goal.core.util.BinaryMap;
import org.pelrenex.goal.core.util.HashSet;
import org.pelrenex.goal.core.util.Pair;

/**
 * Representation of finite-state omega automaton.
 */
public abstract class Automaton extends AbstractEditable implements Cloneable, Serializable {
	private static final long serialVersionUID = 416134288835069462L;
	
	public static final String FORMULA = "Formula";

	/**
	 * The last used state id.
	 */
	protected int gsid = -1;
	
	/**
	 * The last used transition id.
	 */
	protected int gtid = -1;
	
	/**
	 * Set of states.
	 */
	protected StateSet states;
	
	/**
	 * Set of initial states.
	 */
	protected StateSet inits;
	
	/**
	 * Set of transitions.
	 */
	protected HashSet<Transition> trans;
	
	/**
	 * Map from a state to the set of transitions leaving it.
	 */
	protected Map<State, Set<Transition>> from_map;
	
	/**
	 * Map from a state to the set of transitions entering it.
	 */
	protected Map<State, Set<Transition>> to_map;
	
	/**
	 * Map from a source state and a destination state to the set of transitions between them.
	 */
	protected Map<State, Map<State, Set<Transition>>> from_to_map;
	
	/**
	 * Set of atomic propositions.
	 */
	protected TreeSet<String> aps;
	
	/**
	 * The acceptance condition.
	 */
	private Acc<?> acc;
	
	private AlphabetType atype;
	
	private Position lpos;
	
	@Override
	public Collection<String> getBuiltinPropertyNames() {
		Collection<String> names = super.getBuiltinPropertyNames();
		names.add(FORMULA);
		return names;
	}
	
	private HashSet<AutomatonListener> listeners;
	
	/**
	 * The type and label position given here replace the defaults set just above.
	 */
	public Automaton(AlphabetType type, Position position) {
		this.gsid = -1;
		this.gtid = -1;
		this.states = new StateSet();
		this.inits = new StateSet();
		this.trans = new HashSet<Transition>();
		this.from_map = new HashMap<State, Set<Transition>>();
		this.to_map = new HashMap<State, Set<Transition>>();
		this.from_to_map = new HashMap<State, Map<State, Set<Transition>>>();
		this.aps = new TreeSet<String>();
		this.acc = null;
		this.atype = AlphabetType.PROPOSITIONAL;
		this.lpos = Position.OnTransition;
		this.listeners = new HashSet<AutomatonListener>();
		
		this.atype = type;
		this.lpos = position;
	}
	
	public void addAutomatonListener(AutomatonListener listener) {
		synchronized (listeners) {
			listeners.add(listener);
		}
	}
	
	public void removeAutomatonListener(AutomatonListener listener) {
		synchronized (listeners) {
			listeners.remove(listener);
		}
	}
	
	/**
	 * Listeners are copied under the lock and called outside it, so a listener may add or remove
	 * listeners during dispatch.
	 */
	protected void dispatchAutomatonEvent(AutomatonEvent e) {
		AutomatonListener[] listenerArray = null;
		synchronized (listeners) {
			listenerArray = listeners.toArray(new AutomatonListener[0]);
		}
		if ( e instanceof StateEvent ) {
			StateEvent ee = (StateEvent)e;
			for ( AutomatonListener listener : listenerArray ) {
				listener.stateChanged(ee);
			}
		} else if ( e instanceof TransitionEvent ) {
			TransitionEvent ee = (TransitionEvent)e;
			for ( AutomatonListener listener : listenerArray ) {
				listener.transitionChanged(ee);
			}
		} else if ( e instanceof AccEvent ) {
			AccEvent ee = (AccEvent)e;
			for ( AutomatonListener listener : listenerArray ) {
				listener.accChanged(ee);
			}
		} else {
			for ( AutomatonListener listener : listenerArray ) {
				listener.automatonChanged(e);
			}
		}
		// Every automaton event is also forwarded as an editable event carrying the event id.
		this.fireEditableEvent(new EditableEvent(this, String.valueOf(e.getID()), true));
	}
	
	/**
	 * Creates a new unique state and adds it to the automaton.
	 * @return the new state.
	 */
	public State createState() {
		return createState(null);
	}
	
	/**
	 * Ids come from ++gsid, so a new state gets an id above every id this automaton has handed out
	 * or adopted.
	 */
	public State createState(Point p) {
		State s = newState(++gsid);
		if ( p != null ) {
			s.setPosition(p);
		}
		s.setAutomaton(this);
		synchronized (this.states) {
			this.states.add(s);
		}
		
		this.dispatchAutomatonEvent(new StateEvent(s, 1));
		
		return s;
	}
	
	/**
	 * Creates a new instance of state.
	 * @param id
	 * @return new instance of state.
	 */
	abstract protected State newState(int id);
	
	/**
	 * Adds <tt>s</tt> to the automaton if it is not already in this
	 * automaton.
	 * 
	 * @param s the state to be added.
	 * @return true if the state is added successfully, false otherwise.
	 */
	public boolean addState(State s) {
		if (s == null || this.containsState(s)) {
			return false;
		}
		int id = s.getID();
		// gsid is raised to at least this id so that later createState calls never reuse it.
		this.gsid = Math.max(this.gsid, id);
		// A state has one owner; it is first removed from its previous automaton, which also drops
		// its transitions there.
		if (s.getAutomaton() != null) {
			s.getAutomaton().removeState(s);
		}
		s.setAutomaton(this);
		synchronized (this.states) {
			this.states.add(s);
		}
		
		this.dispatchAutomatonEvent(new StateEvent(s, 1));
		
		return true;
	}
	
	/**
	 * Returns the array of states in this automaton.
	 * 
	 * @return the array of states of this automaton.
	 */
	public State[] getStates() {
		synchronized (this.states) {
			return this.states.toArray(new State[0]);
		}
	}
	
	public int getStateSize() {
		synchronized (this.states) {
			return this.states.size();
		}
	}
	
	/**
	 * Linear scan over a snapshot; null if no state has this id.
	 */
	public State getStateByID(int id) {
		for (State s : getStates()) {
			if (s.getID() == id) {
				return s;
			}
		}
		return null;
	}
	
	/**
	 * Remove the state <tt>s</tt> from this automaton.
	 * 
	 * @param s
	 *            the state to be removed.
	 * @return true if the state is removed successfully, false otherwise.
	 */
	public boolean removeState(State s) {
		boolean ret = false;
		if (containsState(s)) {
			// remove all transitions from this state
			for (Transition tran : getTransitionsFromState(s)) {
				this.removeTransition(tran);
			}
			// remove all transitions to this state
			for (Transition tran : getTransitionsToState(s)) {
				this.removeTransition(tran);
			}
			// remove it from intiial states
			this.removeInitialState(s);
			// remove it from the acceptance condition
			if ( this.getAcc() != null ) {
				this.getAcc().remove(s);
			}
			
			// The owner is cleared before the state leaves the set, and the event fires only after
			// both.
			s.setAutomaton(null);
			synchronized (this.states) {
				ret = this.states.remove(s);
			}
			this.dispatchAutomatonEvent(new StateEvent(s, 2));
		}
		return ret;
	}
	
	/**
	 * Tests if this automaton contains the state <tt>s</tt>.
	 * 
	 * @param s the state being examined.
	 * @return true if this automaton contains <tt>s</tt>.
	 */
	public boolean containsState(State s) {
		synchronized (this.states) {
			return this.states.contains(s);
		}
	}
	
	/**
	 * Reorder the IDs of the states according to the depth-first search order.
	 */
	public void reorder() {
		synchronized ( this.states ) {
			final List<State> order = new ArrayList<State>();
			final StateSet untouched = new StateSet(this.states);
			DFSTraverser tr = new DFSTraverser(this) {
				@Override
				protected void onVisitedStateFound(StateList prefix, State curr, State visited) throws FinishedException {}
				
				@Override
				protected void onSuccessorReturned(StateList prefix, State curr, State succ) throws FinishedException {}
				
				@Override
				protected void onAllSuccessorsReturned(StateList prefix, State s) throws FinishedException {}
				
				@Override
				protected void onVisitState(StateList prefix, State s) throws FinishedException {
					order.add(s);
					untouched.remove(s);
				}
			};
			tr.dfs();
			// States the DFS does not reach keep their relative order and are numbered after the
			// reachable ones.
			order.addAll(untouched);
			
			// Two passes keep every id unique at each step. The first pass numbers the states
			// above every current id (gsid is at least the largest id), and the second restarts
			// from 0 in DFS order.
			for ( State s : order ) {
				s.setID(++this.gsid);
			}
			this.gsid = -1;
			for ( State s : order ) {
				s.setID(++this.gsid);
			}
			
			this.states.reorder();
			this.inits.reorder();
			this.recomputeTransitionMaps();
			this.getAcc().reorder();
		}
	}
	
	/**
	 * Returns the set of successors of state <tt>s</tt>.
	 * 
	 * @param s
	 *            the state containing the set.
	 * @return the set of successors of <tt>s</tt>.
	 */
	public StateSet getSuccessors(State s) {
		StateSet set = new StateSet();
		for (Transition tran : this.getTransitionsFromState(s)) {
			set.add(tran.getToState());
		}
		return set;
	}
	
	public StateSet getSuccessors(Collection<State> set) {
		StateSet states = new StateSet();
		for ( State s : set ) {
			states.addAll(this.getSuccessors(s));
		}
		return states;
	}
	
	/**
	 * Returns the set of successors of state <tt>s</tt> when symbol
	 * <tt>symbol</tt> is accepted.
	 * 
	 * @param s
	 *            the state containing the set.
	 * @param symbol
	 *            the symbol being accepted.
	 * @return the set of successors of <tt>s</tt> when <tt>symbol</tt> is
	 *         accepted.
	 */
	public StateSet getSuccessors(State s, String symbol) {
		StateSet set = new StateSet();
		// With complete transitions every label is a full valuation, so exact equality suffices;
		// otherwise a label may be partial and the symbol only has to imply it.
		if (isCompleteTransition()) {
			for (Transition tran : this.getTransitionsFromState(s)) {
				if (tran.getLabel().equals(symbol)) {
					set.add(tran.getToState());
				}
			}
		} else {
			for (Transition tran : this.getTransitionsFromState(s)) {
				if ( getAlphabetType().implies(symbol, tran.getLabel()) ) {
					set.add(tran.getToState());
				}
			}
		}
		return set;
	}
	
	/**
	 * Returns the set of successors of state in the state set <tt>set</tt>
	 * when symbol <tt>symbol</tt> is accepted.
	 * 
	 * @param set
	 *            the source states.
	 * @param symbol
	 *            the symbol being accepted.
	 * @return the set of successors of the states in <tt>set</tt> when
	 *         <tt>symbol</tt> is accepted.
	 */
	public StateSet getSuccessors(Collection<State> set, String symbol) {
		StateSet states = new StateSet();
		for ( State s : set ) {
			states.addAll(this.getSuccessors(s, symbol));
		}
		return states;
	}
	
	/**
	 * Returns the set of predecessors of state <tt>s</tt>.
	 * 
	 * @param s
	 *            the state containing the set.
	 * @return the set of predecessors of <tt>s</tt>.
	 */
	public StateSet getPredecessors(State s) {
		StateSet set = new StateSet();
		for (Transition tran : this.getTransitionsToState(s)) {
			set.add(tran.getFromState());
		}
		return set;
	}
	
	public StateSet getPredecessors(Collection<State> set) {
		StateSet states = new StateSet();
		for ( State s : set ) {
			states.addAll(this.getPredecessors(s));
		}
		return states;
	}

	/**
	 * Returns the set of predecessors of state <tt>s</tt> when symbol
	 * <tt>symbol</tt> is accepted.
	 * 
	 * @param s
	 *            the state containing the set.
	 * @param symbol
	 *            the symbol being accepted.
	 * @return the set of predecessors of <tt>s</tt> when <tt>symbol</tt> is
	 *         accepted.
	 */
	public StateSet getPredecessors(State s, String symbol) {
		StateSet set = new StateSet();
		if (this.isCompleteTransition()) {
			for (Transition tran : this.getTransitionsToState(s)) {
				if (tran.getLabel().equals(symbol)) {
					set.add(tran.getFromState());
				}
			}
		} else {
			for (Transition tran : this.getTransitionsToState(s)) {
				if ( getAlphabetType().implies(symbol, tran.getLabel()) ) {
					set.add(tran.getFromState());
				}
			}
		}
		return set;
	}

	public StateSet getPredecessors(Collection<State> set, String symbol) {
		StateSet states = new StateSet();
		for ( State s : set ) {
			states.addAll(this.getPredecessors(s, symbol));
		}
		return states;
	}
	
	public BinaryMap<State, String, StateSet> dumpSuccessorMap() {
		BinaryMap<State, String, StateSet> map = new BinaryMap<State, String, StateSet>();
		
		// With labels on states, transitions carry no symbol, so each state gets one entry holding
		// all its successors.
		if ( getLabelPosition() == Position.OnState ) {
			for ( State state : this.states ) {
				map.put(state, "", getSuccessors(state));
			}
			
			return map;
		}
		
		for ( State state : this.states ) {
			for (String symbol : this.getAlphabet() ) {
				map.put(state, symbol, getSuccessors(state, symbol));
			}
		}
		return map;
	}
	
	public BinaryMap<State, String, StateSet> dumpPredecessorMap() {
		BinaryMap<State, String, StateSet> map = new BinaryMap<State, String, StateSet>();
		
		if ( getLabelPosition() == Position.OnState ) {
			for ( State state : this.states ) {
				map.put(state, "", getPredecessors(state));
			}
			
			return map;
		}
		
		for ( State state : this.states ) {
			for (String symbol : this.getAlphabet() ) {
				map.put(state, symbol, getPredecessors(state, symbol));
			}
		}
		return map;
	}
	/**
	 * Marks <tt>state</tt> as an initial state.
	 * 
	 * @param state
	 *            the state being marked as initial.
	 */
	public void addInitialState(State state) {
		if (state == null || !this.containsState(state)
				|| this.inits.contains(state)) {
			return;
		}
		this.inits.add(state);
		
		this.dispatchAutomatonEvent(new StateEvent(state, 3));
	}
	
	/**
	 * Removes marking of <tt>state</tt> as an initial state
	 * 
	 * @param state
	 *            the state being marked as initial.
	 */
	public void removeInitialState(State state) {
		if (state == null || !this.containsState(state)
				|| !this.inits.contains(state)) {
			return;
		}
		this.inits.remove(state);
		
		this.dispatchAutomatonEvent(new StateEvent(state, 3));
	}
	
	/**
	 * Tests if {@code s} is marked as initial.
	 * 
	 * @param s
	 *            the state being tested.
	 * @return true if <tt>s</tt> is an initial state.
	 */
	public boolean containsInitialState(State s) {
		synchronized (this.inits) {
			return this.inits.contains(s);
		}
	}
	
	/**
	 * Returns the initial state of the automaton. Users should make
	 * sure that the automaton has EXACTLY one initial state.
	 * 
	 * @return the (the only) initial state of the automaton, <tt>null</tt>
	 *         if there is no initial state in the automaton.
	 */
	public State getInitialState() {
		synchronized (this.inits) {
			// With several initial states this returns an arbitrary one; with none, null.
			return this.inits.size() == 0 ? null : this.inits.iterator().next();
		}
	}
	
	/**
	 * Returns the set of initial states of the automaton.
	 * 
	 * @return creates and returns the set of current initial states.
	 */
	public StateSet getInitialStates() {
		StateSet set = new StateSet();
		synchronized (this.inits) {
			set.addAll(this.inits);
		}
		return set;
	}
	
	/**
	 * Called after ids change, since map keys may hash differently once ids are renumbered.
	 */
	private void recomputeTransitionMaps() {
		synchronized (this.trans) {
			this.from_map.clear();
			this.to_map.clear();
			this.from_to_map.clear();
			for ( Transition t : this.trans ) {
				addToTransitionMaps(t);
			}
		}
	}
	
	/**
	 * All three index maps are updated together under the trans lock; every lookup by source,
	 * target or pair depends on them matching trans.
	 */
	private void addToTransitionMaps(Transition t) {
		synchronized (this.trans) {
			State from = t.getFromState();
			State to = t.getToState();
			Set<Transition> set = this.from_map.get(from);
			if ( set == null ) {
				set = new HashSet<Transition>();
				this.from_map.put(from, set);
			}
			set.add(t);
			
			set = this.to_map.get(to);
			if ( set == null ) {
				set = new HashSet<Transition>();
				this.to_map.put(to, set);
			}
			set.add(t);
			
			Map<State, Set<Transition>> map = this.from_to_map.get(from);
			if ( map == null ) {
				map = new HashMap<State, Set<Transition>>();
				this.from_to_map.put(from, map);
			}
			set = map.get(to);
			if ( set == null ) {
				set = new HashSet<Transition>();
				map.put(to, set);
			}
			set.add(t);
		}
	}
	
	private void removeFromTransitionMaps(Transition t) {
		synchronized (this.trans) {
			State from = t.getFromState();
			State to = t.getToState();
			if ( this.from_map.containsKey(from) ) {
				this.from_map.get(from).remove(t);
			}
			if ( this.to_map.containsKey(to) ) {
				this.to_map.get(to).remove(t);
			}
			if ( this.from_to_map.containsKey(from) ) {
				Map<State, Set<Transition>> map = this.from_to_map.get(from);
				if ( map.containsKey(to) ) {
					Set<Transition> trans = map.get(to);
					trans.remove(t);
					// Empty inner sets and maps are pruned so that a present key in from_to_map
					// always has transitions behind it. from_map and to_map keep their empty sets.
					if ( trans.isEmpty() ) {
						map.remove(to);
					}
					if ( map.isEmpty() ) {
						this.from_to_map.remove(from);
					}
				}
			}
		}
	}
	
	/**
	 * Create and add a new transition to the automaton.
	 * 
	 * @param from
	 *            the from state.
	 * @param to
	 *            the to state.
	 * @param symbol
	 *            the symbol.
	 * @return the created or already existing transition, or null if the
	 *         arguments are not valid.
	 */
	public Transition createTransition(State from, State to, String symbol) {
		if (from == null || to == null) {
			return null;
		}
		// Null is returned for a symbol the alphabet type rejects, but only when labels are on
		// transitions.
		if ( getLabelPosition() == Position.OnTransition && ! getAlphabetType().isValidSymbol(symbol) ) {
			return null;
		}
		assert from.getAutomaton() == to.getAutomaton();
		assert from.getAutomaton() == this;
		// At most one transition exists per (from, to, label); an existing one is returned instead
		// of a duplicate, and no event fires then.
		Transition t = getTransitionFromStateToState(from, to, symbol);
		if (t == null) {
			t = newTransition(++gtid, from, to);
			t.setLabel(symbol);
			t.setAutomaton(this);
			synchronized (this.trans) {
				this.trans.add(t);
				addToTransitionMaps(t);
			}
			
			this.dispatchAutomatonEvent(new TransitionEvent(t, 4));
		}
		return t;
	}
	
	protected abstract Transition newTransition(int id, State from, State to);
	
	public boolean addTransition(Transition t) {
		if ( t == null || containsTransition(t) ) {
			return false;
		}
		// Rejects a transition equal in source, target and label to one already present, even if
		// it is a different object.
		if ( containsTransition(t.getFromState(), t.getToState(), t.getLabel()) ) {
			return false;
		}
		if ( getLabelPosition() == Position.OnTransition && ! getAlphabetType().isValidSymbol(t.getLabel()) ) {
			return false;
		}
		int id = t.getID();
		// Keeps gtid at least the largest id so that createTransition never reuses this one.
		this.gtid = Math.max(this.gtid, id);
		if (t.getAutomaton() != null) {
			t.getAutomaton().removeTransition(t);
		}
		t.setAutomaton(this);
		synchronized (this.trans) {
			this.trans.add(t);
			addToTransitionMaps(t);
		}
		this.dispatchAutomatonEvent(new TransitionEvent(t, 4));
		return true;
	}
	
	/**
	 * Returns the array of transitions in this automaton.
	 * 
	 * @return the array of transitions in this automaton
	 */
	public Transition[] getTransitions() {
		synchronized (this.trans) {
			return this.trans.toArray(new Transition[0]);
		}
	}
	
	public int getTransitionSize() {
		synchronized (this.trans) {
			return this.trans.size();
		}
	}
	
	/**
	 * Unlike getStateByID, a missing id throws rather than returning null.
	 */
	public Transition getTransitionByID(int id) throws NoSuchElementException {
		for (Transition tran : this.getTransitions()) {
			if (tran.getID() == id) {
				return tran;
			}
		}
		throw new NoSuchElementException("There is not transition with ID "
				+ id);
	}
	
	/**
	 * Returns the set of transitions from state <tt>s</tt>.
	 * 
	 * @param s
	 *            the state being tested.
	 * @return the set of transitions from <tt>s</tt>.
	 */
	public Transition[] getTransitionsFromState(State s) {
		synchronized (this.trans) {
			Transition[] trans = null;
			if ( this.from_map.containsKey(s) ) {
				trans = this.from_map.get(s).toArray(new Transition[0]);
			} else {
				trans = new Transition[0];
			}
			return trans;
		}
	}
	
	/**
	 * Returns the set of transitions to state <tt>s</tt>.
	 * 
	 * @param s
	 *            the state being tested.
	 * @return the set of transitions to <tt>s</tt>.
	 */
	public Transition[] getTransitionsToState(State s) {
		synchronized (this.trans) {
			Transition[] trans = null;
			if ( this.to_map.containsKey(s) ) {
				trans = this.to_map.get(s).toArray(new Transition[0]);
			} else {
				trans = new Transition[0];
			}
			return trans;
		}
	}
	
	/**
	 * Returns the set of transitions from state <tt>from</tt> to state <tt>to</tt>.
	 * 
	 * @param from the start state of the automaton.
	 * @param to the end state of the automaton.
	 * @return the set of transitions from state <tt>from</tt> to state <tt>to</tt>.
	 */
	public Transition[] getTransitionsFromStateToState(State from, State to) {
		synchronized (this.trans) {
			Transition[] trans = null;
			if ( this.from_to_map.containsKey(from) ) {
				Map<State, Set<Transition>> map = this.from_to_map.get(from);
				if ( map.containsKey(to) ) {
					trans = map.get(to).toArray(new Transition[0]);
				}
			}
			if ( trans == null ) {
				trans = new Transition[0];
			}
			return trans;
		}
	}
	
	/**
	 * Returns the transition having source state <tt>from</tt> and destination
	 * state <tt>to</tt> accepting the label <tt>label</tt>.
	 * 
	 * @param from
	 *            the source state.
	 * @param to
	 *            the destination state.
	 * @param label
	 *            the symbol being accepted.
	 * @return non-<tt>null</tt> if there exists a transition having source state
	 *         <tt>from</tt> and destination state <tt>to</tt> accepting the
	 *         <tt>label</tt>; return <tt>null</tt> otherwise.
	 */
	public Transition getTransitionFromStateToState(State from, State to, String label) {
		synchronized (this.trans) {
			if ( ! this.from_to_map.containsKey(from) ) {
				return null;
			}
			Map<State, Set<Transition>> map = this.from_to_map.get(from);
			if ( ! map.containsKey(to) ) {
				return null;
			}
			for ( Transition t : map.get(to) ) {
				if ( t.getLabel().equals(label) ) {
					return t;
				}
			}
			return null;
		}
	}
	
	/**
	 * Remove the transition <tt>t</tt> from this automaton.
	 * 
	 * @param t
	 *            the transition to be removed
	 * @return true if and only if the transition is removed successfully.
	 */
	public boolean removeTransition(Transition t) {
		boolean ret = false;
		if ( containsTransition(t) ) {
			synchronized (this.trans) {
				ret = this.trans.remove(t);
				removeFromTransitionMaps(t);
				if ( getAcc() != null ) {
					getAcc().remove(t);
				}
			}
			this.dispatchAutomatonEvent(new TransitionEvent(t, 5));
		}
		return ret;
	}
	
	/**
	 * Removes every transition of <tt>ts</tt> from this automaton.
	 */
	public void removeTransitions(Collection<Transition> ts) {
		for ( Transition t : ts.toArray(new Transition[0]) ) {
			this.removeTransition(t);
		}
	}
	
	public void removeTransitions(Transition[] ts) {
		this.removeTransitions(Arrays.asList(ts));
	}
	
	/**
	 * Removes every state of <tt>ss</tt>, with its transitions, from this automaton.
	 */
	public void removeStates(Collection<State> ss) {
		for ( State s : ss.toArray(new State[0]) ) {
			this.removeState(s);
		}
	}
	
	/**
	 * Makes <tt>state</tt> the only initial state.
	 */
	public void setInitialState(State state) {
		for ( State s : this.getInitialStates() ) {
			this.removeInitialState(s);
		}
		this.addInitialState(state);
	}
	
	/**
	 * Returns the transitions leaving <tt>s</tt> on <tt>symbol</tt>, matched as in
	 * {@link #getSuccessors(State, String)}.
	 */
	public Transition[] getTransitionsFromState(State s, String symbol) {
		List<Transition> list = new ArrayList<Transition>();
		for ( Transition tran : this.getTransitionsFromState(s) ) {
			if ( isCompleteTransition() ? tran.getLabel().equals(symbol)
					: getAlphabetType().implies(symbol, tran.getLabel()) ) {
				list.add(tran);
			}
		}
		return list.toArray(new Transition[0]);
	}
	
	/**
	 * Returns the transitions entering <tt>s</tt> on <tt>symbol</tt>, matched as in
	 * {@link #getSuccessors(State, String)}.
	 */
	public Transition[] getTransitionsToState(State s, String symbol) {
		List<Transition> list = new ArrayList<Transition>();
		for ( Transition tran : this.getTransitionsToState(s) ) {
			if ( isCompleteTransition() ? tran.getLabel().equals(symbol)
					: getAlphabetType().implies(symbol, tran.getLabel()) ) {
				list.add(tran);
			}
		}
		return list.toArray(new Transition[0]);
	}
	
	/**
	 * Returns the states of this automaton with the IDs of the given states.
	 */
	public StateSet getStatesByIDs(Collection<State> ss) {
		StateSet set = new StateSet();
		for ( State s : ss ) {
			State t = this.getStateByID(s.getID());
			if ( t != null ) {
				set.add(t);
			}
		}
		return set;
	}
	
	/**
	 * Returns the transitions of this automaton with the IDs of the given transitions.
	 */
	public TransitionSet getTransitionsByIDs(Collection<Transition> ts) {
		TransitionSet set = new TransitionSet();
		for ( Transition t : ts ) {
			try {
				set.add(this.getTransitionByID(t.getID()));
			} catch (NoSuchElementException e) {
				// A transition without counterpart is left out.
			}
		}
		return set;
	}
	
	/**
	 * Returns the propositions occurring in some label.
	 */
	public Set<String> getUsedAtomicPropositions() {
		Set<String> used = new TreeSet<String>();
		List<GraphComponent> comps = new ArrayList<GraphComponent>(Arrays.asList(this.getStates()));
		comps.addAll(Arrays.asList(this.getTransitions()));
		for ( GraphComponent c : comps ) {
			if ( !c.getLabel().isEmpty() ) {
				used.addAll(getAlphabetType().getPropositions(c.getLabel()));
			}
		}
		return used;
	}
	
	/**
	 * Tests whether t is in this automaton.
	 * 
	 * @param t the transition being tested.
	 * @return true if t is in this automaton.
	 */
	public boolean containsTransition(Transition t) {
		synchronized (this.trans) {
			return this.trans.contains(t);
		}
	}
	
	/**
	 * Tests whether the automaton has a transition from {@code f} to {@code t}
	 * accepting label {@code l}.
	 * 
	 * @param f
	 *            the source state.
	 * @param t
	 *            the destination state.
	 * @param l
	 *            the label.
	 * @return true if the automaton has a transition from {@code f} to {@code t}
	 *         accepting label {@code l}; false otherwise.
	 */
	public boolean containsTransition(State f, State t, String l) {
		for ( Transition tran : this.getTransitionsFromStateToState(f, t) ) {
			if ( tran.getLabel().equals(l) ) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Among transitions from f to t with the same label, one is kept. A transition in the
	 * acceptance condition is preferred: the earlier one survives only if it is accepting,
	 * otherwise the later one replaces it.
	 */
	private void removeRedundantTransitions(State f, State t) {
		Map<String, Transition> map = new HashMap<String, Transition>();
		for ( Transition tran : this.getTransitionsFromStateToState(f, t) ) {
			String symbol = tran.getLabel();
			if ( map.containsKey(symbol) ) {
				// the order is important
				if ( this.getAcc().contains(map.get(symbol)) ) {
					// keep the previous transition
					this.removeTransition(tran);
				} else {
					// use this transition instead of the previous one
					this.removeTransition(map.get(symbol));
					map.put(symbol, tran);
				}
			} else {
				map.put(symbol, tran);
			}
		}
	}
	
	private boolean validate_transition_label = false;
	
	/**
	 * Whether labels set on transitions are checked to be symbols of the alphabet.
	 */
	public boolean isValidateTransitionLabel() {
		return validate_transition_label;
	}
	
	/**
	 * When true, every label of a PROPOSITIONAL automaton with labels on transitions is kept as a
	 * full valuation.
	 */
	protected boolean complete_transition = false;
	
	public boolean isCompleteTransition() {
		return this.complete_transition;
	}
	
	/**
	 * Re-applies the current mode, so labels become consistent with it again after edits.
	 */
	public void updateTransitionDisplay() {
		this.setCompleteTransitions(this.isCompleteTransition());
	}
	
	public void setCompleteTransitions(boolean b) {
		// Has no effect unless labels are on transitions; the flag is left unchanged in that case.
		if ( getLabelPosition() != Position.OnTransition ) {
			return;
		}
		this.complete_transition = b;
		if ( b ) {
			// Applied to every ordered pair of states, self-loops included, so the cost is
			// quadratic in the number of states.
			for ( State f : this.getStates() ) {
				for ( State t : this.getStates() ) {
					this.completeTransitions(f, t);
				}
			}
		} else {
			for ( State f : this.getStates() ) {
				for ( State t : this.getStates() ) {
					this.simplifyTransitions(f, t);
				}
			}
		}
	}
	
	public void completeTransitions() {
		if ( ! this.complete_transition ) {
			this.setCompleteTransitions(true);
		}
	}
	
	public void completeTransitions(State f, State t) {
		if ( getLabelPosition() != Position.OnTransition ) {
			return;
		}
		if ( getAlphabetType() == AlphabetType.PROPOSITIONAL ) {
			Transition[] trans = this.getTransitionsFromStateToState(f, t);
			if ( trans.length == 0 ) {
				return;
			}
			for ( Transition tran : trans ) {
				List<String> labels = Arrays.asList(new String[] { tran.getLabel() });
				Set<String> new_labels = expandLabels(this.getAtomicPropositions(), labels.toArray(new String[0]));
				// The transition is replaced only when its label is not already a single full
				// valuation, i.e. when expansion changes the label set.
				if ( !labels.containsAll(new_labels) || !new_labels.containsAll(labels) ) {
					TransitionSet new_trans = new TransitionSet();
					for ( String label : new_labels ) {
						Transition new_tran = createTransition(f, t, label);
						
						// copy information
						new_tran.copyInfo(tran);
						// The expanded label is set after copyInfo so that it wins over whatever
						// copyInfo carried over from the old transition.
						new_tran.setLabel(label);
						
						new_trans.add(new_tran);
					}
					// The acceptance condition is told about the replacement before the old
					// transition is removed, because removeTransition also deletes it from the
					// condition.
					this.getAcc().replace(tran, new_trans);
					
					this.removeTransition(tran);
				}
			}
		} else if ( getAlphabetType() == AlphabetType.CLASSICAL ) {
			this.removeRedundantTransitions(f, t);
		}
	}
	
	/**
	 * For each label, every proposition it does not mention is split both ways. A label over p
	 * with props {p, q, r} yields 2^2 = 4 labels, one per valuation of q and r. Duplicates
	 * collapse in the sorted set.
	 */
	static Set<String> expandLabels(String[] props, String[] labels) {
		final AlphabetType type = AlphabetType.PROPOSITIONAL;
		
		Set<String> props_left = new TreeSet<String>();
		Set<String> expanded_labels = new TreeSet<String>();
		for ( String label : labels ) {
			
			props_left.clear();
			props_left.addAll(Arrays.asList(props));
			props_left.removeAll(type.getPropositions(label));
			
			// expand labels for this transition
			List<String> tmp = new ArrayList<String>();
			if ( props_left.isEmpty() ) {
				tmp.add(label);
			} else {
				tmp.add(label);
				
				for ( String prop : props_left ) {
					String[] to_be_expanded = tmp.toArray(new String[0]);
					tmp.clear();
					for ( String l : to_be_expanded ) {
						tmp.add(type.expandLabel(l, prop));
						tmp.add(type.expandLabel(l, "~" + prop));
					}
				}
			}
			
			expanded_labels.addAll(tmp);
		}
		
		return expanded_labels;
	}
	
	public void simplifyTransitions() {
		if ( complete_transition ) {
			this.setCompleteTransitions(false);
		}
	}
	
	private boolean isMergable(Transition t1, Transition t2) {
		Collection<String> names1 = new HashSet<String>(t1.getPropertyNames());
		Collection<String> names2 = t2.getPropertyNames();
		
		// make sure the set of property names are identical
		if ( ! names1.containsAll(names2) || ! names2.containsAll(names1) ) {
			return false;
		}
		
		// Label and layout properties may differ between mergeable transitions; all remaining
		// properties must match.
		names1.remove("Label");
		names1.remove("Color");
		names1.remove("Opacity");
		names1.remove("ControlPointX");
		names1.remove("ControlPointY");
		names1.remove("X");
		names1.remove("Y");
		
		for ( String name : names1 ) {
			String value1 = t1.getProperty(name);
			String value2 = t2.getProperty(name);
			
			if ( value1 == null && value2 != null ||
				 value1 != null && value2 == null ) {
				return false;
			} else if ( ! value1.equals(value2) ) {
				return false;
			}
		}
		
		return true;
	}
	
	/**
	 * Groups the given transitions into lists of transitions with identical properties.
	 */
	public List<TransitionList> groupTransitions(Transition[] trans) {
		List<TransitionList> res = new ArrayList<TransitionList>();
		for ( List<Transition> group : this.groupTransitions(new ArrayList<Transition>(Arrays.asList(trans))) ) {
			res.add(new TransitionList(group));
		}
		return res;
	}
	
	/**
	 * Each seed and the transitions mergeable with it are removed from trans, so the caller's list
	 * is consumed by this call.
	 */
	private List<List<Transition>> groupTransitions(List<Transition> trans) {
		List<List<Transition>> groups = new ArrayList<List<Transition>>();
		for ( int i = 0; i < trans.size(); ++i ) {
			Transition ti = trans.remove(i--);
			List<Transition> groupi = new ArrayList<Transition>();
			groupi.add(ti);
			for ( int j = 0; j < trans.size(); ++j ) {
				Transition tj = trans.get(j);
				if ( this.isMergable(ti, tj) ) {
					groupi.add(tj);
					trans.remove(j--);
				}
			}
			
			groups.add(groupi);
		}
		return groups;
	}
	
	public void simplifyTransitions(State f, State t) {
		if ( this.getLabelPosition() != Position.OnTransition ) {
			return;
		}
		if ( this.getAlphabetType() == AlphabetType.PROPOSITIONAL ) {
			List<Transition> trans = new ArrayList<Transition>();
			for ( Transition tran : this.getTransitionsFromStateToState(f, t) ) {
				// Transitions referenced by the acceptance condition are left out so merging can
				// never change which transitions are accepting.
				if ( ! this.getAcc().contains(tran) ) {
					trans.add(tran);
				}
			}
	
			if ( trans.size() <= 1 ) {
				return;
			}
			
			// Only transitions with identical non-layout properties are merged, so no property
			// data is lost when a group collapses into new transitions.
			List<List<Transition>> groups = this.groupTransitions(trans);
			for ( List<Transition> group : groups ) {
				String[] props = this.getAtomicPropositions();
				List<String> labels = new ArrayList<String>();
				for ( Transition tran : group ) {
					labels.add(tran.getLabel());
				}
				Set<String> complete_labels = expandLabels(props, labels.toArray(new String[0]));
				Set<String> simplified_labels = simplifyLabels(Arrays.asList(props), complete_labels.toArray(new String[0]));
				// The group is rebuilt only if simplification changed the number of labels;
				// otherwise the existing transitions stay untouched.
				if ( simplified_labels.size() != labels.size() ) {
					// replace them with the new transitions
					for ( Transition tran : group ) {
						this.removeTransition(tran);
					}
					for ( String label : simplified_labels ) {
						Transition new_tran = createTransition(f, t, label);
						// copy information
						new_tran.copyInfo(group.get(0));
						new_tran.setLabel(label);
					}
				}
			}
		} else if ( this.getAlphabetType() == AlphabetType.CLASSICAL ) {
			this.removeRedundantTransitions(f, t);
		}
	}

	static Set<String> simplifyLabels(List<String> props_left, String[] labels) {
		final AlphabetType type = AlphabetType.PROPOSITIONAL;
		Set<String> simplified_labels = new TreeSet<String>();
		if ( props_left.size() > 0 ) {
			// Recursion: simplify over the remaining propositions first, then try to eliminate
			// this one by pairing labels that differ only in prop.
			String prop = props_left.get(0);
			props_left = props_left.subList(1, props_left.size());
			Collection<String> processed_labels = simplifyLabels(props_left, labels);
			Map<String, String> positive = new TreeMap<String, String>();
			Map<String, String> negative = new TreeMap<String, String>();
			int max = 0;
			for ( String label : processed_labels ) {
				Set<String> lits = type.getLiterals(label);
				String l = type.removeProposition(label, prop);
				if ( lits.contains(prop) ) {
					positive.put(l, label);
					max = Math.max(lits.size() - 1, max);
				} else if ( lits.contains("~" + prop) ) {
					negative.put(l, label);
					max = Math.max(lits.size() - 1, max);
				} else {
					simplified_labels.add(label);
					max = Math.max(lits.size(), max);
				}
			}
			
			// max is the largest literal count once prop is removed. A side holding 2^max distinct
			// remainders covers every valuation of the other propositions, so prop alone (or its
			// negation) covers that side. If both sides are full, prop is dropped and the
			// remainders are kept as they are.
			if ( positive.size() == Math.pow(2, max) && negative.size() == Math.pow(2, max) ) {
				// both are able to reach the maximum number of literals
				simplified_labels.addAll(positive.keySet());
				simplified_labels.addAll(negative.keySet());
			} else {
				if ( positive.size() == Math.pow(2, max) ) {
					// positive can reach the maximum number of propositions
					simplified_labels.add(prop);
				} else {
					// A remainder present on both sides needs no literal on prop, so the shorter
					// key is kept; otherwise the label with prop stays.
					for ( String key : positive.keySet() ) {
						if ( negative.containsKey(key) ) {
							simplified_labels.add(key);
						} else {
							simplified_labels.add(positive.get(key));
						}
					}
				}
				
				if ( negative.size() == Math.pow(2, max) ) {
					// negative can reach the maximum number of propositions
					simplified_labels.add("~" + prop);
				} else {
					for ( Map.Entry<String, String> entry : negative.entrySet() )  {
						String key = entry.getKey();
						String value = entry.getValue();
						if ( positive.containsKey(key) ) {
							simplified_labels.add(key);
						} else {
							simplified_labels.add(value);
						}
					}
				}
			}
		} else {
			simplified_labels.addAll(Arrays.asList(labels));
		}
		
		return simplified_labels;
	}
	
	/**
	 * Removes this component from the automaton respectively.
	 * 
	 * @param comp automaton component
	 */
	public void removeComponent(AutomatonComponent comp) {
		if ( comp instanceof State ) {
			this.removeState((State)comp);
		} else if ( comp instanceof Transition ) {
			this.removeTransition((Transition)comp);
		} else if ( comp instanceof Acc ) {
			this.acc = null;
		}
	}
	
	public Set<GraphicComponent> getGraphicComponents() {
		Set<GraphicComponent> set = new HashSet<GraphicComponent>();
		synchronized (this.states) {
			set.addAll(this.states);
		}
		synchronized (this.trans) {
			set.addAll(this.trans);
		}
		return set;
	}
	
	/**
	 * Returns the acceptance condition of this automaton.
	 * @return the acceptance condition.
	 */
	public Acc<?> getAcc() {
		return this.acc;
	}
	
	/**
	 * Sets the acceptance condition of this automaton.
	 */
	public void setAcc(Acc<?> a) {
		if ( a == null ) {
			return;
		}
		if ( a != null && a.getAutomaton() != null ) {
			a.getAutomaton().acc = null;
		}
		// An acceptance condition has one owner; this one is rebound to this automaton. A null
		// argument is ignored.
		a.setAutomaton(this);
		this.acc = a;
		
		this.dispatchAutomatonEvent(new AccEvent(a, 8));
	}
	
	public String[] getAtomicPropositions() {
		return this.aps.toArray(new String[0]);
	}
	
	protected void setAtomicPropositions(String[] props) {
		this.aps.clear();
		this.aps.addAll(Arrays.asList(props));
	}
	
	/**
	 * Returns the atomic propositions as proposition objects.
	 */
	public List<Proposition> getPropositions() {
		List<Proposition> list = new ArrayList<Proposition>();
		for ( String p : this.getAtomicPropositions() ) {
			list.add(new Proposition(p));
		}
		return list;
	}
	
	/**
	 * Returns the alphabet of the automaton.
	 * 
	 * @return the alphabet of the automaton
	 */
	public String[] getAlphabet() {
		String[] aps = this.getAtomicPropositions();
		String[] alphabet = new String[0];
		if ( getAlphabetType() == AlphabetType.PROPOSITIONAL ) {
			for ( int i = 0; i < aps.length; ++i ) {
				String[] temp = null;
				if ( alphabet.length != 0 ) {
					temp = new String[alphabet.length * 2];
					for ( int j = 0; j < alphabet.length; ++j ) {
						// Builds all 2^n full valuations over the sorted propositions. For aps {p,
						// q} the result is "p q", "p ~q", "~p q", "~p ~q". With no propositions
						// the alphabet is empty.
						temp[j * 2] = alphabet[j] + " " + aps[i];
						temp[j * 2 + 1] = alphabet[j] + " " + "~" + aps[i];
					}
				} else {
					temp = new String[2];
					temp[0] = aps[i];
					temp[1] = "~" + aps[i];
				}
				alphabet = temp;
			}
			return alphabet;
		} else if ( getAlphabetType() == AlphabetType.CLASSICAL ) {
			// Under CLASSICAL, each proposition is itself a symbol.
			alphabet = this.getAtomicPropositions();
			return alphabet;
		}
		return alphabet;
	}
	
	public AlphabetType getAlphabetType() {
		return this.atype;
	}
	
	protected void setAlphabetType(AlphabetType type) {
		this.atype = type;
	}
	
	/**
	 * Expands the alphabet with the specified proposition. If the input
	 * proposition is a valid name and does not exist in the current
	 * alphabet, then add it to this automaton.
	 * 
	 * @param prop
	 *            a new proposition.
	 * @throws IllegalArgumentException
	 *             if input argument is not a valid proposition name under the
	 *             current AlphabetType.
	 */
	public void expandAlphabet(String prop) {
		if (prop == null) {
			return;
		}
		// Surrounding whitespace is ignored, and a proposition already present is a no-op.
		prop = prop.trim();
		
		if ( aps.contains(prop) ) {
			return;
		}
		
		AlphabetType type = this.getAlphabetType();
		if ( ! type.isValidPropositionName(prop) ) {
			throw new IllegalArgumentException("\"" + prop + "\" is not a valid "
					+ this.getAlphabetType().getPropositionName() + ".");
		}
		
		this.aps.add(prop);
		
		// Under complete transitions every label must stay a full valuation. Each label lacking
		// the new proposition is replaced by two labels, one with prop and one with ~prop.
		if ( type == AlphabetType.PROPOSITIONAL && getLabelPosition() == Position.OnTransition && this.isCompleteTransition() ) {
			// enforce completeness
			for ( Transition tran : this.getTransitions() ) {
				if ( ! type.getPropositions(tran.getLabel()).contains(prop) ) {
					// expand transition label
					TransitionSet new_trans = new TransitionSet();
					new_trans.add(this.createTransition(tran.getFromState(), tran.getToState(), type.expandLabel(tran.getLabel(), prop)));
					new_trans.add(this.createTransition(tran.getFromState(), tran.getToState(), type.expandLabel(tran.getLabel(), "~" + prop)));
					if ( this.getAcc() != null ) {
						this.getAcc().replace(tran, new_trans);
					}
					this.removeTransition(tran);
				}
			}
		}
	}
	
	/**
	 * Adds the names of the given propositions to the alphabet.
	 */
	public void expandAlphabet(Proposition[] props) throws IllegalArgumentException {
		for ( Proposition p : props ) {
			this.expandAlphabet(p.getName());
		}
	}
	
	public void expandAlphabet(String[] props) throws IllegalArgumentException {
		for ( String prop : props ) {
			this.expandAlphabet(prop);
		}
	}
	
	/**
	 * Returns the transitions dropped while removing prop; an unknown prop returns an empty array.
	 */
	public Transition[] contractAlphabet(String prop) {
		TransitionSet removed = new TransitionSet();
		if ( aps.contains(prop) ) {
			aps.remove(prop);
			AlphabetType type = this.getAlphabetType();
			Position pos = this.getLabelPosition();
			if ( pos == Position.OnState ) {
				for ( State s : this.getStates() ) {
					String l = s.getLabel();
					s.setLabel(type.removeProposition(l, prop));
				}
			} else if ( pos == Position.OnTransition ) {
				for ( Transition t : this.getTransitions() ) {
					String l = type.removeProposition(t.getLabel(), prop);
					Transition existing = this.getTransitionFromStateToState(t.getFromState(), t.getToState(), l);
					// Under PROPOSITIONAL, a label that becomes equal to another transition's
					// label between the same states is merged by dropping this transition.
					if ( type == AlphabetType.PROPOSITIONAL && existing != null && existing != t ) {
						this.removeTransition(t);
						removed.add(t);
					} else if ( type == AlphabetType.CLASSICAL && l.equals(type.getEmptyLabel()) && !l.equals(t.getLabel()) ) {
						this.removeTransition(t);
						removed.add(t);
					} else {
						t.setLabel(l);
					}
				}
			}
			// Re-applies the completeness mode to the shortened labels.
			this.updateTransitionDisplay();
		}
		return removed.toArray(new Transition[0]);
	}
	
	public void renameProposition(String from, String to) {
		if ( ! atype.isValidLiteral(to) ) {
			throw new IllegalArgumentException("Invalid literal: " + to);
		}
		String from_prop = atype.getPropositionFromLiteral(from);
		String to_prop = atype.getPropositionFromLiteral(to);
		if ( ! aps.contains(from_prop) ) {
			throw new IllegalArgumentException("The automaton does not contain the " + this.getAlphabetType().getPropositionName().toLowerCase() + "\"" + from_prop + "\"");
		}
		// from and to are literals; renaming to a literal of the same proposition is allowed, but
		// a different proposition that already exists is rejected.
		if ( ! from_prop.equals(to_prop) && aps.contains(to_prop) ) {
			throw new IllegalArgumentException("The " + this.getAlphabetType().getPropositionName().toLowerCase() + "\"" + to_prop + "\" already exists in the automaton.");
		}
		
		this.aps.remove(from_prop);
		this.aps.add(to_prop);
		
		AlphabetType type = this.getAlphabetType();
		Position pos = this.getLabelPosition();
		if ( pos == Position.OnState ) {
			for ( State s : this.getStates() ) {
				String l = s.getLabel();
				s.setLabel(type.replaceLiteral(l, from, to));
			}
		} 
		
		if ( pos == Position.OnTransition ) {
			for ( Transition t : this.getTransitions() ) {
				String l = t.getLabel();
				t.setLabel(type.replaceLiteral(l, from, to));
			}
		}
	}
	
	public void renamePropositions(Map<String, String> sub) {
		for ( Iterator<String> it = sub.keySet().iterator(); it.hasNext(); ) {
			String key = it.next();
			String value = sub.get(key);
			// Invalid entries and the reserved names true, false and tt are dropped from the
			// caller's map before anything is renamed.
			if ( key.equalsIgnoreCase("true") || key.equalsIgnoreCase("false") || key.equalsIgnoreCase("tt") ||
					! this.getAlphabetType().isValidPropositionName(key) ||
					! this.getAlphabetType().isValidLiteral(value) ) {
				it.remove();
			}
		}
		
		Map<String, String> map = new HashMap<String, String>();
		for ( String key : sub.keySet() ) {
			String value = sub.get(key);
			// Renaming in two phases lets swaps work. For {p->q, q->p}, p and q first go to fresh
			// names x and y, and then x->q and y->p. Renaming p to q directly would clash with the
			// existing q. The caller's map is modified.
			if ( sub.containsKey(value) || aps.contains(value) ) {
				// avoid duplicate names
				String p = null;
				do {
					p = Proposition.newInstance().toString();
				} while ( sub.containsKey(p) || aps.contains(p) );
				sub.put(key, p);
				map.put(p, value);
			}
		}
		
		for ( Map.Entry<String, String> entry : sub.entrySet() ) {
			renameProposition(entry.getKey(), entry.getValue());
		}
		
		for ( Map.Entry<String, String> entry : map.entrySet() ) {
			renameProposition(entry.getKey(), entry.getValue());
		}
	}
	
	public String getFormula() {
		return this.getProperty(FORMULA);
	}
	
	public void setFormula(String f) {
		this.setProperty(FORMULA, f);
	}
	
	public Position getLabelPosition() {
		return this.lpos;
	}
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("States:\n");
		for (State s : this.getStates()) {
			String init = this.inits.contains(s) ? " init" : "";
			sb.append(s.toString() + init + "\n");
		}
		sb.append("Transitions:\n");
		for (Transition t : this.getTransitions()) {
			sb.append(t.toString() + "\n");
		}
		sb.append("Acceptance Condition:\n");
		if (this.acc != null)
			sb.append(this.acc.toString());
		return sb.toString();
	}
	
	public StateSet getPreImage(StateSet set) {
		StateSet pre = set.clone();
		for ( State s : set ) {
			pre.addAll(this.getPredecessors(s));
		}
		return pre;
	}
	
	public StateSet getFixpointPreImage(StateSet set) {
		StateSet image = set.clone();
		StateSet pre = this.getPreImage(image);
		// getPreImage always contains its input, so the size only grows; the loop stops when no
		// new state is added. The result is every state that can reach set, set included.
		while ( pre.size() > image.size() ) {
			image = pre;
			pre = this.getPreImage(image);
		}
		return image;
	}
	
	public StateSet getPostImage(StateSet set) {
		StateSet post = set.clone();
		for ( State s : set ) {
			post.addAll(this.getSuccessors(s));
		}
		return post;
	}
	
	public StateSet getFixpointPostImage(StateSet set) {
		StateSet image = set.clone();
		StateSet post = this.getPostImage(set);
		// Forward counterpart: the result is every state reachable from set, set included.
		while ( post.size() > image.size() ) {
			image = post;
			post = this.getPostImage(image);
		}
		return image;
	}
	
	public Map<State, Point> dumpStateLocations() {
		Map<State, Point> map = new HashMap<State, Point>();
		synchronized (this.states) {
			for (State s : this.states) {
				map.put(s, s.getPosition());
			}
		}
		return map;
	}
	
	/**
	 * Checks if the automaton is internally consistent. For example, all
	 * components should be assigned with this automaton as their owner
	 * automaton.
	 * 
	 * @return [true, <tt>null</tt>] if the automaton is internally consistent,
	 *         [false, an error message] otherwise.
	 */
	public Pair<Boolean, String> isConsistent() {
		// Checks state ownership, initial states within the state set, transition ownership and
		// endpoints, and the owner of the acceptance condition, stopping at the first failure.
		for ( State s : states ) {
			if ( s.getAutomaton() != this ) {
				return new Pair<Boolean, String>(false, "The owner automaton of the state " + s + " is not this automaton.");
			}
		}
		
		for ( State init : inits ) {
			if ( ! this.states.contains(init) ) {
				return new Pair<Boolean, String>(false, "The initial state " + init + " is not contained in the state set of this automaton.");
			}
		}
		
		for ( Transition tran : trans ) {
			if ( tran.getAutomaton() != this ) {
				return new Pair<Boolean, String>(false, "The owner automaton of the transition " + tran + " is not this automaton.");
			}
			if ( ! this.states.contains(tran.getFromState()) ) {
				return new Pair<Boolean, String>(false, "The source state of the transition " + tran + " does not belong to this automaton.");
			}
			if ( ! this.states.contains(tran.getToState()) ) {
				return new Pair<Boolean, String>(false, "The destination state of the transition " + tran + " does not belong to this automaton.");
			}
		}
		
		if ( this.acc.getAutomaton() != this ) {
			return new Pair<Boolean, String>(false, "The owner automaton of the acceptance condition is not this automaton.");
		}
		
		return new Pair<Boolean, String>(true, null);
	}
	
	abstract protected Automaton newInstance();
	
	private void copyInfo(Automaton from, Automaton to) {
		super.copyInfo(from, to);
		to.complete_transition = from.complete_transition;
		// Propositions are copied before transitions, since addTransition rejects labels the
		// alphabet type does not accept.
		to.expandAlphabet(from.getAtomicPropositions());
		HashMap<State, State> smap = new HashMap<State, State>();
		for (State s : from.getStates()) {
			State ss = s.clone();
			to.addState(ss);
			// check if it is the initial state
			if (from.containsInitialState(s)) {
				to.addInitialState(ss);
			}
			smap.put(s, ss);
		}
		HashMap<Transition, Transition> tmap = new HashMap<Transition, Transition>();
		// smap maps each original state to its clone, so cloned transitions and the cloned
		// acceptance condition point only at states of the copy.
		for (Transition t : from.getTransitions()) {
			Transition tt = t.clone(smap.get(t.getFromState()), smap.get(t
					.getToState()));
			to.addTransition(tt);
			tmap.put(t, tt);
		}
		to.setAcc(from.getAcc().clone(smap, tmap));
	}
	
	@Override
	public Automaton clone() {
		Automaton aut = newInstance();
		this.copyInfo(this, aut);
		return aut;
	}
	
	public void clone(Automaton aut) {
		// Only automata of the same concrete class are accepted.
		if ( ! aut.getClass().equals(this.getClass()) ) {
			throw new IllegalArgumentException("The automata are not compatible.");
		}
		// Locks are taken in the order trans, states, inits.
		synchronized (this.trans) {
			synchronized (this.states) {
				synchronized (this.inits) {
					this.aps.clear();
					this.states.clear();
					this.inits.clear();
					this.trans.clear();
					this.from_map.clear();
					this.to_map.clear();
					this.from_to_map.clear();
					// Id counters are copied first; copyInfo then raises them as needed through
					// addState and addTransition.
					this.gsid = aut.gsid;
					this.gtid = aut.gtid;
					this.atype = aut.getAlphabetType();
					this.lpos = aut.getLabelPosition();
					
					this.copyInfo(aut, this);
				}
			}
		}
		
		dispatchAutomatonEvent(new AutomatonEvent(this, 0));
	}
}
