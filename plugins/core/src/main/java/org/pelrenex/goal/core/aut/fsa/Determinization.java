package org.pelrenex.goal.core.aut.fsa;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.pelrenex.goal.core.Message;
import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.aut.BuchiAcc;
import org.pelrenex.goal.core.aut.ClassicAcc;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.StateSet;
import org.pelrenex.goal.core.aut.Transition;
import org.pelrenex.goal.core.comp.ms.MSConverter;
import org.pelrenex.goal.core.comp.piterman.PitermanConverter;
import org.pelrenex.goal.core.comp.safra.ModifiedSafraOptions;
import org.pelrenex.goal.core.comp.safra.SafraConverter;
import org.pelrenex.goal.core.comp.safra.SafraOptions;
import org.pelrenex.goal.core.util.Strings;

/**
 * Static entry points for determinization; each checks the acceptance type of the input before it
 * builds anything.
 */
public class Determinization {

	/**
	 * Subset construction for automata with classic acceptance. Each DFA state stands for a set of
	 * input states and is accepting when that set holds an accepting state.
	 */
	static class NFWDeterminization {

		public NFWDeterminization() {

		}

		private State createState(FSA dfa, Vector<State> q) {
			State state = dfa.createState();
			state.setLabel(Strings.concat(q, ","));
			return state;
		}

		/**
		 * Returns a complete DFA with exactly one transition per alphabet symbol from every state.
		 * Only subsets reachable from the initial subset are built.
		 */
		public FSA determinize(FSA fa) {
			// Completion runs on a copy, so the caller's automaton is left unchanged.
			fa = fa.clone();
			fa.completeTransitions();
			// State IDs may have gaps (e.g. after removed states): number them 0..n-1.
			fa.reorder();

			StateSet F = ((ClassicAcc) fa.getAcc()).get();
			FSA dfa = new FSA(fa.getAlphabetType(), fa.getLabelPosition());
			ClassicAcc cAcc = new ClassicAcc();
			dfa.setAcc(cAcc);
			dfa.expandAlphabet(fa.getAtomicPropositions());
			StateSet newACC = cAcc.get();
			List<State> queue = new ArrayList<State>();
			HashMap<String, State> label2state = new HashMap<String, State>();
			HashMap<State, Vector<State>> state2set = new HashMap<State, Vector<State>>();
			boolean acc = false;

			Iterator<State> init = fa.getInitialStates().iterator();
			Vector<State> subset = new Vector<State>();
			State st = null;
			// The subset key is a vector indexed by state ID, holding 1 for members and null
			// otherwise, so order and repeats do not change it. With three states, the subset {0,
			// 2} gives "[1, null, 1]".
			Vector<Short> label = new Vector<Short>();
			label.setSize(fa.getStateSize());

			while (init.hasNext()) {
				st = init.next();
				label.set(st.getID(), (short) 1);
				subset.add(st);
				if (F.contains(st)) {
					acc = true;
				}
			}
			// With no initial states the initial subset is empty. It still becomes a state, and
			// every symbol leads from it back to itself.
			State newState = createState(dfa, subset);
			label2state.put(label.toString(), newState);
			state2set.put(newState, subset);
			queue.add(newState);
			dfa.addInitialState(newState);
			if (acc && !newACC.contains(newState)) {
				newACC.add(newState);
			}

			String[] label_s = fa.getAlphabet();

			// Breadth-first: states are expanded in creation order. Each subset is queued once,
			// because it is queued only when its key first enters label2state.
			while (!queue.isEmpty()) {
				State fromState = queue.remove(0);
				Vector<State> from = state2set.get(fromState);

				for (int ith_s = 0; ith_s < label_s.length; ith_s++) {
					Vector<State> to = new Vector<State>();
					Vector<Short> lab = new Vector<Short>();
					lab.setSize(fa.getStateSize());
					acc = false;

					for (int i = 0; i < from.size(); i++) {
						Transition trans[] = fa.getTransitionsFromState(from.get(i));

						for (int ith_trans = 0; ith_trans < trans.length; ith_trans++) {
							FSATransition fsatrans = (FSATransition) trans[ith_trans];
							// A transition matches a symbol only by exact string equality with an
							// alphabet entry.
							if (fsatrans.getLabel().equals(label_s[ith_s])) {
								st = trans[ith_trans].getToState();
								to.add(st);
								lab.set(st.getID(), (short) 1);
								if (F.contains(st)) {
									acc = true;
								}
							}
						}
					}

					// An empty successor set maps to the all-null key and becomes a non-accepting
					// sink, which keeps the result complete.
					State toState = label2state.get(lab.toString());

					if (toState == null) {
						toState = createState(dfa, to);
						label2state.put(lab.toString(), toState);
						state2set.put(toState, to);
						queue.add(toState);
						// Acceptance is set only on creation. A subset found again has the same
						// members and so the same acceptance.
						if (acc) {
							newACC.add(toState);
						}
					}

					dfa.createTransition(fromState, toState, label_s[ith_s]);
				}
			}

			return dfa;
		}
	}

