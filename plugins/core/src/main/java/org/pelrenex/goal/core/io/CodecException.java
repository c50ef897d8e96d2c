package org.pelrenex.goal.core.io;

/**
 * Thrown when an object cannot be encoded or a file cannot be decoded by a codec.
 */
public class CodecException extends Exception {
	private static final long serialVersionUID = 2405871163542291371L;

	public CodecException(String message) {
		super(message);
	}

	public CodecException(Throwable cause) {
		super(cause);
	}

	public CodecException(String message, Throwable cause) {
		super(message, cause);
	}

}
