package org.pelrenex.goal.core.tran.extendedonthefly;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.logging.Logger;

import org.pelrenex.goal.core.logic.ltl.LTL;
import org.pelrenex.goal.core.logic.ltl.LTLAnd;
import org.pelrenex.goal.core.logic.ltl.LTLAtomic;
import org.pelrenex.goal.core.logic.ltl.LTLBackto;
import org.pelrenex.goal.core.logic.ltl.LTLBefore;
import org.pelrenex.goal.core.logic.ltl.LTLBinary;
import org.pelrenex.goal.core.logic.ltl.LTLEquivalence;
import org.pelrenex.goal.core.logic.ltl.LTLImplication;
import org.pelrenex.goal.core.logic.ltl.LTLNegation;
import org.pelrenex.goal.core.logic.ltl.LTLNext;
import org.pelrenex.goal.core.logic.ltl.LTLOnce;
import org.pelrenex.goal.core.logic.ltl.LTLOr;
import org.pelrenex.goal.core.logic.ltl.LTLPolyadic;
import org.pelrenex.goal.core.logic.ltl.LTLPrevious;
import org.pelrenex.goal.core.logic.ltl.LTLRelease;
import org.pelrenex.goal.core.logic.ltl.LTLSince;
import org.pelrenex.goal.core.logic.ltl.LTLSometime;
import org.pelrenex.goal.core.logic.ltl.LTLUnary;
import org.pelrenex.goal.core.logic.ltl.LTLUnless;
import org.pelrenex.goal.core.logic.ltl.LTLUntil;
import org.pelrenex.goal.core.util.HashSet;

/**
 * Utility class for extending OnTheFly algorithm.
 * 
 */
public class ExtendedOnTheFlyUtil {

    private final static Logger log = Logger
            .getLogger(ExtendedOnTheFlyUtil.class.toString());

    /**
     * Test whether the input <code>LTL</code> formula is elementary.
     * 
     * @param formula
     * @return true if the input formula is elementary, otherwise false.
     */
    public static boolean isElementary(LTL formula) {
        // Atoms, negated atoms and the one-step operators next, previous and before are
        // elementary. A negation over a non-atomic formula is not, and it falls through to false.
        if (formula instanceof LTLAtomic) {
            return true;
        }
        if (formula instanceof LTLNegation
                && ((LTLUnary) formula).getSubFormula() instanceof LTLAtomic) {
            return true;
        }
        if (formula instanceof LTLNext) {
            return true;
        }
        if (formula instanceof LTLPrevious) {
            return true;
        }
        if (formula instanceof LTLBefore) {
            return true;
        }
        return false;
    }

    /**
     * Polish the input <code>LTL</code> formula by eliminating
     * <em>Equivalence</em> and <em>Implication</em>.
     * 
     * Note: this method is <em>recursive</em>!!!
     * 
     * @param formula
     * @return a new formula after eliminating <em>Equivalence</em> and
     *         <em>Implication</em>.
     */
    public static LTL preprocessFormula(LTL formula) {

        // if formula is Atomic
        if (formula instanceof LTLAtomic) {
            // Atoms are returned as the same instance, not rebuilt.
            return formula;
        }

        // if formula is unary
        if (formula instanceof LTLUnary) {

            LTL q = preprocessFormula(((LTLUnary) formula).getSubFormula());
            // newInstance rebuilds the same operator around the rewritten operand, so nested
            // implications under any unary operator are also removed.
            formula = ((LTLUnary) formula).newInstance(q);
            return formula;
        }

        // if formula is binary
        if (formula instanceof LTLBinary) {

            // if formula is equivalence
            if (formula instanceof LTLEquivalence) {
                // Equivalence and implication must be tested before the generic binary branch
                // below. That branch would rebuild them unchanged through newInstance.
                LTL p = ((LTLEquivalence) formula).getLeftSubFormula();
                LTL q = ((LTLEquivalence) formula).getRightSubFormula();
                // p <-> q becomes (p -> q) && (q -> p). Each half is recursed on and so ends up as
                // (!p || q) && (!q || p).
                LTL l = preprocessFormula(new LTLImplication(p, q));
                LTL r = preprocessFormula(new LTLImplication(q, p));
                formula = new LTLAnd(new LTL[] { l, r });
                return formula;

            }

            // if formula is implication
            else if (formula instanceof LTLImplication) {
                // p -> q -> !p || q
                LTL l = preprocessFormula(new LTLNegation(
                        ((LTLImplication) formula).getLeftSubFormula())
                        .getNegationNormalForm());
                // The left side was negated and turned into negation normal form before recursion,
                // so the result holds no top-level implication.
                LTL r = preprocessFormula(((LTLImplication) formula)
                        .getRightSubFormula());
                formula = new LTLOr(new LTL[] { l, r });
                return formula;

            }

            // otherwise
            else {
                LTL l = preprocessFormula(((LTLBinary) formula)
                        .getLeftSubFormula());
                LTL r = preprocessFormula(((LTLBinary) formula)
                        .getRightSubFormula());
                formula = ((LTLBinary) formula).newInstance(l, r);
                return formula;
            }
        }

        // if formula is polyadic
        if (formula instanceof LTLPolyadic) {
            // Operands are rewritten in iteration order, and the polyadic node is rebuilt from the
            // new list.
            List<LTL> subformulae = new ArrayList<LTL>();
            for (LTL f : ((LTLPolyadic) formula).getSubformulae()) {
                subformulae.add(preprocessFormula(f));
            }
            formula = ((LTLPolyadic) formula).newInstance(subformulae);
            return formula;

        }

        // Any formula that is not atomic, unary, binary or polyadic gives null, so callers receive
        // null rather than an exception.
        log.fine("Something wrong in preprocessing Formula!");
        return null;
    }

