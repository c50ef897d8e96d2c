/*
 * Keeps a binary tree over the states of one automaton. Each node has a list of states as its
 * label, a colour (R, G or Y), and a name taken from a NodeNamingController and stored one above
 * the controller's slot, hence the +1 and -1 around getName and releaseName. GenerateChildren
 * splits leaf labels into accepting (green, left) and non-accepting (red, right) parts, and the
 * merge and removal steps then prune labels and nodes. MoveForward works on a deep copy and
 * returns it, leaving this tree unchanged, while every other step edits this tree in place. The
 * leafNodes list is shared state that GenerateChildren reads and that the editing steps keep up or
 * rebuild.
 */
package org.pelrenex.goal.core.comp.ms;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Stack;

import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.Transition;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.aut.fsa.FSATransition;

public class MSBinaryTree {
	
	private TreeNode root;
	private FSA omega;
	private NodeNamingController naming;
	/**
	 * Nodes treated as leaves by GenerateChildren; getLeaf descends from these entries, so a
	 * listed node that has since gained children yields its childless descendants instead.
	 */
	private List<TreeNode> leafNodes;
	
	public MSBinaryTree(FSA aut){
		omega = aut;
		naming = new NodeNamingController(omega.getStateSize()*4);
		leafNodes = new ArrayList<TreeNode>();
		// A new tree is a single red root labelled with the initial states, and that root is also
		// the only leaf.
		root = new TreeNode(naming.getName()+1, TreeNode.Color.R);
		root.label.addAll(aut.getInitialStates());
		leafNodes.add(root);
	}
	
	public TreeNode getRoot() {
		return root;
	}
	
	public void ChangeCollor() {  // Roll back all 'Green' nodes to Yellow
		Stack<TreeNode> DFSStack = new Stack<TreeNode>();
		DFSStack.add(root);
		while (!DFSStack.empty()) {
			TreeNode curNode = DFSStack.pop();
			DFSStack.addAll(curNode.getChildren());
			if (curNode.color.equals(TreeNode.Color.G)) curNode.color = TreeNode.Color.Y;
		}
	}
	
	public MSBinaryTree MoveForward(String alphabet) {
		// The copy has its own nodes, label lists and naming controller, so relabelling it below
		// cannot touch this tree.
		MSBinaryTree newTree = copy();
		Stack<TreeNode> DFSStack = new Stack<TreeNode>();
		DFSStack.add(newTree.root);
		while (!DFSStack.empty()) {
			TreeNode curNode = DFSStack.pop();
			DFSStack.addAll(curNode.getChildren());
			// Each label is replaced by its successors under the symbol; a node none of whose
			// states has such a transition ends up with an empty label, which RemoveEmptyNodes can
			// delete.
			curNode.label = getNextStates(curNode.label, alphabet);
		} 
		return newTree;
	}
	
	public List<TreeNode> getLeaf() {
		Stack<TreeNode> DFSStack = new Stack<TreeNode>();
		List<TreeNode> le = new ArrayList<TreeNode>();
		DFSStack.addAll(leafNodes);
		while (!DFSStack.empty()) {
			TreeNode curNode = DFSStack.pop();
			if (curNode.getChildren().size() == 0) {
				le.add(curNode);
			} else {
				DFSStack.addAll(curNode.getChildren());
			}
		}
		return le;
	}
	
	public void GenerateChildren() {
		Stack<TreeNode> DFSStack = new Stack<TreeNode>();
		// The stack is filled from a snapshot of leafNodes, so children created during this call
		// are not split again within it.
		DFSStack.addAll(leafNodes);
		while (!DFSStack.empty()) {
			TreeNode curNode = DFSStack.pop();
			List<State> finalChild = new ArrayList<State>();
			List<State> nonfinalChild = new ArrayList<State>();
			// Example: label [q0, q1] with only q1 accepting gives a green left child [q1] and a
			// red right child [q0], and the node is replaced in leafNodes by those children; null
			// entries never reach the red child.
			for (int i = 0; i < curNode.label.size(); i++) {
				if (omega.getAcc().contains(curNode.label.get(i))) {
					finalChild.add(curNode.label.get(i));
				} else if (curNode.label.get(i) != null) {
					nonfinalChild.add(curNode.label.get(i));
				}
			}
			if (!finalChild.isEmpty()) {
				leafNodes.remove(curNode);
				TreeNode newNode = new TreeNode(naming.getName()+1, TreeNode.Color.G);
				newNode.label = finalChild;
				newNode.parent = curNode;
				curNode.leftChild = newNode;
				
				leafNodes.add(newNode);
			}
			if (!nonfinalChild.isEmpty()) {
				leafNodes.remove(curNode);
				TreeNode newNode = new TreeNode(naming.getName()+1, TreeNode.Color.R);
				newNode.label = nonfinalChild;
				newNode.parent = curNode;
				curNode.rightChild = newNode;
				leafNodes.add(newNode);
			}
		}
	}
	
