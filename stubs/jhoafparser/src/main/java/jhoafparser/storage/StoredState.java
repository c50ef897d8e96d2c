/*
 * Stand-in for the jhoafparser library (the HOA format parser), which no package registry
 * serves: only the members the program uses, written from the published HOA format description.
 */
package jhoafparser.storage;

import java.util.List;

import jhoafparser.ast.AtomLabel;
import jhoafparser.ast.BooleanExpression;

/**
 * A state of a stored automaton.
 */
public class StoredState {
	private final int id;
	private final String info;
	private final BooleanExpression<AtomLabel> labelExpr;
	private final List<Integer> accSignature;

	public StoredState(int id, String info, BooleanExpression<AtomLabel> labelExpr, List<Integer> accSignature) {
		this.id = id;
		this.info = info;
		this.labelExpr = labelExpr;
		this.accSignature = accSignature;
	}

	public int getStateId() { return id; }
	public String getInfo() { return info; }
	public BooleanExpression<AtomLabel> getLabelExpr() { return labelExpr; }
	public List<Integer> getAccSignature() { return accSignature; }

}
