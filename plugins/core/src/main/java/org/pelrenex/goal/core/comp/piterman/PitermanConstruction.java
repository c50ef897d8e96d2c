package org.pelrenex.goal.core.comp.piterman;

import org.pelrenex.goal.core.Message;
import org.pelrenex.goal.core.Preference;
import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.aut.BuchiAcc;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.fsa.DPW2ComplementDPW;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.aut.fsa.NPW2NBW;
import org.pelrenex.goal.core.aut.opt.RabinIndex;
import org.pelrenex.goal.core.aut.opt.SimulationOptimizer;
import org.pelrenex.goal.core.comp.AbstractComplementConstruction;

/**
 * Complements an NBW in three stages: determinize it into a DPW, complement that DPW into another
 * DPW, then convert the result back to an NBW. A pause sits between stages, and when getStages()
 * reads zero after a pause the run stops early.
 */
public class PitermanConstruction extends AbstractComplementConstruction<FSA, FSA> {

	public static final String O_HISTORY_TREE;

	/**
	 * Optimization to minimize the parity condition to the smallest parity
	 * condition possible, based on Rabin Index.
	 */
	public static final String O_PARITY_CONDITION_OPT;

	/**
	 * Optimization to simplify the complement DPW based on simulation.
	 */
	public static final String O_SIMULATION_OPT;

	/**
	 * Optimization to merge equivalent states during the last stage of the
	 * Piterman algorithm.
	 */
	public static final String O_MERGE_EQUIVALENT_STATES;

	/**
	 * Optimization to maximize the accepting set of the NBW before
	 * complementation.
	 */
	public static final String O_MAX_ACC;

	/**
	 * Optimization in converting from the intermediate DPW to a NBW.
	 */
	public static final String O_REDUCE_TRANSITIONS;

	/**
	 * Optimization in converting from the intermediate DPW to a NBW.
	 */
	public static final String O_REDUCE_STATES;

	static {
		// assigned here, so that reading a key runs this block and sets its default
		O_HISTORY_TREE = "PitermanHistoryTree";
		O_PARITY_CONDITION_OPT = "PitermanParityConditionOpt";
		O_SIMULATION_OPT = "PitermanSimulationOpt";
		O_MERGE_EQUIVALENT_STATES = "PitermanEquivOpt";
		O_MAX_ACC = "PitermanMaxAcc";
		O_REDUCE_TRANSITIONS = "PitermanReduceTransitions";
		O_REDUCE_STATES = "PitermanReduceStates";
		Preference.setDefault(O_HISTORY_TREE, false);
		Preference.setDefault(O_PARITY_CONDITION_OPT, false);
		Preference.setDefault(O_SIMULATION_OPT, true);
		Preference.setDefault(O_MERGE_EQUIVALENT_STATES, true);
		Preference.setDefault(O_MAX_ACC, true);
		Preference.setDefault(O_REDUCE_TRANSITIONS, true);
		Preference.setDefault(O_REDUCE_STATES, true);
	}

	public PitermanConstruction(FSA aut) {
		this(aut, new Properties());
	}

	/**
	 * Optimizations:
	 * 
	 * <pre>
	 * -- Optimizations on complementing NBW:
	 * 	Maximize the accepting set {@link OmegaUtil#maximizeAcceptingSet(FSA)}
	 * 
	 * -- Optimizations on complementing DPW:
	 * 	Simplifying parity condition through Rabin index, {@link RabinIndex}
	 * 	Simplifying the DPW based on simulation, {@link SimulationOptimizer}
	 * 
	 * -- Optimization on last stage, DPW to NBW:
	 * 	Remove extra transitions, {@link NPW2NBW#O_REDUCE_TRANSITIONS}
	 * 	Remove extra states, {@link NPW2NBW#O_REDUCE_STATES}
	 * </pre>
	 */
	public PitermanConstruction(FSA aut, Properties opt) {
		// The superclass is given aut.clone(), but the NBW check below tests the argument itself.
		// A non-Büchi input throws before any field is set.
		super(aut.clone(), opt);

		if (!OmegaUtil.isNBW(aut)) {
			throw new IllegalArgumentException(Message
					.onlyForFSA(BuchiAcc.class));
		}

		// result starts as the very object returned by getInput(). complement() treats that
		// identity as meaning the construction has not run yet.
		result = super.getInput();
	}

