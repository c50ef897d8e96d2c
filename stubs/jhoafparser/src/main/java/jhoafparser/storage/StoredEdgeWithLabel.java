/*
 * Stand-in for the jhoafparser library (the HOA format parser), which no package registry
 * serves: only the members the program uses, written from the published HOA format description.
 */
package jhoafparser.storage;

import java.util.List;

import jhoafparser.ast.AtomLabel;
import jhoafparser.ast.BooleanExpression;

/**
 * An edge of a stored automaton.
 */
public class StoredEdgeWithLabel {
	private final BooleanExpression<AtomLabel> labelExpr;
	private final List<Integer> conjSuccessors;
	private final List<Integer> accSignature;

	public StoredEdgeWithLabel(BooleanExpression<AtomLabel> labelExpr, List<Integer> conjSuccessors, List<Integer> accSignature) {
		this.labelExpr = labelExpr;
		this.conjSuccessors = conjSuccessors;
		this.accSignature = accSignature;
	}

	public BooleanExpression<AtomLabel> getLabelExpr() { return labelExpr; }
	public List<Integer> getConjSuccessors() { return conjSuccessors; }
	public List<Integer> getAccSignature() { return accSignature; }

}
