/*
 * Places an LTL formula in temporal hierarchy classes by its syntax alone: classify asks isInClass
 * about each TemporalHierarchy constant, and isInClass hands the formula to one of six predicates.
 * The safety, guarantee, obligation, recurrence and persistence tests call one another
 * recursively, always on strict subformulas, so every call ends. Negation and the left side of an
 * implication switch safety with guarantee and recurrence with persistence. The last three tests
 * first accept anything already judged safety or guarantee, and an operator without a branch makes
 * a test return false.
 */
package org.pelrenex.goal.core.logic.ltl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.pelrenex.goal.core.aut.fsa.TemporalHierarchy;

/**
 * Holds only static methods and no fields, so calls share no state and may come in any order.
 */
public class LTLTemporalHierarchy {
	
	/**
	 * Classes come back in the declaration order of TemporalHierarchy. Example: for G F p (Always
	 * of Sometime of an atom) the result is RESPONSE (recurrence) and REACTIVITY, because neither the
	 * obligation test nor the persistence test has an Always branch.
	 */
	public static Collection<TemporalHierarchy> classify(LTL formula) {
		List<TemporalHierarchy> classes = new ArrayList<TemporalHierarchy>();
		for (TemporalHierarchy cls : TemporalHierarchy.values()) {
	        if (isInClass(formula, cls))
	            classes.add(cls);
	    }
	    // REACTIVITY is always in the list, since isReactivity accepts every formula.
	    return classes;
	}
	
	/**
	 * Maps a hierarchy constant to its predicate; the RESPONSE constant is tested by isRecurrence.
	 */
	public static boolean isInClass(LTL formula, TemporalHierarchy cls){
		switch (cls) {
		case SAFETY:		return isSafety(formula);
        case GUARANTEE:     return isGuarantee(formula);
        case OBLIGATION:    return isObligation(formula);
        case RESPONSE:      return isRecurrence(formula);
        case PERSISTENCE:   return isPersistence(formula);
        case REACTIVITY:    return isReactivity(formula);
		// A constant not named above is reported as not containing the formula, so classify leaves
		// it out.
		default:
			return false;
		}
	}
	
