/*
 * Converts loosely typed command values into domain objects and back into text. Values arrive
 * either already built or as strings. The castOrLoad methods cast them or hand the string to
 * FileHandler as a file path or inline text, and the formula variants try several parsers in a
 * fixed order, keeping the first that succeeds. castAsCollection and castAsMap parse bracketed
 * comma lists, echo and save render results as text or files, and assign stores values in a
 * Context, building nested maps for indexed targets.
 */
package org.pelrenex.goal.cmd;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Array;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Pattern;

import org.pelrenex.goal.core.Editable;
import org.pelrenex.goal.core.UnsupportedException;
import org.pelrenex.goal.core.aut.Automaton;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.aut.game.Game;
import org.pelrenex.goal.core.io.Codec;
import org.pelrenex.goal.core.io.FileHandler;
import org.pelrenex.goal.core.logic.FormulaHolder;
import org.pelrenex.goal.core.logic.Logic;
import org.pelrenex.goal.core.logic.actl.ACTLParser;
import org.pelrenex.goal.core.logic.ore.OREParser;
import org.pelrenex.goal.core.logic.qptl.QPTL;
import org.pelrenex.goal.core.logic.qptl.QPTLFormula;
import org.pelrenex.goal.core.logic.qptl.QPTLParser;
import org.pelrenex.goal.core.logic.re.REParser;
import org.pelrenex.goal.core.util.Pair;
import org.pelrenex.goal.core.util.Strings;

/**
 * 
 * Utilities
 * 
 */
public class CmdUtil {

	/**
	 * Generate indent for output.
	 * 
	 * @param indent
	 * @return the indent
	 */
	public static String getIndent(int indent) {
		StringBuffer sb = new StringBuffer();
		// Two spaces per level: 3 gives six spaces, and zero or a negative level gives an empty
		// string.
		for (int i = 0; i < indent; i++) {
			sb.append("  ");
		}
		return sb.toString();
	}

	public static String encodeEditableAsString(Editable obj) {
		String msg = new String();
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// If saving throws, the stack trace is printed and nothing is appended, so the result
			// is empty.
			FileHandler.save(obj, out);
			msg += out.toString() + "\n";
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return msg;
	}

	public static Editable castOrLoadEditable(Object obj)
			throws EvaluationException {
		Editable editable = null;

		if (obj instanceof Editable) {
			editable = (Editable) obj;
		} else if (obj instanceof String) {
			String filename = obj.toString();
			// Only a leading ~/ is expanded, to the user's home directory: ~/x becomes <home>/x.
			if (filename.startsWith("~/")) {
				filename = System.getProperty("user.home") + "/" + filename.substring(2);
			}
			File file = new File(filename);
			Pair<Editable, Codec> pair = null;
			// A string that names no existing file is read as the object's textual form instead,
			// so a mistyped path surfaces as an import error.
			if (file.exists()) {
				try {
					pair = FileHandler.open(file);
				} catch (IOException e) {					
					throw new EvaluationException(e);
				} catch (UnsupportedException e) {
					throw new EvaluationException(e);
				}
			} else {
				try {
					pair = FileHandler.importFromText(filename);
				} catch (UnsupportedEncodingException e) {					
					throw new EvaluationException(e);
				} catch (IOException e) {				
					throw new EvaluationException(e);
				} catch (UnsupportedException e) {					
					throw new EvaluationException(e);
				}
			}
			// A missing pair yields null rather than an exception.
			if (pair != null) {
				editable = pair.getLeft();
			}
		} else {
			throw new EvaluationException("The object " + obj
					+ " is not an editable object.");
		}

		return editable;
	}

	public static Automaton castOrLoadAutomaton(Object obj)
			throws EvaluationException {
		Editable editable = castOrLoadEditable(obj);
		// A null or mismatched result from castOrLoadEditable fails the instanceof test and is
		// reported as the wrong kind; the FSA and game variants below work the same way.
		if (editable instanceof Automaton) {
			return (Automaton) editable;
		}

		throw new EvaluationException("The object " + obj
				+ " is not an automaton.");
	}

	public static FSA castOrLoadFSA(Object obj) throws EvaluationException {
		Editable editable = castOrLoadEditable(obj);
		if (editable instanceof FSA) {
			return (FSA) editable;
		}

		throw new EvaluationException("The object " + obj
				+ " is not an FSA.");
	}
	
	public static Game castOrLoadGame(Object obj) throws EvaluationException {
		Editable editable = castOrLoadEditable(obj);
		if (editable instanceof Game) {
			return (Game) editable;
		}

		throw new EvaluationException("The object " + obj
				+ " is not a game.");
	}

