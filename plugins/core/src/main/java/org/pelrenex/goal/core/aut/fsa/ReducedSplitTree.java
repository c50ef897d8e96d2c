/*
 * Extends SplitTree so that each growth step removes leaf configurations already held by earlier
 * leaves. A leaf left with none is detached from its parent, and the remaining leaves have their
 * acceptance updated.
 */
package org.pelrenex.goal.core.aut.fsa;

import java.util.Collection;
import java.util.List;

public class ReducedSplitTree extends SplitTree {

	private static final long serialVersionUID = -632397361092410307L;

	/**
	 * @param aut
	 * @param seq
	 */
	public ReducedSplitTree(FSA aut, InputSequence seq) {
		super(aut, seq);
	}
	
	/**
	 * Leaves A{c1,c2}, B{c2,c3} and C{c1,c3} become A{c1,c2} and B{c3}, and C is removed because
	 * each of its configurations appears in an earlier leaf.
	 */
	private void merge(List<Node> nodes) {
		for (int i = 1; i < nodes.size(); i++) {
			Node ni = nodes.get(i);
			Collection<Configuration> confs = ni.getConfigurations();

			for (int j = 0; j < i && !(confs.isEmpty()); j++) {
				Node nj = nodes.get(j);
				
				// Iterates over an array copy so that removing from confs does not disturb the
				// loop.
				for (Configuration conf : confs.toArray(new Configuration[0])) {
					if (nj.getConfigurations().contains(conf)) {
						confs.remove(conf);
					}
				}
			}

			if (confs.isEmpty()) {
				// Decrements i so the next node, now shifted into this index, is not skipped.
				nodes.remove(i--);
				
				// Remove [ni] from its parent.
				Node parent = ni.getParent();

				// ni may be the root with parent = null;
				if (parent != null) {
					if (parent.getLeftChild() == ni) {
						parent.setLeftChild(null);
					} else if (parent.getRightChild() == ni) {
						parent.setRightChild(null);
					}
					
					// A parent left with no children becomes a leaf, so its acceptance is
					// recomputed.
					if (parent.getLeftChild() == null && parent.getRightChild() == null) {
						updateAccepting(parent);
					}
				}
			}
		}
	}
	
	@Override
	public List<Node> grow() {
		// Merging runs before the acceptance update, so only the surviving leaves are updated.
		List<Node> leaves = super.grow();
		
		merge(leaves);
		
		for (Node node : leaves) {
			updateAccepting(node);
		}
		
		return leaves;
	}

	
}
