package org.pelrenex.goal.core.aut.fsa;

import java.util.ArrayList;
import java.util.List;

import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.logic.Proposition;

/**
 * An InputSequence is a sequence of either single inputs or sets of inputs. No
 * actual inputs has been provided, thus, strictly speaking, this class should
 * be called alphabet sequence. <br>
 * <br>
 * An InputSequence consists of two parts -- the prefix and the suffix. The
 * inference of the prefix and suffix is the same as other omega-traversers. The
 * first part will be consumed once, and the second part will be comsumed in a
 * infinite loop. <br>
 * <br>
 * The prefix and the suffix are separated by " { " and " } ". If the sequence
 * doesn't contain " { " and " } ", then the entire sequence is understood as
 * the prefix. A sequence consists of groups of propositions, each group is put
 * between parentheses and separated by space (optional). <br>
 * <br>
 * For instance, "(a b) { (a d) }" is an InputSequence. The prefix is "(a b)"
 * and the suffix is "(a d)".
 *
 */
public class InputSequence implements Cloneable {

	/**
	 * Expected state <= ( <br>
	 * or <space> >= }
	 */
	private static final int WAIT_LP = 0;

	/**
	 * Expected state <= )
	 */
	private static final int WAIT_RP = 1;

	/**
	 * Expected state: nothing more is expected.
	 */
	private static final int WAIT_NOTHING = 2;

	/**
	 * Expected state <= <space>, { or }
	 * 
	 */
	private static final int WAIT_SPACE = 3;

	/**
	 * The original prefix of the sequence.
	 */
	private List<String> prefix_orig = new ArrayList<String>();

	/**
	 * The prefix of the sequence. We may alter this prefix for special
	 * purpose.
	 */
	private List<String> prefix = new ArrayList<String>();

	/**
	 * The suffix of the sequence.
	 */
	private List<String> suffix = new ArrayList<String>();

	/**
	 * The position of the current input.
	 */
	private int pos = 0;

	/**
	 * The number of the suffix consumed.
	 */
	private int loop = 0;

	/**
	 * Constructs an InputSequence.
	 * 
	 * @param prefixList
	 *            the prefix part
	 * @param suffixList
	 *            the suffix part
	 */
	public InputSequence(List<String> prefixList, List<String> suffixList) {
		// The given lists are copied, so later changes to them do not reach this sequence.
		// prefix_orig keeps the prefix that reset restores.
		prefix_orig.addAll(prefixList);
		prefix.addAll(prefixList);
		suffix.addAll(suffixList);
	}

	/**
	 * Constructs an InputSequence from the given string for the automaton aut: an infinite word
	 * unless aut is an NFW.
	 * @param input the given string
	 * @param aut the automaton the word is for
	 * @throws IllegalArgumentException if the input string is invalid
	 */
	public InputSequence(String input, FSA aut) {
		this(input, !OmegaUtil.isNFW(aut));
	}

