package org.pelrenex.goal.core.comp.schewe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import org.pelrenex.goal.core.Message;
import org.pelrenex.goal.core.Preference;
import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.aut.BuchiAcc;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.RabinAcc;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.StateSet;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.aut.fsa.NRWConverter;
import org.pelrenex.goal.core.aut.fsa.NSWConverter;
import org.pelrenex.goal.core.aut.opt.StateReducer;
import org.pelrenex.goal.core.comp.AbstractComplementConstruction;
import org.pelrenex.goal.core.util.Pair;

/**
 * The Safra-Schewe construction: the NBW is determinized into a DRW by Schewe's history trees,
 * the DRW is complemented as a DSW, and the DSW is converted into an NBW.
 * <p>
 * A history tree is an ordered tree whose nodes are named by their paths (the i-th child of a
 * node v is v.i) and labeled by sets of states, the children of a node holding disjoint proper
 * subsets of its label. On a letter every label is replaced by its successors and every node gets
 * a youngest child with its accepting successors; a state is kept only in the oldest branch
 * holding it; empty nodes are removed; a node whose label is covered by its children loses them
 * and is accepting; the children are renumbered to close the gaps. A node that keeps its name is
 * stable. The Rabin pair of a name is rejecting when the node of that name is not stable, and
 * accepting when it is stable and accepting.
 */
public class ScheweConstruction extends AbstractComplementConstruction<FSA, FSA> {

	/** If the acceptance set of the input is maximized first. **/
	public static final String O_MAX_ACC;
	/** If unreachable and dead states of the result are removed. **/
	public static final String O_REDUCE_STATES;

	static {
		// assigned here, so that reading a key runs this block and sets its default
		O_MAX_ACC = "ScheweMaxAcc";
		O_REDUCE_STATES = "ScheweReduceStates";
		Preference.setDefault(O_MAX_ACC, false);
		Preference.setDefault(O_REDUCE_STATES, true);
	}

	/** Names ordered with a node before its descendants and older siblings first. */
	private static final Comparator<List<Integer>> ORDER = new Comparator<List<Integer>>() {
		@Override
		public int compare(List<Integer> a, List<Integer> b) {
			for (int i = 0; i < Math.min(a.size(), b.size()); i++) {
				if (!a.get(i).equals(b.get(i))) {
					return a.get(i) - b.get(i);
				}
			}
			return a.size() - b.size();
		}
	};

	private FSA result = null;

	public ScheweConstruction(FSA aut) {
		this(aut, new Properties());
	}

	public ScheweConstruction(FSA aut, Properties options) {
		super(aut.clone(), options);
		if (!OmegaUtil.isNBW(aut)) {
			throw new IllegalArgumentException(Message.onlyForFSA(BuchiAcc.class));
		}
	}

	@Override
	public FSA getIntermediateResult() {
		return result;
	}

	@Override
	public FSA complement() {
		if (result != null) {
			return result;
		}
		FSA nbw = getInput();
		if (getOptions().getPropertyAsBoolean(O_MAX_ACC)) {
			OmegaUtil.maximizeAcceptingSet(nbw);
		}
		boolean aux = nbw.getAlphabet().length == 0;
		if (aux) {
			nbw.expandAlphabet("aux");
		}
		nbw.completeTransitions();
		appendStageMessage("Determinizing the NBW into a DRW by history trees.\n");
		result = toDRW(nbw);
		fireReferenceChangedEvent();
		stagePause();
		if (getStages() != 0) {
			appendStageMessage("Complementing the DRW into a DSW.\n");
			result = NRWConverter.toComplementDSW(result);
			fireReferenceChangedEvent();
			stagePause();
		}
		if (getStages() != 0) {
			appendStageMessage("Converting the DSW into an NBW.\n");
			result = NSWConverter.toNBW1(result);
			if (getOptions().getPropertyAsBoolean(O_REDUCE_STATES)) {
				StateReducer.removeUnreachable(result);
				StateReducer.removeDead(result);
			}
			fireReferenceChangedEvent();
		}
		if (aux) {
			result.contractAlphabet("aux");
		}
		stagePause("Safra-Schewe construction finished.\n");
		return result;
	}

	/** One step of a history tree: the new tree, the accepting and the rejecting names. */
	private static class Step {
		TreeMap<List<Integer>, StateSet> tree;
		Set<List<Integer>> accepting = new TreeSet<List<Integer>>(ORDER);
		Set<List<Integer>> rejecting = new TreeSet<List<Integer>>(ORDER);
	}

	private static List<Integer> child(List<Integer> v, int i) {
		List<Integer> c = new ArrayList<Integer>(v);
		c.add(i);
		return c;
	}

	private static boolean isStrictPrefix(List<Integer> v, List<Integer> w) {
		return v.size() < w.size() && w.subList(0, v.size()).equals(v);
	}

	private static List<List<Integer>> children(TreeMap<List<Integer>, StateSet> tree, List<Integer> v) {
		List<List<Integer>> cs = new ArrayList<List<Integer>>();
		for (List<Integer> w : tree.keySet()) {
			if (w.size() == v.size() + 1 && isStrictPrefix(v, w)) {
				cs.add(w);
			}
		}
		return cs;
	}

