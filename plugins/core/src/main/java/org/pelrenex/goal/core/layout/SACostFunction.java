package org.pelrenex.goal.core.layout;

import java.awt.Rectangle;
import java.awt.geom.Line2D;

import org.pelrenex.goal.core.Loggers;
import org.pelrenex.goal.core.Preference;

/***********************************************/
/** 
 * The Simulated Annealing cost function. 
 *  
 * @see LayoutRepository
 *  
 */
/***********************************************/

public class SACostFunction extends AbstractCostFunction {

	private Graph graph;
	private Node[] nodes;

	@Override
	public double initialize(Graph g) {
		this.graph = g;
		this.nodes = g.getNodes();

		// Initialize must run before update: it caches the graph and node array that every update
		// call reads.
		double dist    = getNodeDistribution(null);
		double bord    = getBorderlines(null);
		double edge    = getEdgeLengths(null);
		double cross   = getEdgeCrossing(null);
		double nedist  = getNodeEdgeDistances(null);

		Loggers.CORE.fine("Node Distributions: " + dist);
		Loggers.CORE.fine("Borderlines: " + bord);
		Loggers.CORE.fine("Edge Lengths: " + edge);
		Loggers.CORE.fine("Edge Corssings: " + cross);
		Loggers.CORE.fine("Node Edge Distances: " + nedist);

		// Each term is a sum over nodes, node pairs or edges, weighted by a factor read from
		// Preference on every call.
		return dist + bord + edge + cross + nedist;
	}

	/**
	 * Returns only the cost change for moving one node by the movement's offset. The delta is
	 * taken with the node still at its old place; SALayout calls move.apply() only when the move
	 * is accepted.
	 */
	@Override
	public double update(Movement m) {
		double dist    = getNodeDistribution(m);
		double bord    = getBorderlines(m);
		double edge    = getEdgeLengths(m);
		double cross   = getEdgeCrossing(m);
		double nedist  = getNodeEdgeDistances(m);

		return dist + bord + edge + cross + nedist;
	}

	/**
	 * Repulsion term: factor divided by squared distance, summed over unordered node pairs. With
	 * the default factor 15000, two nodes 100 apart add 15000/10000 = 1.5. Coincident nodes divide
	 * by zero and give an infinite term.
	 */
	protected double getNodeDistribution(Movement m) {
		double factor = Preference.getPreferenceAsDouble(SALayout.SALayoutNodeDistributionFactorKey);

		double ret = 0.0;

		if (m == null) {
			/* initialize  -------------------------------------------------------- */
			for (int i = 0; i < nodes.length - 1; i++) {
				for (int j = i + 1; j < nodes.length; j++) {
					ret += factor / nodes[i].getPoint().distanceSq(nodes[j].getPoint());
				}
			}
		} else {
			/* update ------------------------------------------------------------- */
			for (int i = 0; i < nodes.length - 1; i++) {
				for (int j = i + 1; j < nodes.length; j++) {
					DPoint pu = null;
					DPoint pv = null;

					// Only pairs that contain the moved node change, so every other pair is
					// skipped.
					if (nodes[i] == m.getNode()) {
						pu = new DPoint(nodes[i].getPoint());
						pv = new DPoint(nodes[j].getPoint());
					} else if (nodes[j] == m.getNode()) {
						pu = new DPoint(nodes[j].getPoint());
						pv = new DPoint(nodes[i].getPoint());
					}

					/* From the current state */
					if (pu != null) {
						ret -= factor / pu.distanceSq(pv);

						/* To the new state */
						pu.translate(m.getXMovement(), m.getYMovement());
						ret += factor / pu.distanceSq(pv);
					}
				}
			}
		}

		return ret;
	}

