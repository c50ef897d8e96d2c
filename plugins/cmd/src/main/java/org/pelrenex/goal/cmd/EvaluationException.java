/*
 * Checked exception that commands raise for bad arguments or failed evaluation, built from a
 * message, from a cause, or from neither.
 */
package org.pelrenex.goal.cmd;

public class EvaluationException extends Exception {
	
	private static final long serialVersionUID = 6184053549762712815L;

	public EvaluationException() {
	}
	
	public EvaluationException(String msg) {
		super(msg);
	}
	
	public EvaluationException(Throwable e) {
		super(e);
	}
}
