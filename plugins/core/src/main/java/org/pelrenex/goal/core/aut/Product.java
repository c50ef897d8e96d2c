/*
 * Builds the product of two label-on-transition automata, either two FSAs or a Game with an FSA,
 * by a depth-first exploration that starts from every pair of initial states. Each product state
 * records its first (system) and second (spec) component state in its properties, and a BinaryMap
 * from component pairs to product states makes sure each pair is created and expanded once. The
 * product takes its alphabet and transition labels from the first automaton. Its acceptance
 * condition is a new instance of the second automaton's, filled in by OmegaUtil.imitateAcceptance
 * from the spec side's states or transitions. getProduct picks synchronous or asynchronous
 * composition from the O_ASYNCHRONOUS option, and a separate synchronous variant matches labels
 * through a proposition-to-formula map instead of by equal symbols.
 */
package org.pelrenex.goal.core.aut;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

import org.pelrenex.goal.core.AbstractAlgorithm;
import org.pelrenex.goal.core.Preference;
import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.aut.game.Game;
import org.pelrenex.goal.core.aut.game.GameState;
import org.pelrenex.goal.core.logic.Literal;
import org.pelrenex.goal.core.logic.Proposition;
import org.pelrenex.goal.core.logic.propositional.PL;
import org.pelrenex.goal.core.logic.propositional.PLNegation;
import org.pelrenex.goal.core.util.BinaryMap;

/**
 * The product algorithm builds a product automaton from two automata,
 * either synchronously or asynchronously. If the two automata
 * use propositional alphabet type, a customized proposition mapping
 * can also be specified to obtain a product automaton where a transition
 * from a state in one automaton is taken if and only if the predicates in
 * the paired transition are satisfied by the label in the other automaton.
 */
public class Product extends AbstractAlgorithm {

	/**
	 * Option key read by both getProduct methods; the static block below sets its default to
	 * false, so composition is synchronous unless the option says otherwise.
	 */
	public static final String O_ASYNCHRONOUS;
	
	/**
	 * Property keys that tie a product state to its component states; the exploration loops read
	 * them back from each popped state to find which transitions of the two inputs to combine.
	 */
	private static final String SYSTEM = Product.class.getName() + ".System";
	private static final String SPEC = Product.class.getName() + ".Spec";
	
	static {
		O_ASYNCHRONOUS = "ProductAsynchronous";
		Preference.setDefault(O_ASYNCHRONOUS, false);
	}
	
	public Product() {
	}

	public Product(Properties options) {
		super(options);
	}
	
	/**
	 * Creates a product state in aut, links it to both components and describes it as "systemName,
	 * specName". When the system state is a GameState, the new state is cast to GameState and
	 * given the same player, so aut must create GameStates in that case; this holds because aut
	 * comes from aut1.newInstance().
	 */
	private State createState(Automaton aut, State system, State spec) {

		State res = aut.createState();
		res.getProperties().put(SYSTEM, system);
		res.getProperties().put(SPEC, spec);
		res.setDescription(system.getDisplayName() + ", " + spec.getDisplayName());
		
		if (system instanceof GameState) {
			GameState gs = (GameState) system;
			((GameState) res).setPlayer(gs.getPlayer());
		}
		
		return res;
	}
	
	/**
	 * The option is read on every call, so changing it between calls switches the composition
	 * mode.
	 */
	public FSA getProduct(FSA aut1, FSA aut2) {
		
		boolean asyn = getOptions().getPropertyAsBoolean(O_ASYNCHRONOUS);
		
		if (asyn) {
			return getAsynchronousProduct(aut1, aut2);
		}
		
		return getSynchronousProduct(aut1, aut2);
	}
	
	public Game getProduct(Game game, FSA aut) {
		
		boolean asyn = getOptions().getPropertyAsBoolean(O_ASYNCHRONOUS);
		
		if (asyn) {
			return getAsynchronousProduct(game, aut);
		}
		
		return getSynchronousProduct(game, aut);
	}
	
	public FSA getSynchronousProduct(FSA aut1, FSA aut2) {
		return (FSA) takeSynchronousProduct(aut1, aut2);
	}
	
	/**
	 * Throws IllegalArgumentException unless both automata use propositional alphabets and labels
	 * on transitions.
	 */
	public FSA getSynchronousProduct(FSA aut1, FSA aut2, 
			Map<Proposition, PL> pmap) {
		return (FSA) takeSynchronousProduct(aut1, aut2, pmap);
	}
	
	public Game getSynchronousProduct(Game game, FSA aut) {
		return (Game) takeSynchronousProduct(game, aut);
	}
	
