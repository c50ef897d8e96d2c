package org.pelrenex.goal.core.aut.opt;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.pelrenex.goal.core.AbstractAlgorithm;
import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.aut.GeneralizedBuchiAcc;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.StateSet;
import org.pelrenex.goal.core.aut.fsa.FSA;

/**
 * Simplifies the fair sets of an NGBW without changing its language. An accepting run ends in a
 * fair SCC: a strongly connected component with a cycle that meets every fair set. The union of
 * the fair SCCs is called the final set. The rules, each turned on by its option in
 * {@link PruningFairSetsOptions}:
 * <ul>
 * <li>StatesNotInFinalSet: states outside the final set leave every fair set.</li>
 * <li>StatesNotReachFinalSet: states that cannot reach the final set are removed.</li>
 * <li>LargerFairSets: a fair set is dropped when it contains another fair set, or when it holds
 * every state of each cyclic SCC that meets all the other fair sets.</li>
 * <li>Theorem 4: states on no cycle leave every fair set.</li>
 * <li>Theorem 5: states of a cyclic SCC that misses some fair set leave every fair set.</li>
 * <li>Theorem 6: when a fair set is empty the language is empty, and all states are removed.</li>
 * <li>Theorem 7: a fair set holding every state is dropped.</li>
 * <li>Theorem 8: of equal fair sets only one is kept.</li>
 * <li>Theorem 9: states that cannot reach the final set leave every fair set.</li>
 * </ul>
 * The rules are applied until none changes the automaton.
 */
public class PruningFairSets extends AbstractAlgorithm implements AutomatonOptimizer<FSA> {

	private final Properties options;

	private FSA aut;
	private GeneralizedBuchiAcc acc;
	/** The SCC of each state; null for a state on no cycle. **/
	private Map<State, StateSet> scc;

	public PruningFairSets() {
		this(new PruningFairSetsOptions());
	}

	public PruningFairSets(Properties options) {
		this.options = options;
	}

	private boolean isOn(String key) {
		return options.getPropertyAsBoolean(key);
	}

	/**
	 * Changes aut in place; an automaton without generalized Büchi acceptance throws
	 * IllegalArgumentException.
	 */
	@Override
	public void optimize(FSA aut) {
		if (!(aut.getAcc() instanceof GeneralizedBuchiAcc)) {
			throw new IllegalArgumentException("Pruning fair sets requires a generalized B\u00fcchi automaton.");
		}
		this.aut = aut;
		this.acc = (GeneralizedBuchiAcc) aut.getAcc();
		appendStageMessage("Pruning the fair sets.\n");

		boolean changed = true;
		while (changed) {
			changed = false;
			computeSCCs();
			StateSet fin = getFinalSet(-1);

			if (isOn(PruningFairSetsOptions.O_PruningByTheorem6) && aut.getStateSize() > 0) {
				for (StateSet set : acc.get()) {
					if (set.isEmpty()) {
						for (State s : aut.getStates()) {
							aut.removeState(s);
						}
						appendStepMessage("A fair set is empty: the language is empty.\n");
						return;
					}
				}
			}
			if (isOn(PruningFairSetsOptions.O_PruningStatesNotReachFinalSet)) {
				StateSet live = aut.getFixpointPreImage(fin);
				for (State s : aut.getStates()) {
					if (!live.contains(s)) {
						aut.removeState(s);
						changed = true;
					}
				}
				if (changed) {
					continue;
				}
			}
			for (State s : aut.getStates()) {
				StateSet c = scc.get(s);
				boolean drop = isOn(PruningFairSetsOptions.O_PruningStatesNotInFinalSet) && !fin.contains(s);
				drop |= isOn(PruningFairSetsOptions.O_PruningByTheorem4) && c == null;
				drop |= isOn(PruningFairSetsOptions.O_PruningByTheorem5) && c != null && !meetsAll(c, -1);
				drop |= isOn(PruningFairSetsOptions.O_PruningByTheorem9)
						&& intersection(aut.getFixpointPostImage(single(s)), fin).isEmpty();
				if (drop) {
					for (StateSet set : acc.get()) {
						changed |= set.remove(s);
					}
				}
			}
			changed |= dropFairSets();
		}
		appendStepMessage("Finished pruning the fair sets.\n");
	}

	/**
	 * Applies the rules that drop whole fair sets; true when one was dropped.
	 */
	private boolean dropFairSets() {
		StateSet all = new StateSet(aut.getStates());
		for (int j = 0; j < acc.size(); j++) {
			StateSet fj = acc.getAt(j);
			boolean drop = isOn(PruningFairSetsOptions.O_PruningByTheorem7) && fj.containsAll(all);
			for (int i = 0; i < acc.size() && !drop; i++) {
				if (i == j) {
					continue;
				}
				StateSet fi = acc.getAt(i);
				// Of two equal sets, the later one is dropped.
				if (fi.equals(fj)) {
					drop = i < j && (isOn(PruningFairSetsOptions.O_PruningByTheorem8)
							|| isOn(PruningFairSetsOptions.O_PruningLargerFairSets));
				} else {
					drop = isOn(PruningFairSetsOptions.O_PruningLargerFairSets) && fj.containsAll(fi);
				}
			}
			if (!drop && isOn(PruningFairSetsOptions.O_PruningLargerFairSets)) {
				drop = fj.containsAll(getFinalSet(j));
			}
			if (drop) {
				acc.removeAt(j);
				computeSCCs();
				return true;
			}
		}
		return false;
	}

	private void computeSCCs() {
		scc = new HashMap<State, StateSet>();
		for (State s : aut.getStates()) {
			if (scc.containsKey(s)) {
				continue;
			}
			StateSet post = aut.getFixpointPostImage(aut.getSuccessors(s));
			if (!post.contains(s)) {
				scc.put(s, null);
				continue;
			}
			StateSet c = intersection(post, aut.getFixpointPreImage(single(s)));
			for (State t : c) {
				scc.put(t, c);
			}
		}
	}

	/**
	 * Whether the cyclic SCC c meets every fair set other than the one at index skip.
	 */
	private boolean meetsAll(StateSet c, int skip) {
		for (int i = 0; i < acc.size(); i++) {
			if (i != skip && intersection(c, acc.getAt(i)).isEmpty()) {
				return false;
			}
		}
		return true;
	}

	/**
	 * The union of the cyclic SCCs that meet every fair set other than the one at index skip.
	 */
	private StateSet getFinalSet(int skip) {
		StateSet fin = new StateSet();
		List<StateSet> done = new ArrayList<StateSet>();
		for (StateSet c : scc.values()) {
			if (c != null && !done.contains(c)) {
				done.add(c);
				if (meetsAll(c, skip)) {
					fin.addAll(c);
				}
			}
		}
		return fin;
	}

	private static StateSet single(State s) {
		StateSet set = new StateSet();
		set.add(s);
		return set;
	}

	private static StateSet intersection(StateSet a, StateSet b) {
		StateSet set = new StateSet(a);
		set.retainAll(b);
		return set;
	}
}
