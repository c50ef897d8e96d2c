/*
 * Wraps a translator that turns a formula into a generalized Büchi automaton (NGBW) and gives back
 * an NBW. translate runs the wrapped translator, applies Wring simplification if the options ask
 * for it, then converts the result with NGBWConverter. Options set on this object are passed on to
 * the wrapped translator, and applicability is decided by it.
 */
package org.pelrenex.goal.core.tran;

import org.pelrenex.goal.core.ControllableAlgorithm;
import org.pelrenex.goal.core.Editable;
import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.UnsupportedException;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.aut.fsa.NGBWConverter;
import org.pelrenex.goal.core.aut.opt.WringOptimizer;
import org.pelrenex.goal.core.logic.Logic;

/**
 * This {@link Translator} translates from {@link Logic}
 * to {@link FSA} (NBW) via NGBW.  This class calls classes implementing the
 * {@link Translator} interface for translating from
 * {@link Logic} to NGBW.
 * 
 */
public class TranslateToNBWByNGBW<T extends Logic> extends AbstractTranslator<T, FSA> {

	private Translator<T, FSA> ngbw_tran = null;

	public TranslateToNBWByNGBW(Translator<T, FSA> t) {
		super(t.getName());
		ngbw_tran = t;
		// A controllable inner translator becomes a sub-algorithm; any other reports its progress
		// to this object as a listener.
		if (t instanceof ControllableAlgorithm) {
			addSubAlgorithm((ControllableAlgorithm) ngbw_tran);
		} else {
			ngbw_tran.addAlgorithmListener(this);
		}
	}

	@Override
	public void setOptions(Properties o) {
		super.setOptions(o);
		ngbw_tran.setOptions(o);
	}

	@Override
	public boolean isApplicable(Object f) {
		return ngbw_tran.isApplicable(f);
	}

	@Override
	public Editable getIntermediateResult() {
		return null;
	}

	@Override
	public FSA translate(T f) throws UnsupportedException {
		Properties options = getOptions();

		FSA o = ngbw_tran.translate(f);
		// Simplifying before conversion shrinks the automaton that the NBW conversion works on.
		if (options != null && TranslationConstants.isSimplifyNGBW(options)) {
			WringOptimizer opt = new WringOptimizer();
			opt.optimize(o);
			stagePause("Simplified the NGBW by the Wring approach.");
		}

		// Convert result to NBW
		o = NGBWConverter.toNBW(o);
		return o;
	}

	@Override
	public Translator<T, FSA> newInstance() {
		// Wraps a fresh inner instance, so the copy does not share this object's inner translator.
		return new TranslateToNBWByNGBW<T>(ngbw_tran.newInstance());
	}

}
