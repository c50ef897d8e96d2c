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
	 * Total order on position: x first, then y, then node ID. Sorting is therefore repeatable even
	 * when nodes share coordinates.
	 */
	private class XComparator implements Comparator<Node> {
		@Override
		public int compare(Node u, Node v) {
			DPoint pu = u.getPoint();
			DPoint pv = v.getPoint();
			if (pu.getX() < pv.getX())
				return -1;
			else if (pu.getX() > pv.getX())
				return 1;
			if (pu.getY() < pv.getY())
				return -1;
			else if (pu.getY() > pv.getY())
				return 1;
			if (u.getID() < v.getID())
				return -1;
			else if (u.getID() > v.getID())
				return 1;
			return 0;
		}
	}

	/**
	 * Same as XComparator, but y is compared before x. Ties still fall back to the node ID.
	 */
	private class YComparator implements Comparator<Node> {
		@Override
		public int compare(Node u, Node v) {
			DPoint pu = u.getPoint();
			DPoint pv = v.getPoint();
			if (pu.getY() < pv.getY())
				return -1;
			else if (pu.getY() > pv.getY())
				return 1;
			if (pu.getX() < pv.getX())
				return -1;
			else if (pu.getX() > pv.getX())
				return 1;
			if (u.getID() < v.getID())
				return -1;
			else if (u.getID() > v.getID())
				return 1;
			return 0;
		}
	}

	class FTAImpl extends AbstractAlgorithm {

		/* --------------- Neighbor Nodes --------------- */
		/** For each node i, its neighbor nodes NN(i). */
		private Map<Node, Set<Node>> NN = new HashMap<Node, Set<Node>>();
		/**
		 * For each node i, its right neighbor nodes RNN(i); i.e., neighbor nodes
		 * that are in the right side of this node.
		 */
		private Map<Node, Set<Node>> RNN = new HashMap<Node, Set<Node>>();
		/**
		 * For each node q, its left neighbor nodes LNN(q); i.e., neighbor nodes
		 * that are in the left side of this node.
		 */
		private Map<Node, Set<Node>> LNN = new HashMap<Node, Set<Node>>();
		/**
		 * For each node q, its up (upper) neighbor nodes UNN(q); i.e.,
		 * neighbor nodes that are in the upper side of this node.
		 */
		private Map<Node, Set<Node>> UNN = new HashMap<Node, Set<Node>>();
		/**
		 * For each node q, its down (lower) neighbor nodes DNN(q); i.e.,
		 * neighbor nodes that are in the lower side of this node.
		 */
		private Map<Node, Set<Node>> DNN = new HashMap<Node, Set<Node>>();

		/**
		 * For each node q, its transfer neighbor nodes TNN(q), which is
		 * recursively defined by NN(q) U NN(NN(q)), i.e., the set of elements
		 * in any step closure of neighbor nodes.
		 */
		private Map<Node, Set<Node>> TNN = new HashMap<Node, Set<Node>>();
		/** TRNN: transfer RNN */
		private Map<Node, Set<Node>> TRNN = new HashMap<Node, Set<Node>>();
		/** TLNN: transfer LNN */
		private Map<Node, Set<Node>> TLNN = new HashMap<Node, Set<Node>>();
		/** TUNN: transfer UNN */
		private Map<Node, Set<Node>> TUNN = new HashMap<Node, Set<Node>>();
		/** TDNN: transfer DNN */
		private Map<Node, Set<Node>> TDNN = new HashMap<Node, Set<Node>>();

		private final int radius = Preference.getPreferenceAsInteger("StateRadius");

		private final List<Node> nodes = new ArrayList<>();

		public FTAImpl(Graph g) {
			nodes.addAll(Arrays.asList(g.getNodes()));
		}

		/**
		 * Returns either the node with the smallest x, or a new node with ID -1 placed at the mean
		 * of the midpoints of all neighbor pairs. Example: a single pair at (0,0) and (100,40)
		 * gives a seed at (50,20).
		 */
		private Node calcSeedNode() {
			Node seed = null;
			if (Preference.getPreferenceAsBoolean(ForceTransferAlgorithm.FTALeftMostSeedNodeKey)) {
				for (Node n : nodes) {
					if (seed == null)
						seed = n;
					else if (n.getPoint().getX() < seed.getPoint().getX())
						seed = n;
				}
			} else {
				// Each unordered pair is recorded once, since j always starts after i.
				Set<Pair<Node, Node>> overlapping = new HashSet<>();
				Node ni, nj;
				for (int i = 0; i < nodes.size() - 1; i++) {
					for (int j = i + 1; j < nodes.size(); j++) {
						ni = nodes.get(i);
						nj = nodes.get(j);
						if (isNeighborNode(ni, nj)) {
							overlapping.add(new Pair<>(ni, nj));
						}
					}
				}
				int n = overlapping.size();
				double x0 = 0.0;
				double y0 = 0.0;
				for (Pair<Node, Node> pair : overlapping) {
					DPoint pi = pair.getLeft().getPoint();
					DPoint pj = pair.getRight().getPoint();
					x0 += (pi.getX() + pj.getX());
					y0 += (pi.getY() + pj.getY());
				}
				// Every pair contributes two points, so the sums are divided by twice the pair
				// count.
				x0 /= (2 * n);
				y0 /= (2 * n);
				Loggers.CORE.fine("x0, y0 = " + x0 + ", " + y0);

				seed = new Node(-1, null, 0, false);
				seed.getPoint().setLocation(x0, y0);
			}
			return seed;
		}

		/**
		 * Two nodes are neighbors when they are closer than two radii plus the gap along both
		 * axes. Example: radius 20 and gap 50 give 90, so nodes at (0,0) and (60,80) are
		 * neighbors, while nodes at (0,0) and (500,80) are not.
		 */
		private boolean isNeighborNode(Node i, Node j) {
			final double dist = 2 * radius + Preference.getPreferenceAsDouble(FTAGapKey);
			DPoint pi = i.getPoint();
			DPoint pj = j.getPoint();
			return Math.abs(pi.getX() - pj.getX()) < dist && Math.abs(pi.getY() - pj.getY()) < dist;
		}

		/**
		 * Fills NN and its four directional subsets. The relation is symmetric, so each pair is
		 * tested once and both nodes are updated.
		 */
		private void calcNeighborNodes() {
			// Initialization.
			Node ni, nj;
			Set<Node> NNi, RNNi, LNNi, UNNi, DNNi;
			Set<Node> NNj, RNNj, LNNj, UNNj, DNNj;
			DPoint pi, pj;
			for (int i = 0; i < nodes.size(); i++) {
				ni = nodes.get(i);
				NN.put(ni, new HashSet<Node>());
				RNN.put(ni, new HashSet<Node>());
				LNN.put(ni, new HashSet<Node>());
				UNN.put(ni, new HashSet<Node>());
				DNN.put(ni, new HashSet<Node>());
			}

			for (int i = 0; i < nodes.size() - 1; i++) {
				ni = nodes.get(i);
				NNi = NN.get(ni);
				RNNi = RNN.get(ni);
				LNNi = LNN.get(ni);
				UNNi = UNN.get(ni);
				DNNi = DNN.get(ni);
				pi = ni.getPoint();
				for (int j = i + 1; j < nodes.size(); j++) {
					nj = nodes.get(j);
					NNj = NN.get(nj);
					RNNj = RNN.get(nj);
					LNNj = LNN.get(nj);
					UNNj = UNN.get(nj);
					DNNj = DNN.get(nj);
					pj = nj.getPoint();

					if (isNeighborNode(ni, nj)) {
						NNi.add(nj);
						NNj.add(ni);
						// Equal x counts as right of i, so each neighbor lands in exactly one of
						// RNN and LNN.
						if (pi.getX() <= pj.getX()) {
							RNNi.add(nj);
							LNNj.add(ni);
						} else {
							LNNi.add(nj);
							RNNj.add(ni);
						}
						// A larger y puts nj in the down set of i, and equal y also counts as
						// down.
						if (pi.getY() <= pj.getY()) {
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
		 * TNN(q) becomes every node reachable from q through neighbor links, excluding q itself.
		 */
		private void calcTransferNeighborNodes() {
			for (int i = 0; i < nodes.size(); i++) {
				TNN.put(nodes.get(i), new HashSet<Node>());
			}
			Set<Node> TNNq, next;
			for (Node nq : nodes) {
				TNNq = TNN.get(nq);
				for (Node nj : NN.get(nq)) {
					TNNq.addAll(NN.get(nj));
				}
				TNNq.addAll(NN.get(nq));
				TNNq.remove(nq);
				// Each pass extends the set by one more hop. size-1 passes cover any path, and the
				// loop ends early once a pass adds nothing.
				for (int i = 1; i < nodes.size(); i++) {
					next = new HashSet<Node>();
					for (Node nj : TNNq) {
						next.addAll(NN.get(nj));
					}
					next.addAll(TNNq);
					next.remove(nq);
					if (TNNq.containsAll(next) && next.containsAll(TNNq))
						break;
					TNNq.addAll(next);
				}
			}
		}

		/**
		 * Splits each transfer set by the side on which each member lies relative to the node,
		 * using the same tie rules as calcNeighborNodes.
		 */
		private void calcTransferRLUDNeighborNodes() {
			// Initialization.
			Node ni, nj;
			Set<Node> TNNi, TRNNi, TLNNi, TUNNi, TDNNi;
			DPoint pi, pj;
			for (int i = 0; i < nodes.size(); i++) {
				ni = nodes.get(i);
				TRNN.put(ni, new HashSet<Node>());
				TLNN.put(ni, new HashSet<Node>());
				TUNN.put(ni, new HashSet<Node>());
				TDNN.put(ni, new HashSet<Node>());
			}

			for (int i = 0; i < nodes.size(); i++) {
				ni = nodes.get(i);
				TNNi = TNN.get(ni);
				TRNNi = TRNN.get(ni);
				TLNNi = TLNN.get(ni);
				TUNNi = TUNN.get(ni);
				TDNNi = TDNN.get(ni);
				pi = ni.getPoint();
				for (int j = 0; j < nodes.size(); j++) {
					nj = nodes.get(j);
					pj = nj.getPoint();
					if (TNNi.contains(nj)) {
						if (pi.getX() <= pj.getX())
							TRNNi.add(nj);
						else
							TLNNi.add(nj);
						if (pi.getY() <= pj.getY())
							TDNNi.add(nj);
						else
							TUNNi.add(nj);
					}
				}
			}
		}

		/**
		 * TNN and NN here are the directional maps passed in (for example TRNN and RNN), and they
		 * hide the fields of the same name. Starting at index s, walks the list in its current
		 * sorted order. For each node i, it pushes the whole transfer set of i along the scan
		 * direction so that set clears the lowest-indexed neighbor of i. In every call exactly one
		 * of xfactor and yfactor is nonzero.
		 */
		private void transfer(Map<Node, Set<Node>> TNN, Map<Node, Set<Node>> NN, int s, int xfactor, int yfactor) {
			Node nq;
			Set<Node> TNNi, NNi;
			double gap = Preference.getPreferenceAsDouble(FTAGapKey);

			boolean right = xfactor > 0;
			boolean left = xfactor < 0;
			boolean down = yfactor > 0;
			boolean up = yfactor < 0;

			int i = s;
			Node ni = nodes.get(i);
			DPoint pi = ni.getPoint();
			TNNi = TNN.get(ni);
			NNi = NN.get(ni);
			while (i < nodes.size() - 1) {
				Loggers.CORE.fine("Consider i: " + ni + " @ " + pi);
				Loggers.CORE.fine("  NNi: " + NNi);
				int j = Integer.MAX_VALUE;
				if (!(TNNi.isEmpty() || NNi.isEmpty())) {
					// Choose the neighbor node j of i with smallest number.
					for (Node jp : NNi) {
						// Uses the position in the current sort order, so j is the neighbor that
						// comes first in the scan.
						j = Math.min(j, nodes.indexOf(jp));
					}
					Node nj = nodes.get(j);
					DPoint pj = nj.getPoint();
					Loggers.CORE.fine("  j: " + nj + " @ " + pj);

					double x1i = pi.getX() - radius;
					double x2i = pi.getX() + radius;
					double y1i = pi.getY() - radius;
					double y2i = pi.getY() + radius;
					double x1j = pj.getX() - radius;
					double x2j = pj.getX() + radius;
					double y1j = pj.getY() - radius;
					double y2j = pj.getY() + radius;
					// Overlap of the two squares of side 2*radius along each axis, measured in the
					// scan direction. Example: radius 20, i at x=0 and j at x=30 on a right scan
					// give 20-10 = 10.
					double fij_x = right ? x2i - x1j : left ? x2j - x1i : Math.min(Math.abs(x2i - x1j),	Math.abs(x1i - x2j));
					double fij_y = down ? y2i - y1j : up ? y2j - y1i : Math.min(Math.abs(y2i - y1j), Math.abs(y1i - y2j));
					double delta = Math.min(Math.abs(fij_x), Math.abs(fij_y));

					Loggers.CORE.fine("  fij_x: " + fij_x);
					Loggers.CORE.fine("  fij_y: " + fij_y);
					Loggers.CORE.fine("  delta: " + delta);
					// Nodes move only when the overlap on the scan axis is the smaller one, and
					// fij_x equals delta only when it is nonnegative. Each node moves by the
					// overlap plus the gap, for example 10+50 = 60.
					if (delta == fij_x && xfactor != 0) {
						for (Node nk : TNNi) {
							Loggers.CORE.fine("  Move(x) " + nk + " by " + ((delta + gap) * xfactor));
							nk.getPoint().translate((delta + gap) * xfactor, 0);
						}
					} else if (delta == fij_y && yfactor != 0) {
						for (Node nk : TNNi) {
							Loggers.CORE.fine("  Move(y) " + nk + " by " + ((delta + gap) * yfactor));
							nk.getPoint().translate(0, (delta + gap) * yfactor);
						}
					}
				}
				// Update i.
				i++;
				ni = nodes.get(i);
				pi = ni.getPoint();
				TNNi = TNN.get(ni);
				NNi = NN.get(ni);

				// Update TNN.
				for (Node nq2 : nodes) {
					nq = nq2;
					if (TNNi.contains(nq) || nq == ni)
						continue;

					DPoint pq = nq.getPoint();
					if (isNeighborNode(ni, nq)) {
						boolean cond1 = right && pi.getX() <= pq.getX();
						boolean cond2 = left && pi.getX() > pq.getX();
						boolean cond3 = down && pi.getY() <= pq.getY();
						boolean cond4 = up && pi.getY() > pq.getY();
						if (cond1 || cond2 || cond3 || cond4) {
							NNi.add(nq);
							TNNi.add(nq);
							TNNi.addAll(TNN.get(nq));
						}
					}
				}
				Loggers.CORE.fine("  Updated TNN: " + TNN);
			}
		}

		/**
		 * Progress takes nine values, 0 to 8, matching the bounds set below.
		 */
		public void layout() {
			setDeterministicProgress(true);
			setMinimalProgress(0);
			setMaximalProgress(8);
			int progress = 0;
			setCurrentProgress(progress++);

			appendStageMessage("Calculating the seed node.\n");
			// The seed must be in nodes because every scan starts at nodes.indexOf(ns), and an
			// absent seed would give -1. A centroid seed with ID -1 also takes part in every
			// neighbor calculation.
			Node ns = calcSeedNode();
			if (ns == null)
				return;

			// To make seed node troubleless, we add it to the node set.
			if (!nodes.contains(ns))
				nodes.add(ns);

			Loggers.CORE.fine("Seed: " + ns + " @ " + ns.getPoint());
			setCurrentProgress(progress++);

			appendStageMessage("Calculating the neighbor nodes.\n");
			calcNeighborNodes();
			setCurrentProgress(progress++);

			appendStageMessage("Calculating transfer neighbor nodes.\n");
			calcTransferNeighborNodes();
			setCurrentProgress(progress++);

			appendStageMessage("Calculating transfer right/left/up/down neighbor nodes.\n");
			calcTransferRLUDNeighborNodes();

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
			setCurrentProgress(progress++);

			appendStageMessage("Performing a right scan...\n");
			Loggers.CORE.fine("==========> Right");
			// Sort all nodes by their X coordinates in the increasing order.
			Collections.sort(nodes, new XComparator());
			// The scan starts at the seed's index, so nodes that sort before the seed are never
			// visited as i.
			transfer(TRNN, RNN, nodes.indexOf(ns), 1, 0);
			setCurrentProgress(progress++);

			appendStageMessage("Performing a left scan...\n");
			Loggers.CORE.fine("==========> Left");
			// Sort all nodes by their X coordinates in the decreasing order.
			Collections.reverse(nodes);
			// Reversing the x-sorted list gives decreasing x, with the tie order reversed as well.
			transfer(TLNN, LNN, nodes.indexOf(ns), -1, 0);
			setCurrentProgress(progress++);

			appendStageMessage("Performing a down scan...\n");
			Loggers.CORE.fine("==========> Down");
			// Sort all nodes by their Y coordinates in the increasing order.
			Collections.sort(nodes, new YComparator());
			// The list is sorted again by y, because the horizontal scans have moved nodes.
			transfer(TDNN, DNN, nodes.indexOf(ns), 0, 1);
			setCurrentProgress(progress++);

			appendStageMessage("Performing an up scan...\n");
			Loggers.CORE.fine("==========> Up");
			// Sort all nodes by their y coordinates in the decreasing order.
			Collections.reverse(nodes);
			transfer(TUNN, UNN, nodes.indexOf(ns), 0, -1);
			setCurrentProgress(progress++);
		}
	}

	/** Several default values. */
	public static final String FTALeftMostSeedNodeKey;
	public static final String FTAGapKey;

	static {
		FTALeftMostSeedNodeKey = "FTALeftMostSeedNode";
		FTAGapKey = "FTAGap";
		// By default, the seed node is the center of the overlapping nodes
		// rather than the left-most node.
		Preference.setDefault(FTALeftMostSeedNodeKey, false);
		// The default gap is 50.
		Preference.setDefault(FTAGapKey, 50);
	}

	@Override
	public void layout(Graph g, Rectangle r, AlgorithmListener l) {
		FTAImpl impl = new FTAImpl(g);
		impl.addAlgorithmListener(l);
		impl.layout();
	}

}