	public Game getSynchronousProduct(Game game, FSA aut,
			Map<Proposition, PL> pmap) {
		return (Game) takeSynchronousProduct(game, aut, pmap);
	}
	
	public FSA getAsynchronousProduct(FSA aut1, FSA aut2) {
		return (FSA) takeAsynchronousProduct(aut1, aut2);
	}
	
	public Game getAsynchronousProduct(Game game, FSA aut) {
		return (Game) takeAsynchronousProduct(game, aut);
	}
	
	/**
	 * Turns a spec label into one formula per literal: it looks up the formula mapped to the
	 * literal's proposition and wraps it in a PLNegation when the literal is negative. For
	 * example, a label with literals p and ~q under the map p→a, q→b yields [a, ¬b].
	 */
	private List<PL> getPredicates(AlphabetType type, String symbol, 
			Map<Proposition, PL> map) {
		List<PL> fs = new ArrayList<PL>();
		for (Literal lit : toLiterals(type, symbol)) {
			Proposition p = lit.getProposition();
			PL f = map.get(p);
			if (lit.isNegative()) {
				f = new PLNegation(f);
			}
			fs.add(f);
		}
		return fs;
	}
	
	/**
	 * The literals of symbol as Literal objects; "~p" is the negative literal of p.
	 */
	static Set<Literal> toLiterals(AlphabetType type, String symbol) {
		Set<Literal> lits = new HashSet<Literal>();
		for (String lit : type.getLiterals(symbol)) {
			// A literal counts as negative when its text differs from the proposition name
			// extracted from it, that is, when it carries a negation.
			lits.add(new Literal(new Proposition(type.getPropositionFromLiteral(lit)), !lit.equals(type.getPropositionFromLiteral(lit))));
		}
		return lits;
	}
	
	/**
	 * Treats the list as a conjunction evaluated under the literals of symbol. It returns false on
	 * the first formula that evaluates to PL.FALSE, and true for an empty list or when no formula
	 * is FALSE.
	 */
	private boolean isSatisfied(AlphabetType type, String symbol, 
			List<PL> fs) {
		Set<Literal> literals = toLiterals(type, symbol);
		
		for (PL f : fs) {
			if (f.evaluate(literals).equals(PL.FALSE)) {
				return false;
			}
		}
		
		return true;
	}
	
	private Automaton takeSynchronousProduct(Automaton aut1, Automaton aut2, Map<Proposition, PL> pmap) {
		AlphabetType type1 = aut1.getAlphabetType();
		AlphabetType type2 = aut2.getAlphabetType();
		
		if (type1 != AlphabetType.PROPOSITIONAL || type2 != AlphabetType.PROPOSITIONAL) {
			throw new IllegalArgumentException("The product taking with a custom proposition mapping only supports propositional alphabets.");
		}
		
		if (aut1.getLabelPosition() != Position.OnTransition || aut2.getLabelPosition() != Position.OnTransition) {
			throw new IllegalArgumentException("This operation is only available for label-on-transition automata.");
		}
		
		// Cloning keeps the caller's automata unchanged by the completeTransitions calls below.
		aut1 = aut1.clone();
		aut2 = aut2.clone();
		
		Acc<?> acc2 = aut2.getAcc();
		
		// Both alphabets are known to be propositional here, so the first one's type is used to
		// read labels of both automata.
		AlphabetType atype = aut1.getAlphabetType();
		
		aut1.completeTransitions();
		aut2.completeTransitions();
		
		Automaton aut = aut1.newInstance();
		aut.expandAlphabet(aut1.getAtomicPropositions());
		
		// Whether acc2's kind places acceptance on states or on transitions decides where
		// imitateAcceptance is applied during the exploration: on each new state, or on each new
		// transition.
		Acc<?> acc = acc2.newInstance();
		aut.setAcc(acc);
		
		boolean acc_on_state = (acc.getAcceptanceOn() == Position.OnState);
		
		// smap holds every pair already turned into a product state, and stack holds product
		// states not yet expanded. A state is pushed only when it is first created, so each state
		// is expanded once even though several transitions may lead to it.
		BinaryMap<State, State, State> smap = new BinaryMap<State, State, State>();
		Stack<State> stack = new Stack<State>();
		
		// Every pair of initial states becomes an initial product state, so m and n initial states
		// give m×n initial states; if either input has none, the exploration has nothing to start
		// from.
		for (State init1 : aut1.getInitialStates()) {
			for (State init2 : aut2.getInitialStates()) {
				State init = createState(aut, init1, init2);
				smap.put(init1, init2, init);
				aut.addInitialState(init);
				if (acc_on_state) {
					OmegaUtil.imitateAcceptance(acc, init, 
							acc2, init2, OmegaUtil.AcceptanceAction.IMPLIES);
				}
				
				stack.push(init);
			}
		}
		
		while (!stack.isEmpty()) {
			State pred = stack.pop();
			
			State pred1 = (State) pred.getProperties().get(SYSTEM);
			State pred2 = (State) pred.getProperties().get(SPEC);
			
			for (Transition tran1 : aut1.getTransitionsFromState(pred1)) {
				String symbol1 = tran1.getLabel();
				State succ1 = tran1.getToState();
				
				for (Transition tran2 : aut2.getTransitionsFromState(pred2)) {
					String symbol2 = tran2.getLabel();
					// A system transition and a spec transition combine only when the system label
					// satisfies every formula derived from the spec label. For example, with spec
					// label ~q and q→b, a system label under which b is true evaluates ¬b to
					// FALSE, so the pair is skipped.
					if (isSatisfied(atype, symbol1, getPredicates(atype, symbol2, pmap))) {
						State succ2 = tran2.getToState();
						State succ = smap.get(succ1, succ2);
						if (succ == null) {
							succ = createState(aut, succ1, succ2);
							smap.put(succ1, succ2, succ);
							if (acc_on_state) {
								OmegaUtil.imitateAcceptance(acc, succ,
										acc2, succ2, OmegaUtil.AcceptanceAction.IMPLIES);
							}
							
							stack.push(succ);
						}
						
						// The product transition carries the system label symbol1, not the spec
						// label.
						Transition tran = aut.createTransition(pred, succ, symbol1);
						
						// With transition-based acceptance, each product transition takes its
						// marking from the spec transition it was paired with.
						if (!acc_on_state) {
							OmegaUtil.imitateAcceptance(acc, tran, 
									acc2, tran2, OmegaUtil.AcceptanceAction.IMPLIES);
						}
					}
				}
			}
		}
		
		aut.completeTransitions();

		return aut;
	}
	
