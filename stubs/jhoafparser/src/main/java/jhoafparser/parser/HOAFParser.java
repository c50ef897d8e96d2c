/*
 * Stand-in for the jhoafparser library (the HOA format parser), which no package registry
 * serves: only the members the program uses, written from the published HOA format description.
 */
package jhoafparser.parser;

import java.io.InputStream;

import jhoafparser.consumer.HOAConsumer;
import jhoafparser.parser.generated.HOAFParserCC;
import jhoafparser.parser.generated.ParseException;

/**
 * Reads HOA texts.
 */
public class HOAFParser {

	private HOAFParser() {
	}

	/**
	 * Parses one automaton from the stream and hands it to the consumer.
	 */
	public static synchronized void parseHOA(InputStream in, HOAConsumer consumer) throws ParseException {
		HOAFParserCC.ReInit(in);
		HOAFParserCC.Automaton(consumer);
	}

}
