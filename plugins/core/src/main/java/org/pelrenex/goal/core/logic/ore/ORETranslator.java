/*
 * Translates an ω-regular expression into an FSA, bottom-up. For a singleton, the suffix automaton
 * is closed under ω with OmegaUtil and then preceded by the prefix automaton when a prefix exists.
 * Union nodes combine their children's automata with Union.union. The options decide whether the
 * input is simplified first and whether each step's automaton is optimized by simulation. Progress
 * counts one unit per expression node plus one for the final removal of unreachable and dead
 * states.
 */
package org.pelrenex.goal.core.logic.ore;

import org.pelrenex.goal.core.Editable;
import org.pelrenex.goal.core.UnsupportedException;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.fsa.Concatenation;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.aut.fsa.Union;
import org.pelrenex.goal.core.aut.opt.SimulationOptimizer;
import org.pelrenex.goal.core.aut.opt.StateReducer;
import org.pelrenex.goal.core.logic.LogicSimplifier;
import org.pelrenex.goal.core.logic.re.RETranslator;
import org.pelrenex.goal.core.logic.re.RegularExpression;
import org.pelrenex.goal.core.tran.AbstractTranslator;
import org.pelrenex.goal.core.tran.Translator;

public class ORETranslator extends AbstractTranslator<ORExpression, FSA> {

	/**
	 * Holds the last translation result for getIntermediateResult; it is null until translate
	 * assigns it.
	 */
	private FSA aut = null;
	private SimulationOptimizer opt;

	public ORETranslator() {
		this(new ORETranslationOptions());
	}

	public ORETranslator(ORETranslationOptions o) {
		super("Naive Translation", o);
		opt = new SimulationOptimizer();
	}

	@Override
	public ORETranslationOptions getOptions() {
		return (ORETranslationOptions) super.getOptions();
	}

	@Override
	public Editable getIntermediateResult() {
		return aut;
	}

	private FSA tr(ORESingleton expr) throws UnsupportedException {
		appendStageMessage("Translating " + expr + "." + "\n");

		FSA aut = null;

		RegularExpression suf_expr = expr.getSuffix();
		FSA suf_aut = (new RETranslator()).translate(suf_expr);
		// The suffix is repeated infinitely; with no prefix, this ω-automaton is the whole result
		// for the singleton.
		aut = OmegaUtil.omega(suf_aut);

		RegularExpression pre_expr = expr.getPrefix();
		if (pre_expr != null) {
			FSA pre_aut = (new RETranslator()).translate(pre_expr);
			// The prefix automaton goes first, so accepted words are a prefix word followed by
			// infinitely many suffix words.
			aut = Concatenation.concatenate(pre_aut, aut);
		}

		if (getOptions().isSimplifyAutomata()) {
			opt.optimize(aut);
		}

		addProgress(1);
		return aut;
	}

	private FSA tr(OREUnion expr) throws UnsupportedException {
		// Both children are translated, each adding its own progress, before the union step adds
		// one more unit.
		FSA aut1 = tr(expr.getLeftExpression());
		FSA aut2 = tr(expr.getRightExpression());
		appendStageMessage("Taking union of " + expr.getLeftExpression()
				+ " and " + expr.getRightExpression() + "." + "\n");
		FSA aut = Union.union(aut1, aut2);

		if (getOptions().isSimplifyAutomata()) {
			opt.optimize(aut);
		}

		addProgress(1);
		return aut;
	}

	private FSA tr(ORExpression expr) throws UnsupportedException {
		FSA aut = null;
		if (expr instanceof ORESingleton) {
			aut = tr((ORESingleton) expr);
		} else if (expr instanceof OREUnion) {
			aut = tr((OREUnion) expr);
		}
		return aut;
	}

	/**
	 * Counts nodes so the progress maximum matches the number of tr calls. A singleton is 1 and a
	 * union is 1 plus its children; for example, (A ∪ B) ∪ C gives 1+1+1+1+1 = 5.
	 */
	private int getSize(ORExpression expr) {
		if (expr instanceof ORESingleton) {
			return 1;
		} else if (expr instanceof OREUnion) {
			OREUnion e = (OREUnion) expr;
			return getSize(e.getLeftExpression())
					+ getSize(e.getRightExpression()) + 1;
		}
		return 0;
	}

	public FSA translate(ORExpression expr) throws UnsupportedException {
		if (getOptions().isSimplifyExpression()) {
			expr = (ORExpression) LogicSimplifier.simplify(expr);
		}

		// Prepare progress bar.
		setCurrentProgress(0);
		setDeterministicProgress(true);
		int size = getSize(expr);

		// The number 1 is from removing unreachable and dead states at the end.
		setMaximalProgress(size + 1);

		aut = tr(expr);

		// Listeners are notified once aut is assigned, before the reduction below modifies that
		// same automaton.
		fireReferenceChangedEvent();
		// Remove unreachable and dead states.
		appendStageMessage("Finished translation." + "\n");
		appendStageMessage("Remove unreachable and dead states." + "\n");
		StateReducer.removeUnreachable(aut);
		StateReducer.removeDead(aut);
		addProgress(1);
		return aut;
	}

	@Override
	public Translator<ORExpression, FSA> newInstance() {
		return new ORETranslator();
	}
}
