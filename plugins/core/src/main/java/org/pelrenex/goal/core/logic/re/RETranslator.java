/*
 * Builds a finite automaton from a regular expression by recursion over its syntax tree. translate
 * optionally simplifies the expression and sets up progress tracking. It then calls the
 * dispatching tr, which picks a case method by runtime type. The empty, epsilon and atomic cases
 * build one- or two-state automata. Star, union and concatenation first translate their operands,
 * combine the results with the automaton library operations, and optionally minimize and prune
 * dead states. Every case method adds one unit of progress, and the final cleanup in translate
 * adds one more.
 */
package org.pelrenex.goal.core.logic.re;

import org.pelrenex.goal.core.Editable;
import org.pelrenex.goal.core.UnsupportedException;
import org.pelrenex.goal.core.aut.AlphabetType;
import org.pelrenex.goal.core.aut.ClassicAcc;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.Position;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.fsa.Concatenation;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.aut.fsa.Minimization;
import org.pelrenex.goal.core.aut.fsa.Union;
import org.pelrenex.goal.core.aut.opt.StateReducer;
import org.pelrenex.goal.core.logic.LogicSimplifier;
import org.pelrenex.goal.core.logic.Proposition;
import org.pelrenex.goal.core.tran.AbstractTranslator;
import org.pelrenex.goal.core.tran.Translator;

public class RETranslator extends AbstractTranslator<RegularExpression, FSA> {

	/**
	 * Alphabet type given to every automaton this translator creates.
	 */
	private AlphabetType type = AlphabetType.CLASSICAL;
	/**
	 * Result of the latest translate call, null until one finishes; the tr methods use a local of
	 * the same name, so only translate writes this field.
	 */
	private FSA aut = null;

	public RETranslator() {
		this(new RETranslationOptions());
	}

	public RETranslator(RETranslationOptions o) {
		super("Naive Translation", o);
	}

	@Override
	public Editable getIntermediateResult() {
		return aut;
	}

	@Override
	public RETranslationOptions getOptions() {
		return (RETranslationOptions) super.getOptions();
	}

	/**
	 * Empty language: a single initial state and an empty acceptance set, so no word is accepted.
	 */
	private FSA tr(REEmpty expr) {
		appendStageMessage("Translating the empty expression.\n");
		FSA aut = new FSA(type, Position.OnTransition);
		State init = aut.createState();
		aut.addInitialState(init);
		aut.setAcc(new ClassicAcc());
		addProgress(1);
		return aut;
	}

	/**
	 * Accepts only the empty word: the lone initial state is also accepting and there are no
	 * transitions.
	 */
	private FSA tr(REEpsilon expr) {
		appendStageMessage("Translating epsilon.\n");
		FSA aut = new FSA(type, Position.OnTransition);
		State init = aut.createState();
		aut.addInitialState(init);
		ClassicAcc acc = new ClassicAcc();
		acc.add(init);
		aut.setAcc(acc);
		addProgress(1);
		return aut;
	}

	/**
	 * Two states joined by one transition labelled with the proposition text, which is added to
	 * the alphabet first; for proposition a this gives init --a--> accepting.
	 */
	private FSA tr(REAtomic expr) {
		Proposition prop = expr.getProposition();
		appendStageMessage("Translating " + expr + ".\n");
		FSA aut = new FSA(type, Position.OnTransition);
		aut.expandAlphabet(prop.toString());
		State init = aut.createState();
		aut.addInitialState(init);
		State accepting = aut.createState();
		aut.createTransition(init, accepting, prop.toString());
		ClassicAcc acc = new ClassicAcc();
		acc.add(accepting);
		aut.setAcc(acc);
		addProgress(1);
		return aut;
	}

	private FSA tr(REStar expr) throws UnsupportedException {
		FSA aut = tr(expr.getSubExpression());
		appendStageMessage("Applying * to " + expr.getSubExpression() + ".\n");
		aut = OmegaUtil.star(aut);
		// Minimization and dead-state pruning run only when the option is on; otherwise the
		// starred automaton is returned as built.
		if (getOptions().isMinimizeAutomata()) {
			aut = Minimization.minimize(aut);
			StateReducer.removeDead(aut);
		}
		addProgress(1);
		return aut;
	}

	private FSA tr(REUnion expr) throws UnsupportedException {
		// The left operand is translated before the right, so its stage messages and progress come
		// first.
		FSA aut1 = tr(expr.getLeftExpression());
		FSA aut2 = tr(expr.getRightExpression());
		appendStageMessage("Taking union of " + expr.getLeftExpression()
				+ " and " + expr.getRightExpression() + ".\n");
		FSA aut = Union.union(aut1, aut2);
		if (getOptions().isMinimizeAutomata()) {
			aut = Minimization.minimize(aut);
			StateReducer.removeDead(aut);
		}
		addProgress(1);
		return aut;
	}

	private FSA tr(REConcatenation expr) throws UnsupportedException {
		FSA aut1 = tr(expr.getLeftExpression());
		FSA aut2 = tr(expr.getRightExpression());
		appendStageMessage("Concatenating " + expr.getLeftExpression()
				+ " and " + expr.getRightExpression() + ".\n");
		FSA aut = Concatenation.concatenate(aut1, aut2);
		if (getOptions().isMinimizeAutomata()) {
			aut = Minimization.minimize(aut);
			StateReducer.removeDead(aut);
		}
		addProgress(1);
		return aut;
	}

	/**
	 * Dispatches by runtime type; any other RegularExpression subclass raises UnsupportedException
	 * instead of returning null.
	 */
	private FSA tr(RegularExpression expr) throws UnsupportedException {
		FSA aut = null;
		if (expr instanceof REEmpty) {
			aut = tr((REEmpty) expr);
		} else if (expr instanceof REEpsilon) {
			aut = tr((REEpsilon) expr);
		} else if (expr instanceof REAtomic) {
			aut = tr((REAtomic) expr);
		} else if (expr instanceof REStar) {
			aut = tr((REStar) expr);
		} else if (expr instanceof REUnion) {
			aut = tr((REUnion) expr);
		} else if (expr instanceof REConcatenation) {
			aut = tr((REConcatenation) expr);
		} else {
			throw new UnsupportedException("The expression " + expr.toString()
					+ " is not supported.");
		}
		return aut;
	}

	@Override
	public FSA translate(RegularExpression expr) throws UnsupportedException {
		if (getOptions().isSimplifyExpression()) {
			// Simplification may replace expr, so the progress maximum below is taken from the
			// simplified expression.
			expr = (RegularExpression) LogicSimplifier.simplify(expr);
		}
		setCurrentProgress(0);
		setDeterministicProgress(true);
		// The extra unit matches the addProgress after the cleanup at the end of this method.
		setMaximalProgress(expr.getLength() + 1);
		aut = tr(expr);
		// Fired after the field is assigned, so a listener reading getIntermediateResult sees the
		// new automaton.
		this.fireReferenceChangedEvent();
		appendStageMessage("Finished translation.\n");
		appendStageMessage("Remove unreachable and dead states.\n");
		// Unreachable states are removed before dead ones, and this runs even when per-operator
		// minimization is off.
		StateReducer.removeUnreachable(aut);
		StateReducer.removeDead(aut);
		addProgress(1);
		return aut;
	}

	@Override
	public Translator<RegularExpression, FSA> newInstance() {
		return new RETranslator();
	}

}
