package org.pelrenex.goal.core.aut;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import org.pelrenex.goal.core.aut.fsa.FSA;

/**
 * Lasso acceptance, emptiness by lasso search, cycles and MSCCs on small automata.
 */
class OmegaUtilTest {

	private State q0, q1, q2;

	/**
	 * q0 -a-> q0, q0 -b-> q1, q1 -b-> q1, q1 -a-> q2, q2 -a-> q1; q0 initial.
	 */
	private FSA automaton() {
		FSA aut = new FSA(AlphabetType.CLASSICAL, Position.OnTransition);
		aut.expandAlphabet(new String[] { "a", "b" });
		q0 = aut.createState();
		q1 = aut.createState();
		q2 = aut.createState();
		aut.addInitialState(q0);
		aut.createTransition(q0, q0, "a");
		aut.createTransition(q0, q1, "b");
		aut.createTransition(q1, q1, "b");
		aut.createTransition(q1, q2, "a");
		aut.createTransition(q2, q1, "a");
		return aut;
	}

	private static StateRun lasso(State[] prefix, State... suffix) {
		return new StateRun(new StateList(prefix), new StateList(suffix));
	}

	/** The accepting lasso an emptiness check finds, or null if the language is empty. */
	private static StateRun acceptingLasso(Automaton aut) {
		final StateRun[] found = new StateRun[1];
		new LassoFinder(aut) {
			@Override
			protected boolean isLassoAccepted(StateRun run) {
				if (OmegaUtil.isAccepting(getAutomaton().getAcc(), run)) {
					found[0] = run;
					return true;
				}
				return false;
			}
		}.getLassos();
		return found[0];
	}

	@Test
	void lassoAcceptanceOnStatesAndTransitions() {
		FSA aut = automaton();
		BuchiAcc buchi = new BuchiAcc();
		aut.setAcc(buchi);
		buchi.add(q2);
		assertTrue(OmegaUtil.isNBW(aut));
		assertTrue(buchi.isAccepting(lasso(new State[] { q0 }, q1, q2)));
		assertFalse(buchi.isAccepting(lasso(new State[] { q0 }, q1)));

		TBuchiAcc tbuchi = new TBuchiAcc();
		aut.setAcc(tbuchi);
		tbuchi.add(aut.getTransitionsFromStateToState(q1, q1)[0]);
		assertTrue(OmegaUtil.isAccepting(tbuchi, lasso(new State[] { q0 }, q1)));
		assertFalse(OmegaUtil.isAccepting(tbuchi, lasso(new State[] { q0 }, q1, q2)));
	}

	@Test
	void emptinessFindsAnAcceptingLassoOrNone() {
		FSA aut = automaton();
		BuchiAcc acc = new BuchiAcc();
		aut.setAcc(acc);
		acc.add(q2);
		StateRun run = acceptingLasso(aut);
		assertNotNull(run);
		assertTrue(run.getSuffix().contains(q2));

		// With its self-loop gone, the only accepting state q0 lies on no cycle.
		acc.remove(q2);
		aut.removeTransition(aut.getTransitionsFromStateToState(q0, q0)[0]);
		acc.add(q0);
		assertNull(acceptingLasso(aut));
		assertTrue(OmegaUtil.isTriviallyEmpty(new FSA(AlphabetType.CLASSICAL, Position.OnTransition)));
	}

	@Test
	void parityInterpretationKeepsAcceptance() {
		FSA aut = automaton();
		ParityAcc acc = new ParityAcc();
		aut.setAcc(acc);
		acc.setParity(q0, 0);
		acc.setParity(q1, 1);
		acc.setParity(q2, 2);
		// Read max-even: {q1,q2} accepts (max 2), {q1} rejects, {q0} accepts (max 0).
		Parity.MIN_EVEN.convertFrom(aut, Parity.MAX_EVEN);
		assertTrue(acc.isAccepting(lasso(new State[] { q0 }, q1, q2)));
		assertFalse(acc.isAccepting(lasso(new State[] { q0 }, q1)));
		assertTrue(acc.isAccepting(lasso(new State[0], q0)));
		assertTrue(OmegaUtil.isValidParityAcc(acc));
	}

	@Test
	void msccsAndCycles() {
		FSA aut = automaton();
		aut.createTransition(q2, q0, "b");
		assertEquals(1, OmegaUtil.getMSCCs(aut).size());
		aut.removeTransition(aut.getTransitionsFromStateToState(q2, q0)[0]);
		// {q0} (self-loop) and {q1, q2}; the single state without a loop would be trivial.
		assertEquals(2, OmegaUtil.getMSCCs(aut).size());
		assertTrue(OmegaUtil.isCycle(aut, new StateSet(q1, q2)));
		assertFalse(OmegaUtil.isCycle(aut, new StateSet(q0, q1)));

		// Elementary cycles: q0, q1, q1 q2; joined: q1 q1 q2 as one more cycle.
		assertEquals(3, new ElementaryCycleFinder().getElementaryCycles(aut).size());
		assertEquals(4, OmegaUtil.getCycles(aut).size());
		assertEquals(3, OmegaUtil.getCompactCycles(aut).size());
	}

	@Test
	void determinismAndCompletion() {
		FSA aut = automaton();
		aut.setAcc(new BuchiAcc());
		assertTrue(OmegaUtil.isWeaklyDeterministic(aut));
		assertFalse(OmegaUtil.isDeterministic(aut));
		OmegaUtil.makeTransitionComplete(aut);
		assertTrue(OmegaUtil.isDeterministic(aut));
		assertEquals(4, aut.getStateSize());
	}

}
