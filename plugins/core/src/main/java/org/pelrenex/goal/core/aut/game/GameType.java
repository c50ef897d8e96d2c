package org.pelrenex.goal.core.aut.game;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.UnsupportedException;
import org.pelrenex.goal.core.aut.AcceptanceCondition;
import org.pelrenex.goal.core.aut.Automaton;
import org.pelrenex.goal.core.aut.Position;

/**
 * The kinds of games, one for each winning condition a game can carry.
 */
public enum GameType {

	NBG(AcceptanceCondition.Buchi),
	NCG(AcceptanceCondition.CoBuchi),
	NGBG(AcceptanceCondition.GeneralizedBuchi),
	NMG(AcceptanceCondition.Muller),
	NPG(AcceptanceCondition.Parity),
	NRG(AcceptanceCondition.Rabin),
	NSG(AcceptanceCondition.Streett);

	private final AcceptanceCondition acc;

	private GameType(AcceptanceCondition acc) {
		this.acc = acc;
	}

	public AcceptanceCondition getAcceptanceCondition() {
		return acc;
	}

	/**
	 * Games carry their players and colours on states.
	 */
	public Position getLabelPosition() {
		return Position.OnState;
	}

	public boolean isDeterministic() {
		return false;
	}

	/**
	 * The type of a game, or null if the automaton is no game or its condition has no game type.
	 */
	public static GameType getType(Automaton aut) {
		if (!(aut instanceof Game) || aut.getAcc() == null) {
			return null;
		}
		AcceptanceCondition cond = AcceptanceCondition.fromClass(aut.getAcc().getClass());
		for (GameType type : values()) {
			if (type.acc == cond) {
				return type;
			}
		}
		return null;
	}

	/**
	 * True if game is of this type or can be converted to it by registered conversions.
	 */
	public boolean isConversionFromSupported(Game game) {
		GameType src = getType(game);
		return src != null && (src == this || src.getAvailableConversionTargets().contains(this));
	}

	/**
	 * The types this type can be converted to through one or more registered conversions.
	 */
	public Collection<GameType> getAvailableConversionTargets() {
		Set<GameType> res = new TreeSet<GameType>();
		LinkedList<GameType> queue = new LinkedList<GameType>();
		queue.add(this);
		while (!queue.isEmpty()) {
			GameType t = queue.removeFirst();
			for (GameType u : values()) {
				if (u != this && !res.contains(u) && GameConversionRepository.isConversionAvailable(t, u)) {
					res.add(u);
					queue.add(u);
				}
			}
		}
		return res;
	}

	/**
	 * All shortest sequences of registered conversions from src to this type, each starting with
	 * src and ending with this type; empty if there is none.
	 */
	public List<GameType[]> getMinimalConversionsFrom(GameType src) {
		// breadth-first from src; each type keeps all the types that reach it on a shortest path
		Map<GameType, List<GameType>> preds = new TreeMap<GameType, List<GameType>>();
		Map<GameType, Integer> dist = new TreeMap<GameType, Integer>();
		dist.put(src, 0);
		LinkedList<GameType> queue = new LinkedList<GameType>();
		queue.add(src);
		while (!queue.isEmpty()) {
			GameType t = queue.removeFirst();
			for (GameType u : values()) {
				if (!GameConversionRepository.isConversionAvailable(t, u)) {
					continue;
				}
				Integer d = dist.get(u);
				if (d == null) {
					dist.put(u, dist.get(t) + 1);
					preds.put(u, new ArrayList<GameType>());
					queue.add(u);
					d = dist.get(u);
				}
				if (d == dist.get(t) + 1) {
					preds.get(u).add(t);
				}
			}
		}
		List<GameType[]> res = new ArrayList<GameType[]>();
		if (src != this && dist.containsKey(this)) {
			collect(src, this, preds, new LinkedList<GameType>(), res);
		}
		return res;
	}

	private static void collect(GameType src, GameType t, Map<GameType, List<GameType>> preds,
			LinkedList<GameType> suffix, List<GameType[]> res) {
		suffix.addFirst(t);
		if (t == src) {
			res.add(suffix.toArray(new GameType[0]));
		} else {
			for (GameType p : preds.get(t)) {
				collect(src, p, preds, suffix, res);
			}
		}
		suffix.removeFirst();
	}

	/**
	 * Converts game into a game of this type with the default options.
	 */
	public Game convert(Game game) throws UnsupportedException {
		return convert(game, new Properties());
	}

	/**
	 * Converts game into a game of this type along a shortest sequence of registered conversions.
	 */
	public Game convert(Game game, Properties options) throws UnsupportedException {
		GameType src = getType(game);
		if (src == null) {
			throw new UnsupportedException("The game type is not recognized.");
		}
		if (src == this) {
			return game.clone();
		}
		List<GameType[]> seqs = getMinimalConversionsFrom(src);
		if (seqs.isEmpty()) {
			throw new UnsupportedException("There is no conversion from " + src + " to " + this + ".");
		}
		return new ChainedGameConversion(seqs.get(0), options).convert(game);
	}
}
