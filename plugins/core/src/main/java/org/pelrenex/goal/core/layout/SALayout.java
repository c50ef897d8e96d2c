/*
 * Lays out a graph by simulated annealing. The inner SAImpl repeatedly moves a random node by
 * radius R and asks a CostFunction, chosen by a preference id from LayoutRepository, for the
 * energy change. Better moves are always kept; worse moves are kept with probability exp(−dE/T)
 * until fine-tuning starts. The temperature drops whenever too few moves succeed, and the radius
 * shrinks at fixed intervals. All settings come from Preference keys, whose defaults are
 * registered in the static block.
 */
package org.pelrenex.goal.core.layout;

import java.awt.Rectangle;
import java.util.Random;

import org.pelrenex.goal.core.AbstractAlgorithm;
import org.pelrenex.goal.core.AlgorithmListener;
import org.pelrenex.goal.core.Preference;

public class SALayout extends AbstractLayout {

    // -------------------- Preference Keys --------------------
    // Cost Function
    public final static String SALayoutCostFunctionKey;
    public final static String SALayoutLengthWithRespectToWindowKey;
    // SA
    public final static String SALayoutMaxIterationKey;
    public final static String SALayoutInitialTemperatureKey;
    public final static String SALayoutCoolingFactorKey;
    public final static String SALayoutCoolingRateKey;
    public final static String SALayoutMaxRadiusKey;
    public final static String SALayoutMinRadiusKey;
    public final static String SALayoutRadiusDecrementKey;
    public final static String SALayoutRadiusNarrowingIntervalKey;
    public final static String SALayoutFineTuneIterationKey;
    // Weights
    public final static String SALayoutNodeDistributionFactorKey;
    public final static String SALayoutBorderlinesFactorKey;
    public final static String SALayoutEdgeLengthsFactorKey;
    public final static String SALayoutEdgeCrossingsFactorKey;
    public final static String SALayoutNodeEdgeDistancesFactorKey;
    public final static String SALayoutMinNodeEdgeDistanceFactorKey;
    public final static String SALayoutMinAngleKey;

    static {
        // Registers a default value for every key when the class loads. The cost-function default
        // names the SACostFunction class.
        SALayoutCostFunctionKey = "SALayoutCostFunction";
        SALayoutLengthWithRespectToWindowKey = "SALayoutLengthWithRespectToWindow";
        SALayoutMaxIterationKey = "SALayoutMaxIteration";
        SALayoutInitialTemperatureKey = "SALayoutInitialTemperatureKey";
        SALayoutCoolingFactorKey = "SALayoutCoolingFactor";
        SALayoutCoolingRateKey = "SALayoutCoolingRate";
        SALayoutMaxRadiusKey = "SALayoutMaxRadiusKey";
        SALayoutMinRadiusKey = "SALayoutMinRadiusKey";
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
        Preference.setDefault(SALayoutEdgeLengthsFactorKey, 7.5e-5);
        Preference.setDefault(SALayoutEdgeCrossingsFactorKey, 0.25);
        Preference.setDefault(SALayoutNodeEdgeDistancesFactorKey, 1500.0);
        Preference.setDefault(SALayoutMinNodeEdgeDistanceFactorKey, 50.0);
        Preference.setDefault(SALayoutMinAngleKey, Math.PI / 6.0);
    }

    /**
     * Reads every setting when it is constructed, so preference changes made later do not affect a
     * run already in progress. I, T and R carry the annealing state across iterations of layout.
     */
    class SAImpl extends AbstractAlgorithm {

        private final Random rand = new Random();
        /**
         * The CostFunction instance comes from LayoutRepository. setRectangle and initialize are
         * called on that same object for this run.
         */
        private CostFunction fun =
                LayoutRepository.getCostFunction(Preference.getPreference(SALayout.SALayoutCostFunctionKey));
        private final int Imax =
                Preference.getPreferenceAsInteger(SALayout.SALayoutMaxIterationKey);
        private final double Tmax =
                Preference.getPreferenceAsDouble(SALayout.SALayoutInitialTemperatureKey);
        private final double Rmax =
                Preference.getPreferenceAsDouble(SALayout.SALayoutMaxRadiusKey);
        private final double Rmin =
                Preference.getPreferenceAsDouble(SALayout.SALayoutMinRadiusKey);
        private final double Rdec =
                Preference.getPreferenceAsDouble(SALayout.SALayoutRadiusDecrementKey);
        private final double Interval =
                Preference.getPreferenceAsDouble(SALayout.SALayoutRadiusNarrowingIntervalKey);
        private final double CoolingFactor;
        private final double CoolingRate =
                Preference.getPreferenceAsDouble(SALayout.SALayoutCoolingRateKey);
        private final int FineTuneIteration =
                Preference.getPreferenceAsInteger(SALayout.SALayoutFineTuneIterationKey);
        private int I = 0;
        private double T = Tmax;
        private double R = Rmax;
        private boolean fine_tune = false;
        private final Graph graph;

