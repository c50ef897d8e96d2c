/*
 * Lays out a graph with the Kamada–Kawai spring model cited below. layout first places the nodes
 * on a circle. It then builds three n×n tables: graph distances d from calcDistance, ideal lengths
 * l from calcLength and spring strengths k from calcStrength. Each outer pass uses calcDelta to
 * pick the node with the largest energy gradient, then moves that node by Newton steps built from
 * the calcFormula derivative sums until its gradient is at most epsilon. calcLength reads the
 * field L0, so layout must set L0 before the tables are built.
 */
package org.pelrenex.goal.core.layout;

import java.awt.Rectangle;

import org.pelrenex.goal.core.AlgorithmListener;
import org.pelrenex.goal.core.Preference;

/**
 * Utility class for applying Kamada Kawai algorithm to automaton diagrams.
 * 
 * The implementation is based on the journal paper: <br /><br />
 * T. Kamada, S. Kawai<br />
 * An algorithm for drawing general undirected graphs.<br /> 
 * In: Information Processing Letters, 31(1), 1989, 7–15.<br />
 * 
 */
public class KKLayout extends AbstractLayout {
    
    // -------------------- Preference Keys --------------------

    public final static String KKLayoutLengthWithRespectToWindowKey;

    public final static String KKLayoutRandomOrderKey;

    public final static String KKLayoutEpsilonKey;

    public final static String KKLayoutMaxInnerLoopIterationsKey;

    public final static String KKLayoutMaxOuterLoopIterationsKey;

    public final static String KKLayoutStrengthConstantKey;
    

    static {
        // The static block runs once when the class loads. It assigns the key strings and
        // registers a default value for each key with Preference, which layout and its helpers
        // read back.
        KKLayoutLengthWithRespectToWindowKey = "KKLayoutLengthWithRespectToWindow";
        KKLayoutRandomOrderKey = "KKLayoutRandomOrder";
        KKLayoutEpsilonKey = "KKLayoutEpsilon";
        KKLayoutMaxInnerLoopIterationsKey = "KKLayoutMaxInnerLoopIterations";
        KKLayoutMaxOuterLoopIterationsKey = "KKLayoutMaxOuterLoopIterations";
        KKLayoutStrengthConstantKey = "KKLayoutStrengthConstant";
        Preference.setDefault(KKLayoutLengthWithRespectToWindowKey, false);
        Preference.setDefault(KKLayoutRandomOrderKey, false);
        Preference.setDefault(KKLayoutEpsilonKey, 0.01);
        Preference.setDefault(KKLayoutMaxInnerLoopIterationsKey, 100);
        Preference.setDefault(KKLayoutMaxOuterLoopIterationsKey, 500);
        Preference.setDefault(KKLayoutStrengthConstantKey, 0.1);
    }

    /**
     * When true, calcLength scales the unit length from the window size (L0 / max distance)
     * instead of from the node count.
     */
    public static boolean isLengthWithRespectToWindow() {
        return Preference.getPreferenceAsBoolean(KKLayoutLengthWithRespectToWindowKey);
    }


    /**
     * Fraction of the window's shorter side used for L0. For example, 0.80 × 600 = 480.
     */
    private static final double DIMENSION_FACTOR = 0.80;


    /**
     * Set at the start of each layout call and read by calcLength. It is the target span that the
     * longest graph distance should reach when window-relative lengths are on.
     */
    private double L0;


