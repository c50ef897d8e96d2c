/*
 * Pushes nodes right and then toward larger y by non-negative shifts, computed from how far each
 * pair must separate. The layout entry point hands the graph to an inner worker. The worker first
 * computes a separation push for every ordered node pair, then sorts the nodes by x and runs the
 * horizontal scan, then sorts them by y and runs the vertical scan. Both scans read the same pair
 * table, built from the positions before either scan moved anything. Progress is reported on one
 * scale from 0 to twice the node count.
 */
package org.pelrenex.goal.core.layout;

import java.awt.Rectangle;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.pelrenex.goal.core.AbstractAlgorithm;
import org.pelrenex.goal.core.AlgorithmListener;
import org.pelrenex.goal.core.Preference;
import org.pelrenex.goal.core.util.BinaryMap;

/**
 * Improved push-force scan layout: a horizontal scan followed by a vertical
 * scan.
 */
public class ImprovedPushForceScanAlgorithm extends AbstractLayout {
	/**
	 * Gap in the algorithms denoted with IPSF.
	 */
	public static final String IPFSAGapKey = "IPFSAGap";

	static {
		// The gap is added to twice the state radius to get the separation that getForce pushes
		// each pair to.
		Preference.setDefault(IPFSAGapKey, 50);
	}

	/**
	 * Orders nodes by x and breaks ties by ID, so the order is total and repeats across runs.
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
	 * Same ordering as XComparator but on y, used to sort the nodes before the vertical scan.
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
	 * Holds the graph for one run; the AbstractAlgorithm base passes progress and stage messages
	 * to the listeners.
	 */
	class IPFSAImpl extends AbstractAlgorithm {
		private final Graph graph;

		public IPFSAImpl(Graph g) {
			graph = g;
		}

		public void layout() {
			// The list is backed by the node array, so each sort below reorders that array in
			// place before the scan copies it.
			List<Node> nodes = Arrays.asList(graph.getNodes());
			BinaryMap<Node, Node, DPoint> forces = new BinaryMap<Node, Node, DPoint>();

			// Forces are computed for all n*n ordered pairs, including a node paired with itself.
			// The scans only read pairs at different sorted positions, so self-pairs are never
			// used.
			for (Node u : nodes) {
				for (Node v : nodes) {
					forces.put(u, v, getForce(u, v));
				}
			}

			setDeterministicProgress(true);
			setMinimalProgress(0);
			// Each scan reports up to n steps: the horizontal scan sets k and the vertical scan
			// sets n + k.
			setMaximalProgress(nodes.size() * 2);

			appendStageMessage("Performing horizontal scan...\n");
			Collections.sort(nodes, new XComparator());
			horizontalScan(nodes.toArray(new Node[0]), forces);

			appendStageMessage("Performing vertical scan...\n");
			Collections.sort(nodes, new YComparator());
			verticalScan(nodes.toArray(new Node[0]), forces);
		}

		/**
		 * Returns how far v must move along the line from u to v so that their separation on the
		 * dominant axis becomes 2*radius+gap. Example with radius 10, gap 50 and v-u = (30,15): x
		 * dominates because the slope is 0.5, so dx = 70-30 = 40 and dy = 40*15/30 = 20. A
		 * negative component means the pair is already farther apart than needed.
		 */
		private DPoint getForce(Node u, Node v) {
			DPoint pu = u.getPoint();
			DPoint pv = v.getPoint();

			int radius = Preference.getPreferenceAsInteger("StateRadius");
			double gap = Preference.getPreferenceAsDouble(IPFSAGapKey);
			DPoint a_uv = new DPoint(pv.getX() - pu.getX(), pv.getY()
					- pu.getY());

			double dx;
			double dy;

			// A slope of exactly 1 takes the x branch. A zero x difference always goes to the else
			// branch, so this branch never divides by a zero x difference.
			if (a_uv.getX() != 0 && Math.abs(a_uv.getY() / a_uv.getX()) <= 1.0) {
				int direction = a_uv.getX() > 0 ? 1 : -1;
				dx = (2 * radius + gap) * direction - a_uv.getX();
				dy = dx * a_uv.getY() / a_uv.getX();
			} else {
				int direction = a_uv.getY() > 0 ? 1 : -1;
				dy = (2 * radius + gap) * direction - a_uv.getY();
				dx = dy * a_uv.getX() / a_uv.getY();
			}

			return new DPoint(dx, dy);
		}

