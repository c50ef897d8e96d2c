/*
 * Keeps a static registry of game conversion classes, keyed by source type, target type and name,
 * and hands out instances on request. addConversion fills the registry. The lookup methods create
 * a new instance through each class's no-argument constructor on every call, skipping classes that
 * fail to instantiate.
 */
package org.pelrenex.goal.core.aut.game;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.pelrenex.goal.core.util.BinaryMap;
import org.pelrenex.goal.core.util.Pair;

/**
 * This class contains a static map of Conversions.
 */
public class GameConversionRepository {

	/**
	 * For each (source, target) pair, a TreeMap from conversion name to class, so lookups visit
	 * names in sorted order.
	 */
	private static BinaryMap<GameType, GameType, Map<String, Class<? extends GameConversion>>> map;

	// Initialize the map.
	static {
		map = new BinaryMap<GameType, GameType, Map<String, Class<? extends GameConversion>>>();
	}

	/**
	 * Creates the inner map on first use of a pair; registering a name that already exists for the
	 * same pair replaces its class.
	 */
	public static void addConversion(GameType src, GameType dst, String name, Class<? extends GameConversion> conv) {
		Map<String, Class<? extends GameConversion>> m = map.get(src, dst);
		if (m == null) {
			m = new TreeMap<String, Class<? extends GameConversion>>();
			map.put(src, dst, m);
		}
		m.put(name, conv);
	}

	/**
	 * Returns an instance of the first class, by name order, that instantiates. Returns null when
	 * the pair has no entries or none can be created.
	 */
	public static GameConversion getConversion(GameType src, GameType dst) {
		GameConversion conversion = null;
		Map<String, Class<? extends GameConversion>> m = map.get(src, dst);
		if (m != null && !m.isEmpty()) {
			for (String name : m.keySet()) {
				Class<? extends GameConversion> cls = m.get(name);
				try {
					conversion = cls.newInstance();
				} catch (InstantiationException e) {
					continue;
				} catch (IllegalAccessException e) {
					continue;
				}
				if (conversion != null) {
					break;
				}
			}
		}
		return conversion;
	}

	/**
	 * Returns one new instance per instantiable class for the pair, in name order, or an empty
	 * list.
	 */
	public static Collection<GameConversion> getConversions(GameType src, GameType dst) {
		List<GameConversion> conversions = new ArrayList<GameConversion>();
		Map<String, Class<? extends GameConversion>> m = map.get(src, dst);
		if (m != null && !m.isEmpty()) {
			for (String name : m.keySet()) {
				Class<? extends GameConversion> cls = m.get(name);
				try {
					GameConversion conversion = cls.newInstance();
					conversions.add(conversion);
				} catch (InstantiationException e) {
					continue;
				} catch (IllegalAccessException e) {
					continue;
				}
			}
		}
		return conversions;
	}

	/**
	 * Uses the first inner map, in keyPairs order, that holds name; a name registered under
	 * several pairs resolves to one of them. An unknown name and a failed instantiation both give
	 * null.
	 */
	public static GameConversion getConversion(String name) {
		Class<? extends GameConversion> cls = null;
		GameConversion conversion = null;
		for (Pair<GameType, GameType> pair : map.keyPairs()) {
			Map<String, Class<? extends GameConversion>> m = map.get(pair.getLeft(), pair.getRight());
			if (m.containsKey(name)) {
				cls = m.get(name);
				break;
			}
		}
		if (cls != null) {
			try {
				conversion = cls.newInstance();
			} catch (InstantiationException e) {
			} catch (IllegalAccessException e) {
			}
		}
		return conversion;
	}

	/**
	 * True whenever the pair has at least one registered name, whether or not that class can be
	 * instantiated.
	 */
	public static boolean isConversionAvailable(GameType src, GameType dst) {
		Map<String, Class<? extends GameConversion>> m = map.get(src, dst);
		if (m != null && !m.isEmpty()) {
			return true;
		}
		return false;
	}
}