	/**
	 * Keeps the first interpretation that succeeds: an existing Logic, then the QPTL, ACTL, RE and
	 * ORE parsers on the string form, then a loaded object holding a formula. Each failure is
	 * swallowed, so text valid in several grammars is read as QPTL, and one EvaluationException is
	 * raised only when all of them fail.
	 */
	public static Logic castOrLoadLogic(Object obj) throws EvaluationException {
		Object f = null;

		if (obj instanceof Logic) {
			f = (Logic) obj;
		}

		if (f == null) {
			try {
				f = new QPTLParser().parse(obj.toString());
			} catch (Exception e) {
			}
		}
				
		if (f == null) {
			try {
				f = new ACTLParser().parse(obj.toString());
			} catch (Exception e) {
			}
		}
		
		if (f == null) {
			try {
				f = new REParser().parse(obj.toString());
			} catch (Exception e) {
			}
		}

		if (f == null) {
			try {
				f = new OREParser().parse(obj.toString());
			} catch (Exception e) {
			}
		}
		
		if (f == null) {
			try {
				Editable editable = castOrLoadEditable(obj);
				if (editable instanceof FormulaHolder) {
					f = ((FormulaHolder) editable).getFormula();
				}
			} catch (Exception e) {
			}
		}
		
		if (f == null) {
			throw new EvaluationException("Invalid logic formula: " + obj);
		}
		
		return (Logic) f;
	}

	/**
	 * Here loading is tried before parsing, the reverse of castOrLoadLogic, so a string naming a
	 * loadable QPTLFormula object is not parsed as a formula.
	 */
	public static QPTL castOrLoadQPTL(Object obj) throws EvaluationException {
		QPTL f = null;

		if (obj instanceof QPTL) {
			f = (QPTL) obj;
		}

		if (f == null) {
			try {
				Editable editable = castOrLoadEditable(obj);
				if (editable instanceof QPTLFormula) {
					f = ((QPTLFormula) editable).getFormula();
				}

			} catch (Exception e) {
			}
		}

		if (f == null) {
			try {
				f = new QPTLParser().parse(obj.toString());
			} catch (Exception e) {
			}
		}

		if (f == null) {
			throw new EvaluationException("Invalid QPTL formula: " + obj);
		}

		return f;
	}

	/**
	 * Other values are read as text: one leading [ or { and one trailing ] or } are stripped
	 * independently, then the text is split on commas and each piece trimmed, so "{a, b}" gives
	 * [a, b]. Elements stay strings, and "[]" gives a list with one empty string.
	 */
	public static Collection<?> castAsCollection(Object obj) {

		if (obj instanceof Collection) {
			return (Collection<?>) obj;
		}

		List<String> res = new ArrayList<String>();
		String str = obj.toString();

		// Possible wrap characters are { and [.
		str = str.trim();
		if (str.startsWith("[") || str.startsWith("{")) {
			str = str.substring(1);
		}

		if (str.endsWith("]") || str.endsWith("}")) {
			str = str.substring(0, str.length() - 1);
		}

		// Possible characters for delimiting tokens are only comma (,).
		String[] tokens = str.split(",");

		for (String token : tokens) {
			res.add(token.trim());
		}

		return res;

	}

	/**
	 * Text is stripped and split as in castAsCollection, then each token is split on => or :, so
	 * "{a:1, b=>2}" gives a=1, b=2 in input order. Tokens with other than two parts, such as
	 * "c:d:e", are dropped, and a repeated key keeps its last value.
	 */
	public static Map<?, ?> castAsMap(Object obj) {

		if (obj instanceof Map) {
			return (Map<?, ?>) obj;
		}

		Map<String, String> res = new LinkedHashMap<String, String>();
		String str = obj.toString();

		// Possible wrap characters are { and [.
		str = str.trim();
		if (str.startsWith("[") || str.startsWith("{")) {
			str = str.substring(1);
		}

		if (str.endsWith("]") || str.endsWith("}")) {
			str = str.substring(0, str.length() - 1);
		}

		// Possible characters for delimiting tokens are comma (,).
		String[] tokens = str.split(",");

		for (String token : tokens) {
			// Possible characters for separating the key and the value are =>
			// and :.
			String[] s = token.split("=>|:");
			if (s.length == 2) {
				res.put(s[0].trim(), s[1].trim());
			}
		}

		return res;

	}

	public static String echo(Object obj) {
		return echo(obj, "\n");
	}

	public static String echo(Object obj, String glue) {
		if (obj == null) {
			return "null";
		}

		StringBuffer sb = new StringBuffer();

		if (obj instanceof Editable) {
			sb.append(encodeEditableAsString((Editable) obj));
		} else if (obj instanceof Collection) {
			Collection<?> c = (Collection<?>) obj;
			sb.append(Strings.concat(c, glue));
		} else if (obj instanceof AbstractMap) {
			AbstractMap<?, ?> map = (AbstractMap<?, ?>) obj;
			boolean first = true;
			for (Object key : map.keySet()) {
				Object value = map.get(key);
				if (first) {
					first = false;
				} else {
					sb.append(glue);
				}
				sb.append(key + " => " + value);
			}
		} else if (obj.getClass().isArray()) {
			List<Object> list = new ArrayList<Object>();
			for (int i = 0; i < Array.getLength(obj); i++) {
				list.add(Array.get(obj, i));
			}
			sb.append(Strings.concat(list, glue));
		} else {
			sb.append(obj.toString());
		}

		return sb.toString();
	}

