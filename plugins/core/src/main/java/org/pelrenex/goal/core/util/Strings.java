package org.pelrenex.goal.core.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * String helpers: joining, truncating, word wrapping and comparing strings.
 */
public class Strings {

	/**
	 * Joins the string forms of the elements, with the delimiter between each two of them, e.g.
	 * [a, b, c] and ", " give "a, b, c"; no elements give "".
	 */
	public static String concat(Iterable<?> elements, String delim) {
		StringBuilder sb = new StringBuilder();
		boolean first = true;
		for (Object o : elements) {
			if (!first) {
				sb.append(delim);
			}
			sb.append(o);
			first = false;
		}
		return sb.toString();
	}

	public static String concat(Object[] elements, String delim) {
		return concat(Arrays.asList(elements), delim);
	}

	/**
	 * Cuts a string longer than max to its first max - 3 characters followed by "...", so the
	 * result has at most max characters. Shorter strings are returned unchanged.
	 */
	public static String truncate(String str, int max) {
		if (str.length() <= max) {
			return str;
		}
		return str.substring(0, Math.max(0, max - 3)) + "...";
	}

	/**
	 * Wraps the text into lines of at most width characters, each preceded by indent spaces. Lines
	 * break at spaces where possible; a word longer than width is cut. Line breaks in the text are
	 * kept, and a trailing one adds no empty line.
	 */
	public static List<String> wrap(String text, int width, int indent) {
		List<String> lines = new ArrayList<String>();
		char[] spaces = new char[Math.max(0, indent)];
		Arrays.fill(spaces, ' ');
		String prefix = new String(spaces);
		width = Math.max(1, width);

		for (String para : text.split("\n")) {
			String rest = para;
			do {
				if (rest.length() <= width) {
					lines.add(prefix + rest);
					break;
				}
				int cut = rest.lastIndexOf(' ', width);
				if (cut <= 0) {
					lines.add(prefix + rest.substring(0, width));
					rest = rest.substring(width);
				} else {
					lines.add(prefix + rest.substring(0, cut));
					rest = rest.substring(cut + 1);
				}
			} while (!rest.isEmpty());
		}
		return lines;
	}

	/**
	 * Wraps the text into lines of at most width characters joined by "\n".
	 */
	public static String wrap(String text, int width) {
		return concat(wrap(text, width, 0), "\n");
	}

	/**
	 * Wraps the text into lines of at most width characters and joins them with the separator,
	 * e.g. "\n    " to indent the continuation lines.
	 */
	public static String insert(String text, int width, String separator) {
		return concat(wrap(text, width, 0), separator);
	}

	public static String getLongestCommonPrefix(String s1, String s2) {
		int i = 0;
		while (i < s1.length() && i < s2.length() && s1.charAt(i) == s2.charAt(i)) {
			i++;
		}
		return s1.substring(0, i);
	}

	/**
	 * The least number of single-character insertions, deletions and substitutions that turn s1
	 * into s2 (the Levenshtein distance), e.g. 1 for "load" and "lad".
	 */
	public static int getMinimalEditingCost(String s1, String s2) {
		int[] prev = new int[s2.length() + 1];
		int[] curr = new int[s2.length() + 1];
		for (int j = 0; j <= s2.length(); j++) {
			prev[j] = j;
		}
		for (int i = 1; i <= s1.length(); i++) {
			curr[0] = i;
			for (int j = 1; j <= s2.length(); j++) {
				int sub = prev[j - 1] + (s1.charAt(i - 1) == s2.charAt(j - 1) ? 0 : 1);
				curr[j] = Math.min(sub, Math.min(prev[j] + 1, curr[j - 1] + 1));
			}
			int[] t = prev;
			prev = curr;
			curr = t;
		}
		return prev[s2.length()];
	}

}
