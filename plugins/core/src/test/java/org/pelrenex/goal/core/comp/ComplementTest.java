/*
 * Runs the complementation constructions and the containment checks on small Büchi automata over
 * one proposition p. nbw builds an automaton from "from label to" strings, and Lassos.accepts
 * decides acceptance on the sample lassos in LASSOS. Every construction is applied to four inputs
 * and must disagree with the input on every sample lasso. The containment tests check a positive
 * and a negative answer, including the counterexample. The determinization tests check equal
 * acceptance, and an IllegalArgumentException on an input that its target acceptance cannot
 * express.
 */
package org.pelrenex.goal.core.comp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.function.Function;

import org.junit.jupiter.api.Test;
import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.aut.AlphabetType;
import org.pelrenex.goal.core.aut.BuchiAcc;
import org.pelrenex.goal.core.aut.ContainmentResult;
import org.pelrenex.goal.core.aut.Position;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.TraverseStrategy;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.aut.fsa.InputSequence;
import org.pelrenex.goal.core.comp.ms.MSContainment;
import org.pelrenex.goal.core.comp.ms.MSContainmentOptions;
import org.pelrenex.goal.core.comp.ms.MullerSchuppConstruction;
import org.pelrenex.goal.core.comp.piterman.PitermanConstruction;
import org.pelrenex.goal.core.comp.ramsey.RamseyConstruction;
import org.pelrenex.goal.core.comp.ramsey.RamseyOptions;
import org.pelrenex.goal.core.comp.rank.RankConstruction;
import org.pelrenex.goal.core.comp.safra.SafraConstruction;
import org.pelrenex.goal.core.comp.schewe.ScheweConstruction;
import org.pelrenex.goal.core.comp.slice.SliceConstruction;
import org.pelrenex.goal.core.comp.slice.SliceContainment;
import org.pelrenex.goal.core.comp.slice.SliceContainmentOptions;
import org.pelrenex.goal.core.comp.slice.SliceOptions;
import org.pelrenex.goal.core.comp.waa.WAAConstruction;
import org.pelrenex.goal.core.comp.wapa.WAPAConstruction;
import org.pelrenex.goal.core.comp.wdbw.DeterminizationToDBWByDEK07;
import org.pelrenex.goal.core.comp.wdbw.DeterminizationToWDBWByDEK07;
import org.pelrenex.goal.core.tran.Lassos;

/**
 * Complementations of small NBWs over one proposition p: the complement shares no sampled lasso
 * with the input and together they accept every sampled lasso; the on-the-fly containment check
 * answers both ways.
 */
class ComplementTest {

	/**
	 * Each pair is a prefix and a repeated loop of comma-separated letters, where "p" means p
	 * holds and "-" means it does not; an empty prefix starts the loop at once.
	 */
	private static final String[][] LASSOS = { { "", "p" }, { "", "-" }, { "p", "-" }, { "-", "p" },
			{ "", "p,-" }, { "p,p", "-,p,p" }, { "-,-", "-,p" }, { "p,-", "p" } };

	/** An NBW over p from "from label to" triples; state 0 initial, the given states accepting. **/
	private static FSA nbw(int n, int[] acc, String... trans) {
		FSA aut = new FSA(AlphabetType.PROPOSITIONAL, Position.OnTransition);
		aut.expandAlphabet("p");
		State[] s = new State[n];
		for (int i = 0; i < n; i++) {
			s[i] = aut.createState();
		}
		aut.addInitialState(s[0]);
		for (String t : trans) {
			// The string is split on single spaces, so a label must be one token such as True, p
			// or ~p.
			String[] x = t.split(" ");
			// The states were created in index order, so s[i] is the i-th state created.
			aut.createTransition(s[Integer.parseInt(x[0])], s[Integer.parseInt(x[2])], x[1]);
		}
		BuchiAcc bacc = new BuchiAcc();
		for (int i : acc) {
			bacc.add(s[i]);
		}
		aut.setAcc(bacc);
		return aut;
	}

	/** Infinitely many p. **/
	private static FSA infP() {
		// State 0 waits on any letter and moves to the accepting 1 on p, and 1 returns to 0.
		return nbw(2, new int[] { 1 }, "0 True 0", "0 p 1", "1 True 0");
	}

	/** Finitely many p. **/
	private static FSA finP() {
		return nbw(2, new int[] { 1 }, "0 True 0", "0 ~p 1", "1 ~p 1");
	}

	/**
	 * The preliminary flag turns enhanced guessing off and the enhanced cut point on, so the two
	 * Slice variants in the test differ in both settings.
	 */
	private static SliceOptions sliceOptions(boolean preliminary) {
		SliceOptions o = new SliceOptions();
		o.setPreliminaryVersion(preliminary);
		o.setTraverseStrategy(TraverseStrategy.DFS);
		o.setMergeAdjacent(true);
		o.setEnhancedGuessing(!preliminary);
		o.setReduceStates(true);
		o.setReduceTransitions(true);
		o.setCompleteTransition(false);
		o.setEnhancedCutPoint(preliminary);
		o.setMaximizeAcceptingSet(false);
		return o;
	}

	private static Properties noSimulation() {
		Properties o = new Properties();
		// Turns off Piterman's simulation optimization.
		o.setProperty(PitermanConstruction.O_SIMULATION_OPT, false);
		return o;
	}

