/*
 * Substitutes words of a replacement automaton for marked segments of source words that match a
 * pattern; inputs may be classical automata with labels on transitions or regular expressions. The
 * public replace clones and aligns the three automata. genM1 lets any stretch of a source word be
 * re-read in primed letters between LEFT and RIGHT. genM2 accepts words whose marked stretches are
 * primed pattern words and whose unmarked stretches contain no pattern factor. The private replace
 * takes the intersection and uses getPairs to splice a copy of the replacement between paired LEFT
 * and RIGHT states, then contracts markers and primed letters out of the alphabet.
 */
package org.pelrenex.goal.core.aut.fsa;

import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

import org.pelrenex.goal.core.AbstractAlgorithm;
import org.pelrenex.goal.core.UnsupportedException;
import org.pelrenex.goal.core.aut.AlphabetType;
import org.pelrenex.goal.core.aut.ClassicAcc;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.Position;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.StateSet;
import org.pelrenex.goal.core.aut.Transition;
import org.pelrenex.goal.core.aut.opt.StateReducer;
import org.pelrenex.goal.core.logic.ParseException;
import org.pelrenex.goal.core.logic.Proposition;
import org.pelrenex.goal.core.logic.re.EditableRE;
import org.pelrenex.goal.core.logic.re.REParser;
import org.pelrenex.goal.core.logic.re.RETranslator;
import org.pelrenex.goal.core.logic.re.RegularExpression;

public class Replacement extends AbstractAlgorithm {
	
	/**
	 * LEFT and RIGHT label the transitions that enter and leave a marked segment. getPairs and
	 * replace find segments by these two labels alone, so they must differ from every source
	 * proposition, and be valid names in a classical alphabet.
	 */
	private static String LEFT = Proposition.newInstance("L").toString();
	private static String RIGHT = Proposition.newInstance("R").toString();

	/**
	 * Adds a copy of every state whose moves read props2[i] where the original read props1[i]. LEFT
	 * jumps from a state to its copy and RIGHT jumps back, so any stretch of a word may be read in
	 * primed letters between the markers without changing the underlying run.
	 */
	private FSA genM1(FSA m1, String[] props1, String[] props2) {
		m1 = m1.clone();
		
		m1.expandAlphabet(LEFT);
		m1.expandAlphabet(RIGHT);
		m1.expandAlphabet(props2);
		
		Map<String, String> pmap = new HashMap<String, String>();
		
		for ( int i = 0; i < props1.length; i++ ) {
			pmap.put(props1[i], props2[i]);
		}
		
		// Epsilon maps to itself so epsilon moves are copied unchanged; without this entry the
		// lookup would give a null label for them.
		pmap.put(Proposition.Epsilon.toString(), Proposition.Epsilon.toString());
		
		// Every copy exists before any copied move is created, so the successor of each original
		// move already has a copy to point to.
		Map<State, State> map = new HashMap<State, State>();
		
		for ( State s : m1.getStates() ) {
			State t = m1.createState();
			map.put(s, t);
		}
		
		// Only the original states are keys, so each copy mirrors its original's moves with the
		// letter swapped through pmap; a move p to q on props1[i] yields a move from p's copy to
		// q's copy on props2[i].
		for ( State pred : map.keySet() ) {
			State s = map.get(pred);
			
			for ( Transition tran : m1.getTransitionsFromState(pred) ) {
				State succ = tran.getToState();
				State t = map.get(succ);
				m1.createTransition(s, t, pmap.get(tran.getLabel()));
			}
		}
		
		for ( State pred : map.keySet() ) {
			State s = map.get(pred);
			
			m1.createTransition(pred, s, LEFT);
			m1.createTransition(s, pred, RIGHT);
		}
		
		return m1;
	}
	
