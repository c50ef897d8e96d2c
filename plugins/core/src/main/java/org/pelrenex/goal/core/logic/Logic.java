package org.pelrenex.goal.core.logic;

import java.io.Serializable;

/**
 * The base class of formulae in every logic (LTL, QPTL, ACTL, PL, regular
 * expressions, ...). A formula prints in the syntax its parser reads.
 */
public abstract class Logic implements Serializable {
	private static final long serialVersionUID = 4384906524385398432L;

	@Override
	public abstract String toString();
}
