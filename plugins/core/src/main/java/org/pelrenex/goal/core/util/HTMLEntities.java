/*
 * Decodes character references in one regular-expression pass over the text, using a single shared
 * instance whose name table is filled once in the private constructor and only read afterwards.
 * Each match's inner part is either parsed as a decimal or hexadecimal code point or looked up by
 * name. A reference that yields no character is copied back unchanged.
 */
package org.pelrenex.goal.core.util;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Decodes HTML character references into the characters they stand for: numeric ones (&amp;#233;,
 * &amp;#xE9;) and the named ones of the table below. Unknown names are left as they are.
 */
public class HTMLEntities {

	private static final HTMLEntities instance = new HTMLEntities();

	/**
	 * Digit counts are capped at seven decimal and six hexadecimal digits, so the parsing below
	 * stays within int range. Larger code points such as &#x110000; fail the validity check and
	 * are kept as written.
	 */
	private static final Pattern ENTITY = Pattern.compile("&(#[0-9]{1,7}|#[xX][0-9a-fA-F]{1,6}|[a-zA-Z][a-zA-Z0-9]*);");

	private final Map<String, String> names = new HashMap<String, String>();

	private HTMLEntities() {
		String[][] table = { { "amp", "&" }, { "lt", "<" }, { "gt", ">" }, { "quot", "\"" }, { "apos", "'" },
				{ "nbsp", "\u00A0" }, { "copy", "\u00A9" }, { "reg", "\u00AE" }, { "trade", "\u2122" },
				{ "deg", "\u00B0" }, { "plusmn", "\u00B1" }, { "times", "\u00D7" }, { "divide", "\u00F7" },
				{ "middot", "\u00B7" }, { "para", "\u00B6" }, { "sect", "\u00A7" }, { "laquo", "\u00AB" },
				{ "raquo", "\u00BB" }, { "ndash", "\u2013" }, { "mdash", "\u2014" }, { "lsquo", "\u2018" },
				{ "rsquo", "\u2019" }, { "ldquo", "\u201C" }, { "rdquo", "\u201D" }, { "bull", "\u2022" },
				{ "hellip", "\u2026" }, { "larr", "\u2190" }, { "uarr", "\u2191" }, { "rarr", "\u2192" },
				{ "darr", "\u2193" }, { "harr", "\u2194" }, { "lArr", "\u21D0" }, { "rArr", "\u21D2" },
				{ "hArr", "\u21D4" }, { "forall", "\u2200" }, { "exist", "\u2203" }, { "empty", "\u2205" },
				{ "isin", "\u2208" }, { "notin", "\u2209" }, { "and", "\u2227" }, { "or", "\u2228" },
				{ "cap", "\u2229" }, { "cup", "\u222A" }, { "not", "\u00AC" }, { "ne", "\u2260" },
				{ "le", "\u2264" }, { "ge", "\u2265" }, { "sub", "\u2282" }, { "sube", "\u2286" },
				{ "infin", "\u221E" }, { "omega", "\u03C9" }, { "Sigma", "\u03A3" }, { "sigma", "\u03C3" } };
		for (String[] e : table) {
			names.put(e[0], e[1]);
		}
	}

	public static HTMLEntities getInstance() {
		return instance;
	}

	/**
	 * The text with every known character reference replaced, in one pass: "&amp;amp;lt;" gives
	 * "&amp;lt;", not "&lt;".
	 */
	public String replace(String text) {
		Matcher m = ENTITY.matcher(text);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			String ref = m.group(1);
			// Numeric references never hit the table, since its keys contain no "#", so their
			// lookup result is replaced just below.
			String ch = names.get(ref);
			if (ref.startsWith("#")) {
				boolean hex = ref.length() > 1 && (ref.charAt(1) == 'x' || ref.charAt(1) == 'X');
				int cp = hex ? Integer.parseInt(ref.substring(2), 16) : Integer.parseInt(ref.substring(1));
				ch = Character.isValidCodePoint(cp) ? new String(Character.toChars(cp)) : null;
			}
			// quoteReplacement is needed because a decoded dollar sign or backslash would
			// otherwise be read by appendReplacement as a group reference or an escape.
			m.appendReplacement(sb, Matcher.quoteReplacement(ch == null ? m.group() : ch));
		}
		// Copies the text after the last reference; without this step that tail would be lost.
		m.appendTail(sb);
		return sb.toString();
	}

}
