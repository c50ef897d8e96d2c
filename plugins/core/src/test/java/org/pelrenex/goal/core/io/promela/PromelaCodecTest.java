/*
 * Reads SPIN never claims through PromelaCodec into a Büchi FSA. The tests check its states, its
 * transition count, the initial state's name and its accepting state, and that malformed claims or
 * a goto to an undefined label give CodecException.
 */
package org.pelrenex.goal.core.io.promela;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;

import org.junit.jupiter.api.Test;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.io.CodecException;

/**
 * Reading never claims.
 */
public class PromelaCodecTest {

	private static FSA decode(String text) throws Exception {
		return (FSA) new PromelaCodec().decode(new ByteArrayInputStream(text.getBytes()));
	}

	@Test
	public void neverClaimBecomesBuchiAutomaton() throws Exception {
		FSA aut = decode("never { /* F p */\nT0_init:\n  if\n  :: (!p && q) || (r) -> goto T0_init\n"
				+ "  :: (p) -> goto accept_all\n  fi;\naccept_all:\n  skip\n}\n");
		// The two labels T0_init and accept_all each become one state.
		assertEquals(2, aut.getStateSize());
		// transitions are complete over {p, q, r}: 5 valuations satisfy (!p && q) || r, 4 satisfy p
		// and skip is a self-loop on all 8
		assertEquals(17, aut.getTransitionSize());
		State init = aut.getInitialState();
		assertEquals("T0_init", init.getName());
		// With exactly two states, the accepting one is whichever is not initial.
		State acc = aut.getStates()[0] == init ? aut.getStates()[1] : aut.getStates()[0];
		// The state from the label with the accept_ prefix must be in the acceptance set.
		assertTrue(aut.getAcc().contains(acc));
		// The claim has no arrow before goto, no goto target and no closing fi, so decoding must
		// fail.
		assertThrows(CodecException.class, () -> decode("never { T0_init: if :: (p) goto }"));
	}

	@Test
	public void gotoToUndefinedLabelGivesCodecException() {
		assertThrows(CodecException.class,
				() -> decode("never {\nT0_init:\n  if\n  :: (p) -> goto nowhere\n  fi;\n}\n"));
	}

}
