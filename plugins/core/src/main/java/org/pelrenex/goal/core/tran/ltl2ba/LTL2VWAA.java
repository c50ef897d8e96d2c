/*
 * Translates an LTL formula into an alternating automaton over propositional labels, in DNF style
 * with co-Büchi acceptance, whose states stand for formulae. ltl2vwaa puts the formula in negation
 * normal form and then DNF, makes it the initial state, and passes it to createStateAndTrans.
 * createStateAndTrans asks computeRelation for a formula's pairs of literal set and successor
 * formula, turns each pair into a transition through addAndBranch or addOrBranch, and then
 * recurses on successors not yet expanded. computeRelation combines the pairs of subformulae with
 * conjofAndBranch, a pairwise product. Both fields are shared by these methods, and at the end
 * states with equal successors are merged and unreachable and dead states removed.
 */
package org.pelrenex.goal.core.tran.ltl2ba;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import org.pelrenex.goal.core.aut.AlphabetType;
import org.pelrenex.goal.core.aut.CoBuchiAcc;
import org.pelrenex.goal.core.aut.Position;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.StateSet;
import org.pelrenex.goal.core.aut.Transition;
import org.pelrenex.goal.core.aut.alt.AltAutomaton;
import org.pelrenex.goal.core.aut.alt.AltConnector;
import org.pelrenex.goal.core.aut.alt.AltState;
import org.pelrenex.goal.core.aut.alt.AltStyle;
import org.pelrenex.goal.core.aut.alt.AltTransition;
import org.pelrenex.goal.core.aut.opt.StateReducer;
import org.pelrenex.goal.core.logic.Proposition;
import org.pelrenex.goal.core.logic.ltl.LTL;
import org.pelrenex.goal.core.logic.ltl.LTLAlways;
import org.pelrenex.goal.core.logic.ltl.LTLAnd;
import org.pelrenex.goal.core.logic.ltl.LTLNext;
import org.pelrenex.goal.core.logic.ltl.LTLOr;
import org.pelrenex.goal.core.logic.ltl.LTLPolyadic;
import org.pelrenex.goal.core.logic.ltl.LTLRelease;
import org.pelrenex.goal.core.logic.ltl.LTLSometime;
import org.pelrenex.goal.core.logic.ltl.LTLUnless;
import org.pelrenex.goal.core.logic.ltl.LTLUntil;
import org.pelrenex.goal.core.logic.util.LTLUtil;
import org.pelrenex.goal.core.util.HashSet;
import org.pelrenex.goal.core.util.Pair;

public class LTL2VWAA {

	/**
	 * Gives each formula, by equals and hashCode, exactly one state, so every branch builder that
	 * meets the same formula links to the same state; entries are never cleared, so they persist
	 * across calls on one instance.
	 */
	private HashMap<LTL, AltState> ltl2AltStateMap = new HashMap<LTL, AltState>();
	/**
	 * Formulae whose outgoing transitions have been or are being built; it is the only guard that
	 * stops createStateAndTrans from recursing forever on targets that refer back to themselves.
	 */
	private HashSet<LTL> processedltlFormula = new HashSet<LTL>();

	/**
	 * Flattens nesting of the same operator into one set, e.g. And(a, And(b, c)) gives {a, b, c};
	 * duplicates collapse because the result is a set.
	 */
	public Set<LTL> getAllSubformulae(LTLPolyadic f) {

		HashSet<LTL> result = new HashSet<LTL>();
		for (LTL formula : f.getSubformulae()) {
			// Exact class equality means only the same operator is flattened, so an Or inside an
			// And stays one element.
			if (formula.getClass() == f.getClass()) {
				for (LTL g : getAllSubformulae((LTLPolyadic) formula)) {
					result.add(g);
				}
			} else {
				result.add(formula);
			}
		}

		return result;
	}

