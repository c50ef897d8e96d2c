/*
 * Places graph nodes with an iterative force model that moves one node per round. The outer layout
 * builds a GEMImpl, whose layout first gives each node a Record (last impulse, temperature t,
 * drift d) and sums all positions into c. Each round then picks a node from a shuffled pass,
 * builds its impulse with calcImpulse, and update moves the node by that impulse scaled to its
 * temperature. Rounds stop after Rmax = 4n or once the mean temperature falls to Tmin or below.
 */
package org.pelrenex.goal.core.layout;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import org.pelrenex.goal.core.AbstractAlgorithm;
import org.pelrenex.goal.core.AlgorithmListener;
import org.pelrenex.goal.core.Preference;

public class GEMLayout extends AbstractLayout {

	class Record {
		DPoint impulse;
		double t, d;
	}

	class GEMImpl extends AbstractAlgorithm {
		/* --------------- Parameters Specific to This Algorithm -------- */
		private Random random = new Random();
		private static final int Tmax = 256;
		private static final int Tmin = 3;
		private static final int Tinit = 125;
		private final int Rmax;
		private final double Edes;
		private final double r = 0.0625;
		private final double alpha_0 = Math.PI;
		private final double alpha_r = Math.PI / 3;
		private final double sigma_0 = 0.333;
		private final double sigma_r;

		/* --------------- Input Data Structure Section -------------------- */

		/**
		 * NODES stands for all nodes in the graph, and NNODES denotes the
		 * number of nodes.
		 */
		private final Node[] nodes;
		private List<Node> permutation = new ArrayList<Node>();
		private final int n;

		/* --------------- Temporary Data Structure Section ---------------- */
		private final Record[] records;

		/* ------ Global Center Management Section -------------- */
		private DPoint c = new DPoint(0.0, 0.0);
		private final Graph graph;

		public GEMImpl(Graph g) {
			this.graph = g;
			this.nodes = g.getNodes();
			this.n = nodes.length;
			// The constructor runs before the n == 0 check, so sigma_r can be infinite here, but
			// layout then returns before using it.
			this.sigma_r = 1.0 / (2 * n);

			this.Rmax = 4 * n;
			// With the fixed-length preference off and n = 20, Edes is 100 + 10·ln 20, about 130.
			this.Edes = Preference.getPreferenceAsBoolean(GEMLayoutLengthFixedKey) ? 100.0 : 100 + 10 * Math.log(n);
			this.records = new Record[n];
		}

		public void layout() {
			// Corner case: no node is given.
			if (n == 0)
				return;

			initialize();
			int rounds = 0;
			Node v;
			DPoint p;
			double temp = getGlobalTemperature();
			// Every node starts at Tinit (125), so the first check passes whenever n > 0.
			while (rounds < Rmax && temp > Tmin) {
				v = select();
				p = calcImpulse(v);
				update(v, p);
				temp = getGlobalTemperature();
				rounds++;
				if (rounds % 100 == 0) {
					appendStageMessage("Rounds: " + rounds + "/" + Rmax + ", Temperature: " + temp + "\n");
				}
			}
		}

		private double getGlobalTemperature() {
			double t = 0;
			for (Record r : records) {
				t += r.t;
			}
			return t / n;
		}

		private void initialize() {
			for (Node v : nodes) {
				int id = v.getID();
				// Records are indexed by node ID, so IDs must be distinct and lie in 0..n-1.
				// Otherwise this line fails, or getGlobalTemperature reads a null record.
				records[id] = new Record();
				records[id].impulse = new DPoint(0.0, 0.0);
				records[id].t = Tinit;
				records[id].d = 0.0;
				// c holds the sum of positions, not their mean, and calcImpulse divides by n.
				c.translate(v.getPoint().getX(), v.getPoint().getY());
			}
		}

		private Node select() {
			// The list is refilled only when empty, so each node is picked once per pass of n
			// selections.
			if (permutation.size() == 0)
				permutation.addAll(Arrays.asList(nodes));
			// Arbitrarily select an element from list.
			return permutation.remove(random.nextInt(permutation.size()));
		}

