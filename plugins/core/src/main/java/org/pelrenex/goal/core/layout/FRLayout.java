/*
 * Places nodes by a force-directed simulation. Each step sums repulsion over all node pairs, adds
 * attraction along each undirected edge, moves each node by at most the current temperature inside
 * a W by L frame centered on the origin, and then lowers the temperature linearly. The per-node
 * displacement array, indexed by node ID, is shared by these phases, so they must run in that
 * order.
 */
package org.pelrenex.goal.core.layout;

import java.awt.Rectangle;

import org.pelrenex.goal.core.AbstractAlgorithm;
import org.pelrenex.goal.core.AlgorithmListener;
import org.pelrenex.goal.core.Preference;

/**
 * The Fruchterman-Reingold force-directed layout algorithm.
 */
public class FRLayout extends AbstractLayout {

	public static final String FRLayoutLengthWithRespectToWindowKey;

	public static final String FRLayoutMaxIterationKey;

	static {
		FRLayoutLengthWithRespectToWindowKey = "FRLayoutLengthWithRespectToWindow";
		FRLayoutMaxIterationKey = "FRLayoutMaxIteration";
		Preference.setDefault(FRLayoutLengthWithRespectToWindowKey, false);
		Preference.setDefault(FRLayoutMaxIterationKey, 1000);
	}

	public static boolean isLengthWithRespectToWindow() {
		return Preference
				.getPreferenceAsBoolean(FRLayoutLengthWithRespectToWindowKey);
	}

	class FRImpl extends AbstractAlgorithm {

		/**
		 * Read when FRImpl is built, so a later preference change affects only later layouts.
		 */
		private final int MAX_ITERATION = Preference
				.getPreferenceAsInteger(FRLayoutMaxIterationKey);
		private double temperature;
		private final Node[] nodes;
		private final int n;
		private final Edge[] edges;
		private final double W;
		private final double L;
		private final double k;
		/**
		 * Indexed by getID(), so node IDs must lie in 0..n-1.
		 */
		private DPoint[] disp;

		private int iteration = 0;

		public FRImpl(Rectangle rect, Graph g) {
			nodes = g.getNodes();
			n = nodes.length;

			edges = g.getUndirectedEdges();

			// Otherwise the frame is a square that grows with sqrt(n); for example, 4 nodes give W
			// = L = 400.
			if (isLengthWithRespectToWindow() && rect != null) {
				W = rect.getWidth() * DIMENSION_FACTOR;
				L = rect.getHeight() * DIMENSION_FACTOR;
			} else {
				double sqrt = Math.sqrt(nodes.length);
				W = 200 * sqrt;
				L = 200 * sqrt;
			}

			// Ideal distance at which fa and fr balance: 4 nodes in a 400 by 400 frame give k =
			// sqrt(160000/4) = 200.
			k = Math.sqrt((W * L) / n) * DISTANCE_FACTOR;

			temperature = W;

			disp = new DPoint[n];
			for (int i = 0; i < n; i++) {
				disp[i] = new DPoint(0.0, 0.0);
			}
		}

		private double fa(double x) {
			return x * x / k;
		}

		private double fr(double x) {
			return k * k / x;
		}

		/**
		 * The 0.00001 floor keeps coincident nodes from dividing by zero in fr and in the unit
		 * vectors.
		 */
		private double distance(double dx, double dy) {
			return Math.max(0.00001, Math.sqrt(dx * dx + dy * dy));
		}

		private void step() {
			computeRepulsiveForces();
			computeAttractiveForces();
			move();
			cool();
		}

		private void computeRepulsiveForces() {
			for (Node v : nodes) {
				DPoint dispv = disp[v.getID()];

				// The reset happens here, which is why repulsion must run before attraction in
				// each step.
				dispv.setLocation(0.0, 0.0);

				for (Node u : nodes) {
					if (u != v) {
						double dx = v.getPoint().getX() - u.getPoint().getX();
						double dy = v.getPoint().getY() - u.getPoint().getY();

						double dist = distance(dx, dy);
						double force = fr(dist);

						dispv.translate((dx / dist) * force, (dy / dist)
								* force);
					}
				}
			}
		}

		private void computeAttractiveForces() {
			for (Edge edge : edges) {
				Node v = edge.getFromNode();
				Node u = edge.getToNode();

				double dx = v.getPoint().getX() - u.getPoint().getX();
				double dy = v.getPoint().getY() - u.getPoint().getY();

				double dist = distance(dx, dy);
				double force = fa(dist);

				dx = (dx / dist) * force;
				dy = (dy / dist) * force;

				// dx points from u to v, so v is pulled toward u and u toward v by equal amounts.
				disp[v.getID()].translate(-dx, -dy);
				disp[u.getID()].translate(dx, dy);
			}
		}

		private void move() {
			for (Node v : nodes) {
				DPoint dispv = disp[v.getID()];

				double dist = distance(dispv.getX(), dispv.getY());

				double x = v.getPoint().getX()
						+ (dispv.getX() / dist) * Math.min(dist, temperature);
				double y = v.getPoint().getY()
						+ (dispv.getY() / dist) * Math.min(dist, temperature);

				// A node that leaves the frame is put back within 50 units inside the crossed
				// border, at a random depth, so clamped nodes do not pile up on one line.
				if (x < -W / 2) {
					x = -W / 2 + Math.random() * 50;
				}
				if (x > W / 2) {
					x = W / 2 - Math.random() * 50;
				}
				if (y < -L / 2) {
					y = -L / 2 + Math.random() * 50;
				}
				if (y > L / 2) {
					y = L / 2 - Math.random() * 50;
				}

				v.getPoint().setLocation(x, y);
			}
		}

		private void cool() {
			// Runs before iteration is incremented, so the first move uses W. With W = 400 and
			// 1000 iterations, the step at iteration 500 leaves 200 for the next move.
			temperature = W * (1 - iteration / ((double) MAX_ITERATION));
		}

		public void layout() {
			setDeterministicProgress(true);
			setMinimalProgress(0);
			setMaximalProgress(MAX_ITERATION);

			iteration = 0;
			while (iteration < MAX_ITERATION) {
				step();
				setCurrentProgress(++iteration);
			}
		}
	}

	/**
	 * Shrinks the window to 80% to form the frame when the window-relative preference is on.
	 */
	private static final double DIMENSION_FACTOR = 0.8;
	private static final double DISTANCE_FACTOR = 1.0;

	@Override
	public void layout(Graph g, Rectangle r, AlgorithmListener l) {
		FRImpl impl = new FRImpl(r, g);
		impl.addAlgorithmListener(l);
		impl.layout();
	}

}