	public AltAutomaton ltl2vwaa(LTL formula) {

		AltAutomaton aa = new AltAutomaton(AlphabetType.PROPOSITIONAL, Position.OnTransition, AltStyle.DNF);
		for (Proposition prop : formula.getFreeVariables()) {
			aa.expandAlphabet(prop.toString());
		}
		CoBuchiAcc cobuchiACC = new CoBuchiAcc();
		aa.setAcc(cobuchiACC);

		formula = formula.getNegationNormalForm();

		// Negation normal form first, so DNF and computeRelation only meet negation on literals.
		LTL dnfofF = LTLUtil.toDNFform(formula);
		AltState init = aa.createState();
		init.setLabel(dnfofF.toString());
		aa.addInitialState(init);
		// Registering the initial formula lets later targets equal to it reuse init instead of
		// creating a second state.
		ltl2AltStateMap.put(dnfofF, init);

		// Formulae reporting isPromising are put in the co-Büchi set, here and wherever branch
		// builders create states.
		if (formula.isPromising()) {
			cobuchiACC.add(init);
		}

		createStateAndTrans(aa, cobuchiACC, dnfofF);

		aa.completeTransitions();

		mergeState(aa);

		StateReducer.removeUnreachable(aa);
		StateReducer.removeDead(aa);

		return aa;
	}

	/**
	 * Compares every ordered pair of distinct states of the same kind; after one merge it restarts
	 * from scratch, so it ends only when a full pass finds no mergeable pair.
	 */
	private void mergeState(AltAutomaton aa) {
		State[] allStates = aa.getStates();
		String[] alphabet = aa.getAlphabet();
		for (State s1 : allStates) {
			for (State s2 : allStates) {
				if (s1 == s2) {
					continue;
				}
				if (s1 instanceof AltState && s2 instanceof AltState || s1 instanceof AltConnector
						&& s2 instanceof AltConnector) {
					boolean diff = false;
					for (String symbol : alphabet) {
						Set<StateSet> succ1 = aa.getAltSuccessors(s1, symbol);
						Set<StateSet> succ2 = aa.getAltSuccessors(s2, symbol);
						// Set equality of the successor sets through containment both ways; one
						// differing symbol is enough to keep the states apart.
						if (!succ1.containsAll(succ2) || !succ2.containsAll(succ1)) {
							diff = true;
							break;
						}
					}
					if (!diff) {
						// States are merged only when both are in the acceptance set or both are
						// out, so merging never changes which states count as accepting.
						if (aa.getAcc().contains(s1)) {
							if (!aa.getAcc().contains(s2)) {
								continue;
							}
						} else {
							if (aa.getAcc().contains(s2)) {
								continue;
							}
						}
						// Incoming transitions of s2 are copied onto s1 with the same labels
						// before s2 is removed, keeping every predecessor connected.
						for (Transition trans : aa.getTransitionsToState(s2)) {
							aa.createTransition(trans.getFromState(), s1, trans.getLabel());
						}
						if (aa.getInitialStates().contains(s2)) {
							aa.addInitialState(s1);
						}
						aa.removeState(s2);
						// The states array is stale after removal, hence the fresh recursive pass
						// and the immediate return.
						mergeState(aa);
						return;
					}
				}
			}
		}
	}

	private void createStateAndTrans(AltAutomaton aa, CoBuchiAcc cobuchiACC, LTL dnf) {
		Iterator<Pair<HashSet<LTL>, LTL>> relationIter;
		// Marked before its successors are computed, so a successor equal to dnf, as with G a,
		// does not recurse again.
		processedltlFormula.add(dnf);
		HashSet<Pair<HashSet<LTL>, LTL>> relationSet = computeRelation(dnf);
		relationIter = relationSet.iterator();
		while (relationIter.hasNext()) {
			Pair<HashSet<LTL>, LTL> relation = relationIter.next();
			// A conjunctive target of several formulae becomes one alternating transition to all
			// their states, and each conjunct is then expanded on its own.
			if (relation.getRight() instanceof LTLAnd && ((LTLAnd) relation.getRight()).getSubformulae().size() != 1) {
				AltState from = null;
				// Callers in this class map the formula before calling, through ltl2vwaa or a
				// branch builder, so this lookup finds it.
				if (ltl2AltStateMap.containsKey(dnf)) {
					from = ltl2AltStateMap.get(dnf);
				} else {
					from = aa.createState();
					ltl2AltStateMap.put(dnf, from);
				}
				addAndBranch(aa, from, relation, cobuchiACC);
				Iterator<LTL> ltlIter = getAllSubformulae((LTLAnd) relation.getRight()).iterator();
				while (ltlIter.hasNext()) {
					LTL processFormula = ltlIter.next();
					if (!processedltlFormula.contains(processFormula)) {
						createStateAndTrans(aa, cobuchiACC, processFormula);
					}
				}
			} else {
				AltState from = null;
				if (ltl2AltStateMap.containsKey(dnf)) {
					from = ltl2AltStateMap.get(dnf);
				} else {
					from = aa.createState();
					ltl2AltStateMap.put(dnf, from);
				}
				addOrBranch(aa, from, relation, cobuchiACC);
				if (!processedltlFormula.contains(relation.getRight())) {
					createStateAndTrans(aa, cobuchiACC, relation.getRight());
				}
			}
		}

	}

