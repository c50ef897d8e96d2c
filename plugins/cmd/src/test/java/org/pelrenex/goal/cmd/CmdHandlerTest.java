/*
 * Runs the command-line front end end to end: run boots the plug-in framework with the core
 * plug-in as the application, sends the arguments to it, captures everything written to standard
 * output and error, and the tests check either the last line or a substring of that text. The
 * automaton files are XML strings assembled by state, tran and structure, and files() writes them
 * into the shared temporary directory once before any test runs. Tests refer to files only by the
 * paths that file returns. run replaces the process-wide System.out and System.err and restores
 * them in a finally block.
 */
package org.pelrenex.goal.cmd;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.List;

import org.java.plugin.boot.Application;
import org.java.plugin.boot.Boot;
import org.java.plugin.boot.BootErrorHandlerConsole;
import org.java.plugin.util.ExtendedProperties;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;
import org.pelrenex.goal.core.aut.AlphabetType;
import org.pelrenex.goal.core.aut.ClassicAcc;
import org.pelrenex.goal.core.aut.Position;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.fsa.FSA;

/**
 * Runs the command line as the start does: JPF boots the plug-ins found beside this module
 * (../core, ../gui, ../cmd with their plugin.xml), the core plug-in hands the arguments to
 * CmdHandler, and what it prints is checked.
 */
public class CmdHandlerTest {

	/**
	 * Static, so one directory serves the whole class: files written in files(), files written by
	 * the scripts (copy.gff, c.gff) and the data folder all live here.
	 */
	@TempDir
	static Path dir;

	/** A Buchi automaton over p for "infinitely often p". */
	private static final String GFP = structure("FiniteStateAutomaton", state(0, "") + state(1, ""),
			"<StateID>1</StateID>", tran(0, 0, 0, "~p") + tran(1, 0, 1, "p") + tran(2, 1, 1, "p") + tran(3, 1, 0, "~p"));

	/** A Buchi automaton over p with no accepting state. */
	private static final String NONE = structure("FiniteStateAutomaton", state(0, "") + state(1, ""),
			"", tran(0, 0, 0, "p") + tran(1, 0, 0, "~p"));

	/** A Buchi game: P1 moves from state 1 to the accepting state 0 or to the trap 2. */
	private static final String GAME = structure("Game",
			state(0, "<Player>P0</Player>") + state(1, "<Player>P1</Player>") + state(2, "<Player>P0</Player>"),
			"<StateID>0</StateID>", tran(0, 0, 1, "p") + tran(1, 1, 0, "p") + tran(2, 1, 2, "p") + tran(3, 2, 2, "p"));

	/**
	 * Spaces the states 50 apart horizontally; for example, id 2 gets X = 110. The player text is
	 * inserted raw and may be empty.
	 */
	private static String state(int id, String player) {
		return "<State sid=\"" + id + "\"><X>" + (10 + 50 * id) + "</X><Y>10</Y>" + player
				+ "<Properties/></State>";
	}

	private static String tran(int id, int from, int to, String label) {
		return "<Transition tid=\"" + id + "\"><From>" + from + "</From><To>" + to + "</To><Label>"
				+ label + "</Label><Properties/></Transition>";
	}

	/**
	 * Every document has the alphabet {p}, initial state 0 and a Büchi acceptance type. Some tests
	 * switch to another alphabet or acceptance type by replacing exact substrings of this output,
	 * so changing the text here can silently stop those replacements from matching.
	 */
	private static String structure(String type, String states, String acc, String trans) {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\"?>"
				+ "<Structure label-on=\"OnTransition\" type=\"" + type + "\"><Name/><Description/><Formula/>"
				+ "<Alphabet type=\"Propositional\"><Prop>p</Prop></Alphabet>"
				+ "<StateSet>" + states + "</StateSet>"
				+ "<InitialStateSet><StateID>0</StateID></InitialStateSet>"
				+ "<TransitionSet>" + trans + "</TransitionSet>"
				+ "<Acc type=\"B\u00fcchi\">" + acc + "</Acc><Properties/></Structure>";
	}

