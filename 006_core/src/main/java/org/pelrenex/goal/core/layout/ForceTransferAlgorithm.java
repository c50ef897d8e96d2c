/*
 * Spreads apart nodes whose boxes come too close by pushing whole groups of nodes in four passes:
 * right, left, down, then up. layout() first picks a seed: either the node with the smallest x, or
 * a new node placed at the mean position of all neighboring pairs. It then fills the maps in a
 * fixed order, because each step reads the one before it: direct neighbors, then their transitive
 * closure (transfer neighbors), then the directional splits of that closure. Each pass sorts or
 * reverses the node list and calls transfer() from the seed's index. Within a pass, a node's
 * transfer set is shifted by the box overlap plus the gap, and the next node's sets gain any nodes
 * that are now within range. Node points are moved in place.
 */
package org.pelrenex.goal.core.layout;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.pelrenex.goal.core.AbstractAlgorithm;
import org.pelrenex.goal.core.AlgorithmListener;
import org.pelrenex.goal.core.Loggers;
import org.pelrenex.goal.core.Preference;
import org.pelrenex.goal.core.util.Pair;

public class ForceTransferAlgorithm extends AbstractLayout {

  /**
   * When true the seed is the node with the smallest x; otherwise a new seed node is placed at the
   * centre of all neighboring pairs.
   */
  public static final String  FTALeftMostSeedNodeKey;
  /**
   * Default 50; it is added to twice the radius for the neighbor threshold and to every shift in
   * transfer().
   */
  public static final String FTAGapKey;

  static {
    FTALeftMostSeedNodeKey = "FTALeftMostSeedNode";
    FTAGapKey = "FTAGap";

    Preference.setDefault(FTALeftMostSeedNodeKey, false);
    Preference.setDefault(FTAGapKey, 50);
  }

  /**
   * Orders by y, then x, then ID, so nodes that share both coordinates still get a fixed order and
   * sorting is repeatable.
   */
  private class YComparator implements Comparator<Node> {

    @Override
    public int compare(Node u, Node v) {
      DPoint pu = u.getPoint();
      DPoint pv = v.getPoint();
      if (pu.getY() < pv.getY()) {
        return -1;
      }
      if (pu.getY() > pv.getY()) {
        return 1;
      }
      if (pu.getX() < pv.getX()) {
        return -1;
      }
      if (pu.getX() > pv.getX()) {
        return 1;
      }
      if (u.getID() < v.getID()) {
        return -1;
      }
      if (u.getID() > v.getID()) {
        return 1;
      }
      return 0;
    }

  }

  /**
   * Same as YComparator with the axes swapped: x first, then y, then ID.
   */
  private class XComparator implements Comparator<Node> {

    @Override
    public int compare(Node u, Node v) {
      DPoint pu = u.getPoint();
      DPoint pv = v.getPoint();
      if (pu.getX() < pv.getX()) {
        return -1;
      }
      if (pu.getX() > pv.getX()) {
        return 1;
      }
      if (pu.getY() < pv.getY()) {
        return -1;
      }
      if (pu.getY() > pv.getY()) {
        return 1;
      }
      if (u.getID() < v.getID()) {
        return -1;
      }
      if (u.getID() > v.getID()) {
        return 1;
      }
      return 0;
    }

  }
  
  /**
   * Holds the node list and the ten neighbor maps for one layout run; every map is keyed by each
   * node in the list.
   */
  class FTAImpl extends AbstractAlgorithm {

    // The neighbor nodes and the four directional neighbor nodes for each node
    private Map<Node, Set<Node>> NN = new HashMap<Node, Set<Node>>();
    /**
     * RNN/DNN of a node hold neighbors at equal or greater x/y; LNN/UNN hold neighbors at smaller
     * x/y, except for equal coordinates where the first node in list order takes the right/down
     * side.
     */
    private Map<Node, Set<Node>> RNN = new HashMap<Node, Set<Node>>();
    private Map<Node, Set<Node>> LNN = new HashMap<Node, Set<Node>>();
    private Map<Node, Set<Node>> UNN = new HashMap<Node, Set<Node>>();
    private Map<Node, Set<Node>> DNN = new HashMap<Node, Set<Node>>();
    