	/**
	 * The per-node term is factor times the sum of 1/d² to the four sides of the rectangle, where
	 * d is the horizontal or vertical gap. With factor 10000, a node 10 from the left side adds
	 * 10000/100 = 100 for that side alone.
	 */
	protected double getBorderlines(Movement m) {
		double factor = Preference.getPreferenceAsDouble(SALayout.SALayoutBorderlinesFactorKey);
		Rectangle rect = getRectangle();
		double x1 = rect.getMinX();
		double x2 = rect.getMaxX();
		double y1 = rect.getMinY();
		double y2 = rect.getMaxY();

		/* Closer it is to any of the borderlines, error gets bigger. */
		double ret = 0.0;

		if (m == null) {
			/* initialize  -------------------------------------------------------- */
			for (Node n : nodes) {
				DPoint p = n.getPoint();

				ret += factor * (1.0 / p.distanceSq(x1, p.getY()) + 1.0 / p.distanceSq(x2, p.getY()) + 1.0
						/ p.distanceSq(p.getX(), y1) + 1.0 / p.distanceSq(p.getX(), y2));
			}
		} else {
			/* update ------------------------------------------------------------- */
			DPoint p = new DPoint(m.getNode().getPoint());
			/* error from the current state */
			ret -= factor * (1.0 / p.distanceSq(x1, p.getY()) + 1.0 / p.distanceSq(x2, p.getY()) + 1.0
					/ p.distanceSq(p.getX(), y1) + 1.0 / p.distanceSq(p.getX(), y2));

			/* error from the new state */
			p.translate(m.getXMovement(), m.getYMovement());

			ret += factor * (1.0 / p.distanceSq(x1, p.getY()) + 1.0 / p.distanceSq(x2, p.getY()) + 1.0
					/ p.distanceSq(p.getX(), y1) + 1.0 / p.distanceSq(p.getX(), y2));
		}

		return ret;
	}

	/**
	 * Attraction term: factor times squared edge length. With factor 0.000075, an edge of length
	 * 200 adds 0.000075 * 40000 = 3.
	 */
	protected double getEdgeLengths(Movement m) {
		double factor = Preference.getPreferenceAsDouble(SALayout.SALayoutEdgeLengthsFactorKey);

		double ret = 0.0;

		if (m == null) {
			/* initialize  -------------------------------------------------------- */
			for (Edge edge : graph.getUndirectedEdges()) {
				DPoint pf = edge.getFromNode().getPoint();
				DPoint pt = edge.getToNode().getPoint();

				ret += factor * pf.distanceSq(pt);
			}
		} else {
			/* update ------------------------------------------------------------- */
			for (Edge edge : graph.getUndirectedEdges()) {
				Node nf = edge.getFromNode();
				Node nt = edge.getToNode();

				// A self-loop's squared length is 0 before and after any move, so skipping it
				// leaves the delta unchanged.
				if (nf == nt) {
					/* Ignore self-loops. */
					continue;
				}

				/* pu and pv are connected */
				DPoint pu = null;
				DPoint pv = null;

				if (nf == m.getNode()) {
					pu = new DPoint(nf.getPoint());
					pv = new DPoint(nt.getPoint());
				} else if (nt == m.getNode()) {
					pu = new DPoint(nt.getPoint());
					pv = new DPoint(nf.getPoint());
				}

				if (pu != null) {
					/* Error from the current state */
					ret -= factor * pu.distanceSq(pv);

					/* Error to the new state */
					pu.translate(m.getXMovement(), m.getYMovement());
					ret += factor * pu.distanceSq(pv);
				}
			}
		}

		return ret;
	}

