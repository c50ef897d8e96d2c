/*
 * Translates a QPTL formula in canonical forms into a two-way alternating co-Büchi automaton.
 * translate checks applicability, optionally simplifies, converts to negation normal form and
 * hands the result to tran. tran combines the automata of conjuncts or disjuncts by pasting one
 * into a clone of the other behind a fresh initial state. For any other formula it strips leading
 * next, sometime and always operators to reach a prenex past formula, builds a PastAutomaton for
 * it through its quantifiers, and applies the matching canonical operator. Results are memoized
 * per formula in a cache that each translate call empties, and unreachable and dead states are
 * removed at the end.
 */
package org.pelrenex.goal.core.tran.qptl2ba;

import java.util.HashMap;
import java.util.Map;

import org.pelrenex.goal.core.Editable;
import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.UnsupportedException;
import org.pelrenex.goal.core.aut.CoBuchiAcc;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.StateSet;
import org.pelrenex.goal.core.aut.alt.AltState;
import org.pelrenex.goal.core.aut.alt.twoway.TwoWayAltAutomaton;
import org.pelrenex.goal.core.aut.alt.twoway.TwoWaySuccessor;
import org.pelrenex.goal.core.aut.opt.StateReducer;
import org.pelrenex.goal.core.logic.LogicSimplifier;
import org.pelrenex.goal.core.logic.Proposition;
import org.pelrenex.goal.core.logic.qptl.QPTL;
import org.pelrenex.goal.core.logic.qptl.QPTLAlways;
import org.pelrenex.goal.core.logic.qptl.QPTLAnd;
import org.pelrenex.goal.core.logic.qptl.QPTLExists;
import org.pelrenex.goal.core.logic.qptl.QPTLForall;
import org.pelrenex.goal.core.logic.qptl.QPTLNext;
import org.pelrenex.goal.core.logic.qptl.QPTLOr;
import org.pelrenex.goal.core.logic.qptl.QPTLSometime;
import org.pelrenex.goal.core.logic.qptl.QPTLUtil;
import org.pelrenex.goal.core.tran.AbstractTranslator;
import org.pelrenex.goal.core.tran.TranslationConstants;
import org.pelrenex.goal.core.tran.Translator;

public class QPTL2NTWACWCanonical extends AbstractTranslator<QPTL, TwoWayAltAutomaton>{
	
	/**
	 * Subformula results reached twice are built once; applyConjunction and applyDisjunction clone
	 * or copy from cached automata instead of changing them.
	 */
	private Map<QPTL, TwoWayAltAutomaton> cache = new HashMap<QPTL, TwoWayAltAutomaton>();
	
	public QPTL2NTWACWCanonical(){
		this(new QPTL2BAOptions());
	}
	
	public QPTL2NTWACWCanonical(Properties options){
		super("QPTL2BA", options);
	}
	
	/**
	 * True for a formula of one or more leading next operators over a convertible prenex past
	 * formula, such as () () f.
	 */
	private static boolean isNextPrenexPast(QPTL formula){
		if(formula instanceof QPTLNext){
			QPTL f=((QPTLNext)formula).getSubFormula();
			if(QPTLUtil.isConvertiblePrenexPastFormula(f)||isNextPrenexPast(f)){
				return true;
			}
		}
		return false;
	}
	
	public static boolean isApplicable(QPTL formula){
		if(QPTLUtil.isConvertiblePrenexCanonicalForms(formula)||isNextPrenexPast(formula)){
			return true;
		}
		return false;
	}
	
	@Override
	public Editable getIntermediateResult(){
		return null;
	}
	
	/**
	 * Adds a fresh state with a single transition labelled with the true proposition to the old
	 * initial state and makes it initial, so the automaton starts one step later.
	 */
	public static void applyNext(TwoWayAltAutomaton aut){
		AltState init=aut.createState();
		aut.createTransition(init, aut.getInitialState(), Proposition.TRUE.toString());
		aut.updateTransitionDisplay();
		aut.setInitialState(init);
	}
	
	// Gives s, for every symbol, the combined transitions of s1 and s2.
	private static void simulate2(TwoWayAltAutomaton aut,AltState s, State s1, State s2){
		// Each pair of successors, one from s1 and one from s2, gives one transition whose
		// backward and forward sets are the unions of theirs, so a run from s must satisfy both.
		String[] alphabet=aut.getAlphabet();
		for(String symbol:alphabet){
			for(TwoWaySuccessor succ1:aut.get2AltSuccessors(s1, symbol)){
				for(TwoWaySuccessor succ2:aut.get2AltSuccessors(s2, symbol)){
					StateSet backward=new StateSet();
					backward.addAll(succ1.getBackward());
					backward.addAll(succ2.getBackward());
					StateSet forward=new StateSet();
					forward.addAll(succ1.getForward());
					forward.addAll(succ2.getForward());
					aut.createTransition(s, backward, forward, symbol);
				}
			}
		}
	}
	
