/*
 * Builds the user-facing error texts for the core plugin. Fixed sentences are public constants,
 * and the static methods compose sentences that name an algorithm, automaton types or acceptance
 * conditions. Methods that take condition classes first map each class through
 * AcceptanceCondition.fromClass, then join the results into an "X or Y" phrase.
 * onlyForAutomata(Class...) and onlyForFSA do the joining inline, while the others use the shared
 * list helper. No state is kept, so the methods can be called in any order.
 */
package org.pelrenex.goal.core;

import org.pelrenex.goal.core.aut.AcceptanceCondition;
import org.pelrenex.goal.core.aut.AutomatonType;
import org.pelrenex.goal.core.aut.alt.AltStyle;

public class Message {
    
    /**
     * Each constant is a complete sentence used as is; RAMSEY_STATE_SIZE_LIMIT alone is wrapped in
     * html tags, unlike the rest.
     */
    public static final String 
        INVALID_AUTOMATON_NO_INITIAL_STATE = "The automaton without an initial state is invalid",
        INVALID_UCW = "The automaton is not a valid universal co-Büchi word automaton (UCW).",
        INVALID_INPUT_SEQUENCE = "The inpute sequence is invalid.",
        INVALID_FINITE_INPUT_SEQUENCE = "The input sequence is not a valid finite word.",
        
        UNSUPPORTED_ACCEPTANCE_CONDITION = "The acceptance condition is not supported.",
        
        NO_FORMULA_REWRITER_AVAILABLE = "There is no formula rewriter that supports this logic formula.",
        NO_CODEC_AVAILABLE = "There is not codec that supports this object.",
        NO_ACCEPTABLE_OBJECT = "There is no other acceptable object around.",
        
        ONLY_FOR_QPTL = "This operation only supports QPTL formulae.",
        NOT_DMW = "A deterministic Muller automaton is required for this operation.",
        NOT_DBW = "A deterministic Büchi automaton is required for this operation.",
        
        FAILED_TO_SAVE_PREFERENCE = "Failed to save user's preference.",
        INCOMPATIBLE_AUTOMATA = "The automata are not compatible.",
        INVALID_PARITY_CONDITION = "The parity acceptance condition is not valid. A valid parity acceptance condition should contain all states.",
        
        NOT_NGBW = "A generalized Büchi automaton is required for this operation.",
        REQUIRE_DETERMINISTIC = "This operation requires a deterministic automaton.",
        
        NOT_FSA_STATE = "The state is not an FSA state.",
        NOT_ALT_STATE = "The state is not a valid state for an alternating automaton. It should be of type AltState or AltConnector.",
        NOT_GAME_STATE = "The state is not a game state.",
        ALT_STATE_REQUIRED = "The state is required to be of type AltState.",
        
        NOT_ALT_TRANSITION = "The transition is not an alternating transition.",
        INVALID_ALT_TRANSITION = "The transition is not a valid alternating transition. It should be of type AltTransition.",
        NOT_TWO_WAY_ALT_TRANSITION = "The transition is not a two-way alternating transition.",
        
        NOT_IN_AUTOMATON = "The object is not in an automaton.",
        NOT_SAME_ALPHABET = "The alphabet is required to be the same.",
        NOT_SAME_ACCEPTANCE_CONDITION = "The acceptance condition is required to be the same.",
        NOT_SAME_ALPHABET_TYPE = "The alphabet type is required to be the same.",
        NOT_SAME_LABEL_POSITION = "The label position is required to be the same.",
        
        UNKNOWN_ACCEPTANCE_CONDITION = "The acceptance condition is unknown.",
        INVALID_SYMBOL = "The symbol is invalid.",
        INVALID_PROPOSITION = "The proposition/symbol is invalid.",
        DECODER_NOT_SUPPORTED = "This codec does not implement decoder functions.",
        ENCODER_NOT_SUPPORTED = "This codec does not implement encoder functions.",
        NOT_CNF_ALTAUTOMATON = "The alternating automaton is required to be in CNF.",
        
        MAP_KEY_MISSING = "A key is missing in the map.",
        ALPHABET_SIZE_OUT_OF_BOUND = "The alphabet size is out of bound.",
        ONLY_FOR_LABEL_ON_TRANSITION = "This operation is only available for label-on-transition automata.",
        PROPOSITION_ALREADY_EXISTS = "The proposition/symbol already exists.",
        