	public void LeftmostMerge() {  // Go through the tree in DFS order, remove any repeated labeling states among old siblings
		Stack<TreeNode> DFSStack = new Stack<TreeNode>();
		DFSStack.push(root);
		
		while (!DFSStack.empty()) {
			TreeNode curNode = DFSStack.pop();
			DFSStack.addAll(curNode.getChildren());
			
			ArrayList<State> duplicateLabelingStates = new ArrayList<State>();
			for (int i = 0; i < curNode.label.size(); i++) {
				for (int j = 0; j < curNode.getoldSiblings().size(); j++) {
					if (curNode.getoldSiblings().get(j).label.contains(curNode.label.get(i))) {
						duplicateLabelingStates.add(curNode.label.get(i));
						break;
					}
				}
			}
			// The shared states are removed from this node and from every descendant, so no node
			// below it keeps them either.
			if (!duplicateLabelingStates.isEmpty()) {
				Stack<TreeNode> DFSStack2 = new Stack<TreeNode>();
				DFSStack2.push(curNode);
				while (!DFSStack2.empty()) {
					TreeNode curNode2 = DFSStack2.pop();
					DFSStack2.addAll(curNode2.getChildren());
					curNode2.label.removeAll(duplicateLabelingStates);
				}
			}
		}
	}
	
	public void RemoveEmptyNodes() { // Delete any empty nodes, except root (if it has no children)
		Stack<TreeNode> DFSStack = new Stack<TreeNode>();
		DFSStack.push(root);
		while (!DFSStack.empty()) {
			TreeNode curNode = DFSStack.pop();
			if (curNode.label.isEmpty()) {
				// An empty non-root node is detached and its name is returned to the controller;
				// its parent becomes a leaf again if it is left childless with a non-empty label.
				if (curNode.parent != null) {
					TreeNode parent = curNode.parent;
					parent.remove(curNode);
					naming.releaseName(curNode.name-1);
					leafNodes.remove(curNode);
					if (parent.getChildren().size() == 0 && !parent.label.isEmpty()) leafNodes.add(parent);
				} else {
					// An empty root drops all children and becomes the sole leaf, and the naming
					// controller is reset with only the root's name reserved; clearing the stack
					// ends the walk.
					curNode.leftChild = null;
					curNode.rightChild = null;
					leafNodes.clear();
					leafNodes.add(curNode);
					naming.init();
					naming.set(curNode.name-1);
					DFSStack.clear();
				}
			}
			DFSStack.addAll(curNode.getChildren());
		}
	}
	
	/**
	 * True when no child has a non-empty label, including when there are no children; copy uses
	 * this to pick the new tree's leaves.
	 */
	private boolean isLeaf(TreeNode curNode) {
		for (int i = 0; i < curNode.getChildren().size(); i++) {
			if (!curNode.getChildren().get(i).label.isEmpty()) return false;
		}
		return true;
	}
	
	public void SingleChildMerge() {  // Merge every node that has exactly one child with that child
		Stack<TreeNode> DFSStack = new Stack<TreeNode>();
		DFSStack.push(root);
		while (!DFSStack.empty()) {
			TreeNode curNode = DFSStack.pop();
			// If the single child is not red, the parent turns green. A leaf child is simply
			// removed and the parent takes its place in leafNodes; otherwise the parent adopts the
			// child's children on the same sides and is pushed again, so a chain of single
			// children collapses into one node. In neither case is the child's label copied into
			// the parent.
			if (curNode.getChildren().size() == 1) {
				TreeNode tgt = curNode.getChildren().get(0);
				if (!tgt.color.equals(TreeNode.Color.R))
					curNode.color = TreeNode.Color.G;
				if (leafNodes.contains(tgt)) {
					leafNodes.remove(tgt);
					leafNodes.add(curNode);
					naming.releaseName(tgt.name-1);
					curNode.remove(tgt);
					
				} else {
					curNode.leftChild = tgt.leftChild;
					if (tgt.leftChild != null) tgt.leftChild.parent = curNode;
					curNode.rightChild = tgt.rightChild;
					if (tgt.rightChild != null) tgt.rightChild.parent = curNode;
					naming.releaseName(tgt.name-1);
					DFSStack.push(curNode);
				}
			} else {
				DFSStack.addAll(curNode.getChildren());
			}
		}
		// leafNodes is rebuilt by descending from its current entries, so it lists only childless
		// nodes.
		leafNodes.clear();
		leafNodes.addAll(getLeaf());
	}
	
