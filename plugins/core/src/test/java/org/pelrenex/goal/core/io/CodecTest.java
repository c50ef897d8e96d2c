/*
 * Writes automata through the codecs into in-memory UTF-8 text and reads them back. sample builds
 * a two-state Büchi automaton over p and q, and encode and decode wrap the codec calls around
 * byte-array streams. GFF and HOAF must read back what they write, and OldGFF must keep formulas
 * and alternating connectors. Broken or unknown input must give CodecException, or
 * UnsupportedException when FileHandler finds no codec. SVG output must not depend on the default
 * locale, and a MoDeLLa codec must read its second file without anything left over from the first.
 */
package org.pelrenex.goal.core.io;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.pelrenex.goal.core.Editable;
import org.pelrenex.goal.core.UnsupportedException;
import org.pelrenex.goal.core.aut.AlphabetType;
import org.pelrenex.goal.core.aut.Automaton;
import org.pelrenex.goal.core.aut.BuchiAcc;
import org.pelrenex.goal.core.aut.Position;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.Transition;
import org.pelrenex.goal.core.aut.alt.AltAutomaton;
import org.pelrenex.goal.core.aut.alt.AltState;
import org.pelrenex.goal.core.aut.alt.AltStyle;
import org.pelrenex.goal.core.aut.fsa.FSA;

/**
 * Writing and reading automata through the codecs.
 */
public class CodecTest {

	/** A Buchi automaton over {p, q}: 0 -p-> 1, 1 -True-> 1, 1 accepting. */
	static FSA sample() {
		FSA aut = new FSA(AlphabetType.PROPOSITIONAL, Position.OnTransition);
		aut.expandAlphabet(new String[] { "p", "q" });
		State s0 = aut.createState();
		State s1 = aut.createState();
		aut.addInitialState(s0);
		// The label "p ~q" is written in the form that gffReadsLegacyReadElementAsLabel expects to
		// read back.
		aut.createTransition(s0, s1, "p ~q");
		aut.createTransition(s1, s1, "True");
		BuchiAcc acc = new BuchiAcc();
		aut.setAcc(acc);
		acc.add(s1);
		// labels follow the automaton's transition mode, as after reading a file
		aut.updateTransitionDisplay();
		return aut;
	}

