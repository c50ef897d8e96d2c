/*
 * Stand-in for the remote automata store that org.pelrenex.goal.core.repo.BuchiStore and
 * org.pelrenex.goal.core.repo.store.BuchiStore talk to (the real store cannot be had). A small
 * HTTP server (com.sun.net.httpserver) that keeps the automata uploaded to it in memory and
 * answers the list and download requests of both clients from what it holds.
 *
 * Start:  java -cp stubs/buchistore/target/classes buchistore.StoreServer [port]
 * Point the program at it with -Dbuchistore.url=http://localhost:PORT/
 */
package buchistore;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Requests answered (paths relative to the store address):
 * <ul>
 * <li>POST index.php/upload/do_upload?formula=..&amp;description=..&amp;author=..[&amp;hierarchy=n&amp;pattern=n&amp;determinable=n]
 * with a GFF file as body: stores it and answers its file name.</li>
 * <li>GET index.php/ajax/automata/: the stored automata as XML.</li>
 * <li>GET system/uploads/NAME.gff, uploads/NAME.gff: the uploaded file;
 * system/uploads/image/NAME.jpg, uploads/image/NAME.jpg: 404 (no thumbnails are made).</li>
 * <li>GET index.php/ajax/getLanguage|getFormula|getAutomatonType|getTemporalHierarchy|getSpecPattern/[id],
 * getAutomaton/LID/TID, getDeterministic|getAuthor|getDescription|getLog/ID: JSON.</li>
 * </ul>
 */
public class StoreServer {

	/** One uploaded automaton. */
	static class Record {
		int id;
		String filename;
		byte[] content;
		String formula;
		String description;
		String author;
		String type;
		int states;
		int trans;
		int hierarchy;
		int pattern;
		int determinable;
		String date;
	}

	private static final String[] HIERARCHIES = { "Safety", "Guarantee", "Obligation", "Response",
			"Persistence", "Reactivity", "Unknown" };
	private static final String[] PATTERNS = { "Universality", "Existence", "Bounded Existence",
			"Precedence", "Response", "Precedence Chain", "Response Chain", "Constrained Chain Patterns",
			"Infinitely Often", "Unknown" };
	private static final String[] DETERMINISTIC = { "Yes", "No", "Unknown" };

	private final List<Record> records = new ArrayList<Record>();
	private final HttpServer server;

