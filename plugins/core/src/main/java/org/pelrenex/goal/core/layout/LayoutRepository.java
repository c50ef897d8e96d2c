/*
 * Keeps global, static registries of layouts and cost functions, each keyed by an id in a TreeMap.
 * The get-all methods return fresh arrays sorted by getName rather than by id. Other code
 * registers entries and looks them up by id or by display name.
 */
package org.pelrenex.goal.core.layout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class LayoutRepository {

    /**
     * Orders by getName with String.compareTo, which is case-sensitive.
     */
    private static class CostFunctionComparator implements Comparator<CostFunction> {

        @Override
        public int compare(CostFunction x, CostFunction y) {
            return x.getName().compareTo(y.getName());
        }
    }

    private static class LayoutComparator implements Comparator<Layout> {

        @Override
        public int compare(Layout x, Layout y) {
            return x.getName().compareTo(y.getName());
        }
    }
    // -------------------- Static fields --------------------
    // Maps a string (key) to the layout algorithm ...
    private final static Map<String, Layout> layout_map = new TreeMap<String, Layout>();
    // Maps a string (key) to the cost function ...
    private final static Map<String, CostFunction> cost_map = new TreeMap<String, CostFunction>();

    /**
     * Adding under an existing id replaces the earlier entry. Because TreeMap uses natural
     * ordering, a null id throws NullPointerException.
     */
    public static void addLayout(String id, Layout layout) {
        layout_map.put(id, layout);
    }

    public static void addCostFunction(String id, CostFunction cost) {
        cost_map.put(id, cost);
    }

    public static Layout getLayout(String id) {
        return layout_map.get(id);
    }

    /**
     * Linear scan over the name-sorted array. It returns the first match in that order, or null
     * when no name matches.
     */
    public static Layout getLayoutByName(String name) {
        for (Layout l : getLayouts()) {
            if (l.getName().equals(name)) {
                return l;
            }
        }
        return null;
    }

    public static CostFunction getCostFunction(String id) {
        return cost_map.get(id);
    }

    /**
     * Returns sorted layout.
     */
    public static Layout[] getLayouts() {
        // The values are copied into a new list before sorting, so callers can reorder the
        // returned array without affecting the map.
        List<Layout> layouts = new ArrayList<Layout>();
        layouts.addAll(layout_map.values());

        Collections.sort(layouts, new LayoutComparator());

        return layouts.toArray(new Layout[0]);
    }

    /**
     * Returns sorted cost functions.
     */
    public static CostFunction[] getCostFunctions() {
        List<CostFunction> costs = new ArrayList<CostFunction>();
        costs.addAll(cost_map.values());

        Collections.sort(costs, new CostFunctionComparator());

        return costs.toArray(new CostFunction[0]);
    }
}
