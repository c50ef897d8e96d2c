/*
 * SALayout places graph nodes by simulated annealing. layout builds an SAImpl, which reads its
 * parameters from the Preference defaults registered in the static block and gives the cost
 * function a bounding rectangle. SAImpl then repeatedly proposes moving one random node by a
 * vector of length R, asks the cost function for the resulting energy change, and applies or
 * rejects the move. Temperature falls geometrically whenever the acceptance rate drops below the
 * cooling rate, and the step radius shrinks every Interval iterations. After FineTuneIteration
 * iterations, only improving moves at radius Rmin are accepted.
 */
package org.pelrenex.goal.core.layout;

import java.awt.Rectangle;
import java.util.Random;

import org.pelrenex.goal.core.AbstractAlgorithm;
import org.pelrenex.goal.core.AlgorithmListener;
import org.pelrenex.goal.core.Preference;

/***********************************************/
/** 
 * The Simulated Annealing layout algorithm. 
 *  
 * @see LayoutRepository
 */
/***********************************************/

public class SALayout extends AbstractLayout {

	public static final String SALayoutCostFunctionKey;

	public static final String SALayoutLengthWithRespectToWindowKey;

	public static final String SALayoutMaxIterationKey;

	public static final String SALayoutInitialTemperatureKey;

	public static final String SALayoutCoolingFactorKey;

	public static final String SALayoutCoolingRateKey;

	public static final String SALayoutMaxRadiusKey;

	public static final String SALayoutMinRadiusKey;

	public static final String SALayoutRadiusDecrementKey;

	public static final String SALayoutRadiusNarrowingIntervalKey;

	public static final String SALayoutFineTuneIterationKey;

	public static final String SALayoutNodeDistributionFactorKey;

	public static final String SALayoutBorderlinesFactorKey;

	public static final String SALayoutEdgeLengthsFactorKey;

	public static final String SALayoutEdgeCrossingsFactorKey;

	public static final String SALayoutNodeEdgeDistancesFactorKey;

	public static final String SALayoutMinNodeEdgeDistanceFactorKey;

	public static final String SALayoutMinAngleKey;

	static {
		// These strings are the names Preference stores settings under, so editing one makes it
		// look up a different setting.
		SALayoutCostFunctionKey = "SALayoutCostFunction";
		SALayoutLengthWithRespectToWindowKey = "SALayoutLengthWithRespectToWindow";
		SALayoutMaxIterationKey = "SALayoutMaxIteration";
		SALayoutInitialTemperatureKey = "SALayoutInitialTemperatureKey";
		SALayoutCoolingFactorKey = "SALayoutCoolingFactor";
		SALayoutCoolingRateKey = "SALayoutCoolingRate";
		SALayoutMaxRadiusKey    = "SALayoutMaxRadiusKey";
		SALayoutMinRadiusKey    = "SALayoutMinRadiusKey";
		SALayoutRadiusDecrementKey = "SALayoutRadiusDecrementKey";
		SALayoutRadiusNarrowingIntervalKey = "SALayoutRadiusNarrowingIntervalKey";
		SALayoutFineTuneIterationKey = "SALayoutFineTuneIteration";
		SALayoutNodeDistributionFactorKey = "SALayoutNodeDistributionFactor";
		SALayoutBorderlinesFactorKey = "SALayoutBorderlinesFactor";
		SALayoutEdgeLengthsFactorKey = "SALayoutEdgeLengthsFactor";
		SALayoutEdgeCrossingsFactorKey = "SALayoutEdgeCrossingsFactor";
		SALayoutNodeEdgeDistancesFactorKey = "SALayoutNodeEdgeDistancesFactor";
		SALayoutMinNodeEdgeDistanceFactorKey = "SALayoutMinNodeEdgeDistanceFactor";
		SALayoutMinAngleKey = "SALayoutMinAngle";

		// The default is a class name string that SAImpl resolves through
		// LayoutRepository.getCostFunction.
		Preference.setDefault(SALayoutCostFunctionKey, "org.pelrenex.goal.core.layout.SACostFunction");

		Preference.setDefault(SALayoutLengthWithRespectToWindowKey, false);

		Preference.setDefault(SALayoutMaxIterationKey, 5000);

		Preference.setDefault(SALayoutInitialTemperatureKey, 100.0);

		Preference.setDefault(SALayoutMaxRadiusKey, 100.0);		
		Preference.setDefault(SALayoutMinRadiusKey, 10.0);
		Preference.setDefault(SALayoutRadiusDecrementKey, 10.0);
		Preference.setDefault(SALayoutRadiusNarrowingIntervalKey, 10);

		Preference.setDefault(SALayoutCoolingFactorKey, 0.75);
		Preference.setDefault(SALayoutCoolingRateKey, 0.25);
		Preference.setDefault(SALayoutFineTuneIterationKey, 500);

		Preference.setDefault(SALayoutNodeDistributionFactorKey, 15000.0);

		Preference.setDefault(SALayoutBorderlinesFactorKey, 10000.0);

		Preference.setDefault(SALayoutEdgeLengthsFactorKey, 0.000075);

		Preference.setDefault(SALayoutEdgeCrossingsFactorKey, 0.25);

		Preference.setDefault(SALayoutNodeEdgeDistancesFactorKey, 1500.0);

		Preference.setDefault(SALayoutMinNodeEdgeDistanceFactorKey, 50.0);

		// The angle is in radians; adjacent edges meeting at less than this angle add to the
		// crossing cost.
		Preference.setDefault(SALayoutMinAngleKey, 0.5235987755982988); // 30deg
	}

