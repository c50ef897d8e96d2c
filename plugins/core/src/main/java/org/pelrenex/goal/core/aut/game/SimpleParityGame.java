/*
 * Stores a parity game over integer state IDs: each state has a parity and an owner, and edges are
 * kept in a forward map and a backward map. addTransition, removeTransition and removeState update
 * both maps together. The attractor methods walk the backward map outward from a target, adding
 * states the chosen player can force into it. getAttractor also records one chosen successor per
 * added state of that player as a strategy. The subgame overloads restrict both predecessors and
 * successors to a given state set, and toGame and fromGame convert to and from a general Game with
 * a ParityAcc.
 */
package org.pelrenex.goal.core.aut.game;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.pelrenex.goal.core.Message;
import org.pelrenex.goal.core.ValidationException;
import org.pelrenex.goal.core.aut.AlphabetType;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.ParityAcc;
import org.pelrenex.goal.core.aut.Position;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.util.Sets;

public class SimpleParityGame {

	/**
	 * Only P1's states are stored; getPlayer treats every other ID as P0, even one that is not a
	 * state.
	 */
	private Set<Integer> p1states = new HashSet<Integer>();

	/**
	 * Its key set is the game's state set, as used by getStateSize, getStates and containsState,
	 * and each state has exactly one parity.
	 */
	private Map<Integer, Integer> parities = new HashMap<Integer, Integer>();

	/**
	 * Forward edges by source, mirrored by premap so each edge src->dst appears in both; a missing
	 * key means no edges, and removals can leave an empty set behind.
	 */
	private Map<Integer, Set<Integer>> postmap = new HashMap<Integer, Set<Integer>>();
	private Map<Integer, Set<Integer>> premap = new HashMap<Integer, Set<Integer>>();

	public SimpleParityGame() {
	}

	public int getStateSize() {
		return parities.size();
	}

	/**
	 * Re-adding an existing state replaces its parity and keeps its edges, but it can only move
	 * the state to P1, never back to P0.
	 */
	public void addState(int s, GamePlayer player, int parity) {
		if (player == GamePlayer.P1) {
			p1states.add(s);
		}
		parities.put(s, parity);
	}

	public void removeState(int s) {
		p1states.remove(s);
		parities.remove(s);
		// Edges into s are first removed from each source's forward set, then edges out of s from
		// each target's backward set, keeping both maps consistent; a self-loop is cleared by the
		// first pass.
		Set<Integer> pres = premap.remove(s);
		if (pres != null) {
			for (int t : pres) {
				postmap.get(t).remove(s);
			}
		}
		Set<Integer> posts = postmap.remove(s);
		if (posts != null) {
			for (int t : posts) {
				premap.get(t).remove(s);
			}
		}
	}

	public boolean containsState(int s) {
		return parities.containsKey(s);
	}

	public Set<Integer> getStates() {
		return parities.keySet();
	}

	public Set<Integer> getStatesOfParity(int p) {
		Set<Integer> res = new HashSet<Integer>();
		for (int i : parities.keySet()) {
			// The stored parity is unboxed before the comparison, so values are compared, not
			// Integer identities.
			if (parities.get(i) == p) {
				res.add(i);
			}
		}
		return res;
	}

	public Set<Integer> getStatesOfPlayer(GamePlayer player) {
		Set<Integer> res = new HashSet<Integer>();
		if (player == GamePlayer.P0) {
			// P0's states are derived as all states minus P1's, since only P1 is stored.
			res.addAll(parities.keySet());
			res.removeAll(p1states);
		} else {
			res.addAll(p1states);
		}
		return res;
	}

	public GamePlayer getPlayer(int s) {
		if (p1states.contains(s)) {
			return GamePlayer.P1;
		}
		return GamePlayer.P0;
	}

	public void setPlayer(int s, GamePlayer player) {
		if (player == GamePlayer.P0) {
			p1states.remove(s);
		} else {
			p1states.add(s);
		}
	}

	public int getParity(int i) {
		// The state must exist, because unboxing a missing parity throws NullPointerException.
		return parities.get(i);
	}

	public void setParity(int s, int p) {
		parities.put(s, p);
	}

	public int getMaxParity(Set<Integer> subgame) {
		// Returns -1 for an empty subgame; for example, parities {1:2, 2:5} with subgame {1,2}
		// give 5.
		int max = -1;
		for (int i : subgame) {
			max = Math.max(max, parities.get(i));
		}
		return max;
	}

