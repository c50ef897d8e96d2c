package org.pelrenex.goal.core.tran.kp02;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.pelrenex.goal.core.Editable;
import org.pelrenex.goal.core.Preference;
import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.UnsupportedException;
import org.pelrenex.goal.core.aut.TraverseStrategy;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.aut.fsa.Intersection;
import org.pelrenex.goal.core.aut.fsa.Union;
import org.pelrenex.goal.core.aut.opt.SimulationOptimizer;
import org.pelrenex.goal.core.comp.slice.SliceConstruction;
import org.pelrenex.goal.core.comp.slice.SliceOptions;
import org.pelrenex.goal.core.logic.Proposition;
import org.pelrenex.goal.core.logic.qptl.QPTL;
import org.pelrenex.goal.core.logic.qptl.QPTLAlways;
import org.pelrenex.goal.core.logic.qptl.QPTLAnd;
import org.pelrenex.goal.core.logic.qptl.QPTLAtomic;
import org.pelrenex.goal.core.logic.qptl.QPTLBinary;
import org.pelrenex.goal.core.logic.qptl.QPTLEquivalence;
import org.pelrenex.goal.core.logic.qptl.QPTLExists;
import org.pelrenex.goal.core.logic.qptl.QPTLForall;
import org.pelrenex.goal.core.logic.qptl.QPTLImplication;
import org.pelrenex.goal.core.logic.qptl.QPTLNegation;
import org.pelrenex.goal.core.logic.qptl.QPTLNext;
import org.pelrenex.goal.core.logic.qptl.QPTLPolyadic;
import org.pelrenex.goal.core.logic.qptl.QPTLQuantification;
import org.pelrenex.goal.core.logic.qptl.QPTLSometime;
import org.pelrenex.goal.core.logic.qptl.QPTLUnary;
import org.pelrenex.goal.core.logic.util.QPTLSimplifier;
import org.pelrenex.goal.core.logic.util.QPTLUtils;
import org.pelrenex.goal.core.tran.AbstractTranslator;
import org.pelrenex.goal.core.tran.Translator;
import org.pelrenex.goal.core.tran.couvreur.ExtendedCouvreurTranslators;

/**
 * The translation of Kesten and Pnueli (2002) of QPTL formulae, past operators included, into
 * B&uuml;chi automata by temporal testers.
 * <ul>
 * <li>A formula without quantification, past operators included, is translated on the fly
 * ({@link ExtendedCouvreurTranslators}).</li>
 * <li>A quantification at the top is eliminated by projection (existential) or by projection
 * between two complementations (universal); formulae that can be put into prenex normal form
 * are.</li>
 * <li>A quantified subformula below temporal operators is replaced by a fresh variable x, and
 * the automaton is intersected with the tester of the subformula, the automaton of
 * [](x &lt;-&gt; E y. g), before x is projected out. The tester is built with a fresh marker m
 * that holds at exactly one position: the automaton of [](m -&gt; g) with y projected out gives
 * the positions at which E y. g holds; the words on which x differs from it at the marked
 * position are recognized after projecting m out, and the tester is their complement.</li>
 * </ul>
 * The tester of the whole formula is the congruent automaton: x holds at every position exactly
 * when the formula holds there. It is returned instead of the (equivalent) automaton of the
 * formula if {@link #O_CONGRUENT} is set.
 */
public class KP02 extends AbstractTranslator<QPTL, FSA> {

	public static final String NAME = "KP02";

	/** If the formula is simplified. **/
	public static final String O_SIMPLIFY_FORMULA;
	/** If every intermediate NBW (after projection, complementation or product) is simplified. **/
	public static final String O_SIMPLIFY_INTERMEDIATE_NBW;
	/** If the result NBW is simplified. **/
	public static final String O_SIMPLIFY_NBW;
	/** If the congruent automaton (the tester of the formula) is returned. **/
	public static final String O_CONGRUENT;