	/**
	 * Accepts constants, atoms, and formulas built from safety parts with Next, Always, Unless,
	 * Release and the past operators; Sometime and Until have no branch and fail. Example: G p
	 * leads to isSafety(p), an atom, so true, while F p falls through to false.
	 */
	public static boolean isSafety(LTL formula){
        // Constants are compared through equals on the formula, so a null formula throws
        // NullPointerException here before any instanceof test.
        if (formula.equals(LTL.TRUE) || formula.equals(LTL.FALSE))
            return true;
        if(formula instanceof LTLAtomic)
        	return true;
        // A negated formula is safety when its body is a guarantee, the dual of the rule in
        // isGuarantee.
        if(formula instanceof LTLNegation){
        	LTLNegation f = (LTLNegation) formula;
        	return isGuarantee(f.getSubFormula());
        }
        if(formula instanceof LTLAnd){
        	LTLAnd f = (LTLAnd) formula;
        	if(isSafety(f.getLeftSubFormula()) && isSafety(f.getRightSubFormula()))
        		return true;
        	return false;
        }
        if(formula instanceof LTLOr){
        	LTLOr f = (LTLOr) formula;
        	if(isSafety(f.getLeftSubFormula()) && isSafety(f.getRightSubFormula()))
        		return true;
        	return false;
        }
        // a -> b is read as not a or b, so the left side must be a guarantee, whose negation is
        // safety.
        if(formula instanceof LTLImplication){
        	LTLImplication f = (LTLImplication) formula;
        	if(isGuarantee(f.getLeftSubFormula()) && isSafety(f.getRightSubFormula()))
        		return true;
        	return false;
        }
        // Read as two implications, a <-> b puts each side on both the left and the right, so each
        // side must be safety and guarantee at once.
        if(formula instanceof LTLEquivalence){
        	LTLEquivalence f = (LTLEquivalence) formula;
        	if(isSafety(f.getLeftSubFormula()) && isSafety(f.getRightSubFormula())
        		&& isGuarantee(f.getLeftSubFormula()) && isGuarantee(f.getRightSubFormula()))
        		return true;
        	return false;
        }
        if(formula instanceof LTLNext){
        	LTLNext f = (LTLNext) formula;
        	return isSafety(f.getSubFormula());
        }
        // Always keeps safety; G F p fails here because F p is not safety.
        if(formula instanceof LTLAlways){
        	LTLAlways f = (LTLAlways) formula;
        	return isSafety(f.getSubFormula());
        }
        if(formula instanceof LTLUnless){
        	LTLUnless f = (LTLUnless) formula;
        	if(isSafety(f.getLeftSubFormula()) && isSafety(f.getRightSubFormula()))
        		return true;
        	return false;
        }
        if(formula instanceof LTLRelease){
        	LTLRelease f = (LTLRelease) formula;
        	if (isSafety(f.getLeftSubFormula()) && isSafety(f.getRightSubFormula()))
        		return true;
        	return false;
        }
        // These past operators are checked with this same test on their operand; all four share
        // the LTLUnary type used in the cast.
        if(formula instanceof LTLPrevious || formula instanceof LTLBefore
        	|| formula instanceof LTLOnce || formula instanceof LTLSofar){
	        LTLUnary f = (LTLUnary) formula;
	        return isSafety(f.getSubFormula());
        }
        if(formula instanceof LTLSince || formula instanceof LTLBackto
        	|| formula instanceof LTLTrigger){
        	LTLBinary f = (LTLBinary) formula;
        	if(isSafety(f.getLeftSubFormula()) && isSafety(f.getRightSubFormula()))
        		return true;
        	return false;
        }
        return false;
	}
	
    /**
     * Dual of isSafety, in which Sometime and Until take the place of Always, Unless and Release.
     * Example: F p reduces to isGuarantee(p), true for an atom, while G p matches no branch and
     * returns false.
     */
    public static boolean isGuarantee(LTL formula){
    	if (formula.equals(LTL.TRUE) || formula.equals(LTL.FALSE))
    		return true;
    	if (formula instanceof LTLAtomic)
    		return true;
    	if(formula instanceof LTLNegation){
    		LTLNegation f = (LTLNegation) formula;
    		return isSafety(f.getSubFormula());
    	}
    	if(formula instanceof LTLAnd){
    		LTLAnd f = (LTLAnd) formula;
    		if(isGuarantee(f.getLeftSubFormula()) && isGuarantee(f.getRightSubFormula()))
    			return true;
    		return false;
    	}
    	if(formula instanceof LTLOr){
    		LTLOr f = (LTLOr) formula;
    		if(isGuarantee(f.getLeftSubFormula()) && isGuarantee(f.getRightSubFormula()))
    			return true;
    		return false;
    	}
    	// Mirror of the safety rule: the left side must be safety so that its negation is a
    	// guarantee.
    	if(formula instanceof LTLImplication){
    		LTLImplication f = (LTLImplication) formula;
    		if(isSafety(f.getLeftSubFormula()) && isGuarantee(f.getRightSubFormula()))
    			return true;
    		return false;
    	}
    	if(formula instanceof LTLEquivalence){
    		LTLEquivalence f = (LTLEquivalence) formula;
    		if(isSafety(f.getLeftSubFormula()) && isSafety(f.getRightSubFormula())
    				&& isGuarantee(f.getLeftSubFormula()) && isGuarantee(f.getRightSubFormula()))
    			return true;
    		return false;
    	}
    	if(formula instanceof LTLNext){
    		LTLNext f = (LTLNext) formula;
    		return isGuarantee(f.getSubFormula());
    	}
    	// Sometime keeps guarantee, so F G p fails here because G p is not a guarantee.
    	if(formula instanceof LTLSometime){
    		LTLSometime f = (LTLSometime) formula;
    		return isGuarantee(f.getSubFormula());
    	}
    	if(formula instanceof LTLUntil){
    		LTLUntil f = (LTLUntil) formula;
    		if(isGuarantee(f.getLeftSubFormula()) && isGuarantee(f.getRightSubFormula()))
    			return true;
    		return false;
    	}
    	if(formula instanceof LTLPrevious || formula instanceof LTLBefore
    		|| formula instanceof LTLOnce || formula instanceof LTLSofar){
    		LTLUnary f = (LTLUnary) formula;
    		return isGuarantee(f.getSubFormula());
    	}
    	if(formula instanceof LTLSince || formula instanceof LTLBackto
    		|| formula instanceof LTLTrigger){
    		LTLBinary f = (LTLBinary) formula;
    		if(isGuarantee(f.getLeftSubFormula()) && isGuarantee(f.getRightSubFormula()))
    			return true;
    		return false;
    	}
    	return false;
    }
    
