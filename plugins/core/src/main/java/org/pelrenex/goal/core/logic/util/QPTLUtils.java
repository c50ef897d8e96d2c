/*
 * Static helpers for QPTL formulas: parsing text into a QPTL tree with errors shown in Swing
 * dialogs, translating quantifier-free QPTL to LTL and back by mirroring each node type,
 * collecting temporal subformulas by recursive descent, dropping a quantified proposition from an
 * automaton's alphabet, and looking up a stored automaton for a formula. findFSAInRepository ties
 * several of these together: it parses each repository entry's formula string with parse, then
 * either compares it to the query or unifies the two, and returns the smallest matching automaton.
 * No state is shared between calls apart from the logger.
 */
package org.pelrenex.goal.core.logic.util;

import java.awt.Component;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import javax.swing.JOptionPane;

import org.pelrenex.goal.core.Preference;
import org.pelrenex.goal.core.aut.Automaton;
import org.pelrenex.goal.core.aut.AutomatonComparator;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.logic.Literal;
import org.pelrenex.goal.core.logic.Proposition;
import org.pelrenex.goal.core.logic.ltl.LTL;
import org.pelrenex.goal.core.logic.ltl.LTLAlways;
import org.pelrenex.goal.core.logic.ltl.LTLAnd;
import org.pelrenex.goal.core.logic.ltl.LTLAtomic;
import org.pelrenex.goal.core.logic.ltl.LTLBackto;
import org.pelrenex.goal.core.logic.ltl.LTLBefore;
import org.pelrenex.goal.core.logic.ltl.LTLBinary;
import org.pelrenex.goal.core.logic.ltl.LTLEquivalence;
import org.pelrenex.goal.core.logic.ltl.LTLImplication;
import org.pelrenex.goal.core.logic.ltl.LTLNegation;
import org.pelrenex.goal.core.logic.ltl.LTLNext;
import org.pelrenex.goal.core.logic.ltl.LTLOnce;
import org.pelrenex.goal.core.logic.ltl.LTLOr;
import org.pelrenex.goal.core.logic.ltl.LTLPolyadic;
import org.pelrenex.goal.core.logic.ltl.LTLPrevious;
import org.pelrenex.goal.core.logic.ltl.LTLRelease;
import org.pelrenex.goal.core.logic.ltl.LTLSince;
import org.pelrenex.goal.core.logic.ltl.LTLSofar;
import org.pelrenex.goal.core.logic.ltl.LTLSometime;
import org.pelrenex.goal.core.logic.ltl.LTLTrigger;
import org.pelrenex.goal.core.logic.ltl.LTLUnary;
import org.pelrenex.goal.core.logic.ltl.LTLUnless;
import org.pelrenex.goal.core.logic.ltl.LTLUntil;
import org.pelrenex.goal.core.logic.qptl.QPTL;
import org.pelrenex.goal.core.logic.qptl.QPTLAlways;
import org.pelrenex.goal.core.logic.qptl.QPTLAnd;
import org.pelrenex.goal.core.logic.qptl.QPTLAtomic;
import org.pelrenex.goal.core.logic.qptl.QPTLBackto;
import org.pelrenex.goal.core.logic.qptl.QPTLBefore;
import org.pelrenex.goal.core.logic.qptl.QPTLBinary;
import org.pelrenex.goal.core.logic.qptl.QPTLEquivalence;
import org.pelrenex.goal.core.logic.qptl.QPTLImplication;
import org.pelrenex.goal.core.logic.qptl.QPTLNegation;
import org.pelrenex.goal.core.logic.qptl.QPTLNext;
import org.pelrenex.goal.core.logic.qptl.QPTLOnce;
import org.pelrenex.goal.core.logic.qptl.QPTLOr;
import org.pelrenex.goal.core.logic.qptl.QPTLPolyadic;
import org.pelrenex.goal.core.logic.qptl.QPTLPrevious;
import org.pelrenex.goal.core.logic.qptl.QPTLRelease;
import org.pelrenex.goal.core.logic.qptl.QPTLSince;
import org.pelrenex.goal.core.logic.qptl.QPTLSofar;
import org.pelrenex.goal.core.logic.qptl.QPTLSometime;
import org.pelrenex.goal.core.logic.qptl.QPTLTrigger;
import org.pelrenex.goal.core.logic.qptl.QPTLUnary;
import org.pelrenex.goal.core.logic.qptl.QPTLUnless;
import org.pelrenex.goal.core.logic.qptl.QPTLUntil;
import org.pelrenex.goal.core.logic.qptl.parser.ParseException;
import org.pelrenex.goal.core.logic.qptl.parser.QPTLParser;
import org.pelrenex.goal.core.logic.qptl.parser.TokenMgrError;
import org.pelrenex.goal.core.repo.BuchiStore;
import org.pelrenex.goal.core.repo.Entry;
import org.pelrenex.goal.core.repo.Repository;
import org.pelrenex.goal.core.util.HashSet;
import org.xml.sax.SAXException;

