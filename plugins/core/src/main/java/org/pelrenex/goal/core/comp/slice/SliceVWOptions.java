package org.pelrenex.goal.core.comp.slice;

import org.pelrenex.goal.core.Preference;
import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.aut.TraverseStrategy;

/**
 * Options for the slice construction, stored as properties under the keys below.
 */
public class SliceVWOptions extends Properties {
	/**
	 * Keep unchanged so serialized options stay readable.
	 */
	private static final long serialVersionUID = 8000139040534014483L;

	public static final String SliceTraverseStrategyKey;
	
	public static final String SliceReduceStatesKey;
	
	public static final String SliceMergeAdjacentKey;
	
	public static final String SliceEnhancedGuessingKey;
	
	public static final String SliceReduceTransitionsKey;
	
	public static final String SliceMaximizeAcceptingSetKey;
	
	static {
		// Defaults are registered once, when the class loads: depth-first traversal, every
		// reduction on and enhanced guessing on.
		// assigned here, so that reading a key runs this block and sets its default
		SliceTraverseStrategyKey = "SliceTraverseStrategy";
		SliceReduceStatesKey = "SliceReduceStates";
		SliceMergeAdjacentKey = "SliceMergeAdjacent";
		SliceEnhancedGuessingKey = "SliceEnhancedGuessing";
		SliceReduceTransitionsKey = "SliceReduceTransitions";
		SliceMaximizeAcceptingSetKey = "SliceMaximizeAcceptingSet";
		Preference.setDefault(SliceTraverseStrategyKey,
				TraverseStrategy.DFS.toString());
		Preference.setDefault(SliceReduceStatesKey, true);
		Preference.setDefault(SliceMergeAdjacentKey, true);
		Preference.setDefault(SliceEnhancedGuessingKey, true);
		Preference.setDefault(SliceReduceTransitionsKey, true);
		Preference.setDefault(SliceMaximizeAcceptingSetKey, true);
	}
	
	public SliceVWOptions(){
		
	}

	public SliceVWOptions(Properties props) {
		super(props);
	}
	/**
	 * If enabled, the states with empty slice elements (i.e. empty set for both 
	 * accepting and non-accepting parts) would be removed from the automaton.
	 */
	public void setReduceStates(boolean b) {
		setProperty(SliceReduceStatesKey, b);
	}

	/**
	 * Returns true if we want to prune the states with empty slice elements (i.e. empty set for both 
	 * accepting and non-accepting parts) from the automaton.
	 */
	public boolean isReduceStates() {
		return getPropertyAsBoolean(SliceReduceStatesKey);
	}	
	
	public void setTraverseStrategy(TraverseStrategy s) {
		setProperty(SliceTraverseStrategyKey, s.toString());
	}

	/**
	 * valueOf throws if the stored text is not an enum constant name, and fails on a null value;
	 * it reads back setTraverseStrategy only while toString returns that name.
	 */
	public TraverseStrategy getTraverseStrategy() {
		String str = getProperty(SliceTraverseStrategyKey);
		return TraverseStrategy.valueOf(str);
	}
	
	/**
	 * If enabled, the adjacent sets (with decoration star or zero) would
	 * be merged to reduce automata size. 
	 */
	public void setMergeAdjacent(boolean b) {
		setProperty(SliceMergeAdjacentKey, b);
	}

	/**
	 * Returns true if the adjacent sets (with decoration star or zero) would
	 * be merged to reduce automata size. 
	 */
	public boolean isMergeAdjacent() {
		return getPropertyAsBoolean(SliceMergeAdjacentKey);
	}
	
	/**
	 * If enabled, the enhanced guessing strategy would be used, in
	 * which case decoration 1 is guessed less often.
	 */
	public void setEnhancedGuessing(boolean b) {
		setProperty(SliceEnhancedGuessingKey, b);
	}

	/**
	 * Returns true if we want to enhance guessing strategy, so that '1' is guessed
	 * less often than before.
	 */
	public boolean isEnhancedGuessing() {
		// In SliceVWHelper this also turns off the wrong-guess check.
		return getPropertyAsBoolean(SliceEnhancedGuessingKey);
	}
	
	/**
	 * If enabled, the accepting set would be maximized when we decorate the state.
	 */
	public void setMaximizeAcceptingSet(boolean b) {
		setProperty(SliceMaximizeAcceptingSetKey, b);
	}

	/**
	 * Returns true if the accepting set would be maximized when we decorate the state.
	 */
	public boolean isMaximizeAcceptingSet() {
		return getPropertyAsBoolean(SliceMaximizeAcceptingSetKey);
	}
	
	/**
	 * If enabled, the transitions in the result automaton with same starting state, ending state 
	 * and label would be merged to reduce automata size.
	 */
	public void setReduceTransitions(boolean b) {
		setProperty(SliceReduceTransitionsKey, b);
	}

	/**
	 * Returns true if the transitions in the result automaton with same starting state, ending state 
	 * and label would be merged to reduce automata size.
	 */
	public boolean isReduceTransitions() {
		return getPropertyAsBoolean(SliceReduceTransitionsKey);
	}
}
