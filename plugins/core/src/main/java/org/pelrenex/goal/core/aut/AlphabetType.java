package org.pelrenex.goal.core.aut;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Pattern;

import org.pelrenex.goal.core.logic.Proposition;
import org.pelrenex.goal.core.util.HashSet;
import org.pelrenex.goal.core.util.Strings;

/**
 * This class determines the type of alphabet used in this
 * <tt>Automaton</tt>
 */
public enum AlphabetType {
	CLASSICAL, PROPOSITIONAL;
	
	public static String DELIMITER = " ";
	
	public String getPropositionName() {
		if (this == AlphabetType.PROPOSITIONAL)
			return "Atomic Proposition";
		else
			return "Classical Symbol";
	}
	
	private Set<String> split(String symbol) {
		// The TreeSet drops duplicate literals and keeps them in LiteralComparator order, so every
		// label rebuilt from this set is canonical.
		TreeSet<String> set = new TreeSet<String>(new LiteralComparator());
		if (symbol != null) {
			// Joins "~ a" into "~a" so that a negation stays attached to its proposition when the
			// label is split on spaces.
			symbol = symbol.replaceAll("~\\s+", "~");
			for (String s : symbol.trim().split(DELIMITER)) {
				s = s.trim();
				if (!s.isEmpty()) {
					set.add(s);
				}
			}
		}
		return set;
	}
	
	public boolean isValidPropositionName(String prop) {
		if (this == PROPOSITIONAL) {
			// Propositional names may not be a truth constant or epsilon, in any letter case, and
			// must start with a letter.
			Pattern pattern = 
				Pattern.compile("true|false|tt|ff|(" + Proposition.Epsilon + ")", 
						Pattern.CASE_INSENSITIVE);
			if (pattern.matcher(prop).matches()) return false;
			
			return prop.matches("[a-zA-Z][a-zA-Z0-9_]*");
		} else {
			// Classical names may start with a digit and may be epsilon.
			return prop.matches(
					"([a-zA-Z0-9][a-zA-Z0-9_]*)|(" + Proposition.Epsilon + ")");
		}
	}
	
	/**
	 * Check if this <tt>String</tt> can be a literal in this <code>AlphabetType</code>.
	 * <p>
	 * For a <code>CLASSICAL</code> alphabet type, this method returns 
	 * <code>isValidPropositionName(lit);</code>
	 * For a <code>PROPOSITIONAL</code> alphabet type, this methods returns
	 * <code>isValidPropositionName(lit)</code> or 
	 * <code>lit.charAt(0) == '~' &amp;&amp; isValidPropositionName(lit.substring(1))</code>
	 */
	public boolean isValidLiteral(String lit) {
		if (this == PROPOSITIONAL) {
			if (lit.startsWith("~")) {
				return isValidPropositionName(lit.substring(1));
			} else {
				return isValidPropositionName(lit);
			}
		} else {
			return isValidPropositionName(lit);
		}
	}
	
	public boolean isValidProposition(String prop) {
		if (this == PROPOSITIONAL) {
			// Unlike isValidPropositionName, this accepts the truth constants, epsilon and lambda.
			return prop.matches("[a-zA-Z][a-zA-Z0-9_]*|true|tt|false|ff|(" + 
					Proposition.Epsilon + ")|(" + Proposition.Lambda + ")");
		} else {
			return prop.matches("([a-zA-Z0-9][a-zA-Z0-9_]*)|(" + 
					Proposition.Epsilon + ")|(" + Proposition.Lambda + ")");
		}
	}

	/**
	 * Check if the string is a valid <code>Symbol</code> in this 
	 * <code>AlphabetType</code>.
	 * <p>
	 * &nbsp;&nbsp;
	 * For {@link AlphabetType#CLASSICAL} type, a symbol must be a valid 
	 * proposition.
	 * <p>
	 * &nbsp;&nbsp;
	 * For {@link AlphabetType#PROPOSITIONAL} type, a symbol must be a 
	 * simple <i>propositional expression</i>.
	 */
	public boolean isValidSymbol(String symbol) {
		boolean valid;
		if (this == PROPOSITIONAL) {
			valid = true;
			Set<String> literals = split(symbol);
			for (String lit : literals) {
				/*
				 * Checks if the pair of literals: "a" and "~a" exists.
				 */
				if (literals.contains("~" + lit)) {
					return false;
				}
				/*
				 * Checks if the literal ff exists.
				 */
				if (lit.equalsIgnoreCase(Proposition.FALSE.toString())) {
					return false;
				}
				
				String prop = lit.startsWith("~") ? lit.substring(1) : lit;
				valid = valid && isValidProposition(prop);
			}
			
			return valid;
		} else {
			valid = isValidProposition(symbol.toString());
		}
		
		return valid;
	}
	