	/**
	 * Intersects m with a two-state automaton whose initial state is not accepting and which reads
	 * every letter of m, so only m's nonempty words remain; a pattern accepting the empty word and
	 * a then accepts only a, and a marked segment cannot be empty.
	 */
	private FSA removeEmptyString(FSA m) {
		FSA aut = new FSA(m.getAlphabetType(), m.getLabelPosition());
		aut.expandAlphabet(m.getAtomicPropositions());
		
		State init = aut.createState();
		State f = aut.createState();
		
		for ( String p : m.getAtomicPropositions() ) {
			aut.createTransition(init, f, p);
			aut.createTransition(f, f, p);
		}
		
		aut.addInitialState(init);
		ClassicAcc acc = new ClassicAcc();
		acc.add(f);
		aut.setAcc(acc);
		
		return Intersection.intersect(m, aut);
	}
	
	/**
	 * init loops on every letter and moves by epsilon into the pattern, whose accepting states
	 * move by epsilon to a new accepting state that also loops, so this accepts the words
	 * containing a pattern word as a factor. Complementing after epsilon removal and minimization
	 * leaves the words with no such factor; with pattern ab, cabc is rejected and acb accepted.
	 */
	private FSA genMh(FSA m2, String[] props1, String[] props2) {
		m2 = m2.clone();
		
		State init = m2.createState();
		State accepting = m2.createState();
		
		for ( String prop : props1 ) {
			m2.createTransition(init, init, prop);
			m2.createTransition(accepting, accepting, prop);
		}

		for ( State s : m2.getInitialStates() ) {
			m2.createTransition(init, s, Proposition.Epsilon.toString());
		}
		
		m2.setInitialState(init);
		
		ClassicAcc acc = (ClassicAcc)m2.getAcc();
		
		for ( State s : acc.get() ) {
			m2.createTransition(s, accepting, Proposition.Epsilon.toString());
		}
		
		acc.clear();
		
		acc.add(accepting);
		
		OmegaUtil.eliminateEpsilonTransitions(m2);
		m2 = Minimization.minimize(m2);
		m2 = Complementation.complementNFW(m2);
		
		return m2;
	}
	
	/**
	 * LEFT leads from an accepting state of bar into the primed pattern copy, and RIGHT leads from
	 * an accepting state of the copy back to bar's initial states. The copy loses its initial and
	 * accepting marks, so a word must start and end in bar, with unmarked stretches alternating
	 * with primed pattern words.
	 */
	private FSA genM2(FSA m2, String[] props1, String[] props2) {
		FSA bar = genMh(m2, props1, props2);
		int size = bar.getStateSize();
		
		FSA m2prime = m2.clone();
		
		for ( int i = 0; i < props1.length; i++ ) {
			m2prime.renameProposition(props1[i], props2[i]);
		}
	
		m2 = OmegaUtil.merge(bar, m2prime);
		
		for ( State s : ((ClassicAcc)m2.getAcc()).get() ) {
			for ( State t : m2.getInitialStates() ) {
				// IDs below size are taken as bar's states and the rest as the copy's, relying on
				// merge numbering bar first; with size 3, an accepting state with ID 1 gets LEFT
				// moves to each initial state with ID 3 or more.
				if ( s.getID() < size && t.getID() >= size ) {
					m2.createTransition(s, t, LEFT);
				}
				if ( s.getID() >= size && t.getID() < size ) {
					m2.createTransition(s, t, RIGHT);
				}
			}
		}
		
		for ( State s : m2.getInitialStates() ) {
			if ( s.getID() >= size ) {
				m2.removeInitialState(s);
			}
		}
		
		// The accepting set is copied to an array because states are removed from it inside the
		// loop.
		for ( State s : ((ClassicAcc)m2.getAcc()).get().toArray(new State[0]) ) {
			if ( s.getID() >= size ) {
				m2.getAcc().remove(s);
			}
		}
		
		return m2;
	}

