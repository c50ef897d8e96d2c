/*
 * Decides satisfiability by translating a QPTL formula with the configured translator into an
 * automaton and checking its emptiness. The formula is satisfiable exactly when the automaton
 * accepts some input. That accepted input, if the check reports one, is returned as the witness.
 * Any formula other than QPTL raises UnsupportedException.
 */
package org.pelrenex.goal.core.logic;

import org.pelrenex.goal.core.Preference;
import org.pelrenex.goal.core.UnsupportedException;
import org.pelrenex.goal.core.aut.fsa.Emptiness;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.aut.fsa.InputSequence;
import org.pelrenex.goal.core.logic.qptl.QPTL;

public class Satisfiability {
    public static class Result {
        private final boolean satisfiable;
        private final String witness;

        public Result(boolean sat, String wit) {
            satisfiable = sat;
            witness = wit;
        }

        public boolean isSatisfiable() {
            return satisfiable;
        }

        public String getWitness() {
            return witness;
        }
    }

    public static Result isSatisfiable(Logic f) throws UnsupportedException {
        if (f instanceof QPTL) {
            return isQPTLSatisfiable((QPTL) f);
        }
        throw new UnsupportedException("The satisfiability checking of " + f.getClass().getName() + " is not supported.");
    }

    public static Result isQPTLSatisfiable(QPTL f) throws UnsupportedException {
        FSA aut = Preference.getTranslationAlgorithm().getQPTL2NBWTranslator().translate(f);
        Emptiness.Result result = Emptiness.isEmpty(aut);
        InputSequence ce = result.getCounterexampleInput();
        // The witness is null when the emptiness check gives no input, as for an empty automaton.
        return new Result(!result.isEmpty(), ce == null ? null : ce.toString());
    }
}
