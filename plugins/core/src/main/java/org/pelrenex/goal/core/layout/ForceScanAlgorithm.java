/*
 * Separates nodes with two scans, one horizontal and one vertical. Nodes are sorted by x and
 * grouped into runs that share an x value. For each group, all later nodes are shifted by the
 * largest x component of getForce between any group member and any later node. The same is then
 * done on y. getForce returns the displacement that puts v at 2*radius+gap from u along the
 * dominant axis of their offset, with the other axis scaled in proportion. Push-only mode clamps
 * shifts at zero. Precompute mode takes every force from the starting positions instead of the
 * current ones.
 */
package org.pelrenex.goal.core.layout;

import java.awt.Rectangle;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.pelrenex.goal.core.AbstractAlgorithm;
import org.pelrenex.goal.core.AlgorithmListener;
import org.pelrenex.goal.core.Preference;
import org.pelrenex.goal.core.util.BinaryMap;

public class ForceScanAlgorithm extends AbstractLayout {

  /**
   * Keys for the gap (default 50), the push-only clamp and the precomputed force table.
   */
  public final static String FSAGapKey;
  public final static String FSAPushOnlyKey;
  public final static String FSAPrecomputeForcesKey;
  
  static {
    FSAGapKey = "FSAGap";
    FSAPushOnlyKey = "FSAPushOnly";
    FSAPrecomputeForcesKey = "FSAPrecomputeForces";
    
    Preference.setDefault(FSAGapKey, 50);
    Preference.setDefault(FSAPushOnlyKey, false);
    Preference.setDefault(FSAPrecomputeForcesKey, false);
  }
  
  /**
   * Unlike the transfer layout's comparators, these order by one axis and then ID, ignoring the
   * other coordinate.
   */
  private class YComparator implements Comparator<Node> {
    
    @Override
    public int compare(Node u, Node v) {
      DPoint pu = u.getPoint();
      DPoint pv = v.getPoint();
      if( pu.getY() < pv.getY() ) {
        return -1;
      }
      if( pu.getY() > pv.getY() ) {
        return 1;
      }
      if( u.getID() < v.getID() ) {
        return -1;
      }
      if( u.getID() > v.getID() ) {
        return 1;
      }
      return 0;
    }
    
  }
  
  private class XComparator implements Comparator<Node> {
    
    @Override
    public int compare(Node u, Node v) {
      DPoint pu = u.getPoint();
      DPoint pv = v.getPoint();
      if( pu.getX() < pv.getX() ) {
        return -1;
      }
      if( pu.getX() > pv.getX() ) {
        return 1;
      }
      if( u.getID() < v.getID() ) {
        return -1;
      }
      if( u.getID() > v.getID() ) {
        return 1;
      }
      return 0;
    }
    
  }
  
  class FSAImpl extends AbstractAlgorithm {
    
    private final Graph graph;
    
    public FSAImpl(Graph g) {
      graph = g;
    }
    
    public void layout() {
      // Arrays.asList gives a fixed-size list backed by the array, so the sorts below reorder that
      // array.
      List<Node> nodes = Arrays.asList(graph.getNodes());

      BinaryMap<Node, Node, DPoint> forces = new BinaryMap<Node, Node, DPoint>();
      // The table covers every ordered pair, including u with itself, using positions from before
      // any scan.
      if( Preference.getPreferenceAsBoolean(
          FSAPrecomputeForcesKey) ) {
        for( Node u : nodes ) {
          for( Node v : nodes ) {
            forces.put(u, v, this.getForce(u, v));
          }
        }
      }
      
      this.setDeterministicProgress(true);
      this.setMinimalProgress(0);
      // The horizontal scan reports indices 0..n and the vertical scan reports n+i, together
      // covering 0..2n.
      this.setMaximalProgress(nodes.size()*2);

      this.appendStageMessage("Performing horizontal scan...\n");
      Collections.sort(nodes, new XComparator());
      this.horizontalScan(nodes.toArray(new Node[0]), forces);
      this.appendStageMessage("Performing vertical scan...\n");
      Collections.sort(nodes, new YComparator());
      this.verticalScan(nodes.toArray(new Node[0]), forces);
    }
    
