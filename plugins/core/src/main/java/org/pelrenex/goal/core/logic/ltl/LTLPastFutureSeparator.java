/*
 * Rewrites a temporal formula that mixes past and future operators, aiming for a form in which
 * each temporal subformula is purely past or purely future. The constructor parses four string
 * rule tables into shared static collections of patterns. A rewrite first takes the negation
 * normal form. It then repeats a round of distribution, separation and optional simplification
 * until one round returns an equal formula. Separation hides nested dual-tense subformulae behind
 * fresh propositions, applies the first matching separation rule bottom-up until nothing changes,
 * then puts the hidden parts back and caches the result per subformula for the call. rewrite
 * delegates to congruentRewrite, while equivalentRewrite also evaluates past parts and leaves
 * past-headed subformulae unseparated.
 */
package org.pelrenex.goal.core.logic.ltl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.pelrenex.goal.core.AbstractAlgorithm;
import org.pelrenex.goal.core.Preference;
import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.UnsupportedException;
import org.pelrenex.goal.core.logic.FormulaRewriter;
import org.pelrenex.goal.core.logic.Logic;
import org.pelrenex.goal.core.logic.ParseException;
import org.pelrenex.goal.core.logic.Proposition;
import org.pelrenex.goal.core.logic.UnificationException;
import org.pelrenex.goal.core.logic.util.LTLUtil;
import org.pelrenex.goal.core.util.Pair;
import org.pelrenex.goal.core.logic.qptl.QPTL;

/**
 * Implements the Past-Future separation algorithm.
 */
public class LTLPastFutureSeparator extends AbstractAlgorithm implements FormulaRewriter {
	/**
	 * Preference key for the simplification switch. The static block registers true as its
	 * default. Both rewrite loops read it through getOptions to decide whether simplify and the
	 * final LTLSimplifier pass run.
	 */
	public static final String O_SIMPLIFY;
	static {
		O_SIMPLIFY = "LTLPastFutureSeparator";
		Preference.setDefault(O_SIMPLIFY, true);
	}