    /**
     * Accepts every safety or guarantee formula and closes that set under the Boolean operators,
     * Next and the past operators; unlike isSafety and isGuarantee, negation keeps this same test.
     */
    public static boolean isObligation(LTL formula){
    	// These two checks run again at every level of the recursion, so each subtree is walked
    	// several times.
    	if(isSafety(formula) || isGuarantee(formula))
    		return true;
    	if(formula instanceof LTLNegation){
    		LTLNegation f = (LTLNegation) formula;
    		return isObligation(f.getSubFormula());
    	}
    	if(formula instanceof LTLAnd){
    		LTLAnd f = (LTLAnd) formula;
    		if(isObligation(f.getLeftSubFormula()) && isObligation(f.getRightSubFormula()))
    			return true;
    		return false;    		
    	}
    	if(formula instanceof LTLOr){
    		LTLOr f = (LTLOr) formula;
    		if(isObligation(f.getLeftSubFormula()) && isObligation(f.getRightSubFormula()))
    			return true;
    		return false;
    	}
    	// Both sides need only be obligation, because this test is closed under negation and a ->
    	// b is not a or b.
    	if(formula instanceof LTLImplication){
    		LTLImplication f = (LTLImplication) formula;
    		if(isObligation(f.getLeftSubFormula()) && isObligation(f.getRightSubFormula()))
    			return true;
    		return false;
    	}
    	if(formula instanceof LTLEquivalence){
    		LTLEquivalence f = (LTLEquivalence) formula;
    		if(isObligation(f.getLeftSubFormula()) && isObligation(f.getRightSubFormula()))
    			return true;
    		return false;
    	}
    	if(formula instanceof LTLNext){
    		LTLNext f = (LTLNext) formula;
    		return isObligation(f.getSubFormula());
    	}
    	// Until needs a guarantee on the right and Release a safety formula on the right, while
    	// Unless needs a safety formula on the left. There is no Always or Sometime branch, so
    	// those operators reach false unless already accepted as safety or guarantee.
    	if(formula instanceof LTLUntil){
    		LTLUntil f = (LTLUntil) formula;
    		if(isObligation(f.getLeftSubFormula()) && isGuarantee(f.getRightSubFormula()))
    			return true;
    		return false;
    	}
    	if(formula instanceof LTLUnless){
    		LTLUnless f = (LTLUnless) formula;
    		if(isSafety(f.getLeftSubFormula()) && isObligation(f.getRightSubFormula()))
    			return true;
    		return false;
    	}
    	if(formula instanceof LTLRelease){
    		LTLRelease f = (LTLRelease) formula;
    		if(isObligation(f.getLeftSubFormula()) && isSafety(f.getRightSubFormula()))
    			return true;
    		return false;
    	}
    	if(formula instanceof LTLPrevious || formula instanceof LTLBefore
    			|| formula instanceof LTLOnce || formula instanceof LTLSofar){
    		LTLUnary f = (LTLUnary) formula;
    		return isObligation(f.getSubFormula());
    	}
    	if(formula instanceof LTLSince || formula instanceof LTLBackto
    			|| formula instanceof LTLTrigger){
    		LTLBinary f = (LTLBinary) formula;
    		if(isObligation(f.getLeftSubFormula()) && isObligation(f.getRightSubFormula()))
    			return true;
    		return false;
    	}    	
    	return false;
    }
    
