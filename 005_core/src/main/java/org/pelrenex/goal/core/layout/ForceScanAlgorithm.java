/*
 * Removes node overlaps in two sweeps: nodes are sorted by x and swept in increasing x, then
 * sorted by y and swept in increasing y. Each sweep shifts every node beyond the current
 * coordinate group by the largest force component between that group and those nodes. getForce
 * gives, for a pair, the offset that makes their dominant-axis separation twice the state radius
 * plus the gap preference. When precomputing is on, one BinaryMap filled before both sweeps feeds
 * both of them, and layout() reports progress over 2n steps.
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

/**
 * The force scan layout algorithm, which removes overlaps by a horizontal
 * and a vertical scan over the nodes.
 */
public class ForceScanAlgorithm extends AbstractLayout {
	public static final String FSAGapKey = "FSAGap";
	public static final String FSAPushOnlyKey = "FSAPushOnly";
	public static final String FSAPrecomputeForcesKey = "FSAPrecomputeForces";

	static {
		Preference.setDefault(FSAGapKey, 50);
		Preference.setDefault(FSAPushOnlyKey, false);
		Preference.setDefault(FSAPrecomputeForcesKey, false);
	}

	/**
	 * Orders by x and breaks ties by node ID, so nodes with equal x always sort the same way.
	 */
	private class XComparator implements Comparator<Node> {

		public int compare(Node u, Node v) {
			DPoint pu = u.getPoint();
			DPoint pv = v.getPoint();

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
	};

	private class YComparator implements Comparator<Node> {

		public int compare(Node u, Node v) {
			DPoint pu = u.getPoint();
			DPoint pv = v.getPoint();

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
	};

	class FSAImpl extends AbstractAlgorithm {

		private final Graph graph;

		public FSAImpl(Graph g) {
			graph = g;
		}

		public void layout() {
			// Sorting this list reorders the array it wraps, the one returned by getNodes().
			List<Node> nodes = Arrays.asList(graph.getNodes());

			BinaryMap<Node, Node, DPoint> forces = new BinaryMap<Node, Node, DPoint>();
			// The map holds forces for positions before either sweep, and the same map is used by
			// both sweeps.
			if (Preference.getPreferenceAsBoolean(FSAPrecomputeForcesKey)) {
				for (Node u : nodes) {
					for (Node v : nodes) {
						forces.put(u, v, getForce(u, v));
					}
				}
			}

			setDeterministicProgress(true);
			setMinimalProgress(0);
			// Progress runs from 0 to n during the horizontal sweep and from n to 2n during the
			// vertical sweep.
			setMaximalProgress(nodes.size() * 2);

			appendStageMessage("Performing horizontal scan...\n");
			Collections.sort(nodes, new XComparator());
			horizontalScan(nodes.toArray(new Node[0]), forces);

			appendStageMessage("Performing vertical scan...\n");
			Collections.sort(nodes, new YComparator());
			verticalScan(nodes.toArray(new Node[0]), forces);
		}

		/**
		 * Returns the force between two nodes.
		 * 
		 * @param u
		 *            the first node.
		 * @param v
		 *            the second node.
		 * @return the force between the two nodes.
		 */
		private DPoint getForce(Node u, Node v) {
			DPoint pu = u.getPoint();
			DPoint pv = v.getPoint();

			int radius = Preference.getPreferenceAsInteger("StateRadius");
			double gap = Preference.getPreferenceAsDouble(FSAGapKey);

			DPoint a_uv = new DPoint(pv.getX() - pu.getX(), pv.getY()
					- pu.getY());

			double dx, dy;
			// This is the x-dominant case. Example: radius 20 and gap 50 give 90; with u at (0,0)
			// and v at (30,10) the ratio is 1/3, so dx = 90 - 30 = 60 and dy = 60·10/30 = 20,
			// which would move v to (90,30) along the same line.
			if (a_uv.getX() != 0 && Math.abs(a_uv.getY() / a_uv.getX()) <= 1.0) {
				int direction = a_uv.getX() > 0 ? 1 : -1;

				dx = (2 * radius + gap) * direction - a_uv.getX();
				dy = dx * a_uv.getY() / a_uv.getX();
			} else {
				// Otherwise y dominates, which includes dx = 0. The y separation is set to
				// 2·radius+gap in the direction of dy, and a dy of zero counts as negative.
				int direction = a_uv.getY() > 0 ? 1 : -1;

				dy = (2 * radius + gap) * direction - a_uv.getY();
				dx = dy * a_uv.getX() / a_uv.getY();
			}

			return new DPoint(dx, dy);
		}

		private void horizontalScan(Node[] nodes,
				BinaryMap<Node, Node, DPoint> forces) {
			int i = 0;

			while (i < nodes.length) {
				double xi = nodes[i].getPoint().getX();
				// k ends one past the run of nodes that share nodes[i]'s x. Those nodes form one
				// group and are not pushed apart from each other.
				int k = i;
				while (k < nodes.length && nodes[k].getPoint().getX() == xi) {
					k++;
				}

				// When the group is the last one, no pair exists and delta stays negative
				// infinity, but the translation loop below is then empty.
				double delta = Double.NEGATIVE_INFINITY;
				for (int m = i; m < k; m++) {
					for (int j = k; j < nodes.length; j++) {
						double force = Preference
								.getPreferenceAsBoolean(FSAPrecomputeForcesKey) ? forces
								.get(nodes[m], nodes[j]).getX()
								: getForce(nodes[m], nodes[j]).getX();
						// The maximum is large enough for the most demanding pair. Unless
						// push-only is set, it may be negative, which pulls later nodes closer.
						delta = Math.max(delta, force);
					}
				}

				if (Preference.getPreferenceAsBoolean(FSAPushOnlyKey)) {
					delta = Math.max(0, delta);
				}

				// Every later node moves by the same delta, so offsets among them are unchanged;
				// precomputed x forces therefore still match current positions in this sweep.
				for (int j = k; j < nodes.length; j++) {
					nodes[j].getPoint().translate(delta, 0);
				}

				i = k;

				setCurrentProgress(i);
			}
		}

		/**
		 * Same sweep as horizontalScan along y, and it expects nodes sorted by y. The x shifts
		 * made earlier can make precomputed forces differ from forces computed now.
		 */
		private void verticalScan(Node[] nodes,
				BinaryMap<Node, Node, DPoint> forces) {
			int i = 0;

			while (i < nodes.length) {
				double yi = nodes[i].getPoint().getY();
				int k = i;
				while (k < nodes.length && nodes[k].getPoint().getY() == yi) {
					k++;
				}

				double delta = Double.NEGATIVE_INFINITY;
				for (int m = i; m < k; m++) {
					for (int j = k; j < nodes.length; j++) {
						double force = Preference
								.getPreferenceAsBoolean(FSAPrecomputeForcesKey) ? forces
								.get(nodes[m], nodes[j]).getY()
								: getForce(nodes[m], nodes[j]).getY();
						delta = Math.max(delta, force);
					}
				}

				if (Preference.getPreferenceAsBoolean(FSAPushOnlyKey)) {
					delta = Math.max(0, delta);
				}

				for (int j = k; j < nodes.length; j++) {
					nodes[j].getPoint().translate(0, delta);
				}

				i = k;

				// Offset by n so that progress continues past the horizontal sweep.
				setCurrentProgress(nodes.length + i);
			}
		}
	}

	@Override
	public void layout(Graph g, Rectangle r, AlgorithmListener l) {
		FSAImpl impl = new FSAImpl(g);
		impl.addAlgorithmListener(l);
		impl.layout();
	}
}