	@BeforeAll
	static void files() throws IOException {
		Files.writeString(dir.resolve("gfp.gff"), GFP);
		Files.writeString(dir.resolve("none.gff"), NONE);
		Files.writeString(dir.resolve("game.gff"), GAME);
	}

	/** Boots the application with the arguments as the start does and returns what it prints. */
	private static String run(String... args) throws Exception {
		// pluginsRepositories is the parent of the working directory, so these tests only find the
		// plug-ins when they are run from the module's own directory.
		ExtendedProperties config = new ExtendedProperties();
		config.put("org.java.plugin.boot.applicationPlugin", "org.pelrenex.goal.core");
		config.put("org.java.plugin.boot.pluginsRepositories", new File("..").getCanonicalPath());
		config.put("org.pelrenex.goal.core.dataFolder", dir.resolve("data").toString());
		// The plug-in classes are on the test class path too; each plug-in must load its own.
		config.put("org.java.plugin.standard.StandardPluginLifecycleHandler.probeParentLoaderLast", "true");
		PrintStream out = System.out, err = System.err;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		PrintStream ps = new PrintStream(buf, true, "UTF-8");
		// Both streams go to one buffer, so error messages such as "Unknown argument -x." are
		// captured too, interleaved with normal output.
		System.setOut(ps);
		System.setErr(ps);
		try {
			// Starts the application with the arguments and stops it again. The finally block
			// restores the streams even if booting throws.
			Application app = Boot.boot(config, false, Boot.BOOT_MODE_START, new BootErrorHandlerConsole(), args);
			Boot.stopApplication(app);
		} finally {
			System.setOut(out);
			System.setErr(err);
		}
		// Decodes with the same charset the PrintStream was created with.
		return buf.toString("UTF-8");
	}

	/** The last line printed, after whatever the plug-ins report while loading. */
	private static String last(String out) {
		out = out.trim();
		// If there is no newline, lastIndexOf returns -1 and the whole text is returned; for
		// "loading\nsix" the result is "six".
		return out.substring(out.lastIndexOf('\n') + 1);
	}

	private static String file(String name) {
		return dir.resolve(name).toString();
	}

	@Test
	void scriptWithVariablesLoopAndLoadSave() throws Exception {
		// The loop calls add for i = 0, 1, 2, 3, so n = 0+1+2+3 = 6 and the script prints "six".
		// The procedure is looked up by name in the shared context.
		Files.writeString(dir.resolve("script.txt"), "# sums 0..3 and copies an automaton\n"
				+ "$a = load " + file("gfp.gff") + "\n"
				+ "save $a " + file("copy.gff") + "\n"
				+ "procedure add { $n = $n + $i }\n"
				+ "$i = 0; $n = 0\n"
				+ "while $i < 4 do\n  call add\n  $i = $i + 1\ndone\n"
				+ "if $n == 6 then echo six else echo $n fi\n");
		assertEquals("six", last(run("batch", file("script.txt"))));
		// copy.gff only exists because the script's save ran. The result false shows that the copy
		// still accepts some word.
		assertEquals("false", last(run("emptiness", file("copy.gff"))));
	}

	@Test
	void sleepWaitsSeconds() throws Exception {
		long t = System.currentTimeMillis();
		run("sleep", "1");
		assertTrue(System.currentTimeMillis() - t >= 1000);
	}

	@Test
	@Timeout(20)
	void interactiveEndsAtEndOfInput() throws Exception {
		InputStream in = System.in;
		// InteractiveStmt reads "echo hi", then readLine returns null and the loop ends. The
		// output contains "> hi" because the prompt is printed without a newline. The timeout
		// turns a hang into a failure.
		System.setIn(new ByteArrayInputStream("echo hi\n".getBytes("UTF-8")));
		try {
			assertTrue(run("interactive").contains("> hi"));
		} finally {
			System.setIn(in);
		}
	}

	@Test
	void seqWithZeroIncrementStops() throws Exception {
		assertTrue(run("seq", "1", "0", "3").contains("Increment should be positive."));
	}

