/*
 * Static helpers shared by commands for indentation, printing values, loading editable objects
 * from files, assigning into indexed variables, splitting values into lists, and saving values to
 * files. echo produces both printed output and the text that save writes for non-editable values.
 * castOrLoadFSA builds on castOrLoadEditable.
 */
package org.pelrenex.goal.cmd;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Pattern;

import org.pelrenex.goal.core.Editable;
import org.pelrenex.goal.core.UnsupportedException;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.io.Codec;
import org.pelrenex.goal.core.io.FileHandler;
import org.pelrenex.goal.core.util.Pair;

public class CmdUtil {
	
	/**
	 * Two spaces per level, so 3 gives six spaces; zero or a negative count gives an empty string.
	 */
	public static String getIndent(int indent) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < indent; i++) {
			sb.append("  ");
		}
		return sb.toString();
	}
	
	/**
	 * Serialises the object through FileHandler into a memory buffer and returns the text plus a
	 * newline, decoded with the platform default charset. On an IOException the trace is printed
	 * and an empty string is returned.
	 */
	public static String encodeEditableAsString(Editable obj) {
		String msg = new String();
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			FileHandler.save(obj, out);
			msg += out.toString() + "\n";
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return msg;
	}
	
	/**
	 * Accepts an editable as is, or a string taken as a file path with a leading "~/" expanded to
	 * the user's home directory. Opening errors are rewrapped as EvaluationException, and any
	 * other value, null included, is rejected.
	 */
	public static Editable castOrLoadEditable(Object obj) throws EvaluationException {
		Editable editable = null;
		if (obj instanceof Editable) {
			editable = (Editable) obj;
		} else if (obj instanceof String) {
			String filename = obj.toString();
			if (filename.startsWith("~/")) {
				filename = System.getProperty("user.home") + "/" + filename.substring(2);
			}
			File file = new File(filename);
			try {
				Pair<Editable, Codec> pair = FileHandler.open(file);
				editable = pair.getLeft();
			} catch (IOException e) {
				throw new EvaluationException(e);
			} catch (UnsupportedException e) {
				throw new EvaluationException(e);
			}
		} else {
			throw new EvaluationException("The object " + obj + " is not an editable object.");
		}
		return editable;
	}
	
	public static FSA castOrLoadFSA(Object obj) throws EvaluationException {
		Editable editable = castOrLoadEditable(obj);
		if (editable instanceof FSA) {
			return (FSA) editable;
		} else {
			throw new EvaluationException("The object " + obj + " is not an FSA.");
		}
	}
	
	/**
	 * Collections print one element per line, and maps print one "key => value" line per key in
	 * the map's iteration order, so a TreeMap built by assign prints sorted by key.
	 */
	public static String echo(Object obj) {
		if (obj == null) {
			return "null"; 
		}
		
		StringBuffer sb = new StringBuffer();
		if (obj instanceof Editable) {
			sb.append(CmdUtil.encodeEditableAsString((Editable) obj));
		} else if (obj instanceof Collection) {
			boolean first = true;
			for (Object elm : (Collection<?>) obj) {
				if (first) {
					first = false;
				} else {
					sb.append("\n");
				}
				sb.append(String.valueOf(elm));
			}
		} else if (obj instanceof AbstractMap) {
			AbstractMap<?,?> map = (AbstractMap<?,?>) obj;
			boolean first = true;
			for (Object key : map.keySet()) {
				Object value = map.get(key);
				if (first) {
					first = false;
				} else {
					sb.append("\n");
				}
				sb.append(key + " => " + value);
			}
		} else {
			sb.append(obj.toString());
		} 
		
		return sb.toString();
	}
	
	/**
	 * Without indices the value is stored directly. With indices the variable holds nested
	 * TreeMaps created on demand, so assigning v to a[1][x] with a unset leaves a as {"1" => {"x"
	 * => v}}. A non-map value already on the path raises EvaluationException.
	 */
	public static void assign(Context ctx, Lval lv, Object obj) throws EvaluationException {
		if (lv == null) {
			throw new EvaluationException("Invalid lval: " + lv);
		}
		Expression[] indices = lv.getIndices();
		if (indices == null || indices.length == 0) {
			ctx.put(lv, obj);
		} else {
			if (!ctx.contains(lv)) {
				ctx.put(lv, new TreeMap<String, Object>());
			}
			Object o = ctx.get(lv);
			for (int i = 0; i < indices.length - 1; i++) {
				if (!(o instanceof Map)) {
					throw new EvaluationException("Invalid lval: " + lv);
				}
				Map map = (Map) o;
				// Keys are the string form of each index, so 1 and "1" address the same entry.
				String key = indices[i].eval(ctx).toString();
				if (!map.containsKey(key)) {
					map.put(key, new TreeMap<String, Object>());
				}
				o = map.get(key);
			}
			
			if (!(o instanceof Map)) {
				throw new EvaluationException();
			}
			Map map = (Map) o;
			map.put(indices[indices.length - 1].eval(ctx).toString(), obj);
		}
	}
	
	/**
	 * Structured values are flattened without using delim: collections and arrays by element, maps
	 * by key, a Pair as its two sides, and null as an empty list. Any other value is split on its
	 * text, by default on runs of space, '|', tab, newline or carriage return. String.split drops
	 * trailing empty pieces but keeps a leading one.
	 */
	public static List<Object> split(String delim, Object obj) {
		List<Object> list = new ArrayList<Object>();
		
		delim = (delim == null) ? "[ |\n|\t|\r]+" : Pattern.quote(delim);
		
		if (obj instanceof Collection) {
			list.addAll((Collection<?>) obj);
		} else if (obj instanceof AbstractMap) {
			list.addAll(((AbstractMap<?,?>) obj).keySet());
		} else if (obj instanceof Object[]) {
			list.addAll(Arrays.asList((Object[]) obj));
		} else if (obj instanceof Pair) {
			Pair<?,?> pair = (Pair<?,?>) obj;
			list.add(pair.getLeft());
			list.add(pair.getRight());
		} else if (obj == null) {
			// Do nothing.
		} else {
			for (String str : obj.toString().split(delim)) {
				list.add(str);
			}
		}
		
		return list;
	}
	
	public static void save(Object obj, String filename) throws EvaluationException {
		save(obj, filename, null);
	}
	
	/**
	 * If the file is absent and cannot be created, the method returns without writing or reporting
	 * anything. Editables go through FileHandler with the given codec; other values are written as
	 * their echo text and the codec is not used.
	 */
	public static void save(Object obj, String filename, Codec codec) throws EvaluationException {
		if (filename == null || filename.isEmpty()) {
			throw new EvaluationException("The filename is empty.");
		}
		
		try {
			File file = new File(filename);
			if (!file.exists()) {
				if (!file.createNewFile()) {
					return;
				}
			}
			file.setExecutable(false);				
			
			if (obj instanceof Editable) {
				// -- Is an editable object.
				FileOutputStream out = new FileOutputStream(file);
				try {
					FileHandler.save((Editable) obj, out, codec);
				} finally {
					out.close();
				}
			} else {
				// -- Not an editable object.
				PrintWriter writer = new PrintWriter(new File(filename));
				writer.println(CmdUtil.echo(obj));
				writer.close();
			}
		} catch (FileNotFoundException e1) {
			throw new EvaluationException("ERROR: File " + filename + " is not found.");
		} catch (IOException e1) {
			throw new EvaluationException(e1.getMessage());
		}
	}
	
}