	public int getMinParity(Set<Integer> subgame) {
		// Returns Integer.MAX_VALUE for an empty subgame.
		int min = Integer.MAX_VALUE;
		for (int i : subgame) {
			min = Math.min(min, parities.get(i));
		}
		return min;
	}

	public Set<Integer> getSuccessors(int s) {
		// Returns the stored set itself when s has edges, so changing it would bypass premap;
		// otherwise it returns a new empty set that the game does not keep.
		Set<Integer> post = postmap.get(s);
		if (post == null) {
			post = new HashSet<Integer>();
		}
		return post;
	}

	public Set<Integer> getSuccessors(Set<Integer> ss) {
		// Collects the union into a new set; IDs without edges add nothing.
		Set<Integer> succs = new HashSet<Integer>();
		for (int s : ss) {
			Set<Integer> post = postmap.get(s);
			if (post != null) {
				succs.addAll(post);
			}
		}
		return succs;
	}

	public Set<Integer> getPredecessors(int s) {
		// The returned set is shared in the same way as in getSuccessors.
		Set<Integer> pre = premap.get(s);
		if (pre == null) {
			pre = new HashSet<Integer>();
		}
		return pre;
	}

	public Set<Integer> getPredecessors(Set<Integer> ss) {
		Set<Integer> preds = new HashSet<Integer>();
		for (int s : ss) {
			Set<Integer> pre = premap.get(s);
			if (pre != null) {
				preds.addAll(pre);
			}
		}
		return preds;
	}

	public void addTransition(int src, int dst) {
		if (!parities.containsKey(src)) {
			throw new IllegalArgumentException(src
					+ " is not a state of this game.");
		}
		if (!parities.containsKey(dst)) {
			throw new IllegalArgumentException(dst
					+ " is not a state of this game.");
		}
		// A duplicate edge leaves both maps unchanged; on first use, the backward set of dst and
		// the forward set of src are created.
		Set<Integer> posts = postmap.get(src);
		if (posts == null || !posts.contains(dst)) {
			Set<Integer> set = premap.get(dst);
			if (set == null) {
				set = new HashSet<Integer>();
				premap.put(dst, set);
			}
			set.add(src);
			set = postmap.get(src);
			if (set == null) {
				set = new HashSet<Integer>();
				postmap.put(src, set);
			}
			set.add(dst);
		}
	}

	public void removeTransition(int src, int dst) {
		Set<Integer> posts = postmap.get(src);
		// Does nothing when the edge is absent, and sets emptied here stay in the maps.
		if (posts != null && posts.contains(dst)) {
			premap.get(dst).remove(src);
			postmap.get(src).remove(dst);
		}
	}

	public boolean containsTransition(int src, int dst) {
		Set<Integer> posts = postmap.get(src);
		if (posts != null && posts.contains(dst)) {
			return true;
		}
		return false;
	}

	/**
	 * Grows a copy of target, so the caller's set is untouched, to every state from which player
	 * can force a visit to it.
	 */
	public SimpleWinningPair getAttractor(GamePlayer player, Set<Integer> target) {
		target = new HashSet<Integer>(target);
		SimpleStrategy strategy = new SimpleStrategy();

		// next holds the states added in the last round, since only their predecessors can newly
		// qualify; the loop stops when a round adds none, so an empty target ends after one round.
		Set<Integer> next = new HashSet<Integer>(target);
		do {
			Set<Integer> states = getPredecessors(next);
			next.clear();

			// Example: target {3}, P0 state 1 with edges to 2 and 3, P1 state 2 with only 2->3;
			// for player P0, state 1 joins with choice 3 and state 2 joins since all its
			// successors are in target.
			for (int s : states) {
				if (target.contains(s)) {
					continue;
				}

				GamePlayer player_s = this.getPlayer(s);
				Set<Integer> succs_s = postmap.get(s);
				if (succs_s == null) {
					succs_s = new HashSet<Integer>();
				}

				// A state of player joins if one successor is in target, while an opponent's state
				// joins only if all of them are; states added earlier in the same round already
				// count as target.
				if (player_s == player
						&& !Collections.disjoint(succs_s, target)) {
					target.add(s);
					next.add(s);
					// The recorded successor is the first element of the intersection in hash-set
					// order, so it may be any successor already in target.
					strategy.addSuccessor(s, Sets
							.intersect(succs_s, target, new HashSet<Integer>())
							.toArray(new Integer[0])[0]);
				} else if (player_s != player && target.containsAll(succs_s)) {
					target.add(s);
					next.add(s);
				}
			}
		} while (!next.isEmpty());

		return SimpleWinningPair.create(target, strategy);

	}