	/**
	 * The implementation class of the SA algorithm.
	 */
	class SAImpl extends AbstractAlgorithm {
		/**
		 * This Random picks the node and the direction of each move, while the acceptance test
		 * uses Math.random instead.
		 */
		private final Random rand = new Random();

		/**
		 * The cost function used by this object.
		 */
		private CostFunction fun = LayoutRepository.getCostFunction(Preference.getPreference(SALayoutCostFunctionKey));

		private final int Imax = Preference.getPreferenceAsInteger(SALayout.SALayoutMaxIterationKey);

		private final double Tmax = Preference.getPreferenceAsDouble(SALayout.SALayoutInitialTemperatureKey);

		private final double Rmax = Preference.getPreferenceAsDouble(SALayout.SALayoutMaxRadiusKey);
		private final double Rmin = Preference.getPreferenceAsDouble(SALayout.SALayoutMinRadiusKey);
		private final double Rdec = Preference.getPreferenceAsDouble(SALayout.SALayoutRadiusDecrementKey);
		/**
		 * Interval is read as a double, so the I % Interval test in layout is a floating-point
		 * remainder; with the default 10, R shrinks at I = 10, 20, 30 and so on.
		 */
		private final double Interval = Preference.getPreferenceAsDouble(SALayout.SALayoutRadiusNarrowingIntervalKey);

		private final double CoolingFactor;
		private final double CoolingRate = Preference.getPreferenceAsDouble(SALayout.SALayoutCoolingRateKey);
		private final int FineTuneIteration = Preference.getPreferenceAsInteger(SALayout.SALayoutFineTuneIterationKey);
		private int I = 0;
		/**
		 * Field initializers run in declaration order, so Tmax and Rmax are already set here and
		 * each SAImpl starts hot with the widest radius.
		 */
		private double T = Tmax;
		private double R = Rmax;

		private boolean fine_tune = false;

		private final Graph graph;

		public SAImpl(Rectangle r, Graph g) {
			this.graph = g;

			double c = Preference.getPreferenceAsDouble(SALayout.SALayoutCoolingFactorKey);
			/* Ensure that the cooling factor is within [0.6, 0.95]. */
			this.CoolingFactor = Math.max(0.6, Math.min(0.95, c));

			Rectangle rect = null;

			// The caller's window is used only when the preference is on and a rectangle was
			// actually passed.
			if (Preference.getPreferenceAsBoolean(SALayout.SALayoutLengthWithRespectToWindowKey) && r != null) {
				rect = r;
			} else {
				/* Otherwise, we use a plain square whose length is estimated from the size of the graph. */
				int len = (int)(200.0 * Math.sqrt(g.getNodes().length));
				rect = new Rectangle(0, 0, len, len);

			}

			// The fun field is initialized before this constructor body runs, so the rectangle is
			// set before layout calls fun.initialize.
			this.fun.setRectangle(rect);
		}