	/**
	 * Only automata with classic acceptance are taken; any other type throws
	 * IllegalArgumentException.
	 */
	public static FSA toDFW(FSA aut) {
		if (!OmegaUtil.isNFW(aut)) {
			throw new IllegalArgumentException(
					"The determinization operation only supports automata with Classic acceptance condition.");
		}
		
		return new NFWDeterminization().determinize(aut);
	}
	
	/**
	 * Converts a Buchi automaton to a deterministic automaton with Rabin
	 * acceptance condition by Safra's construction. Note that
	 * <code>aut</code> must have {@link BuchiAcc} as acceptance condition.
	 * 
	 * @param aut
	 *            the input Buchi automaton.
	 * @return the Rabin automaton converted from the input Buchi automaton.
	 * @throws IllegalArgumentException
	 *             if <code>aut</code> does not have {@link BuchiAcc} as
	 *             acceptance condition.
	 */
	public static FSA toDRWBySafra(FSA aut) {
		if (!OmegaUtil.isNBW(aut)) {
			throw new IllegalArgumentException(Message.onlyForFSA(BuchiAcc.class));
		}
		return SafraConverter.NBW2DRW(aut);
	}

	/**
	 * Converts a Buchi automaton to a deterministic automaton with Rabin
	 * acceptance condition by Safra's construction. Note that
	 * <code>aut</code> must have {@link BuchiAcc} as acceptance condition.
	 * 
	 * @param aut
	 *            the input Buchi automaton.
	 * @param options
	 *            the options to Safra's construction.
	 * @return the Rabin automaton converted from the input Buchi automaton.
	 * @throws IllegalArgumentException
	 *             if <code>aut</code> does not have {@link BuchiAcc} as
	 *             acceptance condition.
	 */
	public static FSA toDRWBySafra(FSA aut, SafraOptions options) {
		if (!OmegaUtil.isNBW(aut)) {
			throw new IllegalArgumentException(Message.onlyForFSA(BuchiAcc.class));
		}
		return SafraConverter.NBW2DRW(aut, options);
	}

	/**
	 * As {@link #toDRWBySafra(FSA, SafraOptions)}, with plain options (e.g. from an options
	 * dialog) read as Safra options.
	 */
	public static FSA toDRWBySafra(FSA aut, Properties options) {
		return toDRWBySafra(aut, new SafraOptions(options));
	}

	/**
	 * Converts a Buchi automaton to a deterministic automaton with Rabin
	 * acceptance condition by the Modified Safra's construction. Note that
	 * <code>aut</code> must have {@link BuchiAcc} as acceptance condition.
	 * 
	 * @param aut
	 *            the input Buchi automaton.
	 * @return the Rabin automaton converted from the input Buchi automaton.
	 * @throws IllegalArgumentException
	 *             if <code>aut</code> does not have {@link BuchiAcc} as
	 *             acceptance condition.
	 */
	public static FSA toDRWByModifiedSafra(FSA aut) throws IllegalArgumentException {
		if (!OmegaUtil.isNBW(aut)) {
			throw new IllegalArgumentException(Message.onlyForFSA(BuchiAcc.class));
		}
		return SafraConverter.ModifiedNBW2DRW(aut);
	}
	
