/*
 * Tree node holding a data value, a parent link and an ordered list of children. The add and
 * remove methods keep both directions of the link in step, setting or clearing the child's parent
 * whenever the list changes.
 */
package org.pelrenex.goal.core.util;

import java.util.ArrayList;
import java.util.List;

public class TreeNode<D> {
	private D data;
	private TreeNode<D> parent;
	private List<TreeNode<D>> children;
	
	public TreeNode(){
		data = null;
		parent = null;
		children = new ArrayList<TreeNode<D>>();
	}
	
	public TreeNode(D d){
		data = d;
		parent = null;
		children = new ArrayList<TreeNode<D>>();
	}
	
	public D getData(){
		return data;
	}
	
	public void setData(D d){
		data = d;
	}
	
	public TreeNode<D> getParent(){
		return parent;
	}

	public void setParent(TreeNode<D> node){
		parent = node;
	}
	
	/**
	 * Returns the node's own list, so edits made through it do not update any parent links.
	 */
	public List<TreeNode<D>> getChildren(){
		return children;
	}
    
    public int getChildrenSize(){
        return children.size();
    }

	public void addChild(TreeNode<D> node) {
		if (node != null) {
			children.add(node);
			node.setParent(this);
		}
	}
    
    public void addChild(TreeNode<D> node, int index)throws ArrayIndexOutOfBoundsException{
        if(node != null){
            // Index may run from 0 to the current size; with two children, index 2 appends.
            children.add(index, node);
            node.setParent(this);
        }
    }
    
    public boolean removeChild(TreeNode<D> node){
        boolean b = children.remove(node);
        // The parent is cleared only when the node was actually a child here.
        if(b){
            node.setParent(null);
        }
        
        return b;
    }
    
}
