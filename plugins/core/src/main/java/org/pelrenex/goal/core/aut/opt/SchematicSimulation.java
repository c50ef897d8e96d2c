/*
 * Computes direct and reverse simulation relations between the states of one automaton. It starts
 * from the pairs that pass a symbol check and, when fair is set, a fair-simulation check. It then
 * deletes pairs whose moves cannot be matched, over and over until nothing changes. The public
 * entry points read the automaton's label position to pick the transition-labelled or
 * state-labelled variant, fill dsr or rsr, and then copy that relation's equivalence classes into
 * dser or rser. The forward variants follow successors; the reverse variants follow predecessors
 * and also require that an initial state is matched only by an initial state.
 */
package org.pelrenex.goal.core.aut.opt;

import java.util.Collection;
import java.util.Set;

import org.pelrenex.goal.core.aut.Position;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.StateSet;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.util.Sets;

public class SchematicSimulation extends AbstractSimulation {

	/**
	 * Defaults to the fair variant, so the seeded pairs must also pass getFairSimulation.
	 */
	public SchematicSimulation(FSA aut) {
		this(aut, true);
	}

	public SchematicSimulation(FSA aut, boolean fair) {
		super(aut, fair);
	}

	//Compute DS(L,r,l,t)
	private void computeLOTDirectSimulationRelation() {
		State us[] = aut.getStates();
		boolean symsim[][] = getDirectTransitionSymbolSimulation(aut, us);
		boolean fairsim[][] = getFairSimulation(aut, us);
		for (int i = 0; i < us.length; i++) {
			for (int j = 0; j < us.length; j++) {
				if (symsim[i][j] && (!fair || fairsim[i][j])) {
					dsr.addRelation(us[i], us[j]);
				}
			}
		}
		boolean update;
		do {
			update = false;
			for (State su : us) {
				// Iterates over an array copy of the related states because the loop may remove
				// the pair (su, sw) from dsr while walking them.
				for (State sw : dsr.getRelated(su).toArray(new State[0])) {
					// For each symbol, every s-successor sv of su needs some s-successor of sw
					// that dsr still relates to sv. For example, if su -a-> v and the only
					// a-successor of sw is x, the pair survives only while (v, x) is still in dsr.
					for (String s : alphabet) {
						boolean simulated = true;
						Set<State> from = getSuccessors(su, s);
						Set<State> to = getSuccessors(sw, s);
						for (State sv : from) {
							if (Sets.intersect(to, dsr.getRelated(sv), new StateSet()).isEmpty()) {
								simulated = false;
								break;
							}
						}
						if (!simulated) {
							dsr.removeRelation(su, sw);
							update = true;
							// One failing symbol is enough to drop the pair, so the remaining
							// symbols are skipped.
							break;
						}
					}
				}
			}
		} while (update);
	}
	
	// compute DS(L,r,l,s) = not smp(su,sw)
	private void computeLOSDirectSimulationRelation() {
		State us[] = aut.getStates();
		boolean symsim[][] = getStateSymbolSimulation(aut, us);
		boolean fairsim[][] = getFairSimulation(aut, us);
		for (int i = 0; i < us.length; i++) {
			Collection<State> post = getSuccessors(us[i]);
			boolean post_empty = post.isEmpty();
			for (int j = 0; j < us.length; j++) {
				if (symsim[i][j] && (!fair || fairsim[i][j])) {
					// With labels on states, a state that has successors is matched only by a
					// state that also has successors; a state with none may be matched by any
					// state that passes the symbol check.
					if (post_empty || !getSuccessors(us[j]).isEmpty()) {
						dsr.addRelation(us[i], us[j]);
					}
				}
			}
		}
		boolean update;
		do {
			update = false;
			for (State su : us) {
				for (State sw : dsr.getRelated(su).toArray(new State[0])) {
					// Successors here ignore symbols, because the labels sit on states and symsim
					// has already compared them.
					for (State sv : getSuccessors(su)) {
						Set<State> to = getSuccessors(sw);
						if (Sets.intersect(to, dsr.getRelated(sv), new StateSet()).isEmpty()) {
							dsr.removeRelation(su, sw);
							update = true;
							break;
						}
					}
				}
			}
		} while (update);
	}