	/**
	 * Returns pairs of literal set and successor formula; e.g. a U b gives ({b}, TRUE) and ({a}, a
	 * U b), while a formula matching none of the cases gives an empty set.
	 */
	private HashSet<Pair<HashSet<LTL>, LTL>> computeRelation(LTL formula) {
		HashSet<Pair<HashSet<LTL>, LTL>> relation = new HashSet<Pair<HashSet<LTL>, LTL>>();
		if (formula instanceof LTLAnd) {
			Iterator<LTL> andBranchIter = getAllSubformulae((LTLAnd) formula).iterator();
			while (andBranchIter.hasNext()) {
				LTL temp = andBranchIter.next();
				// Folds the conjuncts' relations starting from an empty set, which conjofAndBranch
				// treats as neutral by returning the second set.
				relation = conjofAndBranch(relation, computeRelation(temp));
			}
		} else if (formula instanceof LTLOr) {
			Iterator<LTL> orBranchIter = getAllSubformulae((LTLOr) formula).iterator();
			while (orBranchIter.hasNext()) {
				relation.addAll(computeRelation(orBranchIter.next()));
			}
		} else {
			// Compared by identity, so only the shared TRUE constant matches here.
			if (formula == LTL.TRUE) {
				HashSet<LTL> propSet = new HashSet<LTL>();
				propSet.add(LTL.TRUE);
				relation.add(new Pair<HashSet<LTL>, LTL>(propSet, LTL.TRUE));
			} else if (formula.isLiteral()) {
				HashSet<LTL> propSet = new HashSet<LTL>();
				propSet.add(formula);
				relation.add(new Pair<HashSet<LTL>, LTL>(propSet, LTL.TRUE));
			} else if (formula instanceof LTLNext) {
				HashSet<LTL> propSet = new HashSet<LTL>();
				propSet.add(LTL.TRUE);
				// Next needs no literal now and moves to the DNF of its operand.
				LTL dnfForm = LTLUtil.toDNFform(((LTLNext) formula).getSubFormula());
				relation.add(new Pair<HashSet<LTL>, LTL>(propSet, dnfForm));
			} else if (formula instanceof LTLUntil) {
				LTL leftFormula = ((LTLUntil) formula).getLeftSubFormula();
				LTL rightFormula = ((LTLUntil) formula).getRightSubFormula();
				// Either the right side holds now, or the left side holds and the Until itself is
				// the next obligation.
				relation.addAll(computeRelation(rightFormula));
				HashSet<LTL> propSet = new HashSet<LTL>();
				propSet.add(LTL.TRUE);
				HashSet<Pair<HashSet<LTL>, LTL>> untilSet = new HashSet<Pair<HashSet<LTL>, LTL>>();
				untilSet.add(new Pair<HashSet<LTL>, LTL>(propSet, formula));
				relation.addAll(conjofAndBranch(computeRelation(leftFormula), untilSet));
			} else if (formula instanceof LTLSometime) {
				LTL subFormula = ((LTLSometime) formula).getSubFormula();
				relation.addAll(computeRelation(subFormula));
				HashSet<LTL> propSet = new HashSet<LTL>();
				propSet.add(LTL.TRUE);
				relation.add(new Pair<HashSet<LTL>, LTL>(propSet, formula));
			} else if (formula instanceof LTLRelease) {
				LTL leftFormula = ((LTLRelease) formula).getLeftSubFormula();
				LTL rightFormula = ((LTLRelease) formula).getRightSubFormula();
				// The right side must hold now, combined with either the left side or the Release
				// staying pending.
				HashSet<Pair<HashSet<LTL>, LTL>> formerPart = computeRelation(rightFormula);
				HashSet<Pair<HashSet<LTL>, LTL>> laterPart = computeRelation(leftFormula);
				HashSet<LTL> propSet = new HashSet<LTL>();
				propSet.add(LTL.TRUE);
				laterPart.add(new Pair<HashSet<LTL>, LTL>(propSet, formula));
				relation.addAll(conjofAndBranch(formerPart, laterPart));
			} else if (formula instanceof LTLAlways) {
				LTL subFormula = ((LTLAlways) formula).getSubFormula();
				HashSet<LTL> propSet = new HashSet<LTL>();
				propSet.add(LTL.TRUE);
				HashSet<Pair<HashSet<LTL>, LTL>> laterPart = new HashSet<Pair<HashSet<LTL>, LTL>>();
				laterPart.add(new Pair<HashSet<LTL>, LTL>(propSet, formula));
				// E.g. G a: ({a}, TRUE) times ({TRUE}, G a) gives targets {TRUE, G a} and literals
				// {a, TRUE}; dropping TRUE leaves ({a}, G a).
				relation.addAll(conjofAndBranch(computeRelation(subFormula), laterPart));
			} else if (formula instanceof LTLUnless) {
				LTL leftFormula = ((LTLUnless) formula).getLeftSubFormula();
				LTL rightFormula = ((LTLUnless) formula).getRightSubFormula();
				// Left or right holding now, combined with either the right side or the Unless
				// staying pending.
				LTL former = new LTLOr(new LTL[] { leftFormula, rightFormula });
				HashSet<Pair<HashSet<LTL>, LTL>> formerPart = computeRelation(former);
				HashSet<Pair<HashSet<LTL>, LTL>> laterPart = computeRelation(rightFormula);
				HashSet<LTL> propSet = new HashSet<LTL>();
				propSet.add(LTL.TRUE);
				laterPart.add(new Pair<HashSet<LTL>, LTL>(propSet, formula));
				relation.addAll(conjofAndBranch(formerPart, laterPart));
			}
		}
		return relation;
	}

