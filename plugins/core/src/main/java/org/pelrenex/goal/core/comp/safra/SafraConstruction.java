package org.pelrenex.goal.core.comp.safra;

import org.pelrenex.goal.core.Message;
import org.pelrenex.goal.core.Preference;
import org.pelrenex.goal.core.aut.BuchiAcc;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.aut.fsa.NRWConverter;
import org.pelrenex.goal.core.aut.fsa.NSWConverter;
import org.pelrenex.goal.core.comp.ComplementConstruction;

public class SafraConstruction extends ComplementConstruction<FSA, FSA> {

	/** The option keys the construction reads, under the names its option panels use. */
	public static final String O_ACCEPTING_TRUE_LOOPS = SafraOptions.AccTrueLoopsKey;
	public static final String O_ALL_SUCCESSORS_ACCEPTING = SafraOptions.AllSuccessorsAcceptingKey;
	/** Kept with the options; the determinization here uses Safra trees only. */
	public static final String O_HISTORY_TREE;

	static {
		// assigned here, so that reading a key runs this block and sets its default
		O_HISTORY_TREE = "SafraHistoryTree";
		Preference.setDefault(O_HISTORY_TREE, false);
	}
	
	private FSA result = null;
	private boolean modified = false;
	private SafraOptions options = null;
	
	/**
	 * Sets the automaton to be complemented for the construction 
	 * with default options.
	 * 
	 * @param aut an automaton to be complemented.
	 * @throws IllegalArgumentException if <code>aut</code> is not NBW.
	 */
	public SafraConstruction(FSA aut) {
		this(aut, false);
	}
	
	/** 
	 * Sets the automaton to be complemented for the construction 
	 * with the given options.
	 * 
	 * @param aut an automaton to be complemented.
	 * @param options the options for the construction
	 */
	public SafraConstruction(FSA aut, SafraOptions options) {
		this(aut, options, false);
	}
	
	/**
	 * Sets the automaton to be complemented for the construction 
	 * with default options, and with an optional modified form
	 * of Safra's construction.
	 * 
	 * @param aut an automaton to be complemented.
	 * @param m <code>true</code> using the modified version of Safra's construction.
	 * @throws IllegalArgumentException if <code>aut</code> is not NBW.
	 */
	protected SafraConstruction(FSA aut, boolean m) {
		this(aut, new SafraOptions(), m);
	}
	
	/**
	 * Sets the automaton to be complemented for the construction 
	 * with the given options, and with an optional modified form
	 * of Safra's construction.
	 * 
	 * @param aut an automaton to be complemented.
	 * @param opt complementation options
	 * @param m <code>true</code> using the modified version of Safra's construction
	 * @throws IllegalArgumentException if <code>aut</code> is not NBW.
	 */
	protected SafraConstruction(FSA aut, SafraOptions opt, boolean m) {
		// The constructor works on a clone, so complement() never alters the caller's automaton.
		// result starting as that clone lets complement() tell whether it has already run.
		super(aut.clone());
		if (!OmegaUtil.isNBW(aut)) {
			throw new IllegalArgumentException(Message.onlyForFSA(BuchiAcc.class));
		}
		this.result = super.getInput();
		this.options = opt;
		this.modified = m;
	}

	public FSA getIntermediateResult() {
		return this.result;
	}
	
	@Override
	public FSA complement() {
		// Once result no longer equals the input, a later call returns the stored result without
		// running again, even if the earlier run stopped at a stage.
		if (this.result != this.getInput()) {
			return this.result;
		}
		
		// Expand the alphabet for complement.
		boolean useAuxAP = this.result.getAlphabet().length == 0;
		// An empty alphabet is given the proposition "aux" for the conversions. Every return path
		// contracts it again, so the result keeps the input's alphabet.
		if (useAuxAP) this.result.expandAlphabet("aux");
		
		appendStageMessage("Safra's construction started.\n");

		appendStepMessage("The automaton is the NBW to be complemented.\n"
					+ (useAuxAP ? "The alphabet is expanded with an auxiliary proposition.\n" : "")
					+ "Next step is to determinize the NBW into an equivalent DRW.\n");

		this.pause();
		
		// The modified flag only selects which NBW-to-DRW conversion runs. The later steps are the
		// same.
		if (!modified) {
			// Safra NBW -> DRW
			this.result = SafraConverter.NBW2DRW(this.result, this.options);
		} else {
			// Modified Safra NBW -> DRW
			this.result = SafraConverter.ModifiedNBW2DRW(this.result, this.options);
		}
		
		this.fireReferenceChangedEvent();
		
		appendStageMessage("Finished determinizing the NBW into an equivalent DRW.\n");
		
		appendStepMessage("Next step is to complement the DRW into a DSW.\n");
		stagePause();
		// When getStages() is zero, the run ends here and returns the DRW.
		if (getStages() == 0) {
			if (useAuxAP) this.result.contractAlphabet("aux");
			return this.result;
		}

		// The DRW is deterministic, so it is complemented as a DSW.
		this.result = NRWConverter.toComplementDSW(this.result);
		this.fireReferenceChangedEvent();
		appendStageMessage("Finished complementing the DRW into a DSW.\n");
		
		appendStepMessage("Next step is to convert the DSW into an equivalent NBW.\n");
		stagePause();
		if (getStages() == 0) {
			if (useAuxAP) this.result.contractAlphabet("aux");
			return this.result;
		}

		// This converts back to an NBW, so the final result has the same automaton type as the
		// input.
		this.result = NSWConverter.toNBW1(this.result);
		this.fireReferenceChangedEvent();
		appendStageMessage("Finished converting the DSW into an equivalent NBW.\n");
		
		if (useAuxAP) {
			this.result.contractAlphabet("aux");
			appendStepMessage("The auxiliary proposition is projected out.\n");
		}
		stagePause("Safra's construction finished.\n");
		
		return this.result;
	}

}
