/*
 * Builds, once per process, a table of LTL rewrite rules that map a pattern formula to an
 * equivalent replacement, over both future and past operators. getInstance creates the single
 * object on its first call. The constructor parses every string pair in pas with LTLParser into
 * the static patterns map. It then passes each parsed pair to generalize, which adds commuted and
 * regrouped variants with a fresh auxiliary proposition for conjunction and disjunction patterns.
 * When the validate flag is set, a background thread checks every rule; getPatterns hands the
 * finished map to callers.
 */
package org.pelrenex.goal.core.logic.ltl;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.pelrenex.goal.core.Loggers;
import org.pelrenex.goal.core.UnsupportedException;
import org.pelrenex.goal.core.logic.ParseException;
import org.pelrenex.goal.core.logic.Proposition;
import org.pelrenex.goal.core.logic.Validity;
import org.pelrenex.goal.core.logic.qptl.QPTLUtil;

public class LTLRewritePattern {

	/**
	 * Shared by every caller and filled only by the constructor; keys are parsed patterns and
	 * values their replacements, so if two pairs parse to equal pattern formulas only one entry
	 * remains, the one put last.
	 */
	private static Map<LTL, LTL> patterns = new HashMap<LTL, LTL>();

	/**
	 * Each row is {pattern, replacement} in the text syntax LTLParser reads, e.g. p /\ True
	 * becomes p; validate accepts a row only if always (pattern <-> replacement) is valid and the
	 * replacement is not longer than the pattern.
	 */
	private static String[][] pas = {
			{ "p /\\ p", "p" },
			{ "p \\/ p", "p" },  
			{ "p \\/ ~p", "True" },
			{ "p /\\ ~p", "False" }, 
			{ "p /\\ True", "p" },
			{ "p \\/ True", "True" }, 

			{ "X True", "True" },
			{ "F True", "True" }, 
			{ "G True", "True" }, 
			{ "p U True", "True" }, 
			{ "True U p", "F p" }, 
			{ "p W True", "True" }, 
			{ "True W p", "True" }, 
			{ "True R p", "p" }, 
			{ "p R True", "True" }, 
			
			{ "Z True", "True" }, 
			{ "O True", "True" },  
			{ "H True", "True" }, 
			{ "p S True", "True" }, 
			{ "True S p", "O p" }, 
			{ "p B True", "True" }, 
			{ "True B p", "True" }, 
			{ "p T True", "True" }, 
			{ "True T p", "p" }, 
			
			{ "~ Z ~ p", "Y p" },
			{ "~ Y ~ p", "Z p" }, 
			{ "~ F ~ p", "G p" },
			{ "~ O ~ p", "H p" }, 
			{ "~ G ~ p", "F p" },
			{ "~ H ~ p", "O p" },
			
			{ "Z p /\\ Y True", "Y p" }, 
			{ "Y p \\/ Z False", "Z p" }, 
			{ "p W q /\\ <> q", "p U q" }, 
			{ "p U q \\/ G p", "p W q" }, 
			{ "p B q /\\ <-> q", "p S q" }, 
			{ "p S q \\/ H p", "p B q" }, 
			
			{ "p \\/ (p /\\ q)", "p" },
			{ "p /\\ (p \\/ q)", "p" }, 
			{ "p \\/ [] p", "p" }, 
			{ "p /\\ [] p", "[] p" },
			{ "p \\/ <> p", "<> p" },
			{ "p /\\ <> p", "p" }, 
			
			{ "p \\/ (p U q)", "p \\/ q" },
			{ "q /\\ (p U q)", "q" }, 
			{ "p \\/ (p W q)", "p \\/ q" }, 
			{ "q /\\ (p W q)", "q" }, 
			{ "q \\/ (p R q)", "q" }, 
			{ "p /\\ (p R q)", "p /\\ q" }, 
			{ "p \\/ [-] p", "p" }, 
			{ "p /\\ [-] p", "[-] p" }, 
			{ "p \\/ <-> p", "<-> p" }, 
			{ "p /\\ <-> p", "p" }, 
			{ "p \\/ (p S q)", "p \\/ q" }, 
			{ "q /\\ (p S q)", "q" }, 
			{ "p \\/ (p B q)", "p \\/ q" }, 
			{ "q /\\ (p B q)", "q" }, 
			{ "q \\/ (p T q)", "q" }, 
			{ "p /\\ (p T q)", "p /\\ q" }, 
			
			{ "~ ((~q) W (~p /\\ ~q))", "p U q" },
			{ "~ ((~p) R (~q))", "p U q" }, 
			{ "~ ((~q) U (~p /\\ ~q))", "p W q" }, 
			{ "~ ((~p) U (~q))", "p R q" }, 
			{ "~ ((~q) B (~p /\\ ~q))", "p S q" }, 
			{ "~ ((~p) T (~q))", "p S q" }, 
			{ "~ ((~q) S (~p /\\ ~q))", "p B q" }, 
			{ "~ ((~p) S (~q))", "p T q" }, 
			
			{ "(~q) W (~p /\\ ~q)", "~(p U q)" },
			{ "(~q) U (~p /\\ ~q)", "~(p W q)" }, 
			{ "(~q) B (~p /\\ ~q)", "~(p S q)" }, 
			{ "(~q) S (~p /\\ ~q)", "~(p B q)" }, 
			
			{ "p /\\ X G p", "G p" },
			{ "p \\/ X F p", "F p" }, 
			{ "p /\\ Z H p", "H p" }, 
			{ "p \\/ Y O p", "O p" }, 
			
			{ "q \\/ (p /\\ X(p U q))", "p U q" },
			{ "q \\/ (p /\\ X(p W q))", "p W q" }, 
			{ "(q /\\ p) \\/ (q /\\ X(p R q))", "p R q" }, 
			{ "q /\\ (p \\/ X(p R q))", "p R q" }, 
			
			{ "q \\/ (p /\\ Y(p S q))", "p S q" },
			{ "q \\/ (p /\\ Z(p B q))", "p B q" }, 
			{ "(q /\\ p) \\/ (q /\\ Z(p T q))", "p T q" }, 
			{ "q /\\ (p \\/ Z(p T q))", "p T q" }, 
			
			{ "p /\\ False", "False" },
			{ "p \\/ False", "p" }, 
			{ "X False", "False" }, 
			{ "F False", "False" }, 
			{ "G False", "False" }, 
			{ "p U False", "False" }, 
			{ "False U p", "p" }, 
			{ "p W False", "G p" }, 
			{ "False W p", "p" }, 
			{ "False R p", "G p" }, 
			{ "p R False", "False" }, 
			
			{ "Y False", "False" },
			{ "O False", "False" }, 
			{ "H False", "False" }, 
			{ "p S False", "False" }, 
			{ "False S p", "p" }, 
			{ "p B False", "H p" }, 
			{ "False B p", "p" }, 
			{ "p T False", "False" },
			{ "False T p", "H p" }, 
			
			{ "p U p", "p" },
			{ "p W p", "p" }, 
			{ "p R p", "p" },
			{ "p S p", "p" },
			{ "p B p", "p" },
			{ "p T p", "p" },
			
			{ "(F p) U (X p)", "F X p" },
			{ "(G p) U (X p)", "X p" }, 
			{ "(X p) U (F p)", "F p" }, 
			{ "(G p) U (F p)", "F p" }, 
			{ "(X p) U (G p)", "X G p" }, 
			{ "(F p) U (G p)", "F G p" }, 
			
			{ "(F p) W (X p)", "F X p" },
			{ "(G p) W (X p)", "X p" }, 
			{ "(X p) W (F p)", "F p" }, 
			{ "(G p) W (F p)", "F p" }, 
			{ "(X p) W (G p)", "X G p" }, 
			{ "(F p) W (G p)", "G F p" }, 
			
			{ "(F p) R (X p)", "X p" },
			{ "(G p) R (X p)", "X G p" }, 
			{ "(X p) R (F p)", "X F p" }, 
			{ "(G p) R (F p)", "G F p" }, 
			{ "(X p) R (G p)", "G p" }, 
			{ "(F p) R (G p)", "G p" }, 
			
			{ "(O p) T (Y p)", "Y p" },
			{ "(O p) T (Z p)", "Z p" }, 
			{ "(H p) T (Z p)", "Z H p" }, 
			{ "(H p) T (O p)", "H O p" }, 
			{ "(Y p) T (H p)", "H p" }, 
			{ "(Z p) T (H p)", "H p" }, 
			{ "(O p) T (H p)", "H p" }, 
			
			{ "(~ p) U p", "<> p" },
			{ "(~ p) R p", "[] p" }, 
			{ "p R (~ p)", "[] ~ p" }, 
			{ "(~ p) S p", "<-> p" },
			{ "(~ p) T p", "[-] p" }, 
			{ "p T (~ p)", "[-] ~ p" },
			
			{ "p /\\ (q U p)", "p" },
			{ "p /\\ (q W p)", "p" }, 
			{ "p /\\ (q R p)", "q R p" }, 
			{ "p \\/ (q U p)", "q U p" }, 
			{ "p \\/ (q W p)", "q W p" }, 
			{ "p \\/ (q R p)", "p" }, 
			
			{ "p /\\ (q S p)", "p" },
			{ "p /\\ (q B p)", "p" }, 
			{ "p /\\ (q T p)", "q T p" }, 
			{ "p \\/ (q S p)", "q S p" }, 
			{ "p \\/ (q B p)", "q B p" }, 
			{ "p \\/ (q T p)", "p" }, 
			
			{ "p U (p U q)", "p U q" },
			{ "p U (p W q)", "p W q" }, 
			{ "p W (p W q)", "p W q" }, 
			{ "p W (p U q)", "p W q" }, 
			{ "p R (p R q)", "p R q" },
			{ "p S (p S q)", "p S q" }, 
			{ "p S (p B q)", "p B q" }, 
			{ "p B (p B q)", "p B q" }, 
			{ "p B (p S q)", "p B q" },
			
			
			{ "(p U q) U q", "p U q" },
			{ "(p W q) U q", "p U q" }, 
			{ "(p U q) W q", "p U q" }, 
			{ "(p W q) W q", "p W q" }, 
			{ "(p R q) R q", "p R q" }, 
			{ "(p S q) S q", "p S q" }, 
			{ "(p B q) S q", "p S q" }, 
			{ "(p S q) B q", "p S q" },
			{ "(p B q) B q", "p B q" }, 
			{ "(p U q) U p", "q U p" },
			{ "(p W q) U p", "q U p" }, 
			{ "(p U q) W p", "q W p" }, 
			{ "(p W q) W p", "q W p" }, 
			{ "(p R q) R p", "q R p" }, 
			{ "(p S q) S p", "q S p" }, 
			{ "(p B q) S p", "q S p" }, 
			{ "(p S q) B p", "q B p" }, 
			{ "(p B q) B p", "q B p" }, 
			{ "(p T q) T p", "q T p" }, 
			
			{ "F (p U q)", "F q" },
			{ "G (p R q)", "G q" }, 
			{ "O (p S q)", "O q" }, 
			{ "H (p T q)", "H q" }, 
			
			{ "(X p) U (X q)", "X (p U q)" },
			{ "(X p) W (X q)", "X (p W q)" }, 
			{ "(X p) R (X q)", "X (p R q)" }, 
			
			{ "(Y p) U (Y q)", "Y (p U q)" },
			{ "(Y p) W (Y q)", "Y (p W q)" }, 
			{ "(Y p) R (Y q)", "Y (p R q)" }, 
			
			{ "(Z p) U (Z q)", "Z (p U q)" },
			{ "(Z p) W (Z q)", "Z (p W q)" }, 
			{ "(Z p) R (Z q)", "Z (p R q)" }, 
			
			{ "(Y p) U (Z q)", "Z (p U q)" },
			{ "(Y p) W (Z q)", "Z (p W q)" }, 
			{ "(Z p) R (Y q)", "Y (p R q)" }, 
			
			{ "(p U q) /\\ (r U q)", "(p /\\ r) U q" },
			{ "(p U q) /\\ (r W q)", "(p /\\ r) U q" }, 
			{ "(p W q) /\\ (r U q)", "(p /\\ r) U q" }, 
			{ "(p W q) /\\ (r W q)", "(p /\\ r) W q" },
			
			{ "(p U q) \\/ (p U r)", "p U (q \\/ r)" },
			{ "(p U q) \\/ (p W r)", "p W (q \\/ r)" }, 
			{ "(p W q) \\/ (p U r)", "p W (q \\/ r)" }, 
			{ "(p W q) \\/ (p W r)", "p W (q \\/ r)" }, 
			
			{ "(p R q) /\\ (p R r)", "p R (q /\\ r)" },
			{ "(p R r) \\/ (q R r)", "(p \\/ q) R r" }, 
			{ "(p R q) \\/ (r U q)", "r U q" }, 
			
			
			{ "(p S q) /\\ (r S q)", "(p /\\ r) S q" },
			{ "(p S q) /\\ (r B q)", "(p /\\ r) S q" }, 
			{ "(p B q) /\\ (r S q)", "(p /\\ r) S q" }, 
		    { "(p B q) /\\ (r B q)", "(p /\\ r) B q" }, 
				
			{ "(p S q) \\/ (p S r)", "p S (q \\/ r)" },
			{ "(p S q) \\/ (p B r)", "p B (q \\/ r)" }, 
			{ "(p B q) \\/ (p S r)", "p B (q \\/ r)" }, 
			{ "(p B q) \\/ (p B r)", "p B (q \\/ r)" }, 
			
			{ "(p T q) /\\ (p T r)", "p T (q /\\ r)" },
			{ "(p T r) \\/ (q T r)", "(p \\/ q) T r" }, 
			{ "(p T q) \\/ (r S q)", "r S q" }, 
	
			{ "(X p) /\\ (X q)", "X (p /\\ q)" },
			{ "(G p) /\\ (G q)", "G (p /\\ q)" }, 
			{ "(F p) \\/ (F q)", "F (p \\/ q)" }, 

			{ "G F p \\/ G F q", "G F (p \\/ q)" },
			{ "F G p /\\ F G q", "F G (p /\\ q)" }, 


			{ "(Y p) /\\ (Y q)", "Y (p /\\ q)" },
			{ "(Z p) /\\ (Z q)", "Z (p /\\ q)" }, 
			{ "(H p) /\\ (H q)", "H (p /\\ q)" }, 
			{ "(O p) \\/ (O q)", "O (p \\/ q)" }, 

			{ "H O p \\/ H O q", "H O (p \\/ q)" },
			{ "O H p /\\ O H q", "O H (p /\\ q)" }, 


			/*************************
			 * Temporal Operators
			 *************************/
			
			{ "X Y p", "p" },
			{ "X Z p", "p" }, 

			{ "F X p", "X F p" },
			{ "G X p", "X G p" }, 
			
			{ "O Y p", "Y O p" },
			{ "H Z p", "Z H p" }, 
			
			{ "G G F p", "G F p" },
			{ "G F G p", "F G p" }, 
			{ "F G F p", "G F p" }, 
			{ "X G F p", "G F p" }, 
			{ "X F G p", "F G p" },

			{ "H H O p", "H O p" },
			{ "H O H p", "O H p" }, 
			{ "O H O p", "H O p" }, 
			

			/**********************
			 * Restructuring
			 **********************/
			
			{ "F (p /\\ G F q)", "(F p) /\\ (G F q)" },
			{ "G (p \\/ G F q)", "(G p) \\/ (G F q)" }, 
			{ "X (p /\\ G F q)", "(X p) /\\ (G F q)" }, 
			{ "X (p \\/ G F q)", "(X p) \\/ (G F q)" },
			
			{ "O (p /\\ H O q)", "(O p) /\\ (H O q)" },
			{ "H (p \\/ H O q)", "(H p) \\/ (H O q)" }, 
			{ "Y (p /\\ H O q)", "(Y p) /\\ (H O q)" }, 
			{ "Z (p \\/ H O q)", "(Z p) \\/ (H O q)" }, 
			
			{ "F F p", "F p" },
			{ "G G p", "G p" }, 
			{ "O O p", "O p" }, 
			{ "H H p", "H p" }, 
	};

