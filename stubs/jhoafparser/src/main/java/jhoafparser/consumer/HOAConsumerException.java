/*
 * Stand-in for the jhoafparser library (the HOA format parser), which no package registry
 * serves: only the members the program uses, written from the published HOA format description.
 */
package jhoafparser.consumer;

/**
 * Thrown by a consumer that cannot handle what it is given.
 */
public class HOAConsumerException extends Exception {
	private static final long serialVersionUID = 1L;

	public HOAConsumerException(String message) {
		super(message);
	}

	public HOAConsumerException(String message, Throwable cause) {
		super(message, cause);
	}

}
