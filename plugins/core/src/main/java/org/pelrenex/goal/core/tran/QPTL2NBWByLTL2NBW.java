package org.pelrenex.goal.core.tran;

import org.pelrenex.goal.core.ControllableAlgorithm;
import org.pelrenex.goal.core.Editable;
import org.pelrenex.goal.core.Preference;
import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.UnsupportedException;
import org.pelrenex.goal.core.aut.AlphabetType;
import org.pelrenex.goal.core.aut.Position;
import org.pelrenex.goal.core.aut.fsa.Complementation;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.aut.opt.SimulationOptimizer;
import org.pelrenex.goal.core.logic.ltl.LTL;
import org.pelrenex.goal.core.logic.qptl.QPTL;
import org.pelrenex.goal.core.logic.qptl.QPTLForall;
import org.pelrenex.goal.core.logic.qptl.QPTLFormula;
import org.pelrenex.goal.core.logic.qptl.QPTLNegation;
import org.pelrenex.goal.core.logic.qptl.QPTLQuantification;
import org.pelrenex.goal.core.logic.util.QPTLSimplifier;
import org.pelrenex.goal.core.logic.util.QPTLUtils;

/**
 * An adapter to Classes implementing {@link Translator}{@code <}{@link LTL},{@link FSA}{@code >},
 * for translation {@link QPTL} formulae to {@link FSA}s (NBWs),
 * by quantifier elimination and ultimately calling classes implementing
 * {@link Translator}{@code<}{@link LTL},{@link FSA}{@code >}.
 * 
 */
public class QPTL2NBWByLTL2NBW extends AbstractTranslator<QPTL, FSA> {

	private Translator<LTL, FSA> ltl2nbw = null;
	/**
	 * Starts as an empty propositional, transition-labelled automaton, so getIntermediateResult
	 * never returns null, even before the first translation.
	 */
	private FSA omega = new FSA(AlphabetType.PROPOSITIONAL, Position.OnTransition);



	/**
	 * Construct a {@link Translator} for translating a {@link QPTL} formula into
	 * a {@link FSA} (NBW) using the provided {@link Translator} from {@link LTL} to {@link FSA}.
	 * @param t {@link Translator} Translator for translating a {@link LTL} formula into
	 * a {@link FSA} (NBW)
	 */
	public QPTL2NBWByLTL2NBW(Translator<LTL, FSA> t) {
		super(t.getName());
		ltl2nbw = t;
		// Controllable translators are added as sub-algorithms; any other translator only gets
		// this object as its listener.
		if (t instanceof ControllableAlgorithm) {
			addSubAlgorithm((ControllableAlgorithm) ltl2nbw);
		} else {
			ltl2nbw.addAlgorithmListener(this);
		}
	}

	/**
	 * Set the {@link Properties} for this QPTL2NBWByLTL2NBW
	 * object and set the properties for the Translator<LTL, NBW>
	 * @param o {@link Properties} - PropertY object to set
	 */
	@Override
	public void setOptions(Properties o) {
		super.setOptions(o);
		// The wrapped translator gets the same Properties object, so both see the same
		// simplification flags.
		ltl2nbw.setOptions(o);
	}

	/**
	 * Return true if this translator is applicable to an Object,
	 * i.e., this is a {@link QPTLFormula}.
	 * @param f - Object to check for applicability
	 */
	@Override
	public boolean isApplicable(Object f) {
		return f instanceof QPTLFormula;
	}

	/**
	 * A function to get the intermediate (partial) result
	 * @return Editable - Candidate Automaton( i.e., the current result )
	 */
	@Override
	public Editable getIntermediateResult() {
		return omega;
	}


	/**
	 * A recursive function called by #translate to perform the translation.
	 * It translates a (sub-)formula recursively after processing any
	 * quantifier to produce an automaton
	 *
	 * @param f : QPTL - A QPTL formula f to be translated to an NBW
	 * @return  An automaton equivalent to f
	 */
	private FSA tran(QPTL f) throws UnsupportedException {
		Properties options = getOptions();

		if (!f.hasQuantification()) {

			if (Preference.getDivideAndConquer()) {
				// This replaces the field itself, so later translations and newInstance work from
				// the wrapper rather than the original translator.
				ltl2nbw = new TranslateByDivideAndConquer(ltl2nbw);
			}
			omega = ltl2nbw.translate(QPTLUtils.convQPTL2LTL(f));
			stagePause("Translated the formula " + f + " into a B\u00fcchi automaton.\n");

			if (options != null && TranslationConstants.isSimplifyNBW(options)) {
				SimulationOptimizer opt = new SimulationOptimizer();
				opt.optimize(omega);
				stagePause("Simplified the NBW by simulation relations.\n");
			}

		}
		else if (f.getArity() == 3 /* quantification */) {
			QPTLQuantification g = (QPTLQuantification) f;

			if( f instanceof QPTLForall) {
				// Uses forall x.p = not exists x.not p: translate not p, project x out, then
				// complement. This calls the public translate, so the subformula is put into
				// prenex form and simplified again.
				omega = translate(new QPTLNegation(g.getSubFormula()));
				// omega is passed in and not reassigned, so the projection has to change it in
				// place.
				QPTLUtils.elimQuantification(g.getQuantification(), omega);
				omega = Complementation.complement(omega);
				stagePause("Finished processing the quantification " + g.getQuantification().toString() + " by complementation.\n");
			}
			else {
				omega = translate(g.getSubFormula());
				QPTLUtils.elimQuantification(g.getQuantification(), omega);
				stagePause("Finished processing the quantification " + g.getQuantification().toString() + " by projection.\n");
			}

			// The projected automaton is simplified at every quantifier level, not only once at
			// the end.
			if (options != null && TranslationConstants.isSimplifyProjectedNBW(options)) {
				SimulationOptimizer opt = new SimulationOptimizer();
				opt.optimize(omega);
				stagePause("Simplified the NBW after projecting out the quantified variable " + g.getQuantification() + ".\n");
			}

		}
		return omega;
	}

	/**
	 * A function to translate the provided QPTL formula into an NBW
	 * by first converting to prenex, then optionally simplifying and finally performing
	 * the translation
	 *
	 *
	 * @param f - QPTL Formula to translate to a (non-deterministic) FSA (Finite State Automaton)
	 * @return A B&uuml;chi Automaton (NBW) equivalent to f
	 */
	@Override
	public FSA translate(QPTL f) throws UnsupportedException {
		Properties options = getOptions();
		pause("Translating the formula " + f + "\n");
		// Prenex form puts every quantifier at the top, which is what tran expects when it peels
		// off one quantifier per call.
		f = f.getPrenexNormalForm();
		stagePause("Converted to prenex normal form: " + f + "\n");

		if (options != null && TranslationConstants.isSimplifyFormula(options)) {
			f = QPTLSimplifier.simplify(f);
			pause("Simplified the formula: " + f + "\n");
		}
		stagePause("Finished processing the formula.\n");

		omega = tran(f);
		return omega;
	}


	/**
	 * Method to create a new instance of this translator
	 * to be independently used elsewhere
	 * @return Translator{QPTL, FSA} - The new translator instance
	 */
	@Override
	public Translator<QPTL, FSA> newInstance() {
		// If divide-and-conquer has already wrapped ltl2nbw, the copy is built from the wrapper.
		return new QPTL2NBWByLTL2NBW(ltl2nbw.newInstance());
	}
}