    /**
     * Reads epsilon and both iteration limits once per call. Positions are changed in place
     * through each node's DPoint.
     */
    @Override
    public void layout(Graph g, Rectangle r, AlgorithmListener listener) {

        double epsilon = Preference.getPreferenceAsDouble(KKLayoutEpsilonKey);

        int inner_iterations = Preference.getPreferenceAsInteger(KKLayoutMaxInnerLoopIterationsKey);

        int outer_iterations = Preference.getPreferenceAsInteger(KKLayoutMaxOuterLoopIterationsKey);

        // With no rectangle the code uses 800, giving L0 = 640. A 1000×600 window gives 0.8 × 600
        // = 480.
        L0 = DIMENSION_FACTOR * (r == null ? 800 : Math.min(r.getWidth(), r.getHeight()));

        Node[] nodes = g.getNodes();
        // An empty graph returns early, before any table is built or any delta is searched.
        if (nodes.length == 0) {
            return;
        }

        if (listener != null) {
            listener.appendStageMessage("Placing nodes in a circle...\n");
        }
        // Step 1. Place the nodes in a circle ...
        CircleLayout circle = new CircleLayout();
        // The circle is only the starting arrangement. The random-order preference decides how
        // nodes are assigned around it.
        circle.layoutAsCircle(nodes, Preference.getPreferenceAsBoolean(KKLayoutRandomOrderKey));

        // Get the distances and lengthes ...
        double[][] d = calcDistance(g);
        // l and k are both derived from d, so d must be complete before either is built.
        double[][] l = calcLength(g, d);
        double[][] k = calcStrength(g, d);

        if (listener != null) {
            listener.appendStageMessage("Minimizing the energe...\n");
        }

        // Starting max at Double.MAX_VALUE guarantees the first outer pass runs. The loop stops
        // once the largest delta is at most epsilon or the outer limit is reached.
        double max = Double.MAX_VALUE;
        for (int outer = 0; outer < outer_iterations && max > epsilon; outer++) {
            // Step 2. Compute deltas ...
            double[] delta = calcDelta(nodes, l, k);

            // Step 3. m is the node which has the maximal delta ...
            max = -Double.MAX_VALUE;
            // Scans every node for the largest delta. On ties the later index wins: deltas [0.3,
            // 0.5, 0.5] give m = 2.
            int m = -1;
            for (int i = 0; i < delta.length; i++) {
                max = Math.max(max, delta[i]);
                m = (max == delta[i]) ? i : m;
            }

            if (listener != null) {
                listener.appendStageMessage("Iterations: " + outer + "/" + outer_iterations + ", Maximal delta: " + max + "/" + epsilon + "\n");
            }
            // Step 4. Update m until the delta is less than epsilon ...
            for (int inner = 0; inner < inner_iterations && delta[m] > epsilon; inner++) {
                // f7 and f8 are the first derivatives of the calcEnergy energy with respect to
                // node m's x and y. f13, f14/f15 and f16 are the second derivatives ∂²/∂x²,
                // ∂²/∂x∂y and ∂²/∂y². Only node m moves inside this loop, so every other node
                // stays fixed.
                double f7 = calcFormula7(nodes, m, l, k);
                double f8 = calcFormula8(nodes, m, l, k);
                double f13 = calcFormula13(nodes, m, l, k);
                double f14 = calcFormula14(nodes, m, l, k);
                double f15 = calcFormula15(nodes, m, l, k);
                double f16 = calcFormula16(nodes, m, l, k);
                // Solves f13·dx + f14·dy = −f7 and f15·dx + f16·dy = −f8 by Cramer's rule, which
                // is one Newton step toward zero gradient for node m.
                double dx = (f8 * f14 - f7 * f16) / (f13 * f16 - f14 * f15);
                double dy = (f7 * f15 - f8 * f13) / (f13 * f16 - f14 * f15);

                // Update m ...
                DPoint point = nodes[m].getPoint();
                // Only m's delta is recomputed after the move. The other entries keep their stale
                // values until the next outer pass calls calcDelta for all nodes.
                point.setLocation(point.getX() + dx, point.getY() + dy);
                delta[m] = calcDelta(nodes, m, l, k);
            }
        }
    }


    /**
     * Returns max(1e-5, (dx^2+dy^2) ^ (e)).
     */
    private double distance(double dx, double dy, double e) {
        // e = 0.5 gives the Euclidean distance and e = 1.5 gives its cube. For dx = 3 and dy = 4
        // these are 5 and 125. The 1e-5 floor keeps divisions finite when two nodes coincide.
        return Math.max(1e-5, Math.pow(dx * dx + dy * dy, e));
    }

    /**
     * Calculates the function for computing the energe.
     */
    protected double calcEnergy(Node[] nodes, double[][] l, double[][] k) {
        // Sums over each unordered pair once, as 0.5·k·(|p_i − p_j| − l)². This is written out as
        // squared distance + l² − 2·l·distance.
        int n = nodes.length;
        double e = 0.0;
        for (int i = 0; i < n - 1; i++) {
            for (int j = i + 1; j < n; j++) {
                Node ni = nodes[i];
                Node nj = nodes[j];
                double xi = ni.getPoint().getX();
                double yi = ni.getPoint().getY();
                double xj = nj.getPoint().getX();
                double yj = nj.getPoint().getY();
                e += 0.5 * k[i][j] * (Math.pow(xi - xj, 2) + Math.pow(yi - yj, 2) + Math.pow(l[i][j], 2) - 2 * l[i][j] * Math.sqrt(Math.pow(xi - xj, 2) + Math.pow(yi - yj, 2)));
            }
        }
        return e;
    }