	private MSBinaryTree copy() { // initialize newTree; generate treenodes in newTree; copy the structure; 
		// The constructor builds a throwaway root and takes a name; the naming controller is then
		// replaced by a copy of this tree's, so names carry over unchanged.
		MSBinaryTree newTree = new MSBinaryTree(omega);
		
		newTree.naming = naming.copyController();
		
		HashMap<TreeNode,TreeNode> nodesMap = new HashMap<TreeNode,TreeNode>();
		Stack<TreeNode> DFSStack = new Stack<TreeNode>();
		DFSStack.push(root);
		while (!DFSStack.empty()) {
			TreeNode curNode = DFSStack.pop();
			DFSStack.addAll(curNode.getChildren());
			// First pass: one new node per old node, with the same name and colour and a separate
			// label list; the second pass wires parent and child links through the map, where a
			// missing child maps to null.
			TreeNode newNode = new TreeNode(curNode.name, curNode.color);
			newNode.label.addAll(curNode.label);
			nodesMap.put(curNode, newNode);
		}
		
		DFSStack.clear();
		DFSStack.push(root);
		List<TreeNode> newLeafs = new ArrayList<TreeNode>();
		while (!DFSStack.empty()) { // copy the structure
			TreeNode curNode = DFSStack.pop();
			DFSStack.addAll(curNode.getChildren());
			if (curNode.parent != null) {
				nodesMap.get(curNode).parent = nodesMap.get(curNode.parent);
			} else {
				nodesMap.get(curNode).parent = null;
			}
			
			nodesMap.get(curNode).leftChild = nodesMap.get(curNode.leftChild);
			nodesMap.get(curNode).rightChild = nodesMap.get(curNode.rightChild);
			
			if (isLeaf(curNode)) newLeafs.add(nodesMap.get(curNode));
		}
		newTree.root = nodesMap.get(root);
		newTree.setLeafNode(newLeafs);
		return newTree;
	}
	
	public void setLeafNode(List<TreeNode> newLeafs) {
		leafNodes.clear();
		leafNodes.addAll(newLeafs);
	}
	
	/**
	 * Union of the successors on the symbol, in first-seen order and without duplicates; e.g. [q0,
	 * q1] with q0 -a-> q1 and q1 -a-> q1, q2 gives [q1, q2].
	 */
	private List<State> getNextStates(List<State> curStates, String alphabet) {
		List<State> nextStates = new ArrayList<State>();
		for (int i = 0; i < curStates.size(); i++) {
			Transition[] trans = omega.getTransitionsFromState(curStates.get(i));
			for (int j = 0; j < trans.length; j++) {
				if (((FSATransition)trans[j]).getLabel().equals(alphabet) && !nextStates.contains(((FSATransition)trans[j]).getToState()))
					nextStates.add(((FSATransition)trans[j]).getToState());
			}
		}
		return nextStates;
	}
	
	/**
	 * Each popped node adds its own text and then its children's text in braces; the right child
	 * is pushed last and so printed next, e.g. a root A with leaf children L and R gives
	 * "A{LR}R{}L{}".
	 */
	public String getFeatureString() {
		String featureString = "";
		Stack<TreeNode> DFSStack = new Stack<TreeNode>();
		DFSStack.push(root);
		while (!DFSStack.empty()) {
			TreeNode curNode = DFSStack.pop();
			featureString += curNode.toString();
			featureString += "{";
			if (curNode.leftChild != null) {
				featureString += curNode.leftChild.toString();
				DFSStack.push(curNode.leftChild);
			}
			if (curNode.rightChild != null) {
				featureString += curNode.rightChild.toString();
				DFSStack.push(curNode.rightChild);
			}
			featureString += "}";
		}
		return featureString;
	}
}