	/**
	 * Scores one edge pair. Edges that share an endpoint count 1 when the angle between them, the
	 * absolute atan2 difference folded into [0, pi], lies in [0, min_angle), and 0 otherwise.
	 * Edges with no shared endpoint count 1 only when the segments intersect. Endpoints are
	 * compared with equals, so coincident points of different nodes count as shared.
	 */
	private int getEdgeCrossing(DPoint p1f, DPoint p1t, DPoint p2f, DPoint p2t, double min_angle) {
		int c = 0;
		double theta = Math.PI;

		boolean common = true;

		if (p1f.equals(p2f)) {
			theta = Math.atan2(p1t.getX() - p1f.getX(), p1t.getY() - p1f.getY())
					- Math.atan2(p2t.getX() - p1f.getX(), p2t.getY() - p1f.getY());
		} else if (p1f.equals(p2t)) {
			theta = Math.atan2(p1t.getX() - p1f.getX(), p1t.getY() - p1f.getY())
					- Math.atan2(p2f.getX() - p1f.getX(), p2f.getY() - p1f.getY());
		} else if (p1t.equals(p2f)) {
			theta = Math.atan2(p1f.getX() - p1t.getX(), p1f.getY() - p1t.getY())
					- Math.atan2(p2t.getX() - p1t.getX(), p2t.getY() - p1t.getY());
		} else if (p1t.equals(p2t)) {
			theta = Math.atan2(p1f.getX() - p1t.getX(), p1f.getY() - p1t.getY())
					- Math.atan2(p2f.getX() - p1t.getX(), p2f.getY() - p1t.getY());
		} else {
			common = false;
		}

		theta = Math.abs(theta);
		theta = Math.min(theta, 2 * Math.PI - theta);

		/* the two edges are connected */
		if (common) {
			/*
			 * The angle between the edges is split into num_segments intervals
			 * below min_angle; the closer the edges are, the bigger the error.
			 */
			double num_segments = 1.0;

			// num_segments is 1, so the loop runs once with min = 0 and max = min_angle.
			for (int i = 0; i < num_segments; i++) {
				double min = min_angle * i / num_segments;
				double max = min_angle * (i + 1) / num_segments;

				/* Find where theta is located so that the error can be set properly. */
				if (min <= theta && theta < max) {
					c += num_segments - i;
				}
			}

			return c;
		}

		if (!common && Line2D.linesIntersect(p1f.getX(), p1f.getY(), p1t.getX(), p1t.getY(), p2f.getX(), p2f.getY(),
				p2t.getX(), p2t.getY())) {
			c += 1;
		}

		return c;
	}

	/**
	 * Crossing term: factor times the number of scored pairs. With the default 0.25, each crossing
	 * or too-sharp angle costs 0.25.
	 */
	protected double getEdgeCrossing(Movement m) {
		double angle = Preference.getPreferenceAsDouble(SALayout.SALayoutMinAngleKey);

		/*
		 * c := # of the edge crossings
		 */
		int c = 0;
		Edge[] edges = graph.getUndirectedEdges();

		if (m == null) {
			/* initialize  -------------------------------------------------------- */
			for (int i = 0; i < edges.length - 1; i++) {
				Edge e1 = edges[i];
				Node n1f = e1.getFromNode();
				Node n1t = e1.getToNode();

				if (n1f == n1t) {
					/* Ignore self-loops. */
					continue;
				}

				for (int j = i + 1; j < edges.length; j++) {
					Edge e2 = edges[j];
					Node n2f = e2.getFromNode();
					Node n2t = e2.getToNode();

					if (n2f == n2t) {
						continue;
					}

					DPoint p1f = new DPoint(n1f.getPoint());
					DPoint p1t = new DPoint(n1t.getPoint());
					DPoint p2f = new DPoint(n2f.getPoint());
					DPoint p2t = new DPoint(n2t.getPoint());

					c += getEdgeCrossing(p1f, p1t, p2f, p2t, angle);
				}
			}
		} else {
			/* update ------------------------------------------------------------- */
			for (int i = 0; i < edges.length - 1; i++) {
				Edge e1 = edges[i];
				Node n1f = e1.getFromNode();
				Node n1t = e1.getToNode();

				if (n1f == n1t) {
					continue;
				}

				for (int j = i + 1; j < edges.length; j++) {
					Edge e2 = edges[j];
					Node n2f = e2.getFromNode();
					Node n2t = e2.getToNode();

					if (n2f == n2t) {
						continue;
					}

					// Only pairs with an endpoint on the moved node are rescored. Each of that
					// node's endpoints is shifted before rescoring.
					if (n1f == m.getNode() || n1t == m.getNode() || n2f == m.getNode() || n2t == m.getNode()) {
						DPoint p1f = new DPoint(n1f.getPoint());
						DPoint p1t = new DPoint(n1t.getPoint());
						DPoint p2f = new DPoint(n2f.getPoint());
						DPoint p2t = new DPoint(n2t.getPoint());

						c -= getEdgeCrossing(p1f, p1t, p2f, p2t, angle);

						if (e1.getFromNode() == m.getNode()) {
							p1f.translate(m.getXMovement(), m.getYMovement());
						}
						if (e1.getToNode() == m.getNode()) {
							p1t.translate(m.getXMovement(), m.getYMovement());
						}
						if (e2.getFromNode() == m.getNode()) {
							p2f.translate(m.getXMovement(), m.getYMovement());
						}
						if (e2.getToNode() == m.getNode()) {
							p2t.translate(m.getXMovement(), m.getYMovement());
						}

						c += getEdgeCrossing(p1f, p1t, p2f, p2t, angle);
					}
				}
			}
		}

		double factor = Preference.getPreferenceAsDouble(SALayout.SALayoutEdgeCrossingsFactorKey);
		return factor * c;
	}