    /**
     * The T-prefixed maps hold each node's transfer neighbors, meaning every node reachable
     * through a chain of neighbors, plus their right/left/up/down splits.
     */
    private Map<Node, Set<Node>> TNN = new HashMap<Node, Set<Node>>();
    private Map<Node, Set<Node>> TRNN = new HashMap<Node, Set<Node>>();
    private Map<Node, Set<Node>> TLNN = new HashMap<Node, Set<Node>>();
    private Map<Node, Set<Node>> TUNN = new HashMap<Node, Set<Node>>();
    private Map<Node, Set<Node>> TDNN = new HashMap<Node, Set<Node>>();

    /**
     * Read once per instance; every box in this class spans 2*radius on each axis.
     */
    private final int radius = Preference.getPreferenceAsInteger("StateRadius");
    /**
     * Copied from the graph, then changed by layout(): the seed may be appended, and the list is
     * re-sorted or reversed before each pass.
     */
    private final List<Node> nodes = new ArrayList<Node>();

    public FTAImpl(Graph g) {
      this.nodes.addAll(Arrays.asList(g.getNodes()));
    }

    /**
     * In leftmost mode a strict < keeps the first node in list order when x values tie. Otherwise
     * the mean of both endpoints of every neighboring pair is used, so a node in several pairs
     * counts several times. Example: a single pair at (0,0) and (60,40) gives x0 = 60/2 = 30 and
     * y0 = 40/2 = 20.
     */
    private Node calcSeedNode() {
      Node seed = null;
      if (Preference.getPreferenceAsBoolean(FTALeftMostSeedNodeKey)) {
        for (Node n : nodes) {
          if (seed == null) {
            seed = n;
          } else {
            if (n.getPoint().getX() < seed.getPoint().getX()) {
              seed = n;
            }
          }
        }
      } else {
        Set<Pair<Node, Node>> overlapping = new HashSet<Pair<Node, Node>>();
        for (int i = 0; i < nodes.size() - 1; ++i) {
          for (int j = i + 1; j < nodes.size(); ++j) {
            Node ni = nodes.get(i);
            Node nj = nodes.get(j);
            if (isNeighborNode(ni, nj)) {
              overlapping.add(Pair.create(ni, nj));
            }
          }
        }

        int n = overlapping.size();
        double x0 = 0, y0 = 0;
        for (Pair<Node, Node> pair : overlapping) {
          DPoint pi = pair.getLeft().getPoint(), 
                 pj = pair.getRight().getPoint();
          x0 += pi.getX() + pj.getX();
          y0 += pi.getY() + pj.getY();
        }
        // Each pair adds two points, hence the divisor 2n.
        x0 /= (2 * n);
        y0 /= (2 * n);

        Loggers.CORE.fine("x0, y0 = " + x0 + ", " + y0);

        // The new seed has ID -1 and is not in the graph's node array; layout() appends it to the
        // list.
        seed = new Node(-1, null, 0, false);
        seed.getPoint().setLocation(x0, y0);
      }
      return seed;
    }

    /**
     * True when the centers are closer than 2*radius+gap on both axes. With radius 20 and gap 50,
     * (0,0) and (60,40) are neighbors, while (0,0) and (500,40) are not.
     */
    private boolean isNeighborNode(Node i, Node j) {
      // Read on every call, so a preference change takes effect at once. With radius 20 and gap 50
      // the threshold is 90.
      double dist = 2 * radius + Preference.getPreferenceAsDouble(FTAGapKey);
      DPoint pi = i.getPoint();
      DPoint pj = j.getPoint();
      // The comparison is strict: an offset of exactly 90 on either axis, with the numbers above,
      // does not count as a neighbor.
      if (!(Math.abs(pi.getX() - pj.getX()) < dist) || // The horizontal dist
          !(Math.abs(pi.getY() - pj.getY()) < dist) // The vertical dist
      ) {
        return false;
      }
      return true;
    }
    