public class QPTLUtils {

	/**
	 * Named after the class's string form; the fine-level messages trace formula parsing and
	 * quantifier elimination.
	 */
	private static Logger log = Logger.getLogger(QPTLUtils.class.toString());

	/**
	 * Returns the parsed formula, or null after showing an error dialog when the input is blank or
	 * has a syntax or token error, so callers must check for null. A null parent, as
	 * findFSAInRepository passes, makes Swing centre the dialog on a default frame.
	 */
	public static QPTL parse(Component parent, String str) {
		QPTL f = null;

		// The trim means a whitespace-only string such as "   " is reported as empty rather than
		// handed to the parser.
		if (str != null && !str.trim().equals("")) {
			log.fine("Formula string to be parsed is " + str);
			QPTLParser parser = new QPTLParser(str);
			try {
				f = parser.qptl();
				log.fine("Parsed QPTL formula is " + f.toString());
			} catch (ParseException e) {
				// Keeps only the first "Encountered ... ." clause of the parser message; the
				// trailing group, which also matches newlines, swallows everything after it. A
				// message without "Encountered" does not match and is shown unchanged.
				Pattern p = Pattern.compile("(Encountered.+\\.)(.|\\s)*", Pattern.MULTILINE);
				String info = p.matcher(e.getMessage()).replaceAll("$1");
				JOptionPane.showMessageDialog(parent, "Syntax error in the QPTL formula: " + info + ".",
						"Invalid QPTL Formula", JOptionPane.ERROR_MESSAGE);
			} catch (TokenMgrError e) {
				JOptionPane.showMessageDialog(parent, e.getLocalizedMessage(), "Invalid QPTL Formula",
						JOptionPane.ERROR_MESSAGE);
			}
		} else {
			JOptionPane.showMessageDialog(parent, "The QPTL formula is empty.", "Empty QPTL Formula",
					JOptionPane.ERROR_MESSAGE);
		}
		return f;
	}

