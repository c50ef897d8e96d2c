package org.pelrenex.goal.core.aut.fsa;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

import org.pelrenex.goal.core.AbstractAlgorithm;
import org.pelrenex.goal.core.aut.Acc;
import org.pelrenex.goal.core.aut.AlphabetType;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.Position;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.StateSet;
import org.pelrenex.goal.core.aut.Transition;
import org.pelrenex.goal.core.aut.game.Game;
import org.pelrenex.goal.core.aut.game.GamePlayer;
import org.pelrenex.goal.core.aut.game.GameState;
import org.pelrenex.goal.core.logic.Literal;
import org.pelrenex.goal.core.logic.Proposition;
import org.pelrenex.goal.core.util.BinaryMap;
import org.pelrenex.goal.core.util.Function;
import org.pelrenex.goal.core.util.Pair;
import org.pelrenex.goal.core.util.Sets;

/**
 * Convert a deterministic {@link FSA} to a game where there are
 * 2 players:
 * <ul>
 *   <li><b>P0</b>: Controls some of the propositions of the automaton.</li>
 *   <li><b>P1</b>: Controls some of the propositions of the automaton.</li>
 * </ul>
 * The controlled partition must be disjoint; an AP must be controlled by 
 * either P0 or P1. A state of player P1 waits for the input of the
 * propositions controlled by P1. A state of player P0 then waits for the
 * input of the propositions controlled by P0.
 */
public class FSA2Game extends AbstractAlgorithm {
	/**
	 * Property keys are prefixed with the class name so they do not clash with other keys stored
	 * on the same game states.
	 */
	private static final String P_STATE = FSA2Game.class.getName() + ".State";
	private static final String P_SYMBOL = FSA2Game.class.getName() + ".Symbol";

	private final FSA aut;
	private final AlphabetType type;

	private final Map<GamePlayer, Collection<Proposition>> controlled;

	/**
	 * The parameter is reassigned to a clone, so the checks and simplifyTransitions below act on
	 * the copy and never change the caller's automaton.
	 */
	public FSA2Game(FSA aut, Map<GamePlayer, Collection<Proposition>> controlled) {
		// clone the automaton and keep the type. If the input automaton is not
		// suitable, expected errors may be raised in the remaining part of the
		// constructor.
		aut = aut.clone();
		this.type = aut.getAlphabetType();

		if (aut.getAlphabetType() != AlphabetType.PROPOSITIONAL) {
			throw new IllegalArgumentException("Only automata with propositional alphabets are supported.");
		}
		if (aut.getLabelPosition() != Position.OnTransition) {
			throw new IllegalArgumentException("Only automata with labels on transitions are supported.");
		}
		if (!OmegaUtil.isAccOnState(aut.getAcc())) {
			throw new IllegalArgumentException("Only automata with acceptance conditions on states are supported.");
		}
		if (!OmegaUtil.isDeterministic(aut)) {
			throw new IllegalArgumentException("Only deterministic automata are supported.");
		}

		// Runs only after the determinism check, so simplification works on an automaton already
		// known to be deterministic.
		aut.simplifyTransitions();
		this.aut = aut;
		this.controlled = controlled;

		// Must come after both fields are assigned, because the check reads aut and controlled.
		checkValidPropositionPartition();
	}

	/**
	 * Enforces that the players' proposition sets are pairwise disjoint and that together they
	 * equal exactly the automaton's propositions.
	 */
	private void checkValidPropositionPartition() {
		// A proposition is only controlled by a single player
		Set<Proposition> props = new HashSet<>();
		for (Collection<Proposition> ps : controlled.values()) {
			if (!Collections.disjoint(props, ps)) {
				throw new IllegalArgumentException("A proposition is controlled by more than one player.");
			}
			props.addAll(ps);
		}

		// A proposition of the automaton is controlled by some player
		Set<Proposition> aps = new HashSet<>();
		for (String ap : aut.getAtomicPropositions()) {
			aps.add(new Proposition(ap));
		}
		if (!props.containsAll(aps)) {
			throw new IllegalArgumentException("A proposition of the automaton is not controlled by any player.");
		}

		// A proposition controlled by some player is in the automaton
		if (!aps.containsAll(props)) {
			throw new IllegalArgumentException("A proposition controlled by some player is not in the automaton.");
		}
	}

