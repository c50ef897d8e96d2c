package org.pelrenex.goal.core.aut.game;

import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

import org.pelrenex.goal.core.Message;
import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.UnsupportedException;
import org.pelrenex.goal.core.aut.MullerAcc;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.ParityAcc;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.StateSet;
import org.pelrenex.goal.core.util.LatestAppearanceRecord;

/**
 * Converts a Muller game into a parity game by means of latest appearance
 * records.
 * 
 */
public class NMG2NPG extends GameConversion {

	/**
	 * A game state of the result is a latest appearance record, meaning an ordered list of
	 * original states with a marker.
	 */
	class ParityState extends LatestAppearanceRecord<GameState> {

		public ParityState(GameState... states) {
			super(states);
		}

		public ParityState(LatestAppearanceRecord<GameState> record) {
			super(record);
		}

		public ParityState getSuccessor(GameState latest) {
			return new ParityState(update(latest));
		}

	}

	class NMG2NPGImpl {

		private Game game;
		private MullerAcc macc;

		private Game res;
		private ParityAcc pacc;

		/**
		 * Each distinct record gets exactly one state in res.
		 */
		private Map<ParityState, GameState> map = new HashMap<ParityState, GameState>();

		public NMG2NPGImpl(Game g) {
			game = g;
			macc = (MullerAcc) game.getAcc();
		}

		public Game convert() {

			// Repeated calls return the same result game.
			if (res != null) {
				return res;
			}

			res = new Game(game.getAlphabetType(), game.getLabelPosition());

			pacc = new ParityAcc();
			// A hit set has from 0 to n states. Each size k gets an even priority 2(n-k) and an odd
			// priority 2(n-k)+1. For example, n = 3 gives 8 sets, indices 0 to 7.
			for (int i = 0; i < game.getStateSize() * 2 + 2; i++) {
				pacc.add(new StateSet());
			}
			res.setAcc(pacc);

			expand();

			simplify();

			res.setCompleteTransitions(true);

			return res;
		}

		private boolean hasState(ParityState s) {
			return map.containsKey(s);
		}

		/**
		 * A state is created on first lookup and belongs to the player of the record's latest
		 * state. The states after the marker choose the priority: with n states, a hit set of
		 * size 2 that is in the Muller table gets 2(n-2), and one that is not gets 2(n-2)+1.
		 */
		private GameState getState(ParityState s) {
			GameState state = map.get(s);
			if (state == null) {
				state = res.createState(s.getLatest().getPlayer());
				state.setDescription(s.toString());

				StateSet repeat = new StateSet(s.getAfterMarker());

				int size = game.getStateSize() - repeat.size();
				if (macc.get().contains(repeat)) {
					pacc.getAt(2 * size).add(state);
				} else {
					pacc.getAt(2 * size + 1).add(state);
				}

				map.put(s, state);
			}
			return state;
		}

		private void expand() {
			Stack<ParityState> stack = new Stack<ParityState>();

			/* Add initial states */
			for (State init : game.getInitialStates()) {
				GameState gs = (GameState) init;
				ParityState pinit = new ParityState(
						new LatestAppearanceRecord<GameState>(gs));
				res.addInitialState(getState(pinit));
				stack.push(pinit);
			}

			/* Build the reachability graph */
			while (!stack.isEmpty()) {
				ParityState ppred = stack.pop();
				State pred = getState(ppred); // Already created when pushed.

				for (GameTransition tran : game.getTransitionsFromState(ppred
						.getLatest())) {
					ParityState psucc = ppred.getSuccessor(tran.getToState());

					// getState below registers psucc, so each record is pushed and expanded at
					// most once.
					if (!hasState(psucc) && !stack.contains(psucc))
						stack.push(psucc);

					State succ = getState(psucc);
					res.createTransition(pred, succ, tran.getLabel());
				}
			}
		}

		/**
		 * Empty priorities are removed in pairs so the remaining indices keep their even/odd
		 * meaning. After a removal, i -= 2 re-checks the same index. For example, [empty, empty,
		 * X, Y] becomes [X, Y] and is then checked again from 0.
		 */
		private void simplify() {
			for (int i = 0; i < pacc.size() - 1; i += 2) {
				if (pacc.getAt(i).isEmpty() && pacc.getAt(i + 1).isEmpty()) {
					pacc.removeAt(i);
					pacc.removeAt(i);
					i -= 2;
				}
			}
		}

	}

	public NMG2NPG() {

	}

	public NMG2NPG(Properties options) {
		super(options);
	}

	@Override
	public Game convert(Game game) throws UnsupportedException {
		if (!OmegaUtil.isNMG(game))
			throw new IllegalArgumentException(Message.onlyForGame(MullerAcc.class));
		return new NMG2NPGImpl(game).convert();
	}

}