	/**
	 * Chooses the distribution routine. While this is true, distribute calls distributeNative with
	 * the root's tense; otherwise it calls distributeUnify, which works from distributive_patterns
	 * instead.
	 */
	private boolean dist_native = true;
	/**
	 * One unifier per instance, shared by replace, simplifyFormula, distributeUnify and
	 * separateFormula. unify returns a map from the pattern's proposition letters to the
	 * subformulae they matched, or throws UnificationException when the pattern does not fit.
	 */
	private LTLUnifier unifier = new LTLUnifier();
	/**
	 * Parsed simplification rules, pattern to replacement. simplifyFormula applies the first
	 * pattern in iteration order that unifies.
	 */
	private static Map<LTL, LTL> simplification_patterns;
	/**
	 * Parsed distribution rules, read only by distributeUnify.
	 */
	private static Map<LTL, LTL> distributive_patterns;
	/**
	 * Parsed patterns without replacements. replace tries them on the whole formula before it
	 * starts hiding dual-tense parts by tense alone.
	 */
	private static List<LTL> replace_patterns;
	/**
	 * Parsed separation rules, applied by separateFormula at nodes where
	 * isSeparationRulesApplicable holds.
	 */
	private static Map<LTL, LTL> separation_patterns;
	/**
	 * Source text of the four rule sets. The constructor parses them with LTLParser into the
	 * collections above: rows of two as pattern and replacement, and rep_patterns as single
	 * patterns.
	 */
	private static String[][] simp_patterns;
	private static String[][] dist_patterns;
	private static String[] rep_patterns;
	private static String[][] sep_patterns;
	static {

		// Insertion-ordered maps keep the table order, and that order is the rule priority. Every
		// matching loop stops at the first pattern that unifies, so an earlier entry shadows any
		// later entry that would also match.
		simplification_patterns = new LinkedHashMap<LTL, LTL>();
		distributive_patterns = new LinkedHashMap<LTL, LTL>();
		// A list rather than a map, because these entries carry no replacement; replace only needs
		// the pattern's shape.
		replace_patterns = new ArrayList<LTL>();
		separation_patterns = new LinkedHashMap<LTL, LTL>();

		// Each row is a pattern followed by its replacement. Letters such as p and q are
		// proposition letters that unify binds to subformulae, and substitute fills the same
		// letters in the replacement. The constructor also stores a copy with an extra aux operand
		// for every row whose pattern is a conjunction or disjunction.
		simp_patterns = new String[][] {
				// Propositional tautologies
				{ "p /\\ p", "p" }, { "p \\/ p", "p" }, { "p \\/ ~p", "True" },
				{ "p /\\ ~p", "False" }, { "p /\\ True", "p" },
				{ "p \\/ True", "True" },
				// Propagation of True
				{ "X True", "True" }, { "F True", "True" }, { "G True", "True" },
				{ "p U True", "True" }, { "True U p", "F p" },
				{ "p W True", "True" }, { "True W p", "True" },
				{ "True R p", "p" }, { "p R True", "True" }, { "Z True", "True" },
				{ "O True", "True" }, { "H True", "True" }, { "p S True", "True" },
				{ "True S p", "O p" }, { "p B True", "True" },
				{ "True B p", "True" }, { "p T True", "True" },
				{ "True T p", "p" },
				// Absorption laws
				{ "p \\/ (p /\\ q)", "p" }, { "p /\\ (p \\/ q)", "p" },
				{ "p \\/ [] p", "p" }, { "p /\\ [] p", "[] p" },
				{ "p \\/ <> p", "<> p" }, { "p /\\ <> p", "p" },
				{ "p \\/ (p U q)", "p \\/ q" }, { "q /\\ (p U q)", "q" },
				{ "p \\/ (p W q)", "p \\/ q" }, { "q /\\ (p W q)", "q" },
				{ "q \\/ (p R q)", "q" }, { "p /\\ (p R q)", "p /\\ q" },
				{ "p \\/ [-] p", "p" }, { "p /\\ [-] p", "[-] p" },
				{ "p \\/ <-> p", "<-> p" }, { "p /\\ <-> p", "p" },
				{ "p \\/ (p S q)", "p \\/ q" }, { "q /\\ (p S q)", "q" },
				{ "p \\/ (p B q)", "p \\/ q" }, { "q /\\ (p B q)", "q" },
				{ "q \\/ (p T q)", "q" }, { "p /\\ (p T q)", "p /\\ q" },
				// Small absorption laws
				{ "p /\\ X G p", "G p" }, { "p \\/ X F p", "F p" },
				{ "p /\\ Z H p", "H p" }, { "p \\/ Y O p", "O p" },
				// Idempotence of U-formulae
				{ "q \\/ (p /\\ X(p U q))", "p U q" },
				{ "q \\/ (p /\\ X(p W q))", "p W q" },
				{ "(q /\\ p) \\/ (q /\\ X(p R q))", "p R q" },
				{ "q /\\ (p \\/ X(p R q))", "p R q" },
				{ "q \\/ (p /\\ Y(p S q))", "p S q" },
				{ "q \\/ (p /\\ Z(p B q))", "p B q" },
				{ "(q /\\ p) \\/ (q /\\ Z(p T q))", "p T q" },
				{ "q /\\ (p \\/ Z(p T q))", "p T q" },
				// Propagation of False
				{ "p /\\ False", "False" }, { "p \\/ False", "p" },
				{ "X False", "False" }, { "F False", "False" },
				{ "G False", "False" }, { "p U False", "False" },
				{ "False U p", "p" }, { "p W False", "G p" },
				{ "False W p", "p" }, { "False R p", "G p" },
				{ "p R False", "False" }, { "Y False", "False" },
				{ "O False", "False" }, { "H False", "False" },
				{ "p S False", "False" }, { "False S p", "p" },
				{ "p B False", "H p" }, { "False B p", "p" },
				{ "p T False", "False" }, { "False T p", "H p" },
				// Idempotence of always formulae 
				{"p U p", "p"}, {"p W p", "p"}, {"p R p", "p"},
				{"p S p", "p"}, {"p B p", "p"}, {"p T p", "p"},
				{"(~ p) U p", "<> p"},
				{"(~ p) R p", "[] p"}, {"p R (~ p)", "[] ~ p"},
				{"(~ p) S p", "<-> p"}, {"(~ p) T p", "[-] p"}, {"p T (~ p)", "[-] ~ p"},
				// Idempotence of U-formulae
				{ "p U (p U q)", "p U q" }, { "p U (p W q)", "p W q" },
				{ "p W (p W q)", "p W q" }, { "p W (p U q)", "p W q" },
				{ "p R (p R q)", "p R q" }, {"p S (p S q)", "p S q"},
				{"p S (p B q)", "p B q"}, {"p B (p B q)", "p B q"},
				{ "p B (p S q)", "p B q" }, 
				{ "(p U q) U q", "p U q" }, { "(p W q) U q", "p U q" },
				{ "(p U q) W q", "p U q" }, { "(p W q) W q", "p W q" },
				{ "(p R q) R q", "p R q" }, { "(p S q) S q", "p S q" },
				{ "(p B q) S q", "p S q" }, { "(p S q) B q", "p S q" },
				{ "(p B q) B q", "p B q" }, { "(p U q) U p", "q U p" },
				{ "(p W q) U p", "q U p" }, { "(p U q) W p", "q W p" },
				{ "(p W q) W p", "q W p" }, { "(p R q) R p", "q R p" },
				{ "(p S q) S p", "q S p" }, { "(p B q) S p", "q S p" },
				{ "(p S q) B p", "q B p" }, { "(p B q) B p", "q B p" },
				{ "(p T q) T p", "q T p" }, 
				{ "F (p U q)", "F q" }, { "G (p R q)", "G q" },
				{ "O (p S q)", "O q" }, { "H (p T q)", "H q" }, 
				// Double unary patterns
				{"G G F p", "G F p"}, {"G F G p", "F G p"}, {"F G F p", "G F p"},
				{"X G F p", "G F p"}, {"X F G p", "F G p"}, 
				{"H H O p", "H O p"}, {"H O H p", "O H p"}, {"O H O p", "H O p"},
				// Boolean distribution over temporal operators
				{ "F (p /\\ G F q)", "(F p) /\\ (G F q)" },
				{ "G (p \\/ G F q)", "(G p) \\/ (G F q)" },
				{ "X (p /\\ G F q)", "(X p) /\\ (G F q)" },
				{ "X (p \\/ G F q)", "(X p) \\/ (G F q)" },
				{ "O (p /\\ H O q)", "(O p) /\\ (H O q)" },
				{ "H (p \\/ H O q)", "(H p) \\/ (H O q)" },
				{ "Y (p /\\ H O q)", "(Y p) /\\ (H O q)" },
				{ "Z (p \\/ H O q)", "(Z p) \\/ (H O q)" }, 
				// Idempotence of unary temporal operator
				{"F F p", "F p"}, {"G G p", "G p"}, {"O O p", "O p"}, {"H H p", "H p"},
		};

		// Each row pairs a pattern with its distributed form. They are consulted only through
		// distributeUnify, which walks the tree bottom-up and applies at most one row per node per
		// call.
		dist_patterns = new String[][] {
				{ "() (past /\\ q)", "(() past) /\\ (() q)" },
				{ "() (past \\/ q)", "(() past) \\/ (() q)" },
				{ "[] (past /\\ q)", "([] past) /\\ ([] q)" },
				{ "[] (q \\/ (past /\\ r))", "([] (q \\/ past))   /\\   ([] (q \\/ r))" },
				{ "<> (q /\\ (past \\/ r))", "(<> (q /\\ past))   \\/   (<> (q /\\ r))" },
				{ "<> (past \\/ q)", "(<> past) \\/ (<> q)" },
				{ "(-) (future /\\ q)", "((-) future) /\\ ((-) q)" },
				{ "(-) (future \\/ q)", "((-) future) \\/ ((-) q)" },
				{ "(~) (future /\\ q)", "((~) future) /\\ ((~) q)" },
				{ "(~) (future \\/ q)", "((~) future) \\/ ((~) q)" },
				{ "[-] (future /\\ q)", "([-] future) /\\ ([-] q)" },
				{ "[-] (q \\/ (future /\\ r))", "([-] (q \\/ future)) /\\ ([-] (q \\/ r))" },
				{ "<-> (q /\\ (future \\/ r))", "(<-> (q /\\ future)) \\/ (<-> (q /\\ r))" },
				{ "<-> (future \\/ q)", "(<-> future) \\/ (<-> q)" },
				{ "q U (r /\\ (past \\/ s))", "(q U (r /\\ past)) \\/ (q U (r /\\ s))" },
				{ "q U (past \\/ r)", "(q U past) \\/ (q U r)" },
				{ "q R (past /\\ r)", "(q R past) /\\ (q R r)" },
				{ "q R (r \\/ (past /\\ s))", "(q R (r \\/ past)) /\\ (q R (r \\/ s))" },
				{ "q S (r /\\ (future \\/ s))", "(q S (r /\\ future)) \\/ (q S (r /\\ s))" },
				{ "q S (future \\/ r)", "(q S future) \\/ (q S r)" },
				{ "q T (future /\\ r)", "(q T future) /\\ (q T r)" },
				{ "q T (r \\/ (future /\\ s))", "(q T (r \\/ future)) /\\ (q T (r \\/ s))" },
				{ "(past /\\ q) U r", "(past U r) /\\ (q U r)" },
				{ "(q \\/ (past /\\ r)) U s", "((q \\/ past) U s) /\\ ((q \\/ r) U s)" },
				{ "(q /\\ (past \\/ r)) R s", "((q /\\ past) R s) \\/ ((q /\\ r) R s)" },
				{ "(past \\/ q) R s", "(past R s) \\/ (q R s)" },
				{ "(future /\\ q) S s", "(future S s) /\\ (q S s)" },
				{ "(q \\/ (future /\\ r)) S s", "((q \\/ future) S s) /\\ ((q \\/ r) S s)" },
				{ "(q /\\ (future \\/ r)) T s", "((q /\\ future) T s) \\/ ((q /\\ r) T s)" },
				{ "(future \\/ q) T s", "(future T s) \\/ (q T s)" },
				// Future-past independence
				{ "(F p) U (X p)", "F X p" }, { "(G p) U (X p)",
				"X p" },
				{ "(X p) U (F p)", "F p" }, { "(G p) U (F p)", "F p" },
				{ "(X p) U (G p)", "X G p" }, { "(F p) U (G p)", "F G p" },
				{ "(F p) W (X p)", "F X p" }, { "(G p) W (X p)",
				"X p" },
				{ "(X p) W (F p)", "F p" }, { "(G p) W (F p)", "F p" },
				{ "(X p) W (G p)", "X G p" }, { "(F p) W (G p)",
				"G F p" },
				{ "(F p) R (X p)", "X p" }, { "(G p) R (X p)",
				"X G p" },
				{ "(X p) R (F p)", "X F p" }, { "(G p) R (F p)",
				"G F p" },
				{ "(X p) R (G p)", "G p" }, { "(F p) R (G p)",
				"G p" },
				{ "past W q", "q R (past \\/ q)" }, { "q W past",
				"past R (q \\/ past)" },
				{ "future B q", "q T (future \\/ q)" }, { "q B future",
				"future T (q \\/ future)" },
				{ "past W q", "(past U q) \\/ ([] past)" },
				{ "q W past", "(q U past) \\/ ([] q)" },
				{ "future B q", "(future S q) \\/ ([-] future)" },
				{ "q B future", "(q S future) \\/ ([-] q)" } };

		// Flat array: every string is a pattern on its own, not a pattern/replacement pair.
		// replace tries them in this order on the whole formula while nothing has been hidden yet.
		// On a match, the parts bound to a and b are hidden behind fresh propositions, and the
		// parts bound to the other letters are processed recursively. The matched operator
		// skeleton therefore stays visible to the separation rules.
		rep_patterns = new String[] {
				// Fusion
				"((() a) \\/ p) S ((() b) /\\ q)", "(() a) S ((() b) /\\ q)",
				"((() a) \\/ p) S (() b)", "(() a) S (() b)",
				"((() a) /\\ p) T ((() b) \\/ q)", "(() a) T ((() b) \\/ q)",
				"((() a) /\\ p) T (() b)", "(() a) T (() b)",
				"(((-) a) \\/ p) U (((-) b) /\\ q)", "((-) a) U (((-) b) /\\ q)",
				"(((-) a) \\/ p) U ((-) b)", "((-) a) U ((-) b)",
				"(((-) a) \\/ p) U (((~) b) /\\ q)", "((-) a) U ((~) b)",
				"(((~) a) \\/ p) U (((-) b) /\\ q)", "((~) a) U ((-) b)",
				"(((~) a) \\/ p) U (((~) b) /\\ q)", "((~) a) U (((~) b) /\\ q)",
				"(((~) a) \\/ p) U ((~) b)", "((~) a) U ((~) b)",
				
				"(((-) a) /\\ p) R (((-) b) \\/ q)", "((-) a) R (((-) b) \\/ q)",
				"(((-) a) /\\ p) R (((-) b))", "((-) a) R ((-) b)",
				"(((-) a) /\\ p) R (((~) b) \\/ q)", "((-) a) R ((~) b)",
				"(((~) a) /\\ p) R (((-) b) \\/ q)", "((~) a) R ((-) b)",
				"(((~) a) /\\ p) R (((~) b) \\/ q)", "((~) a) R (((~) b) \\/ q)",
				"(((~) a) /\\ p) R ((~) b)", "((~) a) R ((~) b)",
				// Pull-Until
				"(q \\/ (b U a)) S (p /\\ (b U a))",
				"(q \\/ (b U a)) S (b U a)", "(b U a) S (p /\\ (b U a))",
				"(q \\/ (<> a)) S (p /\\ (<> a))", "(b U a) S (b U a)",
				"(q \\/ (<> a)) S (<> a)", "(<> a) S (p /\\ (<> a))",
				"(<> a) S (<> a)", "(q \\/ (b U a)) S (p /\\ ((~b) R (~a)))",
				"(q \\/ (b U a)) S ((~b) R (~a))", "(b U a) S (p /\\ ((~b) R (~a)))",
				"(q \\/ (<> a)) S (p /\\ ([] ~a))", "(b U a) S ((~b) R (~a))",
				"(q \\/ (<> a)) S ([] ~a)", "(<> a) S (p /\\ ([] ~a))",
				"(<> a) S ([] ~a)", "(q \\/ ((~b) R (~a))) S (p /\\ (b U a))",
				"(q \\/ ((~b) R (~a))) S (b U a)", "((~b) R (~a)) S (p /\\ (b U a))",
				"(q \\/ ([] ~ a)) S (p /\\ (<> a))", "((~b) R (~a)) S (b U a)",
				"(q \\/ ([] ~a)) S (<> a)", "([] ~a) S (p /\\ (<> a))",
				"([] ~a) S (<> a)", "(q \\/ (b R a)) S (p /\\ (b R a))",
				"(q \\/ (b R a)) S (b R a)", "(b R a) S (p /\\ (b R a))",
				"(q \\/ ([] a)) S (p /\\ ([] a))", "(b R a) S (b R a)",
				"(q \\/ ([] a)) S ([] a)", "([] a) S (p /\\ ([] a))",
				"([] a) S ([] a)", "(q /\\ (b U a)) T (p \\/ (b U a))",
				"(q /\\ (b U a)) T (b U a)", "(b U a) T (p \\/ (b U a))",
				"(q /\\ (<> a)) T (p \\/ (<> a))", "(b U a) T (b U a)",
				"(q /\\ (<> a)) T (<> a)", "(<> a) T (p \\/ (<> a))",
				"(<> a) T (<> a)", "(q /\\ (b U a)) T (p \\/ ((~b) R (~a)))",
				"(q /\\ (b U a)) T ((~b) R (~a))", "(b U a) T (p \\/ ((~b) R (~a)))",
				"(q /\\ (<> a)) T (p \\/ ([] ~a))", "(b U a) T ((~b) R (~a))",
				"(q /\\ (<> a)) T ([] ~a)", "(<> a) T (p \\/ ([] ~a))",
				"(<> a) T ([] ~a)", "(q /\\ ((~b) R (~a))) T (p \\/ (b U a))",
				"(q /\\ ((~b) R (~a))) T (b U a)", "((~b) R (~a)) T (p \\/ (b U a))",
				"(q /\\ ([] ~a)) T (p \\/ (<> a))", "((~b) R (~a)) T (b U a)",
				"(q /\\ ([] ~a)) T (<> a)", "([] ~a) T (p \\/ (<> a))",
				"([] ~a) T (<> a)", "(q /\\ (b R a)) T (p \\/ (b R a))",
				"(q /\\ (b R a)) T (b R a)", "(b R a) T (p \\/ (b R a))",
				"(q /\\ ([] a)) T (p \\/ ([] a))", "(b R a) T (b R a)",
				"(q /\\ ([] a)) T ([] a)", "([] a) T (p \\/ ([] a))",
				"([] a) T ([] a)",
				// Pull-Since
				"(q \\/ (b S a)) U (p /\\ (b S a))",
				"(q \\/ (b S a)) U (b S a)", "(b S a) U (p /\\ (b S a))",
				"(q \\/ (<-> a)) U (p /\\ (<-> a))", "(b S a) U (b S a)",
				"(q \\/ (<-> a)) U (<-> a)", "(<-> a) U (p /\\ (<-> a))",
				"(<-> a) U (<-> a)", "(q \\/ (b S a)) U (p /\\ ((~b) T (~a)))",
				"(q \\/ (b S a)) U ((~b) T (~a))", "(b S a) U (p /\\ ((~b) T (~a)))",
				"(q \\/ (<-> a)) U (p /\\ ([-] ~a))", "(b S a) U ((~b) T (~a))",
				"(q \\/ (<-> a)) U ([-] ~a)", "(<-> a) U (p /\\ ([-] ~a))",
				"(<-> a) U ([-] ~a)", "(q \\/ ((~b) T (~a))) U (p /\\ (b S a))",
				"(q \\/ ((~b) T (~a))) U (b S a)", "((~b) T (~a)) U (p /\\ (b S a))",
				"(q \\/ ([-] ~ a)) U (p /\\ (<-> a))", "((~b) T (~a)) U (b S a)",
				"(q \\/ ([-] ~a)) U (<-> a)", "([-] ~a) U (p /\\ (<-> a))",
				"([-] ~a) U (<-> a)", "(q \\/ (b T a)) U (p /\\ (b T a))",
				"(q \\/ (b T a)) U (b T a)", "(b T a) U (p /\\ (b T a))",
				"(q \\/ ([-] a)) U (p /\\ ([-] a))", "(b T a) U (b T a)",
				"(q \\/ ([-] a)) U ([-] a)", "([-] a) U (p /\\ ([-] a))",
				"([-] a) U ([-] a)", "(q /\\ (b S a)) R (p \\/ (b S a))",
				"(q /\\ (b S a)) R (b S a)", "(b S a) R (p \\/ (b S a))",
				"(q /\\ (<-> a)) R (p \\/ (<-> a))", "(b S a) R (b S a)",
				"(q /\\ (<-> a)) R (<-> a)", "(<-> a) R (p \\/ (<-> a))",
				"(<-> a) R (<-> a)", "(q /\\ (b S a)) R (p \\/ ((~b) T (~a)))",
				"(q /\\ (b S a)) R ((~b) T (~a))", "(b S a) R (p \\/ ((~b) T (~a)))",
				"(q /\\ (<-> a)) R (p \\/ ([-] ~a))", "(b S a) R ((~b) T (~a))",
				"(q /\\ (<-> a)) R ([-] ~a)", "(<-> a) R (p \\/ ([-] ~a))",
				"(<-> a) R ([-] ~a)", "(q /\\ ((~b) T (~a))) R (p \\/ (b S a))",
				"(q /\\ ((~b) T (~a))) R (b S a)", "((~b) T (~a)) R (p \\/ (b S a))",
				"(q /\\ ([-] ~a)) R (p \\/ (<-> a))", "((~b) T (~a)) R (b S a)",
				"(q /\\ ([-] ~a)) R (<-> a)", "([-] ~a) R (p \\/ (<-> a))",
				"([-] ~a) R (<-> a)", "(q /\\ (b T a)) R (p \\/ (b T a))",
				"(q /\\ (b T a)) R (b T a)", "(b T a) R (p \\/ (b T a))",
				"(q /\\ ([-] a)) R (p \\/ ([-] a))", "(b T a) R (b T a)",
				"(q /\\ ([-] a)) R ([-] a)", "([-] a) R (p \\/ ([-] a))",
				"([-] a) R ([-] a)" };

		// Each row pairs a mixed-tense shape with a replacement, and separateFormula applies the
		// first row that unifies. Only one row fires per node per pass. separate2 reruns separate1
		// until a pass changes nothing, so a replacement that still contains a mixed shape is
		// picked up in a later pass.
		sep_patterns = new String[][] {
				{ "() (-) p", "p" },
				{ "() (~) p", "p" },
				{ "() <-> p", "(() p)   \\/   (<-> p)" },
				{ "() [-] p", "(() p)   /\\   ([-] p)" },
				{ "() (p S q)", "(() q)   \\/   ((() p) /\\ (p S q))" },
				{ "() (p B q)", "(() q)   \\/   ((() p) /\\ (p B q))" },
				{ "() (p T q)", "(() q)   /\\   ((() p) \\/ (p T q))" },
				{ "(-) () p", "((-) True) /\\ p" },
				{ "(-) <> p", "((-) True) /\\ (((-) p) \\/ (<> p))" },
				{ "(-) [] p", "((-) p) /\\ ([] p)" },
				{ "(-) (p U q)", "((-) q)   \\/   (((-) p) /\\ (p U q))" },
				{ "(-) (p W q)", "((-) q)   \\/   (((-) p) /\\ (p W q))" },
				{ "(-) (p R q)", "((-) q)   /\\   (((-) p) \\/ (p R q))" },
				{ "(~) () p", "(~) False   \\/   p" },
				{ "(~) <> p", "((~) p)   \\/   (<> p)" },
				{ "(~) [] p", "((~) False)   \\/   (((~) p) /\\ ([] p))" },
				{ "(~) (p U q)", "((~) q)   \\/   (((~) p) /\\ (p U q))" },
				{ "(~) (p W q)", "((~) q)   \\/   (((~) p) /\\ (p W q))" },
				{ "(~) (p R q)", "((~) q)   /\\   (((~) p) \\/ (p R q))" },
				{
						"((() p) \\/ a) S ((() q) /\\ b)",
						"((() q) /\\ b)   \\/   (((() p) \\/ a) /\\ ((p \\/ (-) a) S (q /\\ ((-) b))))" },
				{
						"(() p) S ((() q) /\\ b)",
						"((() q) /\\ b)   \\/   ((() p) /\\ (p S (q /\\ ((-) b))))" },
				{
						"((() p) \\/ a) S (() q)",
						"(() q)   \\/   (((() p) \\/ a) /\\ ((p \\/ (-) a) S (q /\\ ((-) True))))" },
				{
						"a S ((() q) /\\ b)",
						"((() q) /\\ b)   \\/   (a S (q /\\ a /\\ ((-) b)))" },
				{
						"((() p) \\/ a) S b",
						"b   \\/   (((() p) \\/ a) /\\ ((p \\/ (-) a) S ((-) b)))" },
				{ "<-> ((() q) /\\ b)", "((() q) /\\ b)   \\/   (<-> (q /\\ ((-) b)))" },
				{
						"(() p) S (() q)",
						"(() q)   \\/   ((() p) /\\ (p S (q /\\ ((-) True))))" },
				{ "a S (() q)", "(() q)   \\/   (a S (q /\\ a /\\ ((-) True)))" },
				{ "(() p) S b", "b   \\/   ((() p) /\\ (p S ((-) b)))" },
				{ "<-> () q", "(() q)   \\/   (<-> (q /\\ ((-) True)))" },
				{
						"((() p) /\\ a) T ((() q) \\/ b)",
						"((() q) \\/ b)   /\\   (((() p) /\\ a) \\/ ((p /\\ (~) a) T (q \\/ ((~) b))))" },
				{
						"(() p) T ((() q) \\/ b)",
						"((() q) \\/ b)   /\\   ((() p) \\/ (p T (q \\/ ((~) b))))" },
				{
						"((() p) /\\ a) T (() q)",
						"(() q)   /\\   (((() p) /\\ a) \\/ ((p /\\ (~) a) T (q \\/ ((~) False))))" },
				{
						"a T ((() q) \\/ b)",
						"((() q) \\/ b)   /\\   (a T (q \\/ a \\/ ((~) b)))" },
				{
						"((() p) /\\ a) T b",
						"b   /\\   (((() p) /\\ a) \\/ ((p /\\ (~) a) T ((~) b)))" },
				{ "[-] ((() q) \\/ b)", "((() q) \\/ b)   /\\   ([-] (q \\/ ((~) b)))" },
				{
						"(() p) T (() q)",
						"(() q)   /\\   ((() p) \\/ (p T (q \\/ ((~) False))))" },
				{ "a T (() q)", "(() q)   /\\   (a T (q \\/ a \\/ ((~) False)))" },
				{ "(() p) T b", "b   /\\   ((() p) \\/ (p T ((~) b)))" },
				{ "[-] () q", "(() q)   /\\   ([-] (q \\/ ((~) False)))" },
				{
						"(((-) p) \\/ a) U (((-) q) /\\ b)",
						"(((-) q) /\\ b)   \\/   ((((-) p) \\/ a) /\\ ((p \\/ () a) U (q /\\ (() b))))" },
				{
						"((-) p) U (((-) q) /\\ b)",
						"(((-) q) /\\ b)   \\/   (((-) p) /\\ (p U (q /\\ (() b))))" },
				{
						"(((-) p) \\/ a) U ((-) q)",
						"((-) q)   \\/   ((((-) p) \\/ a) /\\ ((p \\/ () a) U q))" },
				{
						"a U (((-) q) /\\ b)",
						"(((-) q) /\\ b)   \\/   (a U (q /\\ a /\\ (() b)))" },
				{
						"(((-) p) \\/ a) U b",
						"b   \\/   ((((-) p) \\/ a) /\\ ((p \\/ () a) U (() b)))" },
				{ "<> (((-) q) /\\ b)", "(((-) q) /\\ b)   \\/   (<> (q /\\ (() b)))" },
				{ "((-) p) U ((-) q)", "((-) q)   \\/   (((-) p) /\\ (p U q))" },
				{ "a U ((-) q)", "((-) q)   \\/   (a U (a /\\ q))" },
				{ "((-) p) U b", "b   \\/   (((-) p) /\\ (p U (() b)))" },
				{ "<> (-) q", "((-) q)   \\/   (<> q)" },
				{
						"(((-) p) \\/ a) U (((~) q) /\\ b)",
						"(((~) q) /\\ b)   \\/   ((((-) p) \\/ a) /\\ ((p \\/ () a) U (q /\\ (() b))))" },
				{ "((-) p) U ((~) q)", "((~) q)   \\/   (((-) p) /\\ (p U q))" },
				{
						"(((~) p) \\/ a) U (((-) q) /\\ b)",
						"(((-) q) /\\ b)   \\/   ((((~) p) \\/ a) /\\ ((p \\/ () a) U (q /\\ (() b))))" },
				{ "((~) p) U ((-) q)", "((-) q)   \\/   (((~) p) /\\ (p U q))" },
				{
						"(((~) p) \\/ a) U (((~) q) /\\ b)",
						"(((~) q) /\\ b)   \\/   ((((~) p) \\/ a) /\\ ((p \\/ () a) U (q /\\ (() b))))" },
				{
						"((~) p) U (((~) q) /\\ b)",
						"(((~) q) /\\ b)   \\/   (((~) p) /\\ (p U (q /\\ (() b))))" },
				{
						"(((~) p) \\/ a) U ((~) q)",
						"((~) q)   \\/   ((((~) p) \\/ a) /\\ ((p \\/ () a) U q))" },
				{
						"a U (((~) q) /\\ b)",
						"(((~) q) /\\ b)   \\/   (a U (q /\\ a /\\ (() b)))" },
				{
						"(((~) p) \\/ a) U b",
						"b   \\/   ((((~) p) \\/ a) /\\ ((p \\/ () a) U (() b)))" },
				{ "<> (((~) q) /\\ b)", "(((~) q) /\\ b)   \\/   (<> (q /\\ (() b)))" },
				{ "((~) p) U ((~) q)", "((~) q)   \\/   (((~) p) /\\ (p U q))" },
				{ "a U ((~) q)", "((~) q)   \\/   (a U (a /\\ q))" },
				{ "((~) p) U b", "b   \\/   (((~) p) /\\ (p U (() b)))" },
				{ "<> (~) q", "((~) q)   \\/   (<> q)" },

				{
						"(((-) p) /\\ a) R (((-) q) \\/ b)",
						"(((-) q) \\/ b)   /\\   ((((-) p) /\\ a) \\/ ((p /\\ () a) R (q \\/ (() b))))" },
				{
						"((-) p) R (((-) q) \\/ b)",
						"(((-) q) \\/ b)   /\\   (((-) p) \\/ (p R (q \\/ (() b))))" },
				{
						"(((-) p) /\\ a) R (((-) q))",
						"((-) q)   /\\   ((((-) p) /\\ a) \\/ ((p /\\ () a) R q))" },
				{
						"a R (((-) q) \\/ b)",
						"(((-) q) \\/ b)   /\\   (a \\/ ((() a) R (q \\/ (() b))))" },
				{
						"(((-) p) /\\ a) R b",
						"b   /\\   ((((-) p) /\\ a) \\/ ((p /\\ () a) R (() b)))" },
				{ "[] (((-) q) \\/ b)", "(((-) q) \\/ b)   /\\   ([] (q \\/ (() b)))" },
				{ "((-) p) R ((-) q)", "((-) q)   /\\   (((-) p) \\/ (p R q))" },
				{ "a R ((-) q)", "((-) q)   /\\   (a R (q \\/ a))" },
				{ "((-) p) R b", "b   /\\   (((-) p) \\/ (p R (() b)))" },
				{ "[] (-) q", "((-) q)   /\\   ([] q)" },
				{
						"(((-) p) /\\ a) R (((~) q) \\/ b)",
						"(((~) q) \\/ b)   /\\   ((((-) p) /\\ a) \\/ ((p /\\ () a) R (q \\/ (() b))))" },
				{ "((-) p) R ((~) q)", "((~) q)   /\\   (((-) p) \\/ (p R q))" },
				{
						"(((~) p) /\\ a) R (((-) q) \\/ b)",
						"(((-) q) \\/ b)   /\\   ((((~) p) /\\ a) \\/ ((p /\\ () a) R (q \\/ (() b))))" },
				{ "((~) p) R ((-) q)", "((-) q)   /\\   (((~) p) \\/ (p R q))" },
				{
						"(((~) p) /\\ a) R (((~) q) \\/ b)",
						"(((~) q) \\/ b)   /\\   ((((~) p) /\\ a) \\/ ((p /\\ () a) R (q \\/ (() b))))" },
				{
						"((~) p) R (((~) q) \\/ b)",
						"(((~) q) \\/ b)   /\\   (((~) p) \\/ (p R (q \\/ (() b))))" },
				{
						"(((~) p) /\\ a) R ((~) q)",
						"((~) q)   /\\   ((((~) p) /\\ a) \\/ ((p /\\ () a) R q))" },
				{
						"a R (((~) q) \\/ b)",
						"(((~) q) \\/ b)   /\\   (a R (q \\/ a \\/ (() b)))" },
				{
						"(((~) p) /\\ a) R b",
						"b   /\\   ((((~) p) /\\ a) \\/ ((p /\\ () a) R (() b)))" },
				{ "[] (((~) q) \\/ b)", "(((~) q) \\/ b)   /\\   ([] (q \\/ (() b)))" },
				{ "((~) p) R ((~) q)", "((~) q)   /\\   (((~) p) \\/ (p R q))" },
				{ "a R ((~) q)", "((~) q)   /\\   (a R (q \\/ a))" },
				{ "((~) p) R b", "b   /\\   (((~) p) \\/ (p R (() b)))" },
				{ "[] (~) q", "((~) q)   /\\   ([] q)" },

				{
						"(q \\/ (b U a)) S (p /\\ (b U a))",
						"((((-) b) S p) /\\ (b U a))   \\/   (((b \\/ (q S a)) S (a /\\ (((-) b) S p))) /\\ (b U a))   \\/   (((b \\/ (q S a)) S (a /\\ (((-) b) S p))) /\\ (q S a))" },
				{ "(q \\/ (b U a)) S (b U a)", "(b U a)   \\/   (q S a)" },
				{ "(b U a) S (p /\\ (b U a))", "((a \\/ b) S (p /\\ (a \\/ b))) /\\ (b U a)" },
				{ "(q \\/ (<> a)) S (p /\\ (<> a))",
						"((<-> p) /\\ (<> a))   \\/   (q S (a /\\ (<-> p)))" },
				{ "(b U a) S (b U a)", "(b U a)" },
				{ "(q \\/ (<> a)) S (<> a)", "(<> a)   \\/   (q S a)" },
				{ "(<> a) S (p /\\ (<> a))", "(<-> p) /\\ (<> a)" },
				{ "(<> a) S (<> a)", "<> a" },
				{
						"(q \\/ (b U a)) S (p /\\ ((~b) R (~a)))",
						"((q \\/ (b U a)) S ((~b) /\\ ((q /\\ ~a) S (p /\\ ~a))))   \\/   (((q /\\ ~a) S (p /\\ ~a)) /\\ ((~b) R (~a)))" },
				{ "(q \\/ (b U a)) S ((~b) R (~a))",
						"((b U a) /\\ (<-> ((~b) /\\ (~a))))   \\/   ((~b) R (~a))" },
				{
						"(b U a) S (p /\\ ((~b) R (~a)))",
						"((~b) /\\ (~a) /\\ p)   \\/   ((b U a) /\\ ((b \\/ a) S ((~b) /\\ (~a) /\\ p)))   \\/   (p /\\ ((~b) R (~a)))" },
				{ "(q \\/ (<> a)) S (p /\\ ([] ~a))",
						"(((q /\\ ~a) S (p /\\ ~a)) /\\ ([] ~a))" },
				{ "(b U a) S ((~b) R (~a))",
						"((b U a) /\\ (<-> ((~b) /\\ (~a))))   \\/   ((~b) R (~a))" },
				{ "(q \\/ (<> a)) S ([] ~a)", "[] ~ a" },
				{ "(<> a) S (p /\\ ([] ~a))", "p /\\ ([] ~a)" },
				{ "(<> a) S ([] ~a)", "[] ~ a" },
				{
						"(q \\/ ((~b) R (~a))) S (p /\\ (b U a))",
						"((q \\/ ((~b) R (~a))) S (a /\\ ((q /\\ ((-) b)) S p)))   \\/   ((b U a) /\\ ((q /\\ ((-) b)) S p))" },
				{ "(q \\/ ((~b) R (~a))) S (b U a)", "(<-> a)   \\/   (b U a)" },
				{ "((~b) R (~a)) S (p /\\ (b U a))",
						"(((~b) R (~a)) /\\ ((~a) S (a /\\ p)))   \\/   ((b U a) /\\ p)" },
				{ "(q \\/ ([] ~ a)) S (p /\\ (<> a))",
						"((q \\/ ([] ~ a)) S (a /\\ (q S p)))   \\/   ((<> a) /\\ (q S p))" },
				{ "((~b) R (~a)) S (b U a)", "(<-> a)   \\/   (b U a)" },
				{ "(q \\/ ([] ~a)) S (<> a)", "(<-> a)   \\/   (<> a)" },
				{ "([] ~a) S (p /\\ (<> a))",
						"(([] ~a) /\\ ((~a) S (a /\\ p)))   \\/   ((<> a) /\\ p)" },
				{ "([] ~a) S (<> a)", "(<-> a)   \\/   (<> a)" },
				{
						"(q \\/ (b R a)) S (p /\\ (b R a))",
						"((b R a) /\\ (a S (p /\\ a)))   \\/   (((a \\/ (q S (b /\\ a))) S (b /\\ (a S (p /\\ a)))) /\\ (b R a))   \\/   (((a \\/ (q S (b /\\ a))) S (b /\\ (a S (p /\\ a)))) /\\ (q S (b /\\ a)))" },
				{ "(q \\/ (b R a)) S (b R a)", "(b R a)   \\/   (q S (b /\\ a))" },
				{ "(b R a) S (p /\\ (b R a))", "((b R a) /\\ (a S (p /\\ a)))" },
				{ "(q \\/ ([] a)) S (p /\\ ([] a))", "(([] a) /\\ (a S (p /\\ a)))" },
				{ "(b R a) S (b R a)", "(b R a)" },
				{ "(q \\/ ([] a)) S ([] a)", "[] a" },
				{ "([] a) S (p /\\ ([] a))", "(([] a) /\\ (a S (p /\\ a)))" },
				{ "([] a) S ([] a)", "([] a)" },

				{ "q S (p /\\ (b U a))",
						"(((q /\\ (-) b) S p) /\\ (b U a))   \\/   (q S (a /\\ ((q /\\ (-) b) S p)))" },
				{ "q S (b U a)", "(b U a)   \\/   (q S a)" },
				{ "<-> (p /\\ (b U a))",
						"((((-) b) S p) /\\ (b U a))   \\/   (<-> (a /\\ (((-) b) S p)))" },
				{ "q S (p /\\ <> a)", "((q S p) /\\ <> a)   \\/   (q S (a /\\ (q S p)))" },
				{ "<-> (b U a)", "(b U a)   \\/   (<-> a)" },
				{ "q S (<> a)", "(<> a)   \\/   (q S a)" },
				{ "<-> (p /\\ (<> a))",
						"((<-> p) /\\ (<> a))   \\/   (<-> (a /\\ (<-> p)))" },
				{ "<-> <> a", "(<> a)   \\/   (<-> a)" },
				{
						"(q \\/ (b U a)) S p",
						"p   \\/   ((b U a) /\\ ((b \\/ a \\/ (q S (p \\/ a))) S p))   \\/   ((((b \\/ a \\/ (q S (p \\/ a))) S p)) /\\ (q S (p \\/ a)))" },
				{ "(b U a) S p", "p   \\/   ((b U a) /\\ ((b \\/ a) S p))" },
				{ "(q \\/ (<> a)) S p", "p   \\/   ((<> a) /\\ (<-> p))   \\/   ((<-> p) /\\ (q S (p \\/ a)))" },
				{ "(<> a) S p", "p   \\/   ((<> a) /\\ (<-> p))" },
				{ "q S (p /\\ (b R a))",
						"(q S (p /\\ a U (a /\\ b)))   \\/   (q S (p /\\ [] a))" },
				{ "q S (b R a)", "(b R a)   \\/   (q S (b /\\ a))" },
				{ "<-> (p /\\ (b R a))",
						"(<-> (b /\\ (a S (p /\\ a))))   \\/   ((b R a) /\\ (a S (p /\\ a)))" },
				{ "q S (p /\\ ([] a))", "((q /\\ a) S (p /\\ a))   /\\   ([] a)" },
				{ "<-> (b R a)", "(b R a)   \\/   (<-> (b /\\ a))" },
				{ "q S ([] a)", "[] a" },
				{ "<-> (p /\\ ([] a))", "(a S (p /\\ a))   /\\   ([] a)" },
				{ "<-> [] a", "[] a" },
				{
						"(q \\/ (b R a)) S p",
						"(((p \\/ ((-) b)) T (p \\/ q)) \\/ (b R a))   /\\   (p T (a \\/ ((p \\/ ((-) b)) T (p \\/ q))))   /\\   (<-> p)" },
				{ "(q \\/ (b R a)) S p", "(q \\/ [] a \\/ (a U (a /\\ b))) S p" },
				{ "(b R a) S p", "p   \\/   ((a S p) /\\ (b R a))" },
				{ "(q \\/ ([] a)) S p", "(([] a) /\\ (a S (q S p)))   \\/   (q S p)" },
				{ "([] a) S p", "p   \\/   (([] a) /\\ (a S p))" },
				{
						"(q /\\ (b U a)) T (p \\/ (b U a))",
						"((b U a) \\/ (a T (p \\/ a)))   /\\   (((a /\\ (q T (b \\/ a))) T (b \\/ (a T (p \\/ a)))) \\/ (b U a))   /\\   (((a /\\ (q T (b \\/ a))) T (b \\/ (a T (p \\/ a)))) \\/ (q T (b \\/ a)))" },
				{ "(q /\\ (b U a)) T (b U a)", "(b U a)   /\\   (q T (b \\/ a))" },
				{ "(b U a) T (p \\/ (b U a))", "(b U a) \\/ (p B a)" },
				{ "(q /\\ (<> a)) T (p \\/ (<> a))", "(<> a) \\/ (p B a)" },
				{ "(b U a) T (b U a)", "b U a" },
				{ "(q /\\ (<> a)) T (<> a)", "<> a" },
				{ "(<> a) T (p \\/ (<> a))", "((<> a) \\/ (p B a))" },
				{ "(<> a) T (<> a)", "<> a" },
				{
						"(q /\\ (b U a)) T (p \\/ ((~b) R (~a)))",
						"((q /\\ (b U a)) T ((~a) \\/ ((q \\/ ((~) ~b)) T p)))   /\\   (((~b) R (~a)) \\/ ((q \\/ ((~) ~b)) T p))" },
				{ "(q /\\ (b U a)) T ((~b) R (~a))", "([-] ~a) /\\ ((~b) R (~a))" },
				{
						"(b U a) T (p \\/ ((~b) R (~a)))",
						"((b U a) /\\ p)   \\/   ((a T ((~a) \\/ p)) /\\ (((~b) R (~a)) \\/ p))" },
				{
						"(q /\\ (<> a)) T (p \\/ ([] ~a))",
						"((q /\\ (<> a)) T ((~a) \\/ (q T p)))   /\\   (([] ~a) \\/ (q T p))" },
				{ "(b U a) T ((~b) R (~a))", "([-] ~a)   /\\   ((~b) R (~a))" },
				{ "(q /\\ (<> a)) T ([] ~a)", "([-] ~a) /\\ ([] ~a)" },
				{ "(<> a) T (p \\/ ([] ~a))",
						"((a T ((~a) \\/ p)) /\\ ([] ~a \\/ p))   \\/   ((<> a) /\\ p)" },
				{ "(<> a) T ([] ~a)", "([-] ~a)   /\\   ([] ~a)" },
				{
						"(q /\\ ((~b) R (~a))) T (p \\/ (b U a))",
						"((q /\\ ((~b) R (~a))) T (b \\/ ((q \\/ a) T (p \\/ a))))   /\\   (((q \\/ a) T (p \\/ a)) \\/ (b U a))" },
				{ "(q /\\ ((~b) R (~a))) T (b U a)", "(b U a) /\\ ([-] (b \\/ a))" },
				{
						"((~b) R (~a)) T (p \\/ (b U a))",
						"(p /\\ ((~b) R (~a)))   \\/   (((~b) /\\ (~a)) T p)   \\/   ((((~b) /\\ (~a)) T (b \\/ a \\/ p)) /\\ (b U a))" },
				{ "(q /\\ ([] ~a)) T (p \\/ (<> a))",
						"((q \\/ a) T (p \\/ a))   \\/   (<> a)" },
				{ "((~b) R (~a)) T (b U a)", "(([-] (b \\/ a)) /\\ (b U a))" },
				{ "(q /\\ ([] ~a)) T (<> a)", "<> a" },
				{ "([] ~a) T (p \\/ (<> a))", "p \\/ (<> a)" },
				{ "([] ~a) T (<> a)", "<> a" },
				{
						"(q /\\ (b R a)) T (p \\/ (b R a))",
						"((((-) b) T p) /\\ ((b /\\ (q T a)) T (a \\/ (((-) b) T p))))   \\/   ((b R a) /\\ ((b /\\ (q T a)) T (a \\/ (((-) b) T p))))   \\/   ((b R a) /\\ (q T a))" },
				{ "(q /\\ (b R a)) T (b R a)", "(b R a) /\\ (q T a)" },
				{ "(b R a) T (p \\/ (b R a))", "(p S (a /\\ b))   \\/   ([-] p)   \\/   (b R a)" },
				{ "(q /\\ ([] a)) T (p \\/ ([] a))",
						"(([-] p) \\/ ([] a))   /\\   (q T (a \\/ [-] p))" },
				{ "(b R a) T (b R a)", "b R a" },
				{ "(q /\\ ([] a)) T ([] a)", "([] a) /\\ (q T a)" },
				{ "([] a) T (p \\/ ([] a))", "([-] p)   \\/   ([] a)" },
				{ "([] a) T ([] a)", "[] a" },
				{
						"q T (p \\/ (b U a))",
						"(q T (p \\/ a R (a \\/ b)))   /\\   (q T (p \\/ <> a))" },
				{ "q T (b U a)", "(b U a)   /\\   (q T (b \\/ a))" },
				{ "[-] (p \\/ (b U a))",
						"([-] (b \\/ (a T (p \\/ a))))   /\\   ((b U a) \\/ (a T (p \\/ a)))" },
				{ "q T (p \\/ (<> a))", "((q \\/ a) T (p \\/ a))   \\/   (<> a)" },
				{ "[-] (b U a)", "([-] (b \\/ a))   /\\   (b U a)" },
				{ "q T (<> a)", "<> a" },
				{ "[-] (p \\/ (<> a))", "(p B a)   \\/   (<> a)" },
				{ "[-] <> a", "<> a" },
				{
						"(q /\\ (b U a)) T p",
						"(((p /\\ ((~) b)) S (p /\\ q)) /\\ (b U a))   \\/   (p S (a /\\ ((p /\\ ((~) b)) S (p /\\ q))))   \\/   ([-] p)" },
				{ "(b U a) T p", "(a T p)   \\/   (p /\\ (b U a))" },
				{ "(q /\\ (<> a)) T p", "((<> a) /\\ (q T p))   \\/   (a T (q T p))" },
				{ "(<> a) T p", "(a T p)   \\/   (p /\\ (<> a))" },
				{
						"q T (p \\/ (b R a))",
						"(((q \\/ (-) b) T p) \\/ (b R a))   /\\   (q T (a \\/ ((q \\/ (-) b) T p)))" },
				{ "q T (b R a)", "(b R a) /\\ (q T a)" },
				{ "[-] (p \\/ (b R a))",
						"((((-) b) T p) \\/ (b R a))   /\\   ([-] (a \\/ (((-) b) T p)))" },
				{ "q T (p \\/ ([] a))", "(q T p)   \\/   (([] a) /\\ (q T (a \\/ (q T p))))" },
				{ "[-] (b R a)", "(b R a) /\\ ([-] a)" },
				{ "q T ([] a)", "([] a) /\\ (q T a)" },
				{ "[-] (p \\/ ([] a))", "([-] p)   \\/   (([] a) /\\ (a B ([-] p)))" },
				{ "[-] ([] a)", "([] a) /\\ ([-] a)" },
				{
						"(q /\\ (b R a)) T p",
						"p   /\\   ((b R a) \\/ ((b /\\ a /\\ (q T (p /\\ a))) T p))   /\\   ((((b /\\ a /\\ (q T (p /\\ a))) T p)) \\/ (q T (p /\\ a)))" },
				{ "(b R a) T p", "(p /\\ (b R a)) \\/ ((b /\\ a) T p)" },
				{ "(q /\\ ([] a)) T p", "([-] p)   \\/   (([] a) /\\ (q T (a /\\ p)))" },
				{ "([] a) T p", "([-] p)   \\/   (([] a) /\\ p)" },

				{
						"(q \\/ (b S a)) U (p /\\ (b S a))",
						"(((() b) U p) /\\ (b S a))   \\/   (((b \\/ (q U a)) U (a /\\ ((() b) U p))) /\\ (b S a))   \\/   (((b \\/ (q U a)) U (a /\\ ((() b) U p))) /\\ (q U a))" },
				{ "(q \\/ (b S a)) U (b S a)", "(b S a)   \\/   (q U a)" },
				{ "(b S a) U (p /\\ (b S a))", "((a \\/ b) U (p /\\ (a \\/ b))) /\\ (b S a)" },
				{ "(q \\/ (<-> a)) U (p /\\ (<-> a))",
						"((<> p) /\\ (<-> a))   \\/   (q U (a /\\ (<> p)))" },
				{ "(b S a) U (b S a)", "(b S a)" },
				{ "(q \\/ (<-> a)) U (<-> a)", "(<-> a)   \\/   (q U a)" },
				{ "(<-> a) U (p /\\ (<-> a))", "(<> p) /\\ (<-> a)" },
				{ "(<-> a) U (<-> a)", "<-> a" },
				{
						"(q \\/ (b S a)) U (p /\\ ((~b) T (~a)))",
						"((q \\/ (b S a)) U ((~b) /\\ ((q /\\ ~a) U (p /\\ ~a))))   \\/   (((q /\\ ~a) U (p /\\ ~a)) /\\ ((~b) T (~a)))" },
				{ "(q \\/ (b S a)) U ((~b) T (~a))",
						"((q \\/ (b S a)) U ((~a) /\\ (~b)))   \\/   ((~b) T (~a))" },
				{
						"(b S a) U (p /\\ ((~b) T (~a)))",
						"((~b) /\\ (~a) /\\ p)   \\/   ((b S a) /\\ ((b \\/ a) U ((~b) /\\ (~a) /\\ p)))   \\/   (p /\\ ((~b) T (~a)))" },
				{ "(q \\/ (<-> a)) U (p /\\ ([-] ~a))",
						"(((q /\\ ~a) U (p /\\ ~a)) /\\ ([-] ~a))" },
				{ "(b S a) U ((~b) T (~a))",
						"((b S a) /\\ (<> ((~b) /\\ (~a))))   \\/   ((~b) T (~a))" },
				{ "(q \\/ (<-> a)) U ([-] ~a)", "[-] ~ a" },
				{ "(<-> a) U (p /\\ ([-] ~a))", "p /\\ ([-] ~a)" },
				{ "(<-> a) U ([-] ~a)", "[-] ~ a" },
				{
						"(q \\/ ((~b) T (~a))) U (p /\\ (b S a))",
						"((q \\/ ((~b) T (~a))) U (a /\\ ((q /\\ (() b)) U p)))   \\/   ((b S a) /\\ ((q /\\ (() b)) U p))" },
				{ "(q \\/ ((~b) T (~a))) U (b S a)", "(<> a)   \\/   (b S a)" },
				{ "((~b) T (~a)) U (p /\\ (b S a))",
						"(((~b) T (~a)) /\\ ((~a) U (a /\\ p)))   \\/   ((b S a) /\\ p)" },
				{ "(q \\/ ([-] ~ a)) U (p /\\ (<-> a))",
						"((q \\/ ([-] ~ a)) U (a /\\ (q U p)))   \\/   ((<-> a) /\\ (q U p))" },
				{ "((~b) T (~a)) U (b S a)", "(<> a)   \\/   (b S a)" },
				{ "(q \\/ ([-] ~a)) U (<-> a)", "(<> a)   \\/   (<-> a)" },
				{ "([-] ~a) U (p /\\ (<-> a))",
						"(([-] ~a) /\\ ((~a) U (a /\\ p)))   \\/   ((<-> a) /\\ p)" },
				{ "([-] ~a) U (<-> a)", "(<> a)   \\/   (<-> a)" },
				{
						"(q \\/ (b T a)) U (p /\\ (b T a))",
						"((b T a) /\\ (a U (p /\\ a)))   \\/   (((a \\/ (q U (b /\\ a))) U (b /\\ (a U (p /\\ a)))) /\\ (b T a))   \\/   (((a \\/ (q U (b /\\ a))) U (b /\\ (a U (p /\\ a)))) /\\ (q U (b /\\ a)))" },
				{ "(q \\/ (b T a)) U (b T a)", "(b T a)   \\/   (q U (b /\\ a))" },
				{ "(b T a) U (p /\\ (b T a))", "((b T a) /\\ (a U (p /\\ a)))" },
				{ "(q \\/ ([-] a)) U (p /\\ ([-] a))", "(([-] a) /\\ (a U (p /\\ a)))" },
				{ "(b T a) U (b T a)", "(b T a)" },
				{ "(q \\/ ([-] a)) U ([-] a)", "[-] a" },
				{ "([-] a) U (p /\\ ([-] a))", "(([-] a) /\\ (a U (p /\\ a)))" },
				{ "([-] a) U ([-] a)", "([-] a)" },

				{ "q U (p /\\ (b S a))",
						"(((q /\\ () b) U p) /\\ (b S a))   \\/   (q U (a /\\ ((q /\\ () b) U p)))" },
				{ "q U (b S a)", "(b S a)   \\/   (q U a)" },
				{ "<> (p /\\ (b S a))",
						"(((() b) U p) /\\ (b S a))   \\/   (<> (a /\\ ((() b) U p)))" },
				{ "q U (p /\\ <-> a)", "((q U p) /\\ <-> a)   \\/   (q U (a /\\ (q U p)))" },
				{ "<> (b S a)", "(b S a)   \\/   (<> a)" },
				{ "q U (<-> a)", "(<-> a)   \\/   (q U a)" },
				{ "<> (p /\\ (<-> a))",
						"((<> p) /\\ (<-> a))   \\/   (<> (a /\\ (<> p)))" },
				{ "<> <-> a", "(<-> a)   \\/   (<> a)" },
				{
						"(q \\/ (b S a)) U p",
						"p   \\/   ((b S a) /\\ ((b \\/ a \\/ (q U (p \\/ a))) U p))   \\/   ((((b \\/ a \\/ (q U (p \\/ a))) U p)) /\\ (q U (p \\/ a)))" },
				{ "(b S a) U p", "p   \\/   ((b S a) /\\ ((b \\/ a) U p))" },
				{ "(q \\/ (<-> a)) U p", "p   \\/   ((<-> a) /\\ (<> p))   \\/   ((<> p) /\\ (q U (p \\/ a)))" },
				{ "(<-> a) U p", "p   \\/   ((<-> a) /\\ (<> p))" },
				{ "q U (p /\\ (b T a))",
						"(q U (p /\\ a S (a /\\ b)))   \\/   (q U (p /\\ [-] a))" },
				{ "q U (b T a)", "(b T a)   \\/   (q U (b /\\ a))" },
				{ "<> (p /\\ (b T a))",
						"(<> (b /\\ (a U (p /\\ a))))   \\/   ((b T a) /\\ (a U (p /\\ a)))" },
				{ "q U (p /\\ ([-] a))", "((q /\\ a) U (p /\\ a))   /\\   ([-] a)" },
				{ "<> (b T a)", "(b T a)   \\/   (<> (b /\\ a))" },
				{ "q U ([-] a)", "[-] a" },
				{ "<> (p /\\ ([-] a))", "(a U (p /\\ a))   /\\   ([-] a)" },
				{ "<> [-] a", "[-] a" },
				{
						"(q \\/ (b T a)) U p",
						"(((p \\/ (() b)) R (p \\/ q)) \\/ (b T a))   /\\   (p R (a \\/ ((p \\/ (() b)) R (p \\/ q))))   /\\   (<> p)" },
				{ "(q \\/ (b T a)) U p", "(q \\/ [-] a \\/ (a S (a /\\ b))) U p" },
				{ "(b T a) U p", "p   \\/   ((a U p) /\\ (b T a))" },
				{ "(q \\/ ([-] a)) U p", "(([-] a) /\\ (a U (q U p)))   \\/   (q U p)" },
				{ "([-] a) U p", "p   \\/   (([-] a) /\\ (a U p))" },
				{
						"(q /\\ (b S a)) R (p \\/ (b S a))",
						"((b S a) \\/ (a R (p \\/ a)))   /\\   (((a /\\ (q R (b \\/ a))) R (b \\/ (a R (p \\/ a)))) \\/ (b S a))   /\\   (((a /\\ (q R (b \\/ a))) R (b \\/ (a R (p \\/ a)))) \\/ (q R (b \\/ a)))" },
				{ "(q /\\ (b S a)) R (b S a)", "(b S a)   /\\   (q R (b \\/ a))" },
				{ "(b S a) R (p \\/ (b S a))", "(b S a) \\/ (p W a)" },
				{ "(q /\\ (<-> a)) R (p \\/ (<-> a))", "(<-> a) \\/ (p W a)" },
				{ "(b S a) R (b S a)", "b S a" },
				{ "(q /\\ (<-> a)) R (<-> a)", "<-> a" },
				{ "(<-> a) R (p \\/ (<-> a))", "((<-> a) \\/ (p W a))" },
				{ "(<-> a) R (<-> a)", "<-> a" },
				{
						"(q /\\ (b S a)) R (p \\/ ((~b) T (~a)))",
						"((q /\\ (b S a)) R ((~a) \\/ ((q \\/ (() ~b)) R p)))   /\\   (((~b) T (~a)) \\/ ((q \\/ (() ~b)) R p))" },
				{ "(q /\\ (b S a)) R ((~b) T (~a))", "([] ~a) /\\ ((~b) T (~a))" },
				{
						"(b S a) R (p \\/ ((~b) T (~a)))",
						"((b S a) /\\ p)   \\/   ((a R ((~a) \\/ p)) /\\ (((~b) T (~a)) \\/ p))" },
				{
						"(q /\\ (<-> a)) R (p \\/ ([-] ~a))",
						"((q /\\ (<-> a)) R ((~a) \\/ (q R p)))   /\\   (([-] ~a) \\/ (q R p))" },
				{ "(b S a) R ((~b) T (~a))", "([] ~a)   /\\   ((~b) T (~a))" },
				{ "(q /\\ (<-> a)) R ([-] ~a)", "([] ~a) /\\ ([-] ~a)" },
				{ "(<-> a) R (p \\/ ([-] ~a))",
						"((a R ((~a) \\/ p)) /\\ ([-] ~a \\/ p))   \\/   ((<-> a) /\\ p)" },
				{ "(<-> a) R ([-] ~a)", "([] ~a)   /\\   ([-] ~a)" },
				{
						"(q /\\ ((~b) T (~a))) R (p \\/ (b S a))",
						"((q /\\ ((~b) T (~a))) R (a \\/ b \\/ ((q \\/ a) R (p \\/ a))))   /\\   (((q \\/ a) R (p \\/ a)) \\/ (b S a))" },
				{ "(q /\\ ((~b) T (~a))) R (b S a)", "(b S a) /\\ ([] (b \\/ a))" },
				{
						"((~b) T (~a)) R (p \\/ (b S a))",
						"(p /\\ ((~b) T (~a)))   \\/   (((~b) /\\ (~a)) R p)   \\/   ((((~b) /\\ (~a)) R (b \\/ a \\/ p)) /\\ (b S a))" },
				{ "(q /\\ ([-] ~a)) R (p \\/ (<-> a))",
						"((q \\/ a) R (p \\/ a))   \\/   (<-> a)" },
				{ "((~b) T (~a)) R (b S a)", "(([] (b \\/ a)) /\\ (b S a))" },
				{ "(q /\\ ([-] ~a)) R (<-> a)", "<-> a" },
				{ "([-] ~a) R (p \\/ (<-> a))", "p \\/ (<-> a)" },
				{ "([-] ~a) R (<-> a)", "<-> a" },
				{
						"(q /\\ (b T a)) R (p \\/ (b T a))",
						"(((() b) R p) /\\ ((b /\\ (q R a)) R (a \\/ ((() b) R p))))   \\/   ((b T a) /\\ ((b /\\ (q R a)) R (a \\/ ((() b) R p))))   \\/   ((b T a) /\\ (q R a))" },
				{ "(q /\\ (b T a)) R (b T a)", "(b T a) /\\ (q R a)" },
				{ "(b T a) R (p \\/ (b T a))", "(p U (a /\\ b))   \\/   ([] p)   \\/   (b T a)" },
				{ "(q /\\ ([-] a)) R (p \\/ ([-] a))",
						"(([] p) \\/ ([-] a))   /\\   (q R (a \\/ [] p))" },
				{ "(b T a) R (b T a)", "b T a" },
				{ "(q /\\ ([-] a)) R ([-] a)", "([-] a) /\\ (q R a)" },
				{ "([-] a) R (p \\/ ([-] a))", "([] p)   \\/   ([-] a)" },
				{ "([-] a) R ([-] a)", "[-] a" },
				{
						"q R (p \\/ (b S a))",
						"(q R (p \\/ a T (a \\/ b)))   /\\   (q R (p \\/ <-> a))" },
				{ "q R (b S a)", "(b S a)   /\\   (q R (b \\/ a))" },
				{ "[] (p \\/ (b S a))",
						"([] (b \\/ (a R (p \\/ a))))   /\\   ((b S a) \\/ (a R (p \\/ a)))" },
				{ "q R (p \\/ (<-> a))", "((q \\/ a) R (p \\/ a))   \\/   (<-> a)" },
				{ "[] (b S a)", "([] (b \\/ a))   /\\   (b S a)" },
				{ "q R (<-> a)", "<-> a" },
				{ "[] (p \\/ (<-> a))", "(p W a)   \\/   (<-> a)" },
				{ "[] <-> a", "<-> a" },
				{
						"(q /\\ (b S a)) R p",
						"(((p /\\ (() b)) U (p /\\ q)) /\\ (b S a))   \\/   (p U (a /\\ ((p /\\ (() b)) U (p /\\ q))))   \\/   ([] p)" },
				{ "(b S a) R p", "(a R p)   \\/   (p /\\ (b S a))" },
				{ "(q /\\ (<-> a)) R p", "((<-> a) /\\ (q R p))   \\/   (a R (q R p))" },
				{ "(<-> a) R p", "(a R p)   \\/   (p /\\ (<-> a))" },
				{
						"q R (p \\/ (b T a))",
						"(((q \\/ () b) R p) \\/ (b T a))   /\\   (q R (a \\/ ((q \\/ () b) R p)))" },
				{ "q R (b T a)", "(b T a) /\\ (q R a)" },
				{ "[] (p \\/ (b T a))",
						"(((() b) R p) \\/ (b T a))   /\\   ([] (a \\/ ((() b) R p)))" },
				{ "q R (p \\/ ([-] a))", "(q R p)   \\/   (([-] a) /\\ (q R (a \\/ (q R p))))" },
				{ "[] (b T a)", "(b T a) /\\ ([] a)" },
				{ "q R ([-] a)", "([-] a) /\\ (q R a)" },
				{ "[] (p \\/ ([-] a))", "([] p)   \\/   (([-] a) /\\ (a W ([] p)))" },
				{ "[] [-] a", "([-] a) /\\ ([] a)" },
				{
						"(q /\\ (b T a)) R p",
						"p   /\\   ((b T a) \\/ ((b /\\ a /\\ (q R (p /\\ a))) R p))   /\\   ((((b /\\ a /\\ (q R (p /\\ a))) R p)) \\/ (q R (p /\\ a)))" },
				{ "(b T a) R p", "(p /\\ (b T a)) \\/ ((b /\\ a) R p)" },
				{ "(q /\\ ([-] a)) R p", "([] p)   \\/   (([-] a) /\\ (q R (a /\\ p)))" },
				{ "([-] a) R p", "([] p)   \\/   (([-] a) /\\ p)" }, };
	}