	private FSA result = null;

	@Override
	public FSA getIntermediateResult() {
		return result;
	}

	@Override
	public FSA complement() {
		// After any earlier run, including one that stopped at a stage, result is no longer the
		// input, so the stored automaton is returned without recomputing.
		if (result != getInput()) {
			return result;
		}

		Properties options = getOptions();

		if (options.getPropertyAsBoolean(O_MAX_ACC)) {
			OmegaUtil.maximizeAcceptingSet(result);
		}

		// An empty alphabet is expanded with the proposition "aux". Every return path below
		// contracts it again, so the returned automaton has the input's alphabet.
		boolean useAuxAP = result.getAlphabet().length == 0;
		if (useAuxAP) {
			result.expandAlphabet("aux");
		}

		appendStageMessage("Converting the NBW to an equivalent DPW.\n");
		appendStepMessage(new StringBuilder()
				.append("The automaton is the NBW to be complemented.\n")
				.append("").append(
						useAuxAP ? "The alphabet is expanded "
								+ "with an auxiliary proposition.\n" : "")
				.append("Next step is to determinize the NBW ")
				.append("into an equivalent DPW.\n").toString());
		pause();
		// Each replacement of result is followed by fireReferenceChangedEvent() so listeners of
		// getIntermediateResult() see the new automaton.
		result = PitermanConverter.NBW2DPW(result);
		fireReferenceChangedEvent();

		appendStageMessage("Complementing the DPW to another DPW.\n");
		appendStepMessage("Next step is to complement the "
				+ "DPW into another DPW.\n");
		stagePause();
		// Stopping here returns the determinized DPW, not a complement.
		if (getStages() == 0) {
			if (useAuxAP) {
				result.contractAlphabet("aux");
			}
			return result;
		}
		result = new DPW2ComplementDPW(false).convert(result);

		// Both optimizations modify the complement DPW in place before it is converted to an NBW.
		if (options.getPropertyAsBoolean(O_PARITY_CONDITION_OPT)) {
			appendStepMessage(
					"Simplifying the parity condition through the"
							+ " computation of Rabin index.\n");
			new RabinIndex().optimize(result);
		}

		if (options.getPropertyAsBoolean(O_SIMULATION_OPT)) {
			appendStepMessage("Simplifying the complement "
					+ "DPW by simulation.\n");
			new SimulationOptimizer().optimize(result);
		}

		fireReferenceChangedEvent();

		appendStageMessage("Converting the complement "
				+ "DPW to an NBW.\n");
		appendStepMessage("Next step is to convert the"
				+ " DPW into an equivalent NBW.\n");

		stagePause();
		if (getStages() == 0) {
			if (useAuxAP) {
				result.contractAlphabet("aux");
			}
			return result;
		}

		// Only these three switches are forwarded, renamed to NPW2NBW's own keys; no other option
		// reaches the converter.
		Properties nbwOptions = new Properties();
		nbwOptions.setProperty(NPW2NBW.O_MERGE_EQUIVALENT_STATES, options
				.getProperty(O_MERGE_EQUIVALENT_STATES));
		nbwOptions.setProperty(NPW2NBW.O_REDUCE_TRANSITIONS, options
				.getProperty(O_REDUCE_TRANSITIONS));
		nbwOptions.setProperty(NPW2NBW.O_REDUCE_STATES, options
				.getProperty(O_REDUCE_STATES));

		result = new NPW2NBW(nbwOptions).convert(result);

		fireReferenceChangedEvent();

		if (useAuxAP) {
			result.contractAlphabet("aux");
			appendStepMessage("The auxiliary proposition is projected out.\n");
		}

		stagePause("Safra-Piterman Construction Finished.\n");

		return result;

	}

}
