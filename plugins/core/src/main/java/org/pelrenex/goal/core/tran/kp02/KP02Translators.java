/*
 * Wraps the KP02 translation as a QPTL translator to FSA, so it can be configured with options and
 * copied.
 */
package org.pelrenex.goal.core.tran.kp02;

import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.logic.qptl.QPTL;
import org.pelrenex.goal.core.tran.Translator;

/**
 * The translators built on {@link KP02}.
 */
public class KP02Translators {

	public static class QPTL2NBW extends KP02 {

		public QPTL2NBW() {
			super();
		}

		public QPTL2NBW(Properties options) {
			super(options);
		}

		@Override
		public Translator<QPTL, FSA> newInstance() {
			// The copy receives the current options, so it starts with the same settings as this
			// translator.
			return new QPTL2NBW(getOptions());
		}
	}
}
