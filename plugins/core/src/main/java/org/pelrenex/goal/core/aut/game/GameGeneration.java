/*
 * Builds a two-player game from the given input and output literals. Each state holds one
 * assignment as a set of literals, together with the player to move. create() explores reachable
 * states depth-first, starting from a P1 state. A P1 state branches over every assignment of the
 * input propositions, and a P0 state over every assignment of the output propositions; each move
 * leads to an opponent state. A map keyed by literal set and player gives each pair exactly one
 * state, so exploration stops once no new pair appears.
 */
package org.pelrenex.goal.core.aut.game;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.Stack;

import org.pelrenex.goal.core.EditableCreator;
import org.pelrenex.goal.core.aut.AlphabetType;
import org.pelrenex.goal.core.aut.BuchiAcc;
import org.pelrenex.goal.core.aut.Position;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.logic.Literal;
import org.pelrenex.goal.core.logic.Proposition;
import org.pelrenex.goal.core.util.BinaryMap;
import org.pelrenex.goal.core.util.Pair;
import org.pelrenex.goal.core.util.PowerSet;
import org.pelrenex.goal.core.util.Strings;

public class GameGeneration implements EditableCreator<Game> {

	/**
	 * Each setter replaces these sets wholesale, and only create() reads them; a literal that sits
	 * in both sets makes create() throw.
	 */
	private Set<Literal> inputs = new HashSet<Literal>();
	private Set<Literal> outputs = new HashSet<Literal>();

	@Override
	public String getName() {
		return "Game From Inputs/Outputs";
	}

	public void setInputs(String[] ins) {
		inputs.clear();
		inputs.addAll(convertToLiteral(format(ins)));
	}

	public void setInputs(Literal[] ins) {
		inputs.clear();
		inputs.addAll(Arrays.asList(ins));
	}

	public void setOutputs(String[] outs) {
		outputs.clear();
		outputs.addAll(convertToLiteral(format(outs)));
	}

	public void setOutputs(Literal[] outs) {
		outputs.clear();
		outputs.addAll(Arrays.asList(outs));
	}

	/**
	 * Collapses duplicates along with trimming, so {" a", "a", " "} yields just {"a"}.
	 */
	private Set<String> format(String[] strs) {
		Set<String> res = new HashSet<String>();
		for (String str : strs) {
			/** Trim each string. */
			str = str.trim();
			if (!str.isEmpty()) {
				res.add(str);
			}
		}
		return res;
	}

	private Set<Literal> convertToLiteral(Set<String> strs) {
		Set<Literal> lits = new HashSet<Literal>();

		for (String str : strs) {
			lits.add(Literal.fromString(str));
		}
		return lits;
	}

	/**
	 * Registers the state in the map before returning, so create() finds it again by (literals,
	 * player) and never builds a second state for that pair; the label is the literals joined with
	 * spaces.
	 */
	private GameState createState(Game game, BinaryMap<Set<Literal>, GamePlayer, GameState> map, GamePlayer player, Set<Literal> lits) {
		GameState state = game.createState(player);
		state.setDescription(AlphabetType.PROPOSITIONAL.formatLabel(Strings.concat(lits, " ")));
		map.put(lits, player, state);
		return state;
	}

	@Override
	public Game create() {
		/** No intersection between inputs and outputs. */
		if (!Collections.disjoint(inputs, outputs)) {
			throw new IllegalArgumentException("The inputs and the outputs should be disjoint.");
		}

		/** Input/output propositions. */
		Set<Proposition> input_props = new HashSet<Proposition>();
		Set<Proposition> output_props = new HashSet<Proposition>();

		for (Literal lit : inputs) {
			input_props.add(lit.getProposition());
		}
		for (Literal lit : outputs) {
			output_props.add(lit.getProposition());
		}

		/** Initialize the new game. */
		Game game = new Game(AlphabetType.PROPOSITIONAL, Position.OnTransition);
		game.expandAlphabet(input_props.toArray(new Proposition[0]));
		game.expandAlphabet(output_props.toArray(new Proposition[0]));

		BinaryMap<Set<Literal>, GamePlayer, GameState> map = new BinaryMap<Set<Literal>, GamePlayer, GameState>();

		/** Add initial state. */
		Set<Literal> init = new HashSet<Literal>();
		init.addAll(inputs);
		init.addAll(outputs);

		GameState init_state = createState(game, map, GamePlayer.P1, init);
		game.setInitialState(init_state);

		Stack<Pair<Set<Literal>, GamePlayer>> stack = new Stack<Pair<Set<Literal>, GamePlayer>>();
		
		// Only pairs that already have a state are pushed, so map.get on a popped pair always
		// finds one.
		stack.push(Pair.create(init, GamePlayer.P1));

		while (!stack.isEmpty()) {
			Pair<Set<Literal>, GamePlayer> pred_pair = stack.pop();
			Set<Literal> pred = pred_pair.getLeft();

			GamePlayer player = pred_pair.getRight();
			GameState pred_state = map.get(pred, player);

			GamePlayer opponent = player.getOpponent();

			/** If current state is player 0, then enumerate over output_props. */
			Set<Proposition> actions = player == GamePlayer.P0 ? output_props : input_props;

			// Each subset yields one successor, so a state with n acting propositions has 2^n
			// transitions; with one input and one output, every state has two successors and there
			// are at most four literal sets per player, giving at most eight states.
			PowerSet<Proposition> ps = new PowerSet<Proposition>(actions);

			while (ps.hasNext()) {
				Set<Proposition> neg_props = ps.next();
				Set<Proposition> pos_props = new HashSet<Proposition>(actions);
				pos_props.removeAll(neg_props);

				// Propositions in the chosen subset get the literal with flag true and the rest
				// flag false, each replacing the opposite literal; the other player's propositions
				// keep the predecessor's literals.
				Set<Literal> succ = new HashSet<Literal>(pred);
				for (Proposition neg : neg_props) {
					succ.remove(new Literal(neg, false));
					succ.add(new Literal(neg, true));
				}
				for (Proposition pos : pos_props) {
					succ.remove(new Literal(pos, true));
					succ.add(new Literal(pos, false));
				}

				State succ_state = map.get(succ, opponent);
				// A successor is pushed only when it is first created; revisiting an existing one
				// just adds the transition, which is what ends the search.
				if (succ_state == null) {
					succ_state = createState(game, map, opponent, succ);
					stack.push(Pair.create(succ, opponent));
				}

				// The transition carries the successor's formatted literals as its label.
				game.createTransition(pred_state, succ_state, succ_state.getDescription());
			}
		}

		/** Make every state Buchi accepting. */
		BuchiAcc acc = new BuchiAcc();
		game.setAcc(acc);
		acc.addAll(Arrays.asList(game.getStates()));

		return game;
	}
}
