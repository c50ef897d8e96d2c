package org.pelrenex.goal.core.comp.rank;

import org.pelrenex.goal.core.Preference;
import org.pelrenex.goal.core.Properties;

/**
 * The properties used by the rank-based complementation construction.
 */
public class RankOptions extends Properties {
    private static final long serialVersionUID = 2820252824554345882L;

    /**
     * If set to true, applies tight ranking optimization. Default is "true".
     */
    public static final String RankTightRankKey;

    /**
     * If set to true, turnwise construction is applied. Default is "false".
     */
    public static final String RankTurnWiseCutPointKey;

    /**
     * If set to true, the out-degree of the complement automaton is reduced. Default is "true".
     */
    public static final String RankReduceOutdegreeKey;

    /**
     * If set to true, maximizes the accepting set of the input automaton. Default is "true".
     */
    public static final String RankMaximizeAcceptingSetKey;
    
    /**
     * Indicates if unreachable and dead states of the output automaton should
     * be removed after the construction. Default is "true".
     */
    public static final String RankReduceStatesKey;
    

    static {
        // With both of these true, the construction starts from subset states rather than a single
        // rank state.
        // assigned here, so that reading a key runs this block and sets its default
        RankTightRankKey = "RankTightRank";
        RankTurnWiseCutPointKey = "RankTurnWiseCutPoint";
        RankReduceOutdegreeKey = "RankReduceOutdegree";
        RankMaximizeAcceptingSetKey = "RankMaximizeAcceptingSet";
        RankReduceStatesKey = "RankReduceStates";
        Preference.setDefault(RankTightRankKey, true);
        // Off by default, so rank states use the breakpoint that resets O to S' when O becomes
        // empty, instead of turns.
        Preference.setDefault(RankTurnWiseCutPointKey, false);
        Preference.setDefault(RankReduceOutdegreeKey, true);
        Preference.setDefault(RankMaximizeAcceptingSetKey, true);
        Preference.setDefault(RankReduceStatesKey, true);
    }

    public RankOptions(){
        super();
    }

    /**
     * Copies the given properties; keys that are not set fall back to the registered defaults.
     */
    public RankOptions(Properties options){
        super(options);
    }
    
    public boolean isReduceStates() {
        return getPropertyAsBoolean(RankReduceStatesKey);
    }

    public void setReduceStates(boolean b) {
        setProperty(RankReduceStatesKey, b);
    }

    /*=========================================================================
	 * Methods used by rank-based construction
	 *=======================================================================*/

    /**
     * Checks whether to use tight ranking.
     * 
     * @return {@code true} if the rank function should be tight.
     */
    public boolean isTightRank() {
        return getPropertyAsBoolean(RankTightRankKey);
    }

    /**
     * Chooses whether to use tight ranking.
     * 
     * @param b use tight ranking if {@code true}.
     */
    public void setTightRank(boolean b) {
        setProperty(RankTightRankKey, b);
    }
    
    public boolean isTurnwise() {
        return getPropertyAsBoolean(RankTurnWiseCutPointKey);
    }

    public void setTurnwise(boolean b) {
        setProperty(RankTurnWiseCutPointKey, b);
    }

    public boolean isReduceOutdegree() {
        return getPropertyAsBoolean(RankReduceOutdegreeKey);
    }

    public void setReduceOutdegree(boolean b) {
        setProperty(RankReduceOutdegreeKey, b);
    }

    public boolean isMaximizeAcceptingSet() {
        return getPropertyAsBoolean(RankMaximizeAcceptingSetKey);
    }

    public void setMaximizeAcceptingSet(boolean b) {
        setProperty(RankMaximizeAcceptingSetKey, b);
    }
}
