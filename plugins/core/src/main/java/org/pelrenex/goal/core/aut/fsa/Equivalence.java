package org.pelrenex.goal.core.aut.fsa;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.pelrenex.goal.core.AbstractAlgorithm;
import org.pelrenex.goal.core.Preference;
import org.pelrenex.goal.core.aut.Automaton;
import org.pelrenex.goal.core.aut.AutomatonType;
import org.pelrenex.goal.core.aut.ContainmentResult;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.logic.qptl.QPTL;

/**
 * The equivalence checking algorithm for automata with omega-regular languages.
 * This algorithm can also be used to compare the language of an automaton with
 * a property in temporal logic formula.
 * <p>
 * This algorithm is done by checking containment of the first object in the
 * second one, and containment of the second object in the first one.
 * <p>
 * Automata that are neither NFW nor NBW are first converted to NBW.
 * 
 */
public class Equivalence extends AbstractAlgorithm {

	/**
	 * The result object for the equivalence checking algorithm. This object
	 * contains if the tested automaton/formula are equivalent, and if they are
	 * not, returns a counterexample input sequence where one tested
	 * automaton/formula accepts it but the other does not.
	 * <p>
	 * Depending on whether the containment of two objects are true, there will
	 * be the following cases:
	 * <ul>
	 * <li>{@link #isContained1} and {@link #isContained2} are both true, then
	 * <code>isEquivalent()</code> is true.</li>
	 * <li>{@link #isContained1} is false, then <code>isEquivalent()</code> is
	 * false; And {@link #getCounterexample1} returns an input sequence
	 * accepted by the first (A1) object but not the second (B1) one.</li>
	 * <li>{@link #isContained2} is false, then <code>isEquivalent()</code> is
	 * false; And {@link #getCounterexample2} returns an input sequence
	 * accepted by the second (B1) object but not the first (A1) one.</li>
	 * </ul>
	 * 
	 */
	public static class Result {

		/**
		 * contained1 and ce1 belong to the first-in-second check, and contained2 and ce2 to the
		 * reverse one. Equivalence needs both to hold.
		 */
		private boolean contained1;
		private boolean contained2;
		private InputSequence ce1;
		private InputSequence ce2;

		protected Result(boolean contained1, boolean contained2, InputSequence ce1, InputSequence ce2) {
			this.contained1 = contained1;
			this.contained2 = contained2;
			this.ce1 = ce1;
			this.ce2 = ce2;
		}

		/**
		 * Returns whether the tested automaton/formulae are equivalent
		 */
		public boolean isEquivalent() {
			if (contained1 && contained2) {
				return true;
			}
			return false;
		}

		/**
		 * Returns if the first tested automaton (A1) is contained in the second
		 * tested object (B1)
		 */
		public boolean isContained1() {
			return contained1;
		}

		/**
		 * Returns if the second tested object (B1) is contained in the first
		 * tested automaton (A1)
		 */
		public boolean isContained2() {
			return contained2;
		}

		/**
		 * Returns a counterexample input that is accepted by the first (A1)
		 * automaton but not the second (B1) object.
		 */
		public InputSequence getCounterexample1() {
			return ce1;
		}

		/**
		 * Returns a counterexample input that is accepted by the second (B1)
		 * object but not the first (A1) automaton.
		 */
		public InputSequence getCounterexample2() {
			return ce2;
		}
	}

	/**
	 * Checks two automata of the program; only FSAs can be compared, so other automata throw
	 * IllegalArgumentException.
	 */
	public Result isEquivalent(Automaton aut1, Automaton aut2) {
		if (!(aut1 instanceof FSA) || !(aut2 instanceof FSA)) {
			throw new IllegalArgumentException("The equivalence test only supports finite state automata.");
		}
		return isEquivalent((FSA) aut1, (FSA) aut2);
	}

