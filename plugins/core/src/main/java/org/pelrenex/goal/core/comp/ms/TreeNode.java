/*
 * A binary tree node for Muller-Schupp trees: an integer name, a list of Büchi states as its
 * label, left and right children, a parent link and a color that defaults to R. Sibling and child
 * lists always put the left child first. compareTo orders nodes by name.
 */
package org.pelrenex.goal.core.comp.ms;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.pelrenex.goal.core.aut.State;

public class TreeNode implements Comparable<TreeNode> {

	//Do not change the put order
	protected enum Color {
		G, Y, R
	}

	protected int name;
	protected List<State> label;
	protected TreeNode leftChild = null;
	protected TreeNode rightChild = null;
	protected TreeNode parent = null;
	protected Color color;

	public TreeNode(int name, Color color) {
		this.name = name;
		this.label = new ArrayList<State>();
		if (color != null)
			this.color = color;
		else
			this.color = Color.R;
	}

	public List<TreeNode> getSiblings() {
		//If we are the root
		if (parent == null)
			return new ArrayList<TreeNode>();
		//If we are not the root
		List<TreeNode> siblings = new ArrayList<TreeNode>();
		if (parent.leftChild != null)
			siblings.add(parent.leftChild);
		if (parent.rightChild != null)
			siblings.add(parent.rightChild);
		return siblings;
	}

	public List<TreeNode> getoldSiblings() {
		if (parent == null)
			return new ArrayList<TreeNode>();
		List<TreeNode> siblings = getSiblings();
		// Returns an empty list for a left child, and for a right child with no left sibling. A
		// right child gets a list holding only its left sibling. Comparison uses equals, which is
		// not overridden here, so it matches by identity.
		if (this.equals(siblings.get(0)))
			return new ArrayList<TreeNode>();
		siblings.remove(this);//remove this node, leaving the older sibling
		return siblings;
	}

	@Override
	public String toString() {
		// Builds name, sorted state display names and color; node 3 with states q1 and q0 colored
		// G yields "3-{q0q1}-g".
		String featureString = "";
		featureString += name;
		List<String> labelingString = new ArrayList<String>();
		for (int i = 0; i < label.size(); i++)
			labelingString.add(label.get(i).getDisplayName());
		Collections.sort(labelingString);
		featureString += "-{";
		for (int i = 0; i < labelingString.size(); i++)
			featureString += labelingString.get(i);
		featureString += "}";
		if (color.equals(Color.G))
			featureString += "-g";
		else if (color.equals(Color.Y))
			featureString += "-y";
		else
			featureString += "-r";
		return featureString;
	}

	//Comparable to the name of the nodes
	@Override
	public int compareTo(TreeNode tgt) {
		return this.name - tgt.name;
	}

	public void remove(TreeNode tgt) {
		// Clears at most one matching child slot and leaves the removed node's parent link
		// unchanged.
		if (this.leftChild != null && this.leftChild.equals(tgt))
			this.leftChild = null;
		else if (this.rightChild != null && this.rightChild.equals(tgt))
			this.rightChild = null;
	}

	public List<TreeNode> getChildren() {
		List<TreeNode> chd = new ArrayList<TreeNode>();
		if (this.leftChild != null)
			chd.add(leftChild);
		if (this.rightChild != null)
			chd.add(rightChild);
		return chd;
	}
}