	/**
	 * Requires equal alphabet types and labels on transitions on both sides, otherwise it throws
	 * IllegalArgumentException.
	 */
	private Automaton takeSynchronousProduct(Automaton aut1, Automaton aut2) {
		if (aut1.getAlphabetType() != aut2.getAlphabetType()) {
			throw new IllegalArgumentException("The alphabet type is required to be the same.");
		}
		
		if (aut1.getLabelPosition() != Position.OnTransition || aut2.getLabelPosition() != Position.OnTransition) {
			throw new IllegalArgumentException("This operation is only available for label-on-transition automata.");
		}
		
		aut1 = aut1.clone();
		aut2 = aut2.clone();
		
		Acc<?> acc2 = aut2.getAcc();

		OmegaUtil.equalizeAlphabet(aut1, aut2);
		
		aut1.completeTransitions();
		aut2.completeTransitions();
		
		Automaton aut = aut1.newInstance();
		aut.expandAlphabet(aut1.getAtomicPropositions());
		
		Acc<?> acc = acc2.newInstance();
		aut.setAcc(acc);
		
		boolean acc_on_state = (acc.getAcceptanceOn() == Position.OnState);
		
		BinaryMap<State, State, State> map = new BinaryMap<State, State, State>();
		
		Stack<State> stack = new Stack<State>();
		
		for (State init1 : aut1.getInitialStates()) {
			for (State init2 : aut2.getInitialStates()) {
				State init = createState(aut, init1, init2);
				map.put(init1, init2, init);
				aut.addInitialState(init);
				
				if (acc_on_state) {
					OmegaUtil.imitateAcceptance(acc, init, 
							acc2, init2, OmegaUtil.AcceptanceAction.IMPLIES);
				}
				
				stack.push(init);
			}
		}
		
		while (!stack.isEmpty()) {
			State pred = stack.pop();
			
			State pred1 = (State) pred.getProperties().get(SYSTEM);
			State pred2 = (State) pred.getProperties().get(SPEC);
			
			for (Transition tran1 : aut1.getTransitionsFromState(pred1)) {
				String symbol = tran1.getLabel();
				State succ1 = tran1.getToState();
				
				// Only spec transitions from pred2 with exactly the same symbol are paired, so the
				// two components always move together on a shared letter.
				for (Transition tran2 : aut2.getTransitionsFromState(pred2, symbol)) {
					State succ2 = tran2.getToState();
					State succ = map.get(succ1, succ2);
					if (succ == null) {
						succ = createState(aut, succ1, succ2);
						map.put(succ1, succ2, succ);
						if (acc_on_state) {
							OmegaUtil.imitateAcceptance(acc, succ,
									acc2, succ2, OmegaUtil.AcceptanceAction.IMPLIES);
						}
						
						stack.push(succ);
					}
					
					Transition tran = aut.createTransition(pred, succ, symbol);
					
					if (!acc_on_state) {
						OmegaUtil.imitateAcceptance(acc, tran, 
								acc2, tran2, OmegaUtil.AcceptanceAction.IMPLIES);
					}
				}
			}
		}
		
		aut.completeTransitions();

		return aut;
	}
	
