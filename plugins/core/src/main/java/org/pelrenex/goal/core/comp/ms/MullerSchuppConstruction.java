/*
 * Complements a nondeterministic Büchi automaton with the Muller-Schupp approach: determinize into
 * a Rabin automaton, complement that into a Streett automaton with NRWConverter, and convert it
 * back to a Büchi automaton with NSWConverter. complement() follows a staged pattern: it replaces
 * result at each stage, fires a reference-changed event, and returns early when getStages() is
 * zero. complement() uses MSConverter.NBW2DRW. The static NBW2DRW here builds a Rabin automaton by
 * exploring MSBinaryTree states from a worklist, keyed by feature string.
 * HandelAcceptingConditions places each new state into Rabin pairs according to the names and
 * colors of its tree's nodes.
 */
package org.pelrenex.goal.core.comp.ms;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Stack;
import java.util.logging.Logger;

import org.pelrenex.goal.core.Message;
import org.pelrenex.goal.core.aut.BuchiAcc;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.RabinAcc;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.StateSet;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.aut.fsa.NRWConverter;
import org.pelrenex.goal.core.aut.fsa.NSWConverter;
import org.pelrenex.goal.core.comp.ComplementConstruction;
import org.pelrenex.goal.core.util.Pair;

/**
 * Complementation of Buchi automata using the Muller-Schupp construction:
 * the NBW is determinized into a DRW, complemented into a DSW and converted
 * back into an NBW.
 */
public class MullerSchuppConstruction extends ComplementConstruction<FSA, FSA> {

	private FSA result = null;

	public MullerSchuppConstruction(FSA aut) {
		// No options object is passed, unlike constructions built with options; the NBW check runs
		// after the clone is stored.
		super(aut.clone());
		if (!OmegaUtil.isNBW(aut)) {
			throw new IllegalArgumentException(
					Message.onlyForFSA(BuchiAcc.class));
		}
		this.result = super.getInput();
	}

	@Override
	public FSA getIntermediateResult() {
		return result;
	}

	@Override
	public FSA complement() {

		if (result != getInput()) {
			return result;
		}

		// An empty alphabet is padded with "aux" and contracted again on each later return path.
		boolean useAuxAP = result.getAlphabet().length == 0;

		if (useAuxAP) {
			result.expandAlphabet("aux");
		}

		appendStageMessage("Muller-Schupp construction started.\n");

		appendStepMessage(new StringBuilder()
				.append("The automaton is the NBW to be complemented.\n")
				.append(useAuxAP ? "The alphabet is expanded with an auxiliary proposition.\n"
						: "")
				.append("Next step is to determinize the NBW into an equivalent DRW.\n")
				.toString());
		pause();

		result = MSConverter.NBW2DRW(result);
		fireReferenceChangedEvent();

		appendStageMessage("Finished determinizing the NBW into an equivalent DRW.\n");

		appendStepMessage("Next step is to complement the DRW into a DSW.\n");
		stagePause();

		if (getStages() == 0) {
			if (useAuxAP) {
				result.contractAlphabet("aux");
			}
			return result;
		}

		result = NRWConverter.toComplementDSW(result);

		fireReferenceChangedEvent();

		appendStageMessage("Finished complementing the DRW into a DSW.\n");

		appendStepMessage("Next step is to convert the DSW into an equivalent NBW.\n");
		stagePause();

		if (getStages() == 0) {
			if (useAuxAP) {
				result.contractAlphabet("aux");
			}
			return result;
		}

		result = NSWConverter.toNBW1(result);
		fireReferenceChangedEvent();

		appendStageMessage("Finished converting the DSW into an equivalent NBW.\n");

		if (useAuxAP) {
			result.contractAlphabet("aux");
			appendStepMessage("The auxiliary proposition is projected out.\n");
		}

		stagePause("Muller-Schupp construction finished.\n");

		return result;
	}