    /**
     * Empty sets are created for every node first, so nodes with no neighbors still have entries
     * and the lookups below never miss.
     */
    private void calcNeighborNodes() {
      for(int i = 0; i < nodes.size(); ++i) {
        Node ni = nodes.get(i);
        NN.put(ni, new HashSet<Node>());
        RNN.put(ni, new HashSet<Node>());
        LNN.put(ni, new HashSet<Node>());
        UNN.put(ni, new HashSet<Node>());
        DNN.put(ni, new HashSet<Node>());
      }
      
      // Each unordered pair is visited once, and both nodes' sets are updated, which keeps the
      // relation symmetric.
      for( int i = 0; i < nodes.size()-1; ++i ) {
        Node ni = nodes.get(i);
        
        Set<Node> NNi = NN.get(ni);
        Set<Node> RNNi = RNN.get(ni);
        Set<Node> LNNi = LNN.get(ni);
        Set<Node> UNNi = UNN.get(ni);
        Set<Node> DNNi = DNN.get(ni);
        
        DPoint pi = ni.getPoint();
        
        for( int j = i+1; j < nodes.size(); ++j ) {
          Node nj = nodes.get(j);

          Set<Node> NNj = NN.get(nj);
          Set<Node> RNNj = RNN.get(nj);
          Set<Node> LNNj = LNN.get(nj);
          Set<Node> UNNj = UNN.get(nj);
          Set<Node> DNNj = DNN.get(nj);

          DPoint pj = nj.getPoint();
          
          if(this.isNeighborNode(ni, nj)) {
            NNi.add(nj);
            NNj.add(ni);
            // On equal x the earlier node in list order gets the later one in its right set; the y
            // split below follows the same rule.
            if(pi.getX() <= pj.getX()) {
              RNNi.add(nj);
              LNNj.add(ni);
            } else {
              LNNi.add(nj);
              RNNj.add(ni);
            }
            
            if(pi.getY() <= pj.getY()) {
              DNNi.add(nj);
              UNNj.add(ni);
            } else {
              UNNi.add(nj);
              DNNj.add(ni);
            }
          }
        }
      }
    }
    
    /**
     * For each node this computes its whole connected component in the neighbor relation, minus
     * the node itself.
     */
    private void calcTransferNeighborNodes() {
      for(int i = 0; i < nodes.size(); ++i) {
        TNN.put(nodes.get(i), new HashSet<Node>());
      }
      
      for( Node nq : nodes ) {
        Set<Node> TNNq = TNN.get(nq);
        
        // Starts from the neighbors and the neighbors of neighbors. Example, for a chain A-B-C-D:
        // TNN(A) starts as {B,C}. The first round adds D and the second round finds no change.
        for( Node nj : NN.get(nq) ) {
          TNNq.addAll(NN.get(nj));
        }
        TNNq.addAll(NN.get(nq));
        // The node is removed because every neighbor lists it back.
        TNNq.remove(nq);
        
        // Each round reaches one hop further; fewer than nodes.size() rounds cover the longest
        // possible chain.
        for( int i = 1; i < nodes.size(); ++i ) {
          Set<Node> next = new HashSet<Node>();
          for( Node nj : TNNq ) {
            next.addAll(NN.get(nj));
          }
          next.addAll(TNNq);
          next.remove(nq);
          
          // Mutual containment means the set did not grow, so the closure is complete.
          if( TNNq.containsAll(next) && 
              next.containsAll(TNNq) ) {
            break;
          }
          
          TNNq.addAll(next);
        }
      }
    }
    
    /**
     * Splits each transfer set by comparing against the node's own position. Equal x goes to the
     * right set and equal y to the down set, whatever the list order.
     */
    private void calcTransferRLUDNeighborNodes() {
      for(int i = 0; i < nodes.size(); ++i) {
        Node ni = nodes.get(i);
        TRNN.put(ni, new HashSet<Node>());
        TLNN.put(ni, new HashSet<Node>());
        TUNN.put(ni, new HashSet<Node>());
        TDNN.put(ni, new HashSet<Node>());
      }
      
      for(int i = 0; i < nodes.size(); ++i) {
        Node ni = nodes.get(i);
        Set<Node> TNNi = TNN.get(ni);
        Set<Node> TRNNi = TRNN.get(ni);
        Set<Node> TLNNi = TLNN.get(ni);
        Set<Node> TUNNi = TUNN.get(ni);
        Set<Node> TDNNi = TDNN.get(ni);
        
        DPoint pi = ni.getPoint();
        
        for( int j = 0; j < nodes.size(); ++j ) {
          Node nj = nodes.get(j);
          DPoint pj = nj.getPoint();
          
          if( TNNi.contains(nj) ) {
            if( pi.getX() <= pj.getX() ) {
              TRNNi.add(nj);
            } else {
              TLNNi.add(nj);
            }
            
            if( pi.getY() <= pj.getY() ) {
              TDNNi.add(nj);
            } else {
              TUNNi.add(nj);
            }
          }
        }
      }
    }
    