	/**
	 * Constructs an InputSequence from the given string.
	 * @param input the given string
	 * @param inf true if the input is an infinite word
	 * @throws IllegalArgumentException if the input string is invalid
	 */
	public InputSequence(String input, boolean inf) {

		// An infinite word needs at least one symbol. An empty finite word is allowed and parses
		// to an empty prefix and suffix, printed as epsilon.
		if (inf && input.isEmpty()) {
			throw new IllegalArgumentException(
					"The inpute sequence is invalid.");
		}

		
		// curr points to the prefix for now.
		List<String> curr = prefix;

		StringBuffer sb = new StringBuffer();
		
		// Groups may be written in parentheses or as bare tokens ended by a space, a brace or the
		// end of input. For example "(a b) { (a d) }" gives prefix ["a b"] and suffix ["a d"], and
		// "a b { c }" gives prefix ["a", "b"] and suffix ["c"].
		int mode = WAIT_LP;

		int index = 0;
		for (char ch : input.toCharArray()) {
			if (ch == ' ') {
				if (mode == WAIT_SPACE) {
					curr.add(sb.toString().trim());
					sb.setLength(0);
					
					mode = WAIT_LP;
				}
				else {
					// Spaces outside a bare token are buffered too, and the trim on each flush
					// drops them. Spaces inside parentheses stay within the group.
					sb.append(ch);
				}
			}
			else if (ch == '(') {
				if (mode != WAIT_LP) {
					throw new IllegalArgumentException(
							"The inpute sequence is invalid. The '(' at position "
									+ index + " is unexpected.");
				}
				mode = WAIT_RP;
			}
			else if (ch == ')') {
				if (mode != WAIT_RP) {
					throw new IllegalArgumentException(
							"The inpute sequence is invalid. The ')' at at position "
									+ index + " is unexpected.");
				}
				
				// An empty group "()" adds an empty string.
				curr.add(sb.toString().trim());
				sb.setLength(0);
				
				mode = WAIT_LP;
			}
			else if (ch == '{') {
				// Only the first '{' switches to the suffix; a second one is rejected.
				if (mode == WAIT_LP) {
					if (curr == prefix) {
						curr = suffix;
					}
					else {
						throw new IllegalArgumentException(
								"The inpute sequence is invalid. The '{' at at position "
										+ index + " is unexpected.");
					}
				}
				else if (mode == WAIT_SPACE) {
					if (curr == prefix) {
						curr.add(sb.toString().trim());
						sb.setLength(0);
						
						curr = suffix;
						mode = WAIT_LP;
					}
					else {
						throw new IllegalArgumentException(
								"The inpute sequence is invalid. The '{' at at position "
										+ index + " is unexpected.");
					}
				}
				else {
					throw new IllegalArgumentException(
							"The inpute sequence is invalid. The '{' at at position "
									+ index + " is unexpected.");
				}
			}
			else if (ch == '}') {
				if (mode == WAIT_SPACE) {
					curr.add(sb.toString().trim());
					sb.setLength(0);
					mode = WAIT_NOTHING;
				}
				else if (mode == WAIT_LP) {
					mode = WAIT_NOTHING;
				}
				else {
					throw new IllegalArgumentException(
							"The inpute sequence is invalid. The '}' at at position "
									+ index + " is unexpected.");
				}
			}
			else {
				if (mode == WAIT_NOTHING) {
					if (mode == WAIT_NOTHING) {
						throw new IllegalArgumentException(
							"The inpute sequence is invalid. The input sequence already finishes at position "
									+ index + ".");
					}
					else {
						throw new IllegalArgumentException(
							"The inpute sequence is invalid.");
					}
				}
				
				sb.append(ch);
				// A character outside parentheses starts a bare token.
				if(mode == WAIT_LP) {
					mode = WAIT_SPACE;
				}
			}
			
			index++;
		}

	
		// Flushes a bare token that ends the input. Leftover text inside an unclosed parenthesis
		// is an error.
		if (sb.toString().trim().length() > 0) {
			if (mode == WAIT_LP || mode == WAIT_SPACE) {
				curr.add(sb.toString().trim());
			}
			else {
				throw new IllegalArgumentException(
						"The inpute sequence is invalid. It may be incomplete.");
			}
		}

		// The parsed prefix is recorded separately so that reset can undo extensions made through
		// getExtendedPrefix.
		prefix_orig.addAll(prefix);
	}

	/**
	 * Gets the extended prefix.
	 * 
	 * @return the extended prefix.
	 */
	public List<String> getExtendedPrefix() {
		// Returns the live list; entries added to it are consumed like prefix symbols until reset.
		return prefix;
	}
	
	/**
	 * Gets the prefix.
	 * 
	 * @return the prefix.
	 */
	public List<String> getPrefix() {
		return prefix_orig;
	}

	/**
	 * Gets the suffix.
	 * 
	 * @return the suffix.
	 */
	public List<String> getSuffix() {
		return suffix;
	}

	/**
	 * Consumes the next input and returns it.
	 * 
	 * @return the consumed input. Or null if the input sequence is not valid.
	 */
	public String consume() {

		int ps = prefix.size();
		int ss = suffix.size();

		String symbol = null;
		// While the suffix is non-empty, pos stays below prefix size plus suffix size. Reaching
		// the end of the suffix moves pos back by one suffix length and counts a pass. With 2
		// prefix and 3 suffix symbols, pos runs 0,1,2,3,4 and then returns to 2 with loop 1.
		if (pos < ps) {
			symbol = prefix.get(pos++);
		}
		else {
			int index = pos++ - ps;
			// Holds for a finite word (empty suffix) once the prefix is used up; pos is still
			// advanced.
			if (index >= suffix.size()) {
				return null;
			}
			else {
				symbol = suffix.get(index);
				if (pos >= ps + ss) {
					pos -= ss;
					loop++;
				}
			}
		}
		return symbol;
	}

	/**
	 * Gets the next input
	 * 
	 * @return the next input, or null if there is none
	 */
	public String getNextSymbol() {
		// Same lookup as consume, without moving pos or loop.
		int ps = prefix.size();

		String symbol = null;
		if (pos < ps) {
			symbol = prefix.get(pos);
		}
		else {
			int index = pos - ps;
			if (index >= suffix.size()) {
				return null;
			}
			else {
				symbol = suffix.get(index);
			}
		}

		return symbol;
	}

