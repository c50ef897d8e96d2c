package org.pelrenex.goal.core.comp.ms;

import java.util.HashSet;
import java.util.Set;

public class MSContainmentState {

	private MSTree tree;
	private Set<Integer> I = null;
	private Set<Integer> J = null;
	
	public MSContainmentState(MSTree t, Set<Integer> I, Set<Integer> J) {
		tree = t;
		
		if (I != null)
			this.I = new HashSet<Integer>(I);
		else
			this.I = I;
			
		if (J != null)
			this.J = new HashSet<Integer>(J);
		else
			this.J = J;
	}
	
	public MSTree getTree() {
		return tree;
	}
	
	public Set<Integer> getI() {
		return I;
	}
	
	public Set<Integer> getJ() {
		return J;
	}
	
	public boolean isInfinite() {
		if (I != null && J != null)
			return true;
		else
			return false;
	}
	
	public boolean isAccepting() {
		if (isInfinite() && I.isEmpty() && J.isEmpty())
			return true;
		else
			return false;
	}
	
	public String toString() {
		return tree.toString() + ", " + I + ", " + J;
	}
	
	/**
	 * Built from toString, which joins the tree's text with both sets.
	 */
	public int hashCode() {
		return toString().hashCode();
	}
	
	public boolean equals(Object obj) {
		if (obj instanceof MSContainmentState) {
			MSContainmentState s = (MSContainmentState)obj;
			if (s.getTree().equals(tree)) {
				// Two null sets match, and so do two non-null sets with the same elements. Null
				// against empty does not match, which keeps a finite state apart from an accepting
				// infinite one.
				if ((s.getI() == null && I == null) ||
						(s.getI() != null && I != null &&
						 s.getI().containsAll(I) && I.containsAll(s.getI()))) {
					if ((s.getJ() == null && J == null) ||
						(s.getJ() != null && J != null &&
						 s.getJ().containsAll(J) && J.containsAll(s.getJ()))) {
						return true;
					} else {
						return false;
					}
				} else {
					return false;
				}
			} else {
				return false;
			}
		} else {
			return false;
		}
	}
}
