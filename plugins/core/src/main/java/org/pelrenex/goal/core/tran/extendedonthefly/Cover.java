package org.pelrenex.goal.core.tran.extendedonthefly;

import java.util.Iterator;
import java.util.Set;
import java.util.logging.Logger;

import org.pelrenex.goal.core.logic.ltl.LTL;
import org.pelrenex.goal.core.logic.ltl.LTLAlways;
import org.pelrenex.goal.core.logic.ltl.LTLAnd;
import org.pelrenex.goal.core.logic.ltl.LTLBefore;
import org.pelrenex.goal.core.logic.ltl.LTLEquivalence;
import org.pelrenex.goal.core.logic.ltl.LTLImplication;
import org.pelrenex.goal.core.logic.ltl.LTLNext;
import org.pelrenex.goal.core.logic.ltl.LTLOr;
import org.pelrenex.goal.core.logic.ltl.LTLSofar;
import org.pelrenex.goal.core.util.HashSet;

/**
 * Computes the cover of a formula set by recursive splitting. Whether a formula is stored,
 * contradictory or redundant is decided by the owning ExtendedOnTheFly instance.
 */
public class Cover {
	//Log for this class
	private Logger log = Logger.getLogger(getClass().toString());
	
	/**
	 * Instance using this cover class, needed for methods such as 
	 * isContradiction, isRedundant, and hasToBeStored.
	 */ 
	private ExtendedOnTheFly instance = null;
	
	/**
	 * Constructor
	 * @param instance The instance which this class works for. 
	 */
	public Cover(ExtendedOnTheFly instance) {
		this.instance = instance;
	}
	
	/**
	 * This method returns a set of sets of formulae which is the cover 
	 * of the parameter A.
	 * @param A A set of formulae set to cover
	 * @return A set of sets of formulae which is the cover of 
	 * the parameter A.
	 */
	public Set<Set<LTL>> getCover(Set<LTL> A) {
		// An empty A yields a set holding one empty set, not an empty cover.
		Set<Set<LTL>> ret = null;
		
		if (A.isEmpty()) {
			//If the given set A is an empty set, return a singleton containing 
			//an empty set. 
			ret = new HashSet<Set<LTL>>();
			ret.add(new HashSet<LTL>());
			
		} else {
			//If the given set A is not empty, we shall begin with the 
			//general method of getting all elements out from A then 
			//call for the method "getCover(Set<LTL>, Set<LTL>, Set<LTL>, 
			//Set<Set<LTL>>)". 
			Set<LTL> toCover = new HashSet<LTL>();
			// Copied because the recursion removes elements from toCover and would otherwise empty
			// the caller's set.
			toCover.addAll(A);
			
			//call for the general method "getCover()"
			ret = getCover(toCover, new HashSet<LTL>(),	new HashSet<LTL>(),	new HashSet<Set<LTL>>());
		}
		
		//For debugging
		log.fine("Cover of " + A.toString() + ": ");
		log.fine("  " + ret.toString());
		
		return ret;
	}
	