	//Compute RS(L,r,l,t)
	private void computeLOTReverseSimulationRelation() {
		State us[] = aut.getStates();
		boolean symsim[][] = getReverseTransitionSymbolSimulation(aut, us);
		boolean fairsim[][] = getFairSimulation(aut, us);
		for (int i = 0; i < us.length; i++) {
			for (int j = 0; j < us.length; j++) {
				if (symsim[i][j] && (!fair || fairsim[i][j])) {
					// A pair whose su is initial is kept only if sw is initial too.
					if (!aut.containsInitialState(us[i]) || aut.containsInitialState(us[j])) {
						rsr.addRelation(us[i], us[j]);
					}
				}
			}
		}
		boolean update;
		do {
			update = false;
			for (State su : us) {
				for (State sw : rsr.getRelated(su).toArray(new State[0])) {
					for (String s : alphabet) {
						boolean simulated = true;
						Set<State> from = getPredecessors(su, s);
						Set<State> to = getPredecessors(sw, s);
						for (State sv : from) {
							if (Sets.intersect(to, rsr.getRelated(sv), new StateSet()).isEmpty()) {
								simulated = false;
								break;
							}
						}
						if (!simulated) {
							rsr.removeRelation(su, sw);
							update = true;
							break;
						}
					}
				}
			}
		} while (update);
	}

	//Compute RS(L,r,l,s) = not smp(pre(su),sw)
	private void computeLOSReverseSimulationRelation() {
		State us[] = aut.getStates();
		boolean symsim[][] = getStateSymbolSimulation(aut, us);
		boolean fairsim[][] = getFairSimulation(aut, us);
		for (int i = 0; i < us.length; i++) {
			Collection<State> pre = getPredecessors(us[i]);
			boolean pre_empty = pre.isEmpty();
			for (int j = 0; j < us.length; j++) {
				if (symsim[i][j] && (!fair || fairsim[i][j])) {
					// The same successor-emptiness rule as in the direct case, applied here to
					// predecessors.
					if (pre_empty || !getPredecessors(us[j]).isEmpty()) {
						if (!aut.containsInitialState(us[i]) || aut.containsInitialState(us[j])) {
							rsr.addRelation(us[i], us[j]);
						}
					}
				}
			}
		}
		boolean update;
		do {
			update = false;
			for (State su : us) {
				for (State sw : rsr.getRelated(su).toArray(new State[0])) {
					for (State sv : getPredecessors(su)) {
						Set<State> to = getPredecessors(sw);
						if (Sets.intersect(to, rsr.getRelated(sv), new StateSet()).isEmpty()) {
							rsr.removeRelation(su, sw);
							update = true;
							break;
						}
					}
				}
			}
		} while (update);
	}
	
	@Override
	public void computeDirectSimulationRelation() {
		if(aut.getLabelPosition() == Position.OnTransition){
			computeLOTDirectSimulationRelation();
		}else{
			computeLOSDirectSimulationRelation();
		}
	
		// The equivalence classes are read only after the relation is final, and each is copied
		// into dser as a new StateSet.
		for(Set<State> set : dsr.getEquivalenceClasses()){
			dser.add(new StateSet(set));
		}
	}

	@Override
	public void computeReverseSimulationRelation() {
		if(aut.getLabelPosition() == Position.OnTransition){
			computeLOTReverseSimulationRelation();
		}else{
			computeLOSReverseSimulationRelation();
		}
		for(Set<State> set : rsr.getEquivalenceClasses()){
			rser.add(new StateSet(set));
		}
		
	}

}
