package org.pelrenex.goal.core.aut.fsa;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import org.pelrenex.goal.core.aut.BuchiAcc;
import org.pelrenex.goal.core.aut.CoBuchiAcc;
import org.pelrenex.goal.core.aut.MullerAcc;
import org.pelrenex.goal.core.aut.ParityAcc;
import org.pelrenex.goal.core.aut.RabinAcc;
import org.pelrenex.goal.core.aut.StateSet;
import org.pelrenex.goal.core.aut.StreettAcc;
import org.pelrenex.goal.core.aut.alt.AltAutomaton;
import org.pelrenex.goal.core.util.Pair;

/**
 * The complement conversions of deterministic automata: on every sample lasso the result accepts
 * exactly when the input rejects.
 */
class ComplementConversionsTest {

	/** "Infinitely many a": state 1 is entered by a, state 0 by b. **/
	private static FSA infA() {
		return Words.aut(2, "0a1", "0b0", "1a1", "1b0");
	}

	private static StateSet set(FSA aut, int... ids) {
		StateSet set = new StateSet();
		for (int i : ids) {
			set.add(Words.state(aut, i));
		}
		return set;
	}

	private static void assertComplement(FSA in, FSA out) {
		for (String[] w : Words.LASSOS) {
			assertNotEquals(Words.detAccepts(in, w[0], w[1]), Words.detAccepts(out, w[0], w[1]), w[0] + "(" + w[1] + ")");
		}
	}

	@Test
	void buchiAndCoBuchiComplementEachOther() {
		FSA dbw = infA();
		BuchiAcc bacc = new BuchiAcc();
		bacc.add(Words.state(dbw, 1));
		dbw.setAcc(bacc);
		FSA dcw = new DBW2ComplementDCW().convert(dbw);
		assertTrue(dcw.getAcc() instanceof CoBuchiAcc);
		assertComplement(dbw, dcw);
		assertComplement(dcw, new DCW2ComplementDBW().convert(dcw));
	}

	@Test
	void parityComplementShiftsParities() {
		FSA dpw = infA();
		ParityAcc acc = new ParityAcc();
		acc.setParity(Words.state(dpw, 0), 1);
		acc.setParity(Words.state(dpw, 1), 2);
		dpw.setAcc(acc);
		assertComplement(dpw, new DPW2ComplementDPW().convert(dpw));
		// In place: the parities of the input itself are shifted.
		FSA comp = new DPW2ComplementDPW(false).convert(dpw);
		assertEquals(0, ((ParityAcc) comp.getAcc()).getParity(Words.state(dpw, 0)));
		FSA dbw = infA();
		dbw.setAcc(new BuchiAcc());
		assertThrows(IllegalArgumentException.class, () -> new DPW2ComplementDPW().convert(dbw));
	}

	@Test
	void rabinAndStreettComplementEachOther() {
		// Rabin pair ({0}, {1}): finitely many b, infinitely many a.
		FSA drw = infA();
		RabinAcc racc = new RabinAcc();
		racc.add(new Pair<StateSet, StateSet>(set(drw, 0), set(drw, 1)));
		drw.setAcc(racc);
		FSA dsw = new DRW2ComplementDSW().convert(drw);
		assertTrue(dsw.getAcc() instanceof StreettAcc);
		assertComplement(drw, dsw);
		assertComplement(dsw, new DSW2ComplementDRW().convert(dsw));
	}

	@Test
	void mullerComplementTakesTheOtherLoops() {
		// Accepts the words with infinitely many a and infinitely many b.
		FSA dmw = infA();
		MullerAcc acc = new MullerAcc();
		acc.add(set(dmw, 0, 1));
		dmw.setAcc(acc);
		assertComplement(dmw, new DMW2ComplementDMW().convert(dmw));
	}

	@Test
	void coBuchiComplementIsUniversalBuchi() {
		// Nondeterministic: "finitely many b" guessed by moving to state 1.
		FSA ncw = Words.aut(2, "0a0", "0b0", "0a1", "1a1");
		CoBuchiAcc cacc = new CoBuchiAcc();
		cacc.add(Words.state(ncw, 0));
		ncw.setAcc(cacc);
		AltAutomaton ubw = assertDoesNotThrowConvert(ncw);
		BuchiAcc bacc = (BuchiAcc) ubw.getAcc();
		for (String[] w : Words.LASSOS) {
			boolean finB = !w[1].contains("b");
			assertEquals(!finB, Words.universalBuchiAccepts(ubw, bacc::contains, w[0], w[1]), w[0] + "(" + w[1] + ")");
		}
	}

	@Test
	void streettToBuchiStartsFromEveryInitialState() {
		// Only a's from 0, only b's from 1; no pairs, so every run accepts.
		FSA nsw = Words.aut(2, "0a0", "1b1");
		nsw.addInitialState(Words.state(nsw, 1));
		nsw.setAcc(new StreettAcc());
		FSA nbw = new NSW2NBW2().convert(nsw);
		BuchiAcc acc = (BuchiAcc) nbw.getAcc();
		assertTrue(Words.buchiAccepts(nbw, acc::contains, "", "a"));
		assertTrue(Words.buchiAccepts(nbw, acc::contains, "", "b"));
	}

	private static AltAutomaton assertDoesNotThrowConvert(FSA ncw) {
		try {
			return new NCW2ComplementUBW().convert(ncw);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}
}