    /**
     * The parameters shadow the fields: they receive the directional maps for this pass and are
     * changed here. s is the seed's index in the current order. xfactor and yfactor pick the axis
     * and sign, and only one of them is non-zero per call. Nodes before s are never visited.
     */
    private void transfer(Map<Node, Set<Node>> TNN, Map<Node, Set<Node>> NN, 
          int s, int xfactor, int yfactor) {
      double gap = Preference.getPreferenceAsDouble(FTAGapKey);
      boolean 
        right = (xfactor > 0),
        left  = (xfactor < 0),
        down  = (yfactor > 0),
        up    = (yfactor < 0);
      for( int i = s; i < nodes.size()-1; ) {
        Node ni = nodes.get(i);
        DPoint pi = ni.getPoint();
        Set<Node> TNNi = TNN.get(ni);
        Set<Node> NNi = NN.get(ni);
        
        Loggers.CORE.fine("Consider i: " + ni + " @ " + pi);
        Loggers.CORE.fine("  NNi: " + NNi);
        
        // j becomes the smallest list index among i's neighbors, which is the first neighbor met
        // in the scan order.
        int j = Integer.MAX_VALUE;
        if( !TNNi.isEmpty() && !NNi.isEmpty() ) {
          for( Node jp : NNi ) {
            j = Math.min(j, nodes.indexOf(jp));
          }
          Node nj = nodes.get(j);
          DPoint pj = nj.getPoint();

          Loggers.CORE.fine("  j: " + nj + " @ " + pj);
          
          double 
            x1i = pi.getX()-this.radius, x2i = pi.getX()+this.radius, 
            y1i = pi.getY()-this.radius, y2i = pi.getY()+this.radius, 
            x1j = pj.getX()-this.radius, x2j = pj.getX()+this.radius, 
            y1j = pj.getY()-this.radius, y2j = pj.getY()+this.radius;
          
          // In a right pass this is how far i's right edge passes j's left edge. Example: radius
          // 20, i at x 0, j at x 30 gives 20 - 10 = 10. On an axis not being scanned it is the
          // smaller edge gap.
          double fij_x = (right ? x2i - x1j : 
                         (left  ? x2j - x1i : 
                          Math.min(Math.abs(x2i - x1j), Math.abs(x1i - x2j))));

          double fij_y = (down  ? y2i - y1j : 
                         (up    ? y2j - y1i : 
                          Math.min(Math.abs(y2i - y1j), Math.abs(y1i - y2j))));

          // Continuing the example with both nodes at y 0: fij_y = min(40, 40) = 40, so delta =
          // 10.
          double delta = Math.min(Math.abs(fij_x), Math.abs(fij_y));
          
          Loggers.CORE.fine("  fij_x: " + fij_x);
          Loggers.CORE.fine("  fij_y: " + fij_y);
          Loggers.CORE.fine("  delta: " + delta);
          
          // The equality is exact and ties favour x. Only the axis with a non-zero factor moves,
          // so when the other axis gives the smaller value nothing shifts in this step. In the
          // example every node in TNNi moves right by 10 + 50 = 60.
          if( delta == fij_x && xfactor != 0 ) {
            for( Node nk : TNNi ) {
              Loggers.CORE.fine("  Move(x) " + nk + " by " + (delta + gap)*xfactor);
              nk.getPoint().translate((delta + gap)*xfactor, 0.0);
            }
          } else if(delta == fij_y && yfactor != 0) {
            for( Node nk : TNNi ) {
              Loggers.CORE.fine("  Move(y) " + nk + " by " + (delta + gap)*yfactor);
              nk.getPoint().translate(0.0, (delta + gap)*yfactor);
            }
          }
        }
        
        // The loop header has no increment, so this is the only place i advances. The sets
        // refetched here belong to the next node.
        ni = nodes.get(++i);
        pi = ni.getPoint();
        TNNi = TNN.get(ni);
        NNi = NN.get(ni);
        // After shifts, any node now within range of the next node on the scan side is added to
        // its neighbor and transfer sets, together with that node's own transfer set, so the next
        // step pushes it too.
        for( Node nq : nodes ) {
          if( !TNNi.contains(nq) && nq != ni ) {
            DPoint pq = nq.getPoint();
            
            if( this.isNeighborNode(ni, nq) ) {
              // Strict > for left/up and <= for right/down match the tie rule used in
              // calcTransferRLUDNeighborNodes.
              boolean
                cond1 = (right && pi.getX() <= pq.getX()),
                cond2 = (left  && pi.getX() >  pq.getX()),
                cond3 = (down  && pi.getY() <= pq.getY()),
                cond4 = (up    && pi.getY() >  pq.getY());
              if( cond1 || cond2 || cond3 || cond4 ) {
                NNi.add(nq);
                TNNi.add(nq);
                TNNi.addAll(TNN.get(nq));
              }
            }
          }
        }
        
        Loggers.CORE.fine("  Updated TNN: " + TNN);
      }
    }
    