    /**
     * Recurrence test, used for the RESPONSE constant: Always may wrap any recurrence formula,
     * Until needs a guarantee on the right, and there is no Sometime branch. Example: G F p is
     * neither safety nor guarantee, so the Always branch asks isRecurrence(F p), which passes as a
     * guarantee.
     */
    public static boolean isRecurrence(LTL formula){
    	if(isSafety(formula) || isGuarantee(formula))
    		return true;
    	// Negation switches to the persistence test, as isSafety and isGuarantee do for their
    	// pair.
    	if(formula instanceof LTLNegation){
    		LTLNegation f = (LTLNegation) formula;
    		return isPersistence(f.getSubFormula());
    	}
    	if(formula instanceof LTLAnd){
    		LTLAnd f = (LTLAnd) formula;
    		if(isRecurrence(f.getLeftSubFormula()) && isRecurrence(f.getRightSubFormula()))
    			return true;
    		return false;    		
    	}
    	if(formula instanceof LTLOr){
    		LTLOr f = (LTLOr) formula;
    		if(isRecurrence(f.getLeftSubFormula()) && isRecurrence(f.getRightSubFormula()))
    			return true;
    		return false;
    	}
    	// The implication negates its left side, so that side must be persistence.
    	if(formula instanceof LTLImplication){
    		LTLImplication f = (LTLImplication) formula;
    		if(isPersistence(f.getLeftSubFormula()) && isRecurrence(f.getRightSubFormula()))
    			return true;
    		return false;
    	}
    	// As in isSafety, each side stands on both sides of an implication and so must pass both
    	// tests.
    	if(formula instanceof LTLEquivalence){
    		LTLEquivalence f = (LTLEquivalence) formula;
    		if(isRecurrence(f.getLeftSubFormula()) && isRecurrence(f.getRightSubFormula())
    				&& isPersistence(f.getLeftSubFormula()) && isPersistence(f.getRightSubFormula()))
    			return true;
    		return false;
    	}
    	if(formula instanceof LTLNext){
    		LTLNext f = (LTLNext) formula;
    		return isRecurrence(f.getSubFormula());
    	}
    	if(formula instanceof LTLAlways){
    		LTLAlways f = (LTLAlways) formula;
    		return isRecurrence(f.getSubFormula());
    	}
    	if(formula instanceof LTLUnless){
    		LTLUnless f = (LTLUnless) formula;
    		if(isRecurrence(f.getLeftSubFormula()) && isRecurrence(f.getRightSubFormula()))
    			return true;
    		return false;
    	}
    	if(formula instanceof LTLRelease){
    		LTLRelease f = (LTLRelease) formula;
    		if(isRecurrence(f.getLeftSubFormula()) && isRecurrence(f.getRightSubFormula()))
    			return true;
    		return false;
    	}
    	if(formula instanceof LTLUntil){
    		LTLUntil f = (LTLUntil) formula;
    		if(isRecurrence(f.getLeftSubFormula()) && isGuarantee(f.getRightSubFormula()))
    			return true;
    		return false;
    	}
    	if(formula instanceof LTLPrevious || formula instanceof LTLBefore
    			|| formula instanceof LTLOnce || formula instanceof LTLSofar){
    		LTLUnary f = (LTLUnary) formula;
    		return isRecurrence(f.getSubFormula());
    	}
    	if(formula instanceof LTLSince || formula instanceof LTLBackto
    			|| formula instanceof LTLTrigger){
    		LTLBinary f = (LTLBinary) formula;
    		if(isRecurrence(f.getLeftSubFormula()) && isRecurrence(f.getRightSubFormula()))
    			return true;
    		return false;
    	}
    	// F G p ends here: it is not a guarantee because G p fails isGuarantee, and Sometime has
    	// no branch in this test.
    	return false;
    }
    
