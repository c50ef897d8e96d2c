/*
 * Builds, level by level, a binary tree over the runs of an NBW on an input sequence. Each node
 * groups configurations, and its two children split their successors: the left child takes those
 * whose state is in the acceptance set and the right child takes the rest. grow() expands the
 * deepest level, labels each new node by searching its ancestors for an accepting configuration
 * loop, and pushes YES or NO toward the root. shrink() removes the deepest level. Children are
 * computed once per node and cached.
 */
package org.pelrenex.goal.core.aut.fsa;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Stack;

import org.pelrenex.goal.core.AbstractEditable;
import org.pelrenex.goal.core.EditableEvent;
import org.pelrenex.goal.core.Message;
import org.pelrenex.goal.core.aut.Acc;
import org.pelrenex.goal.core.aut.BuchiAcc;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.StateSet;

public class SplitTree extends AbstractEditable {

	private static final long serialVersionUID = 7792338271257042308L;

	public static enum Accepting{
		YES, NO, UNKNOWN
	}
	
	/**
	 * Nodes are only created with at least one configuration, which the child getters rely on when
	 * reading the acceptance set through the first configuration's automaton.
	 */
	public static class Node{
		
		private final Node parent;
		private final Collection<Configuration> confs;
		
		private Accepting acc = Accepting.UNKNOWN;
		
		/**
		 * These flags are needed because a null child can mean either not yet computed or no
		 * successors.
		 */
		private boolean left_init = false;
		private boolean right_init = false;
		private Node left = null;
		private Node right = null;
		
		public Node(Node parent, Collection<Configuration> confs){
			this.parent = parent;
			this.confs = confs;
		}
		
		public Node getParent(){
			return parent;
		}
		
		public Collection<Configuration> getConfigurations(){
			return confs;
		}
		
		public StateSet getStates(){
			StateSet states = new StateSet();
			for(Configuration conf : confs){
				states.add( conf.getState() );
			}
			return states;
		}
		
		/**
		 * Gathers the successors of every configuration, then drops those outside the acceptance
		 * set. Looping over a copied array lets the list be edited inside the loop, and each
		 * repeated successor is removed through its own array entry. An empty result leaves the
		 * child null.
		 */
		protected Node getLeftChild(){
			if( !left_init ){
				left_init = true;
				List<Configuration> succs = new ArrayList<Configuration>();
				for(Configuration conf : confs ){
					succs.addAll( conf.getNextConfigurations() );
				}
				Acc<?> acc = confs.iterator().next().getState().getAutomaton().getAcc();
				Configuration [] configurations = succs.toArray(new Configuration[0]);
				for(Configuration succ : configurations){
					if( !acc.contains( succ.getState() ) ){
						succs.remove( succ );
					}
				}
				if( !succs.isEmpty() ){
					left = new Node(this, succs);
				}
			}
			return left;
		}
		
		protected void setLeftChild(Node l){
			left = l;
		}
		
		/**
		 * Same as the left child with the test reversed, so the two children split the successor
		 * list between them.
		 */
		protected Node getRightChild(){
			if( !right_init ){
				right_init = true;
				List<Configuration> succs = new ArrayList<Configuration>();
				for(Configuration conf : confs ){
					succs.addAll( conf.getNextConfigurations() );
				}
				Acc<?> acc = confs.iterator().next().getState().getAutomaton().getAcc();
				Configuration [] configurations = succs.toArray(new Configuration[0]);
				for(Configuration succ : configurations){
					if( acc.contains( succ.getState() ) ){
						succs.remove( succ );
					}
				}
				if( !succs.isEmpty() ){
					right = new Node(this, succs);
				}
			}
			return right;
		}

		protected void setRightChild(Node r){
			right = r;
		}
		
		public Accepting isAccepting(){
			return acc;
		}
		
		protected void setAccepting(Accepting acc){
			this.acc = acc;
		}
		
	}
	
	private final Node root;
	private final FSA aut;

    /**
     * Levels by depth, where index 0 holds only the root.
     */
    private List<List<Node>> tree = new ArrayList<List<Node>>();
    
	public SplitTree(FSA aut, InputSequence seq){
		this.aut = aut;
		if( !OmegaUtil.isNBW(aut) ){
			throw new IllegalArgumentException(Message.onlyForFSA(BuchiAcc.class));
		}
		OmegaUtil.checkInputSequenceValidity(aut, seq);
		State init = aut.getInitialState();
		if( init == null ){
			throw new IllegalArgumentException("The automaton without an initial state is invalid");
		}
		seq.reset();
		this.root = new Node(null, Arrays.asList( new Configuration(init, seq) ) );
		this.tree.add( Arrays.asList(root) );
	}
	
	public FSA getAutomaton(){
		return aut;
	}
	