	/**
	 * Returns null for null or for an unrecognized name.
	 */
	public static AlphabetType fromString(String str) {
		AlphabetType type = null;
		if (str != null) {
			if (str.equalsIgnoreCase("propositional")) {
				type = PROPOSITIONAL;
			} else if (str.equalsIgnoreCase("classical")) {
				type = CLASSICAL;
			}
		}
		return type;
	}

	public String formatLabel(String label) throws IllegalArgumentException {
		label = label.trim();
		String empty = getEmptyLabel();
		
		// Any letter case of the empty label is returned in its canonical spelling.
		if (label.equalsIgnoreCase(empty)) {
			return getEmptyLabel();
		}
		
		if (this == PROPOSITIONAL) {
			Set<String> lits = split(label);
			// Iterates over an array copy because literals equal to the empty label are removed
			// from the set during the loop.
			for (String lit : lits.toArray(new String[0])) {
				if (lit.equalsIgnoreCase(Proposition.FALSE.toString())) {
					throw new IllegalArgumentException(
							"A label containing " + Proposition.FALSE + " is not allowed.");
				}
				// A "true" literal beside others is dropped, so "a true ~b" becomes "a ~b". If
				// only such literals remain, the empty label is returned.
				if (lit.equalsIgnoreCase(empty)) {
					lits.remove(lit);
				} else {
					if (lits.contains("~" + lit)) {
						throw new IllegalArgumentException(
								"A label cannot have both \"" + lit + "\" and \"~" + lit + "\".");
					}
					
					if (!isValidLiteral(lit)) {
						throw new IllegalArgumentException(
								"The literal \"" + lit + "\" is invalid.");
					}
				}
			}
			if (lits.isEmpty()) 
				return empty;
			else 
				return Strings.concat(lits, DELIMITER);
		} else {
			if (!isValidLiteral(label)) {
				throw new IllegalArgumentException(
						"The classical symbol \"" + label + "\" is invalid.");
			}
			return label;
		}
	}
	
	public String formatLabel(Object[] literals) throws IllegalArgumentException {
		List<String> strs = new ArrayList<String>();
		for (Object obj : literals) {
			strs.add(obj.toString());
		}
		return formatLabel(Strings.concat(strs, DELIMITER));
	}
	
	public Set<String> getLiterals(String label) {
		TreeSet<String> literals = new TreeSet<String>(new LiteralComparator());
		for (String literal : split(label)) {
			String lit = literal.trim();
			if (!lit.isEmpty() && isValidLiteral(lit)) {
				literals.add(literal);
			}
		}
		return literals;
	}
	
	/**
	 * The same as {@link #getLiterals(String)}.
	 */
	public Set<String> getLiteralStrings(String label) {
		return getLiterals(label);
	}
	
	/**
	 * A short name of the propositions of this type, e.g. for element names.
	 */
	public String getShortPropositionName() {
		return (this == PROPOSITIONAL) ? "AP" : "Symbol";
	}
	
	/**
	 * Returns the full symbols over props that the given labels allow.
	 */
	public Set<String> completeLabels(String[] props, String[] labels) {
		if (this == CLASSICAL) {
			return new TreeSet<String>(Arrays.asList(labels));
		}
		return Automaton.expandLabels(props, labels);
	}
	
	/**
	 * Returns fewer labels over props that allow the same symbols as the given ones.
	 */
	public Set<String> simplifySymbols(String[] props, String[] symbols) {
		if (this == CLASSICAL) {
			return new TreeSet<String>(Arrays.asList(symbols));
		}
		return Automaton.simplifyLabels(new ArrayList<String>(Arrays.asList(props)), symbols);
	}
	
	public String getPropositionFromLiteral(String literal) {
		if (this == PROPOSITIONAL &&
				literal.startsWith("~")) {
			return literal.substring(1);
		} else {
			return literal;
		}
	}
	
