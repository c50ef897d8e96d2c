/*
 * Stand-in for the jhoafparser library (the HOA format parser), which no package registry
 * serves: only the members the program uses, written from the published HOA format description.
 */
package jhoafparser.parser.generated;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import jhoafparser.ast.AtomAcceptance;
import jhoafparser.ast.AtomLabel;
import jhoafparser.ast.BooleanExpression;
import jhoafparser.consumer.HOAConsumer;
import jhoafparser.consumer.HOAConsumerException;
import jhoafparser.parser.generated.HOAFLexer.Kind;
import jhoafparser.parser.generated.HOAFLexer.Token;

/**
 * A recursive-descent parser for HOA texts. Like a static JavaCC parser, it reads
 * from the stream last given to {@link #ReInit(InputStream)}.
 */
public class HOAFParserCC {

	private static HOAFLexer lexer;

	private HOAFParserCC() {
	}

	/**
	 * Starts reading from the given stream.
	 */
	public static void ReInit(InputStream stream) {
		// This stub's ReInit reads the first character at once and turns a read failure into an
		// IllegalStateException. A JavaCC-generated ReInit only resets its state and reads nothing
		// until parsing starts.
		try {
			lexer = new HOAFLexer(stream);
		} catch (ParseException e) {
			throw new IllegalStateException(e.getMessage());
		}
	}

	private static Token expect(Kind kind, String what) throws ParseException {
		Token t = lexer.take();
		if (t.kind != kind) {
			throw error(t, what);
		}
		return t;
	}

	private static void expectPunct(String p) throws ParseException {
		Token t = lexer.take();
		if (!t.is(p)) {
			throw error(t, "\"" + p + "\"");
		}
	}

	private static ParseException error(Token t, String expected) {
		return new ParseException("Line " + t.line + ": expected " + expected + " but found " + t + ".");
	}

	private static int integer() throws ParseException {
		return Integer.parseInt(expect(Kind.INT, "an integer").text);
	}

	/**
	 * Reads an acceptance condition such as "Inf(0) &amp; Fin(!1) | t".
	 */
	public static BooleanExpression<AtomAcceptance> AcceptanceCondition() throws ParseException {
		BooleanExpression<AtomAcceptance> e = accAnd();
		while (lexer.peek().is("|")) {
			lexer.take();
			e = e.or(accAnd());
		}
		return e;
	}

	private static BooleanExpression<AtomAcceptance> accAnd() throws ParseException {
		BooleanExpression<AtomAcceptance> e = accAtom();
		while (lexer.peek().is("&")) {
			lexer.take();
			e = e.and(accAtom());
		}
		return e;
	}

	private static BooleanExpression<AtomAcceptance> accAtom() throws ParseException {
		Token t = lexer.take();
		if (t.is("(")) {
			BooleanExpression<AtomAcceptance> e = AcceptanceCondition();
			expectPunct(")");
			return e;
		}
		if (t.kind == Kind.IDENT && (t.text.equals("t") || t.text.equals("f"))) {
			return new BooleanExpression<AtomAcceptance>(t.text.equals("t"));
		}
		if (t.kind == Kind.IDENT && (t.text.equals("Inf") || t.text.equals("Fin"))) {
			expectPunct("(");
			boolean neg = false;
			if (lexer.peek().is("!")) {
				lexer.take();
				neg = true;
			}
			int set = integer();
			expectPunct(")");
			AtomAcceptance.Type type = t.text.equals("Inf") ? AtomAcceptance.Type.TEMPORAL_INF : AtomAcceptance.Type.TEMPORAL_FIN;
			return new BooleanExpression<AtomAcceptance>(new AtomAcceptance(type, set, neg));
		}
		throw error(t, "Inf(...), Fin(...), t, f or \"(\"");
	}

	private static BooleanExpression<AtomLabel> labelOr() throws ParseException {
		BooleanExpression<AtomLabel> e = labelAnd();
		while (lexer.peek().is("|")) {
			lexer.take();
			e = e.or(labelAnd());
		}
		return e;
	}

	private static BooleanExpression<AtomLabel> labelAnd() throws ParseException {
		BooleanExpression<AtomLabel> e = labelNot();
		while (lexer.peek().is("&")) {
			lexer.take();
			e = e.and(labelNot());
		}
		return e;
	}

	private static BooleanExpression<AtomLabel> labelNot() throws ParseException {
		Token t = lexer.take();
		if (t.is("!")) {
			return labelNot().not();
		}
		if (t.is("(")) {
			BooleanExpression<AtomLabel> e = labelOr();
			expectPunct(")");
			return e;
		}
		if (t.kind == Kind.INT) {
			return new BooleanExpression<AtomLabel>(AtomLabel.createAPIndex(Integer.parseInt(t.text)));
		}
		if (t.kind == Kind.ALIAS) {
			return new BooleanExpression<AtomLabel>(AtomLabel.createAlias(t.text));
		}
		if (t.kind == Kind.IDENT && (t.text.equals("t") || t.text.equals("f"))) {
			return new BooleanExpression<AtomLabel>(t.text.equals("t"));
		}
		throw error(t, "a label expression");
	}

	private static List<Integer> conjunction() throws ParseException {
		List<Integer> list = new ArrayList<Integer>();
		list.add(integer());
		while (lexer.peek().is("&")) {
			lexer.take();
			list.add(integer());
		}
		return list;
	}