	/**
	 * Maps each target r of a RIGHT move to the states that have an outgoing LEFT move and reach r's
	 * RIGHT predecessors. The backward search stops at such states and does not cross them.
	 */
	private Map<State, StateSet> getPairs(FSA aut) {
		Map<State, StateSet> map = new HashMap<State, StateSet>();
		
		StateSet lefts = new StateSet();
		StateSet rights = new StateSet();
		
		for ( Transition t : aut.getTransitions() ) {
			if ( t.getLabel().equals(LEFT) ) {
				lefts.add(t.getFromState());
			} else if ( t.getLabel().equals(RIGHT) ) {
				rights.add(t.getToState());
			}
		}
		
		for ( State r : rights ) {
			StateSet paired = new StateSet();
			StateSet visited = new StateSet();
			Stack<State> stack = new Stack<State>();
			
			stack.addAll(aut.getPredecessors(r, RIGHT));
			
			while ( !stack.isEmpty() ) {
				State succ = stack.pop();
				visited.add(succ);
				
				if ( lefts.contains(succ) ) {
					paired.add(succ);
				} else {
					for ( State pred : aut.getPredecessors(succ) ) {
						if ( !visited.contains(pred) ) {
							stack.push(pred);
						}
					}
				}
			}
			
			map.put(r, paired);
		}
		
		return map;
	}
	
	private FSA replace(FSA marked, FSA replacement, String[] props1, String[] props2) {
		FSA res = marked;
	
		// When the result of Emptiness.isEmpty is empty, each initial state of the replacement
		// becomes accepting, so the replacement also accepts the empty word.
		boolean rep_empty = Emptiness.isEmpty(replacement).isEmpty();
		
		if ( rep_empty ) {
			for ( State s : replacement.getInitialStates() ) {
				((ClassicAcc)replacement.getAcc()).add(s);		
			}
		}
		
		// Pairs are computed once, before any splice, so moves removed in one iteration do not
		// change the pairs used in later ones.
		Map<State, StateSet> paired = getPairs(marked);
		
		for ( State r : paired.keySet() ) {
			// A fresh copy of the replacement is pasted for each RIGHT target, so splices for
			// different targets never share states.
			Map<State, State> map = OmegaUtil.paste(replacement, res, false, false);
			
			StateSet inits = new StateSet();
			StateSet acceptings = new StateSet();
			
			for ( State s : replacement.getInitialStates() ) {
				inits.add(map.get(s));
			}
			
			for ( State s : ((ClassicAcc)replacement.getAcc()).get() ) {
				acceptings.add(map.get(s));
			}
			
			for ( State init : inits ) {
				for ( State l : paired.get(r) ) {
					res.createTransition(l, init, Proposition.Epsilon.toString());
				}
			}
			
			for ( State accepting : acceptings ) {
				res.createTransition(accepting, r, Proposition.Epsilon.toString());
			}
			
			// Removing the RIGHT moves into r and the LEFT moves out of its paired states cuts the
			// marked path, leaving the epsilon detour through the pasted copy.
			res.removeTransitions(res.getTransitionsToState(r, RIGHT));
			
			for ( State l : paired.get(r) ) {
				res.removeTransitions(res.getTransitionsFromState(l, LEFT));
			}
		}
		
		// The marker and primed labels are contracted only after all splices, because the loop
		// above looks up moves by LEFT and RIGHT.
		for ( String prop : props2 ) {
			res.contractAlphabet(prop);
		}
		
		res.contractAlphabet(LEFT);
		res.contractAlphabet(RIGHT);
		
		StateReducer.removeUnreachable(res);
		StateReducer.removeDead(res);
		
		OmegaUtil.eliminateEpsilonTransitions(res);
		
		return res;
	}
	