	/**
	 * This "general" method is used to actually get the cover out from the 
	 * given sets. 
	 * @param toCover A set of formulae to be covered;
	 * @param current A set of formulae processing now;
	 * @param covered A set of formulae already covered;
	 * @param cover A cover having had some element;
	 * @return The cover of the previous used set of sets of formulae.
	 */
	private Set<Set<LTL>> getCover(Set<LTL> toCover, Set<LTL> current, Set<LTL> covered,	Set<Set<LTL>> cover) {
		// Mutates toCover, current and covered in place along one branch. Branching cases pass
		// copies so sibling branches do not see each other's additions. Each finished branch adds
		// its current set to cover. A contradicted branch adds nothing.
		log.fine("Computing cover");
		log.fine("  ToCover: " + toCover.toString());
		log.fine("  Current: " + current.toString());
		log.fine("  Covered: " + covered.toString());
		log.fine("  Cover: " + cover.toString());
		
		//Check if toCover is empty, if yes, return the cover we have computed;
		//or we shall process toCover set further. 
		if (toCover.isEmpty()) {
			//Covered. Return the cover;
			cover.add(current);
			log.fine("  Get cover: " + cover.toString());
			return cover;
			
		} else {
			//Get an object "mu" from toCover, then remove it out from toCover;
			//Add "mu" into the set covered;
			Iterator<LTL> itr = toCover.iterator();
			// The element picked depends on set iteration order.
			LTL mu = itr.next();
			log.fine("  Processing formula: " + mu.toString());
			//Remove "mu" from toCover;
			itr.remove();
			//Add "mu" into covered;
			covered.add(mu);
			
			//Let the subclasses to choose if "mu" has to be stored. 
			if (instance.hasToBeStored(mu)) {
				//If so, add "mu" into the set current;
				current.add(mu);
			}
			//Check if "mu" is a contradiction. 
			//Check if the current formulae set is promising enough.
			if (instance.isContradiction(mu, toCover, current, covered)) {
				log.fine("  Contradiction found.");
				// The branch is dropped; current is never added to cover.
				return cover;
				
			} else if (instance.isRedundant(mu, toCover, current, covered)) {
				log.fine("  Redundant found.");
				//If "mu" can be deducted from current, remove this redundant clause out.
				return getCover(toCover, current, covered, cover);
				
			} else if (ExtendedOnTheFlyUtil.isElementary(mu)) {
				//If "mu" is of the elementary form (e.g., a literal, "X - phi", 
				//"a U b", or "a R b"), add the formula to current;
				current.add(mu);
				// A no-op when hasToBeStored already added mu, since current is a set.
				return getCover(toCover, current, covered, cover);
				
			} else if (mu instanceof LTLOr) {
				//If "mu" is of the form "phi_1 v ... v phi_n", which is a disjunctive clause;
				Iterator<LTL> muItr = ((LTLOr)mu).getSubformulae().iterator();
				// Each disjunct opens its own branch over copies of toCover, current and covered,
				// and the results are unioned. A disjunction with no subformulae opens no branch
				// and adds nothing. A disjunct already in current is not queued again.
				while (muItr.hasNext()) {
					//We have to split formulae set into disjunctive clasues, and store
					//all those disjunctive clauses before we can perform any merging 
					//operation. 
					HashSet<LTL> newCurrent = new HashSet<LTL>();
					HashSet<LTL> newCovered = new HashSet<LTL>();
					newCurrent.addAll(current);
					newCovered.addAll(covered);
					
					//Pick up one element from muItr (it also means we pick up one
					//element from mu), and add this into t.
					Set<LTL> t = new HashSet<LTL>();
					t.add(muItr.next());
					
					t.removeAll(current);//Remove the formulae already in current from t;
					
					Set<LTL> newToCover = new HashSet<LTL>();
					newToCover.addAll(toCover);
					newToCover.addAll(t);
					
					//Add the cover of the new current set into the cover
					cover.addAll(getCover(newToCover, newCurrent, newCovered, new HashSet<Set<LTL>>()));
					t.clear();
				}
				
				return cover;
				
			} else if (mu instanceof LTLAnd) {
				//If "mu" is of the form "phi_1 ^ ... ^ phi_n", which is a conjunctive clause
				//According to the splitting rules, "phi_1 ^ ... ^ phi_n"
				//will be represented as "phi_1 , ..., phi_n", which is 
				//equivalent to adding each conjunct separately. 
				Set<LTL> t = new HashSet<LTL>();
				Iterator<LTL> muItr = ((LTLAnd)mu).getSubformulae().iterator();
				while (muItr.hasNext()) {
					t.add(muItr.next());
				}
				
				//Remove the formulae already in current from t
				t.removeAll(current);
				
				//Add the remaining conjuncts into the toCover set
				toCover.addAll(t);
				
				// Unlike a disjunction, a conjunction stays on the same branch; its conjuncts are
				// just queued.
				return getCover(toCover, current, covered, cover);
				
			} else if (mu instanceof LTLEquivalence){
				//If "mu" is of the form "phi_1 <-> psi_2", which is an equivalence clause				
				
				//We have to split the equivalence formulae into two parts;
				//"phi_1 -> psi_2" and "psi_2 -> phi_1" respectively.
				toCover.add(new LTLImplication(((LTLEquivalence)mu).getLeftSubFormula(), 
						((LTLEquivalence)mu).getRightSubFormula()));
				toCover.add(new LTLImplication(((LTLEquivalence)mu).getRightSubFormula(), 
						((LTLEquivalence)mu).getLeftSubFormula()));
				
				return getCover(toCover, current, covered, cover);
				
			} else if (mu instanceof LTLAlways) {
				//If "mu" is of the form "G - phi", it will be represented as  "phi, X mu"
				//Add "phi" to toCover set
				//Record the formula "mu" to be proceeded again after "phi" is deducted.
				toCover.add(((LTLAlways)mu).getSubFormula());
				// G phi unfolds to phi and X G phi. Deferring mu under X instead of re-queuing mu
				// itself keeps the unfolding from repeating forever.
				toCover.add(new LTLNext(mu));
				
				return getCover(toCover, current, covered, cover);
				
			} else if (mu instanceof LTLSofar) {
				//If "mu" is of the form "H - phi", it will be represented as "phi, Y mu"
				//Add "phi" to toCover
				//Remeber the formula "mu"
				toCover.add(((LTLSofar)mu).getSubFormula());
				// Past-time counterpart of the G case, deferring mu under Y.
				toCover.add(new LTLBefore(mu));
				
				return getCover(toCover, current, covered, cover);				
			} else {
				//For other type of formulae, we have to compute alpha(mu) 
				//to be gotten a union of formulae {alpha1(mu), alpha2(mu)} 
				HashSet<LTL> toCover1 = new HashSet<LTL>();
				toCover1.addAll(toCover);
				HashSet<LTL> current1 = new HashSet<LTL>();
				current1.addAll(current);
				HashSet<LTL> covered1 = new HashSet<LTL>();
				covered1.addAll(covered);
				
				HashSet<LTL> toCover2 = new HashSet<LTL>();
				toCover2.addAll(toCover);
				HashSet<LTL> current2 = new HashSet<LTL>();
				current2.addAll(current);
				HashSet<LTL> covered2 = new HashSet<LTL>();
				covered2.addAll(covered);
				
				Set<LTL> t1 = ExtendedOnTheFlyUtil.alphaOne(mu);
				
				//Remove the formulae already in current from t1;
				t1.removeAll(current);
				
				//Join t1 with the toCover set. 
				toCover1.addAll(t1);
				
				//The following is exactly the same as the above, but for alphaTwo(mu).
				Set<LTL> t2 = ExtendedOnTheFlyUtil.alphaTwo(mu);
				
				//Remove the formulae already in current from t2;
				t2.removeAll(current);
				
				toCover2.addAll(t2);
				
				//For debugging
				log.fine("  alpha1: " + t1.toString());
				log.fine("  alpha2: " + t2.toString());
				return getCover(toCover1, current1, covered1, 
						getCover(toCover2, current2, covered2, 
								cover));
				
			}
		}
	}
}
