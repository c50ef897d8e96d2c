package org.pelrenex.goal.core.aut.fsa;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

import org.pelrenex.goal.core.FinishedException;
import org.pelrenex.goal.core.Message;
import org.pelrenex.goal.core.aut.Acc;
import org.pelrenex.goal.core.aut.AlphabetType;
import org.pelrenex.goal.core.aut.BuchiAcc;
import org.pelrenex.goal.core.aut.ClassicAcc;
import org.pelrenex.goal.core.aut.DoubleDFSTraverser;
import org.pelrenex.goal.core.aut.GeneralizedBuchiAcc;
import org.pelrenex.goal.core.aut.MullerAcc;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.ParityAcc;
import org.pelrenex.goal.core.aut.Position;
import org.pelrenex.goal.core.aut.RabinAcc;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.StateList;
import org.pelrenex.goal.core.aut.StateRun;
import org.pelrenex.goal.core.util.HashSet;
import org.pelrenex.goal.core.util.Strings;

/**
 * A tester for omega-automaton.
 * 
 * 
 */
public class InputTester {

	/**
	 * Outcome of a test; the run is null when the input is rejected.
	 */
	public static class Result {
		private boolean accepted;
		private StateRun run;

		public Result(boolean ok, StateRun found) {
			this.accepted = ok;
			this.run = found;
		}

		public boolean isAccepted() {
			return accepted;
		}

		public StateRun getAcceptingRun() {
			return run;
		}
	}

	static class OmegaInputTester {

		/**
		 * A state of the configuration automaton. Equality and hashing follow the configuration,
		 * not the numeric ID, so one configuration maps to one state.
		 */
		class ConfigurationState extends FSAState {
			private static final long serialVersionUID = -7090502849393062336L;

			private Configuration cfg = null;

			public ConfigurationState(Configuration c) {
				// IDs come from the tester's counter, so they are unique within one configuration
				// automaton.
				super(gsid++);

				cfg = c;

				setDescription(cfg.toString());
			}

			public Configuration getConfiguration() {
				return cfg;
			}

			@Override
			public String toString() {
				return getDisplayName() + ": " + cfg.toString();
			}

			@Override
			public int hashCode() {
				return cfg.hashCode();
			}

			@Override
			public boolean equals(Object obj) {
				if (!(obj instanceof ConfigurationState)) {
					return false;
				}
				return ((ConfigurationState) obj).cfg.equals(cfg);
			}
		}

		/**
		 * Double depth-first search over the configuration automaton. States are projected back to
		 * states of the tested automaton before acceptance is checked.
		 */
		class AcceptingRunFinder extends DoubleDFSTraverser {

			private final FSA aut;

			/**
			 * The accepting run found.
			 */
			private StateRun run = null;
			private final Acc<StateRun> acc;

			public AcceptingRunFinder(FSA conf_aut, FSA aut) {
				super(conf_aut);
				this.aut = aut;

				// Unchecked cast; the acceptance condition is applied to runs of the tested
				// automaton.
				acc = (Acc<StateRun>) aut.getAcc();
			}

			public StateRun getAcceptingRun() {
				return run;
			}

			private StateRun extractRun(StateRun r) {
				StateList prefix = new StateList();
				StateList suffix = new StateList();
				for (State s : r.getPrefix()) {
					prefix.add(((ConfigurationState) s).getConfiguration()
							.getState());
				}
				for (State s : r.getSuffix()) {
					suffix.add(((ConfigurationState) s).getConfiguration()
							.getState());
				}

				return new StateRun(prefix, suffix);
			}

			@Override
			protected boolean goDFS2(StateList prefix, State s1) {
				Acc<?> acc = aut.getAcc();
				State s = ((ConfigurationState) s1).getConfiguration()
						.getState();

				// Only decides where a second search may start; the full acceptance check is done
				// in isLassoAccepted. For Rabin the state must satisfy rightContains, and for
				// parity its parity must be even. Other conditions allow every state.
				if (acc instanceof BuchiAcc || acc instanceof GeneralizedBuchiAcc
						|| acc instanceof MullerAcc) {
					return acc.contains(s);
				}
				else if (acc instanceof RabinAcc) {
					return ((RabinAcc) acc).rightContains(s);
				}
				else if (acc instanceof ParityAcc) {
					return ((ParityAcc) acc).getParity(s) % 2 == 0;
				}
				else {
					return true;
				}
			}

			@Override
			protected void visitDFS2State(State s) {

			}

			@Override
			protected boolean isLassoAccepted(StateRun r) {
				// The found lasso is over configuration states. It is mapped to a run of the
				// tested automaton before the check and stored when accepted.
				r = extractRun(r);
				if (acc.isAccepting(r)) {
					run = r;
					return true;
				}
				return false;
			}

			@Override
			protected void onVisitState(StateList prefix, State curr)
					throws FinishedException {

			}

			@Override
			protected void onSuccessorReturned(StateList prefix, State curr,
					State succ) throws FinishedException {

			}

			@Override
			protected void onVisitedStateFound(StateList prefix, State curr,
					State visited) throws FinishedException {

			}

		}

		/**
		 * The generated global state ID.
		 */
		private int gsid = 0;

		/**
		 * The tested automaton.
		 */
		private FSA aut = null;

		/**
		 * The been processed input sequence. It must be an infinite sequence.
		 */
		private InputSequence seq = null;

		/**
		 * The configuration automaton.
		 */
		private FSA conf_aut = null;

		/**
		 * A map from the configuration to the configuration state.
		 */
		private Map<Configuration, ConfigurationState> cfgs = new HashMap<Configuration, ConfigurationState>();

