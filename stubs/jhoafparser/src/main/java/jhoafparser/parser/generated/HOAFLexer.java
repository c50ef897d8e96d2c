/*
 * Stand-in for the jhoafparser library (the HOA format parser), which no package registry
 * serves: only the members the program uses, written from the published HOA format description.
 */
package jhoafparser.parser.generated;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

/**
 * Splits a HOA text into tokens.
 */
class HOAFLexer {

	enum Kind {
		INT, STRING, IDENT, HEADER, ALIAS, PUNCT, BODY, END, ABORT, EOF
	}

	static class Token {
		final Kind kind;
		final String text;
		final int line;

		Token(Kind kind, String text, int line) {
			this.kind = kind;
			this.text = text;
			this.line = line;
		}

		boolean is(String punct) {
			return kind == Kind.PUNCT && text.equals(punct);
		}

		@Override
		public String toString() {
			return kind == Kind.EOF ? "end of input" : "\"" + text + "\"";
		}
	}

	private final Reader in;
	private int c;
	private int line = 1;
	private Token next = null;

	HOAFLexer(InputStream stream) throws ParseException {
		in = new InputStreamReader(stream, StandardCharsets.UTF_8);
		read();
	}

	private void read() throws ParseException {
		try {
			c = in.read();
		} catch (IOException e) {
			throw new ParseException("Failed to read the input: " + e.getMessage());
		}
		if (c == '\n') {
			line++;
		}
	}

	Token peek() throws ParseException {
		if (next == null) {
			next = lex();
		}
		return next;
	}

	Token take() throws ParseException {
		Token t = peek();
		next = null;
		return t;
	}

	/**
	 * Character.isLetter and isLetterOrDigit accept any Unicode letter or digit, so names such as
	 * "é" lex as identifiers here, unlike the HOA format, whose identifiers use only ASCII
	 * letters, digits, underscore and, after the first character, hyphen.
	 */
	private static boolean identStart(int ch) {
		return Character.isLetter(ch) || ch == '_';
	}

	private static boolean identPart(int ch) {
		return Character.isLetterOrDigit(ch) || ch == '_' || ch == '-';
	}

	private Token lex() throws ParseException {
		while (true) {
			while (c != -1 && Character.isWhitespace(c)) {
				read();
			}
			if (c != '/') {
				break;
			}
			read();
			if (c != '*') {
				throw new ParseException("Line " + line + ": unexpected character '/'.");
			}
			read();
			int depth = 1;
			int prev = 0;
			while (depth > 0) {
				if (c == -1) {
					throw new ParseException("Line " + line + ": unterminated comment.");
				}
				if (prev == '*' && c == '/') {
					depth--;
					prev = 0;
				} else if (prev == '/' && c == '*') {
					depth++;
					prev = 0;
				} else {
					prev = c;
				}
				read();
			}
		}
		int l = line;
		if (c == -1) {
			return new Token(Kind.EOF, "", l);
		}
		StringBuilder sb = new StringBuilder();
		// Any run of digits becomes one INT here, leading zeros included, so "007" lexes as the
		// number 7, unlike the HOA format, whose integers are 0 or start with a nonzero digit.
		if (Character.isDigit(c)) {
			while (c != -1 && Character.isDigit(c)) {
				sb.append((char) c);
				read();
			}
			return new Token(Kind.INT, sb.toString(), l);
		}
		if (c == '"') {
			read();
			while (c != '"') {
				if (c == -1) {
					throw new ParseException("Line " + l + ": unterminated string.");
				}
				if (c == '\\') {
					read();
					if (c == -1) {
						throw new ParseException("Line " + l + ": unterminated string.");
					}
				}
				sb.append((char) c);
				read();
			}
			read();
			return new Token(Kind.STRING, sb.toString(), l);
		}
		if (c == '@') {
			read();
			while (c != -1 && identPart(c)) {
				sb.append((char) c);
				read();
			}
			return new Token(Kind.ALIAS, sb.toString(), l);
		}
		if (c == '-') {
			while (c == '-' || Character.isLetter(c)) {
				sb.append((char) c);
				read();
			}
			String s = sb.toString();
			if (s.equals("--BODY--")) {
				return new Token(Kind.BODY, s, l);
			} else if (s.equals("--END--")) {
				return new Token(Kind.END, s, l);
			} else if (s.equals("--ABORT--")) {
				return new Token(Kind.ABORT, s, l);
			}
			throw new ParseException("Line " + l + ": unexpected \"" + s + "\".");
		}
		if (identStart(c)) {
			while (c != -1 && identPart(c)) {
				sb.append((char) c);
				read();
			}
			if (c == ':') {
				read();
				return new Token(Kind.HEADER, sb.toString(), l);
			}
			return new Token(Kind.IDENT, sb.toString(), l);
		}
		if ("&|!()[]{}".indexOf(c) >= 0) {
			String s = String.valueOf((char) c);
			read();
			return new Token(Kind.PUNCT, s, l);
		}
		throw new ParseException("Line " + l + ": unexpected character '" + (char) c + "'.");
	}

}