    /**
     * Calculate the shortest distances between each pair of nodes.
     */
    protected double[][] calcDistance(Graph g) {
        // Adjacent pairs start at 1 and other pairs start at n, so pairs that are not connected
        // end up at distance at most n.
        Node[] nodes = g.getNodes();

        int n = nodes.length;
        double[][] d = new double[n][n];

        for (int i = 0; i < n; i++) {
            for (int j = 0; j < n; j++) {
                // If there is an edge between two nodes, the distance
                // is set as the weight which is default as 1.0 ...
                if (g.getEdgeBetweenNodes(nodes[i], nodes[j]) != null) {
                    d[i][j] = 1;
                } // If there is no edge between two nodes, the distance
                // is set as n ...
                else {
                    d[i][j] = n;
                }
            }
        }

        // The triple loop takes the shortest path through each intermediate node k in turn
        // (Floyd–Warshall). The k loop must stay outermost for the result to be correct. For
        // example, a path a–b–c lowers d[a][c] from n to 2.
        for (int k = 0; k < n; k++) {
            for (int i = 0; i < n; i++) {
                for (int j = 0; j < n; j++) {
                    if (d[i][k] != -1 && d[k][j] != -1) {
                        d[i][j] = Math.min(d[i][j], d[i][k] + d[k][j]);
                    }
                }
            }
        }

        return d;
    }

    /**
     * Calculate the lengthies of edges.
     */
    protected double[][] calcLength(Graph g, double[][] d) {
        // max is taken over pairs with i < j only, so diagonal entries never affect the unit
        // length.
        int n = g.getNodes().length;

        // Get the maximal distances ...
        double max = Double.MIN_VALUE;
        for (int i = 0; i < n - 1; i++) {
            for (int j = i + 1; j < n; j++) {
                max = Math.max(max, d[i][j]);
            }
        }

        // Compute the unit length ...

        double L;

        // Window mode: L0 = 480 and a max distance of 4 give L = 120. Otherwise L = 100 + 10·√n,
        // which also gives 120 for n = 4.
        if (isLengthWithRespectToWindow()) {
            L = L0 / max;
        } else {
            L = 100 + 10 * Math.sqrt(n);
        }

        // Compute the length ...
        double[][] l = new double[n][n];
        for (int i = 0; i < n; i++) {
            for (int j = 0; j < n; j++) {
                l[i][j] = L * d[i][j];
            }
        }

        return l;
    }

    /**
     * Calculate the strengthies of edges.
     */
    protected double[][] calcStrength(Graph g, double[][] d) {
        // Strength falls with the square of graph distance. With K = 0.1, d = 2 gives 0.025.
        // Distant pairs therefore pull more weakly than neighbours.
        double K = Preference.getPreferenceAsDouble(KKLayoutStrengthConstantKey);

        int n = g.getNodes().length;
        double[][] k = new double[n][n];

        for (int i = 0; i < n; i++) {
            for (int j = 0; j < n; j++) {
                k[i][j] = K / Math.pow(d[i][j], 2);
            }
        }

        return k;
    }

    /**
     * Fills one gradient magnitude per node, in the same order as nodes. The outer loop in layout
     * indexes it as m.
     */
    protected double[] calcDelta(Node[] nodes, double[][] l, double[][] k) {
        double[] delta = new double[nodes.length];

        for (int m = 0; m < nodes.length; m++) {
            delta[m] = calcDelta(nodes, m, l, k);
        }
        return delta;
    }

    /**
     * The result is the length of node m's gradient (f7, f8). For f7 = 3 and f8 = 4 it returns 5.
     */
    protected double calcDelta(Node[] nodes, int m, double[][] l, double[][] k) {
        double f7 = calcFormula7(nodes, m, l, k);
        double f8 = calcFormula8(nodes, m, l, k);
        return Math.sqrt(Math.pow(f7, 2) + Math.pow(f8, 2));
    }