	/**
	 * Checks if the prefix is consumed.
	 * 
	 * @return if the prefix is consumed
	 */
	public boolean isPrefixConsumed() {
		if (pos >= prefix.size()) {
			return true;
		}
		return false;
	}

	/**
	 * Gets the position of the current input.
	 * 
	 * @return the position of the current input
	 */
	public int getPosition() {
		return pos;
	}

	/**
	 * Gets the number of suffixes consumed.
	 * 
	 * @return the number of suffixes consumed
	 */
	public int getNumberOfSuffixConsumed() {
		return loop;
	}

	/**
	 * Resets the sequence. A sequence is similar to a tape. Other implementions
	 * will alter the tape. To prevent unexpected access, we provide the
	 * "consume" operation and the "reset" operation.
	 */
	public void reset() {
		pos = 0;
		loop = 0;

		prefix.clear();
		prefix.addAll(prefix_orig);
	}

	/**
	 * Clones the this sequence.
	 * 
	 * @return the cloned sequence
	 */
	@Override
	public InputSequence clone() {
		// The constructor gives the clone its own lists; the extended prefix and position are then
		// copied over.
		InputSequence seq = new InputSequence(prefix_orig, suffix);
		seq.prefix.clear();
		seq.prefix.addAll(prefix);

		seq.pos = pos;
		seq.loop = loop;
		return seq;
	}

	/**
	 * Returns the expanded representation of this input sequence. In an
	 * expanded representation, all the prefix and suffix that has been consumed
	 * will always appear. The head-arrow is used to indicate the position of
	 * the next input.
	 * 
	 * @return the expanded representation of this input sequence
	 */
	public String toExpandedString() {
		if (prefix.isEmpty() && suffix.isEmpty()) {
			return Proposition.Epsilon.toString();
		}

		// The arrow marks the symbol at pos. Completed suffix passes are printed before the braces
		// without an arrow. With prefix [a], suffix [b, c], pos 2 and loop 1 this gives "(a)(b)(c)
		// { (b)↑(c) }".
		int index = pos;// the position of the current input
		StringBuffer sb = new StringBuffer();
		for (String symbol : prefix) {
			// Append an arrow for the next input.
			if (index == 0) {
				sb.append("↑");
			}
			index--;

			sb.append("(" + symbol + ")");
		}

		for (int i = 0; i < loop; i++) {
			for (String symbol : suffix) {
				sb.append("(" + symbol + ")");
			}
		}

		if (suffix.size() > 0) {
			sb.append(" { ");

			for (String symbol : suffix) {
				// Append an arrow for the next input.
				if (index == 0) {
					sb.append("↑");
				}
				index--;

				sb.append("(" + symbol + ")");
			}

			sb.append(" }");
		}
		return sb.toString();
	}

	/**
	 * Returns the representation of {@link #toString()} with the head-arrow before the next
	 * input; unlike {@link #toExpandedString()}, the suffix passes already consumed are not
	 * repeated.
	 * 
	 * @return the representation of this input sequence with the head-arrow
	 */
	public String toStringWithIndicator() {
		if (prefix.isEmpty() && suffix.isEmpty()) {
			return Proposition.Epsilon.toString();
		}

		int index = pos;
		StringBuffer sb = new StringBuffer();
		for (String symbol : prefix) {
			if (index == 0) {
				sb.append("↑");
			}
			index--;
			sb.append("(" + symbol + ")");
		}

		if (suffix.size() > 0) {
			sb.append(" { ");
			for (String symbol : suffix) {
				if (index == 0) {
					sb.append("↑");
				}
				index--;
				sb.append("(" + symbol + ")");
			}
			sb.append(" }");
		}
		return sb.toString();
	}

	@Override
	public String toString() {
		// A special case.
		if (prefix.isEmpty() && suffix.isEmpty()) {
			return Proposition.Epsilon.toString();
		}

		StringBuffer sb = new StringBuffer();

		for (String symbol : prefix) {
			sb.append("(" + symbol + ")");
		}

		if (suffix.size() > 0) {
			sb.append(" { ");

			for (String symbol : suffix) {
				sb.append("(" + symbol + ")");
			}

			sb.append(" }");
		}

		return sb.toString();
	}

	@Override
	public int hashCode() {
		// Depends only on the original prefix and the suffix, not on pos or loop.
		return 31 * prefix_orig.hashCode() + suffix.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof InputSequence)) {
			return false;
		}

		InputSequence seq = (InputSequence) obj;
		// loop is ignored, so positions one or more suffix passes apart compare equal.
		if (seq.prefix_orig.equals(prefix_orig) && seq.suffix.equals(suffix)
				&& seq.pos == pos) {
			return true;
		}

		return false;
	}

}
