package org.pelrenex.goal.core.comp.safra;

import java.util.HashSet;
import java.util.Set;

public class SafraContainmentState {
	private SafraTree tree;
	private Set<Integer> I = null;
	private Set<Integer> J = null;

	public SafraContainmentState(SafraTree t, Set<Integer> I, Set<Integer> J) {
		this.tree = t;
		if (I != null) {
			// Copies the caller's sets, so later changes to them cannot alter this state's
			// equality or hash.
			this.I = new HashSet<Integer>(I);
		} else {
			this.I = I;
		}
		if (J != null) {
			this.J = new HashSet<Integer>(J);
		} else {
			this.J = J;
		}
	}

	public SafraTree getTree() {
		return tree;
	}

	public Set<Integer> getI() {
		return I;
	}

	public Set<Integer> getJ() {
		return J;
	}

	public boolean isInfinite() {
		if (this.I == null || this.J == null) {
			return false;
		}
		return true;
	}

	public boolean isAccepting() {
		if (isInfinite()) {
			if (this.I.isEmpty() && this.J.isEmpty()) {
				return true;
			}
		}
		return false;
	}

	@Override
	public String toString() {
		return tree.toString() + ", " + I + ", " + J;
	}

	@Override
	public int hashCode() {
		return toString().hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof SafraContainmentState) {
			SafraContainmentState s = (SafraContainmentState) obj;
			if (!s.getTree().equals(tree)) {
				return false;
			}
			if (!(((s.getI() == null && this.I == null) || 
					(s.getI() != null && this.I != null
					&& s.getI().containsAll(this.I) && this.I.containsAll(
					s.getI())))
					&& ((s.getJ() == null && this.J == null) || 
							(s.getJ() != null
					&& this.J != null && s.getJ().containsAll(this.J) && this.J
					.containsAll(s.getJ()))))) {
				return false;
			}
			return true;
		}
		return false;
	}
}