	private static Step step(FSA nbw, TreeMap<List<Integer>, StateSet> tree, String symbol) {
		BuchiAcc acc = (BuchiAcc) nbw.getAcc();
		// update the labels, each node gets a youngest child with the accepting successors
		TreeMap<List<Integer>, StateSet> t = new TreeMap<List<Integer>, StateSet>(ORDER);
		Set<List<Integer>> spawned = new TreeSet<List<Integer>>(ORDER);
		for (List<Integer> v : tree.keySet()) {
			StateSet succ = nbw.getSuccessors(tree.get(v), symbol);
			t.put(v, succ);
			StateSet accepting = new StateSet();
			for (State s : succ) {
				if (acc.contains(s)) {
					accepting.add(s);
				}
			}
			List<Integer> c = child(v, children(tree, v).size());
			t.put(c, accepting);
			spawned.add(c);
		}
		// a state stays only in the oldest branch holding it
		List<List<Integer>> nodes = new ArrayList<List<Integer>>(t.keySet());
		for (int i = 0; i < nodes.size(); i++) {
			for (int j = 0; j < i; j++) {
				if (!isStrictPrefix(nodes.get(j), nodes.get(i))) {
					t.get(nodes.get(i)).removeAll(t.get(nodes.get(j)));
				}
			}
		}
		Step step = new Step();
		Set<List<Integer>> removed = new TreeSet<List<Integer>>(ORDER);
		for (List<Integer> v : nodes) {
			if (t.get(v).isEmpty()) {
				removed.add(v);
			}
		}
		// a node covered by its children loses its descendants and is accepting
		Set<List<Integer>> covered = new TreeSet<List<Integer>>(ORDER);
		for (List<Integer> v : nodes) {
			if (removed.contains(v)) {
				continue;
			}
			StateSet union = new StateSet();
			boolean has_child = false;
			for (List<Integer> c : children(t, v)) {
				if (!removed.contains(c)) {
					union.addAll(t.get(c));
					has_child = true;
				}
			}
			if (has_child && union.containsAll(t.get(v))) {
				covered.add(v);
				for (List<Integer> w : nodes) {
					if (isStrictPrefix(v, w)) {
						removed.add(w);
					}
				}
			}
		}
		// renumber the remaining children of each node
		Map<List<Integer>, List<Integer>> rename = new HashMap<List<Integer>, List<Integer>>();
		step.tree = new TreeMap<List<Integer>, StateSet>(ORDER);
		for (List<Integer> v : nodes) {
			if (removed.contains(v)) {
				continue;
			}
			List<Integer> name;
			if (v.isEmpty()) {
				name = v;
			} else {
				List<Integer> parent = v.subList(0, v.size() - 1);
				int index = 0;
				for (List<Integer> s : children(t, parent)) {
					if (ORDER.compare(s, v) < 0 && !removed.contains(s)) {
						index++;
					}
				}
				name = child(rename.get(parent), index);
			}
			rename.put(v, name);
			step.tree.put(name, t.get(v));
		}
		for (List<Integer> v : tree.keySet()) {
			if (!v.equals(rename.get(v))) {
				step.rejecting.add(v);
			}
		}
		for (List<Integer> v : covered) {
			if (v.equals(rename.get(v)) && !spawned.contains(v)) {
				step.accepting.add(v);
			}
		}
		return step;
	}

	private static String key(Step step) {
		StringBuilder sb = new StringBuilder();
		for (List<Integer> v : step.tree.keySet()) {
			List<String> names = new ArrayList<String>();
			for (State s : step.tree.get(v)) {
				names.add(String.valueOf(s.getID()));
			}
			Collections.sort(names);
			sb.append(v).append(names).append(' ');
		}
		return sb.append('|').append(step.accepting).append('|').append(step.rejecting).toString();
	}

	/**
	 * The DRW of history trees; each state also holds the accepting and rejecting names of the
	 * step that reached it, so that the Rabin pairs are on states.
	 */
	private FSA toDRW(FSA nbw) {
		FSA drw = new FSA(nbw.getAlphabetType(), nbw.getLabelPosition());
		drw.expandAlphabet(nbw.getAtomicPropositions());
		RabinAcc racc = new RabinAcc();
		drw.setAcc(racc);
		Map<List<Integer>, Integer> pairs = new TreeMap<List<Integer>, Integer>(ORDER);
		Map<String, State> states = new HashMap<String, State>();
		Map<State, Step> steps = new HashMap<State, Step>();
		Step init = new Step();
		init.tree = new TreeMap<List<Integer>, StateSet>(ORDER);
		StateSet inits = new StateSet(nbw.getInitialStates());
		if (!inits.isEmpty()) {
			init.tree.put(new ArrayList<Integer>(), inits);
		}
		LinkedList<State> todo = new LinkedList<State>();
		State s0 = drw.createState();
		drw.addInitialState(s0);
		states.put(key(init), s0);
		steps.put(s0, init);
		todo.add(s0);
		while (!todo.isEmpty()) {
			State from = todo.removeFirst();
			for (String symbol : nbw.getAlphabet()) {
				Step step = step(nbw, steps.get(from).tree, symbol);
				State to = states.get(key(step));
				if (to == null) {
					to = drw.createState();
					to.setDescription(step.tree.toString());
					states.put(key(step), to);
					steps.put(to, step);
					todo.add(to);
					for (List<Integer> v : step.rejecting) {
						racc.leftAddAt(to, pair(racc, pairs, v));
					}
					for (List<Integer> v : step.accepting) {
						racc.rightAddAt(to, pair(racc, pairs, v));
					}
				}
				drw.createTransition(from, to, symbol);
			}
			pause("Created the successors of " + steps.get(from).tree + ".\n");
		}
		return drw;
	}

	private static int pair(RabinAcc racc, Map<List<Integer>, Integer> pairs, List<Integer> v) {
		Integer i = pairs.get(v);
		if (i == null) {
			i = racc.size();
			racc.add(new Pair<StateSet, StateSet>(new StateSet(), new StateSet()));
			pairs.put(v, i);
		}
		return i;
	}
}