	/**
	 * Converts a Buchi automaton to a deterministic automaton with Rabin
	 * acceptance condition by the Modified Safra's construction. Note that
	 * <code>aut</code> must have {@link BuchiAcc} as acceptance condition.
	 * 
	 * @param aut
	 *            the input Buchi automaton.
	 * @param options
	 *            the options to the Modified Safra's construction.
	 * @return the Rabin automaton converted from the input Buchi automaton.
	 * @throws IllegalArgumentException
	 *             if <code>aut</code> does not have {@link BuchiAcc} as
	 *             acceptance condition.
	 */
	public static FSA toDRWByModifiedSafra(FSA aut, ModifiedSafraOptions options) throws IllegalArgumentException {
		if (!OmegaUtil.isNBW(aut)) {
			throw new IllegalArgumentException(Message.onlyForFSA(BuchiAcc.class));
		}
		return SafraConverter.ModifiedNBW2DRW(aut, options);
	}

	/**
	 * As {@link #toDRWByModifiedSafra(FSA, ModifiedSafraOptions)}, with plain options read as
	 * Modified Safra options.
	 */
	public static FSA toDRWByModifiedSafra(FSA aut, Properties options) throws IllegalArgumentException {
		return toDRWByModifiedSafra(aut, new ModifiedSafraOptions(options));
	}
	
	/**
	 * Converts a Buchi automaton to a deterministic automaton with Rabin
	 * acceptance condition by the MS construction. Note that
	 * <code>aut</code> must have {@link BuchiAcc} as acceptance condition.
	 * 
	 * @param aut
	 *            the input Buchi automaton.
	 * @return the Rabin automaton converted from the input Buchi automaton.
	 * @throws IllegalArgumentException
	 *             if <code>aut</code> does not have {@link BuchiAcc} as
	 *             acceptance condition.
	 */
	public static FSA toDRWByMS(FSA aut) throws IllegalArgumentException {
		if (!OmegaUtil.isNBW(aut)) {
			throw new IllegalArgumentException(Message.onlyForFSA(BuchiAcc.class));
		}
		return MSConverter.NBW2DRW(aut);
	}
	
	/**
	 * Converts a Buchi automaton to a deterministic automaton with parity
	 * acceptance condition by Piterman's construction. Note that
	 * <code>aut</code> must have {@link BuchiAcc} as acceptance condition.
	 * 
	 * @param aut
	 *            the input Buchi automaton.
	 * @return the parity automaton converted from the input Buchi automaton.
	 * @throws IllegalArgumentException
	 *             if <code>aut</code> does not have {@link BuchiAcc} as
	 *             acceptance condition.
	 */
	public static FSA toDPWByPiterman(FSA aut) throws IllegalArgumentException {
		if (!OmegaUtil.isNBW(aut)) {
			throw new IllegalArgumentException(Message.onlyForFSA(BuchiAcc.class));
		}
		return PitermanConverter.NBW2DPW(aut);
	}

	/**
	 * The same as {@link #toDPWByPiterman(FSA)}, with the options of the GUI's Safra-Piterman
	 * panel; PitermanConverter reads none of them, so they do not change the result.
	 */
	public static FSA toDPWByPiterman(FSA aut, Properties options) throws IllegalArgumentException {
		return toDPWByPiterman(aut);
	}
	
	/**
	 * Attempts to convert the FSA to an equivalent DBW.
	 * 
	 * @param aut The input FSA.
	 * @return The converted automaton.
	 * 
	 * @see Determinable 
	 */
	public static FSA toDBW(FSA aut) {
		return new Determinable().toDBW(aut);
	}

}
