package org.pelrenex.goal.core.tran.ccj09;

import java.util.ArrayList;
import java.util.List;

import org.pelrenex.goal.core.Editable;
import org.pelrenex.goal.core.UnsupportedException;
import org.pelrenex.goal.core.aut.AlphabetType;
import org.pelrenex.goal.core.aut.BuchiAcc;
import org.pelrenex.goal.core.aut.Position;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.logic.Proposition;
import org.pelrenex.goal.core.logic.qptl.QPTL;
import org.pelrenex.goal.core.logic.qptl.QPTLAlways;
import org.pelrenex.goal.core.logic.qptl.QPTLAnd;
import org.pelrenex.goal.core.logic.qptl.QPTLAtomic;
import org.pelrenex.goal.core.logic.qptl.QPTLNegation;
import org.pelrenex.goal.core.logic.qptl.QPTLSometime;
import org.pelrenex.goal.core.tran.AbstractTranslator;
import org.pelrenex.goal.core.tran.Translator;

/**
 * The translators by the minimal B&uuml;chi automata that Cicho&#324;, Czubak and Jasi&#324;ski
 * (2009) give for classes of formulae used in model checking, over literals l1, ..., ln:
 * <ul>
 * <li>&lt;&gt; l1 /\ ... /\ &lt;&gt; ln: one state for each set of the literals seen so far
 * (2^n states); the set of all of them is accepting.</li>
 * <li>[]&lt;&gt; l1 /\ ... /\ []&lt;&gt; ln: states 0, ..., n counting the literals seen in
 * order in the current round (n + 1 states); state n, where a round ends, is accepting.</li>
 * </ul>
 * Other formulae are not translated.
 */
public class CCJ09Translators {

	private static final String NAME = "CCJ09";

	public static class QPTL2NBW extends AbstractTranslator<QPTL, FSA> {

		private FSA aut = null;

		public QPTL2NBW() {
			super(NAME);
		}

		@Override
		public Editable getIntermediateResult() {
			return aut;
		}

		@Override
		public FSA translate(QPTL f) throws UnsupportedException {
			List<QPTL> conj = new ArrayList<QPTL>();
			conjuncts(f, conj);
			List<QPTL> eventually = new ArrayList<QPTL>(), infinitely = new ArrayList<QPTL>();
			for (QPTL g : conj) {
				if (g instanceof QPTLSometime && isLiteral(((QPTLSometime) g).getSubFormula())) {
					eventually.add(((QPTLSometime) g).getSubFormula());
				} else if (g instanceof QPTLAlways && ((QPTLAlways) g).getSubFormula() instanceof QPTLSometime
						&& isLiteral(((QPTLSometime) ((QPTLAlways) g).getSubFormula()).getSubFormula())) {
					infinitely.add(((QPTLSometime) ((QPTLAlways) g).getSubFormula()).getSubFormula());
				}
			}
			aut = new FSA(AlphabetType.PROPOSITIONAL, Position.OnTransition);
			aut.setAcc(new BuchiAcc());
			if (eventually.size() == conj.size() || infinitely.size() == conj.size()) {
				aut.expandAlphabet(f.getFreeVariables().toArray(new Proposition[0]));
			}
			if (eventually.size() == conj.size()) {
				appendStageMessage("Building the automaton of a conjunction of eventualities.\n");
				eventualities(eventually);
			} else if (infinitely.size() == conj.size()) {
				appendStageMessage("Building the automaton of a conjunction of recurrences.\n");
				recurrences(infinitely);
			} else {
				throw new UnsupportedException("CCJ09 translates only conjunctions of <> l or of [] <> l formulae, l being a literal.");
			}
			fireReferenceChangedEvent();
			return aut;
		}

		private static void conjuncts(QPTL f, List<QPTL> conj) {
			if (f instanceof QPTLAnd) {
				for (QPTL g : ((QPTLAnd) f).getSubformulae()) {
					conjuncts(g, conj);
				}
			} else {
				conj.add(f);
			}
		}

		private static boolean isLiteral(QPTL f) {
			if (f instanceof QPTLNegation) {
				f = ((QPTLNegation) f).getSubFormula();
			}
			return f instanceof QPTLAtomic && !f.equals(QPTL.TRUE) && !f.equals(QPTL.FALSE);
		}

		/**
		 * The conjunction of the literals, or null if it is contradictory.
		 */
		private String label(List<QPTL> lits) {
			List<String> strs = new ArrayList<String>();
			for (QPTL l : lits) {
				String s = l instanceof QPTLNegation ? "~" + ((QPTLNegation) l).getSubFormula() : l.toString();
				String neg = s.startsWith("~") ? s.substring(1) : "~" + s;
				if (strs.contains(neg)) {
					return null;
				}
				strs.add(s);
			}
			return aut.getAlphabetType().formatLabel(strs.toArray());
		}

		private void eventualities(List<QPTL> lits) {
			int n = lits.size();
			State[] states = new State[1 << n];
			for (int s = 0; s < states.length; s++) {
				states[s] = aut.createState();
			}
			aut.addInitialState(states[0]);
			((BuchiAcc) aut.getAcc()).add(states[states.length - 1]);
			for (int s = 0; s < states.length; s++) {
				int rest = (states.length - 1) & ~s;
				// every subset t of the literals not seen yet may be seen now
				for (int t = rest;; t = (t - 1) & rest) {
					List<QPTL> seen = new ArrayList<QPTL>();
					for (int i = 0; i < n; i++) {
						if ((t & (1 << i)) != 0) {
							seen.add(lits.get(i));
						}
					}
					String l = label(seen);
					if (l != null) {
						aut.createTransition(states[s], states[s | t], l);
					}
					if (t == 0) {
						break;
					}
				}
			}
		}

		private void recurrences(List<QPTL> lits) {
			int n = lits.size();
			State[] states = new State[n + 1];
			for (int i = 0; i <= n; i++) {
				states[i] = aut.createState();
			}
			aut.addInitialState(states[0]);
			((BuchiAcc) aut.getAcc()).add(states[n]);
			for (int i = 0; i <= n; i++) {
				// state n starts a new round as state 0 does, one letter later
				int from = i == n ? 0 : i;
				aut.createTransition(states[i], states[from], aut.getAlphabetType().getEmptyLabel());
				for (int j = from + 1; j <= n; j++) {
					String l = label(lits.subList(from, j));
					if (l != null) {
						aut.createTransition(states[i], states[j], l);
					}
				}
			}
		}

		@Override
		public Translator<QPTL, FSA> newInstance() {
			return new QPTL2NBW();
		}
	}
}