	/**
	 * Delegates with a new Properties object, so the rule tables are parsed exactly as in the
	 * options constructor.
	 */
	public LTLPastFutureSeparator() {
		this(new Properties());
	}

	/**
	 * Every construction parses all four tables again. It adds the results to the static
	 * collections that all instances share, so those collections are written here rather than in
	 * the static block.
	 */
	public LTLPastFutureSeparator(Properties options) {
		super(options);

		// Parse strings
		LTL aux = new LTLAtomic(new Proposition("aux"));
		// aux is an ordinary proposition. Inside a pattern it therefore acts like p or q: one more
		// letter that the unifier binds.
		LTLParser parser = new LTLParser();

		// For each simplification row, stores the rule itself. When the pattern's top operator is
		// a conjunction or disjunction, it also stores a second rule with aux joined on the left
		// of both sides. Example: from p /\ p to p it also stores aux /\ (p /\ p) to aux /\ p, so
		// the rule still fires when the repeated operand sits under one extra left conjunct.
		for (String[] st : simp_patterns) {
			try {
				LTL p = parser.parse(st[0]);
				LTL r = parser.parse(st[1]);
				simplification_patterns.put(p, r);
				if (p instanceof LTLAnd) {
					simplification_patterns.put(new LTLAnd(aux, p),
							new LTLAnd(aux, r));
				} else if (p instanceof LTLOr) {
					simplification_patterns.put(new LTLOr(aux, p),
							new LTLOr(aux, r));
				}
			} catch (ParseException e) {
				// A row that fails to parse is printed to standard error and left out of the rule
				// set; the remaining rows are still loaded.
				e.printStackTrace();
			}
		}

		// Distribution rows go in pattern first, replacement second, in table order.
		for (String[] st : dist_patterns) {
			try {
				distributive_patterns.put(parser.parse(st[0]),
						parser.parse(st[1]));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}

		// Each replacement-pattern string is parsed on its own and appended in table order, which
		// is the order replace tries them.
		for (String st : rep_patterns) {
			try {
				replace_patterns.add(parser.parse(st));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}

		// Separation rows are loaded in table order; that order decides which rule fires when
		// several shapes fit a node.
		for (String[] st : sep_patterns) {
			try {
				separation_patterns.put(parser.parse(st[0]), parser.parse(st[1]));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public boolean isApplicable(Logic formula) {
		// a QPTL formula (an LTL subclass) goes to the QPTL rewriter of the same rules
		return formula instanceof LTL && !(formula instanceof QPTL);
	}

	/**
	 * Returns the maximal number of past-future junctions in a path through the
	 * syntax tree.
	 * 
	 * @param formula
	 *            an LTL formula in negation normal form
	 * @return the maximal number of past-future junctions in a path through the
	 *         syntax tree
	 */
	public int getMaxJunctions(LTL formula) {
		// Seeds the walk with the root's own tense. A junction is counted where a node's tense is
		// dual to the tense of its nearest temporal ancestor.
		return getMaxJunctions(formula, formula.getOperatorTense());
	}

	/**
	 * Boolean nodes pass the inherited tense down unchanged and never count. A temporal node adds
	 * one when isDual holds between the inherited tense and its own, then becomes the reference
	 * for its children. Two-operand nodes take the larger branch, so the result is a maximum over
	 * root-to-leaf paths, not a total. Example, with FUTURE and PAST dual: an LTLSometime over an
	 * LTLSince over an LTLSometime scores 0 at the root, 1 at the LTLSince and 1 more below it, so
	 * 2.
	 */
	private int getMaxJunctions(LTL formula, Tense t) {
		int res = 0;
		Tense ft = formula.getOperatorTense();

		// An inherited BOOLEAN tense means no temporal ancestor exists yet, so nothing can count
		// as a junction at this node.
		if (t != Tense.BOOLEAN && t.isDual(ft)) {
			res++;
		}
		// Boolean nodes are transparent: their children keep comparing against the ancestor's
		// tense.
		t = (ft == Tense.BOOLEAN) ? t : ft;

		if (formula instanceof LTLUnary) {
			LTLUnary f = (LTLUnary) formula;
			res += getMaxJunctions(f.getSubFormula(), t);
		} else if (formula instanceof LTLPolyadic) {
			LTLPolyadic f = (LTLPolyadic) formula;
			res += Math.max(getMaxJunctions(f.getLeftSubFormula(), t),
					getMaxJunctions(f.getRightSubFormula(), t));
		} else if (formula instanceof LTLBinary) {
			LTLBinary f = (LTLBinary) formula;
			res += Math.max(getMaxJunctions(f.getLeftSubFormula(), t),
					getMaxJunctions(f.getRightSubFormula(), t));
		}
		return res;
	}

	/**
	 * Returns true if the given LTL formula in negation normal form is
	 * separated (in terms of Past-Future separation).
	 * 
	 * @param formula
	 *            an LTL formula in negation normal form.
	 * @return true if given formula is separated.
	 */
	public boolean isSeparated(LTL formula) {
		// Atoms are separated trivially; this is also where the recursion ends.
		if (formula instanceof LTLAtomic) {
			return true;
		}
		// A boolean node is separated when all its operands are. A temporal node must head a
		// subformula that is wholly of its own tense. For example, a conjunction of an LTLSometime
		// and an LTLOnce passes if each side is pure, while an LTLSometime containing an LTLOnce
		// is judged by isPureFuture on the whole LTLSometime.
		Tense t = formula.getOperatorTense();
		if (t == Tense.BOOLEAN) {
			if (formula instanceof LTLUnary) {
				LTLUnary f = (LTLUnary) formula;
				return isSeparated(f.getSubFormula());
			} else if (formula instanceof LTLPolyadic) {
				LTLPolyadic f = (LTLPolyadic) formula;
				if (isSeparated(f.getLeftSubFormula())
						&& isSeparated(f.getRightSubFormula())) {
					return true;
				} else {
					return false;
				}
			} else if (formula instanceof LTLBinary) {
				LTLBinary f = (LTLBinary) formula;
				if (isSeparated(f.getLeftSubFormula())
						&& isSeparated(f.getRightSubFormula())) {
					return true;
				} else {
					return false;
				}
			} else {
				// A boolean-tense node that is neither unary, polyadic nor binary is rejected
				// rather than treated as separated.
				throw new IllegalArgumentException();
			}
		} else if (t == Tense.FUTURE) {
			return formula.isPureFuture();
		} else if (t == Tense.PAST) {
			return formula.isPurePast();
		} else {
			// Any tense other than BOOLEAN, FUTURE or PAST is rejected.
			throw new IllegalArgumentException();
		}
	}

	// Helper functions used in algorithm.

	private LTL replace(LTL formula, Map<Proposition, LTL> map) {
		// Uses the root's tense as the first reference tense. Callers pass an empty map, which is
		// what lets the pattern step below run at the top.
		return replace(formula, map, formula.getOperatorTense());
	}

	/**
	 * Replaces subformulae of the dual tense by fresh propositions and records
	 * the replaced subformulae in the given map.
	 */
	private LTL replace(LTL formula, Map<Proposition, LTL> map, Tense t) {
		LTL res = null;
		if (formula instanceof LTLAtomic) {
			res = formula;
		}

		// Patterns are tried only while the map is empty, that is, before anything has been
		// hidden. Once a pattern matches and hides its a and b parts, the map is non-empty, so the
		// recursive calls on the other bindings skip this step.
		if (map.isEmpty()) {
			for (LTL pattern : replace_patterns) {
				try {
					// A mismatch throws and the catch moves on to the next pattern, so the first
					// matching entry in rep_patterns wins.
					Map<Proposition, LTL> m = unifier.unify(pattern, formula);
					// The result is built from the pattern itself; its letters are then replaced
					// one by one with substitute.
					res = pattern;

					// First process substitution for a and b to handle cases
					// (for instance .. S (a /\ X b)) correctly.
					for (Proposition p : m.keySet()) {
						// a and b are matched by letter name. Their bindings are hidden whole
						// behind fresh propositions, and the map records what each fresh
						// proposition stands for, so separate2 can substitute it back.
						if (p.toString().equals("a") || p.toString().equals("b")) {
							Proposition q = Proposition.newInstance();
							res = res.substitute(p, new LTLAtomic(q));
							map.put(q, m.get(p));
						}
					}
					// The other letters stand for surrounding operands. Each bound subformula is
					// processed again with its own tense as reference, so dual-tense content
					// inside it is hidden too.
					for (Proposition p : m.keySet()) {
						if (!p.toString().equals("a")
								&& !p.toString().equals("b")) {
							LTL sub = m.get(p);
							sub = replace(sub, map, sub.getOperatorTense());
							res = res.substitute(p, sub);
						}
					}
					// Returns at once, so the tense-based hiding below is not applied to a formula
					// that a pattern matched.
					return res;
				} catch (UnificationException e) {
					// Nothing to do here; just try another pattern.
				}
			}
		}

		// A node whose tense is dual to the reference tense is a junction. The reference tense is
		// BOOLEAN only when no temporal ancestor exists, and then nothing is hidden.
		Tense ft = formula.getOperatorTense();
		if (ft.isDual(t) && t != Tense.BOOLEAN) {
			// Once something has been hidden, any later junction is hidden whole as a single fresh
			// atom, so only one junction stays exposed to the separation rules.
			if (!map.isEmpty()) {
				// If the substitution is nonempty, then this subformula is
				// replaced as a unit.
				Proposition p = Proposition.newInstance();
				map.put(p, formula);
				res = new LTLAtomic(p);
			} else if (formula instanceof LTLUnary) {
				LTLUnary f = (LTLUnary) formula;
				Proposition p = Proposition.newInstance();
				map.put(p, f.getSubFormula());
				res = f.newInstance(new LTLAtomic(p));
			} else if (formula instanceof LTLPolyadic) {
				// Both operands get their own fresh proposition. The left one is created first, so
				// it receives the earlier instance.
				LTLPolyadic f = (LTLPolyadic) formula;
				LTL l = f.getLeftSubFormula();
				LTL r = f.getRightSubFormula();
				Proposition p = Proposition.newInstance();
				map.put(p, l);
				l = new LTLAtomic(p);
				p = Proposition.newInstance();
				map.put(p, r);
				r = new LTLAtomic(p);
				res = f.newInstance(l, r);
			} else if (formula instanceof LTLBinary) {
				LTLBinary f = (LTLBinary) formula;
				LTL l = f.getLeftSubFormula();
				LTL r = f.getRightSubFormula();
				Proposition p = Proposition.newInstance();
				map.put(p, l);
				l = new LTLAtomic(p);
				p = Proposition.newInstance();
				map.put(p, r);
				r = new LTLAtomic(p);
				res = f.newInstance(l, r);
			}
		} else {
			// Not a junction: descend, with this node's tense as the new reference unless the node
			// is boolean.
			t = (ft == Tense.BOOLEAN) ? t : ft;
			if (formula instanceof LTLUnary) {
				LTLUnary f = (LTLUnary) formula;
				res = f.newInstance(replace(f.getSubFormula(), map, t));
			} else if (formula instanceof LTLPolyadic) {
				LTLPolyadic f = (LTLPolyadic) formula;
				// The right operand is processed before the left. It is therefore the right side
				// that meets the first junction while the map is still empty, and this order
				// decides which junction keeps its operator.
				LTL r = replace(f.getRightSubFormula(), map, t);
				LTL l = replace(f.getLeftSubFormula(), map, t);
				res = f.newInstance(l, r);
			} else if (formula instanceof LTLBinary) {
				LTLBinary f = (LTLBinary) formula;
				LTL r = replace(f.getRightSubFormula(), map, t);
				LTL l = replace(f.getLeftSubFormula(), map, t);
				res = f.newInstance(l, r);
			}
		}
		return res;
	}

	/**
	 * Tries the simplification rules against this node only. The first rule that unifies fires
	 * once, and substitute fills its letters. If no rule matches, the formula is returned
	 * unchanged.
	 */
	private LTL simplifyFormula(LTL formula) {
		LTL ret = formula;
		for (LTL pattern : simplification_patterns.keySet()) {
			LTL replacement = simplification_patterns.get(pattern);
			try {
				Map<Proposition, LTL> subst = unifier.unify(pattern, formula);
				ret = replacement.substitute(subst);
			} catch (UnificationException e) {
				continue;
			}
			break;
		}
		return ret;
	}

	/**
	 * Bottom-up: operands are simplified first, then the rebuilt node is tried once. Example: in
	 * (p /\ p) /\ True, the inner conjunction becomes p, and then p /\ True matches and yields p.
	 * A result is not retried within this call; the outer rewrite loops repeat the pass until
	 * nothing changes.
	 */
	private LTL simplify(LTL formula) {
		LTL res = null;
		if (formula instanceof LTLAtomic) {
			res = formula;
		} else if (formula instanceof LTLUnary) {
			LTLUnary f = (LTLUnary) formula;
			res = f.newInstance(simplify(f.getSubFormula()));
			res = simplifyFormula(res);
		} else if (formula instanceof LTLPolyadic) {
			LTLPolyadic f = (LTLPolyadic) formula;
			res = f.newInstance(simplify(f.getLeftSubFormula()),
					simplify(f.getRightSubFormula()));
			res = simplifyFormula(res);
		} else if (formula instanceof LTLBinary) {
			LTLBinary f = (LTLBinary) formula;
			res = f.newInstance(simplify(f.getLeftSubFormula()),
					simplify(f.getRightSubFormula()));
			res = simplifyFormula(res);
		}
		return res;
	}

	/**
	 * Bottom-up distribution by pattern: the children are rewritten first, then the rebuilt node
	 * gets at most one distributive rule.
	 */
	private LTL distributeUnify(LTL formula) {
		if (formula instanceof LTLUnary) {
			LTLUnary f = (LTLUnary) formula;
			formula = f.newInstance(distributeUnify(f.getSubFormula()));
		} else if (formula instanceof LTLPolyadic) {
			LTLPolyadic f = (LTLPolyadic) formula;
			formula = f.newInstance(
					distributeUnify(f.getLeftSubFormula()),
					distributeUnify(f.getRightSubFormula()));
		} else if (formula instanceof LTLBinary) {
			LTLBinary f = (LTLBinary) formula;
			formula = f.newInstance(
					distributeUnify(f.getLeftSubFormula()),
					distributeUnify(f.getRightSubFormula()));
		}

		LTL res = formula;
		// As in simplifyFormula, the first row in table order that unifies is applied, and the
		// rest are skipped.
		for (LTL pattern : distributive_patterns.keySet()) {
			LTL replacement = distributive_patterns.get(pattern);
			try {
				Map<Proposition, LTL> subst = unifier.unify(pattern, formula);
				res = replacement.substitute(subst);
			} catch (UnificationException e) {
				// Don't do anything here.
				continue;
			}
			break;
		}
		return res;
	}

	// In a conjunction (resp. disjunction), finds an operand that is a
	// disjunction (resp. conjunction) and not pure in the given tense. If one
	// exists, returns the remaining operands combined by the main operator
	// together with that operand; otherwise returns null.
	private Pair<LTL, LTL> booleanSeparation(LTL formula, Tense t) {
		// fs holds the operands that LTLUtil.flatten collects. The loops iterate over an array
		// copy, so removing the chosen operand from fs does not disturb the iteration.
		Collection<LTL> fs = LTLUtil.flatten(formula);
		if (formula instanceof LTLAnd) {
			for (LTL f : fs.toArray(new LTL[0])) {
				// Only t of FUTURE or PAST can make this test true; for any other tense the method
				// returns null.
				if (f instanceof LTLOr
						&& ((t == Tense.FUTURE && !f.isPureFuture()) || (t == Tense.PAST && !f.isPurePast()))) {
					// The chosen disjunction is removed and the rest is rebuilt as one
					// conjunction. Example with t FUTURE: for x /\ y /\ (u \/ v) where u \/ v is
					// not pure future, the result is (x /\ y, u \/ v). A caller can then
					// distribute x /\ y into each side.
					fs.remove(f);
					return Pair.create(
							LTLAnd.construct(fs.toArray(new LTL[0])), f);
				}
			}
		} else if (formula instanceof LTLOr) {
			for (LTL f : fs.toArray(new LTL[0])) {
				if (f instanceof LTLAnd
						&& ((t == Tense.FUTURE && !f.isPureFuture()) || (t == Tense.PAST && !f.isPurePast()))) {
					// Dual case: a disjunction yields the rest as one disjunction plus the first
					// impure conjunction operand.
					fs.remove(f);
					return Pair.create(
							LTLOr.construct(fs.toArray(new LTL[0])), f);
				}
			}
		}
		return null;
	}

	/**
	 * Bottom-up: children are distributed first. Each child is passed this node's tense, or the
	 * inherited one if this node is boolean. The rebuilt node then gets at most one rewrite,
	 * chosen by its class and by the first condition that holds. The isPureFuture and isPurePast
	 * checks stop splitting operands that are already of one tense. A rewritten node is not
	 * re-examined here; the outer fixpoint loop handles what remains.
	 */
	private LTL distributeNative(LTL formula, Tense t) {
		Tense ft = formula.getOperatorTense();
		Tense next_t = (ft == Tense.BOOLEAN) ? t : ft;
		if (formula instanceof LTLUnary) {
			LTLUnary f = (LTLUnary) formula;
			formula = f.newInstance(distributeNative(f.getSubFormula(), next_t));
		} else if (formula instanceof LTLPolyadic) {
			LTLPolyadic f = (LTLPolyadic) formula;
			formula = f.newInstance(
					distributeNative(f.getLeftSubFormula(), next_t),
					distributeNative(f.getRightSubFormula(), next_t));
		} else if (formula instanceof LTLBinary) {
			LTLBinary f = (LTLBinary) formula;
			formula = f.newInstance(
					distributeNative(f.getLeftSubFormula(), next_t),
					distributeNative(f.getRightSubFormula(), next_t));
		}

		LTL res = formula;
		// LTLNext is split over a conjunction or disjunction that is not pure future. For example,
		// LTLNext over p /\ q, where q is not pure future, becomes the conjunction of LTLNext p
		// and LTLNext q.
		if (formula instanceof LTLNext) {
			LTLNext next = (LTLNext) formula;
			if (next.getSubFormula() instanceof LTLAnd
					&& !next.getSubFormula().isPureFuture()) {
				LTLAnd and = (LTLAnd) next.getSubFormula();
				res = new LTLAnd(next.newInstance(and.getLeftSubFormula()),
						next.newInstance(and.getRightSubFormula()));
			} else if (next.getSubFormula() instanceof LTLOr
					&& !next.getSubFormula().isPureFuture()) {
				LTLOr or = (LTLOr) next.getSubFormula();
				res = new LTLOr(next.newInstance(or.getLeftSubFormula()),
						next.newInstance(or.getRightSubFormula()));
			}
		} else if (formula instanceof LTLAlways) {
			// LTLAlways distributes over a conjunction directly. Over a disjunction it splits only
			// when booleanSeparation finds an impure conjunction operand, giving LTLAlways of
			// (rest \/ a) conjoined with LTLAlways of (rest \/ b).
			LTLAlways always = (LTLAlways) formula;
			if (always.getSubFormula() instanceof LTLAnd
					&& !always.getSubFormula().isPureFuture()) {
				LTLAnd and = (LTLAnd) always.getSubFormula();
				res = new LTLAnd(
						always.newInstance(and.getLeftSubFormula()),
						always.newInstance(and.getRightSubFormula()));
			} else if (always.getSubFormula() instanceof LTLOr) {
				Pair<LTL, LTL> pair = booleanSeparation(always.getSubFormula(),
						Tense.FUTURE);
				if (pair != null) {
					LTL left = pair.getLeft();
					// The cast holds because booleanSeparation, given a disjunction, only ever
					// returns an LTLAnd operand.
					LTLAnd and = (LTLAnd) pair.getRight();
					res = new LTLAnd(
							always.newInstance(new LTLOr(left,
									and.getLeftSubFormula())),
							always.newInstance(new LTLOr(left,
									and.getRightSubFormula())));
				}
			}
		} else if (formula instanceof LTLSometime) {
			// LTLSometime mirrors LTLAlways with conjunction and disjunction swapped. Over a
			// conjunction, an impure disjunction operand is distributed out; over an impure
			// disjunction it splits directly.
			LTLSometime sometime = (LTLSometime) formula;
			if (sometime.getSubFormula() instanceof LTLAnd) {
				Pair<LTL, LTL> pair = booleanSeparation(
						sometime.getSubFormula(), Tense.FUTURE);
				if (pair != null) {
					LTL left = pair.getLeft();
					LTLOr or = (LTLOr) pair.getRight();
					res = new LTLOr(sometime.newInstance(new LTLAnd(left,
							or.getLeftSubFormula())),
							sometime.newInstance(new LTLAnd(left,
									or.getRightSubFormula())));
				}
			} else if (sometime.getSubFormula() instanceof LTLOr
					&& !sometime.getSubFormula().isPureFuture()) {
				LTLOr or = (LTLOr) sometime.getSubFormula();
				res = new LTLOr(new LTLSometime(or.getLeftSubFormula()),
						new LTLSometime(or.getRightSubFormula()));
			}
		} else if (formula instanceof LTLPrevious
				|| formula instanceof LTLBefore) {
			// LTLPrevious and LTLBefore share one case through LTLUnary and newInstance. Like the
			// other past operators, they test isPurePast where the future ones test isPureFuture.
			LTLUnary prev = (LTLUnary) formula;
			if (prev.getSubFormula() instanceof LTLAnd
					&& !prev.getSubFormula().isPurePast()) {
				LTLAnd and = (LTLAnd) prev.getSubFormula();
				res = new LTLAnd(prev.newInstance(and.getLeftSubFormula()),
						prev.newInstance(and.getRightSubFormula()));
			} else if (prev.getSubFormula() instanceof LTLOr
					&& !prev.getSubFormula().isPurePast()) {
				LTLOr or = (LTLOr) prev.getSubFormula();
				res = new LTLOr(prev.newInstance(or.getLeftSubFormula()),
						prev.newInstance(or.getRightSubFormula()));
			}
		} else if (formula instanceof LTLOnce) {
			// LTLOnce mirrors LTLSometime for the past.
			LTLOnce once = (LTLOnce) formula;
			if (once.getSubFormula() instanceof LTLAnd) {
				Pair<LTL, LTL> pair = booleanSeparation(
						once.getSubFormula(), Tense.PAST);
				if (pair != null) {
					LTL left = pair.getLeft();
					LTLOr or = (LTLOr) pair.getRight();
					res = new LTLOr(once.newInstance(new LTLAnd(left,
							or.getLeftSubFormula())),
							once.newInstance(new LTLAnd(left,
									or.getRightSubFormula())));
				}
			} else if (once.getSubFormula() instanceof LTLOr
					&& !once.getSubFormula().isPurePast()) {
				LTLOr or = (LTLOr) once.getSubFormula();
				res = new LTLOr(once.newInstance(or.getLeftSubFormula()),
						once.newInstance(or.getRightSubFormula()));
			}
		} else if (formula instanceof LTLSofar) {
			// LTLSofar mirrors LTLAlways for the past.
			LTLSofar sofar = (LTLSofar) formula;
			if (sofar.getSubFormula() instanceof LTLAnd
					&& !sofar.getSubFormula().isPurePast()) {
				LTLAnd and = (LTLAnd) sofar.getSubFormula();
				res = new LTLAnd(
						sofar.newInstance(and.getLeftSubFormula()),
						sofar.newInstance(and.getRightSubFormula()));
			} else if (sofar.getSubFormula() instanceof LTLOr) {
				Pair<LTL, LTL> pair = booleanSeparation(sofar.getSubFormula(),
						Tense.PAST);
				if (pair != null) {
					LTL left = pair.getLeft();
					LTLAnd and = (LTLAnd) pair.getRight();
					res = new LTLAnd(
							sofar.newInstance(new LTLOr(left,
									and.getLeftSubFormula())),
							sofar.newInstance(new LTLOr(left,
									and.getRightSubFormula())));
				}
			}
		} else if (formula instanceof LTLUntil) {
			// LTLUntil conditions are tried in order and the first that holds wins: a right
			// conjunction with an impure disjunction operand, a right impure disjunction, a left
			// impure conjunction, then a left disjunction with an impure conjunction operand.
			// Right-side splits give an LTLOr of two Untils and left-side splits give an LTLAnd.
			// Example: p U (q \/ r), with r not pure future, becomes (p U q) \/ (p U r).
			LTLUntil until = (LTLUntil) formula;
			Pair<LTL, LTL> pair = null;
			// The assignment inside the condition keeps pair for the branch body. If the test
			// fails, pair stays null and a later else-if may assign it again.
			if (until.getRightSubFormula() instanceof LTLAnd
					&& (pair = booleanSeparation(
							until.getRightSubFormula(), Tense.FUTURE)) != null) {
				LTL left = pair.getLeft();
				LTLOr or = (LTLOr) pair.getRight();
				res = new LTLOr(until.newInstance(
						until.getLeftSubFormula(), new LTLAnd(left,
								or.getLeftSubFormula())), until.newInstance(
						until.getLeftSubFormula(), new LTLAnd(left,
								or.getRightSubFormula())));
			} else if (until.getRightSubFormula() instanceof LTLOr
					&& !until.getRightSubFormula().isPureFuture()) {
				LTLOr or = (LTLOr) until.getRightSubFormula();
				res = new LTLOr(until.newInstance(
						until.getLeftSubFormula(), or.getLeftSubFormula()),
						until.newInstance(until.getLeftSubFormula(),
								or.getRightSubFormula()));
			} else if (until.getLeftSubFormula() instanceof LTLAnd
					&& !until.getLeftSubFormula().isPureFuture()) {
				LTLAnd and = (LTLAnd) until.getLeftSubFormula();
				res = new LTLAnd(until.newInstance(and.getLeftSubFormula(),
						until.getRightSubFormula()), until.newInstance(
						and.getRightSubFormula(), until.getRightSubFormula()));
			} else if (until.getLeftSubFormula() instanceof LTLOr
					&& (pair = booleanSeparation(
							until.getLeftSubFormula(), Tense.FUTURE)) != null) {
				LTL left = pair.getLeft();
				LTLAnd and = (LTLAnd) pair.getRight();
				res = new LTLAnd(until.newInstance(new LTLOr(left,
						and.getLeftSubFormula()), until.getRightSubFormula()),
						until.newInstance(new LTLOr(left,
								and.getRightSubFormula()),
								until.getRightSubFormula()));
			}
		} else if (formula instanceof LTLRelease) {
			// LTLRelease is the dual of LTLUntil. Right-side splits produce an LTLAnd and
			// left-side splits produce an LTLOr, with conjunction and disjunction exchanged in
			// each test.
			LTLRelease release = (LTLRelease) formula;
			Pair<LTL, LTL> pair = null;
			if (release.getRightSubFormula() instanceof LTLAnd
					&& !release.getRightSubFormula().isPureFuture()) {
				LTLAnd and = (LTLAnd) release.getRightSubFormula();
				res = new LTLAnd(release.newInstance(
						release.getLeftSubFormula(), and.getLeftSubFormula()),
						release.newInstance(release.getLeftSubFormula(),
								and.getRightSubFormula()));
			} else if (release.getRightSubFormula() instanceof LTLOr
					&& (pair = booleanSeparation(release.getRightSubFormula(), Tense.FUTURE)) != null) {
				LTL left = pair.getLeft();
				LTLAnd and = (LTLAnd) pair.getRight();
				res = new LTLAnd(release.newInstance(
						release.getLeftSubFormula(),
						new LTLOr(left, and.getLeftSubFormula())),
						release.newInstance(release.getLeftSubFormula(),
								new LTLOr(left, and.getRightSubFormula())));
			} else if (release.getLeftSubFormula() instanceof LTLAnd
					&& (pair = booleanSeparation(
							release.getLeftSubFormula(), Tense.FUTURE)) != null) {
				LTL left = pair.getLeft();
				LTLOr or = (LTLOr) pair.getRight();
				res = new LTLOr(release.newInstance(new LTLAnd(left,
						or.getLeftSubFormula()), release.getRightSubFormula()),
						release.newInstance(
								new LTLAnd(left, or.getRightSubFormula()),
								release.getRightSubFormula()));
			} else if (release.getLeftSubFormula() instanceof LTLOr
					&& !release.getLeftSubFormula().isPureFuture()) {
				LTLOr or = (LTLOr) release.getLeftSubFormula();
				res = new LTLOr(release.newInstance(
						or.getLeftSubFormula(), release.getRightSubFormula()),
						release.newInstance(or.getRightSubFormula(),
								release.getRightSubFormula()));
			}
		} else if (formula instanceof LTLSince) {
			// LTLSince mirrors LTLUntil, with PAST as the tense and isPurePast as the purity test.
			LTLSince since = (LTLSince) formula;
			Pair<LTL, LTL> pair = null;
			if (since.getRightSubFormula() instanceof LTLAnd
					&& (pair = booleanSeparation(
							since.getRightSubFormula(), Tense.PAST)) != null) {
				LTL left = pair.getLeft();
				LTLOr or = (LTLOr) pair.getRight();
				res = new LTLOr(since.newInstance(since.getLeftSubFormula(),
						new LTLAnd(left, or.getLeftSubFormula())),
						since.newInstance(since.getLeftSubFormula(),
								new LTLAnd(left, or.getRightSubFormula())));
			} else if (since.getRightSubFormula() instanceof LTLOr
					&& !since.getRightSubFormula().isPurePast()) {
				LTLOr or = (LTLOr) since.getRightSubFormula();
				res = new LTLOr(since.newInstance(since.getLeftSubFormula(),
						or.getLeftSubFormula()),
						since.newInstance(since.getLeftSubFormula(),
								or.getRightSubFormula()));
			} else if (since.getLeftSubFormula() instanceof LTLAnd
					&& !since.getLeftSubFormula().isPurePast()) {
				LTLAnd and = (LTLAnd) since.getLeftSubFormula();
				res = new LTLAnd(since.newInstance(and.getLeftSubFormula(),
						since.getRightSubFormula()),
						since.newInstance(and.getRightSubFormula(),
								since.getRightSubFormula()));
			} else if (since.getLeftSubFormula() instanceof LTLOr
					&& (pair = booleanSeparation(
							since.getLeftSubFormula(), Tense.PAST)) != null) {
				LTL left = pair.getLeft();
				LTLAnd and = (LTLAnd) pair.getRight();
				res = new LTLAnd(since.newInstance(new LTLOr(left,
						and.getLeftSubFormula()), since.getRightSubFormula()),
						since.newInstance(new LTLOr(left,
								and.getRightSubFormula()),
								since.getRightSubFormula()));
			}
		} else if (formula instanceof LTLTrigger) {
			// LTLTrigger mirrors LTLRelease for the past.
			LTLTrigger trigger = (LTLTrigger) formula;
			Pair<LTL, LTL> pair = null;
			if (trigger.getRightSubFormula() instanceof LTLAnd
					&& !trigger.getRightSubFormula().isPurePast()) {
				LTLAnd and = (LTLAnd) trigger.getRightSubFormula();
				res = new LTLAnd(
						trigger.newInstance(trigger.getLeftSubFormula(),
								and.getLeftSubFormula()), trigger.newInstance(
								trigger.getLeftSubFormula(),
								and.getRightSubFormula()));
			} else if (trigger.getRightSubFormula() instanceof LTLOr
					&& (pair = booleanSeparation(trigger.getRightSubFormula(),
							Tense.PAST)) != null) {
				LTL left = pair.getLeft();
				LTLAnd and = (LTLAnd) pair.getRight();
				res = new LTLAnd(trigger.newInstance(
						trigger.getLeftSubFormula(),
						new LTLOr(left, and.getLeftSubFormula())),
						trigger.newInstance(trigger.getLeftSubFormula(),
								new LTLOr(left, and.getRightSubFormula())));
			} else if (trigger.getLeftSubFormula() instanceof LTLAnd
					&& (pair = booleanSeparation(trigger.getLeftSubFormula(),
							Tense.PAST)) != null) {
				LTL left = pair.getLeft();
				LTLOr or = (LTLOr) pair.getRight();
				res = new LTLOr(trigger.newInstance(new LTLAnd(left,
						or.getLeftSubFormula()), trigger.getRightSubFormula()),
						trigger.newInstance(
								new LTLAnd(left, or.getRightSubFormula()),
								trigger.getRightSubFormula()));
			} else if (trigger.getLeftSubFormula() instanceof LTLOr
					&& !trigger.getLeftSubFormula().isPurePast()) {
				LTLOr or = (LTLOr) trigger.getLeftSubFormula();
				res = new LTLOr(trigger.newInstance(or.getLeftSubFormula(),
						trigger.getRightSubFormula()),
						trigger.newInstance(or.getRightSubFormula(),
								trigger.getRightSubFormula()));
			}
		} else if (formula instanceof LTLUnless) {
			// LTLUnless is expanded only under a past context or when an operand is not pure
			// future; a pure-future one in a future context is kept. With a pure boolean right
			// operand it becomes an LTLRelease of the right operand over the disjunction of both.
			// Otherwise it becomes an LTLUntil of both, or an LTLAlways of the left.
			LTLUnless unless = (LTLUnless) formula;
			if (t == Tense.PAST || !unless.getLeftSubFormula().isPureFuture() ||
					!unless.getRightSubFormula().isPureFuture()) {
				if (unless.getRightSubFormula().isPureBoolean()) {
					res = new LTLRelease(unless.getRightSubFormula(), new LTLOr(unless.getLeftSubFormula(), unless.getRightSubFormula()));
				} else {
					res = new LTLOr(new LTLUntil(unless.getLeftSubFormula(), unless.getRightSubFormula()), new LTLAlways(unless.getLeftSubFormula()));
				}
			}
		} else if (formula instanceof LTLUnless) {
			LTLUnless unless = (LTLUnless) formula;
			if (t == Tense.PAST || !unless.getLeftSubFormula().isPureFuture() ||
					!unless.getRightSubFormula().isPureFuture()) {
				res = new LTLOr(new LTLUntil(unless.getLeftSubFormula(), unless.getRightSubFormula()), new LTLAlways(unless.getLeftSubFormula()));
			}
		} else if (formula instanceof LTLBackto) {
			// LTLBackto is the past counterpart. It is expanded under a future context or when an
			// operand is not pure past. A pure-past right operand gives an LTLTrigger over the
			// disjunction; otherwise it becomes an LTLSince or an LTLSofar of the left operand.
			LTLBackto backto = (LTLBackto) formula;
			if (t == Tense.FUTURE || !backto.getLeftSubFormula().isPurePast() ||
					!backto.getRightSubFormula().isPurePast()) {
				if (backto.getRightSubFormula().isPurePast()) {
					res = new LTLTrigger(backto.getRightSubFormula(), new LTLOr(backto.getLeftSubFormula(), backto.getRightSubFormula()));
				} else {
					res = new LTLOr(new LTLSince(backto.getLeftSubFormula(), backto.getRightSubFormula()), new LTLSofar(backto.getLeftSubFormula()));
				}
			}
		} else if (formula instanceof LTLBackto) {
			LTLBackto backto = (LTLBackto) formula;
			if (t == Tense.FUTURE || !backto.getLeftSubFormula().isPurePast() ||
					!backto.getRightSubFormula().isPurePast()) {
				res = new LTLOr(new LTLSince(backto.getLeftSubFormula(), backto.getRightSubFormula()), new LTLSofar(backto.getLeftSubFormula()));
			}
		}
		// When no case applied, res is the node rebuilt from its distributed children.
		return res;
	}

	private LTL distribute(LTL formula) {
		if (dist_native) {
			// The native path is seeded with the root's tense, so a temporal root is its own
			// context for the Unless and Backto tests.
			return distributeNative(formula, formula.getOperatorTense());
		} else {
			return distributeUnify(formula);
		}
	}

	/**
	 * Applies the first separation rule that unifies with this node, once, with substitute filling
	 * its letters; without a match the formula comes back unchanged.
	 */
	private LTL separateFormula(LTL formula) {
		LTL ret = formula;
		for (LTL pattern : separation_patterns.keySet()) {
			LTL replacement = separation_patterns.get(pattern);
			try {
				Map<Proposition, LTL> subst = unifier.unify(pattern, formula);
				ret = replacement.substitute(subst);
			} catch (UnificationException e) {
				continue;
			}
			break;
		}
		return ret;
	}

	/**
	 * Boolean nodes never qualify. For a temporal node, each operand is broken into the pieces
	 * LTLUtil.flatten returns, and the rules are tried if any piece has a tense dual to the
	 * node's. Example, with FUTURE and PAST dual: an LTLSince whose right operand is q /\ LTLNext
	 * r qualifies, because flatten exposes the LTLNext piece.
	 */
	private boolean isSeparationRulesApplicable(LTL formula) {
		Tense t = formula.getOperatorTense();
		if (t == Tense.BOOLEAN) {
			return false;
		} else {
			List<LTL> gs = new ArrayList<LTL>();
			if (formula instanceof LTLUnary) {
				LTLUnary f = (LTLUnary) formula;
				gs.addAll(LTLUtil.flatten(f.getSubFormula()));
			} else if (formula instanceof LTLPolyadic) {
				LTLPolyadic f = (LTLPolyadic) formula;
				gs.addAll(LTLUtil.flatten(f.getLeftSubFormula()));
				gs.addAll(LTLUtil.flatten(f.getRightSubFormula()));
			} else if (formula instanceof LTLBinary) {
				LTLBinary f = (LTLBinary) formula;
				gs.addAll(LTLUtil.flatten(f.getLeftSubFormula()));
				gs.addAll(LTLUtil.flatten(f.getRightSubFormula()));
			}
			for (LTL g : gs) {
				if (t.isDual(g.getOperatorTense())) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * One bottom-up pass: children are separated first, then the rebuilt node gets at most one
	 * separation rule.
	 */
	private LTL separate1(LTL formula) {
		LTL res = null;
		if (formula instanceof LTLAtomic) {
			res = formula;
		} else if (formula instanceof LTLUnary) {
			LTLUnary f = (LTLUnary) formula;
			res = f.newInstance(separate1(f.getSubFormula()));
		} else if (formula instanceof LTLPolyadic) {
			LTLPolyadic f = (LTLPolyadic) formula;
			res = f.newInstance(separate1(f.getLeftSubFormula()),
					separate1(f.getRightSubFormula()));
		} else if (formula instanceof LTLBinary) {
			LTLBinary f = (LTLBinary) formula;
			res = f.newInstance(separate1(f.getLeftSubFormula()),
					separate1(f.getRightSubFormula()));
		}

		// Apply the separation rules if an operand has the dual tense
		if (isSeparationRulesApplicable(res)) {
			res = separateFormula(res);
		}
		return res;
	}

	// Separates the given formula, caching the results of non-boolean
	// subformulae that are neither purely future nor purely past.
	private LTL separate2(LTL formula, Map<LTL, LTL> cache, boolean eq) {
		// Descends through boolean nodes only. Each temporal subformula that mixes tenses is
		// separated as a unit, through replace, repeated separate1 passes and substitution.
		LTL res = null;
		// A subformula that is already pure in one tense is kept as it is, apart from the final
		// conversion to negation normal form.
		if (formula.isPureFuture() || formula.isPurePast()) {
			// Do not modify the formula in this case.
			res = formula;
		} else {
			// The cache is keyed by the subformula as it was before separation and lives for one
			// rewrite call. A subformula met again, in this round or a later one, reuses the
			// stored result.
			if (cache.containsKey(formula)) {
				res = cache.get(formula);
			} else if (formula.getOperatorTense() == Tense.BOOLEAN) {
				if (formula instanceof LTLUnary) {
					LTLUnary f = (LTLUnary) formula;
					res = f.newInstance(separate2(f.getSubFormula(), cache, eq));
				} else if (formula instanceof LTLPolyadic) {
					LTLPolyadic f = (LTLPolyadic) formula;
					res = f.newInstance(
							separate2(f.getLeftSubFormula(), cache, eq),
							separate2(f.getRightSubFormula(), cache, eq));
				} else if (formula instanceof LTLBinary) {
					LTLBinary f = (LTLBinary) formula;
					res = f.newInstance(
							separate2(f.getLeftSubFormula(), cache, eq),
							separate2(f.getRightSubFormula(), cache, eq));
				}
			} else if (eq && formula.getOperatorTense() == Tense.PAST) {
				// If equivalence-preserving rewriting and the timeline is
				// (purely) past, then this subformula does not have to be
				// separated.
				res = formula;
			} else {
				// A fresh map for each subformula, so hidden parts of one unit never mix with
				// those of another.
				Map<Proposition, LTL> map = new HashMap<Proposition, LTL>();
				// Hiding the dual-tense parts first means separate1 works on a skeleton in which
				// only one junction is visible and the rest are atoms.
				LTL after = replace(formula, map), before = null;
				// separate1 is repeated until a pass returns an equal formula; there is no cap on
				// the number of passes.
				do {
					before = after;
					after = separate1(before);
				} while (!after.equals(before));
				// substitute puts each hidden subformula back in place of its atom; the separate1
				// passes did not touch those parts.
				res = after.substitute(map);
				// The cached value is the substituted result before conversion to negation normal
				// form.
				cache.put(formula, res);
			}
		}
		// Every path, including the pure and cached ones, returns the negation normal form.
		return res.getNegationNormalForm();
	}

	/**
	 * Rewrites the formula by repeatedly applying distribution, separation
	 * and (optionally) simplification rules until a fixpoint is reached.
	 * 
	 * @param formula
	 *            an LTL formula
	 * @return the rewritten formula in negation normal form
	 */
	public LTL congruentRewrite(LTL formula) {
		// The cache is shared by all rounds of this call only, so results from one formula never
		// reach another call.
		Map<LTL, LTL> cache = new HashMap<LTL, LTL>();

		// The option is read once, before the loop, so every round and the final pass use the same
		// setting.
		boolean is_simplify = getOptions().getPropertyAsBoolean(O_SIMPLIFY);
		// Starts from the negation normal form. The loop ends only when one full round of
		// distribution, separation and optional simplification yields a formula equal to the one
		// it started with.
		LTL before = null, after = formula.getNegationNormalForm();
		do {
			before = after;
			// First apply the dual of the rule of distributing boolean
			// combination to propagate boolean combination towards leaves.
			after = distribute(after);
			// appendStageMessage records each stage's result in order, for tracing the rewrite.
			appendStageMessage("After applying distribution rules: " + after
					+ "\n");

			// eq is false, so past-headed mixed subformulae are separated as well.
			after = separate2(after, cache, false);
			appendStageMessage("After applying separation rules: " + after
					+ "\n");

			if (is_simplify) {
				after = simplify(after);
				appendStageMessage("After applying simplification rules: "
						+ after + "\n");
			}
		} while (!before.equals(after));

		// After the loop the formula is put in negation normal form once more before the final
		// pass.
		after = after.getNegationNormalForm();
		appendStageMessage("Converting to negation normal form: " + after
				+ "\n");
		if (is_simplify) {
			// If LTLSimplifier throws UnsupportedException, the negation normal form from the line
			// above is returned and no stage message is added.
			try {
				after = new LTLSimplifier().rewrite(after);
				appendStageMessage("After final simplification: " + after + "\n");
			} catch (UnsupportedException e) {
			}
		}
		return after;
	}

	/**
	 * Rewrites the formula like {@link #congruentRewrite(LTL)}, but also
	 * evaluates past subformulae and leaves past subformulae unseparated.
	 */
	public LTL equivalentRewrite(LTL formula) {
		// One evaluator and one cache serve every round of this call.
		LTLPastEvaluator eval = new LTLPastEvaluator();
		Map<LTL, LTL> cache = new HashMap<LTL, LTL>();

		boolean is_simplify = getOptions().getPropertyAsBoolean(O_SIMPLIFY);
		LTL before = null, after = formula.getNegationNormalForm();
		do {
			before = after;
			// Same round order as congruentRewrite, with past evaluation inserted between
			// distribution and separation.
			after = distribute(after);
			appendStageMessage("After applying distribution rules: " + after
					+ "\n");
			
			// If evaluation throws UnsupportedException, the formula is kept as it was. The stage
			// message below is appended either way.
			try {
				after = eval.rewrite(after);
			} catch (UnsupportedException e) {
			}
			appendStageMessage("After evaluating past formulae: " + after + "\n");

			// eq is true here, so separate2 leaves any mixed subformula headed by a past operator
			// unseparated.
			after = separate2(after, cache, true);
			appendStageMessage("After applying separation rules: " + after
					+ "\n");
			
			if (is_simplify) {
				after = simplify(after);
				appendStageMessage("After applying simplification rules: "
						+ after + "\n");
			}
		} while (!before.equals(after));
		
		// One more evaluation runs on the fixpoint, again ignoring UnsupportedException, before
		// the final conversion to negation normal form.
		try {
			after = eval.rewrite(after);
			appendStageMessage("After evaluating past formulae: " + after + "\n");
		} catch (UnsupportedException e) {
		}
		after = after.getNegationNormalForm();
		if (is_simplify) {
			try {
				after = new LTLSimplifier().rewrite(after);
				appendStageMessage("After final simplification: " + after + "\n");
			} catch (UnsupportedException e) {
			}
		}
		return after;
	}

	@Override
	public LTL rewrite(Logic formula) throws UnsupportedException {
		// Anything that is not LTL, or is QPTL, is rejected with UnsupportedException.
		if (!isApplicable(formula)) {
			throw new UnsupportedException("Only LTL is supported.");
		}
		// The congruent variant is used; equivalentRewrite is reached only through its own public
		// method.
		return congruentRewrite((LTL) formula);
	}
}