	@Test
	void shellStageWithoutInputEnds() throws Exception {
		// The backquoted stage receives no input, so wc -l counts 0 lines.
		assertEquals("0", last(assertTimeoutPreemptively(Duration.ofSeconds(60), () -> run("echo `wc -l`"))));
	}

	@Test
	void shellPipesLargeOutput() throws Exception {
		// All 30000 lines must pass through both pipes for the count to match, within the
		// 60-second limit.
		assertEquals("30000", last(assertTimeoutPreemptively(Duration.ofSeconds(60),
				() -> run("echo `seq 1 30000 | cat | wc -l`"))));
	}

	@Test
	void shellReadsLargeErrorOutput() throws Exception {
		// seq writes its lines to error output. The expected last printed line is 30000.
		assertEquals("30000", last(assertTimeoutPreemptively(Duration.ofSeconds(60),
				() -> run("echo `seq 1 30000 1>&2 | tail -n 1`"))));
	}

	@Test
	void emptinessContainmentEquivalence() throws Exception {
		// gfp accepts "infinitely often p", so it is not empty, while none has no accepting state.
		assertEquals("false", last(run("emptiness", file("gfp.gff"))));
		assertEquals("true", last(run("emptiness", file("none.gff"))));
		// none is contained in gfp, so no counterexample is given. The reverse check yields false
		// together with a counterexample.
		assertEquals("(true, null)", last(run("containment", file("none.gff"), file("gfp.gff"))));
		assertTrue(last(run("containment", "-m", "piterman", file("gfp.gff"), file("none.gff"))).startsWith("(false, "));
		assertEquals("false", last(run("equivalence", file("gfp.gff"), file("none.gff"))));
	}

	@Test
	void containmentOverOtherPropositions() throws Exception {
		// p forever, with q never, is a word of "G p" and not of "p U q".
		for (String m : new String[] { "piterman", "ms", "sliceanti" }) {
			// The algorithm name is passed as the assertion message, so a failure names the method
			// that failed.
			assertTrue(last(run("$a = translate \"G p\"; $b = translate \"p U q\"; echo (containment -m " + m
					+ " $a $b)")).startsWith("(false, "), m);
		}
	}

	@Test
	void hoaBuchiOnStatesLoadsAsBuchi() throws Exception {
		// State 1 is in acceptance set 0, matching gfp.gff's accepting state, so the loaded
		// automaton must be equivalent to it.
		Files.writeString(dir.resolve("gfp.hoa"), "HOA: v1\nStates: 2\nStart: 0\nAP: 1 \"p\"\nAcceptance: 1 Inf(0)\n"
				+ "--BODY--\nState: 0\n[!0] 0\n[0] 1\nState: 1 {0}\n[0] 1\n[!0] 0\n--END--\n");
		assertEquals("true", last(run("$b = load -c HOAF " + file("gfp.hoa") + "; echo (equivalence $b " + file("gfp.gff") + ")")));
	}

	@Test
	void hoaStreettOnTransitionsKeepsPairs() throws Exception {
		// The loop is in sets 0 and 1 and set 2 is empty: Inf(0) | Fin(2) is the pair (loop, none).
		Files.writeString(dir.resolve("ts.hoa"), "HOA: v1\nStates: 1\nStart: 0\nAP: 1 \"p\"\n"
				+ "Acceptance: 3 (Inf(0) | Fin(2)) & Inf(1)\n--BODY--\nState: 0\n[t] 0 {0 1}\n--END--\n");
		// Whitespace is stripped so that the check does not depend on how the XML is formatted.
		assertTrue(run("echo (load -c HOAF " + file("ts.hoa") + ")").replaceAll("\\s", "").contains("</E><F/>"));
	}