	/**
	 * Create a new state of player P1 in the resulting game.
	 */
	private GameState createState(Game game, State s) {
		// A P1 state records only its automaton state. It is where P1 picks the literals it
		// controls.
		GameState gs = game.createState(GamePlayer.P1);
		gs.getProperties().put(P_STATE, s);
		gs.setDescription(s.getDisplayName());
		return gs;
	}

	/**
	 * Create a new state of player P0 in the resulting game.
	 */
	private GameState createState(Game game, State s, String symbol) {
		// A P0 state records the automaton state and the P1 symbol already chosen. The automaton
		// has not moved yet.
		GameState gs = game.createState(GamePlayer.P0);
		gs.getProperties().put(P_STATE, s);
		gs.getProperties().put(P_SYMBOL, symbol);
		gs.setDescription(s.getDisplayName() + "; " + symbol);
		return gs;
	}

	/**
	 * Split the given symbol into a map from player to symbols.
	 */
	private Map<GamePlayer, String> splitSymbol(String p1symbol) {
		Map<GamePlayer, String> map = new HashMap<>();
		for (GamePlayer player : controlled.keySet()) {
			Collection<Proposition> props = controlled.get(player);
			List<Literal> literals = new ArrayList<>();
			for (String lit : type.getLiterals(p1symbol)) {
				Literal literal = new Literal(new Proposition(type.getPropositionFromLiteral(lit)), lit.startsWith("~"));
				if (props.contains(literal.getProposition())) {
					literals.add(literal);
				}
			}
			map.put(player, type.formatLabel(literals.toArray()));
		}
		return map;
	}

	/**
	 * Get the successor states of the given state that w.r.t. the player P1
	 * input 'p1sym'.
	 */
	private Collection<Pair<State, String>> getSuccessors(State s, String p1sym) {
		List<Pair<State, String>> succs = new ArrayList<>();
		Set<String> p1lits = type.getLiteralStrings(p1sym);
		for (Transition tran : aut.getTransitionsFromState(s)) {
			Map<GamePlayer, String> map = splitSymbol(tran.getLabel());
			Set<String> tran_lits = type.getLiteralStrings(map.get(GamePlayer.P1));
			if (p1lits.containsAll(tran_lits)) {
				// Pair (tran.getToState(), map[P0]) is a successor.
				succs.add(Pair.create(tran.getToState(), map.get(GamePlayer.P0)));
			}
		}
		return succs;
	}

	/**
	 * Returns the distinct P1 choices at s. Labels are completed over all propositions and
	 * projected onto P1. P1 projections with the same successor set are merged and simplified, so
	 * one symbol is returned per distinct successor set.
	 */
	private Collection<String> getOutgoingSymbols(State s) {
		String[] aut_aps = aut.getAtomicPropositions();

		Map<String, StateSet> succ_map = new HashMap<>();
		// Compute the successor set of every P1 symbol
		for (Transition tran : aut.getTransitionsFromState(s)) {
			for (String symbol : type.completeLabels(aut_aps, new String[]{tran.getLabel()})) {
				String p1symbol = splitSymbol(symbol).get(GamePlayer.P1);
				StateSet succs = succ_map.get(p1symbol);
				if (succs == null) {
					succs = new StateSet();
					succ_map.put(p1symbol, succs);
				}
				succs.add(tran.getToState());
			}
		}

		// Find symbols that have identical successor sets
		Map<StateSet, Set<String>> sym_map = new HashMap<>();
		for (String symbol : succ_map.keySet()) {
			StateSet succs = succ_map.get(symbol);
			Set<String> symbols = sym_map.get(succs);
			if (symbols == null) {
				symbols = new HashSet<>();
				sym_map.put(succs, symbols);
			}
			symbols.add(symbol);
		}

		// Simplify each group of symbols over the propositions of P1
		Set<String> symbols = new HashSet<>();
		String[] p1props = Sets.map(new Function<Proposition, String>() {
			@Override
			public String apply(Proposition p) {
				return p.toString();
			}
		}, controlled.get(GamePlayer.P1), new HashSet<>()).toArray(new String[0]);
		for (Set<String> syms : sym_map.values()) {
			symbols.addAll(type.simplifySymbols(p1props, syms.toArray(new String[0])));
		}

		return symbols;
	}