	public StoreServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/", this::handle);
	}

	public void start() {
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		StoreServer s = new StoreServer(port);
		s.start();
		System.out.println("Store stand-in listening on http://localhost:" + s.getPort() + "/");
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		if (raw == null) {
			return map;
		}
		for (String kv : raw.split("&")) {
			int i = kv.indexOf('=');
			if (i > 0) {
				map.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8),
						URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
			}
		}
		return map;
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		if (body.length > 0) {
			OutputStream out = ex.getResponseBody();
			out.write(body);
			out.close();
		}
		ex.close();
	}

	private static void send(HttpExchange ex, String type, String body) throws IOException {
		send(ex, 200, type, body.getBytes(StandardCharsets.UTF_8));
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath().replaceAll("/+$", "");
		Map<String, String> q = query(ex.getRequestURI().getRawQuery());
		synchronized (records) {
			if (path.endsWith("/index.php/upload/do_upload") && ex.getRequestMethod().equals("POST")) {
				Record r = upload(ex.getRequestBody(), q);
				send(ex, "text/plain", r.filename);
			} else if (path.endsWith("/index.php/ajax/automata")) {
				send(ex, "text/xml", automataXML());
			} else if (path.matches(".*/uploads/[^/]+\\.gff")) {
				String name = path.substring(path.lastIndexOf('/') + 1).replaceAll("\\.gff$", "");
				Record r = byFilename(name);
				if (r == null) {
					send(ex, 404, "text/plain", new byte[0]);
				} else {
					send(ex, 200, "application/xml", r.content);
				}
			} else if (path.contains("/index.php/ajax/get")) {
				String json = json(path.substring(path.indexOf("/index.php/ajax/") + 16));
				if (json == null) {
					send(ex, 404, "text/plain", new byte[0]);
				} else {
					send(ex, "application/json", json);
				}
			} else {
				send(ex, 404, "text/plain", new byte[0]);
			}
		}
	}

	private Record byFilename(String name) {
		for (Record r : records) {
			if (r.filename.equals(name)) {
				return r;
			}
		}
		return null;
	}

	private static int count(String text, String regex) {
		Matcher m = Pattern.compile(regex).matcher(text);
		int n = 0;
		while (m.find()) {
			n++;
		}
		return n;
	}

	private static int intParam(Map<String, String> q, String key) {
		try {
			return Integer.parseInt(q.getOrDefault(key, "0"));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private Record upload(InputStream in, Map<String, String> q) throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		in.transferTo(buf);
		Record r = new Record();
		r.id = records.size() + 1;
		r.content = buf.toByteArray();
		r.filename = String.valueOf(System.currentTimeMillis()) + r.id;
		r.formula = q.getOrDefault("formula", "");
		r.description = q.getOrDefault("description", "");
		r.author = q.getOrDefault("author", "");
		r.hierarchy = intParam(q, "hierarchy");
		r.pattern = intParam(q, "pattern");
		r.determinable = intParam(q, "determinable");
		String text = new String(r.content, StandardCharsets.UTF_8);
		r.states = count(text, "<State[\\s>]");
		r.trans = count(text, "<Transition[\\s>]");
		Matcher m = Pattern.compile("<Acc[^>]*type=\"([^\"]*)\"").matcher(text);
		r.type = m.find() ? m.group(1) : "Unknown";
		r.date = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		records.add(r);
		return r;
	}

	private static String xml(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private String automataXML() {
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<automata>\n");
		for (Record r : records) {
			sb.append("<automaton filename=\"").append(xml(r.filename))
					.append("\" formula=\"").append(xml(r.formula))
					.append("\" description=\"").append(xml(r.description))
					.append("\" rank=\"0\" states=\"").append(r.states)
					.append("\" trans=\"").append(r.trans)
					.append("\" hierarchy=\"").append(r.hierarchy)
					.append("\" pattern=\"").append(r.pattern)
					.append("\" determinable=\"").append(r.determinable)
					.append("\" author=\"").append(xml(r.author))
					.append("\" date=\"").append(xml(r.date)).append("\"/>\n");
		}
		return sb.append("</automata>\n").toString();
	}

	private static String str(String s) {
		return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}

	/** The distinct values in order of first appearance; an id is the index plus one. */
	private static List<String> distinct(List<String> values) {
		List<String> list = new ArrayList<String>();
		for (String v : values) {
			if (!list.contains(v)) {
				list.add(v);
			}
		}
		return list;
	}

	private List<String> column(java.util.function.Function<Record, String> f) {
		List<String> list = new ArrayList<String>();
		for (Record r : records) {
			list.add(f.apply(r));
		}
		return distinct(list);
	}

	private String objects(List<String> objs, String[] args, int from) {
		if (args.length > from && !args[from].isEmpty()) {
			int id = Integer.parseInt(args[from]);
			return id >= 1 && id <= objs.size() ? objs.get(id - 1) : "null";
		}
		return "[" + String.join(",", objs) + "]";
	}

	private String json(String call) {
		String[] args = call.split("/");
		List<String> formulas = column(r -> r.formula);
		List<String> types = column(r -> r.type);
		List<String> authors = column(r -> r.author);
		List<String> objs = new ArrayList<String>();
		try {
			switch (args[0]) {
			case "getLanguage":
				for (String f : formulas) {
					Record r = records.get(firstWithFormula(f));
					objs.add("{\"id\":" + (formulas.indexOf(f) + 1) + ",\"hierarchy\":" + r.hierarchy
							+ ",\"pattern\":" + r.pattern + ",\"deterministic\":" + r.determinable + "}");
				}
				return objects(objs, args, 1);
			case "getFormula":
				for (int i = 0; i < formulas.size(); i++) {
					String f = formulas.get(i);
					objs.add("{\"id\":" + (i + 1) + ",\"format1\":" + str(f) + ",\"format2\":" + str(f)
							+ ",\"unicode\":" + str(f) + ",\"language\":" + (i + 1) + ",\"length\":" + f.length()
							+ ",\"ops\":0}");
				}
				return objects(objs, args, 1);
			case "getAutomatonType":
				for (int i = 0; i < types.size(); i++) {
					objs.add("{\"id\":" + (i + 1) + ",\"fname\":" + str(types.get(i)) + ",\"sname\":"
							+ str(types.get(i)) + "}");
				}
				return objects(objs, args, 1);
			case "getAutomaton":
				int lid = Integer.parseInt(args[1]);
				int tid = Integer.parseInt(args[2]);
				for (Record r : records) {
					int l = formulas.indexOf(r.formula) + 1;
					int t = types.indexOf(r.type) + 1;
					if (l == lid && t == tid) {
						objs.add("{\"id\":" + r.id + ",\"states\":" + r.states + ",\"trans\":" + r.trans
								+ ",\"filename\":" + str(r.filename) + ",\"author\":" + (authors.indexOf(r.author) + 1)
								+ ",\"aname\":" + str(r.author) + ",\"acceptance\":" + str(r.type)
								+ ",\"language\":" + l + ",\"type\":" + t + ",\"tname\":" + str(r.type)
								+ ",\"rank\":0,\"date\":" + str(r.date) + "}");
					}
				}
				return "[" + String.join(",", objs) + "]";
			case "getTemporalHierarchy":
				return named(HIERARCHIES, args);
			case "getSpecPattern":
				return named(PATTERNS, args);
			case "getDeterministic":
				return named(DETERMINISTIC, args);
			case "getAuthor":
				for (int i = 0; i < authors.size(); i++) {
					objs.add("{\"id\":" + (i + 1) + ",\"name\":" + str(authors.get(i)) + "}");
				}
				return objects(objs, args, 1);
			case "getDescription":
				for (int i = 0; i < formulas.size(); i++) {
					objs.add("{\"id\":" + (i + 1) + ",\"lang\":" + (i + 1) + ",\"content\":"
							+ str(records.get(firstWithFormula(formulas.get(i))).description) + "}");
				}
				return objects(objs, args, 1);
			case "getLog":
				for (Record r : records) {
					int l = formulas.indexOf(r.formula) + 1;
					objs.add("{\"id\":" + r.id + ",\"autid\":" + r.id + ",\"aid\":" + (authors.indexOf(r.author) + 1)
							+ ",\"fid\":" + l + ",\"did\":" + l + ",\"date\":" + str(r.date) + "}");
				}
				return objects(objs, args, 1);
			default:
				return null;
			}
		} catch (RuntimeException e) {
			return null;
		}
	}

	private int firstWithFormula(String f) {
		for (int i = 0; i < records.size(); i++) {
			if (records.get(i).formula.equals(f)) {
				return i;
			}
		}
		return 0;
	}

	private String named(String[] names, String[] args) {
		List<String> objs = new ArrayList<String>();
		for (int i = 0; i < names.length; i++) {
			objs.add("{\"id\":" + (i + 1) + ",\"name\":" + str(names[i]) + "}");
		}
		return objects(objs, args, 1);
	}

}