	@Test
	void isomorphismComparesTheNumberOfAcceptanceSets() throws Exception {
		// gfp as an NGBW with its one set, and with a second, empty set that no run visits
		String one = GFP.replace("<Acc type=\"B\u00fcchi\"><StateID>1</StateID></Acc>",
				"<Acc type=\"Generalized B\u00fcchi\"><AccSet><StateID>1</StateID></AccSet></Acc>");
		Files.writeString(dir.resolve("ngbw1.gff"), one);
		// Adds a second, empty AccSet; the language is unchanged, but isomorphism must report
		// false.
		Files.writeString(dir.resolve("ngbw2.gff"), one.replace("</AccSet>", "</AccSet><AccSet/>"));
		assertEquals("false", last(run("isomorphism", file("ngbw1.gff"), file("ngbw2.gff"))));
	}

	@Test
	void simulatedWhenLabelsDiffer() throws Exception {
		// none.gff's loops on p and ~p are read as one transition labelled True.
		assertEquals("true", last(run("simulated", file("none.gff"), file("gfp.gff"))));
	}

	@Test
	void complementDeterminizeTranslate() throws Exception {
		// -o writes the complement to c.gff instead of printing it, so the next checks read it
		// from disk.
		run("complement", "-o", file("c.gff"), file("gfp.gff"));
		assertEquals("false", last(run("emptiness", file("c.gff"))));
		assertTrue(last(run("containment", "-m", "piterman", file("c.gff"), file("gfp.gff"))).startsWith("(false, "));
		assertTrue(run("determinization", "-m", "safra", file("gfp.gff")).contains("<Structure"));
		assertTrue(run("translate", "G F p").contains("<Structure"));
	}

	@Test
	void determinizeByModifiedSafra() throws Exception {
		// The modified Safra construction gives "G F p" two states; Safra's own gives four.
		assertEquals(2, run("determinization", "-m", "modifiedsafra", file("gfp.gff")).split("<State sid").length - 1);
	}

	@Test
	void concatenationOfStrings() throws Exception {
		// split yields a list, and -g joins its items with ",".
		assertEquals("a,b,c", last(run("concatenation (split \"a b c\") -g \",\"")));
	}

	@Test
	void translateByGPVWPlusKeepsFairness() throws Exception {
		assertEquals("false", last(run("emptiness (translate -m \"gpvw+\" \"G F (q & r)\")")));
	}

	@Test
	void complementByEachConstruction() throws Exception {
		// Every construction's complement of "G F p" accepts exactly "F G ~p".
		String[] names = { "safra", "modifiedsafra", "piterman", "rank", "ramsey", "pm", "sdbw", "slice", "kurshan", "ms",
				"waa", "wapa" };
		StringBuilder sb = new StringBuilder("$a = load " + file("gfp.gff") + "\n$n = translate \"F G ~p\"\n");
		for (String name : names) {
			// echo prints its arguments with nothing between them, so each line comes out as the
			// name followed directly by true.
			sb.append("echo \"" + name + "\" (equivalence (complement -m " + name + " $a) $n)\n");
		}
		Files.writeString(dir.resolve("comp.txt"), sb.toString());
		// The expected text is "safratrue\nmodifiedsafratrue\n…wapatrue\n", so every construction
		// must print true, in array order.
		assertTrue(run("batch", file("comp.txt")).contains(String.join("true\n", names) + "true\n"));
		assertTrue(run("complement", "-m", "kurshan", "-x", file("gfp.gff")).contains("Unknown argument -x."));
	}

	@Test
	void minimizeAndSatisfiability() throws Exception {
		// A random 4-state NFW; its minimization must be deterministic and accept the same
		// language.
		assertEquals("true", last(run("$a = generate -t fsa -a nfw -s 4 -n 1; $m = minimization $a; "
				+ "echo ((deterministic $m) && (equivalence $a $m))")));
		// "p & ~p" has no model, while "F p" has one.
		assertEquals("false", last(run("satisfiability", "p & ~p")));
		assertEquals("true", last(run("satisfiability", "F p")));
	}

	@Test
	void determinableTestsSemanticDeterminism() throws Exception {
		assertEquals("true", last(run("determinable", file("gfp.gff"))));
	}

