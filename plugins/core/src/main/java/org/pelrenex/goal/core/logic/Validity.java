/*
 * Decides validity by translating the negation of a QPTL formula into an automaton. The formula is
 * valid exactly when that automaton accepts nothing. Any input the emptiness check returns
 * satisfies the negation, so it is reported as the counterexample. Any formula other than QPTL
 * raises UnsupportedException.
 */
package org.pelrenex.goal.core.logic;

import org.pelrenex.goal.core.Preference;
import org.pelrenex.goal.core.UnsupportedException;
import org.pelrenex.goal.core.aut.fsa.Emptiness;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.aut.fsa.InputSequence;
import org.pelrenex.goal.core.logic.qptl.QPTL;
import org.pelrenex.goal.core.logic.qptl.QPTLNegation;

public class Validity {
    public static class Result {
        private boolean valid;
        private String ce;

        public Result(boolean valid, String ce) {
            this.valid = valid;
            this.ce = ce;
        }

        public boolean isValid() {
            return valid;
        }

        public String getCounterexample() {
            return ce;
        }
    }

    public static Result isValid(Logic f) throws UnsupportedException {
        if (f instanceof QPTL) {
            return isQPTLValid((QPTL) f);
        }
        throw new UnsupportedException("The validity checking of " + f.getClass().getName() + " is not supported.");
    }

    public static Result isQPTLValid(QPTL f) throws UnsupportedException {
        FSA aut = Preference.getTranslationAlgorithm().getQPTL2NBWTranslator().translate(new QPTLNegation(f));
        Emptiness.Result result = Emptiness.isEmpty(aut);
        InputSequence ce = result.getCounterexampleInput();
        // Unlike Satisfiability, emptiness here means success; the counterexample is null when no
        // input is returned.
        return new Result(result.isEmpty(), ce == null ? null : ce.toString());
    }

}