	/**
	 * Tries each way of picking one configuration per node on the path upward, looking for an
	 * ancestor configuration equal to the leaf's pick whose loop is accepting. A call that returns
	 * anything but YES leaves suffix as it found it, which is why each failed pick is removed from
	 * the front again. Example: the leaf picks c, the parent picks d ≠ c, and the grandparent
	 * holds c, so the loop [d, c] is tested. A leaf with no child is NO, and no accepting loop
	 * gives UNKNOWN.
	 */
	private Accepting isAccepting(Node node, List<Configuration> suffix){
		Accepting acc = null;
		if( node == null ){
			acc = Accepting.UNKNOWN;
		}else if( suffix.isEmpty() ){
			if( node.getLeftChild() != null || node.getRightChild() != null ){
				boolean yes = false;
				for(Configuration c : node.getConfigurations()){
					suffix.add(c);
					if( isAccepting(node.getParent(), suffix) == Accepting.YES ){
						yes = true;
						break;
					}else{
						suffix.remove(0);
					}
				}
				if( yes ){
					acc = Accepting.YES;
				}else{
					acc = Accepting.UNKNOWN;
				}
			}else{
				acc = Accepting.NO;
			}
		}else{
			boolean yes = false;
			Configuration last = suffix.get(suffix.size()-1);
			for(Configuration conf : node.getConfigurations()){
				// An equal configuration ends that branch: a non-accepting loop here is not
				// extended further up.
				if( conf.equals(last) ){
					if( OmegaUtil.isConfiguarionLoopAccepting(aut, suffix) ){
						yes = true;
						break;
					}
				}else{
					suffix.add(0, conf);
					if( isAccepting(node.getParent(), suffix) == Accepting.YES ){
						yes = true;
						break;
					}else{
						suffix.remove(0);
					}
				}
			}
			if( yes ){
				acc = Accepting.YES;
			}else{
				acc = Accepting.UNKNOWN;
			}
		}
		return acc;
	}
	
	/**
	 * Update the accepting value of node, if the value is YES, then update its
	 * ancestors, and if the value is NO, then update those ancestors whose
	 * existing children are all NO. 
	 * @param node the node to be updated
	 */
	protected void updateAccepting(Node node){
		Accepting acc = isAccepting(node, new ArrayList<Configuration>() );
		node.setAccepting(acc);
		Stack<Node> stack= new Stack<Node>();
		Node parent = node.getParent();
		if( parent != null ){
			stack.push(parent);
		}
		if( acc == Accepting.YES ){
			while( !stack.isEmpty() ){
				node = stack.pop();
				parent = node.getParent();
				if( parent != null ){
					stack.push(parent);
				}
				node.setAccepting(acc);
			}
		}else if( acc == Accepting.NO ){
			while( !stack.isEmpty() ){
				node = stack.pop();
				// Every ancestor was expanded before its descendants existed, so these calls only
				// read the cache. A missing child counts as NO.
				Node left = node.getLeftChild();
				Node right = node.getRightChild();
				if( (left == null || left.isAccepting() == Accepting.NO)
				  &&  (right == null || right.isAccepting() == Accepting.NO) ){
					node.setAccepting(acc);
					parent = node.getParent();
					if( parent != null ){
						stack.push(parent);
					}
				}
			}
		}
	}
	
	/**
	 * Each node adds its left child before its right, so the new level keeps the parents' order.
	 * The event fires even when no level is added.
	 */
	public List<Node> grow(){
		List<Node> leaves = new ArrayList<Node>();
		for(Node node : tree.get( tree.size() - 1 )){
			Node left = node.getLeftChild();
			Node right = node.getRightChild();
			if( left != null ){
				leaves.add( left );
			}
			if( right != null ){
				leaves.add( right );
			}
		}
		if( !leaves.isEmpty() ){
			tree.add( leaves );
		}
		for(Node node : leaves){
			updateAccepting( node );
		}
		fireEditableEvent(new EditableEvent(this, "height", tree.size() - 1));
		return leaves;
	}

	/**
	 * At height 0 the root stays, an empty list is returned and no event fires. Removed nodes stay
	 * cached in their parents, so a later grow() returns the same objects with their labels.
	 */
	public List<Node> shrink(){
		List<Node> leaves = null;
		if( tree.size() == 1 ){
			leaves = new ArrayList<Node>();
		}else{
			leaves = tree.remove( tree.size() - 1 ); 
			fireEditableEvent(new EditableEvent(this, "height", tree.size() - 1));
		}
		return leaves;
	}
	
	public int getHeight(){
		return tree.size() - 1;
	}
	
	public List<Node> getNodesAt( int i ){
		return tree.get( i );
	}
	
	/**
	 * Copies each level into a new list under the lock on the level list; the nodes themselves are
	 * shared, not copied.
	 */
	public List<List<Node>> dump(){
		List<List<Node>> levels = new ArrayList<List<Node>>();
		synchronized(tree){
			for(int i=0; i<tree.size(); i++){
				List<Node> level = new ArrayList<Node>( tree.get( i ) );
				levels.add(level);
			}
			return levels;
		}
	}
	
}