		public OmegaInputTester(FSA aut, InputSequence seq) {
			this.aut = aut;
			this.seq = seq;

			// goDFS2 and extractRun test acceptance on states, so any other acceptance position is
			// rejected here.
			if (aut.getAcc().getAcceptanceOn() != Position.OnState) {
				throw new IllegalArgumentException(
						"Automata with acceptance not on states are not supported.");
			}
		}

		public Result getResult() {

			// The configuration automaton is built once and reused; a new search runs on each
			// call.
			if (conf_aut == null) {
				constructConfigurationAutomaton();
			}

			AcceptingRunFinder finder = new AcceptingRunFinder(conf_aut, aut);
			finder.dfs();

			StateRun run = finder.getAcceptingRun();
			if (run == null) {
				return new Result(false, run);
			}
			else {
				return new Result(true, run);
			}

		}

		private ConfigurationState createState(Configuration cfg) {
			ConfigurationState state = new ConfigurationState(cfg);
			conf_aut.addState(state);
			cfgs.put(cfg, state);
			return state;
		}

		private void constructConfigurationAutomaton() {
			// Worklist construction: each configuration gets one state, registered in cfgs before
			// it is pushed, so it is expanded only once. Positions in the sequence wrap around the
			// suffix, so the input part of a configuration takes finitely many values.
			conf_aut = new FSA(aut.getAlphabetType(), aut.getLabelPosition());
			Stack<ConfigurationState> unprocessed = new Stack<ConfigurationState>();

			for (State init : aut.getInitialStates()) {
				Configuration cfg = new Configuration(init, seq.clone());
				ConfigurationState cinit = createState(cfg);

				conf_aut.addInitialState(cinit);
				unprocessed.push(cinit);
			}

			while (!unprocessed.isEmpty()) {
				ConfigurationState pred = unprocessed.pop();
				String symbol = pred.getConfiguration().getInputSequence()
						.getNextSymbol();
				for (Configuration succ_config : pred.getConfiguration()
						.getNextConfigurations()) {
					ConfigurationState succ = cfgs.get(succ_config);
					if (succ == null) {
						succ = createState(succ_config);
						unprocessed.push(succ);
					}
					// Each edge is labelled with the symbol the predecessor reads next.
					conf_aut.createTransition(pred, succ, symbol);
				}
			}
		}
	}

	/**
	 * Checks if the input sequence is accepted by the NFW-like FSA.
	 * 
	 * @param aut
	 *            the FSA
	 * @param input
	 *            the input sequence
	 * @return a Result with an accepting run if acceptable; otherwise a
	 *         Result without a run.
	 */
	public static Result isAcceptedByNFW(FSA aut, InputSequence input) {

		// Only NFW is allowed.
		if (!OmegaUtil.isNFW(aut)) {
			throw new IllegalArgumentException(
					Message.onlyForFSA(ClassicAcc.class));
		}

		// A finite word must have no suffix.
		if (!input.getSuffix().isEmpty()) {
			throw new IllegalArgumentException(
					"The input sequence is not a valid finite word.");
		}

		List<StateRun> runs = aut.getRunsForInput(input);
		for (StateRun run : runs) {
			// Accepting when some run ends in a state of the acceptance condition.
			if (aut.getAcc().contains(run.getPrefix().getLastState())) {
				return new Result(true, run);
			}
		}

		return new Result(false, null);
	}

	/**
	 * Tests if the string is accepted by the given automaton. The string may be
	 * a finite word or an infinite word, depending on the automaton type.
	 * 
	 * @param aut
	 *            the given automaton
	 * @param input
	 *            the string
	 * @return a Result shows if the string is accepted
	 * @throws IllegalArgumentException
	 *             if the string is invalid
	 */
	public static Result isAccepted(FSA aut, String input)
			throws IllegalArgumentException {
		// Every automaton other than an NFW reads infinite words, so an empty string is rejected
		// for them.
		boolean inf = !OmegaUtil.isNFW(aut);
		InputSequence seq = new InputSequence(input, inf);

		return isAccepted(aut, seq);
	}

	/**
	 * Tests if the input is accepted by the given automaton. The input sequence
	 * may be a finite sequence or an infinite sequence, depending on the
	 * automaton type.
	 * 
	 * 
	 * @param aut
	 *            the given automaton
	 * @param seq
	 *            the input sequence
	 * @return a Result shows if the input sequence is acceptable. If the
	 *         answer is true, then an accepting run is provided.
	 */
	public static Result isAccepted(FSA aut, InputSequence seq) {
		// Check if there are propositions and symbols not declared in the
		// automaton.
		AlphabetType atype = aut.getAlphabetType();

		Set<String> props = new HashSet<String>(Arrays.asList(aut
				.getAtomicPropositions()));
		Set<String> symbols = new HashSet<String>();
		// Uses the parsed prefix, not any extension, together with the suffix; duplicates collapse
		// in the set.
		symbols.addAll(seq.getPrefix());
		symbols.addAll(seq.getSuffix());

		for (String symbol : symbols) {
			Set<String> undefined_props = atype.getPropositions(symbol);
			// Whatever remains after removing the declared propositions is unknown.
			undefined_props.removeAll(props);
			if (!undefined_props.isEmpty()) {
				throw new IllegalArgumentException(
						"There are unknown propositions in the input sequence: "
								+ Strings.concat(undefined_props, ", "));
			}

			if (!atype.isValidSymbol(symbol)) {
				throw new IllegalArgumentException(
						symbol + " is not a valid symbol.");
			}

		}

		if (OmegaUtil.isNFW(aut)) {
			return isAcceptedByNFW(aut, seq);
		}
		// Search the configuration automaton for an accepting run.
		else {
			OmegaInputTester tester = new OmegaInputTester(aut, seq);
			return tester.getResult();
		}
	}
}