	static {
		// assigned here, so that reading a key runs this block and sets its default
		O_SIMPLIFY_FORMULA = "KP02SimplifyFormula";
		O_SIMPLIFY_INTERMEDIATE_NBW = "KP02SimplifyIntermediateNBW";
		O_SIMPLIFY_NBW = "KP02SimplifyNBW";
		O_CONGRUENT = "KP02Congruent";
		Preference.setDefault(O_SIMPLIFY_FORMULA, false);
		Preference.setDefault(O_SIMPLIFY_INTERMEDIATE_NBW, false);
		Preference.setDefault(O_SIMPLIFY_NBW, false);
		Preference.setDefault(O_CONGRUENT, false);
	}

	private FSA aut = null;

	/** The names of the formula and those made fresh so far. **/
	private final Set<String> names = new HashSet<String>();

	public KP02() {
		this(new Properties());
	}

	public KP02(Properties options) {
		super(NAME, options);
	}

	private boolean isSet(String key) {
		return getOptions() != null && getOptions().getPropertyAsBoolean(key);
	}

	@Override
	public Editable getIntermediateResult() {
		return aut;
	}

	@Override
	public FSA translate(QPTL f) throws UnsupportedException {
		pause("Translating the formula " + f + "\n");
		if (isSet(O_SIMPLIFY_FORMULA)) {
			f = QPTLSimplifier.simplify(f);
			stagePause("Simplified the formula: " + f + "\n");
		}
		names.clear();
		Matcher m = Pattern.compile("[a-zA-Z][a-zA-Z0-9_]*").matcher(f.toString());
		while (m.find()) {
			names.add(m.group());
		}
		if (isSet(O_CONGRUENT)) {
			String x = fresh();
			aut = tester(f, x);
			appendStageMessage("The variable " + x + " holds exactly at the positions where the formula holds.\n");
		} else {
			aut = nbw(f);
		}
		if (isSet(O_SIMPLIFY_NBW)) {
			new SimulationOptimizer().optimize(aut);
			stagePause("Simplified the NBW by simulation relations.\n");
		}
		fireReferenceChangedEvent();
		return aut;
	}

	private String fresh() {
		String x = "x";
		for (int i = 1; names.contains(x); i++) {
			x = "x" + i;
		}
		names.add(x);
		return x;
	}

	private FSA intermediate(FSA a, String msg) {
		if (isSet(O_SIMPLIFY_INTERMEDIATE_NBW)) {
			new SimulationOptimizer().optimize(a);
			msg += " (simplified)";
		}
		aut = a;
		stagePause(msg + ".\n");
		return a;
	}

	/**
	 * The complement by the slice-based construction.
	 */
	private static FSA complement(FSA a) {
		SliceOptions o = new SliceOptions();
		o.setTraverseStrategy(TraverseStrategy.DFS);
		o.setEnhancedGuessing(true);
		o.setMergeAdjacent(true);
		o.setReduceStates(true);
		o.setReduceTransitions(true);
		return new SliceConstruction(a, o).complement();
	}

	private FSA project(FSA a, String p) {
		QPTLUtils.elimQuantification(new Proposition(p), a);
		return intermediate(a, "Projected out " + p);
	}

	/**
	 * The NBW of a formula: the words at whose first position it holds.
	 */
	private FSA nbw(QPTL f) throws UnsupportedException {
		if (!f.hasQuantification()) {
			return ltl(f);
		}
		if (f instanceof QPTLExists) {
			QPTLExists g = (QPTLExists) f;
			return project(nbw(g.getSubFormula()), g.getQuantification().getName());
		}
		if (f instanceof QPTLForall) {
			// A y. g is ~ E y. ~ g
			QPTLForall g = (QPTLForall) f;
			FSA a = project(nbw(new QPTLNegation(g.getSubFormula())), g.getQuantification().getName());
			return intermediate(complement(a), "Complemented for " + f);
		}
		try {
			QPTL p = f.getPrenexNormalForm();
			if (p instanceof QPTLQuantification) {
				return nbw(p);
			}
		} catch (IllegalArgumentException e) {
			// a quantifier below a temporal operator: by testers below
		}
		return abstracted(f, null);
	}

	/**
	 * The tester of f for the variable x: the automaton of [](x &lt;-&gt; f).
	 */
	private FSA tester(QPTL f, String x) throws UnsupportedException {
		if (f instanceof QPTLExists) {
			return existsTester((QPTLExists) f, x);
		}
		return abstracted(f, x);
	}

