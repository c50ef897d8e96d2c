package org.pelrenex.goal.core.util;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Stack;

public class Tree<D> {

	private TreeNode<D> root;
	
	public Tree(){
		root = null;	
	}
	
	public Tree(TreeNode<D> r){
		root = r;
	}
	
	public TreeNode<D> getRoot(){
		return root;
	}
	
	public void setRoot(TreeNode<D> r){
		root = r;
	}
	
	/**
	 * A node belongs to this tree when its topmost ancestor is the root. A null node gives false.
	 */
	public boolean containsNode(TreeNode<D> node){
		if(node == null){
			return false;
		}
		TreeNode<D> r = node;
		while(r.getParent() != null){
			r = r.getParent();
		}
		if(r == root)
			return true;
		else
			return false;
	}
	
	
	/**
	 * Height counts edge levels: root alone gives 0, root with children gives 1, and an empty tree
	 * gives 0.
	 */
	public int getHeight(){
		int height = 0;
		if(root != null){
			List<TreeNode<D>> nodes = new ArrayList<TreeNode<D>>();
			nodes.addAll(root.getChildren());
			while(!nodes.isEmpty()){
				List<TreeNode<D>> parents = new ArrayList<TreeNode<D>>(nodes);
				nodes.clear();
				for(TreeNode<D> parent : parents){
					nodes.addAll(parent.getChildren());
				}
				height++;
			}
				
		}		
		return height;
	}
	
	/** 
	 * Removes the subtree node from the parent tree. 
	 * 
	 * @param node
	 *            the node to be removed.
	 * @return the set of nodes removed from the tree
	 */

	public Set<TreeNode<D>> removeNode(TreeNode<D> node){
		// Removes the node and all its descendants, each detached from its parent, so the node
		// leaves its former parent.
		Set<TreeNode<D>> removed = new HashSet<TreeNode<D>>();
		Stack<TreeNode<D>> stack = new Stack<TreeNode<D>>();
		if(node == root){
			root = null;
		}
		stack.push(node);
		while(!stack.isEmpty()){
			node = stack.pop();
			// Children are copied onto the stack before the loop detaches them from this node's
			// list.
			stack.addAll(node.getChildren());
			TreeNode<D> parent = node.getParent();
			if(parent != null){
				parent.removeChild(node);
			}
			removed.add(node);
		}
		return removed;
	}
	


	/** Preorder traversal of the tree
	 * 
	 * 
	 * @return the preorder traversal of the tree
	 */
	 
    public List<TreeNode<D>> preorder(){
        List<TreeNode<D>> nodes = new ArrayList<TreeNode<D>>();
        // The root must be non-null, or the traversal throws NullPointerException.
        preorder(root, nodes);
        return nodes;
    }

    private void preorder(TreeNode<D> node, List<TreeNode<D>> nodes){
        nodes.add(node);
        for(TreeNode<D> child : node.getChildren())
            preorder(child, nodes);
    }


    /** Postorder traversal of the tree
     * 
     * 
     * @return the postorder traversal of the tree
     */
    
    public List<TreeNode<D>> postorder(){
        List<TreeNode<D>> nodes = new ArrayList<TreeNode<D>>();
        postorder(root, nodes);
        return nodes;
    }

    private void postorder(TreeNode<D> node, List<TreeNode<D>> nodes){
        for(TreeNode<D> child : node.getChildren())
            postorder(child, nodes);
        nodes.add(node);
    }


    /** Levelorder traversal of the tree
    *
    * 
    * @return the levelorder traversal of the tree
    */
   
    public List<TreeNode<D>> levelorder(){
        List<TreeNode<D>> nodes = new ArrayList<TreeNode<D>>();
        nodes.add(root);
        // An index loop lets the list grow during the scan, which an iterator would reject.
        for(int i = 0; i < nodes.size(); i++){
            TreeNode<D> node = nodes.get(i);
            nodes.addAll(node.getChildren());
        }
        return nodes;
    }



	
}