	/**
	 * Builds the LTL tree bottom-up: children are converted first, and then the node class picks
	 * the matching LTL constructor. Atomic, unary, binary and polyadic nodes are handled; anything
	 * else, including a null argument, throws IllegalArgumentException, and an exception anywhere
	 * in the subtree aborts the whole conversion.
	 */
	public static LTL convQPTL2LTL(QPTL f) {
		LTL ret = null;
		if (f instanceof QPTLAtomic) {
			QPTLAtomic g = (QPTLAtomic) f;
			ret = new LTLAtomic(g.getProposition());
		} else if (f instanceof QPTLUnary) {
			QPTLUnary g = (QPTLUnary) f;
			LTL subfs = convQPTL2LTL(g.getSubFormula());
			if (f instanceof QPTLNegation) {
				ret = new LTLNegation(subfs);
			} else if (f instanceof QPTLNext) {
				ret = new LTLNext(subfs);
			} else if (f instanceof QPTLSometime) {
				ret = new LTLSometime(subfs);
			} else if (f instanceof QPTLAlways) {
				ret = new LTLAlways(subfs);
			} else if (f instanceof QPTLPrevious) {
				ret = new LTLPrevious(subfs);
			} else if (f instanceof QPTLBefore) {
				ret = new LTLBefore(subfs);
			} else if (f instanceof QPTLOnce) {
				ret = new LTLOnce(subfs);
			} else if (f instanceof QPTLSofar) {
				ret = new LTLSofar(subfs);
			}
		} else if (f instanceof QPTLBinary) {
			QPTLBinary g = (QPTLBinary) f;
			LTL l = convQPTL2LTL(g.getLeftSubFormula());
			LTL r = convQPTL2LTL(g.getRightSubFormula());
			if (f instanceof QPTLImplication) {
				ret = new LTLImplication(l, r);
			} else if (f instanceof QPTLEquivalence) {
				ret = new LTLEquivalence(l, r);
			} else if (f instanceof QPTLUntil) {
				ret = new LTLUntil(l, r);
			} else if (f instanceof QPTLUnless) {
				ret = new LTLUnless(l, r);
			} else if (f instanceof QPTLRelease) {
				ret = new LTLRelease(l, r);
			} else if (f instanceof QPTLSince) {
				ret = new LTLSince(l, r);
			} else if (f instanceof QPTLBackto) {
				ret = new LTLBackto(l, r);
			} else if (f instanceof QPTLTrigger) {
				ret = new LTLTrigger(l, r);
			}
		} else if (f instanceof QPTLPolyadic) {
			QPTLPolyadic g = (QPTLPolyadic) f;
			// Copying into an array lets rets[i] line up with subfs[i], so operands keep the order
			// the collection iterates in.
			QPTL[] subfs = g.getSubformulae().toArray(new QPTL[0]);
			LTL[] rets = new LTL[subfs.length];
			for (int i = 0; i < rets.length; i++) {
				rets[i] = convQPTL2LTL(subfs[i]);
			}
			// These two checks are separate ifs, not an else-if chain, so a polyadic node that is
			// neither And nor Or leaves ret null.
			if (f instanceof QPTLAnd) {
				ret = new LTLAnd(rets);
			}
			if (f instanceof QPTLOr) {
				ret = new LTLOr(rets);
			}
		} else {
			throw new IllegalArgumentException("The QPTL formula is quantified.");
		}
		return ret;
	}

	/**
	 * Exact mirror of convQPTL2LTL in the other direction, with the same four node families; a
	 * null or unrecognised LTL node throws IllegalArgumentException.
	 */
	public static QPTL convLTL2QPTL(LTL f) {
		QPTL ret = null;
		if (f instanceof LTLAtomic) {
			LTLAtomic g = (LTLAtomic) f;
			ret = new QPTLAtomic(g.getProposition());
		} else if (f instanceof LTLUnary) {
			LTLUnary g = (LTLUnary) f;
			QPTL subfs = convLTL2QPTL(g.getSubFormula());
			if (f instanceof LTLNegation) {
				ret = new QPTLNegation(subfs);
			} else if (f instanceof LTLNext) {
				ret = new QPTLNext(subfs);
			} else if (f instanceof LTLSometime) {
				ret = new QPTLSometime(subfs);
			} else if (f instanceof LTLAlways) {
				ret = new QPTLAlways(subfs);
			} else if (f instanceof LTLPrevious) {
				ret = new QPTLPrevious(subfs);
			} else if (f instanceof LTLBefore) {
				ret = new QPTLBefore(subfs);
			} else if (f instanceof LTLOnce) {
				ret = new QPTLOnce(subfs);
			} else if (f instanceof LTLSofar) {
				ret = new QPTLSofar(subfs);
			}
		} else if (f instanceof LTLBinary) {
			LTLBinary g = (LTLBinary) f;
			QPTL l = convLTL2QPTL(g.getLeftSubFormula());
			QPTL r = convLTL2QPTL(g.getRightSubFormula());
			if (f instanceof LTLImplication) {
				ret = new QPTLImplication(l, r);
			} else if (f instanceof LTLEquivalence) {
				ret = new QPTLEquivalence(l, r);
			} else if (f instanceof LTLUntil) {
				ret = new QPTLUntil(l, r);
			} else if (f instanceof LTLUnless) {
				ret = new QPTLUnless(l, r);
			} else if (f instanceof LTLRelease) {
				ret = new QPTLRelease(l, r);
			} else if (f instanceof LTLSince) {
				ret = new QPTLSince(l, r);
			} else if (f instanceof LTLBackto) {
				ret = new QPTLBackto(l, r);
			} else if (f instanceof LTLTrigger) {
				ret = new QPTLTrigger(l, r);
			}
		} else if (f instanceof LTLPolyadic) {
			LTLPolyadic g = (LTLPolyadic) f;
			LTL[] subfs = g.getSubformulae().toArray(new LTL[0]);
			QPTL[] rets = new QPTL[subfs.length];
			for (int i = 0; i < rets.length; i++) {
				rets[i] = convLTL2QPTL(subfs[i]);
			}
			if (f instanceof LTLAnd) {
				ret = new QPTLAnd(rets);
			}
			if (f instanceof LTLOr) {
				ret = new QPTLOr(rets);
			}
		} else {
			throw new IllegalArgumentException("Invalid LTL formula.");
		}
		return ret;
	}

