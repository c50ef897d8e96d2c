/*
 * Complements a nondeterministic Büchi automaton in three staged steps: PitermanConverter
 * determinizes it into a parity automaton, NPWConverter complements that automaton with optional
 * Rabin-index and simulation simplification, and NPW2NBWConverter turns the result back into a
 * Büchi automaton. The constructor stores a clone of the input, and result starts as that clone.
 * complement() replaces result at each stage and fires a reference-changed event, so
 * getIntermediateResult shows the current automaton. When getStages() is zero after a stage pause,
 * the partial automaton is returned early.
 */
package org.pelrenex.goal.core.comp.piterman;

import org.pelrenex.goal.core.Message;
import org.pelrenex.goal.core.aut.BuchiAcc;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.aut.fsa.NPWConverter;
import org.pelrenex.goal.core.aut.opt.RabinIndex;
import org.pelrenex.goal.core.aut.opt.SimulationOptimizer;
import org.pelrenex.goal.core.comp.ComplementConstruction;

public class PitermanConstruction extends ComplementConstruction<FSA, FSA> {

	private FSA result = null;

	public PitermanConstruction(FSA aut) {
		this(aut, new PitermanOptions());
	}

	public PitermanConstruction(FSA aut, PitermanOptions opt) {
		super(aut.clone(), opt);
		// The check runs on the caller's automaton after super has already stored the clone; a
		// non-Büchi input throws IllegalArgumentException.
		if (!OmegaUtil.isNBW(aut)) {
			throw new IllegalArgumentException(
					Message.onlyForFSA(BuchiAcc.class));
		}
		this.result = super.getInput();
	}

	@Override
	public FSA getIntermediateResult() {
		return result;
	}

	@Override
	public PitermanOptions getOptions() {
		return (PitermanOptions) super.getOptions();
	}

	@Override
	public FSA complement() {
		// Once complement has replaced result, the reference no longer equals the input, so a
		// repeated call returns the stored automaton instead of running the stages again.
		if (result != getInput()) {
			return result;
		}

		if (getOptions().isMaxAcc()) {
			OmegaUtil.maximizeAcceptingSet(result);
		}

		// An automaton with no propositions gets the temporary proposition "aux" so the converters
		// see a nonempty alphabet; each later return path contracts it again.
		boolean useAuxAP = (result.getAlphabet().length == 0);

		if (useAuxAP) {
			result.expandAlphabet("aux");
		}

		appendStageMessage(new StringBuilder()
				.append("Converting the NBW to an equivalent DPW.\n")
				.toString());

		appendStepMessage(new StringBuilder()
				.append("The automaton is the NBW to be complemented.\n")
				.append(useAuxAP ? "The alphabet is expanded with an auxiliary proposition.\n"
						: "")
				.append("Next step is to determinize the NBW into an equivalent DPW.\n")
				.toString());

		pause();

		result = PitermanConverter.NBW2DPW(result);
		fireReferenceChangedEvent();

		appendStageMessage(new StringBuilder()
				.append("Complementing the DPW to another DPW.\n").toString());

		appendStepMessage(new StringBuilder()
				.append("Next step is to complement the DPW into another DPW.\n")
				.toString());
		stagePause();

		if (getStages() == 0) {
			if (useAuxAP) {
				result.contractAlphabet("aux");
			}
			return result;
		}

		// The return value is not assigned, so result keeps the same reference through this call
		// and the optional optimizers.
		NPWConverter.toComplementDPW2(result);

		if (getOptions().isParityConditionOpt()) {
			appendStepMessage(new StringBuilder()
					.append("Simplifying the parity condition through the computation of Rabin index.\n")
					.toString());
			(new RabinIndex()).optimize(result);
		}

		if (getOptions().isSimulationOpt()) {
			appendStepMessage(new StringBuilder()
					.append("Simplifying the complement DPW by simulation.\n")
					.toString());
			(new SimulationOptimizer()).optimize(result);
		}

		fireReferenceChangedEvent();

		appendStageMessage(new StringBuilder()
				.append("Converting the complement DPW to an NBW.\n")
				.toString());
		appendStepMessage(new StringBuilder()
				.append("Next step is to convert the DPW into an equivalent NBW.\n")
				.toString());
		stagePause();

		if (getStages() == 0) {
			if (useAuxAP) {
				result.contractAlphabet("aux");
			}
			return result;
		}

		// The converter's settings are taken from this construction's options.
		NPWConverter.Configuration npw_conf = new NPWConverter.Configuration(getOptions());

		NPWConverter.NPW2NBWConverter n2b_converter = new NPWConverter.NPW2NBWConverter(
				result, npw_conf);

		result = n2b_converter.toNBW();

		fireReferenceChangedEvent();

		if (useAuxAP) {
			result.contractAlphabet("aux");
			appendStepMessage("The auxiliary proposition is projected out.\n");
		}

		stagePause("Safra-Piterman Construction Finished.\n");

		return result;
	}
}
