package org.pelrenex.goal.core.comp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.pelrenex.goal.core.AbstractAlgorithm;
import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.UnsupportedException;
import org.pelrenex.goal.core.aut.AutomatonType;
import org.pelrenex.goal.core.aut.BuchiAcc;
import org.pelrenex.goal.core.aut.ContainmentResult;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.StateSet;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.aut.fsa.InputSequence;
import org.pelrenex.goal.core.aut.opt.Simulation2;
import org.pelrenex.goal.core.aut.opt.SimulationOptimizer;
import org.pelrenex.goal.core.aut.opt.SimulationRepository;

/**
 * Checks whether the language of aut1 is contained in that of aut2 by searching, on the fly, the
 * product of aut1 with the complement of aut2 for an accepting lasso. The states of the
 * complement (of type S) are given by the subclass: its initial states, successors and
 * acceptance. The search is Tarjan's: a strongly connected component of the product that is in
 * the infinite phase of the complement and holds accepting states of both sides gives a word of
 * aut1 that aut2 rejects.
 * 
 * @param <S> the type of the complement states.
 */
public abstract class AbstractOnTheFlyContainment<S> extends AbstractAlgorithm {

	/**
	 * A state of the product: a state of aut1 and a complement state of aut2.
	 */
	private class Node {
		private final State state;
		private final S cstate;
		private int index = -1, low = -1;

		Node(State state, S cstate) {
			this.state = state;
			this.cstate = cstate;
		}

		@Override
		public boolean equals(Object obj) {
			if (obj instanceof AbstractOnTheFlyContainment<?>.Node) {
				AbstractOnTheFlyContainment<?>.Node n = (AbstractOnTheFlyContainment<?>.Node) obj;
				return state.equals(n.state) && cstate.equals(n.cstate);
			}
			return false;
		}

		@Override
		public int hashCode() {
			return 31 * state.hashCode() + cstate.hashCode();
		}
	}

	private static class Move<N> {
		final String symbol;
		final N to;

		Move(String symbol, N to) {
			this.symbol = symbol;
			this.to = to;
		}
	}

	protected FSA aut1, aut2;

	private final Properties options;

	private boolean random = false, pre_simulation = false, simulation = false, max_acc = false;

	private Simulation2 simulation12 = null;

	private final Random rand = new Random();

	/** The known product nodes (each node once), with their moves once computed. */
	private final Map<Node, Node> nodes = new HashMap<Node, Node>();
	private final Map<Node, List<Move<Node>>> moves = new HashMap<Node, List<Move<Node>>>();
	/** How each node was first reached in the search. */
	private final Map<Node, Move<Node>> parent = new HashMap<Node, Move<Node>>();
	private final LinkedList<Node> stack = new LinkedList<Node>();
	private final Set<Node> on_stack = new HashSet<Node>();
	private int counter = 0;
	private InputSequence counterexample = null;

	/**
	 * Works on Büchi automata: the inputs are cloned, or converted when they are not NBW.
	 * 
	 * @throws IllegalArgumentException if the alphabet types differ.
	 */
	public AbstractOnTheFlyContainment(FSA a1, FSA a2, Properties options) {
		if (a1.getAlphabetType() != a2.getAlphabetType()) {
			throw new IllegalArgumentException("This operation requires that both automata have the same alphabet type.");
		}
		aut1 = OmegaUtil.isNBW(a1) ? a1.clone() : (FSA) AutomatonType.NBW.convert(a1);
		aut2 = OmegaUtil.isNBW(a2) ? a2.clone() : (FSA) AutomatonType.NBW.convert(a2);
		this.options = options;
	}

	public Properties getOptions() {
		return options;
	}

	/** Explore the successors in random order. */
	public void setRandomSearch(boolean b) {
		random = b;
	}

	/** Simplify both automata by simulation first. */
	public void setPreSimulation(boolean b) {
		pre_simulation = b;
	}

	/** Prune product states whose aut1 state is simulated by a state of the complement state. */
	public void setSimulation(boolean b) {
		simulation = b;
	}

	/** Maximize the acceptance sets of both automata first. */
	public void setMaximizeAcceptanceSet(boolean b) {
		max_acc = b;
	}

	protected boolean isState1Accepting(State s) {
		return ((BuchiAcc) aut1.getAcc()).contains(s);
	}

	protected abstract boolean isState2Accepting(S state);

	/** Whether the complement state is in the phase where its runs may loop for ever. */
	protected abstract boolean isInfinite(S state);

	/** The states of aut2 a complement state holds. */
	protected abstract StateSet getStateSet(S state);

	/** Called once aut1 and aut2 are ready, before the search. */
	protected abstract void afterPreprocess();

	protected abstract S[] getInitialStates();

	protected abstract Set<S> getSuccessors(S pred, String symbol);