        public SAImpl(Rectangle r, Graph g) {
            this.graph = g;

            double c = Preference.getPreferenceAsDouble(SALayout.SALayoutCoolingFactorKey);
            // Clamped to [0.6, 0.95]. For example, 0.5 becomes 0.6, 0.99 becomes 0.95, and the
            // default 0.75 is kept.
            CoolingFactor = Math.max(0.6, Math.min(0.95, c));

            Rectangle rect = null;
            // Without window mode or a rectangle, the area is a square of side 200·√n. For n = 9
            // that is 600 × 600.
            if (Preference.getPreferenceAsBoolean(SALayout.SALayoutLengthWithRespectToWindowKey) && r != null) {
                rect = r;
            } else {
                int len = (int) (200.0 * Math.sqrt(g.getNodes().length));
                rect = new Rectangle(0, 0, len, len);
            }

            fun.setRectangle(rect);
        }

        /**
         * Picks one node uniformly at random and proposes moving it by exactly R in a direction
         * drawn from [−π, π).
         */
        private Movement getNeighbor(Graph g) {
            Node[] nodes = g.getNodes();

            Node n = nodes[rand.nextInt(nodes.length)];
            double theta = rand.nextDouble() * Math.PI * 2 - Math.PI;

            double dx = R * Math.cos(theta);
            double dy = R * Math.sin(theta);

            return new Movement(n, dx, dy);
        }

        /**
         * Geometric cooling. With the default factor, T = 100 becomes 75 and then 56.25.
         */
        private void cool() {
            T *= CoolingFactor;
        }

        /**
         * The rectangle must already be set by the constructor before initialize is called here.
         * Each move is then priced by update before it is applied.
         */
        public void layout() {
            // This guard matters because getNeighbor calls rand.nextInt(0) on an empty graph,
            // which throws IllegalArgumentException.
            if (graph.getNodes().length == 0) {
                return;
            }

            setDeterministicProgress(true);
            setMinimalProgress(0);
            setMaximalProgress(Imax);

            appendStageMessage("Minimizing the " + fun.getName() + " cost...\n");

            fun.initialize(graph);

            int cooling_iteration = 0;
            int num_success = 0;
            while (I < Imax) {
                Movement move = getNeighbor(graph);
                double dE = fun.update(move);
                // Metropolis acceptance. With dE = 10 and T = 100 a worse move is kept with
                // probability about 0.905. During fine-tuning only moves with dE < 0 are kept.
                if (dE < 0 || (!fine_tune && Math.random() < Math.exp(-dE / T))) {
                    move.apply();
                    num_success++;
                }
                I++;
                cooling_iteration++;

                // With the defaults (100, 10, 10), R drops by 10 at I = 10, 20, … 90 and stops at
                // 10, because 10 ≥ 20 is false.
                if (I % Interval == 0 && R >= Rmin + Rdec) {
                    R -= Rdec;
                }

                // The rate counts only the iterations since the last cooling. If the first move is
                // rejected the rate is 0/1, which is below 0.25, so the system cools at once.
                double success_rate = (double) num_success / cooling_iteration;
                if (success_rate < CoolingRate) {
                    cool();
                    cooling_iteration = 0;
                    num_success = 0;
                }

                // After the fine-tune iteration count (default 500), R is fixed at Rmin on every
                // later iteration, which overrides the interval narrowing.
                if (I > FineTuneIteration) {
                    fine_tune = true;
                    R = Rmin;
                }

                setCurrentProgress(I);
            }
        }
    }

    /**
     * Builds a fresh SAImpl for each call, attaches the listener, and runs the annealing
     * synchronously on the caller's thread.
     */
    @Override
    public void layout(Graph g, Rectangle r, AlgorithmListener l) {
        SAImpl impl = new SAImpl(r, g);
        impl.addAlgorithmListener(l);
        impl.layout();
    }
}