	public Set<String> getPropositions(String label) {
		Set<String> literals = getLiterals(label);
		if (this == PROPOSITIONAL) {
			// Works on a copy because negated literals are replaced in the set by their plain
			// proposition while looping.
			for (String lit : literals.toArray(new String[0])) {
				if (lit.startsWith("~")) {
					literals.remove(lit);
					String prop = lit.substring(1);
					if (!literals.contains(prop)) {
						literals.add(prop);
					}
				}
			}
			return literals;
		} else {
			return literals;
		}
	}
	
	public String replaceLiteral(String label, String from, String to) {
		from = from.trim();
		to = to.trim();
		
		Set<String> literals = getLiterals(label);
		if (literals.contains(from)) {
			literals.remove(from);
			literals.add(to);
		} else if (this == PROPOSITIONAL) {
			boolean removed = false;
			if (from.startsWith("~")) {
				removed = literals.remove(from.substring(1));
			} else {
				removed = literals.remove("~" + from);
			}
			if (removed) {
				if (to.startsWith("~")) {
					literals.add(to.substring(1));
				} else {
					literals.add("~" + to);
				}
			}
		}
		if (literals.isEmpty()) {
			return getEmptyLabel();
		} else {
			return Strings.concat(literals, DELIMITER);
		}
	}

	/**
	 * Remove the proposition from the label.
	 * <p>
	 * For <code>CLASSICAL</code> alphabet type, this method will simply remove
	 * the literal in the proposition parameter. 
	 * <p>
	 * For <code>PROPOSITIONAL</code> alphabet type, this method will remove 
	 * the proposition parameter along with its negation.
	 */
	public String removeProposition(String label, String prop) {
		Set<String> literals = getLiterals(label);
		if (literals.contains(prop)) {
			literals.remove(prop);
		}
		if (this == PROPOSITIONAL) {
			if (literals.contains("~" + prop)) {
				literals.remove("~" + prop);
			}
		}

		if (literals.isEmpty()) {
			return getEmptyLabel();
		} else {
			return Strings.concat(literals, DELIMITER);
		}
	}
	
	public String expandLabel(String label, String literal) 
			throws IllegalArgumentException {
		if (this != PROPOSITIONAL) {
			return label;
		}
		
		// The empty label is cleared so that "true" is not kept as a literal. formatLabel trims
		// the leading delimiter.
		label = label.equals(getEmptyLabel()) ? "" : label;
		return formatLabel(label + DELIMITER + literal);
	}
	
	public String getEmptyLabel() {
		return this == PROPOSITIONAL ? 
				Proposition.TRUE.toString() : 
				Proposition.Epsilon.toString();
	}

	public boolean implies(String l1, String l2) {
		boolean b;
		if (this == PROPOSITIONAL) {
			// Under PROPOSITIONAL, every label except the literal false label implies the empty
			// label and any label whose literals it contains. CLASSICAL labels imply only
			// themselves.
			b = l2.equals(getEmptyLabel());
			Set<String> lits1 = getLiterals(l1);
			Set<String> lits2 = getLiterals(l2);
			b = b ||  lits1.containsAll(lits2);
			b = b && !l1.equals(Proposition.FALSE.toString());
		} else {
			b = l1.equals(l2);
		}
		return b;
	}
	
	@Override
	public String toString() {
		return this == CLASSICAL ? "Classical" : "Propositional";
	}

	/**
	 * Converts aut to this alphabet type, mapping its symbols by map; see
	 * {@link #convertAlphabetType(Automaton, AlphabetType, Map)}.
	 */
	public void convertFrom(Automaton aut, Map<String, String> map) {
		convertAlphabetType(aut, this, map);
	}
	
	/**
	 * Converts aut to this alphabet type by the default mapping: the i-th symbol of its alphabet
	 * becomes the i-th symbol of {@link #genAlphabet(int)}.
	 */
	public void convertFrom(Automaton aut) {
		String[] alphabet = aut.getAlphabet();
		List<String> symbols = genAlphabet(alphabet.length);
		Map<String, String> map = new java.util.HashMap<String, String>();
		for (int i = 0; i < alphabet.length; i++) {
			map.put(alphabet[i], symbols.get(i));
		}
		convertFrom(aut, map);
	}
	
