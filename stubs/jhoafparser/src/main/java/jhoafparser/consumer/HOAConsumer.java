/*
 * Stand-in for the jhoafparser library (the HOA format parser), which no package registry
 * serves: only the members the program uses, written from the published HOA format description.
 */
package jhoafparser.consumer;

import java.util.List;

import jhoafparser.ast.AtomAcceptance;
import jhoafparser.ast.AtomLabel;
import jhoafparser.ast.BooleanExpression;

/**
 * Receives the parts of one automaton in the order they appear in a HOA text.
 */
public interface HOAConsumer {

	void notifyHeaderStart(String version) throws HOAConsumerException;

	void setNumberOfStates(int numberOfStates) throws HOAConsumerException;

	void addStartStates(List<Integer> stateConjunction) throws HOAConsumerException;

	void addAlias(String name, BooleanExpression<AtomLabel> labelExpr) throws HOAConsumerException;

	void setAPs(List<String> aps) throws HOAConsumerException;

	void setAcceptanceCondition(int numberOfSets, BooleanExpression<AtomAcceptance> accExpr) throws HOAConsumerException;

	void provideAcceptanceName(String name, List<Object> extraInfo) throws HOAConsumerException;

	void setName(String name) throws HOAConsumerException;

	void setTool(String name, String version) throws HOAConsumerException;

	void addProperties(List<String> properties) throws HOAConsumerException;

	void addMiscHeader(String name, List<Object> content) throws HOAConsumerException;

	void notifyBodyStart() throws HOAConsumerException;

	/**
	 * @param info the state's comment string, may be null
	 * @param labelExpr the state label, may be null
	 * @param accSignature the acceptance sets of the state, may be null
	 */
	void addState(int id, String info, BooleanExpression<AtomLabel> labelExpr, List<Integer> accSignature) throws HOAConsumerException;

	/**
	 * @param labelExpr the edge label, may be null when the state is labelled
	 * @param conjSuccessors the successors (more than one for alternating automata)
	 * @param accSignature the acceptance sets of the edge, may be null
	 */
	void addEdgeWithLabel(int stateId, BooleanExpression<AtomLabel> labelExpr, List<Integer> conjSuccessors, List<Integer> accSignature) throws HOAConsumerException;

	void notifyEndOfState(int stateId) throws HOAConsumerException;

	void notifyEnd() throws HOAConsumerException;

	void notifyAbort();

}