    /**
     * Dual of isRecurrence, in which Sometime replaces Always and Until takes persistence on both
     * sides. Example: F G p goes through the Sometime branch to isPersistence(G p), which is
     * safety, so true.
     */
    public static boolean isPersistence(LTL formula){
    	if(isSafety(formula) || isGuarantee(formula))
    		return true;
    	// Negation returns to isRecurrence; the two tests call each other only on strict
    	// subformulas, so the recursion ends.
    	if(formula instanceof LTLNegation){
    		LTLNegation f = (LTLNegation) formula;
    		return isRecurrence(f.getSubFormula());
    	}
    	if(formula instanceof LTLAnd){
    		LTLAnd f = (LTLAnd) formula;
    		if(isPersistence(f.getLeftSubFormula()) && isPersistence(f.getRightSubFormula()))
    			return true;
    		return false;
    	}
    	if(formula instanceof LTLOr){
    		LTLOr f = (LTLOr) formula;
    		if(isPersistence(f.getLeftSubFormula()) && isPersistence(f.getRightSubFormula()))
    			return true;
    		return false;
    	}
    	if(formula instanceof LTLImplication){
    		LTLImplication f = (LTLImplication) formula;
    		if(isRecurrence(f.getLeftSubFormula()) && isPersistence(f.getRightSubFormula()))
    			return true;
    		return false;
    	}
    	if(formula instanceof LTLEquivalence){
    		LTLEquivalence f = (LTLEquivalence) formula;
    		if(isRecurrence(f.getLeftSubFormula()) && isRecurrence(f.getRightSubFormula())
    				&& isPersistence(f.getLeftSubFormula()) && isPersistence(f.getRightSubFormula()))
    			return true;
    		return false;
    	}
    	if(formula instanceof LTLNext){
    		LTLNext f = (LTLNext) formula;
    		return isPersistence(f.getSubFormula());
    	}
    	if(formula instanceof LTLSometime){
    		LTLSometime f = (LTLSometime) formula;
    		return isPersistence(f.getSubFormula());
    	}
    	if(formula instanceof LTLUntil){
    		LTLUntil f = (LTLUntil) formula;
    		if(isPersistence(f.getLeftSubFormula()) && isPersistence(f.getRightSubFormula()))
    			return true;
    		return false;
    	}
    	// Unless needs a safety formula on the left, Release one on the right.
    	if(formula instanceof LTLUnless){
    		LTLUnless f = (LTLUnless) formula;
    		if(isSafety(f.getLeftSubFormula()) && isPersistence(f.getRightSubFormula()))
    			return true;
    		return false;
    	}
    	if(formula instanceof LTLRelease){
    		LTLRelease f = (LTLRelease) formula;
    		if(isPersistence(f.getLeftSubFormula()) && isSafety(f.getRightSubFormula()))
    			return true;
    		return false;
    	}
    	if(formula instanceof LTLPrevious || formula instanceof LTLBefore
    			|| formula instanceof LTLOnce || formula instanceof LTLSofar){
    		LTLUnary f = (LTLUnary) formula;
    		return isPersistence(f.getSubFormula());
    	}
    	if(formula instanceof LTLSince || formula instanceof LTLBackto
    			|| formula instanceof LTLTrigger){
    		LTLBinary f = (LTLBinary) formula;
    		if(isPersistence(f.getLeftSubFormula()) && isPersistence(f.getRightSubFormula()))
    			return true;
    		return false;
    	}
    	// G F p ends here, since Always has no branch in this test and G F p is neither safety nor
    	// guarantee.
    	return false;
    }
    
    /**
     * Every formula is placed in this class, including one that no other test accepts.
     */
    public static boolean isReactivity(LTL formula){
    	return true;
    	
    }

}