	/**
	 * Assign the given object to the context.
	 * 
	 * @param ctx
	 *            the context
	 * @param lv
	 *            the lval expression
	 * @param obj
	 *            the object to be assigned
	 * @throws EvaluationException
	 */
	public static void assign(Context ctx, Lval lv, Object obj)
			throws EvaluationException {

		if (lv == null) {
			throw new EvaluationException("Invalid lval: " + lv);
		}

		// For a[i][j] = v, a becomes a TreeMap if absent, a[i] is added as an empty TreeMap if
		// missing, and v is stored under j's value as a string. Every index is evaluated in ctx
		// and turned into a string, so 1 and "1" address the same entry.
		Expression[] indices = lv.getIndices();
		if (indices == null || indices.length == 0) {
			ctx.put(lv, obj);
		} else {
			// Create a map if it doesn't exist
			if (!ctx.contains(lv)) {
				ctx.put(lv, new TreeMap<String, Object>());
			}

			Object o = ctx.get(lv);
			// A non-map value met along the path, such as an existing string, raises an error
			// instead of being replaced.
			for (int i = 0; i < indices.length - 1; i++) {
				if (o instanceof Map<?, ?>) {
					Map<Object, Object> map = (Map<Object, Object>) o;
					String key = indices[i].eval(ctx).toString();
					if (!map.containsKey(key)) {
						map.put(key, new TreeMap<String, Object>());
					}
					o = map.get(key);
				} else {
					throw new EvaluationException("Invalid lval: " + lv);
				}
			}

			if (o instanceof Map<?, ?>) {
				Map<Object, Object> map = (Map<Object, Object>) o;
				map.put(indices[indices.length - 1].eval(ctx).toString(), obj);
			} else {
				throw new EvaluationException();
			}
		}

	}
	
	public static List<Object> split(String delim, Object obj) {
		List<Object> list = new ArrayList<Object>();
		
		// A given delimiter is quoted so it matches literally; without one, runs of spaces, tabs,
		// newlines, carriage returns and | characters split the text.
		delim = (delim == null) ? "[ |\n|\t|\r]+" : Pattern.quote(delim);
		
		// Collections, AbstractMap keys, Object[] elements and the two sides of a Pair are copied
		// over without using delim, and null yields an empty list.
		if (obj instanceof Collection) {
			list.addAll((Collection<?>)obj);
		} else if (obj instanceof AbstractMap<?,?>) {
			list.addAll(((AbstractMap<?,?>)obj).keySet());
		} else if (obj instanceof Object[]) {
			list.addAll(Arrays.asList((Object[])obj));
		} else if (obj instanceof Pair<?,?>) {
			Pair<?,?> p = (Pair<?,?>)obj;
			list.add(p.getLeft());
			list.add(p.getRight());
		} else if (obj != null) {
			String[] pieces = obj.toString().split(delim);
			for(String str : pieces) {
				list.add(str);
			}
		}
		
		return list;
	}
	
	public static void save(Object obj, String filename) throws EvaluationException {
		save(obj, filename, null);
	}
	
	/**
	 * Editables are written through FileHandler with the codec, which the two-argument overload
	 * passes as null; other values are written as their echo text plus a line break.
	 */
	public static void save(Object obj, String filename, Codec codec) throws EvaluationException {
		if(filename == null || filename.isEmpty()) {
			throw new EvaluationException("The filename is empty.");
		}
		
		try {
			File file = new File(filename);
			// If the file neither exists nor can be created, nothing is written and no exception
			// is raised.
			if(file.exists() || file.createNewFile()) {
				file.setExecutable(false);				
				if(obj instanceof Editable) {
					FileOutputStream out = null;
					out = new FileOutputStream(file);
					try {
						FileHandler.save((Editable)obj, out, codec);
					} finally {
						out.close();
					}
				} else {		
					PrintWriter writer = new PrintWriter(new File(filename));
					writer.println(echo(obj));
					writer.close();
				}							
			}						
		} catch (FileNotFoundException e) {
			throw new EvaluationException("ERROR: File " + filename + " is not found.");
		} catch (IOException e) {
			throw new EvaluationException(e.getMessage());
		}
	}
	
	public static void unknown(String arg) throws EvaluationException {
		throw new EvaluationException("Unknown argument " + arg + ".");
	}

}
