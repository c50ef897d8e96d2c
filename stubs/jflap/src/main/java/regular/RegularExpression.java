/*
 * Stand-in for the JFLAP host (regular.RegularExpression): JFLAP is served by no
 * reachable registry, so this file gives only the members the games call.
 */
package regular;

import java.io.Serializable;

/**
 * A regular expression, kept as the text it was written in.
 */
public class RegularExpression implements Serializable {

	private static final long serialVersionUID = 1L;

	private String expression;

	public RegularExpression(String expression) {
		this.expression = expression;
	}

	public String toString() {
		return expression;
	}
}
