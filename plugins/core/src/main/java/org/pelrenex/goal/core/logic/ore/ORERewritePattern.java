/*
 * Holds the rewrite rules as pairs of source text. The private constructor parses each pair once
 * into a shared pattern-to-replacement map, and getInstance creates that single instance lazily.
 * ORESimplifier reads the map to rewrite singletons.
 */
package org.pelrenex.goal.core.logic.ore;

import java.util.HashMap;
import java.util.Map;

import org.pelrenex.goal.core.logic.ParseException;

public class ORERewritePattern {

	/**
	 * Keys are the parsed patterns, so iteration follows HashMap order rather than the order of
	 * pas. A later pair whose pattern parses equal to an earlier one overwrites it.
	 */
	static HashMap<ORExpression, ORExpression> patterns = new HashMap<ORExpression, ORExpression>();

	// each entry: { pattern, replacement }
	static String[][] pas = {
			{ "E { a }", "{ E }" },
			{ "a { E }", "{ E }" },

			{ "a { e }", "{ E }" },
			{ "a { a }", "{ a }" },

			{ "a? { a }", "{ a }" }, { "a* { a }", "{ a }" },
			{ "a+ { a }", "{ a }" }, { "a { b* }", "a { b }" },

			{ "a { b? }", "a { b }" }, { "a { b+ }", "a { b }" },
			{ "a b { b }", "a { b }" }, { "a b? { b }", "a { b }" },

			{ "a b* { b }", "a { b }" }, { "a b+ { b }", "a { b }" },
			{ "a { b b }", "a { b }" }, { "a { b b b }", "a { b }" },
			{ "a { b b b b }", "a { b }" },
			{ "a { b b b b b }", "a { b }" }, { "a { b a }", "{ a b }" },

			{ "a { b c a }", "{ a b c }" }, { "a { b c d a }", "{ a b c d }" },
			{ "a { b c d e a }", "{ a b c d e }" },

			{ "a b { c b }", "a { b c }" },
			{ "a b { c d b }", "a { b c d }" },
			{ "a b { c d e b }", "a { b c d e }" },
			{ "a b { c d e f b }", "a { b c d e f }" },

	};

	static OREParser parser = new OREParser();
	static ORERewritePattern p = null;

	private ORERewritePattern() {
		// A pair that fails to parse is reported by stack trace and skipped, and the remaining
		// rules are still loaded.
		for (String[] pa : pas) {
			try {
				ORExpression ore1 = parser.parse(pa[0]);
				ORExpression ore2 = parser.parse(pa[1]);
				patterns.put(ore1, ore2);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
	}

	public Map<ORExpression, ORExpression> getPatterns() {
		return patterns;
	}

	/**
	 * The first call builds the instance and fills the static map; later calls return that same
	 * instance and map.
	 */
	public static ORERewritePattern getInstance() {
		if (p == null) {
			p = new ORERewritePattern();
		}
		return p;
	}

}
