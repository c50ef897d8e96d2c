/*
 * Runs many LTL and QPTL translators on small formulae and uses Lassos.accepts to check the
 * resulting automata against lassos that should be accepted or rejected. A lasso string is "+" or
 * "-", then the stem and the loop separated by "|", with letters separated by commas. The LTL
 * cases run through each listed translator and an adapter for the temporal tester. The remaining
 * tests cover past operators, QPTL quantifiers, each TranslationAlgorithm, and the KP02 and CCJ09
 * translators.
 */
package org.pelrenex.goal.core.tran;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Arrays;
import java.util.List;
import java.util.function.Supplier;

import org.junit.jupiter.api.Test;
import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.UnsupportedException;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.logic.Proposition;
import org.pelrenex.goal.core.logic.ltl.LTL;
import org.pelrenex.goal.core.logic.ltl.LTLAlways;
import org.pelrenex.goal.core.logic.ltl.LTLAtomic;
import org.pelrenex.goal.core.logic.ltl.LTLNegation;
import org.pelrenex.goal.core.logic.ltl.LTLNext;
import org.pelrenex.goal.core.logic.ltl.LTLOnce;
import org.pelrenex.goal.core.logic.ltl.LTLSometime;
import org.pelrenex.goal.core.logic.ltl.LTLUntil;
import org.pelrenex.goal.core.logic.qptl.QPTL;
import org.pelrenex.goal.core.logic.qptl.QPTLAlways;
import org.pelrenex.goal.core.logic.qptl.QPTLAtomic;
import org.pelrenex.goal.core.logic.qptl.QPTLExists;
import org.pelrenex.goal.core.logic.qptl.QPTLParser;
import org.pelrenex.goal.core.logic.qptl.QPTLUntil;
import org.pelrenex.goal.core.tran.ccj09.CCJ09Translators;
import org.pelrenex.goal.core.tran.couvreur.Couvreur;
import org.pelrenex.goal.core.tran.couvreur.ExtendedCouvreur;
import org.pelrenex.goal.core.tran.extendedonthefly.ExtendedGPVWTranslators;
import org.pelrenex.goal.core.tran.extendedonthefly.ExtendedLTL2AUTTranslators;
import org.pelrenex.goal.core.tran.inctableau.IncTableauPlusTranslators;
import org.pelrenex.goal.core.tran.kp02.KP02;
import org.pelrenex.goal.core.tran.kp02.KP02Translators;
import org.pelrenex.goal.core.tran.ltl2ba.LTL2BATranslators;
import org.pelrenex.goal.core.tran.ltl2buchi.ExtendedLTL2Buchi;
import org.pelrenex.goal.core.tran.ltl2buchi.LTL2Buchi;
import org.pelrenex.goal.core.tran.modella.ExtendedModellaTranslators;
import org.pelrenex.goal.core.tran.modella.ModellaTranslators;
import org.pelrenex.goal.core.tran.pltl2ba.PLTL2BA;
import org.pelrenex.goal.core.tran.qptl2ba.QPTL2BAOptions;
import org.pelrenex.goal.core.tran.qptl2ba.QPTL2BATranslators;
import org.pelrenex.goal.core.tran.tableau.Tableau;
import org.pelrenex.goal.core.tran.tester.FDS;
import org.pelrenex.goal.core.tran.tester.JDS2GBA;

/**
 * Each translation of a few formulae accepts exactly the expected lassos (over p, q; "pq" means
 * both hold, "-" neither).
 */
class TranslationTest {

	/**
	 * These atoms are shared by the case table and the past-operator test.
	 */
	private static final LTL P = new LTLAtomic(new Proposition("p"));
	private static final LTL Q = new LTLAtomic(new Proposition("q"));

	private static boolean accepts(FSA aut, String stem, String loop) {
		return Lassos.accepts(aut, stem, loop);
	}

	/** A formula with lassos it accepts ("+stem|loop") and rejects ("-stem|loop"). **/
	private static final Object[][] CASES = {
			{ new LTLUntil(P, Q), "+|q", "+p,p|q", "-p|p", "-|-" },
			{ new LTLAlways(new LTLSometime(P)), "+|-,p", "+q|p", "-p|q", "-|-" },
			{ new LTLNext(new LTLNegation(P)), "+p,q|p", "--,p|q" },
	};

