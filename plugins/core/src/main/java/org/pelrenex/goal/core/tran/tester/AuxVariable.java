package org.pelrenex.goal.core.tran.tester;

import org.pelrenex.goal.core.logic.Proposition;
import org.pelrenex.goal.core.logic.ltl.LTL;

/**
 * An auxiliary variable of a temporal tester, standing for its subscript formula. Type 0 is the
 * variable in the current state, type 1 is the (state) subscript formula read in the next state,
 * and type 2 is the variable of the subscript read in the next state. Variables are equal when
 * their names are, and the name is made from the type and the subscript.
 */
public class AuxVariable extends Proposition {

	private LTL subScript;

	private int type;

	public AuxVariable(LTL subScript, int type) {
		super(nameOf(subScript, type));
		this.subScript = subScript;
		this.type = type;
	}

	private static String nameOf(LTL subScript, int type) {
		if (type == 1) {
			return "(" + subScript + ")'";
		} else if (type == 2) {
			return "x[" + subScript + "]'";
		}
		return "x[" + subScript + "]";
	}

	public LTL getSubScript() {
		return subScript;
	}

	public int getType() {
		return type;
	}

	@Override
	public AuxVariable clone() {
		return new AuxVariable(subScript, type);
	}
}
