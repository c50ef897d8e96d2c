/*
 * Complements a deterministic Büchi automaton by making copies -0 and -1 of every state and
 * copying each transition into them according to whether its target accepts. The result is built
 * once, kept in cbw and returned by later calls and by getIntermediateResult. Merging the initial
 * states, removing unreachable and dead states and reordering finish it.
 */
package org.pelrenex.goal.core.comp.kurshan;

import java.awt.Point;
import java.util.Hashtable;

import org.pelrenex.goal.core.Message;
import org.pelrenex.goal.core.aut.BuchiAcc;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.Transition;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.aut.fsa.FSATransition;
import org.pelrenex.goal.core.aut.opt.StateReducer;
import org.pelrenex.goal.core.comp.ComplementConstruction;

/**
 * <p>
 * An implementation of Kurshan's Construction.
 * </p>
 * <p>
 * This implementation constructs the complement of a Deterministic B
 * &uuml;chi Automaton by applying Kurshan's construction to the input automaton.
 * </p>
 */
public class KurshanConstruction extends ComplementConstruction<FSA, FSA> {

	private FSA cbw = null;

	/**
	 * Constructs a <tt>KurshanConstruction</tt> for the input automaton.
	 * 
	 * @throws IllegalArgumentException
	 *             if the automaton is not a deterministic NBW.
	 */
	public KurshanConstruction(FSA aut) {
		// The given automaton is checked, but a clone of it is what complement works on.
		super(aut.clone());

		if (!(OmegaUtil.isNBW(aut))) {
			throw new IllegalArgumentException(Message.onlyForFSA(BuchiAcc.class));
		}

		if (!OmegaUtil.isDeterministic(aut)) {
			throw new IllegalArgumentException("A deterministic B\u00fcchi automaton is required for this operation.");
		}
	}

	@Override
	public FSA getIntermediateResult() {
		return this.cbw;
	}

	/**
	 * Applies Kurshan's construction for the operation.
	 * 
	 * @return the resulting automaton.
	 */
	@Override
	public FSA complement() throws IllegalArgumentException {
		if (this.cbw != null) {
			return this.cbw;
		}

		FSA oa = this.getInput();
		
		// Repeats the constructor's checks on the stored clone.
		if (OmegaUtil.isNBW(oa) && OmegaUtil.isDeterministic(oa)) {

			cbw = new FSA(oa.getAlphabetType(), oa.getLabelPosition());
			cbw.expandAlphabet(oa.getAtomicPropositions());

			// Set the acc
			BuchiAcc acc = new BuchiAcc();
			cbw.setAcc(acc);
			
			this.fireReferenceChangedEvent();

			// Construct the corresponding CBW
			Hashtable<String, State> ss = new Hashtable<String, State>();

			State[] sts = oa.getStates();

			for (int i = 0; i < sts.length; i++) {

				for (int j = 0; j < 2; j++) {
					State ns = cbw.createState(new Point(50, 50));
					ns
							.setLabel(sts[i].getDisplayName() + "-"
									+ j);
					// States are looked up by display name plus copy index, e.g. q-0 and q-1, so
					// input states need distinct display names or their entries overwrite each
					// other.
					ss.put(sts[i].getDisplayName() + "-" + j, ns);
				}
			}
			
			cbw.addInitialState(ss.get(oa.getInitialState().getDisplayName()
					+ "-" + 0));
			cbw.addInitialState(ss.get(oa.getInitialState().getDisplayName()
					+ "-" + 1));

			// Walking the incoming transitions of each state visits every transition once, with
			// sts[i] as its target.
			for (int i = 0; i < sts.length; i++) {
				Transition[] tran = oa.getTransitionsToState(sts[i]);

				for (int j = 0; j < tran.length; j++) {
					FSATransition ft = (FSATransition) tran[j];
					// Copy 0 keeps every transition p->q as p-0 -> q-0.
					cbw
							.createTransition(ss.get(ft.getFromState().getDisplayName()
									+ "-" + 0), ss.get(ft.getToState()
									.getDisplayName()
									+ "-" + 0), ft.getLabel());

					// For a non-accepting target q, p-1 -> q-1 is added and q-1 accepts; for an
					// accepting target, p-0 -> q-1 is added instead, so inside copy 1 runs only
					// move through non-accepting targets.
					if (!oa.getAcc().contains(sts[i])) {
						cbw.createTransition(ss.get(ft.getFromState().getDisplayName()
								+ "-" + 1), ss.get(ft.getToState()
								.getDisplayName()
								+ "-" + 1), ft.getLabel());

						// A target reached by several transitions is added to the acceptance set
						// only once.
						if (!acc.contains(ss.get(ft.getToState().getDisplayName()
								+ "-" + 1))) {
							acc.add(ss.get(ft.getToState().getDisplayName()
									+ "-" + 1));
						}
					} else {
						cbw.createTransition(ss.get(ft.getFromState().getDisplayName()
								+ "-" + 0), ss.get(ft.getToState()
								.getDisplayName()
								+ "-" + 1), ft.getLabel());
					}
				}

			}
			
			OmegaUtil.mergeInitialStates(cbw);
			// Trims copies that no run reaches, and dead ones that cannot reach an accepting state
			// or lie on dead-end paths.
			StateReducer.removeUnreachable(cbw);
			StateReducer.removeDead(cbw);
			cbw.reorder();
			
			return this.cbw;
		} else {
			throw new IllegalArgumentException(
					"A deterministic B\u00fcchi automaton is required for this operation.");
		}
	}
}
