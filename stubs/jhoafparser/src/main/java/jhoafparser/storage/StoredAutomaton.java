/*
 * Stand-in for the jhoafparser library (the HOA format parser), which no package registry
 * serves: only the members the program uses, written from the published HOA format description.
 */
package jhoafparser.storage;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import jhoafparser.consumer.HOAConsumer;
import jhoafparser.consumer.HOAConsumerException;

/**
 * An automaton kept in memory: its header, its states and their edges.
 */
public class StoredAutomaton {
	private StoredHeader header = new StoredHeader();
	private final Map<Integer, StoredState> states = new TreeMap<Integer, StoredState>();
	private final Map<Integer, List<StoredEdgeWithLabel>> edges = new TreeMap<Integer, List<StoredEdgeWithLabel>>();

	public StoredHeader getStoredHeader() {
		return header;
	}

	public void setStoredHeader(StoredHeader header) {
		this.header = header;
	}

	/**
	 * @return the number of states given in the header, or else one more than the largest state index used
	 */
	public int getNumberOfStates() {
		if (header.getNumberOfStates() != null) {
			return header.getNumberOfStates();
		}
		int max = -1;
		for (int id : states.keySet()) {
			max = Math.max(max, id);
		}
		for (List<StoredEdgeWithLabel> list : edges.values()) {
			for (StoredEdgeWithLabel e : list) {
				for (int s : e.getConjSuccessors()) {
					max = Math.max(max, s);
				}
			}
		}
		for (List<Integer> start : header.getStartStates()) {
			for (int s : start) {
				max = Math.max(max, s);
			}
		}
		return max + 1;
	}

	public void addState(StoredState state) {
		states.put(state.getStateId(), state);
	}

	/**
	 * @return the state with the given index, or null if the body does not list it
	 */
	public StoredState getStoredState(int id) {
		return states.get(id);
	}

	public void addEdgeWithLabel(int stateId, StoredEdgeWithLabel edge) {
		List<StoredEdgeWithLabel> list = edges.get(stateId);
		if (list == null) {
			list = new ArrayList<StoredEdgeWithLabel>();
			edges.put(stateId, list);
		}
		list.add(edge);
	}

	/**
	 * @return the edges leaving the given state (empty if there are none)
	 */
	public List<StoredEdgeWithLabel> getEdgesWithLabel(int stateId) {
		List<StoredEdgeWithLabel> list = edges.get(stateId);
		return list == null ? new ArrayList<StoredEdgeWithLabel>() : list;
	}

	/**
	 * Hands the whole automaton to the consumer, header first.
	 */
	public void feedToConsumer(HOAConsumer c) throws HOAConsumerException {
		c.notifyHeaderStart(header.getVersion());
		if (header.getNumberOfStates() != null) {
			c.setNumberOfStates(header.getNumberOfStates());
		}
		for (List<Integer> start : header.getStartStates()) {
			c.addStartStates(start);
		}
		for (Map.Entry<String, jhoafparser.ast.BooleanExpression<jhoafparser.ast.AtomLabel>> e : header.getAliases().entrySet()) {
			c.addAlias(e.getKey(), e.getValue());
		}
		c.setAPs(header.getAPs());
		if (header.getAcceptanceName() != null) {
			c.provideAcceptanceName(header.getAcceptanceName(), header.getAcceptanceNameExtra());
		}
		if (header.getAcceptanceCondition() != null) {
			c.setAcceptanceCondition(header.getNumberOfAcceptanceSets(), header.getAcceptanceCondition());
		}
		if (header.getName() != null) {
			c.setName(header.getName());
		}
		if (header.getTool() != null) {
			c.setTool(header.getTool(), header.getToolVersion());
		}
		if (!header.getProperties().isEmpty()) {
			c.addProperties(header.getProperties());
		}
		for (Map.Entry<String, List<Object>> e : header.getMiscHeaders().entrySet()) {
			c.addMiscHeader(e.getKey(), e.getValue());
		}
		c.notifyBodyStart();
		java.util.Set<Integer> ids = new java.util.TreeSet<Integer>(states.keySet());
		ids.addAll(edges.keySet());
		for (int id : ids) {
			StoredState s = states.get(id);
			if (s == null) {
				s = new StoredState(id, null, null, null);
			}
			c.addState(id, s.getInfo(), s.getLabelExpr(), s.getAccSignature());
			for (StoredEdgeWithLabel e : getEdgesWithLabel(id)) {
				c.addEdgeWithLabel(id, e.getLabelExpr(), e.getConjSuccessors(), e.getAccSignature());
			}
			c.notifyEndOfState(id);
		}
		c.notifyEnd();
	}

}