	/**
	 * Each formula is translated by a fresh instance from newInstance, and each lasso must be
	 * accepted exactly when it starts with "+".
	 */
	private static void check(String name, Translator<LTL, FSA> tran) throws UnsupportedException {
		for (Object[] c : CASES) {
			FSA aut = tran.newInstance().translate((LTL) c[0]);
			for (int i = 1; i < c.length; i++) {
				String lasso = (String) c[i];
				// For example, "+p,p|q" gives the stem "p,p" and the loop "q": p holds twice and
				// then q holds forever, so p U q is satisfied.
				String[] parts = lasso.substring(1).split("\\|");
				assertEquals(lasso.charAt(0) == '+', accepts(aut, parts[0], parts[1]), name + ": " + c[0] + " on " + lasso);
			}
		}
	}

	/**
	 * Builds new options for each translator, with XSimplifyFormula set to false.
	 */
	private static Properties options() {
		Properties o = new Properties();
		o.setProperty("XSimplifyFormula", false);
		return o;
	}

	@Test
	void translationsAcceptTheModelsOfTheFormula() throws UnsupportedException {
		// Suppliers make a new translator for each entry in the list.
		List<Supplier<Translator<LTL, FSA>>> trans = Arrays.asList(
				() -> new Tableau(),
				() -> new Couvreur(),
				() -> new ExtendedCouvreur(),
				() -> new IncTableauPlusTranslators.LTL2LOSNGBW(),
				() -> new ExtendedGPVWTranslators.LTL2LOSNGBW(),
				() -> new ExtendedLTL2AUTTranslators.LTL2LOSNGBW(),
				() -> new ModellaTranslators.LTL2LOSNGBW(),
				() -> new LTL2BATranslators.LTL2NBW(),
				() -> new LTL2Buchi(),
				() -> new PLTL2BA());
		for (Supplier<Translator<LTL, FSA>> s : trans) {
			Translator<LTL, FSA> t = s.get();
			t.setOptions(options());
			check(t.getName(), t);
		}
		// the temporal tester: the just discrete system of the formula as a GBA
		check("tester", new org.pelrenex.goal.core.tran.AbstractTranslator<LTL, FSA>("tester") {
			// The tester adapter builds the formula's system with FDS and turns it into an
			// automaton with JDS2GBA, and newInstance returns this same object.
			public FSA translate(LTL f) {
				return new JDS2GBA(new FDS(f)).getGBA();
			}

			public org.pelrenex.goal.core.Editable getIntermediateResult() {
				return null;
			}

			public Translator<LTL, FSA> newInstance() {
				return this;
			}
		});
	}

	@Test
	void pastOperatorsNeedTheExtendedTranslations() throws UnsupportedException {
		// q holds now or held before: F(q & O p) is "some q at or after some p"
		LTL f = new LTLSometime(new org.pelrenex.goal.core.logic.ltl.LTLAnd(new LTL[] { Q, new LTLOnce(P) }));
		// Couvreur rejects the past operator O with UnsupportedException, while the translators
		// below accept it.
		assertThrows(UnsupportedException.class, () -> new Couvreur().translate(f));
		for (Translator<LTL, FSA> t : Arrays.<Translator<LTL, FSA>>asList(new ExtendedCouvreur(), new ExtendedLTL2Buchi(), new PLTL2BA(), new Tableau(),
				new ExtendedModellaTranslators.LTL2LOSNGBW())) {
			t.setOptions(options());
			FSA aut = t.translate(f);
			// The formula asks for a position where q holds and p held at or before it. "p,-" then
			// q forever satisfies it, and so does "pq" forever from the start, but "q,-" then q
			// forever fails because p never holds.
			assertEquals(true, accepts(aut, "p,-", "q"), t.getName());
			assertEquals(true, accepts(aut, "", "pq"), t.getName());
			assertEquals(false, accepts(aut, "q,-", "q"), t.getName());
		}
	}

