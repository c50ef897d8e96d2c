/*
 * Complements a Büchi automaton in three stages: determinize it into a Rabin automaton, complement
 * that into a Streett automaton, then convert it into a Büchi automaton. Each stage replaces
 * result and fires a reference change, so getIntermediateResult shows the progress. After each of
 * the first two stages, a stage count of zero ends the run early and returns the current
 * automaton.
 */
package org.pelrenex.goal.core.comp.ms;

import org.pelrenex.goal.core.Message;
import org.pelrenex.goal.core.aut.BuchiAcc;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.fsa.DRW2ComplementDSW;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.aut.fsa.NSW2NBW;
import org.pelrenex.goal.core.comp.AbstractComplementConstruction;

public class MullerSchuppConstruction extends AbstractComplementConstruction<
		FSA, FSA> {

	private FSA result = null;

	public MullerSchuppConstruction(FSA aut) {
		super(aut.clone());
		if (!OmegaUtil.isNBW(aut)) {
			throw new IllegalArgumentException(
					Message.onlyForFSA(BuchiAcc.class));
		}
		result = getInput();
	}

	@Override
	public FSA getIntermediateResult() {
		return result;
	}

	@Override
	public FSA complement() {
		// If result is still the input object, no run has happened yet. Otherwise the stored
		// automaton is returned, which is an intermediate one if an earlier run stopped early.
		if (result != getInput()) {
			return result;
		}

		// With an empty alphabet, an auxiliary proposition is added to the cloned input and
		// removed again before every return.
		boolean useAuxAP = result.getAlphabet().length == 0;
		if (useAuxAP) {
			result.expandAlphabet("aux");
		}

		appendStageMessage("Muller-Schupp construction started.\n");
		appendStepMessage("The automaton is the NBW to be complemented.\n"
				+ (useAuxAP ? "The alphabet is expanded with an auxiliary proposition.\n"
						: "")
				+ "Next step is to determinize the NBW into an equivalent DRW.\n");
		pause();
		
		result = MSConverter.NBW2DRW(result);
		fireReferenceChangedEvent();
		
		appendStageMessage("Finished determinizing the NBW into an equivalent DRW.\n");
		appendStepMessage("Next step is to complement the DRW into a DSW.\n");
		stagePause();
		// Stopping here returns the Rabin automaton, not a complement.
		if (getStages() == 0) {
			if (useAuxAP) {
				result.contractAlphabet("aux");
			}
			return result;
		}
		
		result = new DRW2ComplementDSW().convert(result);
		fireReferenceChangedEvent();
		
		appendStageMessage("Finished complementing the DRW into a DSW.\n");
		appendStepMessage("Next step is to convert the DSW into an equivalent NBW.\n");
		stagePause();
		
		if (getStages() == 0) {
			if (useAuxAP) {
				result.contractAlphabet("aux");
			}
			return result;
		}
		
		result = new NSW2NBW().convert(result);
		fireReferenceChangedEvent();
		
		appendStageMessage("Finished converting the DSW into an equivalent NBW.\n");

		if (useAuxAP) {
			result.contractAlphabet("aux");
			appendStepMessage("The auxiliary proposition is projected out.\n");
		}

		stagePause("Muller-Schupp construction finished.\n");

		return result;
	}

}
