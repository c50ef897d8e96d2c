package org.pelrenex.goal.core.tran;

import org.pelrenex.goal.core.ControllableAlgorithm;
import org.pelrenex.goal.core.Editable;
import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.UnsupportedException;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.aut.opt.SimulationOptimizer;
import org.pelrenex.goal.core.aut.opt.WringOptimizer;
import org.pelrenex.goal.core.logic.ltl.LTL;
import org.pelrenex.goal.core.logic.qptl.QPTL;
import org.pelrenex.goal.core.logic.qptl.QPTLForall;
import org.pelrenex.goal.core.logic.qptl.QPTLFormula;
import org.pelrenex.goal.core.logic.qptl.QPTLQuantification;
import org.pelrenex.goal.core.logic.util.QPTLSimplifier;
import org.pelrenex.goal.core.logic.util.QPTLUtils;

/**
 * An adapter to Classes implementing {@link Translator}{@code <}{@link LTL},{@link FSA}{@code >},
 * for translation {@link QPTL} formulae to {@link FSA}s (NGBWs),
 * by quantifier elimination and ultimately calling classes implementing
 * {@link Translator}{@code<}{@link LTL},{@link FSA}{@code >}.
 * 
 */
public class QPTL2NGBWByLTL2NGBW extends AbstractTranslator<QPTL, FSA> {

    private Translator<LTL, FSA> ltl2ngbw = null;
    /**
     * Stays null until the first tran call, and getIntermediateResult falls back to the inner
     * translator until then.
     */
    private FSA omega = null;

    /**
     * Construct a {@link Translator} for translating a {@link QPTL} formula into
     * a {@link FSA} (NGBW) using the provided {@link Translator} from {@link LTL} to {@link FSA}.
     * @param t {@link Translator} Translator for translating a {@link LTL} formula into
     * a {@link FSA} (NGBW)
     */
    public QPTL2NGBWByLTL2NGBW(Translator<LTL, FSA> t) {
        super(t.getName());
        ltl2ngbw = t;
        if (t instanceof ControllableAlgorithm) {
            addSubAlgorithm((ControllableAlgorithm) ltl2ngbw);
        } else {
            ltl2ngbw.addAlgorithmListener(this);
        }
    }

    /**
     * Set the {@link Properties} for this QPTL2NGBWByLTL2NGBW
     * object and set the properties for the Translator<LTL, NGBW>
     * @param o {@link Properties} - PropertY object to set
     */
    @Override
    public void setOptions(Properties o) {
        super.setOptions(o);
        ltl2ngbw.setOptions(o);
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
        // Before any result exists, the partial result of the LTL translator is shown instead.
        if (omega == null) {
            return ltl2ngbw.getIntermediateResult();
        }
        return omega;
    }


    /**
     * A recursive function called by #translate to perform the translation.
     * It translates a (sub-)formula recursively after processing any
     * quantifier to produce an automaton
     * @param f : QPTL - A QPTL formula f to be translated to an NGBW
     * @return  An automaton equivalent to f
     */
    private FSA tran(QPTL f) throws UnsupportedException {
        // There is no divide-and-conquer wrapping here, unlike the NBW variant; the formula goes
        // straight to ltl2ngbw.
        if (!f.hasQuantification()) {
            omega = ltl2ngbw.translate(QPTLUtils.convQPTL2LTL(f));
            stagePause("Translated the formula " + f + " into a generalized B\u00fcchi automaton.\n");

            Properties options = getOptions();
            if (options != null && TranslationConstants.isSimplifyNGBW(options)) {
                WringOptimizer opt = new WringOptimizer();
                opt.optimize(omega);
                stagePause("Simplified the NGBW by the Wring approach.");
            }

        }

        else if (f.getArity() == 3 /* quantification */) {
            QPTLQuantification g = (QPTLQuantification) f;

            // Only existential quantifiers are handled. Because tran recurses, a universal
            // quantifier at any depth of the prefix throws.
            if( f instanceof QPTLForall)
                throw new UnsupportedException("This function does not apply to universal quantifier.");

            else {
                // Recurses through tran rather than translate, so the subformula is not converted
                // to prenex form or simplified again.
                omega = tran(g.getSubFormula());
                // omega is not reassigned, so the projection has to act on it in place.
                QPTLUtils.elimQuantification(g.getQuantification(), omega);
                stagePause("Finished processing the quantification " + g.getQuantification().toString() + " by projection.\n");
            }
        }
        return omega;
    }

    /**
     * A function to translate the provided QPTL formula into an NGBW
     * by first converting to prenex, then optionally simplifying and finally performing
     * the translation
     *
     * @param f - QPTL Formula to translate to a (non-deterministic) FSA (Finite State Automaton)
     * @return An NGBW equivalent to f
     */
    @Override
    public FSA translate(QPTL f) throws UnsupportedException {
        Properties options = getOptions();
        pause("Translating the formula " + f + "\n");
        f = f.getPrenexNormalForm();
        pause("Converted to prenex normal form: " + f + "\n");

        if (options != null && TranslationConstants.isSimplifyFormula(options)) {
            f = QPTLSimplifier.simplify(f);
            pause("Simplified the formula: " + f + "\n");
        }
        stagePause("Finished processing the formula.\n");

        omega = tran(f);
        // The projected automaton is simplified once, after all quantifiers have been removed. The
        // check looks at the formula after simplification.
        if (f.hasQuantification() && options != null
                && TranslationConstants.isSimplifyProjectedNBW(options)) {
            SimulationOptimizer opt = new SimulationOptimizer();
            opt.optimize(omega);
            stagePause("Simplified the NBW after projecting out quantifiers.\n");
        }

        return omega;
    }

    /**
     * Method to create a new instance of this translator
     * to be independently used elsewhere
     * @return Translator{QPTL, FSA} - The new translator instance
     */
    @Override
    public Translator<QPTL, FSA> newInstance() {
        return new QPTL2NGBWByLTL2NGBW(ltl2ngbw.newInstance());
    }
}