	static String encode(Codec codec, Editable obj) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		codec.encode(obj, out);
		// toString with a charset name can throw UnsupportedEncodingException, one reason these
		// helpers declare throws Exception.
		return out.toString(StandardCharsets.UTF_8.name());
	}

	static Editable decode(Codec codec, String text) throws Exception {
		return codec.decode(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)));
	}

	/**
	 * Writes, reads back and writes again: both texts must be the same, up to transition IDs
	 * (reading merges the expanded labels again, writing expands them under new IDs).
	 */
	private static void assertRoundTrip(Codec codec) throws Exception {
		String text = encode(codec, sample());
		Automaton back = (Automaton) decode(codec, text);
		assertEquals(2, back.getStateSize());
		// The regex strips attributes such as tid="7" from both texts, because the second write
		// numbers transitions anew. The decoded automaton must also still have both states.
		assertEquals(text.replaceAll(" tid=\"\\d+\"", ""), encode(codec, back).replaceAll(" tid=\"\\d+\"", ""));
	}

	@Test
	public void gffRoundTrip() throws Exception {
		assertRoundTrip(new GFFCodec());
		// a loaded FSA holds FSA transitions: adding one next to a loaded one must work
		FSA back = (FSA) decode(new GFFCodec(), encode(new GFFCodec(), sample()));
		Transition t = back.getTransitions()[0];
		// The test passes if createTransition throws nothing when given states and a label taken
		// from a loaded transition.
		back.createTransition(t.getFromState(), t.getToState(), t.getLabel());
	}

	@Test
	public void hoafRoundTrip() throws Exception {
		assertRoundTrip(new HOAFCodec());
	}

	@Test
	public void badFilesGiveCodecException() {
		GFFCodec gff = new GFFCodec();
		// Three failures: truncated XML, an unknown structure type, and a HOAF header whose state
		// count is not a number.
		assertThrows(CodecException.class, () -> decode(gff, "<Structure"));
		assertThrows(CodecException.class,
				() -> decode(gff, "<Structure type=\"NoSuchType\" label-on=\"Transition\"/>"));
		assertThrows(CodecException.class, () -> decode(new HOAFCodec(), "HOA: v1 States: x"));
	}

	@Test
	public void gffReadsLegacyReadElementAsLabel() throws Exception {
		// Replacing "Label>" renames both the opening and the closing Label tags to read.
		String legacy = encode(new GFFCodec(), sample()).replace("Label>", "read>");
		Automaton back = (Automaton) decode(new GFFCodec(), legacy);
		assertEquals("p ~q", back.getTransitionsFromState(back.getStateByID(0))[0].getLabel());
	}

	@Test
	public void oldGffKeepsFormula() throws Exception {
		FSA aut = sample();
		aut.setFormula("G F p");
		Automaton back = (Automaton) decode(new OldGFFCodec(), encode(new OldGFFCodec(), aut));
		assertEquals("G F p", back.getFormula());
	}

	@Test
	public void oldGffKeepsAltConnectorsOverTwoLoads() throws Exception {
		AltAutomaton aut = new AltAutomaton(AlphabetType.PROPOSITIONAL, Position.OnTransition, AltStyle.DNF);
		aut.expandAlphabet("p");
		AltState q0 = aut.createState(), q1 = aut.createState(), q2 = aut.createState();
		aut.addInitialState(q0);
		BuchiAcc acc = new BuchiAcc();
		acc.add(q1);
		aut.setAcc(acc);
		aut.createTransition(q0, Set.of(q1, q2), "p");
		OldGFFCodec codec = new OldGFFCodec();
		// The automaton goes through two full write-and-read cycles, and the single connector and
		// all three states must survive both.
		AltAutomaton back = (AltAutomaton) decode(codec, encode(codec, decode(codec, encode(codec, aut))));
		assertEquals(1, back.getAltConnectors().length);
		assertEquals(3, back.getAltStates().length);
	}

	@Test
	public void svgPathsIgnoreDecimalCommaLocale() throws Exception {
		Locale locale = Locale.getDefault();
		// GERMANY formats decimals with a comma. The old default is restored in finally, so a
		// failure here cannot change the locale for other tests.
		Locale.setDefault(Locale.GERMANY);
		try {
			String svg = encode(new SVGCodec(), sample());
			// The regex finds a path command letter followed by a number, a comma, digits and
			// another comma, as in "M12,5,30". That text would mean a decimal written with a
			// comma; the whole SVG is the failure message.
			assertFalse(Pattern.compile("[MLQC]-?\\d+,\\d+,").matcher(svg).find(), svg);
		} finally {
			Locale.setDefault(locale);
		}
	}

	@Test
	public void svgHasTheSvgDoctype() throws Exception {
		assertTrue(encode(new SVGCodec(), sample()).contains("<!DOCTYPE svg PUBLIC \"-//W3C//DTD SVG 1.1//EN\""));
	}

	@Test
	public void modellaUnparsableLabelGivesCodecException() {
		assertThrows(CodecException.class, () -> decode(new MoDeLLaCodec(),
				"<buechi><vertex id=\"s0\" label=\"p | (q\" initial=\"\"/><edge from=\"s0\" to=\"s0\"/></buechi>"));
	}

	@Test
	public void modellaCodecReadsSecondFileAfresh() throws Exception {
		MoDeLLaCodec codec = new MoDeLLaCodec();
		// The same codec object reads two files one after the other. The second must come back
		// with its labels on states and a single state, so nothing from the first file remains.
		decode(codec, "<buechi><vertex id=\"s0\" label=\"p | q\" initial=\"\"/><edge from=\"s0\" to=\"s0\"/></buechi>");
		FSA second = (FSA) decode(codec, "<buechi><vertex id=\"s0\" label=\"p & q\" initial=\"\"/><edge from=\"s0\" to=\"s0\"/></buechi>");
		assertEquals(Position.OnState, second.getLabelPosition());
		assertEquals(1, second.getStateSize());
	}

	@Test
	public void fileHandlerPicksADecodingCodec() throws Exception {
		// Both codecs are registered in the static repository, so FileHandler can try them.
		CodecRepository.add(1, new GFFCodec());
		CodecRepository.add(2, new HOAFCodec());
		String hoa = encode(new HOAFCodec(), sample());
		// getRight is the codec that decoded the text; for HOAF text it must be the HOAF codec.
		assertTrue(FileHandler.importFromText(hoa).getRight() instanceof HOAFCodec);
		assertThrows(UnsupportedException.class, () -> FileHandler.importFromText("neither format"));
	}

}
