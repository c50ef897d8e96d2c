package org.pelrenex.goal.core.aut.fsa;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.List;

import org.pelrenex.goal.core.AbstractAlgorithm;
import org.pelrenex.goal.core.Preference;
import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.UnsupportedException;
import org.pelrenex.goal.core.logic.qptl.QPTL;
import org.pelrenex.goal.core.tran.TranslationAlgorithm;
import org.pelrenex.goal.core.tran.Translator;

/**
 * Classifies the language of an automaton or a QPTL formula in the temporal hierarchy of Manna
 * and Pnueli. The automaton is determinized into a complete DPW, and the classes are read off its
 * loops (sets of states a run can visit infinitely often; accepting when the minimal parity is
 * even):
 * <ul>
 * <li>Response (DBW-recognizable): no accepting loop lies inside a rejecting loop.</li>
 * <li>Persistence (DCW-recognizable): no rejecting loop lies inside an accepting loop.</li>
 * <li>Obligation: both of the above.</li>
 * <li>Safety: no rejecting loop among the states from which an accepting loop is reachable.</li>
 * <li>Guarantee: no accepting loop among the states from which a rejecting loop is
 * reachable.</li>
 * <li>Reactivity: every omega-regular language.</li>
 * </ul>
 * With TOP_DOWN_KEY the tests go from Response and Persistence down to Safety and Guarantee,
 * which are only tested for an obligation language; otherwise Safety and Guarantee are tested
 * first, and the classes above a class found follow from it. With USE_DCW_KEY Persistence is
 * tested as the DBW-recognizability of the complement DPW.
 */
public class TemporalHierarchyClassification extends AbstractAlgorithm {

	public static final String USE_DCW_KEY;
	public static final String TOP_DOWN_KEY;

	static {
		// Assigned here, not as constants, so that reading a key loads this class and sets the defaults.
		USE_DCW_KEY = "TemporalHierarchyClassificationUseDCW";
		TOP_DOWN_KEY = "TemporalHierarchyClassificationTopDown";
		Preference.setDefault(USE_DCW_KEY, false);
		Preference.setDefault(TOP_DOWN_KEY, true);
	}

	private final Properties options;

	public TemporalHierarchyClassification() {
		this(new Properties());
	}

	public TemporalHierarchyClassification(Properties options) {
		this.options = options;
	}

	/**
	 * Returns every class the language belongs to, in the order of TemporalHierarchy.
	 */
	public TemporalHierarchy[] classify(FSA aut) {
		appendStageMessage("Determinizing the automaton into a DPW.\n");
		ParityLoops loops = ParityLoops.of(aut);
		appendStageMessage("Classifying the language by the loops of the DPW.\n");

		boolean safety, guarantee, response, persistence;
		if (options.getPropertyAsBoolean(TOP_DOWN_KEY)) {
			response = !loops.hasNestedLoop(true);
			persistence = isPersistence(loops);
			safety = response && persistence && isSafety(loops);
			guarantee = response && persistence && isGuarantee(loops);
		} else {
			safety = isSafety(loops);
			guarantee = isGuarantee(loops);
			boolean obligation = safety || guarantee;
			response = obligation || !loops.hasNestedLoop(true);
			persistence = obligation || isPersistence(loops);
		}

		List<TemporalHierarchy> classes = new ArrayList<TemporalHierarchy>();
		if (safety) {
			classes.add(TemporalHierarchy.SAFETY);
		}
		if (guarantee) {
			classes.add(TemporalHierarchy.GUARANTEE);
		}
		if (response && persistence) {
			classes.add(TemporalHierarchy.OBLIGATION);
		}
		if (response) {
			classes.add(TemporalHierarchy.RESPONSE);
		}
		if (persistence) {
			classes.add(TemporalHierarchy.PERSISTENCE);
		}
		classes.add(TemporalHierarchy.REACTIVITY);
		return classes.toArray(new TemporalHierarchy[0]);
	}

	/**
	 * Translates the formula into an NBW by the translation algorithm of the preferences, and
	 * classifies the NBW.
	 */
	public TemporalHierarchy[] classify(QPTL formula) throws UnsupportedException {
		TranslationAlgorithm alg = Preference.getTranslationAlgorithm();
		Translator<QPTL, FSA> tran = alg == null ? null : alg.getQPTL2NBWTranslator();
		if (tran == null) {
			throw new UnsupportedException("The translation algorithm " + alg + " cannot translate QPTL formulae into NBWs.");
		}
		appendStageMessage("Translating the formula into an NBW.\n");
		return classify(tran.translate(formula));
	}

	private boolean isPersistence(ParityLoops loops) {
		if (options.getPropertyAsBoolean(USE_DCW_KEY)) {
			FSA comp = new DPW2ComplementDPW().convert(loops.dpw);
			return !new ParityLoops(comp).hasNestedLoop(true);
		}
		return !loops.hasNestedLoop(false);
	}

	private boolean isSafety(ParityLoops loops) {
		BitSet live = loops.reaching(true);
		return loops.onLoops(live, false).isEmpty();
	}

	private boolean isGuarantee(ParityLoops loops) {
		BitSet colive = loops.reaching(false);
		return loops.onLoops(colive, true).isEmpty();
	}
}