	@SuppressWarnings("unchecked")
	public Game convert() {
		// One unit is counted per initial state, one per state popped from the stack, and one for
		// the acceptance step.
		setDeterministicProgress(true);
		setMaximalProgress(aut.getStateSize() * 2 + 1);
		setCurrentProgress(0);

		// The game reuses the automaton's alphabet type and propositions, so the split labels stay
		// parseable.
		Game game = new Game(type, Position.OnTransition);
		game.expandAlphabet(aut.getAtomicPropositions());

		// Items are stored as Map[fsa state -> game state] and
		// BinaryMap[fsa state, fsa symbol -> game state]
		Map<State, GameState> map0 = new HashMap<>();
		BinaryMap<State, String, GameState> map1 = new BinaryMap<>();
		Stack<GameState> stack = new Stack<>();

		// Create the initial state in the game.
		appendStageMessage("Creating the initial state(s).\n");
		// Initial states are registered in map0, so later transitions back into them reuse the
		// same game state.
		for (State init : aut.getInitialStates()) {
			GameState gs = createState(game, init);
			game.addInitialState(gs);
			map0.put(init, gs);
			stack.add(gs);
			addProgress(1);
		}

		appendStageMessage("Expanding the game from the initial state(s).\n");
		// A state is pushed only when it is first created in map0 or map1, so each game state is
		// expanded exactly once.
		while (!stack.isEmpty()) {
			GameState pred = stack.pop();

			if (pred.getPlayer() == GamePlayer.P0) {
				State fsa_pred = (State) pred.getProperties().get(P_STATE);
				String fsa_symbol = (String) pred.getProperties().get(P_SYMBOL);

				for (Pair<State, String> pair : getSuccessors(fsa_pred, fsa_symbol)) {
					State fsa_succ = pair.getLeft();
					String symbol = pair.getRight();

					// A P0 move advances the automaton. P0 states with the same successor
					// automaton state share one P1 state.
					GameState succ = map0.get(fsa_succ);
					if (succ == null) {
						succ = createState(game, fsa_succ);
						map0.put(fsa_succ, succ);
						stack.push(succ);
					}
					game.createTransition(pred, succ, symbol);
				}
			} else if (pred.getPlayer() == GamePlayer.P1) {
				State fsa_pred = (State) pred.getProperties().get(P_STATE);
				Collection<String> p1alphabet = getOutgoingSymbols(fsa_pred);
				for (String symbol : p1alphabet) {
					// A P1 move does not advance the automaton. The chosen symbol is stored in the
					// P0 state until P0 moves.
					State fsa_succ = fsa_pred;

					// Keyed by (automaton state, P1 symbol), so an identical P1 choice always
					// leads to the same P0 state.
					GameState succ = map1.get(fsa_succ, symbol);
					if (succ == null) {
						succ = createState(game, fsa_succ, symbol);
						map1.put(fsa_succ, symbol, succ);
						stack.push(succ);
					}

					Map<GamePlayer, String> m = splitSymbol(symbol);
					// Label the transition with the part of the symbol controlled by P1.
					game.createTransition(pred, succ, m.get(pred.getPlayer()));
				}
			}
			addProgress(1);
		}

		// Imitate the acceptance condition from the FSA to the Game. It is
		// enough to just borrow the acceptance condition, as the acceptance
		// status of a state only depends on its associated automaton state.
		appendStageMessage("Processing the acceptance condition.\n");
		Acc<?> fsa_acc = aut.getAcc();
		Acc<?> acc = fsa_acc.newInstance();
		// Both P0 and P1 states inherit acceptance from their recorded automaton state.
		for (State s : game.getStates()) {
			OmegaUtil.imitateAcceptance(acc, s, fsa_acc, (State) s.getProperties().get(P_STATE), OmegaUtil.AcceptanceAction.IMPLIES);
		}
		game.setAcc(acc);
		addProgress(1);

		game.setCompleteTransitions(true);
		return game;
	}
}