		private DPoint calcImpulse(Node v) {
			// Attraction to the barycenter.
			double x = (c.getX() / n - v.getPoint().getX()) * r * phi(v);
			double y = (c.getY() / n - v.getPoint().getY()) * r * phi(v);
			DPoint p = new DPoint(x, y);
			// Random disturbance.
			p.translate(random.nextDouble() * 20.0 - 10.0, random.nextDouble() * 20.0 - 10.0);
			for (Node u : nodes) {
				if (u == v)
					continue;
				double dx = v.getPoint().getX() - u.getPoint().getX();
				double dy = v.getPoint().getY() - u.getPoint().getY();
				double dist2 = dx * dx + dy * dy;
				// Coincident nodes are skipped, which keeps dist2 from being zero in the division
				// below.
				if (dx == 0 && dy == 0)
					continue;
				// Repulsion falls off with distance: with Edes 100 and u 50 units left of v, v is
				// pushed +50·10000/2500 = 200 along x.
				p.translate(dx * (Edes * Edes) / dist2, dy * (Edes * Edes) / dist2);
			}
			for (Node u : graph.getNeighbors(v)) {
				double dx = v.getPoint().getX() - u.getPoint().getX();
				double dy = v.getPoint().getY() - u.getPoint().getY();
				double dist2 = dx * dx + dy * dy;
				// Attraction to graph neighbours grows with squared distance and is divided by
				// phi(v), which phi keeps at 1e-5 or more.
				p.translate(-dx * dist2 / (Edes * Edes * phi(v)), -dy * dist2 / (Edes * Edes * phi(v)));
			}
			return p;
		}

		private void update(Node v, DPoint p) {
			Record rv = records[v.getID()];
			// Scale the impulse by the local temperature and move the node.
			if (p.getX() != 0 || p.getY() != 0) {
				double dist = Math.sqrt(Math.pow(p.getX(), 2) + Math.pow(p.getY(), 2));
				// The impulse keeps its direction, but its length becomes the node's temperature:
				// (3,4) with t = 125 becomes (75,100).
				p.setLocation(rv.t * p.getX() / dist, rv.t * p.getY() / dist);

				v.getPoint().translate(p.getX(), p.getY());

				// Keep the barycenter sum up to date.
				c.translate(p.getX(), p.getY());
			}

			// A node's first impulse is only stored, and its temperature is left unchanged.
			if (rv.impulse.getX() == 0 && rv.impulse.getY() == 0) {
				rv.impulse = p;
				return;
			}

			DPoint p2 = rv.impulse;
			double dx = p.getX() - p2.getX();
			double dy = p.getY() - p2.getY();
			double beta = Math.atan2(-dy, dx);
			if (Math.abs(Math.sin(beta)) >= Math.sin(2 * alpha_r))
				rv.d += sigma_r * Math.signum(Math.sin(beta));

			if (Math.abs(Math.cos(beta)) >= Math.cos(Math.PI / 2))
				rv.t *= (sigma_0 * Math.cos(beta));

			rv.t *= (1 - Math.abs(rv.d));
			// The temperature is clamped to [Tmin, Tmax], that is [3, 256].
			rv.t = Math.max(Math.min(rv.t, Tmax), Tmin);
			rv.impulse = p;
		}

		private double phi(Node v) {
			// Degree 2 gives 2·(1 + 1) = 4, and degree 0 gives the floor 1e-5.
			return Math.max(1e-5, (double) v.getDegree() * (1.0 + (double) v.getDegree() / 2.0));
		}
	}

	/** Several default values. */
	public static final String GEMLayoutLengthFixedKey;

	static {
		GEMLayoutLengthFixedKey = "GEMLayoutLengthFixed";
		Preference.setDefault(GEMLayoutLengthFixedKey, true);
	}

	@Override
	public void layout(Graph g, Rectangle r, AlgorithmListener l) {
		GEMImpl impl = new GEMImpl(g);
		impl.addAlgorithmListener(l);
		impl.layout();
	}
}