	public FSA replace(FSA source, FSA pattern, FSA replacement) {
		AlphabetType atype = AlphabetType.CLASSICAL;
		
		if ( source.getAlphabetType() != atype ) {
			throw new IllegalArgumentException("The source automaton is required to have a classical alphabet.");
		}
		
		if ( pattern.getAlphabetType() != atype ) {
			throw new IllegalArgumentException("The pattern automaton is required to have a classical alphabet.");
		}
		
		if ( replacement.getAlphabetType() != atype ) {
			throw new IllegalArgumentException("The replacement automaton is required to have a classical alphabet.");
		}
		
		if ( source.getLabelPosition() != Position.OnTransition ) {
			throw new IllegalArgumentException("The source automaton is required to have labels on transitions.");
		}
		
		if ( pattern.getLabelPosition() != Position.OnTransition ) {
			throw new IllegalArgumentException("The pattern automaton is required to have labels on transitions.");
		}
		
		if ( replacement.getLabelPosition() != Position.OnTransition ) {
			throw new IllegalArgumentException("The replacement automaton is required to have labels on transitions.");
		}
		
		// Later steps expand, complete and rename these automata in place, so the source and
		// replacement are cloned and the pattern is rebuilt by removeEmptyString.
		source = source.clone();
		pattern = removeEmptyString(pattern);
		replacement = replacement.clone();
		
		OmegaUtil.equalizeAlphabet(source, pattern);
		OmegaUtil.equalizeAlphabet(pattern, replacement);
		OmegaUtil.equalizeAlphabet(replacement, source);
		
		source.completeTransitions();
		pattern.completeTransitions();
		replacement.completeTransitions();
		
		// props2[i] is a new proposition built from the name of props1[i] and stands for that
		// letter inside marked segments.
		String[] props1 = source.getAtomicPropositions();
		String[] props2 = new String[props1.length];
		
		for ( int i = 0; i < props1.length; i++ ) {
			props2[i] = Proposition.newInstance(props1[i].toString()).toString();
		}
		
		source.expandAlphabet(LEFT);
		source.expandAlphabet(RIGHT);
		source.expandAlphabet(props2);
		
		source = genM1(source, props1, props2);
		pattern = genM2(pattern, props1, props2);
		
		FSA marked = Intersection.intersect(source, pattern);

		return replace(marked, replacement, props1, props2);
	}
	
	/**
	 * Returns an FSA as is, translates a RegularExpression, parses an EditableRE or String first,
	 * and returns null for any other type; parse and translation failures become
	 * IllegalArgumentException.
	 */
	private FSA convertToFSA(Object obj) {
		FSA aut = null;
		RegularExpression expr = null;
		
		if ( obj instanceof FSA ) {
			aut = (FSA)obj;
		} else if ( obj instanceof EditableRE ) {
			EditableRE re = (EditableRE)obj;

			try {
				expr = re.getFormula();
			} catch (ParseException e) {
				throw new IllegalArgumentException("Invalid regular expression: " + re.toString());
			}
		} else if ( obj instanceof RegularExpression ) {
			expr = (RegularExpression)obj;
		} else if ( obj instanceof String ) {
			REParser parser = new REParser();
			
			try {
				expr = parser.parse(obj.toString());
			} catch (ParseException e) {
				throw new IllegalArgumentException("Invalid regular expression: " + obj.toString());
			}
		}
		
		if ( aut == null && expr != null ) {
			try {
				aut = new RETranslator().translate(expr);
			} catch (UnsupportedException e) {
				throw new IllegalArgumentException("Unsupported regular expression: " + expr.toString());
			}
		}
		
		return aut;
	}
	
	/**
	 * A null from convertToFSA signals an unsupported type, and the arguments are checked in
	 * order, so the first one that fails is reported.
	 */
	public FSA replace(Object source, Object pattern, Object replacement) {
		FSA m1 = convertToFSA(source);
		
		if ( m1 == null ) {
			throw new IllegalArgumentException("The source is neither a classic finite automaton nor a regular expression.");
		}
		
		FSA m2 = convertToFSA(pattern);
		
		if ( m2 == null ) {
			throw new IllegalArgumentException("The pattern is neither a classic finite automaton nor a regular expression.");
		}
		
		FSA m3 = convertToFSA(replacement);
		
		if ( m3 == null ) {
			throw new IllegalArgumentException("The replacement is neither a classic finite automaton nor a regular expression.");
		}
		
		return replace(m1, m2, m3);
	}
	
}
