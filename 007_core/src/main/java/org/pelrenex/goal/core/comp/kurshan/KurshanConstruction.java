/*
 * Complements a deterministic Büchi automaton by building two copies of each input state, tagged
 * -0 and -1, and wiring them from the input's incoming transitions. The constructor checks the
 * input and stores a clone of it. complement builds the result once into cbw, which later calls
 * and getIntermediateResult return. After the wiring, the initial states are merged and
 * unreachable and dead states are removed.
 */
package org.pelrenex.goal.core.comp.kurshan;

import java.awt.Point;
import java.util.Hashtable;

import org.pelrenex.goal.core.Message;
import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.aut.BuchiAcc;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.Transition;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.aut.fsa.FSATransition;
import org.pelrenex.goal.core.aut.opt.StateReducer;
import org.pelrenex.goal.core.comp.AbstractComplementConstruction;

public class KurshanConstruction extends AbstractComplementConstruction<FSA, FSA> {

	private FSA cbw = null;
	
	public KurshanConstruction(FSA aut) {
		this(aut, new Properties());
	}

	public KurshanConstruction(FSA aut, Properties options) {
		// The clone becomes the input, but the checks below run on the caller's automaton.
		super(aut.clone());
		
		if (!OmegaUtil.isNBW(aut))
			throw new IllegalArgumentException(Message.onlyForFSA(BuchiAcc.class));
		
		if (!OmegaUtil.isDeterministic(aut)) {
			throw new IllegalArgumentException(
					"A deterministic Büchi automaton is required for this operation.");
		}
	}

	@Override
	public FSA getIntermediateResult() {
		return cbw;
	}

	@Override
	public FSA complement() throws IllegalArgumentException {
		// A second call returns the same object without rebuilding it.
		if (cbw != null)
			return cbw;
		
		FSA oa = getInput();
		
		if (OmegaUtil.isNBW(oa) && OmegaUtil.isDeterministic(oa)) {
			cbw = new FSA(oa.getAlphabetType(), oa.getLabelPosition());
			cbw.expandAlphabet(oa.getAtomicPropositions());	
			BuchiAcc acc = new BuchiAcc();
			cbw.setAcc(acc);
			// Fired once cbw refers to the new, still empty automaton, so getIntermediateResult
			// returns it from here on.
			fireReferenceChangedEvent();
			// Keys are the display name plus the copy suffix. Two input states with the same
			// display name therefore share one entry, and the later put replaces the earlier
			// state.
			Hashtable<String, State> ss =
				new Hashtable<String, State>();
			State[] sts = oa.getStates();
			for (int i = 0; i < sts.length; i++) {
				for (int j = 0; j < 2; j++) {
					State ns = (State) cbw
							.createState(new Point(50, 50));
					ns.setLabel(sts[i].getDisplayName() + "-" + j);
					ss.put(sts[i].getDisplayName() + "-" + j, ns);
				}
			}
			// Both copies of the input's initial state start as initial, and mergeInitialStates
			// below joins them.
			cbw.addInitialState(ss.get(oa.getInitialState()
					.getDisplayName()
					+ "-" + 0));
			cbw.addInitialState(ss.get(oa.getInitialState()
					.getDisplayName()
					+ "-" + 1));
			for (int i = 0; i < sts.length; i++) {
				Transition[] tran = oa
						.getTransitionsToState(sts[i]);
				for (int j = 0; j < tran.length; j++) {
					FSATransition ft = (FSATransition) tran[j];
					// Every input transition is kept in copy 0. For example, with p accepting and
					// q not: p->q on a gives p-0->q-0 and p-1->q-1, with q-1 accepting; q->p on b
					// gives q-0->p-0 and q-0->p-1.
					cbw
							.createTransition(ss.get(ft.getFromState()
									.getDisplayName()
									+ "-" + 0),
									ss.get(ft.getToState()
											.getDisplayName()
											+ "-" + 0),
											ft.getLabel());
					if (!oa.getAcc().contains(sts[i])) {
						cbw.createTransition(ss.get(ft.getFromState()
								.getDisplayName()
								+ "-" + 1),
								ss.get(ft.getToState().getDisplayName()
										+ "-" + 1),
										ft.getLabel());
						// Only the -1 copies of non-accepting targets become accepting, and the
						// check adds each state to acc only once.
						if (!acc.contains(ss.get(ft.getToState()
								.getDisplayName()
								+ "-" + 1)))
							acc.add(ss.get(ft.getToState()
									.getDisplayName()
									+ "-" + 1));
					} else
						cbw.createTransition(ss.get(ft.getFromState()
								.getDisplayName()
								+ "-" + 0),
								ss.get(ft.getToState().getDisplayName()
										+ "-" + 1),
										ft.getLabel());
				}
			}
			OmegaUtil.mergeInitialStates(cbw);
			// Pruning runs after the initial states are merged, so reachability is measured from
			// the merged initial state.
			StateReducer.removeUnreachable(cbw);
			StateReducer.removeDead(cbw);
			cbw.reorder();
		} else
			throw new IllegalArgumentException(
					"A deterministic Büchi automaton is required for this operation.");
		
		return cbw;
	}

}