	/**
	 * Only predecessors inside subgame are considered, and their successors outside subgame are
	 * ignored, so an opponent state whose in-subgame successors are all in target joins even if
	 * other edges leave the subgame.
	 */
	public SimpleWinningPair getAttractor(GamePlayer player,
			Set<Integer> target, Set<Integer> subgame) {
		target = new HashSet<Integer>(target);
		SimpleStrategy strategy = new SimpleStrategy();

		Set<Integer> next = new HashSet<Integer>(target);
		do {
			// Only the predecessors are filtered; target states themselves need not lie in
			// subgame.
			Set<Integer> states = Sets.intersect(getPredecessors(next),
					subgame, new HashSet<Integer>());
			next.clear();

			for (int s : states) {
				if (target.contains(s)) {
					continue;
				}

				GamePlayer player_s = this.getPlayer(s);
				Set<Integer> succs_s = postmap.get(s);
				if (succs_s == null) {
					succs_s = new HashSet<Integer>();
				} else {
					succs_s = Sets.intersect(succs_s, subgame,
							new HashSet<Integer>());
				}

				if (player_s == player
						&& !Collections.disjoint(succs_s, target)) {
					target.add(s);
					next.add(s);
					strategy.addSuccessor(s, Sets
							.intersect(succs_s, target, new HashSet<Integer>())
							.toArray(new Integer[0])[0]);
				} else if (player_s != player && target.containsAll(succs_s)) {
					target.add(s);
					next.add(s);
				}
			}
		} while (!next.isEmpty());

		return SimpleWinningPair.create(target, strategy);

	}

	/**
	 * Computes the same fixpoint as getAttractor but returns only the region, with no strategy.
	 */
	public Set<Integer> getAttractorRegion(GamePlayer player, Set<Integer> target) {
		target = new HashSet<Integer>(target);
		Set<Integer> next = new HashSet<Integer>(target);
		do {
			Set<Integer> states = getPredecessors(next);
			next.clear();

			for (int s : states) {
				if (target.contains(s)) {
					continue;
				}

				GamePlayer player_s = this.getPlayer(s);
				Set<Integer> succs_s = postmap.get(s);
				if (succs_s == null) {
					succs_s = new HashSet<Integer>();
				}

				if (player_s == player
						&& !Collections.disjoint(succs_s, target)) {
					target.add(s);
					next.add(s);
				} else if (player_s != player && target.containsAll(succs_s)) {
					target.add(s);
					next.add(s);
				}
			}
		} while (!next.isEmpty());

		return target;
	}

	/**
	 * Computes the same restricted fixpoint as the subgame getAttractor, returning only the
	 * region.
	 */
	public Set<Integer> getAttractorRegion(GamePlayer player,
			Set<Integer> target, Set<Integer> subgame) {
		target = new HashSet<Integer>(target);
		Set<Integer> next = new HashSet<Integer>(target);
		do {
			Set<Integer> states = Sets.intersect(getPredecessors(next),
					subgame, new HashSet<Integer>());
			next.clear();

			for (int s : states) {
				if (target.contains(s)) {
					continue;
				}

				GamePlayer player_s = this.getPlayer(s);
				Set<Integer> succs_s = postmap.get(s);
				if (succs_s == null) {
					succs_s = new HashSet<Integer>();
				} else {
					succs_s = Sets.intersect(succs_s, subgame,
							new HashSet<Integer>());
				}

				if (player_s == player
						&& !Collections.disjoint(succs_s, target)) {
					target.add(s);
					next.add(s);
				} else if (player_s != player && target.containsAll(succs_s)) {
					target.add(s);
					next.add(s);
				}
			}
		} while (!next.isEmpty());

		return target;
	}

