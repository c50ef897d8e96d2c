/*
 * Builds, level by level, a shared DAG of an automaton's runs on an input sequence and marks nodes
 * YES, NO or UNKNOWN. The constructor places the root at level 0. Each grow expands the last level
 * through Node.getChildren, whose lazily built successors come from getNodeAtDepth, so equal
 * configurations at one depth share a node with several parents. grow then propagates acceptance
 * upward by the classic rule for ClassicAcc and the loop rule otherwise. shrink drops only the top
 * level, while cached children and node_map keep their nodes for a later grow.
 */
package org.pelrenex.goal.core.aut.fsa;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Stack;
import java.util.TreeSet;

import org.pelrenex.goal.core.AbstractEditable;
import org.pelrenex.goal.core.EditableEvent;
import org.pelrenex.goal.core.aut.ClassicAcc;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.util.BinaryMap;

/**
 * A DAG of the runs of an automaton over an input sequence. Nodes with the
 * same configuration at the same depth are shared.
 */
public class RunDag extends AbstractEditable {
  private static final long serialVersionUID = -5895063775203451082L;

  private class NodeComparator implements Comparator<Node> {

    @Override
    public int compare(Node n1, Node n2) {
      // Orders nodes by state ID, so each level iterates in ID order.
      Integer i1 = n1.getState().getID();
      Integer i2 = n2.getState().getID();

      return i1.compareTo(i2);
    }

  }

  /**
   * A node in a DAG representing a configuration of states.
   */
  public class Node {

    private final List<Node> parents = new ArrayList<Node>();
    private final Configuration conf;

    /**
     * Stays null until getChildren first runs; the cached list is then reused, so successors are
     * built once per node.
     */
    private List<Node> succs = null;

    private RunTree.Accepting acc = RunTree.Accepting.UNKNOWN;
    private int depth = 0;

    public Node(Collection<Node> ps, Configuration c) {
      if(ps != null)
        this.parents.addAll(ps);
      this.conf = c;
    }

    private void setDepth(int d) {
      depth = d;
    }

    public Collection<Node> getParents() {
      return this.parents;
    }

    public Configuration getConfiguration() {
      return this.conf;
    }

    public State getState() {
      return this.conf.getState();
    }

    private Collection<Node> getChildren() {
      if(succs == null) {
        succs = new ArrayList<Node>();

        for(Configuration succConf : this.conf.getNextConfigurations()) {
          // Children are looked up one level deeper; contains keeps a single entry when two
          // successor configurations resolve to the same shared node.
          Node succ = getNodeAtDepth(depth + 1, succConf, this);
          
          if (!succs.contains(succ))
            succs.add(succ);
        }
      }

      return succs;
    }

    public RunTree.Accepting isAccepting() {
      return acc;
    }

    protected void setAccepting(RunTree.Accepting a) {
      acc = a;
    }
  }

  private final Node root;
  private final FSA aut;
  /**
   * tree holds one set per level, index equal to depth, with the root alone at index 0; node_map
   * finds the node for a depth and configuration pair.
   */
  private List<Set<Node>> tree = new ArrayList<Set<Node>>();
  private BinaryMap<Integer, Configuration, Node> node_map = new BinaryMap<Integer, Configuration, Node>();

  public RunDag(FSA aut, InputSequence seq) {
    this.aut = aut;

    // Check input
    OmegaUtil.checkInputSequenceValidity(aut, seq);

    State init = aut.getInitialState();

    if(init == null)
      throw new IllegalArgumentException(
          "The automaton without an initial state is invalid");

    // The sequence is reset so the root configuration starts at the beginning of the input.
    seq.reset();
    root = new Node(null, new Configuration(init, seq));

    Set<Node> init_set = new TreeSet<Node>(new NodeComparator());
    init_set.add(root);

    tree.add(init_set);
  }

  private Node getNodeAtDepth(int depth, Configuration conf, Node parent) {
    Node node = node_map.get(depth, conf);

    if(node != null) {
      node.getParents().add(parent);
    } else {
      node = new Node(Arrays.asList(parent), conf);
      node.setDepth(depth);
      node_map.put(depth, conf, node);
    }

    return node;
  }

  public FSA getAutomaton() {
    return this.aut;
  }

