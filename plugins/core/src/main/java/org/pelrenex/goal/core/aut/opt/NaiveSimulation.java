/*
 * Computes two relations over a single automaton aut by naive fixpoint iteration: the direct
 * relation dsr and the reverse relation rsr. Their equivalence classes are then stored in dser and
 * rser. Each relation starts as every ordered pair of states, and each round removes every pair
 * that fails a one-step check against the current relation, repeating until a round removes
 * nothing. The one-step checks combine an optional fairness test, a literal-inclusion test on
 * state labels, and a successor or predecessor matching test.
 */
package org.pelrenex.goal.core.aut.opt;

import java.util.Set;
import java.util.logging.Logger;

import org.pelrenex.goal.core.aut.AlphabetType;
import org.pelrenex.goal.core.aut.Position;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.StateSet;
import org.pelrenex.goal.core.aut.fsa.FSA;

public class NaiveSimulation extends AbstractSimulation {
	private Logger log = Logger.getLogger(NaiveSimulation.class.toString());

	public NaiveSimulation(FSA aut) {
		this(aut, true);
	}

	public NaiveSimulation(FSA aut, boolean fair) {
		super(aut, fair);
	}

	/**
	 * True when s2 can match s1 for one step under the current dsr. With state labels, s2's
	 * literals must include s1's, and every successor of s1 must be related to some successor of
	 * s2; with transition labels the matching is done per symbol. A state with no successors
	 * passes the matching for any s2.
	 */
	private boolean isOneStepDirectSimulated(State s1, State s2) {
		if (fair && !isFairStateSimulated(aut, s1, s2)) {
			return false;
		}

		// First check label condition.
		if (aut.getLabelPosition() == Position.OnState) {
			AlphabetType type = aut.getAlphabetType();
			Set<String> lits1 = type.getLiterals(s1.getLabel());
			Set<String> lits2 = type.getLiterals(s2.getLabel());
			if (!lits2.containsAll(lits1)) {
				return false;
			}
			StateSet succs1 = getSuccessors(s1);
			StateSet succs2 = getSuccessors(s2);
			for (State succ1 : succs1) {
				boolean has_succ_simulated = false;
				for (State succ2 : succs2) {
					if (dsr.hasRelation(succ1, succ2)) {
						has_succ_simulated = true;
						break;
					}
				}
				if (!has_succ_simulated) {
					return false;
				}
			}
			return true;
		} else {
			for (String symbol : alphabet) {
				StateSet succs1 = getSuccessors(s1, symbol);
				StateSet succs2 = getSuccessors(s2, symbol);
				for (State succ1 : succs1) {
					boolean has_succ_simulated = false;
					for (State succ2 : succs2) {
						if (dsr.hasRelation(succ1, succ2)) {
							has_succ_simulated = true;
							break;
						}
					}
					if (!has_succ_simulated) {
						return false;
					}
				}
			}
			return true;
		}
	}

	/**
	 * Predecessor-side mirror of isOneStepDirectSimulated, using rsr and adding the initial-state
	 * rule.
	 */
	private boolean isOneStepReverseSimulated(State s1, State s2) {
		if (fair && !isFairStateSimulated(aut, s1, s2)) {
			return false;
		}

		// An initial s1 may only be reverse-simulated by an initial s2.
		if (aut.containsInitialState(s1) && !aut.containsInitialState(s2)) {
			return false;
		}

		// First check label condition.
		if (aut.getLabelPosition() == Position.OnState) {
			AlphabetType type = aut.getAlphabetType();
			Set<String> lits1 = type.getLiterals(s1.getLabel());
			Set<String> lits2 = type.getLiterals(s2.getLabel());
			if (!lits2.containsAll(lits1)) {
				return false;
			}
			StateSet preds1 = getPredecessors(s1);
			StateSet preds2 = getPredecessors(s2);
			for (State pred1 : preds1) {
				boolean has_pred_simulated = false;
				for (State pred2 : preds2) {
					if (rsr.hasRelation(pred1, pred2)) {
						has_pred_simulated = true;
						break;
					}
				}
				if (!has_pred_simulated) {
					return false;
				}
			}
			return true;
		} else {
			for (String symbol : alphabet) {
				StateSet preds1 = getPredecessors(s1, symbol);
				StateSet preds2 = getPredecessors(s2, symbol);
				for (State pred1 : preds1) {
					boolean has_pred_simulated = false;
					for (State pred2 : preds2) {
						if (rsr.hasRelation(pred1, pred2)) {
							has_pred_simulated = true;
							break;
						}
					}
					if (!has_pred_simulated) {
						return false;
					}
				}
			}
			return true;
		}
	}

	@Override
	public void computeDirectSimulationRelation() {
		// Initialize R.
		State[] allStates = aut.getStates();

		for (State s1 : allStates) {
			for (State s2 : allStates) {
				dsr.addRelation(s1, s2);
			}
		}

		// Repeatedly prune.

		boolean changed = false;
		// Removals take effect immediately, so later checks in the same round already see them;
		// the loop stops after a round with no removal.
		do {
			changed = false;
			// Snapshot.
			State[] relStates = dsr.getRelation().keySet().toArray(new State[0]);

			// The key set and each related set are copied to arrays because removeRelation changes
			// the underlying maps during iteration.
			for (State s1 : relStates) {
				// Another snapshot.
				State[] snapshot = dsr.getRelation().get(s1).toArray(new State[0]);
				for (State s2 : snapshot) {
					if (!isOneStepDirectSimulated(s1, s2)) {
						changed = true;
						dsr.removeRelation(s1, s2);
					}
				}
			}
		} while (changed);

		// Generate equivalence classes.
		for (Set<State> set : dsr.getEquivalenceClasses()) {
			log.fine("Direct Equiv Class: " + set);
			// Each class is copied into a new StateSet before being added to dser.
			dser.add(new StateSet(set));
		}
	}

	@Override
	public void computeReverseSimulationRelation() {
		// Initialize R.
		State[] allStates = aut.getStates();

		for (State s1 : allStates) {
			for (State s2 : allStates) {
				rsr.addRelation(s1, s2);
			}
		}

		// Repeatedly prune.

		boolean changed = false;
		// Same full start and pruning as the direct relation, using the reverse one-step check.
		do {
			changed = false;
			// Snapshot.
			State[] relStates = rsr.getRelation().keySet().toArray(new State[0]);

			for (State s1 : relStates) {
				// Another snapshot.
				State[] snapshot = rsr.getRelation().get(s1).toArray(new State[0]);
				for (State s2 : snapshot) {
					if (!isOneStepReverseSimulated(s1, s2)) {
						changed = true;
						rsr.removeRelation(s1, s2);
					}
				}
			}
		} while (changed);

		// Generate equivalence classes.
		for (Set<State> set : rsr.getEquivalenceClasses()) {
			log.fine("Reverse Equiv Class: " + set);
			rser.add(new StateSet(set));
		}
	}
}