		/**
		 * This method choose a node to be moved randomly from the
		 * specified graph and then returns the <code>Movement</code>
		 * object encoding the change of the node location.
		 * 
		 * @param g the current graph 
		 * 
		 * @return a Movement object storing the change of the current node location 
		 */
		private Movement getNeighbor(Graph g) {
			Node[] nodes = g.getNodes();
			Node n = nodes[rand.nextInt(nodes.length)];

			// Theta is uniform in [-pi, pi), so every move has length exactly R in a random
			// direction.
			double theta = rand.nextDouble() * Math.PI * 2 - Math.PI;

			double dx = R * Math.cos(theta);
			double dy = R * Math.sin(theta);

			return new Movement(n, dx, dy);
		}

		/**
		 * Geometric cooling.
		 *
		 */
		private void cool() {
			T *= CoolingFactor;
		}

		public void layout() {
			// Returning here also keeps getNeighbor from calling nextInt(0), which would throw.
			if (graph.getNodes().length == 0) {
				return;
			}

			/* Set up the progress bar. */
			setDeterministicProgress(true);
			setMinimalProgress(0);
			setMaximalProgress(Imax);

			appendStageMessage("Minimizing the " + fun.getName() + " cost...\n");

			/*
			 * E1 := E0
			 */
			double E1 = fun.initialize(graph);

			/* Used for computing the success rate. */
			int cooling_iteration = 0;
			// Both counters are reset at each cooling, so the success rate covers only the tries
			// made since the last cooling.
			int num_success = 0;

			while (I < Imax) {
				Movement move = getNeighbor(graph);

				/* ***************************************************************
				 * Difference of the current state and the new state:
				 *
				 * dE = E' - E0
				 *
				 */
				double dE = fun.update(move);

				/*
				 * P := random[0, 1)
				 *
				 * if (E' < E || P < p(E - E0, Ti))
				 *
				 * For the fine-tuning phase, the second condition is false.
				 */
				if (dE < 0 || (!fine_tune && Math.random() < Math.exp(-dE / T))) {
					// Improving moves are always taken; otherwise a move is taken with probability
					// exp(-dE / T), so dE = 50 at T = 100 is accepted about 61% of the time.
					move.apply();
					/*
					 * E0 := E1
					 */
					E1 += dE;

					num_success++;
				}

				/* I := I + 1 */
				I++;
				cooling_iteration++;

				/*
				 * Narrow the search range.
				 */
				if ((I % Interval == 0) && R >= Rmin + Rdec) {
					// With the defaults, R steps 100, 90, ... down to 10 by I = 90, then stops
					// because 10 < Rmin + Rdec = 20.
					R -= Rdec;
				}

				/*
				 * if (sr < CoolingRate)
				 * {
				 * 	Ti+1 = Ti * factor
				 * }
				 */
				double success_rate = ((double)num_success) / cooling_iteration;

				// Right after a reset, a single rejected move gives a rate of 0 / 1 and cools
				// again at once.
				if (success_rate < CoolingRate) {
					cool();
					cooling_iteration = 0;
					num_success = 0;

				}

				// With the default 500, this holds from I = 501 on and pins R to Rmin on every
				// iteration, overriding the narrowing step.
				if (I > FineTuneIteration) {
					fine_tune = true;
					R = Rmin;
				}

				// Progress runs from 1 up to Imax, matching the range set before the loop.
				setCurrentProgress(I);
			}

		}
	}

	@Override
	public void layout(Graph g, Rectangle r, AlgorithmListener l) {
		// A fresh SAImpl per call restarts I, T, R and the counters, and the listener is attached
		// before layout runs so it receives the stage message and progress.
		SAImpl impl = new SAImpl(r, g);
		impl.addAlgorithmListener(l);
		impl.layout();
	}

}