	public static void convertAlphabetType(Automaton aut, 
			AlphabetType type, Map<String, String> map) {
		if (aut == null || aut.getLabelPosition() == Position.OnState) {
			throw new IllegalArgumentException(
					"This operation is only available for label-on-transition automata.");
		}
		
		if (aut.getAlphabetType() == type) {
			return;
		}
		
		for (String symbol : aut.getAlphabet()) {
			if (!map.containsKey(symbol)) {
				throw new IllegalArgumentException(
						"A key is missing in the map.: " + symbol);
			}
		}
		// Transitions are completed before relabelling, and the alphabet type is set before the
		// loop.
		aut.completeTransitions();
		aut.setAlphabetType(type);
		
		for (Transition tran : aut.getTransitions()) {
			String label = map.get(tran.getLabel());
			
			// When two symbols map to the same label between the same states, the duplicate
			// transition is removed rather than relabelled.
			if (aut.getTransitionFromStateToState(
					tran.getFromState(), tran.getToState(), label) != null) {
				aut.removeTransition(tran);
			} else {
				tran.setLabel(label);
			}
		}
		
		// Propositions are collected from every mapped value, including values that no transition
		// uses.
		Set<String> aps = new HashSet<String>();
		for (String symbol : map.values()) {
			aps.addAll(type.getPropositions(symbol));
		}
		
		aut.setAtomicPropositions(aps.toArray(new String[0]));
	}
	
	public java.util.List<String> genAlphabet (int n) throws IllegalArgumentException {
		List<String> alphabet = new ArrayList<String>();
		String letters = "abcdefghijklmnopqrstuvwxyz";
		int max = letters.length();
		if (this == AlphabetType.PROPOSITIONAL) {
			if (n > 11) {
				throw new IllegalArgumentException(
						"The alphabet size is out of bound.");
			} else {
				List<String> props = new ArrayList<String>();
				for (int i = 0; 
						i < Math.ceil(Math.log10(n) / Math.log10(2)); i++) {
					// Proposition names start at 'p' (i = 0). There are ceil(log2 n) of them, so n
					// = 4 gives p and q.
					props.add(String.valueOf((char)('a' + (i + 15) % 26)));
				}
				Collections.reverse(props);
				for (int i = 0; i < n; i++) {
					int m = i;
					String symbol = "";
					for (int j = 0; j < props.size(); j++) {
						if (m % 2 == 0) {
							// Each bit of i picks the plain or the negated form. For n = 4 this
							// gives "p q", "p ~q", "~p q", "~p ~q". For n = 1 there are no
							// propositions and the single symbol is empty.
							symbol = props.get(j) + " " + symbol;
						} else {
							symbol = "~" + props.get(j) + " " + symbol;
						}
						m /= 2;
					}
					alphabet.add(symbol.trim());
				}
			}
		} else if (this == AlphabetType.CLASSICAL) {
			for (int i = 0; i < n; i++) {
				int m = i;
				String s = "";
				int p = 0;
				// Names beyond 'z' get a letter prefix: i = 26 gives "aa" and i = 27 gives "ab".
				for (; m >= max; ) {
					p = m/max;
					s += letters.charAt(p - 1);
					m -= p * max;
				}
				s += letters.charAt(m);
				alphabet.add(s);
			}
		}
		return alphabet;
	}
	
	/**
	 * Returns a {@link Comparator} to compare two <code>Symbol</code>s. 
	 * <p>
	 * Both symbols are split into their literals, which are then
	 * compared pairwise in order; if all compared literals are equal,
	 * the symbol with fewer literals is smaller.
	 */
	public Comparator<String> getSymbolComparator() {
		return new Comparator<String>() {

			@Override
			public int compare(String s1, String s2) {
				LiteralComparator comp = new LiteralComparator();
				
				if (s1 == null || s1.isEmpty()) return (s2 == null || s2.isEmpty()) ? 0 : -1;
				if (s2 == null || s2.isEmpty()) return 1;
				
				String[] lits1 = split(s1).toArray(new String[0]);
				String[] lits2 = split(s2).toArray(new String[0]);
				
				int size = Math.min(lits1.length, lits2.length);
				
				// Literals are compared pairwise in sorted order, and a symbol that is a prefix of
				// the other sorts first.
				for (int i = 0; i < size; i++) {
					int j = comp.compare(lits1[i], lits2[i]);
					if (j != 0) return j;
				}
				
				if (lits1.length < lits2.length) return -1;
				if (lits1.length > lits2.length) return 1;
				
				return 0;
			}
			
		};
	}
}
