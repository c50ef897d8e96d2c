/*
 * Shrinks an automaton in place using simulation relations. The direct step merges
 * directly-simulation-equivalent states by moving their incoming edges and initial marks to one
 * representative, then drops incoming edges and initial marks that a simulating state makes
 * redundant. The reverse step does the same with outgoing edges. The options properties decide
 * which parts run and whether dead or unreachable states are removed afterwards. The
 * single-argument entry points build a simulation from the "Simulation" preference and compute the
 * relation they need; the two-argument ones use whatever the given Simulation already holds.
 */
package org.pelrenex.goal.core.aut.opt;

import java.util.Set;
import java.util.logging.Logger;

import org.pelrenex.goal.core.AbstractAlgorithm;
import org.pelrenex.goal.core.Preference;
import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.UnsupportedException;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.ParityAcc;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.StateList;
import org.pelrenex.goal.core.aut.Transition;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.util.Relation;

public class SimulationOptimizer extends AbstractAlgorithm implements AutomatonOptimizer<FSA> {
	
	private static Logger log = Logger.getLogger(SimulationOptimizer.class.toString());
	
	/**
	 * Which steps are applied; see SimulationOptimizerOptions.
	 */
	private final Properties options;

	/**
	 * Takes its option values from a fresh SimulationOptimizerOptions.
	 */
	public SimulationOptimizer() {
		this(new SimulationOptimizerOptions());
	}

	public SimulationOptimizer(Properties options) {
		this.options = options;
	}

	public void directSimplify(FSA aut) throws IllegalArgumentException{
		appendStepMessage("Computing direct-simulation relation.\n");
		Simulation sim;
		try {
			// An UnsupportedException from picking or computing the simulation is rethrown as an
			// IllegalArgumentException.
			sim = SimulationRepository.getSimulation(Preference.getPreference("Simulation"), aut);
			sim.computeDirectSimulationRelation();
			appendStepMessage("Finished computing direct-simulation relation.\n");
			directSimplify(aut, sim);
		} catch (UnsupportedException e) {
			throw new IllegalArgumentException(e);
		}
	}

	public void directSimplify(FSA aut, Simulation sim) {
		appendStepMessage("Simplifying by direct-simulation.\n");

		for (Set<State> set : sim.getDirectSimulationEquivalentSets()) {
			// A singleton class has nothing to merge, and when the equivalence option is off every
			// class is skipped.
			if(set.size() < 2 || !options.getPropertyAsBoolean(SimulationOptimizerOptions.O_ApplyDirectSimulationEquivalence))
				continue;
			log.fine("Direct simulated set: " + set.toString());
			
			StateList l = new StateList(set);
			// The first state in the list is the representative that every other member is folded
			// into; for example, for {q, p1, p2} the incoming edges of p1 and p2 are moved to q.
			State q = l.get(0);
			for (int j = 1; j < l.size(); j++) {
				State p = l.get(j);
				log.fine("Check Corollary 2 =====>");
				// Corollary 2
				if (aut.containsInitialState(p)) {
					aut.removeInitialState(p);
					aut.addInitialState(q);
					log.fine("  Change initial state from " + p + " to " + q);
				}
				
				// Each edge s -a-> p is replaced by s -a-> q, which leaves p with no incoming
				// edges.
				for (Transition tp : aut.getTransitionsToState(p)) {
					State s = tp.getFromState();
					log.fine("  Consider s = " + s + ", p = " + p + ", q = " + q);
					aut.removeTransition(tp);
					aut.createTransition(s, q, tp.getLabel());
				}
			}			
		}

		Relation<State> dsr = sim.getDirectSimulationRelation();
		for (State p : dsr.getRelation().keySet()) {
			for (State q : dsr.getRelation().get(p)) {
				// The option is checked for each pair; when it is off, each inner loop ends at
				// once and nothing in this part changes.
				if (!options.getPropertyAsBoolean(SimulationOptimizerOptions.O_ApplyDirectSimulation))
					break;
				if (p == q)
					continue;
				log.fine(p + " is directed simulated by " + q);
				log.fine("Check Theorem 1 ======>");

				// If q is initial, p loses its initial mark, and no state is marked initial in its
				// place.
				if (aut.containsInitialState(q)) {
					log.fine("  Remove from initial state: " + p);
					aut.removeInitialState(p);
				}
				
				// Theorem 1 (2)
				for (Transition tp : aut.getTransitionsToState(p)) {
					State s = tp.getFromState();
					log.fine("  Consider s = " + s + ", p = " + p + ", q = " + q);
					// An edge s -a-> p is removed only when s also has an a-edge to q.
					if (aut.getSuccessors(s, tp.getLabel()).contains(q)) {
						aut.removeTransition(tp);
						log.fine("  Remove transition: " + tp);
					}
				}
			}
		}
		appendStepMessage("Finished simplifying by direct-simulation.\n");
		// Dead states are removed before unreachable ones here, while the reverse step uses the
		// opposite order.
		if (options.getPropertyAsBoolean(SimulationOptimizerOptions.O_ReduceDeadStates))
			StateReducer.removeDead(aut);
		if (options.getPropertyAsBoolean(SimulationOptimizerOptions.O_ReduceUnreachableStates))
			StateReducer.removeUnreachable(aut);
	}

