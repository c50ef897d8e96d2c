/*
 * Unfolds the runs of an automaton on an input sequence into a tree that grows or shrinks one
 * level at a time. The root holds the initial state with the reset sequence. grow() expands the
 * deepest level through each node's cached successor configurations, then labels each new leaf: by
 * the finite-word rule when the acceptance is ClassicAcc, and by loop search otherwise. YES labels
 * spread to all ancestors, but NO spreads only to ancestors whose children are all NO.
 */
package org.pelrenex.goal.core.aut.fsa;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;

import org.pelrenex.goal.core.AbstractEditable;
import org.pelrenex.goal.core.EditableEvent;
import org.pelrenex.goal.core.aut.ClassicAcc;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.State;

public class RunTree extends AbstractEditable {

	private static final long serialVersionUID = 131353054854423048L;

	public static final String HEIGHT = "height";
	
	public static enum Accepting{
		YES, NO, UNKNOWN
	}
	
	public class Node {
		
		private final Node parent;
		private final Configuration conf;
		
		/**
		 * Null until getChildren() first runs, and the cached list is reused afterwards. So after
		 * shrink(), a later grow() yields the same child nodes with their labels.
		 */
		private List<Node> succs = null;
		
		private Accepting acc = Accepting.UNKNOWN;
		
		public Node(Node parent, Configuration conf){
			this.parent = parent;
			this.conf = conf;
		}
		
		public Node getParent(){
			return parent;
		}
		
		public Configuration getConfiguration(){
			return conf;
		}
		
		public State getState(){
			return conf.getState();
		}
		
		private Collection<Node> getChildren(){
			if( succs == null ){
				succs = new ArrayList<Node>();
				for(Configuration succ_conf : conf.getNextConfigurations() ){
					succs.add( new Node(this, succ_conf ) );
				}
			}
			return succs;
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
     * Levels by depth: index 0 holds the root alone, and the last index equals getHeight().
     */
    private List<List<Node>> tree = new ArrayList<List<Node>>();
	
	public RunTree(FSA aut, InputSequence seq){
		this.aut = aut;
		OmegaUtil.checkInputSequenceValidity(aut, seq);
		State init = aut.getInitialState();
		if( init == null ){
			throw new IllegalArgumentException("The automaton without an initial state is invalid");
		}
		seq.reset();
		this.root = new Node(null, new Configuration(init, seq) );
		this.tree.add( Arrays.asList(root) );
	}
	
	public FSA getAutomaton(){
		return aut;
	}
	
	/**
	 * Climbs from a leaf to the nearest ancestor whose configuration equals the leaf's, collecting
	 * the configurations below it as suffix, and tests that loop. Example: leaf L, parent P and
	 * grandparent G with conf(G) equal to conf(L); suffix becomes [conf(L)], then [conf(P),
	 * conf(L)], and G closes the loop. A leaf without successors is NO. No match up to the root,
	 * or a non-accepting nearest loop, gives UNKNOWN.
	 */
	private Accepting isAccepting(Node node, List<Configuration> suffix){
		Accepting acc = null;
		if( node == null ){
			acc = Accepting.UNKNOWN;
		}else if( suffix.isEmpty() ){
			if( node.getChildren().isEmpty() ){
				acc = Accepting.NO;
			}else{
				suffix.add( node.getConfiguration() );
				acc = isAccepting(node.getParent(), suffix );
			}
		}else{
			Configuration conf = node.getConfiguration();
			Configuration last = suffix.get(suffix.size()-1);
			if( conf.equals(last) ){
				if( OmegaUtil.isConfiguarionLoopAccepting(aut, suffix) ){
					acc = Accepting.YES;
				}else{
					acc = Accepting.UNKNOWN;
				}
			}else{
				suffix.add(0, conf);
				acc = isAccepting(node.getParent(), suffix);
			}
		}
		return acc;
	}
	
	private void updateOmegaAccepting(Node node){
		Accepting acc = isAccepting(node, new ArrayList<Configuration>() );
		node.setAccepting(acc);
		Stack<Node> stack= new Stack<Node>();
		Node parent = node.getParent();
		if( parent != null ){
			stack.push(parent);
		}
		// NO climbs only while every child of the visited ancestor is NO, so a parent is marked
		// once its last child is. UNKNOWN leaves ancestors untouched.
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
				Collection<Node> children = node.getChildren();
				boolean no = true;
				for(Node child : children){
					no = no && child.isAccepting() == Accepting.NO;
				}
				if( no ){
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
	 * Once the node's input prefix is consumed, membership of its state in the acceptance set
	 * gives YES or NO. Input left with no successors gives NO. Otherwise acc stays null, nothing
	 * is pushed, and the node stays unlabelled.
	 */
	private void updateClassicAccepting(Node node){
		Configuration c = node.getConfiguration();
		Accepting acc = null;
		Stack<Node> stack= new Stack<Node>();
		if( c.getInputSequence().isPrefixConsumed() ){
			if( aut.getAcc().contains( c.getState() ) ){
				acc = Accepting.YES;
			}else{
				acc = Accepting.NO;
			}
			stack.push(node);
		}else if( node.getChildren().isEmpty() ){
			acc = Accepting.NO;
			stack.push(node);
		}
		Node leaf = node;
		while( !stack.isEmpty() ){
			node = stack.pop();
			boolean no = true;
			// Only ancestors under a NO label have their children checked. So YES always reaches
			// the root, while NO stops at the first ancestor with a child not labelled NO.
			if( acc == Accepting.NO && node != leaf ){
				for(Node child : node.getChildren()){
					no = no && child.isAccepting() == Accepting.NO;
				}
			}
			if( !no ){
				break;
			}
			if( node.getParent() != null ){
				stack.push( node.getParent() );
			}
			node.setAccepting(acc);
		}
	}
	
	/**
	 * When no node has children, the level count stays the same, but the event below still fires
	 * with the unchanged height.
	 */
	public Collection<Node> grow(){
		List<Node> leaves = new ArrayList<Node>();
		for(Node node : tree.get( tree.size() - 1 )){
			leaves.addAll( node.getChildren() );
		}
		if( !leaves.isEmpty() ){
			tree.add( leaves );
		}
		if( aut.getAcc() instanceof ClassicAcc ){
			for(Node node : leaves){
				updateClassicAccepting( node );
			}
		}else{
			for(Node node : leaves){
				updateOmegaAccepting( node );
			}
		}
		fireEditableEvent(new EditableEvent(this, HEIGHT, tree.size() - 1));
		return leaves;
	}

	/**
	 * At height 0 the root is kept, an empty list is returned and no event fires.
	 */
	public Collection<Node> shrink(){
		List<Node> leaves = null;
		if( tree.size() == 1 ){
			leaves = new ArrayList<Node>();
		}else{
			leaves = tree.remove( tree.size() - 1 ); 
			fireEditableEvent(new EditableEvent(this, HEIGHT, tree.size() - 1));
		}
		return leaves;
	}

	public int getHeight(){
		return tree.size() - 1;
	}
	
	public Collection<Node> getNodesAt( int i ){
		return tree.get( i );
	}
	
	/**
	 * Copies each level while holding the lock on the level list, so later grow() or shrink()
	 * calls leave the returned lists unchanged.
	 */
	public List<List<Node>> dump(){
		List<List<Node>> levels = new ArrayList<List<Node>>();
		synchronized (tree) {
			for(int i=0; i<tree.size(); i++){
				List<Node> level = new ArrayList<Node>( tree.get( i ) );
				levels.add(level);
			}
			return levels;
		}
	}
	
}