  /**
   * Searches upward from a leaf for an ancestor with the leaf's configuration; suffix then holds
   * the configurations below that ancestor down to the leaf and is checked as a loop. With leaf c,
   * parent b and grandparent c, suffix becomes [b, c], then c matches and [b, c] is checked. A
   * childless leaf is NO, reaching the root gives UNKNOWN, and after one parent yields YES the
   * rest are skipped.
   */
  private RunTree.Accepting isAccepting(Node node, List<Configuration> suffix) {
    RunTree.Accepting acc;

    if(node == null) {
      acc = RunTree.Accepting.UNKNOWN;
    } else if(suffix.isEmpty()) {
      if(!node.getChildren().isEmpty()) {
        suffix.add(node.getConfiguration());

        boolean yes = false;

        for(Node parent : node.getParents()) {
          yes = yes || isAccepting(parent, suffix) == RunTree.Accepting.YES;
        }

        acc = yes ? RunTree.Accepting.YES : RunTree.Accepting.UNKNOWN;
      } else {
        // no children, a presumably stuck config
        acc = RunTree.Accepting.NO;
      }
    } else {
      Configuration conf = node.getConfiguration();
      Configuration last = suffix.get(suffix.size() - 1);

      if(!conf.equals(last)) {
        boolean yes = false;

        for(Node parent : node.getParents()) {
          // The configuration is prepended only for this call and removed after, so each parent
          // branch sees the same suffix.
          suffix.add(0, conf);
          yes = yes || isAccepting(parent, suffix) == RunTree.Accepting.YES;
          suffix.remove(0);
        }

        acc = yes ? RunTree.Accepting.YES : RunTree.Accepting.UNKNOWN;
      } else {
        if(OmegaUtil.isConfiguarionLoopAccepting(aut, suffix)) {
          acc = RunTree.Accepting.YES;
        } else {
          acc = RunTree.Accepting.UNKNOWN;
        }
      }
    }

    return acc;
  }

  /**
   * YES is copied to every ancestor; NO reaches a parent only when all its children are NO, and
   * continues from there; UNKNOWN stays on the node alone.
   */
  private void updateOmegaAccepting(Node node) {
    RunTree.Accepting acc = isAccepting(node, new ArrayList<Configuration>());
    node.setAccepting(acc);

    Stack<Node> stack = new Stack<Node>();
    stack.addAll(node.getParents());

    if(acc == RunTree.Accepting.YES) {
      while(!stack.isEmpty()) {
        node = stack.pop();
        stack.addAll(node.getParents());
        node.setAccepting(acc);
      }
    } else if(acc == RunTree.Accepting.NO) {
      while(!stack.isEmpty()) {
        node = stack.pop();

        Collection<Node> children = node.getChildren();
        boolean no = true;

        for(Node child : children) {
          no = no && child.isAccepting() == RunTree.Accepting.NO;
        }

        if(no) {
          node.setAccepting(acc);
          stack.addAll(node.getParents());
        }
      }
    }
  }

  /**
   * A node whose input prefix is consumed is YES if its state is accepting, else NO; a childless
   * node with input left is NO; otherwise nothing is marked. The node itself is always marked, and
   * ancestors follow the same rules as the omega case.
   */
  private void updateClassicAccepting(Node node) {
    Configuration c = node.getConfiguration();
    RunTree.Accepting acc = null;
    
    Stack<Node> stack = new Stack<Node>();

    if(c.getInputSequence().isPrefixConsumed()) {
      if(aut.getAcc().contains(c.getState())) {
        acc = RunTree.Accepting.YES;
      } else {
        acc = RunTree.Accepting.NO;
      }
      
      stack.push(node);
    } else if(node.getChildren().isEmpty()) {
      acc = RunTree.Accepting.NO;
      stack.push(node);
    }
    
    // Propagate accepting mark to parents
    while (!stack.isEmpty()) {
      Node n = stack.pop();

      if(acc == RunTree.Accepting.NO && n != node) {
        boolean no = true;

        for(Node child : n.getChildren()) {
          no = no && child.isAccepting() == RunTree.Accepting.NO;
        }

        if(!no)
          continue;
      }

      stack.addAll(n.getParents());
      n.setAccepting(acc);
    }
  }

  public Collection<Node> grow() {
    Set<Node> leaves = new TreeSet<Node>(new NodeComparator());
    
    Set<Node> prev_set = tree.get(tree.size() - 1);

    for(Node node : prev_set) {
      leaves.addAll(node.getChildren());
    }

    // An empty frontier adds no level, yet the height event still fires with the unchanged height.
    if(!leaves.isEmpty())
      tree.add(leaves);
    
    if (aut.getAcc() instanceof ClassicAcc) {
      for(Node node : leaves) {
        updateClassicAccepting(node);
      }
    } else {
      for(Node node : leaves) {
        updateOmegaAccepting(node);
      }
    }

    fireEditableEvent(new EditableEvent(this, "height", tree.size() - 1));

    return leaves;
  }

  public Collection<Node> shrink() {
    Set<Node> leaves = null;

    // The root level is never removed; an empty set is returned instead and no event fires.
    if(tree.size() == 1) {
      leaves = new TreeSet<Node>(new NodeComparator());
    } else {
      leaves = tree.remove(tree.size() - 1);

      fireEditableEvent(new EditableEvent(this, "height", tree.size() - 1));
    }

    return leaves;
  }

  public int getHeight() {
    return tree.size() - 1;
  }

  public Collection<Node> getNodesAt(int i) {
    return tree.get(i);
  }

  public List<List<Node>> dump() {
    List<List<Node>> levels = new ArrayList<List<Node>>();

    synchronized(tree) {
      for(int i = 0; i < tree.size(); i++) {
        // Each level is copied into a new list, so the returned lists do not change when the DAG
        // grows or shrinks.
        List<Node> level = new ArrayList<Node>(tree.get(i));

        levels.add(level);
      }

      return levels;
    }
  }
}