    /**
     * This function is actually helper function of <em>alpha-1</em> and
     * <em>alpha-2</em>
     * 
     * @param mu
     * @return a temp <code>Set</code>
     * @throws UnsupportedOperationException
     */
    public static Set<LTL> alphaOne(LTL mu)
            throws UnsupportedOperationException {
        // The returned set is read as a conjunction, and mu holds when all of alphaOne(mu) hold or
        // all of alphaTwo(mu) hold. For example, p U q gives {q} here and {p, X(p U q)} from
        // alphaTwo.
        Set<LTL> result = new HashSet<LTL>();

        // Unless shares Until's expansion here and in alphaTwo.
        if (mu instanceof LTLUntil || mu instanceof LTLUnless) {
            result.add(((LTLBinary) mu).getRightSubFormula());
        } else if (mu instanceof LTLRelease) {
            result.add(((LTLRelease) mu).getLeftSubFormula());
            result.add(((LTLRelease) mu).getRightSubFormula());
        } else if (mu instanceof LTLSometime) {
            result.add(((LTLSometime) mu).getSubFormula());
        } else if (mu instanceof LTLImplication) {
            result.add(new LTLNegation(((LTLImplication) mu)
                    .getLeftSubFormula()).getNegationNormalForm());
        } else if (mu instanceof LTLSince) {
            result.add(((LTLSince) mu).getRightSubFormula());
        } else if (mu instanceof LTLOnce) {
            result.add(((LTLOnce) mu).getSubFormula());
        } else if (mu instanceof LTLBackto) {
            result.add(((LTLBackto) mu).getRightSubFormula());
        } else {
            // And, Or, Always, Sofar, Next, Previous, Before and negations of non-atomic formulas
            // are not expanded here. Callers must handle them first.
            throw new UnsupportedOperationException();
        }
        return result;

    }

    /**
     * This function is actually helper function of <em>alpha-1</em> and
     * <em>alpha-2</em>
     * 
     * @param mu
     * @return a temp <code>Set</code>
     * @throws UnsupportedOperationException
     */
    public static Set<LTL> alphaTwo(LTL mu)
            throws UnsupportedOperationException {
        Set<LTL> result = new HashSet<LTL>();
        // Past operators recurse through previous (Since, Once) or before (Backto) instead of
        // next.
        if (mu instanceof LTLUntil || mu instanceof LTLUnless) {
            result.add(((LTLBinary) mu).getLeftSubFormula());
            result.add(new LTLNext(mu));
        } else if (mu instanceof LTLRelease) {
            result.add(((LTLRelease) mu).getRightSubFormula());
            result.add(new LTLNext(mu));
        } else if (mu instanceof LTLSometime) {
            result.add(new LTLNext(mu));
        } else if (mu instanceof LTLImplication) {
            result.add(((LTLImplication) mu).getRightSubFormula());
        } else if (mu instanceof LTLSince) {
            result.add(((LTLSince) mu).getLeftSubFormula());
            result.add(new LTLPrevious(mu));
        } else if (mu instanceof LTLOnce) {
            result.add(new LTLPrevious(mu));
        } else if (mu instanceof LTLBackto) {
            result.add(((LTLBackto) mu).getLeftSubFormula());
            result.add(new LTLBefore(mu));
        } else {
            throw new UnsupportedOperationException();
        }
        return result;
    }

