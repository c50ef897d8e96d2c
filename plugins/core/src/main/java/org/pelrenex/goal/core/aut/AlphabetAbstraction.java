package org.pelrenex.goal.core.aut;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.pelrenex.goal.core.logic.Literal;
import org.pelrenex.goal.core.logic.Proposition;
import org.pelrenex.goal.core.logic.propositional.PL;

/**
 * Abstraction for automaton alphabet.
 *
 */
public class AlphabetAbstraction {

	private boolean retain = false;
	
	private String propositions_name = null;
	
	private boolean annot = false;
	
	private String predicates_name = null;
	
	public void setAnnotationOnly(boolean b) {
		annot = b;
	}
	
	public boolean isAnnotationOnly() {
		return annot;
	}
	
	/**
	 * Set the retaining of replaced atomic propositions.
	 * 
	 * @param b	the boolean value that indicates whether the predicates originally in the alphabet should be retained.
	 */
	public void setRetainPropositions(boolean b) {
		retain = b;
	}
	
	/**
	 * Return the boolean value that indicates whether the predicates originally in the alphabet should be retained.
	 * 
	 * @return The boolean value that indicates whether the predicates originally in the alphabet should be retained.
	 */
	public boolean isRetainPropositions() {
		return retain;
	}
	
	/**
	 * Set the symbol annotation. The annotation will only appear if the value is not <b>null</b>.
	 * 
	 * @param s	the property symbol name
	 * (<b>null</b> for not annotating the replaced symbol to a graph component)
	 */
	public void setSymbolAnnotation(String s) {
		propositions_name = s;
	}
		
	/**
	 * Return the symbol if to be annotated to a graph component.
	 * If no symbol annotation is set, this method returns <b>null</b>.
	 * 
	 * @return The property symbol
	 * <b>null</b> if no symbol is set
	 */
	public String getSymbolAnnotation() {
		return propositions_name;
	}
		
	/**
	 * Set the predicate annotation. The annotation will only appear if the value is not <b>null</b>.
	 * 
	 * @param s	the property predicate name
	 * (<b>null</b> for not annotating the replaced predicate to a graph component)
	 */
	public void setPredicateAnnotation(String s) {
		predicates_name = s;
	}
	
	/**
	 * Return the predicate if to be annotated to a graph component.
	 * If no predicate annotation is set, this method returns <b>null</b>.
	 * 
	 * @return The property predicate
	 * <b>null</b> if no predicate is set
	 */
	public String getPredicateAnnotation() {
		return predicates_name;
	}
	
	/**
	 * The abstraction method to abstract the alphabet of the automaton.
	 * 
	 * @param aut	the automaton to abstract
	 * @param map	the mapping from a proposition to a formula predicate.
	 */
	public void abs(Automaton aut, Map<Proposition, PL> map) {
		// Abstraction requires a propositional alphabet, labels on transitions, and acceptance on
		// states (or no acceptance at all); anything else is rejected before the automaton is
		// touched.
		if (aut.getAlphabetType() != AlphabetType.PROPOSITIONAL) {
			throw new IllegalArgumentException("The alphabet abstraction only supports automata with propositional alphabets.");
		}
		if (aut.getLabelPosition() != Position.OnTransition) {
			throw new IllegalArgumentException("The alphabet abstraction only supports automata with labels on transitions.");
		}
		Acc<?> acc = aut.getAcc();
		if (acc != null && acc.getAcceptanceOn() != Position.OnState) {
			throw new IllegalArgumentException("The alphabet abstraction only supports automata with acceptance conditions on states.");
		}
		
		// This is a snapshot of the original propositions, taken before the alphabet is expanded;
		// it is used at the end to contract exactly these.
		List<String> props = Arrays.asList(aut.getAtomicPropositions());
		
		// New propositions must not clash with existing ones, otherwise old and new literals of
		// the same name would merge in one label.
		for (Proposition p : map.keySet()) {
			if (props.contains(p.toString())) {
				throw new IllegalArgumentException("The proposition " + p + " already appears in the automaton.");
			}
		}

		AlphabetType type = aut.getAlphabetType();
		
		// Remember completeness, because completeTransitions changes the automaton; the original
		// setting is restored at the end.
		boolean complete = aut.isCompleteTransition();
		aut.completeTransitions();
		
		Collection<? extends GraphComponent> comps = null;
		
		if (aut.getLabelPosition() == Position.OnState) {
			comps = Arrays.asList(aut.getStates());
		} else {
			comps = Arrays.asList(aut.getTransitions());
		}
		
		for (GraphComponent comp : comps) {
			String symbol = comp.getLabel();
			Set<Literal> old_literals = Product.toLiterals(type, symbol);
			Set<Literal> new_literals = new HashSet<Literal>();

			for (Proposition p : map.keySet()) {
				PL f = map.get(p);

				// Every key of the map gets a literal in every label: positive when its formula
				// evaluates to TRUE over the old literals, negated otherwise.
				if (f.evaluate(old_literals).equals(PL.TRUE)) {
					new_literals.add(new Literal(p));
				} else {
					new_literals.add(new Literal(p, true));
				}
			}

			// The label keeps the old literals for now; they are dropped only by contractAlphabet
			// below when retain is false.
			old_literals.addAll(new_literals);

			// The predicate annotation holds only the new literals, while the symbol annotation
			// holds the label as it was before the change.
			if (predicates_name != null) {
				comp.getProperties()
						.setProperty(predicates_name,
								type.formatLabel(new_literals.toArray()));
			}

			if (propositions_name != null) {
				comp.getProperties().setProperty(propositions_name, symbol);
			}

			// In annotation-only mode only properties are written; labels and alphabet stay
			// unchanged.
			if (!annot) {
				comp.setLabel(type.formatLabel(old_literals.toArray()));
			}
		}
		
		if (!annot) {
			for (Proposition p : map.keySet()) {
				aut.expandAlphabet(p.toString());
			}
			if (!retain) {
				for (String p : props) {
					aut.contractAlphabet(p);
				}
			}
		}
		
		/* Change transition back to complete or incomplete. */
		aut.setCompleteTransitions(complete);
	}
	
}
