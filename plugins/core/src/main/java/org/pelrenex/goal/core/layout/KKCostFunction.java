/*
 * Scores a layout with the energy from KKLayout and computes how that energy would change if one
 * node were moved. initialize() must run first: it stores the graph and the distance, length and
 * strength matrices, and returns the total energy. update() then reuses those matrices. Matrix
 * rows and columns are taken as positions in the graph's node array.
 */
package org.pelrenex.goal.core.layout;

import java.util.Arrays;
import java.util.List;

/**
 * A cost function based on the energy computed by {@link KKLayout}.
 */
public class KKCostFunction extends AbstractCostFunction {
	private Graph graph;
	private double[][] d = null;
	private double[][] l = null;
	private double[][] k = null;
	private KKLayout layout = new KKLayout();

	@Override
	public double initialize(Graph g) {
		graph = g;
		d = layout.calcDistance(g);
		l = layout.calcLength(g, d);
		k = layout.calcStrength(g, d);
		return layout.calcEnergy(g.getNodes(), l, k);
	}

	/**
	 * Returns new energy minus old energy for moving node i by (dx, dy), without moving it,
	 * summing only the n-1 pair terms that involve i. Each term is 0.5*k*(dist^2 + l^2 -
	 * 2*l*dist), which equals 0.5*k*(dist - l)^2. For example, with k = 1 and l = 2, moving from
	 * distance 3 to distance 2 changes the term from 0.5 to 0, giving -0.5.
	 */
	@Override
	public double update(Movement m) {
		List<Node> nodes = Arrays.asList(graph.getNodes());
		int i = nodes.indexOf(m.getNode());

		double dx = m.getXMovement();
		double dy = m.getYMovement();

		int n = nodes.size();
		double diff = 0;

		// For j below i the matrices are read at [j][i], and for j above i at [i][j], so only
		// entries with the smaller index first are used.
		for (int j = 0; j < i; j++) {
			DPoint pi = nodes.get(i).getPoint(), pj = nodes.get(j).getPoint();
			double xi = pi.getX(), yi = pi.getY();
			double xj = pj.getX(), yj = pj.getY();

			diff -= 0.5 * k[j][i]
					* ((Math.pow((xj - xi), 2) + Math.pow((yj - yi), 2)
							+ Math.pow(l[j][i], 2) - 2 * l[j][i]
							* Math.sqrt(Math.pow((xj - xi), 2)
									+ Math.pow((yj - yi), 2))));

			diff += 0.5
					* k[j][i]
					* (Math.pow((xj - xi - dx), 2)
							+ Math.pow((yj - yi - dy), 2) + Math.pow(l[j][i],
								2) - 2 * l[j][i]
							* Math.sqrt(Math.pow((xj - xi - dx), 2)
									+ Math.pow((yj - yi - dy), 2)));
		}

		for (int j = i + 1; j < n; j++) {
			DPoint pi = nodes.get(i).getPoint(), pj = nodes.get(j).getPoint();
			double xi = pi.getX(), yi = pi.getY();
			double xj = pj.getX(), yj = pj.getY();

			diff -= 0.5 * k[i][j]
					* ((Math.pow((xi - xj), 2) + Math.pow((yi - yj), 2)
							+ Math.pow(l[i][j], 2) - 2 * l[i][j]
							* Math.sqrt(Math.pow((xi - xj), 2)
									+ Math.pow((yi - yj), 2))));

			diff += 0.5
					* k[i][j]
					* (Math.pow((xi + dx - xj), 2)
							+ Math.pow((yi + dy - yj), 2) + Math.pow(l[i][j],
								2) - 2 * l[i][j]
							* Math.sqrt(Math.pow((xi + dx - xj), 2)
									+ Math.pow((yi + dy - yj), 2)));
		}

		return diff;
	}
}