	@Test
	void complementsShareNoWordAndCoverAllWords() {
		// Java cannot create arrays of a generic type, so a raw Function array is created and the
		// unchecked warning is suppressed.
		@SuppressWarnings("unchecked")
		Function<FSA, ComplementConstruction<FSA, FSA>>[] constructions = new Function[] {
				a -> new SliceConstruction((FSA) a, sliceOptions(false)),
				a -> new SliceConstruction((FSA) a, sliceOptions(true)),
				a -> new SafraConstruction((FSA) a),
				a -> new PitermanConstruction((FSA) a, noSimulation()),
				a -> new MullerSchuppConstruction((FSA) a),
				a -> new ScheweConstruction((FSA) a, new Properties()),
				a -> new RamseyConstruction((FSA) a, new RamseyOptions()),
				a -> new RankConstruction((FSA) a),
				a -> new WAPAConstruction((FSA) a) };
		// and infinitely often p followed by ~p
		FSA infPNotP = nbw(3, new int[] { 2 }, "0 True 0", "0 p 1", "1 ~p 2", "2 True 0");
		// two initial states: p first, or never p
		FSA pOrNeverP = nbw(4, new int[] { 1, 3 }, "0 p 1", "1 True 1", "2 ~p 3", "3 ~p 3");
		// nbw makes only state 0 initial, so state 2 is added as a second initial state by hand.
		pOrNeverP.addInitialState(pOrNeverP.getStateByID(2));
		for (FSA in : new FSA[] { infP(), finP(), infPNotP, pOrNeverP }) {
			for (Function<FSA, ComplementConstruction<FSA, FSA>> c : constructions) {
				ComplementConstruction<FSA, FSA> cons = c.apply(in);
				FSA out = cons.complement();
				for (String[] w : LASSOS) {
					// Using != means exactly one of the input and the complement accepts each
					// lasso. The message names the construction and the lasso.
					assertTrue(Lassos.accepts(in, w[0], w[1]) != Lassos.accepts(out, w[0], w[1]),
							cons.getClass().getSimpleName() + " on " + w[0] + "(" + w[1] + ")");
				}
			}
		}
		// the weak alternating construction only on two states (its NBW step is exponential in the ranks)
		FSA waa = new WAAConstruction(infP()).complement();
		for (String[] w : LASSOS) {
			assertTrue(Lassos.accepts(infP(), w[0], w[1]) != Lassos.accepts(waa, w[0], w[1]), "WAA on " + w[0] + "(" + w[1] + ")");
		}
	}

	@Test
	void onTheFlyContainmentAnswersBothWays() {
		SliceContainmentOptions o = new SliceContainmentOptions();
		o.setSimulationOpt(false);
		o.setPreSimulationOpt(false);
		o.setTraverseStrategy(TraverseStrategy.DFS);
		o.setEnhancedGuessing(true);
		o.setMergeAdjacent(true);
		o.setReduceTransitions(true);
		// "always p" is contained in "infinitely many p", not the other way round
		FSA gp = nbw(1, new int[] { 0 }, "0 p 0");
		// Every word in "always p" has infinitely many p, so it is contained in infP().
		assertTrue(new SliceContainment(o).isContained(gp, infP()).isContained());
		ContainmentResult<InputSequence> r = new SliceContainment(o).isContained(infP(), gp);
		assertFalse(r.isContained());
		InputSequence ce = r.getCounterexample();
		// The counterexample prints p being false as ~p, which is rewritten to "-" to fit the
		// lasso notation. It must be a word accepted by infP().
		assertEquals(true, Lassos.accepts(infP(), String.join(",", ce.getPrefix()).replace("~p", "-"),
				String.join(",", ce.getSuffix()).replace("~p", "-")));
	}

	@Test
	void msContainmentStartsFromEveryInitialState() {
		// two initial states: p first, or never p; only the first is within "p first"
		FSA pOrNeverP = nbw(4, new int[] { 1, 3 }, "0 p 1", "1 True 1", "2 ~p 3", "3 ~p 3");
		pOrNeverP.addInitialState(pOrNeverP.getStateByID(2));
		FSA pFirst = nbw(2, new int[] { 1 }, "0 p 1", "1 True 1");
		MSContainmentOptions o = new MSContainmentOptions();
		o.setSimulationOpt(false);
		o.setPreSimulationOpt(false);
		// Words from state 2 never see p and are outside pFirst, so the answer is false only if
		// the check also starts from state 2.
		assertFalse(new MSContainment(o).isContained(pOrNeverP, pFirst).isContained());
	}

	@Test
	void powersetDeterminizationFindsTheAcceptanceWhenThereIsOne() {
		FSA gp = nbw(1, new int[] { 0 }, "0 p 0");
		// DEK07 turns infP() into a DBW and "always p" into a weak DBW; both must accept the same
		// sample lassos as their inputs.
		FSA dbw = new DeterminizationToDBWByDEK07(infP()).getResult();
		FSA wdbw = new DeterminizationToWDBWByDEK07(gp).getResult();
		for (String[] w : LASSOS) {
			assertEquals(Lassos.accepts(infP(), w[0], w[1]), Lassos.accepts(dbw, w[0], w[1]));
			assertEquals(Lassos.accepts(gp, w[0], w[1]), Lassos.accepts(wdbw, w[0], w[1]));
		}
		// "infinitely many p" has no weak, "finitely many p" no Büchi acceptance on the subsets
		assertThrows(IllegalArgumentException.class, () -> new DeterminizationToWDBWByDEK07(infP()).getResult());
		assertThrows(IllegalArgumentException.class, () -> new DeterminizationToDBWByDEK07(finP()).getResult());
	}
}
