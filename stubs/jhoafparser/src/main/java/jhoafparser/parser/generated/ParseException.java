/*
 * Stand-in for the jhoafparser library (the HOA format parser), which no package registry
 * serves: only the members the program uses, written from the published HOA format description.
 */
package jhoafparser.parser.generated;

/**
 * Thrown when a HOA text does not follow the format.
 */
public class ParseException extends Exception {
	private static final long serialVersionUID = 1L;

	public ParseException(String message) {
		super(message);
	}

}