	/**
	 * The quantified subformulae of f (outermost ones) replaced by fresh variables, each
	 * constrained by its tester: the NBW of f if x is null, else the tester of f for x.
	 */
	private FSA abstracted(QPTL f, String x) throws UnsupportedException {
		Map<String, QPTL> subs = new LinkedHashMap<String, QPTL>();
		QPTL g = abstraction(f, subs);
		FSA a = ltl(x == null ? g : new QPTLAlways(new QPTLEquivalence(atom(x), g)));
		for (Map.Entry<String, QPTL> e : subs.entrySet()) {
			a = intermediate(Intersection.intersect(a, tester(e.getValue(), e.getKey())), "Composed the tester of " + e.getValue());
		}
		for (String z : subs.keySet()) {
			a = project(a, z);
		}
		return a;
	}

	/**
	 * The tester of E y. g for x, by a marker m holding at exactly one position.
	 */
	private FSA existsTester(QPTLExists f, String x) throws UnsupportedException {
		QPTL m = atom(fresh());
		// m holds exactly once
		QPTL once = new QPTLAnd(new QPTLSometime(m), new QPTLAlways(new QPTLImplication(m, new QPTLNext(new QPTLAlways(new QPTLNegation(m))))));
		// the marked position satisfies E y. g
		FSA holds = project(nbw(new QPTLAnd(once, new QPTLAlways(new QPTLImplication(m, f.getSubFormula())))), f.getQuantification().getName());
		// the marked position does not
		FSA fails = intermediate(Intersection.intersect(complement(holds), ltl(once)), "Complemented the positions of " + f);
		FSA bad1 = Intersection.intersect(holds, ltl(new QPTLAlways(new QPTLImplication(m, new QPTLNegation(atom(x))))));
		FSA bad2 = Intersection.intersect(fails, ltl(new QPTLAlways(new QPTLImplication(m, atom(x)))));
		FSA bad = project(Union.union(bad1, bad2), m.toString());
		return intermediate(complement(bad), "Built the tester of " + f);
	}

	private static QPTL atom(String p) {
		return new QPTLAtomic(new Proposition(p));
	}

	/**
	 * f with its outermost quantified subformulae replaced by fresh variables (put into subs); a
	 * universal one A y. g is replaced by the negation of the variable of E y. ~ g.
	 */
	private QPTL abstraction(QPTL f, Map<String, QPTL> subs) {
		if (f instanceof QPTLExists) {
			String z = fresh();
			subs.put(z, f);
			return atom(z);
		} else if (f instanceof QPTLForall) {
			QPTLForall g = (QPTLForall) f;
			String z = fresh();
			subs.put(z, new QPTLExists(g.getQuantification(), new QPTLNegation(g.getSubFormula())));
			return new QPTLNegation(atom(z));
		} else if (!f.hasQuantification()) {
			return f;
		} else if (f instanceof QPTLUnary) {
			return ((QPTLUnary) f).newInstance(abstraction(((QPTLUnary) f).getSubFormula(), subs));
		} else if (f instanceof QPTLBinary) {
			QPTLBinary b = (QPTLBinary) f;
			return b.newInstance(abstraction(b.getLeftSubFormula(), subs), abstraction(b.getRightSubFormula(), subs));
		} else if (f instanceof QPTLPolyadic) {
			List<QPTL> fs = new ArrayList<QPTL>();
			for (QPTL g : ((QPTLPolyadic) f).getSubformulae()) {
				fs.add(abstraction(g, subs));
			}
			return ((QPTLPolyadic) f).newInstance(fs);
		}
		throw new IllegalArgumentException("Unknown formula " + f);
	}

	/**
	 * The NBW of a formula without quantification.
	 */
	private FSA ltl(QPTL f) throws UnsupportedException {
		FSA a = translate(new ExtendedCouvreurTranslators.LTL2NBW(), QPTLUtils.convQPTL2LTL(f));
		return intermediate(a, "Translated " + f);
	}

	@Override
	public Translator<QPTL, FSA> newInstance() {
		return new KP02(getOptions());
	}
}