    /**
     * Node m itself is skipped because its self-term has zero distance and contributes nothing.
     * The same skip is used in every calcFormula method.
     */
    protected double calcFormula7(Node[] nodes, int m, double[][] l, double[][] k) {
        double v = 0;
        Node node_m = nodes[m];

        double xm = node_m.getPoint().getX();
        double ym = node_m.getPoint().getY();
        for (int i = 0; i < nodes.length; i++) {
            if (i != m) {
                Node node_i = nodes[i];
                double xi = node_i.getPoint().getX();
                double yi = node_i.getPoint().getY();

                // Each term is k·(Δx − l·Δx/r) with r as the current distance. The term is zero
                // when the pair already sits at its ideal length l.
                v += k[m][i] * (xm - xi - l[m][i] * (xm - xi) / distance(xm - xi, ym - yi, 0.5));
            }
        }
        return v;
    }

    protected double calcFormula8(Node[] nodes, int m, double[][] l, double[][] k) {
        double v = 0;
        Node node_m = nodes[m];
        double xm = node_m.getPoint().getX();
        double ym = node_m.getPoint().getY();
        for (int i = 0; i < nodes.length; i++) {
            if (i != m) {
                Node node_i = nodes[i];
                double xi = node_i.getPoint().getX();
                double yi = node_i.getPoint().getY();

                v += k[m][i] * (ym - yi - l[m][i] * (ym - yi) / distance(xm - xi, ym - yi, 0.5));
            }
        }
        return v;
    }

    /**
     * Second derivative in x: each term is k·(1 − l·Δy²/r³).
     */
    protected double calcFormula13(Node[] nodes, int m, double[][] l, double[][] k) {
        double v = 0;
        Node node_m = nodes[m];
        double xm = node_m.getPoint().getX();
        double ym = node_m.getPoint().getY();
        for (int i = 0; i < nodes.length; i++) {
            if (i != m) {
                Node node_i = nodes[i];
                double xi = node_i.getPoint().getX();
                double yi = node_i.getPoint().getY();

                v += k[m][i] * (1 - l[m][i] * Math.pow(ym - yi, 2) / distance(xm - xi, ym - yi, 1.5));
            }
        }
        return v;
    }

    /**
     * Mixed second derivative: each term is k·l·Δx·Δy/r³.
     */
    protected double calcFormula14(Node[] nodes, int m, double[][] l, double[][] k) {
        double v = 0;
        Node node_m = nodes[m];
        double xm = node_m.getPoint().getX();
        double ym = node_m.getPoint().getY();
        for (int i = 0; i < nodes.length; i++) {
            if (i != m) {
                Node node_i = nodes[i];
                double xi = node_i.getPoint().getX();
                double yi = node_i.getPoint().getY();

                v += k[m][i] * (l[m][i] * (xm - xi) * (ym - yi) / distance(xm - xi, ym - yi, 1.5));
            }
        }
        return v;
    }

    /**
     * The same sum as calcFormula14, because the mixed second derivative is symmetric. This makes
     * the Newton system in layout symmetric too.
     */
    protected double calcFormula15(Node[] nodes, int m, double[][] l, double[][] k) {
        double v = 0;
        Node node_m = nodes[m];
        double xm = node_m.getPoint().getX();
        double ym = node_m.getPoint().getY();
        for (int i = 0; i < nodes.length; i++) {
            if (i != m) {
                Node node_i = nodes[i];
                double xi = node_i.getPoint().getX();
                double yi = node_i.getPoint().getY();

                v += k[m][i] * (l[m][i] * (xm - xi) * (ym - yi) / distance(xm - xi, ym - yi, 1.5));
            }
        }
        return v;
    }

    /**
     * Second derivative in y: each term is k·(1 − l·Δx²/r³). Together with f13 and f14 it forms
     * the denominator f13·f16 − f14·f15 used in layout.
     */
    protected double calcFormula16(Node[] nodes, int m, double[][] l, double[][] k) {
        double v = 0;
        Node node_m = nodes[m];
        double xm = node_m.getPoint().getX();
        double ym = node_m.getPoint().getY();
        for (int i = 0; i < nodes.length; i++) {
            if (i != m) {
                Node node_i = nodes[i];
                double xi = node_i.getPoint().getX();
                double yi = node_i.getPoint().getY();

                v += k[m][i] * (1 - l[m][i] * Math.pow(xm - xi, 2) / distance(xm - xi, ym - yi, 1.5));
            }
        }
        return v;
    }
}
