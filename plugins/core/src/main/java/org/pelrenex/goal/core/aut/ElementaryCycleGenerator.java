/*
 * Enumerates the elementary cycles of an automaton's state graph and passes each one to the
 * registered listeners. A Finder puts any required states first and then repeats two steps. It
 * takes the strongly connected part of the states from the current index onward, then runs a
 * blocking backtracking search from the least-indexed state in that part. A listener that returns
 * false is dropped. The search stops when a cycle is found and no listeners are left.
 */
package org.pelrenex.goal.core.aut;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

import org.pelrenex.goal.core.AbstractAlgorithm;
import org.pelrenex.goal.core.FinishedException;
import org.pelrenex.goal.core.util.Sets;

public class ElementaryCycleGenerator extends AbstractAlgorithm {
	
	class Finder {
		private final Automaton aut;
		
		private StateSet must;
		
		private StateSet area = null;
		
		private final List<ElementaryCycleListener> ls;
		
		public Finder(Automaton a) {
			// The listener list is copied, so listeners dropped during one run stay registered
			// with the generator for later runs.
			this.ls = new ArrayList<ElementaryCycleListener>(listeners);
			this.aut = a;
		}
		
		public void setMust(StateSet states) {
			this.must = states;
		}
		
		public void setArea(StateSet states) {
			this.area = states;
		}

		/**
		 * Clears u's block, then recursively unblocks every blocked state recorded in B as waiting
		 * on u, emptying u's set as it goes. B must hold an entry for u, which find creates for
		 * every state in the current area.
		 */
		private void unblock(Map<State, StateSet> B, Set<State> blocked, State u) {
			blocked.remove(u);
			StateSet set = B.get(u);
			
			while (set.isEmpty() == false) {
				State w = set.pollFirst();//FIXME: order of the states to be removed?
				if (blocked.contains(w)) {
					unblock(B, blocked, w);
				}
			}
		}
		
		/**
		 * Extends the path on the stack from v, following only successors inside sc_area. Reaching
		 * the start state s closes a cycle. Returns true if any cycle through v was found below
		 * this call.
		 */
		private boolean circuit(StateSet sc_area, Stack<State> stack, Map<State, StateSet> B, Set<State> blocked, State s, State v) throws FinishedException {
			boolean f = false;
			
			stack.push(v);
			blocked.add(v);
			
			StateSet succs_of_v = Sets.intersect(aut.getSuccessors(v), sc_area);
			for (State w : succs_of_v) {
				if (w == s) {
					StateList cycle = new StateList();
					// The cycle is copied from s's position to the top of the stack, so it starts
					// at s and ends at v, the state whose successor is s.
					for (int i = stack.indexOf(s); i < stack.size(); i++) {
						cycle.add(stack.get(i));
					}
					
					f = true;
					
					if (ls.isEmpty()) {
						throw new FinishedException();
					}
					
					// Iterating over an array copy lets listeners be removed from ls inside the
					// loop without disturbing the iteration.
					for (ElementaryCycleListener l : ls.toArray(new ElementaryCycleListener[0])) {
						/** 
						 * If the ElementaryCycleListener returns false, this elementary
						 * cycle listener will be removed from the list of elementary cycle listeners.
						 */
						if (l.onElementaryCycleFound(aut, cycle) == false) {
							ls.remove(l);
						}
					}
				} else if (blocked.contains(w) == false) {
					if (circuit(sc_area, stack, B, blocked, s, w)) {
						f = true;
					}
				}
			}

			// When no cycle was found, v stays blocked and is recorded in each successor's B set,
			// so that unblocking any of them later frees v. When a cycle was found, v is unblocked
			// at once.
			if (f == false) {
				for (State w : succs_of_v) {
					B.get(w).add(v);
				}
			} else {
				unblock(B, blocked, v);
			}
			stack.pop();
			
			return f;
		}
		
		private StateSet makeStrongComponent(StateList states, int s) {
			StateSet sc = new StateSet();
			StateSet sc_area = states.subList(s, states.size()).asSet();
			
			Collection<StateSet> msccs = finder.getMSCCs(aut, sc_area);
			for (StateSet mscc : msccs) {
				sc.addAll(mscc);
			}
			
			return sc;
		}
		
		private int getLeastState(StateList states, StateSet sc_area) {
			int min = Integer.MAX_VALUE;
			
			for (State s : sc_area) {
				min = Math.min(min, states.indexOf(s));
			}
			
			return min;
		}
		
		public void find() {
			StateList states = (area == null) ? new StateList(aut.getStates()) : new StateList(area);
			Stack<State> stack = new Stack<State>();
			
			StateSet must_states = (must == null) ? new StateSet() : must;
			must_states = Sets.intersect(states.asSet(), must_states);
			
			// For must = {q3} and states [q1, q2, q3], the order becomes [q3, q1, q2]. When must
			// is given, max limits start indices to the must states, so each reported cycle passes
			// through one of them.
			states.removeAll(must_states);
			
			states.addAll(0, must_states);			
			appendStageMessage("Order of states: " + states + "\n");
			
			int si = 0;
			int max = must == null ? states.size() : must_states.size();
			
			while (si < max) {
				// sc_area is the union of the strongly connected components among the states from
				// index si onward.
				StateSet sc_area = makeStrongComponent(states, si);

				try {
					if (sc_area.isEmpty()) {
						si = max;
					} else {
						// Jumps to the least index in the area, skipping states that lie on no
						// cycle. If that index is at or past max, continue ends the loop.
						si = getLeastState(states, sc_area);
						State s = states.get(si);
						
						if (si >= max) {
							continue;
						}
						
						appendStageMessage("Finding elementary cycles from the states after " + s + ".\n");

						Map<State, StateSet> B = new HashMap<State, StateSet>();
						Set<State> blocked = new HashSet<State>();

						for (State i : sc_area) {
							B.put(i, new StateSet());
						}

						circuit(sc_area, stack, B, blocked, s, s);

						// Moving past s removes it from later areas, so each cycle is reported
						// once, from its least-indexed state.
						si++;
					}
				} catch (FinishedException e) {
					// A FinishedException thrown by circuit ends the whole search.
					si = max;
				}
			}
			
			appendStageMessage("Finished finding elementary cycles.\n");
		}
	}
	
	private final List<ElementaryCycleListener> listeners = new ArrayList<ElementaryCycleListener>();
	
	private final MSCCFinder finder = new MSCCFinder(false, true);

	public ElementaryCycleGenerator() {
		
	}
	
	public void addElementaryCycleListener(ElementaryCycleListener l) {
		listeners.add(l);
	}

	public void removeElementaryCycleListener(ElementaryCycleListener l) {
		listeners.remove(l);
	}
	
	public void generateElementaryCycles(Automaton aut) {
		new Finder(aut).find();
	}
	
	public void generateElementaryCyclesWith(Automaton aut, StateSet must) {
		generateElementaryCyclesInWith(aut, null, must);
	}
	
	public void generateElementaryCyclesIn(Automaton aut, StateSet area) {
		generateElementaryCyclesInWith(aut, area, null);
	}
	
	public void generateElementaryCyclesInWith(Automaton aut, StateSet area, StateSet must) {
		Finder finder = new Finder(aut);
		finder.setArea(area);
		finder.setMust(must);
		finder.find();
	}
	
}