    /**
     * Progress moves from 0 to 8: four setup stages, four passes, and a final value.
     */
    public void layout() {
      this.setDeterministicProgress(true);
      this.setMinimalProgress(0);
      this.setMaximalProgress(8);
      
      int progress = 0;
      
      this.setCurrentProgress(progress++);
      this.appendStageMessage("Calculating the seed node.\n");
      Node ns = this.calcSeedNode();
      // The seed is null only in leftmost mode with an empty node list.
      if (ns == null) {
        return;
      }
      // Only a newly created seed is missing from the list. It is added so it takes part in the
      // neighbor maps and the scans.
      if (!nodes.contains(ns)) {
        nodes.add(ns);
      }
      
      Loggers.CORE.fine("Seed: " + ns + " @ " + ns.getPoint());
      
      this.setCurrentProgress(progress++);
      this.appendStageMessage("Calculating the neighbor nodes.\n");
      this.calcNeighborNodes();
      this.setCurrentProgress(progress++);
      this.appendStageMessage("Calculating transfer neighbor nodes.\n");
      this.calcTransferNeighborNodes();
      this.setCurrentProgress(progress++);
      this.appendStageMessage("Calculating transfer right/left/up/down neighbor nodes.\n");
      this.calcTransferRLUDNeighborNodes();
      
      Loggers.CORE.fine("NN ==========> ");
      Loggers.CORE.fine(NN.toString());
      Loggers.CORE.fine("RNN ==========> ");
      Loggers.CORE.fine(RNN.toString());
      Loggers.CORE.fine("LNN ==========> ");
      Loggers.CORE.fine(LNN.toString());
      Loggers.CORE.fine("UNN ==========> ");
      Loggers.CORE.fine(UNN.toString());
      Loggers.CORE.fine("DNN ==========> ");
      Loggers.CORE.fine(DNN.toString());
      Loggers.CORE.fine("TNN ==========> ");
      Loggers.CORE.fine(TNN.toString());
      Loggers.CORE.fine("TRNN ==========> ");
      Loggers.CORE.fine(TRNN.toString());
      Loggers.CORE.fine("TLNN ==========> ");
      Loggers.CORE.fine(TLNN.toString());
      Loggers.CORE.fine("TUNN ==========> ");
      Loggers.CORE.fine(TUNN.toString());
      Loggers.CORE.fine("TDNN ==========> ");
      Loggers.CORE.fine(TDNN.toString());
      
      this.setCurrentProgress(progress++);
      this.appendStageMessage("Performing a right scan...\n");
      Loggers.CORE.fine("==========> Right");
      // After sorting by x, the nodes from the seed's index onward have x at or above the seed's.
      Collections.sort(nodes, new XComparator());
      this.transfer(TRNN, RNN, nodes.indexOf(ns), 1, 0);
      this.setCurrentProgress(progress++);
      this.appendStageMessage("Performing a left scan...\n");
      Loggers.CORE.fine("==========> Left");
      // Reversing gives descending x without re-sorting, so the order reflects positions from
      // before the right pass.
      Collections.reverse(nodes);
      this.transfer(TLNN, LNN, nodes.indexOf(ns), -1, 0);
      this.setCurrentProgress(progress++);
      this.appendStageMessage("Performing a down scan...\n");
      Loggers.CORE.fine("==========> Down");
      // The list is re-sorted on current y, after both horizontal passes have moved nodes.
      Collections.sort(nodes, new YComparator());
      this.transfer(TDNN, DNN, nodes.indexOf(ns), 0, 1);
      this.setCurrentProgress(progress++);
      this.appendStageMessage("Performing an up scan...\n");
      Loggers.CORE.fine("==========> Up");
      Collections.reverse(nodes);
      this.transfer(TUNN, UNN, nodes.indexOf(ns), 0, -1);
      this.setCurrentProgress(progress++);
    }
    
  }
  
  /**
   * A new FTAImpl per call means no map content carries over between layouts. The listener is
   * registered before layout() so it receives every progress update.
   */
  @Override
  public void layout(Graph g, Rectangle r, AlgorithmListener l) {
    FTAImpl impl = new FTAImpl(g);
    impl.addAlgorithmListener(l);
    impl.layout();
  }
  
}