	/**
	 * Collects every Always, Sometime and Until subformula, including the argument itself and
	 * those nested below a match. For example, G (p U F q) yields {G (p U F q), p U F q, F q}.
	 * Atomic and other node kinds add nothing and are not descended into. Unlike getFairnessLTL,
	 * Release nodes are not collected.
	 */
	public static Set<QPTL> getFairnessQPTL(QPTL qptl) {
		Set<QPTL> resultSet = new HashSet<QPTL>();
		if (qptl instanceof QPTLUnary) {
			if (qptl instanceof QPTLAlways) {
				resultSet.add(qptl);
			} else if (qptl instanceof QPTLSometime) {
				resultSet.add(qptl);
			}
			QPTLUnary unary = (QPTLUnary) qptl;
			// The recursion continues below a collected node, which is why nested operators also
			// end up in the set.
			resultSet.addAll(getFairnessQPTL(unary.getSubFormula()));
		} else if (qptl instanceof QPTLBinary) {
			if (qptl instanceof QPTLUntil) {
				resultSet.add(qptl);
			}
			QPTLBinary binary = (QPTLBinary) qptl;
			resultSet.addAll(getFairnessQPTL(binary.getLeftSubFormula()));
			resultSet.addAll(getFairnessQPTL(binary.getRightSubFormula()));
		} else if (qptl instanceof QPTLPolyadic) {
			QPTLPolyadic polyadic = (QPTLPolyadic) qptl;
			for (QPTL sub : polyadic.getSubformulae()) {
				resultSet.addAll(getFairnessQPTL(sub));
			}
		}
		return resultSet;
	}

	/**
	 * LTL counterpart of getFairnessQPTL that also collects Release nodes; for example, F (p R q)
	 * yields {F (p R q), p R q}.
	 */
	public static Set<LTL> getFairnessLTL(LTL ltl) {
		Set<LTL> resultSet = new HashSet<LTL>();
		if (ltl instanceof LTLUnary) {
			if (ltl instanceof LTLAlways) {
				resultSet.add(ltl);
			} else if (ltl instanceof LTLSometime) {
				resultSet.add(ltl);
			}
			LTLUnary unary = (LTLUnary) ltl;
			resultSet.addAll(getFairnessLTL(unary.getSubFormula()));
		} else if (ltl instanceof LTLBinary) {
			if (ltl instanceof LTLUntil || ltl instanceof LTLRelease) {
				resultSet.add(ltl);
			}
			LTLBinary binary = (LTLBinary) ltl;
			resultSet.addAll(getFairnessLTL(binary.getLeftSubFormula()));
			resultSet.addAll(getFairnessLTL(binary.getRightSubFormula()));
		} else if (ltl instanceof LTLPolyadic) {
			LTLPolyadic polyadic = (LTLPolyadic) ltl;
			for (LTL sub : polyadic.getSubformulae()) {
				resultSet.addAll(getFairnessLTL(sub));
			}
		}
		return resultSet;
	}

	/**
	 * Only Until nodes are collected, but the walk still passes through unary and polyadic nodes;
	 * for example, X (p U (q U r)) yields {p U (q U r), q U r}.
	 */
	public static Set<QPTL> getUntilQPTL(QPTL qptl) {
		Set<QPTL> result = new HashSet<QPTL>();
		if (qptl instanceof QPTLUnary) {
			QPTLUnary unary = (QPTLUnary) qptl;
			result.addAll(getUntilQPTL(unary.getSubFormula()));
		} else if (qptl instanceof QPTLBinary) {
			if (qptl instanceof QPTLUntil) {
				result.add((QPTLUntil) qptl);
			}
			QPTLBinary binary = (QPTLBinary) qptl;
			result.addAll(getUntilQPTL(binary.getLeftSubFormula()));
			result.addAll(getUntilQPTL(binary.getRightSubFormula()));
		} else if (qptl instanceof QPTLPolyadic) {
			QPTLPolyadic polyadic = (QPTLPolyadic) qptl;
			for (QPTL sub : polyadic.getSubformulae()) {
				result.addAll(getUntilQPTL(sub));
			}
		}
		return result;
	}