	/**
	 * Scans the states of the subgame and collects those with no successor inside it. Each player
	 * always gets an entry, possibly empty.
	 */
	public Map<GamePlayer, Set<Integer>> getDeadEnds(Set<Integer> subgame) {
		Map<GamePlayer, Set<Integer>> map = new HashMap<GamePlayer, Set<Integer>>();
		for (GamePlayer player : GamePlayer.values()) {
			map.put(player, new HashSet<Integer>());
		}
		for (int i : parities.keySet()) {
			Set<Integer> succs = postmap.get(i);
			// A state whose edges all leave the subgame counts as a dead end here, just like one
			// with no edges.
			if (!subgame.contains(i)
					|| (succs != null && !Collections.disjoint(succs, subgame))) {
				continue;
			}
			map.get(getPlayer(i)).add(i);
		}
		return map;
	}

	/**
	 * Groups the states with no outgoing edge in the whole game by owner, with an entry for every
	 * player.
	 */
	public Map<GamePlayer, Set<Integer>> getDeadEnds() {
		Map<GamePlayer, Set<Integer>> map = new HashMap<GamePlayer, Set<Integer>>();
		for (GamePlayer player : GamePlayer.values()) {
			map.put(player, new HashSet<Integer>());
		}
		for (int i : parities.keySet()) {
			Set<Integer> succs = postmap.get(i);
			// The isEmpty check is needed because removeTransition and removeState can leave an
			// empty successor set in postmap.
			if (succs != null && !succs.isEmpty()) {
				continue;
			}
			map.get(getPlayer(i)).add(i);
		}
		return map;
	}

	/**
	 * Throws at the first ID, whether a key or a member of either edge map, that is not a state.
	 */
	public void validate() throws ValidationException {
		for (int src : postmap.keySet()) {
			if (!parities.containsKey(src)) {
				throw new ValidationException(src + " is not in this game.");
			}
			for (int dst : postmap.get(src)) {
				if (!parities.containsKey(dst)) {
					throw new ValidationException(dst
							+ " is not in this game.");
				}
			}
		}
		for (int dst : premap.keySet()) {
			if (!parities.containsKey(dst)) {
				throw new ValidationException(dst + " is not in this game.");
			}
			for (int src : premap.get(dst)) {
				if (!parities.containsKey(src)) {
					throw new ValidationException(src
							+ " is not in this game.");
				}
			}
		}
	}

	public Game toGame() {
		// Each state becomes a GameState with its owner, and its parity is set on a fresh
		// ParityAcc; states are added before edges so each edge can look them up by the same
		// integer, and every edge gets the propositional empty label.
		Game g = new Game(AlphabetType.PROPOSITIONAL, Position.OnTransition);

		ParityAcc acc = new ParityAcc();
		g.setAcc(acc);

		String emp = AlphabetType.PROPOSITIONAL.getEmptyLabel();

		for (int s : parities.keySet()) {
			GameState gs = new GameState(s, this.getPlayer(s));
			g.addState(gs);
			acc.setParity(gs, parities.get(s));
		}

		for (int src : postmap.keySet()) {
			for (int dst : postmap.get(src)) {
				g.createTransition(g.getStateByID(src), g.getStateByID(dst),
						emp);
			}
		}

		return g;
	}

	public static SimpleParityGame fromGame(Game game) {
		// Rejects games refused by isNPG or whose parity condition fails isValidParityAcc, and
		// copies all states before any edge because addTransition throws for unknown endpoints.
		if (!OmegaUtil.isNPG(game)) {
			throw new IllegalArgumentException(
					Message.onlyForGame(ParityAcc.class));
		}
		ParityAcc acc = (ParityAcc) game.getAcc();
		if (!OmegaUtil.isValidParityAcc(acc)) {
			throw new IllegalArgumentException(
					"The parity acceptance condition is not valid. "
							+ "A valid parity acceptance condition should contain all states.");
		}
		SimpleParityGame g = new SimpleParityGame();
		for (State s : game.getStates()) {
			GameState gs = (GameState) s;
			g.addState(gs.getID(), gs.getPlayer(), acc.getParity(gs));
		}
		for (State s : game.getStates()) {
			for (State t : game.getSuccessors(s)) {
				g.addTransition(s.getID(), t.getID());
			}
		}
		return g;
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		for (int s : parities.keySet()) {
			sb.append(s + ": " + getPlayer(s) + ", "
					+ parities.get(s) + "\n");
		}
		for (int src : postmap.keySet()) {
			for (int dst : postmap.get(src)) {
				sb.append(src + " -> " + dst + "\n");
			}
		}
		return sb.toString();
	}

}