	/**
	 * Stays null until the first getInstance call, which runs the constructor and so fills
	 * patterns.
	 */
	private static LTLRewritePattern p = null;

	/**
	 * When true, the constructor starts a thread that runs validate over the whole table,
	 * generated variants included.
	 */
	private boolean validate = false;
	/**
	 * Recursion budget for the generalize helpers; with 1, the conjunction helper adds one layer
	 * of variants and the disjunction helper two, because their guards test depth > 1 and depth >
	 * 0.
	 */
	private int depth = 1;

	/**
	 * Order matters: every pair is parsed before any is generalized, and generalization runs
	 * before validation starts.
	 */
	private LTLRewritePattern() {

		LTLParser parser = new LTLParser();
		for (String[] st : pas) {
			try {
				// A pair that fails to parse has its stack trace printed and is skipped; the
				// remaining pairs still load.
				patterns.put(parser.parse(st[0]), parser.parse(st[1]));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}

		// Loops over an array copy of the keys because generalize's results go into the same map,
		// and changing a HashMap while iterating its keySet throws
		// ConcurrentModificationException; the copy also limits this pass to the parsed rules.
		for (LTL pattern : patterns.keySet().toArray(new LTL[0])) {
			LTL replacement = patterns.get(pattern);
			patterns.putAll(generalize(pattern, replacement));
		}
		
		if (validate) {
			// Runs on its own thread so getInstance returns without waiting for the validity
			// checks; the map is complete before the thread starts.
			Runnable task = new Runnable() {
				@Override
				public void run() {
					validate(patterns);
				}
			};

			(new Thread(task)).start();
		}
	}

	/**
	 * Checks the rules one by one and prints progress to standard output; a duplicate pattern, a
	 * replacement longer than its pattern or an invalid equivalence ends the process through
	 * System.exit(0).
	 */
	private void validate(Map<LTL, LTL> patterns) {
		LTLSet visited = new LTLSet();
		for (LTL pattern : patterns.keySet().toArray(new LTL[0])) {
			LTL replacement = patterns.get(pattern);
			System.out.print("Validating: " + pattern + " => " + replacement
					+ ": ");

			if (visited.contains(pattern)) {
				System.out.println("Duplicate rule: " + pattern + " => "
						+ replacement);
				System.exit(0);
			}
			
			// A rule may keep the same length but must not grow.
			if (pattern.getLength() < replacement.getLength()) {
				System.out.println("Hey, the replacement is longer then the pattern.");
				System.exit(0);
			}

			visited.add(pattern);
			
			// A rule holds when pattern and replacement agree at every position, which is
			// G(pattern <-> replacement); it is converted to QPTL because the validity check works
			// on QPTL formulas.
			LTL f = new LTLAlways(new LTLEquivalence(pattern, replacement));

			try {
				if (!Validity.isQPTLValid(QPTLUtil.convLTL2QPTL(f)).isValid()) {
					System.out.println("Failed");
					Loggers.CORE.warning("The LTL rewrite pattern (" + pattern
							+ " => " + replacement + ") is not valid.");
					System.exit(0);
				} else {
					System.out.println("OK");
				}
			} catch (UnsupportedException e) {
				e.printStackTrace();
			}
		}
		System.out.println("Validation Finished.");
	}
	
	/**
	 * Returns the first of aux1, aux2, ... that is not a free variable of formula, so the added
	 * proposition cannot clash with the pattern's own; e.g. free variables {p, aux1} give aux2.
	 */
	private Proposition getNewProposition(LTL formula) {
		String var = "aux";
		int i = 1;
		Set<Proposition> props = formula.getFreeVariables();
		Proposition prop = new Proposition(var + i);
		while (props.contains(prop)) {
			prop = new Proposition(var + (++i));
		}
		return prop;
	}

	/**
	 * Adds variants of a rule left /\ right => replacement. The commuted form keeps the same
	 * replacement. Eight more forms conjoin a fresh proposition r on either side and in either
	 * grouping, all mapped to replacement /\ r, so the rule can fire inside a longer conjunction.
	 * For p /\ True => p: True /\ p maps to p, and (p /\ aux1) /\ True maps to p /\ aux1.
	 */
	private Map<LTL, LTL> generalizeConjunction(LTLAnd pattern,
			LTL replacement, int depth) {
		Map<LTL, LTL> map = new HashMap<LTL, LTL>();

		LTL left = pattern.getLeftSubFormula();
		LTL right = pattern.getRightSubFormula();

		LTL aux = new LTLAtomic(getNewProposition(pattern));

		// pattern: p /\ q
		// replacement: p

		// aux: r

		// (1) q /\ p ==> p
		map.put(LTLAnd.construct(right, left), replacement);

		// Reassigned only after variant (1) is stored, so the commuted form keeps the bare
		// replacement while (2) to (9) carry the extra conjunct.
		replacement = LTLAnd.construct(replacement, aux);

		// (2) (p /\ r) /\ q ==> p /\ r
		map.put(LTLAnd.construct(
				LTLAnd.construct(left, aux),
					right), replacement);

		// (3) (r /\ p) /\ q ==> p /\ r
		map.put(LTLAnd.construct(
				LTLAnd.construct(aux, left),
					right), replacement);
		// (4) p /\ (q /\ r) ==> p /\ r
		map.put(LTLAnd.construct(left,
				LTLAnd.construct(right, aux)), replacement);

		// (5) p /\ (r /\ q) ==> p /\ r
		map.put(LTLAnd.construct(left,
				LTLAnd.construct(aux, right)), replacement);

		// (6) (q /\ r) /\ p ==> p /\ r
		map.put(LTLAnd.construct(
				LTLAnd.construct(right, aux),
					left), replacement);

		// (7) (r /\ q) /\ p ==> p /\ r
		map.put(LTLAnd.construct(
				LTLAnd.construct(aux, right),
					left), replacement);

		// (8) q /\ (p /\ r) ==> p /\ r
		map.put(LTLAnd.construct(right,
				LTLAnd.construct(left, aux)), replacement);

		// (9) q /\ (r /\ p) ==> p /\ r
		map.put(LTLAnd.construct(right,
				LTLAnd.construct(aux, left)), replacement);

		// Each generated key is cast back to LTLAnd and generalized with depth - 1, adding another
		// conjunct whose name is fresh because the key already holds the previous one; at the
		// starting depth of 1 this branch is skipped.
		if (depth > 1) {
			for (LTL pat : map.keySet().toArray(new LTL[0])) {
				LTL rep = map.get(pat);
				map.putAll(generalizeConjunction((LTLAnd) pat, rep, depth - 1));
			}
			return map;
		} else {
			return map;
		}
	}
	
	/**
	 * Same scheme as generalizeConjunction for disjunctive rules: the commuted form keeps the
	 * replacement, and eight forms with a fresh disjunct r map to replacement \/ r.
	 */
	private Map<LTL, LTL> generalizeDisjunction(LTLOr pattern, LTL replacement,
			int depth) {
		Map<LTL, LTL> map = new HashMap<LTL, LTL>();

		LTL left = pattern.getLeftSubFormula();
		LTL right = pattern.getRightSubFormula();

		LTL aux = new LTLAtomic(getNewProposition(pattern));

		// pattern: p \/ q

		// (1) q \/ p
		map.put(LTLOr.construct(right, left), replacement);

		// Set after (1) for the same reason as in the conjunction helper.
		replacement = LTLOr.construct(replacement, aux);
		
		// (2) (p \/ r) \/ q 
		map.put(LTLOr.construct(
				LTLOr.construct(left, aux),
					right), replacement);

		// (3) (r \/ p) \/ q
		map.put(LTLOr.construct(
				LTLOr.construct(aux, left),
					right), replacement);
		// (4) p \/ (q \/ r)
		map.put(LTLOr.construct(left,
				LTLOr.construct(right, aux)), replacement);

		// (5) p \/ (r \/ q)
		map.put(LTLOr.construct(left,
				LTLOr.construct(aux, right)), replacement);

		// (6) (q \/ r) \/ p
		map.put(LTLOr.construct(
				LTLOr.construct(right, aux),
					left), replacement);

		// (7) (r \/ q) \/ p
		map.put(LTLOr.construct(
				LTLOr.construct(aux, right),
					left), replacement);
		
		// (8) q \/ (p \/ r)
		map.put(LTLOr.construct(right,
				LTLOr.construct(left, aux)), replacement);

		// (9) q \/ (r \/ p)
		map.put(LTLOr.construct(right,
				LTLOr.construct(aux, left)), replacement);

		// This guard also admits depth 1. From the starting depth each generated key, cast back to
		// LTLOr, is generalized once more at depth 0, which adds its own variants and stops there.
		// Keys are copied first because the loop adds to map.
		if (depth > 0) {
		for (LTL pat : map.keySet().toArray(new LTL[0])) {
			LTL rep = map.get(pat);
			map.putAll(generalizeDisjunction((LTLOr) pat, rep, depth - 1));
		}
		return map;
		} else {
			return map;
		}
	}

	/**
	 * Only conjunction and disjunction patterns get variants; any other pattern yields an empty
	 * map, so the constructor adds nothing for it.
	 */
	private Map<LTL, LTL> generalize(LTL pattern, LTL replacement) {
		Map<LTL, LTL> map = new HashMap<LTL, LTL>();

		if (pattern instanceof LTLAnd) {
			LTLAnd p = (LTLAnd) pattern;
			map.putAll(generalizeConjunction(p, replacement, depth));
		} else if (pattern instanceof LTLOr) {
			LTLOr p = (LTLOr) pattern;
			map.putAll(generalizeDisjunction(p, replacement, depth));
		}

		return map;
	}

	/**
	 * Returns the static map itself, not a copy, so a change made by one caller is seen by all
	 * later callers.
	 */
	public Map<LTL, LTL> getPatterns() {
		return patterns;
	}

	/**
	 * Only the first call builds the object and, with it, the whole rule table; later calls return
	 * that same object.
	 */
	public static LTLRewritePattern getInstance() {
		if (p == null) {
			p = new LTLRewritePattern();
		}
		return p;
	}
}