    /**
     * Return the non-elementary subformulae of the input formula together
     * with their negations.
     * 
     * @param formula
     * @return a <code>Set</code>
     */
    public static Set<LTL> getNonElementaryLTL(LTL formula) {
        Set<LTL> result = new HashSet<LTL>();
        // Atoms and negated atoms add nothing, so these branches are deliberately empty.
        if (formula instanceof LTLAtomic) {
        }

        else if (formula instanceof LTLNegation
                && ((LTLNegation) formula).getSubFormula() instanceof LTLAtomic) {
        }

        // if formula is Unary
        else if (formula instanceof LTLUnary) {
            // One-step operators are elementary themselves. Only their operand is searched.
            if (formula instanceof LTLNext || formula instanceof LTLPrevious
                    || formula instanceof LTLBefore) {
                result.addAll(getNonElementaryLTL(((LTLUnary) formula)
                        .getSubFormula()));
            } else {
                // Each non-elementary formula is paired with its negation in negation normal form.
                // For example, a U b contributes a U b and the normal form of !(a U b), plus
                // whatever a and b contribute.
                result.add(formula);
                result.add(new LTLNegation(formula).getNegationNormalForm());
                result.addAll(getNonElementaryLTL(((LTLUnary) formula)
                        .getSubFormula()));
            }

        }
        // if formula is Binary
        else if (formula instanceof LTLBinary) {
            result.add(formula);
            result.add(new LTLNegation(formula).getNegationNormalForm());
            result.addAll(getNonElementaryLTL(((LTLBinary) formula)
                    .getLeftSubFormula()));
            result.addAll(getNonElementaryLTL(((LTLBinary) formula)
                    .getRightSubFormula()));

        }
        // if formula is polyadic
        else if (formula instanceof LTLPolyadic) {
            result.add(formula);
            result.add(new LTLNegation(formula).getNegationNormalForm());
            for (LTL g : ((LTLPolyadic) formula).getSubformulae()) {
                result.addAll(getNonElementaryLTL(g));
            }
        }

        else {
            // An unsupported operator yields an empty set after logging, not an error.
            log.fine("Unsupported Operator in OnTheFlyUtil.getNonElementaryLTL()."); //$NON-NLS-1$
        }
        return result;

    }

    /**
     * Get those next() formulas from the input <code>Set</code>
     * 
     * @param formulae
     * @return a <code>Set</code>
     */
    public static Set<LTL> getNextLTL(Set<LTL> formulae) {
        Set<LTL> result = new HashSet<LTL>();
        // Only top-level next formulas in the set are matched. Nested ones are not inspected, and
        // the input set is not modified.
        for (LTL q : formulae) {
            if (q instanceof LTLNext) {
                result.add(q);
            }
        }
        return result;
    }

    /**
     * Get those formulas from the input <code>Set</code>. The only difference
     * between this and {@link #getNextLTL(Set)} is that for each next()
     * formula, this method returns its subformula.
     * 
     * @param formulae
     * @return a <code>Set</code>
     */
    public static Set<LTL> getNextLTLMinusNext(Set<LTL> formulae) {

        Set<LTL> result = new HashSet<LTL>();
        for (LTL q : formulae) {
            // X p contributes p, the formula the successor state must satisfy.
            if (q instanceof LTLNext) {
                result.add(((LTLNext) q).getSubFormula());
            }
        }
        return result;
    }

    /**
     * Get those subformulas of previous() from the input <code>Set</code>
     * 
     * @param formulae
     * @return a <code>Set</code>
     */
    public static Set<LTL> getPreviousLTLMinusPrevious(Set<LTL> formulae) {
        Set<LTL> result = new HashSet<LTL>();
        for (LTL q : formulae) {
            if (q instanceof LTLPrevious) {
                result.add(((LTLPrevious) q).getSubFormula());
            }
        }
        return result;
    }

    /**
     * Get those previous() formulas from the input <code>Set</code>
     * 
     * @param formulae
     * @return a <code>Set</code>
     */
    public static Set<LTL> getPreviousLTL(Set<LTL> formulae) {
        Set<LTL> result = new HashSet<LTL>();
        for (LTL q : formulae) {
            if (q instanceof LTLPrevious) {
                result.add(q);
            }
        }
        return result;
    }

    /**
     * Get those before() formulas from the input <code>Set</code>
     * 
     * @param formulae
     * @return a <code>Set</code>
     */
    public static Set<LTL> getBeforeLTL(Set<LTL> formulae) {
        Set<LTL> result = new HashSet<LTL>();
        for (LTL q : formulae) {
            if (q instanceof LTLBefore) {
                result.add(q);
            }
        }
        return result;
    }

    /**
     * Get those subformulas of before() from the input <code>Set</code>
     * 
     * @param formulae
     * @return a <code>Set</code>
     */
    public static Set<LTL> getBeforeLTLMinusBefore(Set<LTL> formulae) {
        Set<LTL> result = new HashSet<LTL>();
        for (LTL q : formulae) {
            if (q instanceof LTLBefore) {
                result.add(((LTLBefore) q).getSubFormula());
            }
        }
        return result;
    }
}