	@Test
	void qptlTranslationHandlesCanonicalFormsAndQuantifiers() throws Exception {
		QPTL p = new QPTLAtomic(new Proposition("p")), q = new QPTLAtomic(new Proposition("q"));
		Properties o = new QPTL2BAOptions();
		o.setProperty(QPTL2BAOptions.O_DELEGATE_TRANSLATION, false);
		// [] p through the past automaton; E q. q U p is <> p
		Translator<QPTL, FSA> t = new QPTL2BATranslators.QPTL2NBW();
		// The delegate-translation option is set to false for this translator.
		t.setOptions(o);
		FSA safety = t.translate(new QPTLAlways(p));
		// [] p needs p at every position: "p" then "pq" forever keeps it, but "p,-" breaks it at
		// the second letter.
		assertEquals(true, accepts(safety, "p", "pq"));
		assertEquals(false, accepts(safety, "p,-", "p"));
		FSA eventually = t.translate(new QPTLExists(new Proposition("q"), new QPTLUntil(q, p)));
		// E q: q U p holds once p eventually holds, so "-,-" then p forever is accepted, while "q"
		// then "-" forever is rejected because p never holds.
		assertEquals(true, accepts(eventually, "-,-", "p"));
		assertEquals(false, accepts(eventually, "q", "-"));
		// a conjunction keeps both conjuncts
		checkQPTL(t, "G F p /\\ F q", "-|p", "+q|p", "+|pq");
		// "-|p" is rejected because q never holds; for G p /\ F q, "-q|p" fails at the first
		// letter, which lacks p.
		checkQPTL(t, "G p /\\ F q", "-q|p", "+pq|p");
	}

	@Test
	void everyAlgorithmButLTL2VWAATranslatesToNBW() throws Exception {
		for (TranslationAlgorithm alg : TranslationAlgorithm.values()) {
			if (alg != TranslationAlgorithm.LTL2VWAA) {
				// "+p|q" has p and then q forever, while "-p|-" never has q, so G F q fails.
				checkQPTL(alg.getQPTL2NBWTranslator(), "p U G F q", "+p|q", "-p|-");
			}
		}
	}

	/** Whether the translation of the formula accepts each lasso ("+stem|loop" or "-stem|loop"). **/
	private static void checkQPTL(Translator<QPTL, FSA> t, String f, String... lassos) throws Exception {
		FSA aut = t.translate(new QPTLParser().parse(f));
		for (String lasso : lassos) {
			// The limit -1 keeps a trailing empty part, so a lasso that ends in "|" still yields a
			// loop string.
			String[] parts = lasso.substring(1).split("\\|", -1);
			assertEquals(lasso.charAt(0) == '+', accepts(aut, parts[0], parts[1]), f + " on " + lasso);
		}
	}

	@Test
	void kp02ComposesTestersOfQuantifiedSubformulae() throws Exception {
		// In the first formula, "+|p,-" has p at every other position, while "-p|-" has p only
		// once. In "--|p", the sign is the first "-" and the stem letter is "-", so p fails at the
		// first position.
		Translator<QPTL, FSA> t = new KP02Translators.QPTL2NBW();
		// [] <> (E q: q /\ p) is [] <> p: the quantifier is below temporal operators
		checkQPTL(t, "[] <> (E q: (q /\\ p))", "+|p,-", "-p|-");
		// A q: (q \/ p) is p, by complementation around the projection
		checkQPTL(t, "A q: (q \\/ p)", "+p|-", "--|p");
		// the congruent automaton: x holds exactly where the formula (once p) holds
		Properties o = new Properties();
		o.setProperty(KP02.O_CONGRUENT, true);
		t.setOptions(o);
		// Letters may hold propositions that do not occur in the formula, such as x in "xp";
		// matching checks only the propositions named in the labels.
		checkQPTL(t, "E q: (q /\\ X ~q /\\ O p)", "+-|-", "+xp,x|x", "-|p", "-p,-|-");
	}

	@Test
	void ccj09BuildsTheAutomataOfItsFormulaClasses() throws Exception {
		Translator<QPTL, FSA> t = new CCJ09Translators.QPTL2NBW();
		// "+p|q" has p and ~q at the first position, while "-q|pq" has q everywhere, so <> ~q
		// fails.
		checkQPTL(t, "<> p /\\ <> ~q", "+p|q", "+pq,-|q", "-q|pq");
		checkQPTL(t, "[] <> p /\\ [] <> ~q", "+|p,q", "+|p", "-p|pq", "-|q");
		// The expected automaton sizes are four states for two eventualities and three states for
		// two recurrences.
		assertEquals(4, t.translate(new QPTLParser().parse("<> p /\\ <> q")).getStateSize());
		assertEquals(3, t.translate(new QPTLParser().parse("[] <> p /\\ [] <> q")).getStateSize());
		// p U q falls outside the formula classes this translator builds, so it throws
		// UnsupportedException.
		assertThrows(UnsupportedException.class, () -> t.translate(new QPTLParser().parse("p U q")));
	}
}