	/**
	 * In the asynchronous product, each step moves exactly one component while the other stays
	 * put, both on the same symbol.
	 */
	private Automaton takeAsynchronousProduct(Automaton aut1, Automaton aut2) {
		
		if (aut1.getAlphabetType() != aut2.getAlphabetType()) {
			throw new IllegalArgumentException("The alphabet type is required to be the same.");
		}
		
		if (aut1.getLabelPosition() != Position.OnTransition || aut2.getLabelPosition() != Position.OnTransition) {
			throw new IllegalArgumentException("This operation is only available for label-on-transition automata.");
		}
		
		aut1 = aut1.clone();
		aut2 = aut2.clone();
		
		Acc<?> acc2 = aut2.getAcc();

		OmegaUtil.equalizeAlphabet(aut1, aut2);
		
		aut1.completeTransitions();
		aut2.completeTransitions();
		
		// The alphabet is read after the clones have been equalized and completed, and every
		// symbol of it is tried from each popped state.
		String[] alphabet = aut1.getAlphabet();
		
		Automaton aut = aut1.newInstance();
		aut.expandAlphabet(aut1.getAtomicPropositions());
		
		Acc<?> acc = acc2.newInstance();
		aut.setAcc(acc);
		
		boolean acc_on_state = (acc.getAcceptanceOn() == Position.OnState);
		
		BinaryMap<State, State, State> map = new BinaryMap<State, State, State>();
		
		Stack<State> stack = new Stack<State>();
		
		for (State init1 : aut1.getInitialStates()) {
			for (State init2 : aut2.getInitialStates()) {
				State init = createState(aut, init1, init2);
				map.put(init1, init2, init);
				aut.addInitialState(init);
				
				if (acc_on_state) {
					OmegaUtil.imitateAcceptance(acc, init, 
							acc2, init2, OmegaUtil.AcceptanceAction.IMPLIES);
				}
				
				stack.push(init);
			}
		}
		
		while (!stack.isEmpty()) {
			State pred = stack.pop();
			
			State pred1 = (State) pred.getProperties().get(SYSTEM);
			State pred2 = (State) pred.getProperties().get(SPEC);
			
			for (String symbol : alphabet) {
				// System move: the spec component stays at pred2, so a newly created state takes
				// its state-based acceptance from pred2. These transitions get no transition-based
				// marking; only spec moves below carry one.
				for (State succ1 : aut1.getSuccessors(pred1, symbol)) {
					// Aut 1 (System) moves on.
					State succ = map.get(succ1, pred2);
					if (succ == null) {
						succ = createState(aut, succ1, pred2);
						map.put(succ1, pred2, succ);
						
						if (acc_on_state) {
							OmegaUtil.imitateAcceptance(acc, succ,
									acc2, pred2, OmegaUtil.AcceptanceAction.IMPLIES);
						}
						
						stack.push(succ);
					}

					aut.createTransition(pred, succ, symbol);
				}
				
				// Spec move: the system component stays at pred1, and the new state and the
				// transition take acceptance from the spec side.
				for (Transition tran2 : aut2.getTransitionsFromState(pred2, symbol)) {
					// Aut 2 (Spec) moves on.
					State succ2 = tran2.getToState();
					
					State succ = map.get(pred1, succ2);
					if (succ == null) {
						succ = createState(aut, pred1, succ2);
						map.put(pred1, succ2, succ);
						
						if (acc_on_state) {
							OmegaUtil.imitateAcceptance(acc, succ,
									acc2, succ2, OmegaUtil.AcceptanceAction.IMPLIES);
						}
						
						stack.push(succ);
					}

					Transition tran = aut.createTransition(pred, succ, symbol);
				
					if (!acc_on_state) {
						OmegaUtil.imitateAcceptance(acc, tran, 
								acc2, tran2, OmegaUtil.AcceptanceAction.IMPLIES);
					}
				}
			}
		}
		
		aut.completeTransitions();

		return aut;
	}
	
}
