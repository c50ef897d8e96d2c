/*
 * Stand-in for the jhoafparser library (the HOA format parser), which no package registry
 * serves: only the members the program uses, written from the published HOA format description.
 */
package jhoafparser.consumer;

import java.util.ArrayList;
import java.util.List;

import jhoafparser.ast.AtomAcceptance;
import jhoafparser.ast.AtomLabel;
import jhoafparser.ast.BooleanExpression;
import jhoafparser.storage.StoredAutomaton;
import jhoafparser.storage.StoredEdgeWithLabel;
import jhoafparser.storage.StoredState;

/**
 * Keeps what it is given in a {@link StoredAutomaton}.
 */
public class HOAConsumerStore implements HOAConsumer {
	private StoredAutomaton aut = new StoredAutomaton();

	public StoredAutomaton getStoredAutomaton() {
		return aut;
	}

	private static <T> List<T> copy(List<T> list) {
		return list == null ? null : new ArrayList<T>(list);
	}

	@Override
	public void notifyHeaderStart(String version) {
		aut = new StoredAutomaton();
		aut.getStoredHeader().setVersion(version);
	}

	@Override
	public void setNumberOfStates(int numberOfStates) {
		aut.getStoredHeader().setNumberOfStates(numberOfStates);
	}

	@Override
	public void addStartStates(List<Integer> stateConjunction) {
		aut.getStoredHeader().getStartStates().add(copy(stateConjunction));
	}

	@Override
	public void addAlias(String name, BooleanExpression<AtomLabel> labelExpr) {
		aut.getStoredHeader().getAliases().put(name, labelExpr);
	}

	@Override
	public void setAPs(List<String> aps) {
		aut.getStoredHeader().setAPs(aps);
	}

	@Override
	public void setAcceptanceCondition(int numberOfSets, BooleanExpression<AtomAcceptance> accExpr) {
		aut.getStoredHeader().setAcceptanceCondition(numberOfSets, accExpr);
	}

	@Override
	public void provideAcceptanceName(String name, List<Object> extraInfo) {
		aut.getStoredHeader().setAcceptanceName(name, extraInfo);
	}

	@Override
	public void setName(String name) {
		aut.getStoredHeader().setName(name);
	}

	@Override
	public void setTool(String name, String version) {
		aut.getStoredHeader().setTool(name, version);
	}

	@Override
	public void addProperties(List<String> properties) {
		aut.getStoredHeader().getProperties().addAll(properties);
	}

	@Override
	public void addMiscHeader(String name, List<Object> content) {
		aut.getStoredHeader().getMiscHeaders().put(name, copy(content));
	}

	@Override
	public void notifyBodyStart() {
	}

	@Override
	public void addState(int id, String info, BooleanExpression<AtomLabel> labelExpr, List<Integer> accSignature) {
		aut.addState(new StoredState(id, info, labelExpr, copy(accSignature)));
	}

	@Override
	public void addEdgeWithLabel(int stateId, BooleanExpression<AtomLabel> labelExpr, List<Integer> conjSuccessors, List<Integer> accSignature) {
		aut.addEdgeWithLabel(stateId, new StoredEdgeWithLabel(labelExpr, copy(conjSuccessors), copy(accSignature)));
	}

	@Override
	public void notifyEndOfState(int stateId) {
	}

	@Override
	public void notifyEnd() {
	}

	@Override
	public void notifyAbort() {
		aut = new StoredAutomaton();
	}

}