		/**
		 * Walks the x-sorted nodes group by group, where a group is a run of nodes with equal x. A
		 * group's shift gamma is the largest push any member needs from earlier nodes, counting
		 * the shift those nodes already got. gamma starts at 0, so nodes only ever move right.
		 * gamma_map keeps each position's shift, lmin the index of the leftmost node so far, and
		 * sigma the running sum of each finished group's largest positive push onto later nodes.
		 */
		private void horizontalScan(Node[] nodes,
				BinaryMap<Node, Node, DPoint> forces) {
			int lmin = 0, k;
			double gamma, gamma1, sigma, gamma2, max_force, x0, xi;
			Map<Integer, Double> gamma_map = new HashMap<Integer, Double>();

			sigma = 0;

			for (int i = 0; i < nodes.length; i = k) {
				x0 = nodes[0].getPoint().getX();
				xi = nodes[i].getPoint().getX();

				// nodes i..k-1 share the same x coordinate
				for (k = i; k < nodes.length
						&& nodes[k].getPoint().getX() == xi; k++) {
				}

				gamma = 0.0;

				// The first group, at the smallest x, is never shifted. Example: one earlier node
				// with shift 0 and an x-push of 40 onto m gives gamma2 = 40. Unless that puts m
				// left of the leftmost node, the group then shifts by 40.
				if (xi > x0) {
					for (int m = i; m < k; m++) {
						gamma2 = -Double.MAX_VALUE;

						for (int j = 0; j < i; j++) {
							gamma2 = Math.max(gamma2, gamma_map.get(j)
									+ forces.get(nodes[j], nodes[m]).getX());
						}

						// If the push would land m left of the current leftmost node, the
						// accumulated sigma is used instead.
						gamma1 = nodes[m].getPoint().getX()
								+ gamma2 < nodes[lmin].getPoint().getX() ? sigma
								: gamma2;

						gamma = Math.max(gamma, gamma1);
					}
				}

				for (int m = i; m < k; m++) {
					gamma_map.put(m, gamma);
					nodes[m].getPoint().translate(gamma, 0);

					if (nodes[m].getPoint().getX() < nodes[lmin].getPoint()
							.getX()) {
						lmin = m;
					}
				}

				// Finds the largest x-push from this group onto any later node. It starts at
				// -MAX_VALUE and is clamped to 0 below, so the last group, which has no later
				// nodes, adds nothing to sigma.
				max_force = -Double.MAX_VALUE;
				for (int m = i; m < k; m++) {
					for (int j = k; j < nodes.length; j++) {
						max_force = Math.max(max_force, forces.get(nodes[m],
								nodes[j]).getX());
					}
				}

				sigma = sigma + Math.max(0, max_force);

				// k is the number of nodes handled so far.
				setCurrentProgress(k);
			}
		}

		/**
		 * Mirrors horizontalScan on y for the y-sorted nodes and reads the y components of the
		 * same pair table. Shifts are again never negative, so nodes only move toward larger y.
		 */
		private void verticalScan(Node[] nodes,
				BinaryMap<Node, Node, DPoint> forces) {
			int lmin = 0, k;
			double gamma, gamma1, sigma, gamma2, max_force, y0, yi;
			Map<Integer, Double> gamma_map = new HashMap<Integer, Double>();

			sigma = 0;

			for (int i = 0; i < nodes.length; i = k) {
				y0 = nodes[0].getPoint().getY();
				yi = nodes[i].getPoint().getY();

				// nodes i..k-1 share the same y coordinate
				for (k = i; k < nodes.length
						&& nodes[k].getPoint().getY() == yi; k++) {
				}

				gamma = 0.0;

				if (yi > y0) {
					for (int m = i; m < k; m++) {
						gamma2 = -Double.MAX_VALUE;

						for (int j = 0; j < i; j++) {
							gamma2 = Math.max(gamma2, gamma_map.get(j)
									+ forces.get(nodes[j], nodes[m]).getY());
						}

						gamma1 = nodes[m].getPoint().getY()
								+ gamma2 < nodes[lmin].getPoint().getY() ? sigma
								: gamma2;

						gamma = Math.max(gamma, gamma1);
					}
				}

				for (int m = i; m < k; m++) {
					gamma_map.put(m, gamma);
					nodes[m].getPoint().translate(0, gamma);

					if (nodes[m].getPoint().getY() < nodes[lmin].getPoint()
							.getY()) {
						lmin = m;
					}
				}

				max_force = -Double.MAX_VALUE;
				for (int m = i; m < k; m++) {
					for (int j = k; j < nodes.length; j++) {
						max_force = Math.max(max_force, forces.get(nodes[m],
								nodes[j]).getY());
					}
				}

				sigma = sigma + Math.max(0, max_force);

				// Offset by n so that progress continues after the horizontal scan's n steps.
				setCurrentProgress(nodes.length + k);
			}
		}
	}

	/**
	 * Builds a fresh worker for each call; the rectangle is not used here.
	 */
	@Override
	public void layout(Graph g, Rectangle r, AlgorithmListener l) {
		IPFSAImpl impl = new IPFSAImpl(g);
		impl.addAlgorithmListener(l);
		impl.layout();
	}
}
