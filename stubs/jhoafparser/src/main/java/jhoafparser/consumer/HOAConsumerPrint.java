/*
 * Stand-in for the jhoafparser library (the HOA format parser), which no package registry
 * serves: only the members the program uses, written from the published HOA format description.
 */
package jhoafparser.consumer;

import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.util.List;

import jhoafparser.ast.AtomAcceptance;
import jhoafparser.ast.AtomLabel;
import jhoafparser.ast.BooleanExpression;

/**
 * Writes what it is given as HOA text.
 */
public class HOAConsumerPrint implements HOAConsumer {
	private final PrintWriter out;

	public HOAConsumerPrint(OutputStream out) {
		this.out = new PrintWriter(new OutputStreamWriter(out, StandardCharsets.UTF_8));
	}

	static String quote(String s) {
		return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}

	private static String ints(List<Integer> list, String sep) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.size(); i++) {
			if (i > 0) {
				sb.append(sep);
			}
			sb.append(list.get(i));
		}
		return sb.toString();
	}

	private static String objects(List<Object> list) {
		StringBuilder sb = new StringBuilder();
		for (Object o : list) {
			sb.append(' ').append(o instanceof String ? quote((String) o) : String.valueOf(o));
		}
		return sb.toString();
	}

	private static String signature(List<Integer> acc) {
		return acc == null ? "" : " {" + ints(acc, " ") + "}";
	}

	@Override
	public void notifyHeaderStart(String version) {
		out.println("HOA: " + version);
	}

	@Override
	public void setNumberOfStates(int numberOfStates) {
		out.println("States: " + numberOfStates);
	}

	@Override
	public void addStartStates(List<Integer> stateConjunction) {
		out.println("Start: " + ints(stateConjunction, " & "));
	}

	@Override
	public void addAlias(String name, BooleanExpression<AtomLabel> labelExpr) {
		out.println("Alias: @" + name + " " + labelExpr);
	}

	@Override
	public void setAPs(List<String> aps) {
		StringBuilder sb = new StringBuilder("AP: " + aps.size());
		for (String ap : aps) {
			sb.append(' ').append(quote(ap));
		}
		out.println(sb);
	}

	@Override
	public void setAcceptanceCondition(int numberOfSets, BooleanExpression<AtomAcceptance> accExpr) {
		out.println("Acceptance: " + numberOfSets + " " + accExpr);
	}

	@Override
	public void provideAcceptanceName(String name, List<Object> extraInfo) {
		StringBuilder sb = new StringBuilder("acc-name: " + name);
		for (Object o : extraInfo) {
			sb.append(' ').append(o);
		}
		out.println(sb);
	}

	@Override
	public void setName(String name) {
		out.println("name: " + quote(name));
	}

	@Override
	public void setTool(String name, String version) {
		out.println("tool: " + quote(name) + (version == null ? "" : " " + quote(version)));
	}

	@Override
	public void addProperties(List<String> properties) {
		out.println("properties: " + String.join(" ", properties));
	}

	@Override
	public void addMiscHeader(String name, List<Object> content) {
		out.println(name + ":" + objects(content));
	}

	@Override
	public void notifyBodyStart() {
		out.println("--BODY--");
	}

	@Override
	public void addState(int id, String info, BooleanExpression<AtomLabel> labelExpr, List<Integer> accSignature) {
		out.println("State: " + (labelExpr == null ? "" : "[" + labelExpr + "] ") + id
				+ (info == null ? "" : " " + quote(info)) + signature(accSignature));
	}

	@Override
	public void addEdgeWithLabel(int stateId, BooleanExpression<AtomLabel> labelExpr, List<Integer> conjSuccessors, List<Integer> accSignature) {
		out.println((labelExpr == null ? "" : "[" + labelExpr + "] ") + ints(conjSuccessors, "&") + signature(accSignature));
	}

	@Override
	public void notifyEndOfState(int stateId) {
	}

	@Override
	public void notifyEnd() {
		out.println("--END--");
		out.flush();
	}

	@Override
	public void notifyAbort() {
		out.println("--ABORT--");
		out.flush();
	}

}
