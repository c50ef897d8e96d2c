package org.pelrenex.goal.core.logic.re;

import java.util.HashMap;
import java.util.Map;

import org.pelrenex.goal.core.AbstractAlgorithm;
import org.pelrenex.goal.core.aut.Automaton;
import org.pelrenex.goal.core.aut.ClassicAcc;
import org.pelrenex.goal.core.aut.Position;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.Transition;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.logic.Proposition;

/**
 * Extracts a regular expression from an NFW with a classical alphabet by state
 * elimination: a new source and a new sink are joined to the initial and the
 * accepting states by e, and the states of the automaton are eliminated one by
 * one, each time replacing the paths through the eliminated state by
 * expressions on the edges between its neighbours.
 */
public class REExtractor extends AbstractAlgorithm {

	private FSA aut;

	public REExtractor(FSA aut) {
		super("State Elimination");
		this.aut = aut;
	}

	public RegularExpression getRegularExpression() {
		State[] states = aut.getStates();
		int n = states.length;
		// node n is the new source and node n + 1 the new sink
		RegularExpression[][] r = edges(aut, n + 2);
		ClassicAcc acc = (ClassicAcc) aut.getAcc();
		for (int i = 0; i < n; i++) {
			if (aut.containsInitialState(states[i])) {
				r[n][i] = union(r[n][i], initial(aut, states[i]));
			}
			if (acc.get().contains(states[i])) {
				r[i][n + 1] = union(r[i][n + 1], REEpsilon.getInstance());
			}
		}
		setMaximalProgress(n);
		setCurrentProgress(0);
		appendStageMessage("Eliminating " + n + " states.\n");
		for (int k = 0; k < n; k++) {
			eliminate(r, k);
			setCurrentProgress(k + 1);
		}
		RegularExpression res = r[n][n + 1];
		return res == null ? REEmpty.getInstance() : res;
	}

	/**
	 * The matrix of expressions between the states of the automaton (in the
	 * order of getStates), with room for size nodes; null where there is no
	 * edge. On a label-on-state automaton an edge reads the label of its
	 * target state.
	 */
	public static RegularExpression[][] edges(Automaton aut, int size) {
		State[] states = aut.getStates();
		Map<State, Integer> index = new HashMap<State, Integer>();
		for (int i = 0; i < states.length; i++) {
			index.put(states[i], i);
		}
		RegularExpression[][] r = new RegularExpression[size][size];
		for (Transition t : aut.getTransitions()) {
			int i = index.get(t.getFromState());
			int j = index.get(t.getToState());
			RegularExpression e;
			if (aut.getLabelPosition() == Position.OnState) {
				e = symbol(t.getToState().getLabel());
				if (r[i][j] != null) {
					continue;
				}
			} else {
				e = symbol(t.getLabel());
			}
			r[i][j] = union(r[i][j], e);
		}
		return r;
	}

	/**
	 * What a run reads on entering an initial state: e, or the state's label
	 * on a label-on-state automaton.
	 */
	public static RegularExpression initial(Automaton aut, State s) {
		if (aut.getLabelPosition() == Position.OnState) {
			return symbol(s.getLabel());
		}
		return REEpsilon.getInstance();
	}

	private static RegularExpression symbol(String label) {
		if (label == null || label.trim().length() == 0) {
			return REEpsilon.getInstance();
		}
		return new REAtomic(new Proposition(label.trim()));
	}

	/**
	 * Eliminates node k: every path i -&gt; k -&gt; j becomes part of the edge
	 * i -&gt; j, and k loses all its edges.
	 */
	public static void eliminate(RegularExpression[][] r, int k) {
		RegularExpression loop = r[k][k] == null ? null : star(r[k][k]);
		for (int i = 0; i < r.length; i++) {
			if (i == k || r[i][k] == null) {
				continue;
			}
			for (int j = 0; j < r.length; j++) {
				if (j == k || r[k][j] == null) {
					continue;
				}
				RegularExpression path = r[i][k];
				if (loop != null) {
					path = concat(path, loop);
				}
				r[i][j] = union(r[i][j], concat(path, r[k][j]));
			}
		}
		for (int i = 0; i < r.length; i++) {
			r[i][k] = null;
			r[k][i] = null;
		}
	}

	/**
	 * a | b, where null stands for no edge.
	 */
	public static RegularExpression union(RegularExpression a, RegularExpression b) {
		if (a == null || a.equals(b)) {
			return b;
		} else if (b == null) {
			return a;
		}
		return new REUnion(a, b);
	}

	/**
	 * a b, leaving out e.
	 */
	public static RegularExpression concat(RegularExpression a, RegularExpression b) {
		if (a instanceof REEpsilon) {
			return b;
		} else if (b instanceof REEpsilon) {
			return a;
		}
		return new REConcatenation(a, b);
	}

	/**
	 * a*, where e* is e.
	 */
	public static RegularExpression star(RegularExpression a) {
		if (a instanceof REEpsilon || a instanceof REStar) {
			return a;
		}
		return new REStar(a);
	}
}