	public void reverseSimplify(FSA aut) throws IllegalArgumentException {
		appendStepMessage("Computing reverse-simulation relation.\n");
		Simulation sim;

		try {
			sim = SimulationRepository.getSimulation(Preference.getPreference("Simulation"), aut);
			sim.computeReverseSimulationRelation();
			appendStepMessage("Finished computing reverse-simulation relation.\n");
			reverseSimplify(aut, sim);
		} catch (UnsupportedException e) {
			throw new IllegalArgumentException(e);
		}

	}
	
	public void reverseSimplify(FSA aut, Simulation sim){
		appendStepMessage("Simplifying by reverse-simulation.\n");
		for (Set<State> set : sim.getReverseSimulationEquivalentSets()) {
			if(set.size() < 2 || !options.getPropertyAsBoolean(SimulationOptimizerOptions.O_ApplyReverseSimulationEquivalence))
				continue;
			log.fine("Reverse simulated set: " + set.toString());
	
			StateList l = new StateList(set);
			State q = l.get(0);
			for (int j = 1; j < l.size(); j++) {
				State p = l.get(j);
				// Corollary 4
				log.fine("Check Corollary 4 =====>");
				log.fine("  Consider p = " + p + ", q = " + q);
	
				for (Transition tp : aut.getTransitionsFromState(p)) {
					// Each outgoing edge p -a-> t becomes q -a-> t.
					aut.removeTransition(tp);
					aut.createTransition(q, tp.getToState(), tp.getLabel());
					
					log.fine("  Remove transition: " + tp);
				}
			}
		}
	
		Relation<State> rsr = sim.getReverseSimulationRelation();
			for(State p : rsr.getRelation().keySet()){
				for(State q : rsr.getRelation().get(p)){
					if (!options.getPropertyAsBoolean(SimulationOptimizerOptions.O_ApplyReverseSimulation))
						break;
					if(p == q)
						continue;
					log.fine(p + " is reverse simulated by " + q);
					log.fine("Check Theorem 2 =====>");
					log.fine("  Consider p = " + p + ", q = " + q);
					for (Transition tp : aut.getTransitionsFromState(p)) {
						// Theorem 2 (2)
						if (aut.getSuccessors(q, tp.getLabel()).contains(tp.getToState())){
							aut.removeTransition(tp);
							log.fine("  Remove transition: " + tp);
						}
					}
				}
			}
		if (options.getPropertyAsBoolean(SimulationOptimizerOptions.O_ReduceUnreachableStates))
			StateReducer.removeUnreachable(aut);
		if (options.getPropertyAsBoolean(SimulationOptimizerOptions.O_ReduceDeadStates))
			StateReducer.removeDead(aut);
		appendStepMessage("Finished simplifying by reverse-simulation.\n");
	}

	@Override
	public void optimize(FSA aut) throws IllegalArgumentException {
		// A null automaton, or one that isNPW accepts and whose ParityAcc fails isValidParityAcc,
		// is left unchanged.
		if(aut == null || (OmegaUtil.isNPW(aut) && !OmegaUtil.isValidParityAcc((ParityAcc) aut.getAcc())))
			return;
		// Transitions are completed before any simulation is computed, so both steps work on the
		// completed automaton.
		aut.completeTransitions();
		
		appendStageMessage("Applying direct-simulation simplification.\n");
		this.directSimplify(aut);
		appendStageMessage("Applying reverse-simulation simplification.\n");
		// The reverse relation is computed afresh here, on the automaton as the direct step left
		// it.
		this.reverseSimplify(aut);
		appendStageMessage("Finished simulation simplification.\n");
	}
	
	public void optimize(FSA aut, Simulation sim) {
		if (aut == null || (OmegaUtil.isNPW(aut) && !OmegaUtil.isValidParityAcc((ParityAcc) aut.getAcc())))
			return;

		aut.completeTransitions();

		appendStageMessage("Applying direct-simulation simplification.\n");
		// Both steps read relations from the same sim, so the caller must have computed both the
		// direct and the reverse relation beforehand, before the direct step altered the
		// automaton.
		this.directSimplify(aut, sim);
		appendStageMessage("Applying reverse-simulation simplification.\n");
		this.reverseSimplify(aut,sim);
		appendStageMessage("Finished simulation simplification.\n");
	}
}