	public ContainmentResult<InputSequence> isContained() {
		aut1.completeTransitions();
		aut2.completeTransitions();
		appendStageMessage("Equalizing the alphabets.\n");
		OmegaUtil.equalizeAlphabet(aut1, aut2);
		if (pre_simulation) {
			appendStageMessage("Simplifying the automata.\n");
			SimulationOptimizer opt = new SimulationOptimizer();
			opt.optimize(aut1);
			opt.optimize(aut2);
		}
		if (max_acc) {
			appendStageMessage("Maximizing the B\u00fcchi acceptance sets.\n");
			OmegaUtil.maximizeAcceptingSet(aut1);
			OmegaUtil.maximizeAcceptingSet(aut2);
		}
		if (simulation) {
			appendStageMessage("Computing simulation relations.\n");
			try {
				simulation12 = SimulationRepository.getSimulation2(aut1, aut2);
			} catch (UnsupportedException e) {
				throw new IllegalArgumentException(e);
			}
			simulation12.computeDirectSimulationRelation();
		}
		afterPreprocess();

		appendStageMessage("Checking containment.\n");
		for (State init : aut1.getInitialStates()) {
			for (S cinit : getInitialStates()) {
				Node n = getNode(new Node(init, cinit));
				if (n.index < 0 && search(n)) {
					return new ContainmentResult<InputSequence>(false, counterexample);
				}
			}
		}
		return new ContainmentResult<InputSequence>(true, null);
	}

	private Node getNode(Node n) {
		Node known = nodes.get(n);
		if (known == null) {
			nodes.put(n, n);
			known = n;
		}
		return known;
	}

	private boolean isPruned(Node n) {
		if (simulation12 == null) {
			return false;
		}
		for (State t : getStateSet(n.cstate)) {
			if (simulation12.isDirectSimulated(n.state, t)) {
				return true;
			}
		}
		return false;
	}

	private List<Move<Node>> getMoves(Node n) {
		List<Move<Node>> list = moves.get(n);
		if (list == null) {
			list = new ArrayList<Move<Node>>();
			if (!isPruned(n)) {
				for (String symbol : aut1.getAlphabet()) {
					StateSet succs1 = aut1.getSuccessors(n.state, symbol);
					if (succs1.isEmpty()) {
						continue;
					}
					Set<S> succs2 = getSuccessors(n.cstate, symbol);
					for (State s : succs1) {
						for (S c : succs2) {
							list.add(new Move<Node>(symbol, getNode(new Node(s, c))));
						}
					}
				}
				if (random) {
					Collections.shuffle(list, rand);
				}
			}
			moves.put(n, list);
		}
		return list;
	}

	/**
	 * Tarjan's search from n. Returns true once an accepting component is found; the
	 * counterexample is then set.
	 */
	private boolean search(Node n) {
		n.index = n.low = counter++;
		stack.push(n);
		on_stack.add(n);
		for (Move<Node> m : getMoves(n)) {
			Node succ = m.to;
			if (succ.index < 0) {
				parent.put(succ, new Move<Node>(m.symbol, n));
				if (search(succ)) {
					return true;
				}
				n.low = Math.min(n.low, succ.low);
			} else if (on_stack.contains(succ)) {
				n.low = Math.min(n.low, succ.index);
			}
		}
		if (n.low == n.index) {
			Set<Node> scc = new HashSet<Node>();
			Node m;
			do {
				m = stack.pop();
				on_stack.remove(m);
				scc.add(m);
			} while (m != n);
			if (isAccepting(scc)) {
				counterexample = buildCounterexample(n, scc);
				return true;
			}
		}
		return false;
	}

	private boolean isAccepting(Set<Node> scc) {
		boolean acc1 = false, acc2 = false, loop = false;
		for (Node n : scc) {
			if (!isInfinite(n.cstate)) {
				return false;
			}
			acc1 = acc1 || isState1Accepting(n.state);
			acc2 = acc2 || isState2Accepting(n.cstate);
			for (Move<Node> m : getMoves(n)) {
				loop = loop || scc.contains(m.to);
			}
		}
		return acc1 && acc2 && loop;
	}

	private InputSequence buildCounterexample(Node root, Set<Node> scc) {
		List<String> prefix = new LinkedList<String>();
		for (Node n = root; parent.containsKey(n); n = parent.get(n).to) {
			prefix.add(0, parent.get(n).symbol);
		}
		List<String> loop = new ArrayList<String>();
		Node acc1 = null, acc2 = null;
		for (Node n : scc) {
			if (acc1 == null && isState1Accepting(n.state)) {
				acc1 = n;
			}
			if (acc2 == null && isState2Accepting(n.cstate)) {
				acc2 = n;
			}
		}
		Node at = root;
		for (Node target : Arrays.asList(acc1, acc2, root)) {
			loop.addAll(findPath(at, target, scc));
			at = target;
		}
		if (loop.isEmpty()) {
			// root is accepting on both sides: walk one move inside the component and come back.
			for (Move<Node> m : getMoves(root)) {
				if (scc.contains(m.to)) {
					loop.add(m.symbol);
					loop.addAll(findPath(m.to, root, scc));
					break;
				}
			}
		}
		return new InputSequence(prefix, loop);
	}

	/**
	 * The symbols of a shortest path from one node to another inside the component.
	 */
	private List<String> findPath(Node from, Node to, Set<Node> scc) {
		LinkedList<String> path = new LinkedList<String>();
		if (from.equals(to)) {
			return path;
		}
		Map<Node, Move<Node>> back = new HashMap<Node, Move<Node>>();
		LinkedList<Node> queue = new LinkedList<Node>();
		queue.add(from);
		back.put(from, null);
		while (!queue.isEmpty() && !back.containsKey(to)) {
			Node n = queue.removeFirst();
			for (Move<Node> m : getMoves(n)) {
				if (scc.contains(m.to) && !back.containsKey(m.to)) {
					back.put(m.to, new Move<Node>(m.symbol, n));
					queue.add(m.to);
				}
			}
		}
		for (Node n = to; !n.equals(from); n = back.get(n).to) {
			path.addFirst(back.get(n).symbol);
		}
		return path;
	}
}
