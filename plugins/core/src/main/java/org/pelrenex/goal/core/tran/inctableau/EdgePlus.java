package org.pelrenex.goal.core.tran.inctableau;

import java.util.Set;

import org.pelrenex.goal.core.logic.ltl.LTL;
import org.pelrenex.goal.core.tran.extendedonthefly.SI;

/**
 * Class for edges.  The class <code>EdgePlus</code> overrides 
 * the <code>isSatisfactory</code> method so that one <code>Atom</code> can 
 * combine with other <code>Atom</code>s to form satisfactory <code>Edge</code>s.
 * 
 * @see Atom 
 * @see Edge
 */
public class EdgePlus extends Edge {

	/**
	 * Create an <code>EdgePlus</code> object.  
	 * An edge links two <code>Atom</code>s and indicates the two
	 * <code>Atom</code>s form a satisfactory move of tableau.
	 * 
	 * @param from the start of the edge
	 * @param to the end of the edge
	 */
	public EdgePlus(Atom from, Atom to) {
		super(from, to);
	}
	
	/**
	 * Judge the class to which the parameter belongs and whether 
	 * its From and To <code>Atom</code>s are the same as current one.
	 * 
	 * @param obj the object to be judged
	 * @return whether the parameter is equal to current one
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		// A plain Edge never equals an EdgePlus, since this check uses the runtime class of this
		// object.
		if (this.getClass().isInstance(obj)) {
			if (this.getFrom().equals(((EdgePlus) obj).getFrom())
					&& this.getTo().equals(((EdgePlus) obj).getTo())) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}
	
	/**
	 * Check whether current edge is satisfactory.
	 * If so, return <code>true</code>; otherwise, return <code>false</code>
	 * and update the direction to further compute.
	 * 
	 * @return <code>true</code> if current edge is satisfactory;
	 * <code>false</code> otherwise.
	 */
	@Override
	public boolean isSatisfactory() {
		// An empty next or previous-before set counts as satisfied. Direction 1 means To fails
		// From's next set, 2 means From fails To's previous-before set, 3 means both pass.
		boolean sat = true;
		Set<LTL> next = this.getFrom().getNext();
		if (!next.isEmpty()) {
			sat = SI.syntacticallyImply(this.getTo().getFormulae(), next);
			if (!sat) {
				this.setDirection(1);
			}
		}
		// The backward check runs only if the forward one passed, so direction 1 wins when both
		// fail.
		if(sat) {
			Set<LTL> previousBefore = this.getTo().getPreviousBefore();
			if (!previousBefore.isEmpty()) {
				sat = SI.syntacticallyImply(this.getFrom().getFormulae(),
						previousBefore);
				if (!sat) {
					this.setDirection(2);
				}
			}
		}
		if(sat)	{
			this.setDirection(3);
		}
		return sat;
	}
}
