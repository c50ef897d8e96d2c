package org.pelrenex.goal.core.aut.fsa;

import org.pelrenex.goal.core.AbstractAlgorithm;
import org.pelrenex.goal.core.Conversion;
import org.pelrenex.goal.core.UnsupportedException;
import org.pelrenex.goal.core.aut.AutomatonType;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.comp.safra.SafraConverter;

/**
 * Converts an automaton to an equivalent DBW after Landweber: it is determinized into a DMW
 * (through an NBW and a DRW by Safra's construction), and the DMW, when its Muller table is
 * closed under superloops, is converted to a DBW by DMW2DBW.
 */
public class FSA2DBWByLandweber extends AbstractAlgorithm implements Conversion<FSA, FSA> {

	public FSA2DBWByLandweber() {
	}

	/**
	 * Throws UnsupportedException when the language is not DBW-recognizable, and
	 * IllegalArgumentException when the automaton cannot be converted to an NBW.
	 */
	@Override
	public FSA convert(FSA aut) throws UnsupportedException {
		FSA dmw = aut;
		if (!OmegaUtil.isNMW(aut) || !OmegaUtil.isDeterministic(aut)) {
			appendStageMessage("Converting the automaton to an equivalent NBW.\n");
			FSA nbw = (FSA) AutomatonType.NBW.convert(aut);
			if (nbw == null) {
				throw new IllegalArgumentException("The automaton cannot be converted to an NBW.");
			}
			appendStageMessage("Determinizing the NBW to an equivalent DRW.\n");
			FSA drw = SafraConverter.NBW2DRW(nbw);
			appendStageMessage("Converting the DRW to an equivalent DMW.\n");
			dmw = NRWConverter.toNMW(drw);
		}
		appendStageMessage("Converting the DMW to an equivalent DBW.\n");
		DMW2DBW conv = new DMW2DBW();
		addSubAlgorithm(conv);
		return conv.convert(dmw);
	}
}