	public static FSA NBW2DRW(FSA buchi) throws IllegalArgumentException {

		if (!OmegaUtil.isNBW(buchi))
			throw new IllegalArgumentException(
					"This function only supports NBW.");
		// The caller's automaton is cloned before completeTransitions, so the input is left
		// unchanged.
		buchi = buchi.clone();
		// initialization: construct an initial state in the Rabin automaton
		// which correspond to the initial state in the Buchi automaton
		buchi.completeTransitions();
		FSA rabin = new FSA(buchi.getAlphabetType(), buchi.getLabelPosition());
		rabin.expandAlphabet(buchi.getAtomicPropositions());
		RabinAcc rabin_acc = new RabinAcc();
		rabin.setAcc(rabin_acc);
		MSBinaryTree initTree = new MSBinaryTree(buchi);
		HashMap<String, State> tree2stateMap = new HashMap<String, State>();
		State initRabinState = rabin.createState();
		initRabinState.setLabel(initTree.getRoot().toString());// use the
																// feature
																// string and
																// color as the
																// label
		rabin.addInitialState(initRabinState);
		tree2stateMap.put(initTree.getFeatureString(), initRabinState);

		// create the arrayList for the acceptance condition
		List<Pair<StateSet, StateSet>> ACCSet = rabin_acc.get();
		// Pair i collects the conditions for tree nodes named i, so node names are expected below
		// 4n; with n = 3 states after completion there are 12 pairs, indexed 0 to 11.
		Pair[] acceptCond = new Pair[buchi.getStateSize() * 4];
		// The rabin condition size is 4n, state set is n
		for (int i = 0; i < acceptCond.length; i++) {
			acceptCond[i] = new Pair<StateSet, StateSet>(new StateSet(),
					new StateSet());
			ACCSet.add(i, acceptCond[i]);
		}
		// Acceptance for each state is recorded once, when its tree is first seen, from that
		// tree's colors at that moment.
		HandelAcceptingConditions(ACCSet, initTree, initRabinState);
		// main loop

		Stack<MSBinaryTree> unprocessedTrees = new Stack<MSBinaryTree>();
		unprocessedTrees.add(initTree);
		while (!unprocessedTrees.isEmpty()) {
			MSBinaryTree curTree = unprocessedTrees.pop();
			State fromState = tree2stateMap.get(curTree.getFeatureString());
			// The color change happens after this state's acceptance was recorded, so it only
			// influences the successor trees built from curTree below.
			curTree.ChangeCollor();
			for (String symbol : buchi.getAlphabet()) {
				MSBinaryTree nextTree = curTree.MoveForward(symbol);
				nextTree.GenerateChildren();
				nextTree.LeftmostMerge();
				nextTree.RemoveEmptyNodes();
				nextTree.SingleChildMerge();

				// States are identified by feature string, so two trees with equal strings share
				// one Rabin state and only the first is pushed for expansion.
				if (tree2stateMap.get(nextTree.getFeatureString()) == null) {
					// we need to create a new state in rabin Automata.
					State toState = rabin.createState();
					toState.setLabel(nextTree.getFeatureString());
					Logger.getLogger(MullerSchuppConstruction.class.toString())
							.fine(toState.getDisplayName() + "  "
									+ nextTree.getFeatureString());
					HandelAcceptingConditions(ACCSet, nextTree, toState);
					rabin.createTransition(fromState, toState, symbol);
					unprocessedTrees.add(nextTree);
					tree2stateMap.put(nextTree.getFeatureString(), toState);
				} else {
					// We must have used this state before.
					rabin.createTransition(fromState, tree2stateMap.get(nextTree.getFeatureString()), symbol);
					tree2stateMap.put(nextTree.getFeatureString(), tree2stateMap.get(nextTree.getFeatureString()));
				}
			}
		}
		// Pairs whose right set is empty are dropped; the i-- keeps the index in step after
		// removal, for example removing pair 0 moves the old pair 1 to index 0, which is checked
		// next.
		for (int i = 0; i < ACCSet.size(); i++) {
			StateSet F = ACCSet.get(i).getRight();
			if (F.isEmpty())
				ACCSet.remove(i--);
		}
		return rabin;
	}

	/**
	 * Walks the tree depth first and records the color of every node with a nonempty label under
	 * its name. For pair i, the state goes into the left set when no such node is named i, and
	 * into the right set when that node is G. Nodes colored Y or R leave the state out of pair i.
	 * Example: a green node 2 puts st into pair 2's right set, and a missing node 5 puts it into
	 * pair 5's left set.
	 */
	private static void HandelAcceptingConditions(
			List<Pair<StateSet, StateSet>> rabin_acc, MSBinaryTree tree,
			State st) {
		Stack<TreeNode> DFSStack = new Stack<TreeNode>();
		DFSStack.push(tree.getRoot());
		Hashtable<String, TreeNode.Color> ht = new Hashtable<String, TreeNode.Color>();
		while (!DFSStack.empty()) {
			TreeNode curNode = DFSStack.pop();
			for (int i = 0; i < curNode.getChildren().size(); i++)
				DFSStack.push(curNode.getChildren().get(i));
			// skip empty node

			if (!curNode.label.isEmpty()) {
				String name = String.valueOf(curNode.name);
				TreeNode.Color color = curNode.color;
				ht.put(name, color);
			}
		}
		// Put the state into the Acceptance condition
		for (int i = 0; i < rabin_acc.size(); i++) {
			if (ht.get(String.valueOf(i)) == null)
				rabin_acc.get(i).getLeft().add(st);
			else if (ht.get(String.valueOf(i)).equals(TreeNode.Color.G))
				rabin_acc.get(i).getRight().add(st);
		}
	}
}