	/**
	 * Cartesian product: each pair of elements yields the union of their literal sets and the
	 * conjunction of their targets; an empty second set gives an empty result.
	 */
	private HashSet<Pair<HashSet<LTL>, LTL>> conjofAndBranch(HashSet<Pair<HashSet<LTL>, LTL>> first,
			HashSet<Pair<HashSet<LTL>, LTL>> second) {

		HashSet<Pair<HashSet<LTL>, LTL>> result = new HashSet<Pair<HashSet<LTL>, LTL>>();
		Iterator<Pair<HashSet<LTL>, LTL>> firstIter = first.iterator();
		if (firstIter.hasNext()) {
			while (firstIter.hasNext()) {
				Pair<HashSet<LTL>, LTL> elementFirst = firstIter.next();
				Iterator<Pair<HashSet<LTL>, LTL>> secondIter = second.iterator();
				while (secondIter.hasNext()) {
					Pair<HashSet<LTL>, LTL> elementSecond = secondIter.next();
					HashSet<LTL> newLTLElement = new HashSet<LTL>();
					// An LTLAnd target is added whole, so nested conjunctions arise here;
					// getAllSubformulae flattens them later.
					newLTLElement.add(elementFirst.getRight());
					newLTLElement.add(elementSecond.getRight());
					// TRUE is neutral in a conjunction and kept only when nothing else remains, so
					// TRUE with G a becomes G a alone.
					newLTLElement.remove(LTL.TRUE);
					if (newLTLElement.isEmpty()) {
						newLTLElement.add(LTL.TRUE);
					}
					HashSet<LTL> newProp = new HashSet<LTL>();
					newProp.addAll(elementFirst.getLeft());
					newProp.addAll(elementSecond.getLeft());
					newProp.remove(LTL.TRUE);
					if (newProp.isEmpty()) {
						newProp.add(LTL.TRUE);
					}

					// Equal targets collapse in the set, so G a with G a yields the single formula
					// rather than an And.
					if (newLTLElement.size() == 1) {
						result.add(new Pair<HashSet<LTL>, LTL>(newProp, newLTLElement.iterator().next()));
					} else {
						result.add(new Pair<HashSet<LTL>, LTL>(newProp, new LTLAnd(newLTLElement)));
					}

				}
			}
		} else {
			// Empty first set returns the second unchanged, the seed step of the And fold in
			// computeRelation.
			result.addAll(second);
		}

		return result;
	}