	private static List<Integer> signature() throws ParseException {
		if (!lexer.peek().is("{")) {
			return null;
		}
		lexer.take();
		List<Integer> list = new ArrayList<Integer>();
		while (!lexer.peek().is("}")) {
			list.add(integer());
		}
		lexer.take();
		return list;
	}

	/**
	 * The label of the k-th implicit edge: the valuation whose bit i gives AP i.
	 */
	private static BooleanExpression<AtomLabel> implicitLabel(int k, int aps) {
		BooleanExpression<AtomLabel> e = null;
		for (int i = 0; i < aps; i++) {
			BooleanExpression<AtomLabel> a = new BooleanExpression<AtomLabel>(AtomLabel.createAPIndex(i));
			if ((k & (1 << i)) == 0) {
				a = a.not();
			}
			e = e == null ? a : e.and(a);
		}
		return e == null ? new BooleanExpression<AtomLabel>(true) : e;
	}

	/**
	 * Reads one automaton and hands it to the consumer.
	 */
	public static void Automaton(HOAConsumer consumer) throws ParseException {
		try {
			parse(consumer);
		} catch (HOAConsumerException e) {
			throw new ParseException("The consumer rejected the automaton: " + e.getMessage());
		}
	}

	private static void parse(HOAConsumer c) throws ParseException, HOAConsumerException {
		Token t = lexer.take();
		if (t.kind != Kind.HEADER || !t.text.equals("HOA")) {
			throw error(t, "\"HOA:\"");
		}
		c.notifyHeaderStart(expect(Kind.IDENT, "a version").text);
		int aps = 0;
		while (lexer.peek().kind == Kind.HEADER) {
			String name = lexer.take().text;
			if (name.equals("States")) {
				c.setNumberOfStates(integer());
			} else if (name.equals("Start")) {
				c.addStartStates(conjunction());
			} else if (name.equals("AP")) {
				aps = integer();
				List<String> list = new ArrayList<String>();
				while (lexer.peek().kind == Kind.STRING) {
					list.add(lexer.take().text);
				}
				if (list.size() != aps) {
					throw new ParseException("Line " + t.line + ": AP declares " + aps + " propositions but names " + list.size() + ".");
				}
				c.setAPs(list);
			} else if (name.equals("Alias")) {
				String alias = expect(Kind.ALIAS, "an alias name").text;
				c.addAlias(alias, labelOr());
			} else if (name.equals("Acceptance")) {
				int sets = integer();
				c.setAcceptanceCondition(sets, AcceptanceCondition());
			} else if (name.equals("acc-name")) {
				String acc = expect(Kind.IDENT, "an acceptance name").text;
				List<Object> extra = new ArrayList<Object>();
				while (lexer.peek().kind == Kind.IDENT || lexer.peek().kind == Kind.INT) {
					Token x = lexer.take();
					extra.add(x.kind == Kind.INT ? (Object) Integer.valueOf(x.text) : x.text);
				}
				c.provideAcceptanceName(acc, extra);
			} else if (name.equals("name")) {
				c.setName(expect(Kind.STRING, "a string").text);
			} else if (name.equals("tool")) {
				String tool = expect(Kind.STRING, "a string").text;
				String version = lexer.peek().kind == Kind.STRING ? lexer.take().text : null;
				c.setTool(tool, version);
			} else if (name.equals("properties")) {
				List<String> props = new ArrayList<String>();
				while (lexer.peek().kind == Kind.IDENT) {
					props.add(lexer.take().text);
				}
				c.addProperties(props);
			} else {
				List<Object> content = new ArrayList<Object>();
				while (lexer.peek().kind == Kind.INT || lexer.peek().kind == Kind.STRING
						|| lexer.peek().kind == Kind.IDENT) {
					Token x = lexer.take();
					content.add(x.kind == Kind.INT ? (Object) Integer.valueOf(x.text) : x.text);
				}
				c.addMiscHeader(name, content);
			}
		}
		expect(Kind.BODY, "a header or \"--BODY--\"");
		c.notifyBodyStart();
		while (true) {
			t = lexer.take();
			if (t.kind == Kind.END) {
				c.notifyEnd();
				return;
			}
			if (t.kind == Kind.ABORT) {
				c.notifyAbort();
				return;
			}
			if (t.kind != Kind.HEADER || !t.text.equals("State")) {
				throw error(t, "\"State:\" or \"--END--\"");
			}
			BooleanExpression<AtomLabel> slabel = null;
			if (lexer.peek().is("[")) {
				lexer.take();
				slabel = labelOr();
				expectPunct("]");
			}
			int id = integer();
			String info = lexer.peek().kind == Kind.STRING ? lexer.take().text : null;
			c.addState(id, info, slabel, signature());
			int implicit = 0;
			while (lexer.peek().is("[") || lexer.peek().kind == Kind.INT) {
				BooleanExpression<AtomLabel> label = null;
				if (lexer.peek().is("[")) {
					lexer.take();
					label = labelOr();
					expectPunct("]");
				} else if (slabel == null) {
					// Implicit edges reach the consumer here as ordinary labelled edges, with the
					// label built by implicitLabel. jhoafparser instead reports them through a
					// separate addEdgeImplicit call, which the HOAConsumer in this stub does not
					// declare.
					label = implicitLabel(implicit++, aps);
				}
				List<Integer> succ = conjunction();
				c.addEdgeWithLabel(id, label, succ, signature());
			}
			c.notifyEndOfState(id);
		}
	}

}