	@Test
	void closureOfNFW() throws Exception {
		// An NFW over the letter a accepting just "a"; its closure accepts the empty word as well.
		Files.writeString(dir.resolve("a.gff"), structure("FiniteStateAutomaton", state(0, "") + state(1, ""),
				"<StateID>1</StateID>", tran(0, 0, 1, "a")).replace("Propositional\"><Prop>p</Prop>",
						"Classical\"><Symbol>a</Symbol>").replace("B\u00fcchi", "Classic"));
		// The alphabet and acceptance type are rewritten to a classical alphabet with the symbol a
		// and Classic acceptance. The closure must accept the empty word "".
		assertTrue(last(run("echo (input (closure " + file("a.gff") + ") \"\")")).startsWith("(true, "));
	}

	@Test
	void generateAndSolve() throws Exception {
		// The automaton is random, so only a boolean result is checked.
		assertTrue(last(run("$g = generate -t fsa -s 3 -n 1; emptiness $g")).matches("true|false"));
		// From state 1, P1 can move to the trap 2, which has no accepting state, so P1 wins from
		// every state.
		assertTrue(run("solve", "-m", "cb", "-r", file("game.gff")).contains("P1 => {s0, s1, s2}"));
	}

	@Test
	void helpAndWrongArguments() throws Exception {
		assertTrue(run("help", "solve").contains("solve - Solve a game"));
		assertTrue(run("help", "complemnt").contains("Unknown command: complemnt."));
		assertTrue(run("containment", "-x", file("gfp.gff"), file("none.gff")).contains("Unknown argument -x."));
		// A missing positional argument is reported by its own message.
		assertTrue(run("containment", file("gfp.gff"))
				.contains("The second automaton for containment testing is missing."));
		assertTrue(run("complemnt", file("gfp.gff")).contains("Unknown command: complemnt."));
	}

	@Test
	void deterministicExtensionTestsSyntax() throws Exception {
		// One accepting state with a loop on a: deterministic, and its language is not empty.
		FSA fa = new FSA(AlphabetType.CLASSICAL, Position.OnTransition);
		fa.expandAlphabet("a");
		State s = fa.createState();
		fa.addInitialState(s);
		fa.createTransition(s, s, "a");
		ClassicAcc acc = new ClassicAcc();
		acc.add(s);
		fa.setAcc(acc);
		assertEquals(Boolean.TRUE, new DeterministicExtension().parse(List.of(new Constant(fa))).eval(new Context()));
	}

	@Test
	void simplifyPruningFairSetsByEachFlag() throws Exception {
		// 0 reaches the fair loop on 1 and the dead end 2; the fair set holds 0 and 1.
		Files.writeString(dir.resolve("ngbw.gff"), structure("FiniteStateAutomaton", state(0, "") + state(1, "") + state(2, ""),
				"<AccSet><StateID>0</StateID><StateID>1</StateID></AccSet>", tran(0, 0, 1, "p") + tran(1, 1, 1, "p")
						+ tran(2, 0, 2, "~p")).replace("B\u00fcchi", "Generalized B\u00fcchi"));
		// With whitespace stripped, "<State sid" becomes "<Statesid". -ifs keeps the dead state 2
		// and shrinks the fair set to {1}.
		String ifs = run("simplify", "-m", "pruningfairset", "-ifs", file("ngbw.gff")).replaceAll("\\s", "");
		assertTrue(ifs.contains("<AccSet><StateID>1</StateID></AccSet>") && ifs.contains("<Statesid=\"2\">"), ifs);
		// -rfs removes state 2 and keeps the fair set {0, 1}.
		String rfs = run("simplify", "-m", "pruningfairset", "-rfs", file("ngbw.gff")).replaceAll("\\s", "");
		assertTrue(rfs.contains("<AccSet><StateID>0</StateID><StateID>1</StateID></AccSet>") && !rfs.contains("<Statesid=\"2\">"), rfs);
	}

	@Test
	void translateREMinimizesOnlyWithFlag() throws Exception {
		// Without flags the RE gives three states. With -sa and -se, expression simplification and
		// automaton minimization reduce it to one.
		assertEquals(3, run("translate", "re", "(a|b)*").split("<State sid").length - 1);
		assertEquals(1, run("translate", "re", "-sa", "-se", "(a|b)*").split("<State sid").length - 1);
	}
}