	/**
	 * Creates or reuses one state per flattened conjunct, builds the label from the literal set,
	 * and adds one transition to the whole state set unless an existing transition from the same
	 * state subsumes it.
	 */
	private void addAndBranch(AltAutomaton aa, AltState from, Pair<HashSet<LTL>, LTL> relation, CoBuchiAcc cobuchiACC) {
		AltState toState;
		HashSet<AltState> stateSet = new HashSet<AltState>();
		Iterator<LTL> ltlFormulaeIter = getAllSubformulae((LTLAnd) relation.getRight()).iterator();
		while (ltlFormulaeIter.hasNext()) {
			LTL formulaElement = ltlFormulaeIter.next();
			if (!ltl2AltStateMap.containsKey(formulaElement)) {
				toState = aa.createState();
				toState.setLabel(formulaElement.toString());
				ltl2AltStateMap.put(formulaElement, toState);
				if (formulaElement.isPromising()) {
					cobuchiACC.add(toState);
				}
			} else {
				toState = ltl2AltStateMap.get(formulaElement);
			}
			stateSet.add(toState);
		}

		Iterator<LTL> propIter = relation.getLeft().iterator();
		String propStr = "";
		HashSet<String> propSet = new HashSet<String>();
		while (propIter.hasNext()) {
			LTL prop = propIter.next();
			// A FALSE literal makes the branch unsatisfiable, so no transition is created.
			if (prop == LTL.FALSE) {
				propStr = "false";
				return;
			} else if (prop == LTL.TRUE && relation.getLeft().size() > 1) {
				continue;
			} else {
				propStr += " " + prop;
				propSet.add(prop.toString());
			}
		}

		// drop existing transitions subsumed by the new one; skip the new one if it is subsumed
		for (Transition tran : aa.getTransitionsFromState(from)) {
			StateSet toStates = ((AltTransition) tran).getAltToStates();
			Set<String> literals = aa.getAlphabetType().getLiterals(tran.getLabel());
			// An existing transition needing a superset of literals and targets is implied by the
			// new one and removed; an exact duplicate is removed too and then re-added once below.
			if (literals.containsAll(propSet) && toStates.containsAll(stateSet)) {
				aa.removeTransition(tran);
			} else if (propSet.containsAll(literals) && stateSet.containsAll(toStates)) {
				return;
			}
		}

		propStr = formatLabel(aa, propStr);
		// A null from formatLabel means the literals contradict each other, so the branch is
		// dropped.
		if (propStr != null) {
			aa.createTransition(from, stateSet, propStr);
		}

	}

	/**
	 * Like addAndBranch but for a single target state, and without the subsumption check against
	 * existing transitions.
	 */
	private void addOrBranch(AltAutomaton aa, AltState from, Pair<HashSet<LTL>, LTL> relation, CoBuchiAcc cobuchiACC) {
		AltState toState;

		if (!ltl2AltStateMap.containsKey(relation.getRight())) {
			toState = aa.createState();
			toState.setLabel(relation.getRight().toString());
			ltl2AltStateMap.put(relation.getRight(), toState);
			if (relation.getRight().isPromising()) {
				cobuchiACC.add(toState);
			}
		} else {
			toState = ltl2AltStateMap.get(relation.getRight());
		}

		Iterator<LTL> propIter = relation.getLeft().iterator();
		String propStr = "";
		while (propIter.hasNext()) {
			LTL prop = propIter.next();
			if (prop == LTL.FALSE) {
				propStr = "false";
				return;
			} else if (prop == LTL.TRUE && relation.getLeft().size() > 1) {
				continue;
			} else {
				propStr += " " + prop;
			}
		}

		propStr = formatLabel(aa, propStr);
		if (propStr != null) {
			aa.createTransition(from, toState, propStr);
		}

	}

	/**
	 * The label in its canonical form, or null for a contradictory one (with a proposition and
	 * its negation).
	 */
	private static String formatLabel(AltAutomaton aa, String label) {
		try {
			// The alphabet type rejects a label it cannot format by throwing
			// IllegalArgumentException, which is mapped to null here.
			return aa.getAlphabetType().formatLabel(label);
		} catch (IllegalArgumentException e) {
			return null;
		}
	}
}
