package org.pelrenex.goal.core.logic.qptl;

import java.util.ArrayList;
import java.util.List;

import org.pelrenex.goal.core.logic.util.QPTLUtils;

/**
 * Utilities for QPTL formulae: those of {@link QPTLUtils} (parsing,
 * conversion between LTL and QPTL, look-up in the repository) and the
 * recognition of the canonical forms of the temporal hierarchy over prenex
 * past formulae.
 */
public class QPTLUtil extends QPTLUtils {

	/**
	 * Replaces every ~~f by f.
	 */
	public static QPTL eliminateDoubleNegations(QPTL f) {
		if (f instanceof QPTLNegation && ((QPTLNegation) f).getSubFormula() instanceof QPTLNegation) {
			return eliminateDoubleNegations(((QPTLNegation) ((QPTLNegation) f).getSubFormula()).getSubFormula());
		} else if (f instanceof QPTLUnary) {
			return ((QPTLUnary) f).newInstance(eliminateDoubleNegations(((QPTLUnary) f).getSubFormula()));
		} else if (f instanceof QPTLBinary) {
			QPTLBinary g = (QPTLBinary) f;
			return g.newInstance(eliminateDoubleNegations(g.getLeftSubFormula()),
					eliminateDoubleNegations(g.getRightSubFormula()));
		} else if (f instanceof QPTLPolyadic) {
			List<QPTL> fs = new ArrayList<QPTL>();
			for (QPTL g : ((QPTLPolyadic) f).getSubformulae()) {
				fs.add(eliminateDoubleNegations(g));
			}
			return ((QPTLPolyadic) f).newInstance(fs);
		} else if (f instanceof QPTLQuantification) {
			QPTLQuantification g = (QPTLQuantification) f;
			return g.newInstance(g.getQuantification(), eliminateDoubleNegations(g.getSubFormula()));
		}
		return f;
	}

	/**
	 * True if the prenex normal form of the formula has a pure past matrix
	 * under its quantifiers.
	 */
	public static boolean isConvertiblePrenexPastFormula(QPTL f) {
		QPTL g = f.isPrenexNormalForm() ? f : f.getPrenexNormalForm();
		while (g instanceof QPTLQuantification) {
			g = ((QPTLQuantification) g).getSubFormula();
		}
		return g.isPurePast();
	}

	/**
	 * [] p for a convertible prenex past formula p.
	 */
	public static boolean isConvertiblePrenexSafetyFormula(QPTL f) {
		return f instanceof QPTLAlways && isConvertiblePrenexPastFormula(((QPTLAlways) f).getSubFormula());
	}

	/**
	 * &lt;&gt; p for a convertible prenex past formula p.
	 */
	public static boolean isConvertiblePrenexGuaranteeFormula(QPTL f) {
		return f instanceof QPTLSometime && isConvertiblePrenexPastFormula(((QPTLSometime) f).getSubFormula());
	}

	/**
	 * [] &lt;&gt; p for a convertible prenex past formula p.
	 */
	public static boolean isConvertiblePrenexRecurrenceFormula(QPTL f) {
		return f instanceof QPTLAlways && isConvertiblePrenexGuaranteeFormula(((QPTLAlways) f).getSubFormula());
	}

	/**
	 * &lt;&gt; [] p for a convertible prenex past formula p.
	 */
	public static boolean isConvertiblePrenexPersistenceFormula(QPTL f) {
		return f instanceof QPTLSometime && isConvertiblePrenexSafetyFormula(((QPTLSometime) f).getSubFormula());
	}

	/**
	 * True for the safety, guarantee, recurrence and persistence forms over
	 * convertible prenex past formulae, and for conjunctions and disjunctions
	 * of such forms.
	 */
	public static boolean isConvertiblePrenexCanonicalForms(QPTL f) {
		if (f instanceof QPTLAnd || f instanceof QPTLOr) {
			for (QPTL g : ((QPTLPolyadic) f).getSubformulae()) {
				if (!isConvertiblePrenexCanonicalForms(g)) {
					return false;
				}
			}
			return true;
		}
		return isConvertiblePrenexSafetyFormula(f) || isConvertiblePrenexGuaranteeFormula(f)
				|| isConvertiblePrenexRecurrenceFormula(f) || isConvertiblePrenexPersistenceFormula(f);
	}
}
