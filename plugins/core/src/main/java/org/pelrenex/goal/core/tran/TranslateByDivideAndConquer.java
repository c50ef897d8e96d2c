package org.pelrenex.goal.core.tran;

import java.util.logging.Logger;

import org.pelrenex.goal.core.ControllableAlgorithm;
import org.pelrenex.goal.core.Editable;
import org.pelrenex.goal.core.Preference;
import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.UnsupportedException;
import org.pelrenex.goal.core.aut.AlphabetType;
import org.pelrenex.goal.core.aut.Position;
import org.pelrenex.goal.core.aut.fsa.Complementation;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.aut.fsa.Intersection;
import org.pelrenex.goal.core.aut.fsa.Union;
import org.pelrenex.goal.core.aut.opt.SimulationOptimizer;
import org.pelrenex.goal.core.logic.ltl.LTL;
import org.pelrenex.goal.core.logic.ltl.LTLAnd;
import org.pelrenex.goal.core.logic.ltl.LTLImplication;
import org.pelrenex.goal.core.logic.ltl.LTLNegation;
import org.pelrenex.goal.core.logic.ltl.LTLOr;
import org.pelrenex.goal.core.logic.util.QPTLUtils;

/**
 * A class implementing {@link Translator}{@code <}{@link LTL},{@link FSA}{@code >}
 * for translating {@link LTL} formulae to equivalent {@link FSA}s (NBWs) labeled
 * on transitions by a simulation minimization based Divide-and-Conquer like approach
 * 
 */
public class TranslateByDivideAndConquer extends AbstractTranslator<LTL, FSA> {

    private Logger log = Logger.getLogger(getClass().toString());
    private Translator<LTL, FSA> translator = null;
    /**
     * Starts as an empty transition-labelled automaton, so getIntermediateResult is never null;
     * afterwards it holds the last automaton decomp built.
     */
    private FSA aut = new FSA(AlphabetType.PROPOSITIONAL, Position.OnTransition);
    /**
     * A single optimizer is reused for every intermediate automaton.
     */
    private SimulationOptimizer opt = new SimulationOptimizer();


    /**
     * Construct a TranslateByDivideAndConquer recursing
     * and calling the provided translator to convert LTL formulae
     * to FSA (NBW)
     * @param tran {@link Translator}{@code <}{@link LTL},{@link FSA}{@code >} LTL2NBW translator
     */
    public TranslateByDivideAndConquer(Translator<LTL, FSA> tran) {
        super("Divide and Conquer via " + tran.getName());
        translator = tran;

        if (translator instanceof ControllableAlgorithm) {
            addSubAlgorithm((ControllableAlgorithm) translator);
        } else {
            translator.addAlgorithmListener(this);
        }
    }

    /**
     * Set the {@link Properties} for this TranslateByDivideAndConquer
     * object and set the properties for the recursive Translator<LTL,NBW>
     * @param o {@link Properties} - PropertY object to set
     */
    @Override
    public void setOptions(Properties o) {
        super.setOptions(o);
        translator.setOptions(o);
    }

    /**
     * Returns true if this translator is applicable
     * to an Object
     * @param f - Object to check for applicability
     */
    @Override
    public boolean isApplicable(Object f) {
        return translator.isApplicable(f);
    }

    /**
     * A function to get the intermediate (partial) result
     * @return Editable - Candidate Automaton( i.e., the current result )
     */
    @Override
    public Editable getIntermediateResult() {
        return aut;
    }

    /**
     * A function to translate an LTL
     * formula to a Nondeterministic Büchi Automaton (NBW)
     * (using simulation optimizations)
     * @param f LTL {@code<}{@link LTL}{@code>} Formula to translate to an NBW
     * @return An Automaton, equivalent to f
     */
    @Override
    public FSA translate(LTL f) throws UnsupportedException {
        // decomp works on the negation normal form, not on the formula as given.
        return decomp(f.getNegationNormalForm());
    }

    /**
     * A recursive function called by translate
     * which translates the LTL formula using a divide and conquer
     * approach.
     * @param f LTL formula to be translated
     * @return An equivalent {@link FSA}
     */
    private FSA decomp(LTL f) throws UnsupportedException {
        FSA composed = null;

        if (f instanceof LTLNegation) {

            LTLNegation g = (LTLNegation)f;
            // The operand is translated first and its automaton complemented afterwards.
            composed = decomp(g.getSubFormula());
            log.fine("Apply negation to " + f);
            composed = Complementation.complement(composed);

        } else if (f instanceof LTLAnd) {

            LTLAnd g = (LTLAnd)f;
            // There must be at least one conjunct; with none, auts[0] throws
            // ArrayIndexOutOfBoundsException.
            int i = 0, size = g.getSubformulae().size();
            FSA auts[] = new FSA[size];

            log.fine("Apply and to: ");
            for (LTL sub : g.getSubformulae()) {
                log.fine("  " + sub);
                auts[i++] = decomp(sub);
            }

            composed = auts[0];
            // This is a left fold: conjuncts a, b, c give intersect(intersect(a, b), c).
            for (i = 1; i < size; i++) {
                composed = Intersection.intersect(composed, auts[i]);
            }

        } else if (f instanceof LTLOr) {

            LTLOr g = (LTLOr)f;
            int i = 0, size = g.getSubformulae().size();
            FSA auts[] = new FSA[size];
            for (LTL sub : g.getSubformulae()) {
                auts[i++] = decomp(sub);
            }

            log.fine("Apply or to: ");
            for (LTL sub : g.getSubformulae())
                log.fine("  " + sub);

            // There must be at least one disjunct. Disjuncts a, b, c give union(union(a, b), c).
            composed = auts[0];
            for (i = 1; i < size; i++) {
                composed = Union.union(composed, auts[i]);
            }
        } else if (f instanceof LTLImplication) {
            LTLImplication g = (LTLImplication) f;
            // a -> b is rewritten as not a or b and decomposed as a disjunction.
            LTLNegation l = new LTLNegation(g.getLeftSubFormula());
            LTL r = g.getRightSubFormula();

            composed = decomp(new LTLOr(new LTL[]{l, r}));

        } else {
            String mode = Preference.getUseRepository();
            log.fine("Translate " + f);

        	composed = null;
            // The repository is skipped only when the preference is exactly "Never". Lookup uses
            // the QPTL form of the subformula.
            if( !mode.equals("Never")){
                //check if FSA already in our repository
				composed = QPTLUtils.findFSAInRepository(QPTLUtils.convLTL2QPTL(f));
            }
            // Translate if not found in the repository:
			if( composed == null ) {
            	// Reached when the repository is skipped or has no match, since a null lookup
            	// result means not found.
            	composed = translate(translator, f);
            }

        }

        // Every intermediate result, whether a repository match, a leaf translation or a composed
        // automaton, is simulation-optimized before it is used.
        opt.optimize(composed);
        aut = composed;

        // The next leaf is translated by a new instance rather than the one that produced this
        // result.
        translator = translator.newInstance();

        return composed;
    }

    /**
     * Method to create a new instance of this translator
     * to be independently used elsewhere
     * @return Translator{LTL, FSA} - The new translator instance
     */
    @Override
    public Translator<LTL, FSA> newInstance() {
        // The copy wraps a fresh instance of the current inner translator.
        return new TranslateByDivideAndConquer(translator.newInstance());
    }
}
