/*
 * Reads and writes automata in the Hanoi Omega-Automata text format through the jhoafparser
 * library, with HOAFConverter translating between its StoredAutomaton and this program's automata.
 * Encoding accepts FSA and alternating automata; decoding parses the whole stream into a store and
 * converts the stored automaton.
 */
package org.pelrenex.goal.core.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import jhoafparser.consumer.HOAConsumerException;
import jhoafparser.consumer.HOAConsumerPrint;
import jhoafparser.consumer.HOAConsumerStore;
import jhoafparser.parser.HOAFParser;
import jhoafparser.parser.generated.ParseException;
import jhoafparser.storage.StoredAutomaton;

import org.pelrenex.goal.core.Editable;
import org.pelrenex.goal.core.UnsupportedException;
import org.pelrenex.goal.core.aut.Automaton;
import org.pelrenex.goal.core.aut.Parity;
import org.pelrenex.goal.core.aut.alt.AltAutomaton;
import org.pelrenex.goal.core.aut.fsa.FSA;

public class HOAFCodec implements Codec {

	public HOAFCodec() {
		super();
	}

	@Override
	public String getName() {
		return "HOAF";
	}

	@Override
	public String getSuffix() {
		return ".hoa";
	}

	@Override
	public String getDescription() {
		return "Hanoi Omega-Automata Format (HOAF)";
	}

	@Override
	public boolean canEncode(Editable obj) {
		return (obj instanceof FSA) || (obj instanceof AltAutomaton);
	}

	@Override
	public boolean canDecode() {
		return true;
	}
	
	@Override
	public void encode(Editable obj, OutputStream out) throws CodecException {
		if (!canEncode(obj)) {
			throw new CodecException("HOAFCodec does not support object of type " + obj.getClass() + ".");
		}
		// Encoding proceeds only when the program-wide parity default is MIN_EVEN; any other
		// setting is rejected before conversion.
		if (Parity.DEFAULT != Parity.MIN_EVEN) {
			throw new CodecException("The default parity interpretation " +
				Parity.DEFAULT + " is not supported by HOAFCodec."
			);
		}
		
		Automaton aut = (Automaton)obj;
		// Works on a clone, so reordering and simplifying transitions before conversion leave the
		// caller's automaton unchanged.
		aut = aut.clone();
		aut.reorder();
		aut.simplifyTransitions();
		
		HOAFConverter converter = new HOAFConverter();
		StoredAutomaton hoa = null;
		
		try {
			hoa = converter.convert(aut);
		} catch (UnsupportedException e) {
			throw new CodecException(e);
		}
		
		try {
			// HOAConsumerPrint writes the text straight to out; the stream is then flushed and
			// closed.
			hoa.feedToConsumer(new HOAConsumerPrint(out));
		} catch (HOAConsumerException e) {
			throw new CodecException(e);
		}
		
		try {
			out.flush();
			out.close();
		} catch (IOException e) {
			throw new CodecException(e);
		}
	}

	@Override
	public Editable decode(InputStream in) throws IOException, CodecException {
		Automaton res = null;
		HOAConsumerStore store = new HOAConsumerStore();

		try {
			// Parse and conversion errors are printed and then rethrown wrapped in CodecException.
			HOAFParser.parseHOA(in, store);
		} catch (ParseException e) {
			e.printStackTrace();
			throw new CodecException(e);
		}
		
		StoredAutomaton aut = store.getStoredAutomaton();

		HOAFConverter converter = new HOAFConverter();
		
		try {
			res = converter.convert(aut);
		} catch (UnsupportedException e) {
			e.printStackTrace();
			throw new CodecException(e);
		}
		
		return res;
	}

}