	/**
	 * The node-edge clearance is read as a length and squared, so with 50 the floor is 2500. No
	 * single term can then exceed factor/2500, which is 1500/2500 = 0.6 by default.
	 */
	protected double getNodeEdgeDistances(Movement m) {
		double factor = Preference.getPreferenceAsDouble(SALayout.SALayoutNodeEdgeDistancesFactorKey);
		double gmin = Preference.getPreferenceAsDouble(SALayout.SALayoutMinNodeEdgeDistanceFactorKey);
		gmin *= gmin;

		double ret = 0.0;

		if (m == null) {
			/* initialize  -------------------------------------------------------- */
			for (Node n : graph.getNodes()) {
				for (Edge e : graph.getUndirectedEdges()) {
					/* Skip edges incident to the node. */
					if (e.getFromNode() == n || e.getToNode() == n) {
						continue;
					}

					DPoint pf = e.getFromNode().getPoint();
					DPoint pt = e.getToNode().getPoint();
					DPoint pn = n.getPoint();

					double g = Line2D.Double.ptSegDistSq(pf.getX(), pf.getY(), pt.getX(), pt.getY(), pn.getX(), pn.getY());

					/* If the distance between the node and the edge is
					 * smaller than gmin, set it to gmin.
					 */
					g = Math.max(gmin, g);

					ret += factor / g;
				}
			}
		} else {
			/* update ------------------------------------------------------------- */
			Node n = m.getNode();

			for (Edge e : graph.getUndirectedEdges()) {
				/* Skip edges incident to the node. */
				if (e.getFromNode() == n || e.getToNode() == n) {
					continue;
				}

				DPoint pf = e.getFromNode().getPoint();
				DPoint pt = e.getToNode().getPoint();
				/* from the current state */
				DPoint pn = new DPoint(n.getPoint());

				double g = Line2D.Double.ptSegDistSq(pf.getX(), pf.getY(), pt.getX(), pt.getY(), pn.getX(), pn.getY());

				/* If the distance between the node and the edge is
				 * smaller than gmin, set it to gmin.
				 */
				g = Math.max(gmin, g);

				/* Error from the current state */
				ret -= factor / g;

				/* Error to the new state */
				pn.translate(m.getXMovement(), m.getYMovement());
				g = Line2D.Double.ptSegDistSq(pf.getX(), pf.getY(), pt.getX(), pt.getY(), pn.getX(), pn.getY());
				g = Math.max(gmin, g);

				ret += factor / g;
			}
		}

		return ret;
	}

}
