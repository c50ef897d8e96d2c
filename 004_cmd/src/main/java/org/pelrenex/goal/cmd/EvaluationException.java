/*
 * Checked exception that command evaluation throws, built empty, from a message or around another
 * exception.
 */
package org.pelrenex.goal.cmd;

public class EvaluationException extends Exception {

	private static final long serialVersionUID = 6184053549762712815L;

	public EvaluationException() {
		super();
	}

	public EvaluationException(String msg) {
		super(msg);
	}

	public EvaluationException(Exception e) {
		super(e);
	}

}