    /**
     * Example: radius 20 and gap 50 give 90. With u at (0,0) and v at (30,10), |10/30| <= 1, so dx
     * = 90 - 30 = 60 and dy = 60*10/30 = 20, which moves v to x 90. If v is already farther, for
     * example at (200,0), dx = -110 and the result pulls v closer.
     */
    private DPoint getForce(Node u, Node v) {
      DPoint pu = u.getPoint();
      DPoint pv = v.getPoint();
      
      int radius = Preference.getPreferenceAsInteger("StateRadius");
      double gap = Preference.getPreferenceAsDouble(FSAGapKey);
      
      DPoint a_uv = new DPoint(pv.getX() - pu.getX(), pv.getY()-pu.getY());
      
      // Push along the dominant axis of the vector from u to v
      double dx, dy;
      // A slope of exactly 1 uses the x branch.
      if( a_uv.getX() != 0 && 
          Math.abs(a_uv.getY()/a_uv.getX()) <= 1.0 ) {
        int direction = (a_uv.getX() > 0) ? 1 : -1;
        dx = (2*radius+gap)* direction - a_uv.getX();
        dy = dx * a_uv.getY()/ a_uv.getX();
      } else {
        int direction = (a_uv.getY()> 0) ? 1 : -1;
        dy = (2*radius+gap)* direction - a_uv.getY();
        dx = dy * a_uv.getX()/ a_uv.getY();
      }

      return new DPoint(dx, dy);
    }
    
    /**
     * Nodes must already be sorted by x. Shifting every later node by the same amount keeps them
     * sorted, so the grouping of later runs stays valid.
     */
    private void horizontalScan(Node[] nodes, BinaryMap<Node, Node, DPoint> forces) {
      for( int i = 0; i < nodes.length;  ) {
        double xi = nodes[i].getPoint().getX();
        
        int k;
        // k ends at the first index with a different x, or at the array length.
        for( k = i; k < nodes.length; ++k ) {
          if( nodes[k].getPoint().getX() != xi ) {
            break;
          }
        }
        
        // The start value lets any force win. For the last group the loops are empty, but there
        // are no later nodes to shift.
        double delta = -Double.MAX_VALUE;
        for( int m = i; m < k; ++m ) {
          int j;
          for( j = k; j < nodes.length; ++j ) {
            double force = Preference.getPreferenceAsBoolean(
                FSAPrecomputeForcesKey) 
              ? forces.get(nodes[m], nodes[j]).getX()
              : this.getForce(nodes[m], nodes[j]).getX();
            // The maximum over all pairs is the largest push any later node needs from this group;
            // if every force is negative, it is the smallest pull.
            delta = Math.max(delta, force);
          }
        }
        
        if( Preference.getPreferenceAsBoolean(FSAPushOnlyKey) ) {
          delta = Math.max(0.0, delta);
        }
        
        for( int j = k; j < nodes.length; ++j  ) {
          nodes[j].getPoint().translate(delta, 0.0);
        }
        // The scan skips the whole group, because nodes sharing an x are never shifted against
        // each other.
        i = k;
        this.setCurrentProgress(i);
      }
    }
    
    /**
     * Mirror of horizontalScan on y, with the nodes sorted by y and the progress offset by the
     * array length.
     */
    private void verticalScan(Node[] nodes, BinaryMap<Node, Node, DPoint> forces) {
      for( int i = 0; i < nodes.length; ) {
        double yi = nodes[i].getPoint().getY();
        
        int k;
        for( k = i; k < nodes.length; ++k ) {
          if( nodes[k].getPoint().getY() != yi ) {
            break;
          }
        }
        
        double delta = -Double.MAX_VALUE;
        for( int m = i; m < k; ++m ) {
          int j;
          for( j = k; j < nodes.length; ++j ) {
            double force = Preference.getPreferenceAsBoolean(
                FSAPrecomputeForcesKey) 
              ? forces.get(nodes[m], nodes[j]).getY()
              : this.getForce(nodes[m], nodes[j]).getY();
            delta = Math.max(delta, force);
          }
        }
        
        if( Preference.getPreferenceAsBoolean(FSAPushOnlyKey) ) {
          delta = Math.max(0.0, delta);
        }
        
        for( int j = k; j < nodes.length; ++j  ) {
          nodes[j].getPoint().translate(0.0, delta);
        }
        
        i = k;
        this.setCurrentProgress(nodes.length+i);
      }
    }
  }
  
  /**
   * A new FSAImpl per call; the listener is attached before layout() so it receives the progress
   * updates.
   */
  @Override
  public void layout(Graph g, Rectangle r, AlgorithmListener l) {
    FSAImpl impl = new FSAImpl(g);
    impl.addAlgorithmListener(l);
    impl.layout();
  }

}
