/*
 * Decides language inclusion aut1 ⊆ aut2 by complementing the second automaton, intersecting the
 * result with the first, and testing that product for emptiness. An empty product means
 * containment holds; otherwise the emptiness result supplies a counterexample input. isContained
 * sends pairs of finite-word automata to the NFW path. It converts pairs where neither automaton
 * is an NFW to NBWs and uses the Büchi path, and it rejects mixed pairs. The QPTL overloads
 * translate the formula to an NBW with the translator chosen by the preferences, then reuse the
 * automaton check. Progress is reported through stage messages.
 */
package org.pelrenex.goal.core.aut.fsa;

import org.pelrenex.goal.core.AbstractAlgorithm;
import org.pelrenex.goal.core.Preference;
import org.pelrenex.goal.core.UnsupportedException;
import org.pelrenex.goal.core.aut.AlphabetType;
import org.pelrenex.goal.core.aut.AutomatonType;
import org.pelrenex.goal.core.aut.ContainmentResult;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.opt.SimulationOptimizer;
import org.pelrenex.goal.core.logic.qptl.QPTL;

public class Containment
		extends
		AbstractAlgorithm
		implements
		org.pelrenex.goal.core.aut.Containment<FSA, FSA, InputSequence> {

	/**
	 * The field is static, so one optimizer is shared by every Containment instance.
	 */
	private static SimulationOptimizer optimizer = new SimulationOptimizer();

	public Containment() {
		super();
	}

	public Containment(String name) {
		super(name);
	}

	private ContainmentResult<InputSequence> isNFWContained(FSA fa1, FSA fa2) {
		// The complement must range over the symbols of both automata; copies keep the caller's
		// automata unchanged.
		fa1 = fa1.clone();
		fa2 = fa2.clone();
		OmegaUtil.equalizeAlphabet(fa1, fa2);

		appendStageMessage("Complementing the second automaton.\n");
		FSA cfa2 = Complementation.complementNFW(fa2);

		// The complement is completed before the product is taken, and the product is completed as
		// well before the emptiness test.
		cfa2.completeTransitions();

		appendStageMessage("Checking if the intersection is empty.\n");
		FSA target = Intersection.intersect(cfa2, fa1);

		target.completeTransitions();

		Emptiness.Result result = Emptiness.isEmpty(target);

		InputSequence ce = result.getCounterexampleInput();

		appendStageMessage("Finished containment checking.\n");
		// IsEmpty true means no word of fa1 lies outside fa2, so fa1 is contained.
		return new ContainmentResult<InputSequence>(result.isEmpty(), ce);
	}

	private ContainmentResult<InputSequence> isNBWContained(FSA aut1, FSA aut2) {
		// The automata are copied because the optimizer and completeTransitions change them in
		// place.
		aut1 = aut1.clone();
		aut2 = aut2.clone();

		appendStageMessage("Simplifying the automata.\n");
		optimizer.optimize(aut1);
		optimizer.optimize(aut2);

		// Alphabets are equalized before completion, so that completeTransitions fills in missing
		// moves over the joint alphabet.
		OmegaUtil.equalizeAlphabet(aut1, aut2);

		// Both automata are completed here because complement itself does not check completeness.
		aut1.completeTransitions();
		aut2.completeTransitions();

		appendStageMessage("Complementing the second automaton.\n");
		// For an NBW, the complementation construction is chosen by the ComplementConstruction
		// preference.
		FSA aut2_bar = Complementation.complement(aut2);

		appendStageMessage("Checking if the intersection is empty.\n");
		FSA intersection = Intersection.intersect(aut1, aut2_bar);

		Emptiness.Result result = Emptiness.isEmpty(intersection);
		InputSequence ce = result.getCounterexampleInput();

		appendStageMessage("Finished containment checking.\n");
		return new ContainmentResult<InputSequence>(result.isEmpty(), ce);
	}

	/**
	 * This method checks the containment between two automata {@code aut1}
	 * and {@code aut2} (i.e. {@code aut1} &sube; {@code aut2}).
	 * 
	 * @param aut1
	 *            the first automaton.
	 * @param aut2
	 *            the second automaton.
	 * @return a containment result.
	 */
	@Override
	public ContainmentResult<InputSequence> isContained(FSA aut1, FSA aut2) {
		// Alphabet types must match before any dispatch, because the products and complements
		// combine labels from both automata.
		if (aut1.getAlphabetType() != aut2.getAlphabetType()) {
			throw new IllegalArgumentException(
					"This operation requires that both automata have the same alphabet type.");
		}

		if (OmegaUtil.isNFW(aut1) && OmegaUtil.isNFW(aut2)) {
			return isNFWContained(aut1, aut2);
		} else if (!(OmegaUtil.isNFW(aut1) || OmegaUtil.isNFW(aut2))) {
			boolean is_nbw1 = OmegaUtil.isNBW(aut1);
			if (!is_nbw1) {
				appendStageMessage("Converting the first automaton to a Büchi automaton.\n");
			}
			// Conversion is skipped when the automaton is already an NBW, so only non-Büchi inputs
			// pay for it.
			FSA nbw1 = is_nbw1 ? aut1 : (FSA) AutomatonType.NBW.convert(aut1);
			boolean is_nbw2 = OmegaUtil.isNBW(aut2);
			if (!is_nbw2) {
				appendStageMessage("Converting the second automaton to a Büchi automaton.\n");
			}
			FSA nbw2 = is_nbw2 ? aut2 : (FSA) AutomatonType.NBW.convert(aut2);

			return isNBWContained(nbw1, nbw2);
		}

		throw new IllegalArgumentException(
				"The containment checking between a classic automaton and an omega automaton is not supported.");
	}

	/**
	 * This method computes the containment between an automaton and a QPTL
	 * formula.
	 * 
	 * @param aut
	 *            an automaton.
	 * @param formula
	 *            a QPTL formula.
	 * @return a containment result.
	 */
	public ContainmentResult<InputSequence> isContained(FSA aut, QPTL formula) {
		// Only propositional automata are accepted, since the formula is translated into a
		// propositional Büchi automaton for comparison.
		if (aut.getAlphabetType() != AlphabetType.PROPOSITIONAL) {
			throw new IllegalArgumentException(
					"This operation requires that automata in propositional alphabet.");
		}

		ContainmentResult<InputSequence> result = null;

		boolean is_nbw = OmegaUtil.isNBW(aut);
		if (!is_nbw) {
			appendStageMessage("Converting the automaton to a Büchi automaton.\n");
		}
		FSA nbw = is_nbw ? aut : (FSA) AutomatonType.NBW.convert(aut);

		try {
			appendStageMessage("Translating the formula into a Büchi automaton.\n");
			// Failures of the translator are rethrown as IllegalArgumentException.
			FSA aut2 = org.pelrenex.goal.core.Preference
					.getTranslationAlgorithm().getQPTL2NBWTranslator()
					.translate(formula);
			// The formula's automaton is the right-hand side, so this checks that every word of
			// aut satisfies the formula.
			result = isContained(nbw, aut2);
		} catch (UnsupportedException e) {
			throw new IllegalArgumentException(e);
		}

		appendStageMessage("Finished containment checking.\n");
		return result;
	}

	/**
	 * This method computes the containment between a QPTL formula and an
	 * automaton.
	 * 
	 * @param formula
	 *            a QPTL formula.
	 * @param aut
	 *            an automaton.
	 * @return a containment result.
	 */
	public ContainmentResult<InputSequence> isContained(QPTL formula, FSA aut) {
		if (aut.getAlphabetType() != AlphabetType.PROPOSITIONAL) {
			throw new IllegalArgumentException(
					"This operation requires that automata in propositional alphabet.");
		}

		ContainmentResult<InputSequence> result = null;

		boolean is_nbw = OmegaUtil.isNBW(aut);
		if (!is_nbw) {
			appendStageMessage("Converting the automaton to a Büchi automaton.\n");
		}
		FSA nbw = is_nbw ? aut : (FSA) AutomatonType.NBW.convert(aut);

		try {
			appendStageMessage("Translating the formula into a Büchi automaton.\n");
			FSA aut2 = org.pelrenex.goal.core.Preference
					.getTranslationAlgorithm().getQPTL2NBWTranslator()
					.translate(formula);
			// Here the formula's automaton is the left-hand side, so this checks that every model
			// of the formula is accepted by aut.
			result = isContained(aut2, nbw);
		} catch (UnsupportedException e) {
			throw new IllegalArgumentException(e);
		}

		appendStageMessage("Finished containment checking.\n");
		return result;
	}

}