	/**
	 * Checks if two automata <code>aut1</code> (the "A1" above) and
	 * <code>aut2</code> (the "B1" above) are equivalent.
	 * 
	 * @param aut1
	 *            the first automaton to test
	 * @param aut2
	 *            the second automaton to test
	 * @return the equivalence checking result
	 */
	public Result isEquivalent(final FSA aut1, final FSA aut2) {
		// Each call makes its own pool. With a single processor the two tasks run one after the
		// other.
		ExecutorService executor = Executors.newFixedThreadPool(Preference.getNumberOfProcessors());

		// NFW and NBW inputs are used as they are, and any other type is converted to NBW. The
		// conversion happens here on the calling thread, so both tasks share the same converted
		// automata.
		final boolean conv1 = !OmegaUtil.isNFW(aut1) && !OmegaUtil.isNBW(aut1);
		final boolean conv2 = !OmegaUtil.isNFW(aut2) && !OmegaUtil.isNBW(aut2);

		if (conv1) {
			appendStageMessage("Converting the first automaton to NBW.\n");
		}
		final FSA fsa1 = conv1 ? (FSA) AutomatonType.NBW.convert(aut1) : aut1;

		if (conv2) {
			appendStageMessage("Converting the second automaton to NBW.\n");
		}
		final FSA fsa2 = conv2 ? (FSA) AutomatonType.NBW.convert(aut2) : aut2;

		// The two containment directions are independent and run in parallel. Both report to this
		// object as listener, so their stage messages can interleave.
		Callable<ContainmentResult<InputSequence>> task1 = new Callable<ContainmentResult<InputSequence>>() {
			@Override
			public ContainmentResult<InputSequence> call() {
				appendStageMessage("Containment #1: Checking if the first automaton is contained in the second automaton.\n");
				Containment cont = new Containment("Containment #1");
				cont.addAlgorithmListener(Equivalence.this);
				return cont.isContained(fsa1, fsa2);
			}
		};

		Callable<ContainmentResult<InputSequence>> task2 = new Callable<ContainmentResult<InputSequence>>() {
			@Override
			public ContainmentResult<InputSequence> call() {
				appendStageMessage("Containment #2: Checking if the second automaton is contained in the first automaton.\n");
				Containment cont = new Containment("Containment #2");
				cont.addAlgorithmListener(Equivalence.this);
				return cont.isContained(fsa2, fsa1);
			}
		};

		Future<ContainmentResult<InputSequence>> future1 = executor.submit(task1);
		Future<ContainmentResult<InputSequence>> future2 = executor.submit(task2);
		// Shutdown only blocks new tasks. The submitted ones still run, and the pool threads end
		// once they finish.
		executor.shutdown();
		try {
			// Waits for task 1 first. If it fails, the ExecutionException is thrown without
			// waiting for task 2, which keeps running.
			ContainmentResult<InputSequence> ret1 = future1.get();
			ContainmentResult<InputSequence> ret2 = future2.get();
			appendStageMessage("Finished equivalence checking.\n");

			return new Result(ret1.isContained(), ret2.isContained(), ret1.getCounterexample(), ret2.getCounterexample());
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		} catch (ExecutionException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Checks if an automaton <code>aut</code> is equivalent to the temporal
	 * logic formula <code>f</code>.
	 * 
	 * @param aut
	 *            the automaton to test
	 * @param f
	 *            the temporal logic formula to test
	 * @return the equivalence checking result
	 */
	public Result isEquivalent(FSA aut, final QPTL f) {
		ExecutorService executor = Executors.newFixedThreadPool(Preference.getNumberOfProcessors());

		// Unlike the two-automaton check, only NBW passes through unchanged; NFW input is
		// converted too.
		boolean is_nbw = OmegaUtil.isNBW(aut);

		if (!is_nbw) {
			appendStageMessage("Converting the automaton to a B\u00fcchi automaton.\n");
		}
		final FSA nbw = is_nbw ? aut : (FSA) AutomatonType.NBW.convert(aut);

		// Task 1 checks the automaton in the formula and task 2 checks the formula in the
		// automaton. This matches the ce1 and ce2 order in Result.
		Callable<ContainmentResult<InputSequence>> task1 = new Callable<ContainmentResult<InputSequence>>() {
			@Override
			public ContainmentResult<InputSequence> call() {
				appendStageMessage("Containment #1: Checking if the automaton is contained in the formula.\n");
				Containment cont = new Containment("Containment #1");
				cont.addAlgorithmListener(Equivalence.this);
				return cont.isContained(nbw, f);
			}
		};

		Callable<ContainmentResult<InputSequence>> task2 = new Callable<ContainmentResult<InputSequence>>() {
			@Override
			public ContainmentResult<InputSequence> call() {
				appendStageMessage("Containment #2: Checking if the formula is contained in the automaton.\n");
				Containment cont = new Containment("Containment #2");
				cont.addAlgorithmListener(Equivalence.this);
				return cont.isContained(f, nbw);
			}
		};

		Future<ContainmentResult<InputSequence>> future1 = executor.submit(task1);
		Future<ContainmentResult<InputSequence>> future2 = executor.submit(task2);
		executor.shutdown();
		try {
			ContainmentResult<InputSequence> ret1 = future1.get();
			ContainmentResult<InputSequence> ret2 = future2.get();
			appendStageMessage("Finished equivalence checking.\n");

			return new Result(ret1.isContained(), ret2.isContained(), ret1.getCounterexample(), ret2.getCounterexample());
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		} catch (ExecutionException e) {
			throw new RuntimeException(e);
		}
	}

}
