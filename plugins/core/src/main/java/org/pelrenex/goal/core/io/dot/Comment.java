package org.pelrenex.goal.core.io.dot;

/**
 * The comment text is stored as the element name.
 */
public class Comment extends Element {

	/**
	 * Creates a comment with the given text.
	 * 
	 * @param text
	 */
	public Comment(String text) {
		super(text);
	}

	@Override
	public String toDot(int spaces) {
		// A "//" comment runs only to the end of the line, so the text must be a single line.
		return indent("// " + super.getName(), spaces);
	}

}