        RAMSEY_STATE_SIZE_LIMIT = "<html>Sorry, due to the complexity issue, the input automaton with state size greater than 3 is not allowed.</html>",
        COMPARATOR_NOT_THE_SAME = "The comparators in the tree sets are not the same.";
    
    /**
     * The algorithm name is inserted verbatim, so "X" gives "The X algorithm does not support
     * formulae containing quantifications."
     */
    public static String quantificationNotSupported(String alg) {
        return "The " + alg + " algorithm does not support formulae containing quantifications.";
    }
    
    /**
     * Same pattern as quantificationNotSupported, naming past operators instead.
     */
    public static String pastOperatorsNotSupported(String alg) {
        return "The " + alg + " algorithm does not support formulae containing past operators.";
    }
    
    /* Some Utilities */
    
    public static String onlyForAutomata(Class<?>... accs) {
        StringBuffer sb = new StringBuffer("This operation only supports automata with ");
        
        // Joining rules: with one class only its name appears; with two, "A or B"; with three or
        // more, each name after the first is preceded by ", ", and the last one by " or " as well.
        for(int i = 0; i < accs.length; i++) {
            if( accs.length > 2 && i != 0 ) { sb.append(", "); }
            
            if( accs.length > 1 && i == accs.length - 1 ) { sb.append(" or "); }
            
            // Each class is turned into its condition by fromClass, and the result is appended
            // through its string form.
            sb.append(AcceptanceCondition.fromClass(accs[i]));
        }
        
        // With no classes the loop appends nothing, so the text reads "with  acceptance
        // condition." with two spaces.
        sb.append(" acceptance condition.");
        
        return sb.toString();
    }
    
    /**
     * Uses the same joining loop as onlyForAutomata(Class...); only the opening words differ.
     */
    public static String onlyForFSA(Class<?>... accs) {
        StringBuffer sb = new StringBuffer("This operation only supports FSA with ");
        
        for(int i = 0; i < accs.length; i++) {
            if( accs.length > 2 && i != 0 ) { sb.append(", "); }
            
            if( accs.length > 1 && i == accs.length - 1 ) { sb.append(" or "); }
            
            sb.append(AcceptanceCondition.fromClass(accs[i]));
        }
        
        sb.append(" acceptance condition.");
        
        return sb.toString();
    }
    
    public static String onlyForAutomata(AutomatonType... types) {
        // The AutomatonType array is passed to list as an Object array, and each type appears by
        // its string form.
        return "This operation only supports " + list(types) + ".";
    }
    
    public static String onlyForGame(Class<?>... accs) {
        // Class arguments are converted to conditions before joining, so the phrase matches the
        // Class-based onlyForAutomata wording.
        return "This operation only supports games with " + list(conditions(accs)) + " acceptance condition.";
    }
    
    public static String onlyForAlternatingAutomaton(AltStyle style, Class<?>... accs) {
        // The style is concatenated by its string form ahead of the joined condition list.
        return "This operation only supports alternating automata in " + style + " with "
                + list(conditions(accs)) + " acceptance condition.";
    }
    
    private static Object[] conditions(Class<?>[] accs) {
        // The result has the same length and order as accs, so conditions are named in the order
        // the caller gave the classes.
        Object[] conds = new Object[accs.length];
        for(int i = 0; i < accs.length; i++) { conds[i] = AcceptanceCondition.fromClass(accs[i]); }
        return conds;
    }
    
    /**
     * The names joined by the same rules as in onlyForAutomata(Class...), e.g. "A" or "A or B".
     */
    private static String list(Object[] names) {
        // Example trace: ["A", "B"] gives "A" at i=0, then " or B" at i=1, so the result is "A or
        // B". An empty array returns an empty string, and a null element is appended as "null".
        StringBuffer sb = new StringBuffer();
        for(int i = 0; i < names.length; i++) {
            if( names.length > 2 && i != 0 ) { sb.append(", "); }
            if( names.length > 1 && i == names.length - 1 ) { sb.append(" or "); }
            sb.append(names[i]);
        }
        return sb.toString();
    }
}