	public static TwoWayAltAutomaton applyConjunction(TwoWayAltAutomaton aut1,TwoWayAltAutomaton aut2){
		TwoWayAltAutomaton aut=(TwoWayAltAutomaton)aut1.clone();
		// The map is needed because pasted states get new IDs in aut.
		Map<State, State> map=paste(aut2, aut);
		AltState init=aut.createState();
		// For every pair of initial states, one from each operand, the fresh init gets the
		// combined transitions of the pair.
		for(State aut1_init:aut1.getInitialStates()){
			// The clone keeps the IDs of aut1.
			State init1=aut.getStateByID(aut1_init.getID());
			for(State aut2_init:aut2.getInitialStates()){
				State init2=map.get(aut2_init);
				simulate2(aut, init, init1, init2);
			}
		}
		aut.setInitialState(init);
		return aut;
	}

	/**
	 * Copies the states of source (initial and co-B&uuml;chi ones as such) and its transitions into
	 * target, through the successors of each state, so that connectors and directions are kept;
	 * the states of source get new IDs, so the map of them is returned.
	 */
	private static Map<State, State> paste(TwoWayAltAutomaton source, TwoWayAltAutomaton target){
		// Expanded first so that the symbols of source exist in target before its transitions are
		// copied.
		target.expandAlphabet(source.getAtomicPropositions());
		Map<State, State> map=new HashMap<State, State>();
		for(AltState s:source.getAltStates()){
			AltState n=target.createState();
			n.copyInfo(s);
			map.put(s, n);
			if(source.containsInitialState(s)){
				target.addInitialState(n);
			}
			if(source.getAcc().contains(s)){
				((CoBuchiAcc)target.getAcc()).add(n);
			}
		}
		// A second pass, because a transition may point to any state and every state must already
		// have its copy in map.
		for(AltState s:source.getAltStates()){
			for(String symbol:source.getAlphabet()){
				for(TwoWaySuccessor succ:source.get2AltSuccessors(s, symbol)){
					StateSet backward=new StateSet();
					for(State b:succ.getBackward()){
						backward.add(map.get(b));
					}
					StateSet forward=new StateSet();
					for(State f:succ.getForward()){
						forward.add(map.get(f));
					}
					target.createTransition((AltState)map.get(s), backward, forward, symbol);
				}
			}
		}
		return map;
	}

	public static TwoWayAltAutomaton applyDisjunction(TwoWayAltAutomaton aut1,TwoWayAltAutomaton aut2){
		TwoWayAltAutomaton aut=(TwoWayAltAutomaton)aut1.clone();
		// paste also marks the initial states of aut2 as initial, so the loop below runs over the
		// initial states of both operands.
		paste(aut2, aut);
		AltState init=aut.createState();
		// The fresh init is made to simulate each of these states in turn, so one initial state
		// can start a run of either operand.
		for(State prev_init:aut.getInitialStates()){
			OmegaUtil.simulate(aut, init, prev_init);
		}
		aut.setInitialState(init);
		return aut;
	}

	/**
	 * Quantifiers are peeled from the outside in and applied on the way back, innermost first: for
	 * an existential over a universal over f, f is translated, then the universal is applied, then
	 * the existential.
	 */
	private PastAutomaton tranPast(QPTL formula){
		stagePause("Translating "+formula+" to a classic finite state automaton.\n");
		PastAutomaton pa=null;
		if(!formula.hasQuantification()){
			pa=new PastAutomaton(QPTLUtil.convQPTL2LTL(formula));
		}else if(formula instanceof QPTLExists){
			QPTLExists f=(QPTLExists)formula;
			pa=tranPast(f.getSubFormula());
			pa.applyExists(f.getQuantification());
		}else if(formula instanceof QPTLForall){
			QPTLForall f=(QPTLForall)formula;
			pa=tranPast(f.getSubFormula());
			pa.applyForall(f.getQuantification());
		}else{
			throw new IllegalArgumentException(formula+" is not a past formula in prenex normal form.");
		}
		return pa;
	}
	
