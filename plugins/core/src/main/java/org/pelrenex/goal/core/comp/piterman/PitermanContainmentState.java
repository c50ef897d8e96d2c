/*
 * Pairs a compact Safra tree with a guessed parity that defaults to 0. A state accepts only when
 * the guess is nonzero and equals the tree's current parity, as with guess 3 and tree parity 3.
 */
package org.pelrenex.goal.core.comp.piterman;

public class PitermanContainmentState {
	private CompactSafraTree tree;
	private int parity = 0;

	public PitermanContainmentState(CompactSafraTree tree) {
		this.tree = tree;
	}

	public PitermanContainmentState(CompactSafraTree tree, int p) {
		this.tree = tree;
		this.parity = p;
	}

	public CompactSafraTree getTree() {
		return tree;
	}

	public int getParity() {
		return parity;
	}

	public void setParity(int p) {
		this.parity = p;
	}

	public boolean isAccepting() {
		if (parity > 0 && parity == tree.getParity()) {
			return true;
		}

		return false;
	}

	@Override
	public String toString() {
		return tree.toString() + ", " + parity;
	}

	/**
	 * The hash comes from the "tree, parity" text, so calling setParity after a state is in a hash
	 * set changes where it belongs.
	 */
	@Override
	public int hashCode() {
		return toString().hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof PitermanContainmentState) {
			PitermanContainmentState other = (PitermanContainmentState) obj;
			if (other.getTree().equals(tree) && other.getParity() == parity) {
				return true;
			}

			return false;
		}

		return false;
	}

}