	/**
	 * Filters the given set without recursing, so a Previous nested inside a member is kept only
	 * if it is also a member itself; an empty input gives an empty result.
	 */
	public static Set<QPTL> getPreviousQPTL(Set<QPTL> set) {
		Set<QPTL> result = new HashSet<QPTL>();
		for (QPTL f : set) {
			if (f instanceof QPTLPrevious) {
				result.add(f);
			}
		}
		return result;
	}

	/**
	 * Same flat filter as getPreviousQPTL, applied to LTL sets.
	 */
	public static Set<LTL> getPreviousLTL(Set<LTL> set) {
		Set<LTL> result = new HashSet<LTL>();
		for (LTL f : set) {
			if (f instanceof LTLPrevious) {
				result.add(f);
			}
		}
		return result;
	}

	/**
	 * Mutates aut in place and returns nothing; the proposition is identified only by its name.
	 */
	public static void elimQuantification(Proposition p, Automaton aut) {
		// This procedure simply removes the quantified proposition.
		log.fine("Eliminating quantified variable " + p.getName());
		aut.contractAlphabet(p.getName());
	}
	
    public static FSA findFSAInRepository(QPTL f) {
        // Only "Exact Match" and "Unify" add candidates; any other mode collects nothing, so the
        // method returns null.
        String mode = Preference.getUseRepository();
        // Ordered by AutomatonComparator so that first() yields the smallest candidate; automata
        // the comparator considers equal are kept only once.
        TreeSet<FSA> automata = new TreeSet<FSA>(new AutomatonComparator());

        Repository repo = new Repository();

        if (Preference.getPreferenceAsBoolean("UseLocalRepository")) {
            repo.addEntries(Repository.getSystemDefinedRepository());
            repo.addEntries(Repository.getUserDefinedRepository());
        }
        
        // Remote fetch failures are printed and ignored, so the search still runs over whatever
        // local entries were added.
        if (Preference.getPreferenceAsBoolean("UseRemoteRepository")) {
            try {
                repo.addEntries(BuchiStore.getEntries());
            } catch (IOException e) {
                e.printStackTrace();
            } catch (SAXException e) {
                e.printStackTrace();
            }
        }
        
        for (Entry e : repo.getEntries()) {
            // With a null parent, each unparsable entry formula pops its own error dialog and
            // gives a null g, which never equals f in exact mode. f must be non-null whenever the
            // repository has entries, because f.equals is called on it.
            QPTL g = parse(null, e.getFormula());
            if (mode.equals("Exact Match")) {
                if (f.equals(g)) {
                    Automaton a = Repository.openAsAutomaton(e);
                    if (a instanceof FSA) {
                        automata.add((FSA) a);
                    }
                }
            } else if (mode.equals("Unify")) {
                // A UnificationException means this entry does not fit the formula; the empty
                // catch skips it and moves on to the next entry.
                try {
                    // Proposition-to-literal pairs from unifying the entry's formula with the
                    // query are turned into string pairs, so renamePropositions can relabel the
                    // entry's automaton.
                    Map<Proposition, Literal> map = QPTLUnifier.unify(g, f);
                    Map<String, String> smap = new HashMap<String, String>();
                    for (Proposition key : map.keySet()) {
                        Literal value = map.get(key);
                        smap.put(key.toString(), value.toString());
                    }

                    Automaton a = Repository.openAsAutomaton(e);
                    if (a instanceof FSA) {
                        a.renamePropositions(smap);
                        automata.add((FSA) a);
                    }
                } catch (UnificationException e1) {

                }
            }
        }
        // Null signals that no entry matched, so callers must test for it before using the result.
        if (automata.isEmpty()) {
            return null;
        }
        return automata.first();
    }

}