	/**
	 * Strips leading next, sometime and always operators recursively and returns what is left in
	 * prenex normal form; for []<> f it returns f, converted if needed.
	 */
	private QPTL getPast(QPTL formula){
		QPTL res=null;
		if(formula instanceof QPTLNext){
			QPTLNext f=(QPTLNext)formula;
			res=getPast(f.getSubFormula());
		}else if(formula instanceof QPTLSometime){
			QPTLSometime f=(QPTLSometime)formula;
			res=getPast(f.getSubFormula());
		}else if(formula instanceof QPTLAlways){
			QPTLAlways f=(QPTLAlways)formula;
			res=getPast(f.getSubFormula());
		}else{
			res=formula;
			if(!res.isPrenexNormalForm()){
				stagePause("Converting "+res+" to prenex normal form.\n");
				res=res.getPrenexNormalForm();
				appendStepMessage(formula+" => "+res+"\n");
			}
		}
		return res;
	}
	
	private TwoWayAltAutomaton tran(QPTL formula){
		if(cache.containsKey(formula)){
			return cache.get(formula);
		}
		TwoWayAltAutomaton tw=null;
		if(formula instanceof QPTLAnd){
			QPTLAnd f=(QPTLAnd)formula;
			TwoWayAltAutomaton alt1=tran(f.getLeftSubFormula());
			TwoWayAltAutomaton alt2=tran(f.getRightSubFormula());
			tw=applyConjunction(alt1, alt2);
		}else if(formula instanceof QPTLOr){
			QPTLOr f=(QPTLOr)formula;
			TwoWayAltAutomaton alt1=tran(f.getLeftSubFormula());
			TwoWayAltAutomaton alt2=tran(f.getRightSubFormula());
			tw=applyDisjunction(alt1, alt2);
		}else{
			// For a formula that is not a conjunction or disjunction, the past part fixes the
			// PastAutomaton and the outer operators fix which apply method is used.
			QPTL past=getPast(formula);
			PastAutomaton pa=tranPast(past);
			// Minimizing here, before an operator is applied, shrinks the automaton that every
			// later step works on.
			if(this.getOptions().getPropertyAsBoolean(QPTL2BAOptions.O_MINIMIZE_PAST_AUTOMATON)){
				pa.minimize();
			}
			// The next-prefixed case is tested before the safety, guarantee, recurrence and
			// persistence cases.
			if(isNextPrenexPast(formula)){
				stagePause("Applying () to "+past+".\n");
				// one next step per leading () operator
				QPTL next=formula;
				// The first () builds the automaton from pa and each further () adds one fresh
				// initial state; for () () () f, pa.applyNext runs once and applyNext twice.
				while(next instanceof QPTLNext){
					if(tw==null){
						tw=pa.applyNext();
					}else{
						QPTL2NTWACWCanonical.applyNext(tw);
					}
					next=((QPTLNext)next).getSubFormula();
				}
			}else if(QPTLUtil.isConvertiblePrenexSafetyFormula(formula)){
				stagePause("Applying [] to "+past+".\n");
				tw=pa.applySafety();
			}else if(QPTLUtil.isConvertiblePrenexGuaranteeFormula(formula)){
				stagePause("Applying <> to "+past+".\n");
				tw=pa.applyGuarantee();
			}else if(QPTLUtil.isConvertiblePrenexRecurrenceFormula(formula)){
				stagePause("Applying []<> to "+past+".\n");
				tw=pa.applyRecurrence();
			}else if(QPTLUtil.isConvertiblePrenexPersistenceFormula(formula)){
				stagePause("Applying <>[] to "+past+".\n");
				tw=pa.applyPersistence();
			}else{
				// Reached only when the formula passes none of the canonical-form checks.
				throw new IllegalArgumentException(formula+" is not in canonical forms.");
			}
		}
		cache.put(formula, tw);
		return tw;
	}
	
	@Override
	public TwoWayAltAutomaton translate(QPTL formula)
			throws UnsupportedException {
		if(!isApplicable(formula)){
			throw new UnsupportedException("A formula in canonical forms is required for the " +
					"translation to two-way alternating co-Büchi automaton by "+getName()+".");
		}
		// The cache holds one translation's results; emptied here so formulas from an earlier call
		// are never reused.
		cache.clear();
		if(TranslationConstants.isSimplifyFormula(getOptions())){
			stagePause("Simplifying "+formula+".\n");
			formula=(QPTL)LogicSimplifier.simplify(formula);
			appendStepMessage(" => "+formula+"\n");
		}	
		stagePause("Converting "+formula+" to negation normal form.\n");
		formula=formula.getNegationNormalForm();
		appendStepMessage(" => "+formula+"\n");
		TwoWayAltAutomaton aut=tran(formula);
		// Removing unreachable states first lets removeDead work on only the states a run can
		// reach.
		StateReducer.removeUnreachable(aut);
		StateReducer.removeDead(aut);
		return aut;
	}

	@Override
	public Translator<QPTL, TwoWayAltAutomaton> newInstance() {
		// A new translator with the same options and its own empty cache.
		return new QPTL2NTWACWCanonical(getOptions());
	}
}
