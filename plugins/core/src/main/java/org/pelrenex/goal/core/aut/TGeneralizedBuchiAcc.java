/*
 * Transition generalized Büchi acceptance over a list of transition sets: a run suffix or a cycle
 * is accepted only when it meets every set. maximize and minimize act only on FSA automata,
 * grouping transitions by the MSCCs from OmegaUtil and adding or dropping transitions in each set.
 */
package org.pelrenex.goal.core.aut;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.util.Sets;

/**
 * TGeneralizedBuchi Acceptance Condition.
 * 
 */
public class TGeneralizedBuchiAcc extends AbstractNTGBWLikeAcc<TGeneralizedBuchiAcc> {
	private static final long serialVersionUID = -4651319168585514267L;

	@Override
	public String getDisplayName() {
		return "Transition Generalized Büchi";
	}

	
	@Override
	public String getASCIIName() {
		return "Transition Generalized Buchi";
	}

	@Override
	public TGeneralizedBuchiAcc clone(Map<State, State> smap,
			Map<Transition, Transition> tmap) {
		return (TGeneralizedBuchiAcc) super.clone(smap, tmap);
	}

	@Override
	public TGeneralizedBuchiAcc clone() {
		return clone(null, null);
	}

	@Override
	public TGeneralizedBuchiAcc newInstance() {
		return new TGeneralizedBuchiAcc();
	}

	@Override
	public boolean isInfinite() {
		return true;
	}
	
	@Override
	public boolean isAccepting(TransitionRun run) {
		TransitionList suffix = run.getSuffix();
		for (TransitionSet acc_set: this.get()) {
			if (Collections.disjoint(acc_set, suffix)) {
				return false;
			}
		}
		return true;
	}

	public boolean isAccepting(StateRun run) {
		return isAccepting(run.getSuffix());
	}
	
	public boolean isAccepting(StateList cycle) {
		Automaton aut = getAutomaton();
		
		// Gathers the cycle's transitions through OmegaUtil.getTransitionsInArea and rejects when
		// any set misses them all.
		TransitionSet trans = OmegaUtil.getTransitionsInArea(aut, cycle);
		
		for (TransitionSet accepting : this.get()) {
			if (Collections.disjoint(accepting, trans)) {
				return false;
			}
		}
		
		return true;
	}
	
	public void maximize() {
		Automaton aut = getAutomaton();
		if (!(aut instanceof FSA)) {
			return;
		}
		
		// Entry i of map holds the transitions whose source and target both lie in msccs[i],
		// keeping map key and array index aligned.
		StateSet[] msccs = OmegaUtil.getMSCCs(aut).toArray(new StateSet[0]);
		
		Map<Integer, TransitionSet> map = new HashMap<Integer, TransitionSet>();
		for (int i = 0; i < msccs.length; i++) {
			TransitionSet ts = new TransitionSet();
			for (State s : msccs[i]) {
				for (State t : Sets.intersect(aut.getSuccessors(s), msccs[i])) {
					ts.addAll(aut.getTransitionsFromStateToState(s, t));
				}
			}
			map.put(i, ts);
		}
		
		for (Transition t: aut.getTransitions()) {
			StateSet mscc = null;
			int sccIndex = 0;
			// The loop increments once more after a match, so the decrement below restores its
			// index: a match at 2 exits at 3 and returns to 2.
			for (; sccIndex < msccs.length && mscc == null; sccIndex++) {
				if (map.get(sccIndex).contains(t)) {
					mscc = msccs[sccIndex];
				}
			}
			sccIndex--;
			
			// A transition in no MSCC's internal set joins every set; otherwise it joins set j
			// when hasPath finds no route from its target back to its source over internal
			// transitions outside set j. Earlier additions change later checks, so results follow
			// the order getTransitions yields.
			if (mscc == null) {
				for (int j = 0; j < size(); j++) {
					getAt(j).add(t);
				}
			} else {
				for (int j = 0; j < size(); j++) {
					TransitionSet trans = new TransitionSet(map.get(sccIndex));
					trans.removeAll(getAt(j));
					
					if (!OmegaUtil.hasPath(aut, trans, t.getToState(), t.getFromState())) {
						getAt(j).add(t);
					}
				}
			}
		}
		
	}
	
	public void minimize() {
		Automaton aut = getAutomaton();
		if (!(aut instanceof FSA)) {
			return;
		}
		
		StateSet[] msccs = OmegaUtil.getMSCCs(aut).toArray(new StateSet[0]);
		
		Map<Integer, TransitionSet> map = new HashMap<Integer, TransitionSet>();
		for (int i = 0; i < msccs.length; i++) {
			TransitionSet ts = new TransitionSet();
			for (State s : msccs[i]) {
				for (State t : Sets.intersect(aut.getSuccessors(s), msccs[i])) {
					ts.addAll(aut.getTransitionsFromStateToState(s, t));
				}
			}
			map.put(i, ts);
		}
		
		for (int j = 0; j < size(); j++) {
			// Iterates an array copy because transitions are removed from getAt(j) inside the
			// loop; self-loops are never removed.
			for (Transition t: getAt(j).toArray(new Transition[0])) {
				if (t.getFromState() == t.getToState()) {
					continue;
				}
				
				StateSet mscc = null;
				int sccIndex = 0;
				for (; sccIndex < msccs.length && mscc == null; sccIndex++) {
					if (map.get(sccIndex).contains(t)) {
						mscc = msccs[sccIndex];
					}
				}
				sccIndex--;
				
				// Mirrors maximize: transitions in no MSCC's internal set are dropped, and the
				// others are dropped when hasPath finds no route back avoiding set j.
				if (mscc == null) {
					getAt(j).remove(t);
				} else {
					TransitionSet trans = new TransitionSet(map.get(sccIndex));
					trans.removeAll(getAt(j));
					
					if (!OmegaUtil.hasPath(aut, trans, t.getToState(), t.getFromState())) {
						getAt(j).remove(t);
					}
				}
			}
		}
	}
}
