/*
 * Models a dash-prefixed option: evaluating it yields the bare name, while toString restores the
 * dash.
 */
package org.pelrenex.goal.cmd;

public class Argument extends AbstractExpression {
	
	private String arg;
	
	public Argument(String name) {
		this.arg = name;
	}

	@Override
	public Object eval(Context ctx) {
		return arg;
	}
	
	public String toString() {
		return "-" + arg;
	}
	
	public String getName() {
		return this.arg;
	}
	

}
