/*
 * Parses wiki-style markup into a tree of Block and Inline objects; main renders that tree both as
 * column-limited plain text and as HTML. The public parseBlock splits the text into lines and
 * hands them to a recursive private parseBlock. That method sorts each line into a blank line,
 * headline, list item, delimited block or paragraph text. Inline text goes through parseInline,
 * which first replaces %key% variables from the instance's map and then recursively splits on the
 * earliest formatting delimiter. List nesting is tracked in a depth-to-list map passed down the
 * recursion and cleared by any non-list line.
 */
package org.pelrenex.goal.core.wiki;

import java.io.BufferedReader;
import java.io.FileReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.pelrenex.goal.core.aut.game.GamePlayer;
import org.pelrenex.goal.core.util.Strings;

public class Wiki {

	/**
	 * True whenever the TERM environment variable exists, whatever its value.
	 */
	public static final boolean SGR;
	static {
		String term = System.getenv("TERM");
		SGR = term != null;
	}

	enum BlockFormat {
		NOWIKI, PREFORMATTED, HTML;
		/**
		 * Wraps the raw lines collected between a block's opening and ending lines.
		 */
		public Block newInstance(String content) {
			switch (this) {
			case NOWIKI:
				return new Unformatted(content);
			case PREFORMATTED:
				return new Preformatted(content);
			case HTML:
				return new HTMLBlock(content);
			default:
				return null;
			}
		}

		/**
		 * parseBlock only recognises this tag when it is the whole trimmed line, so "<pre> x"
		 * stays paragraph text.
		 */
		public String getOpening() {
			switch (this) {
			case NOWIKI:
				return "<nowiki>";
			case PREFORMATTED:
				return "<pre>";
			case HTML:
				return "<html>";
			default:
				return "";
			}
		}

		public String getEnding() {
			switch (this) {
			case NOWIKI:
				return "</nowiki>";
			case PREFORMATTED:
				return "</pre>";
			case HTML:
				return "</html>";
			default:
				return "";
			}
		}
	}

	enum InlineFormat {
		NOWIKI, BOLD, ITALIC, UNDERLINE, MONOSPACE, SUBSCRIPT, SUPERSCRIPT, DELETE, NEWLINE, LINK;

		/**
		 * Receives content that parseInline has already parsed; NOWIKI returns it as is because it
		 * was built as Unformatted, and NEWLINE discards it.
		 */
		public Inline newInstance(Inline inline) {
			switch (this) {
			case NOWIKI:
				return inline;
			case BOLD:
				return new Bold(inline);
			case ITALIC:
				return new Italic(inline);
			case UNDERLINE:
				return new Underline(inline);
			case MONOSPACE:
				return new Monospace(inline);
			case SUBSCRIPT:
				return new Subscript(inline);
			case SUPERSCRIPT:
				return new Superscript(inline);
			case DELETE:
				return new Delete(inline);
			case NEWLINE:
				return new Newline();
			case LINK:
				Inline res = null;
				String[] tokens = inline.getPlain().split(LINK_DELIMETER);
				try {
					if (tokens.length == 1) {
						res = new Link(new URL(tokens[0]));
					} else {
						res = new Link(new URL(tokens[0]), tokens[1]);
					}
				} catch (MalformedURLException e) {
					e.printStackTrace();
				}
				// A malformed URL prints its stack trace and yields null.
				return res;
			default:
				return new Span(inline);
			}
		}

		/**
		 * parseInline tries these in declaration order, and a later format found at the same
		 * position replaces an earlier one.
		 */
		public String getOpening() {
			switch (this) {
			case NOWIKI:
				return "%%";
			case BOLD:
				return "**";
			case ITALIC:
				return "//";
			case UNDERLINE:
				return "__";
			case MONOSPACE:
				return "''";
			case SUBSCRIPT:
				return "<sub>";
			case SUPERSCRIPT:
				return "<sup>";
			case DELETE:
				return "<del>";
			case NEWLINE:
				return "\\\\";
			case LINK:
				return "[[";
			default:
				return "";
			}
		}

		public String getEnding() {
			switch (this) {
			case NOWIKI:
				return "%%";
			case BOLD:
				return "**";
			case ITALIC:
				return "//";
			case UNDERLINE:
				return "__";
			case MONOSPACE:
				return "''";
			case SUBSCRIPT:
				return "</sub>";
			case SUPERSCRIPT:
				return "</sup>";
			case DELETE:
				return "</del>";
			// An empty ending is found at offset 0, so "\\\\" always matches with empty content
			// and the suffix starts right after it.
			case NEWLINE:
				return "";
			case LINK:
				return "]]";
			default:
				return "";
			}
		}
	}

	enum ListType {
		ORDERED, UNORDERED, TERM, DESCRIPTION;

		public String getOpening() {
			switch (this) {
			case ORDERED:
				return "-";
			case UNORDERED:
				return "*";
			case TERM:
				return ";";
			case DESCRIPTION:
				return ":";
			default:
				return "*";
			}
		}

		/**
		 * Requires at least one leading space before the marker, so "* x" at column 0 is not a
		 * list item.
		 */
		private String getRegex() {
			switch (this) {
			case ORDERED:
				return " \\s*\\-";
			case UNORDERED:
				return " \\s*\\*";
			case TERM:
				return " \\s*;";
			case DESCRIPTION:
				return " \\s*:";
			default:
				return " \\s*\\*";
			}
		}

		public boolean isListItem(String text) {
			return text.matches(getRegex() + ".*");
		}

		public String strip(String text) {
			Pattern pattern = Pattern.compile(getRegex() + "(.*)");
			Matcher matcher = pattern.matcher(text);

			if (matcher.matches()) {
				return matcher.group(1);
			}

			return text;
		}

		/**
		 * Depth is the length of the leading whitespace plus the marker, for example "   * b"
		 * gives 4 and " * a" gives 2.
		 */
		public int getDepth(String text) {
			Pattern pattern = Pattern.compile("(" + getRegex() + ").*");
			Matcher matcher = pattern.matcher(text);

			if (matcher.matches()) {
				return matcher.group(1).length();
			}

			return 0;
		}

		public boolean isInstance(Object obj) {
			switch (this) {
			case ORDERED:
				return OrderedList.class.isInstance(obj);
			case UNORDERED:
				return UnorderedList.class.isInstance(obj);
			case TERM:
			case DESCRIPTION:
				return DefinitionList.class.isInstance(obj);
			default:
				return UnorderedList.class.isInstance(obj);
			}
		}

		public Blocks cast(Object obj) {
			switch (this) {
			case ORDERED:
				return (OrderedList) obj;
			case UNORDERED:
				return (UnorderedList) obj;
			case TERM:
			case DESCRIPTION:
				return (DefinitionList) obj;
			default:
				return (UnorderedList) obj;
			}
		}

		public Blocks newInstance(Block[] items) {
			switch (this) {
			case ORDERED:
				return new OrderedList(items);
			case UNORDERED:
				return new UnorderedList(items);
			case TERM:
			case DESCRIPTION:
				return new DefinitionList(items);
			default:
				return new UnorderedList(items);
			}
		}
	}

	/**
	 * Keys map to replacements for %key% placeholders; replaceAll treats the key as a regex and
	 * the value as a replacement string, so '$' and '\' in them are special.
	 */
	private Map<String, String> vmap;
	private static final String LINK_DELIMETER = "\\|";

	public Wiki() {
		vmap = new HashMap<String, String>();

		vmap.put("GamePlayer.P0", GamePlayer.P0.toString());
		vmap.put("GamePlayer.P1", GamePlayer.P1.toString());
	}

	public Map<String, String> getVariableMap() {
		return vmap;
	}

	public void addVariable(String key, String value) {
		vmap.put(key, value);
	}

	private Headline parseHeadline(String text) {
		Headline h = null;
		// Both sides need the same run of '=' and the title may contain no '='; "== Intro =="
		// gives level 5, and seven or more '=' give 0 or below.
		Pattern pattern = Pattern.compile("(=+)([^=]*)\\1");
		Matcher matcher = pattern.matcher(text);

		if (matcher.matches()) {
			// more '=' signs give a higher-ranked headline
			h = new Headline(parseInline(matcher.group(2).trim()),
					7 - matcher.group(1).length());
		}

		return h;
	}

	public Inline parseInline(String text) {
		Inline res = null;
		// Substitution happens before delimiters are searched, so %key% is expanded even inside %%
		// sections and links.
		for (String key : vmap.keySet()) {
			text = text.replaceAll("%" + key + "%", vmap.get(key));
		}

		InlineFormat format = null;

		int start = Integer.MAX_VALUE;
		int end = Integer.MAX_VALUE;

		for (InlineFormat f : InlineFormat.values()) {

			int pos = text.indexOf(f.getOpening());

			// A format only counts if its ending occurs after its opening; in "a **b** //c//" BOLD
			// wins at 2, giving prefix "a ", middle "b" and suffix " //c//".
			if (pos >= 0 && pos <= start) {

				int endPos = text.substring(pos + f.getOpening().length())
						.indexOf(f.getEnding());

				if (endPos >= 0) {
					start = pos;
					// end is the absolute index where the ending delimiter starts.
					end = pos + f.getOpening().length() + endPos;
					format = f;
				}

			}
		}

		if (format == null) {
			res = new Unformatted(text);
		} else {
			String prefix = text.substring(0, start);
			String middle = text.substring(start + format.getOpening().length(),
					end);
			String suffix = text.substring(end + format.getEnding().length());

			Span span = new Span();

			if (!prefix.isEmpty()) {
				span.add(parseInline(prefix));
			}

			// NOWIKI content is not parsed again, so delimiters inside it stay literal.
			if (format == InlineFormat.NOWIKI) {
				span.add(format.newInstance(new Unformatted(middle)));
			} else {
				span.add(format.newInstance(parseInline(middle)));
			}

			if (!suffix.isEmpty()) {
				span.add(parseInline(suffix));
			}

			res = span;
		}

		return res;
	}

	/**
	 * Handles one line per call and recurses on the next one. previous is the paragraph that is
	 * still open, map links each nesting depth to its list, and depth is the depth of the last
	 * list item.
	 */
	private void parseBlock(List<Block> blocks, String[] lines, int index,
			InlineBlock previous, Map<Integer, Blocks> map, int depth) {

		if (index >= lines.length) {
			return;
		}

		String line = lines[index];
		String trimed = line.trim();

		// A blank line closes every open list and paragraph.
		if (trimed.isEmpty()) {
			map.clear();
			depth = 0;
			blocks.add(new PlainNewline());
			parseBlock(blocks, lines, index + 1, null, map, depth);
			return;
		}

		Headline h = parseHeadline(trimed);

		if (h != null) {
			map.clear();
			depth = 0;
			blocks.add(h);
			parseBlock(blocks, lines, index + 1, null, map, depth);
			return;
		}

		ListType type = null;

		for (ListType t : ListType.values()) {

			// Tested on the untrimmed line because the leading space is what marks a list item.
			if (t.isListItem(line)) {
				type = t;
				break;
			}

		}

		if (type == null) {

			map.clear();
			depth = 0;

			BlockFormat format = null;

			for (BlockFormat f : BlockFormat.values()) {

				// The loop does not break, but the tags differ, so at most one format matches.
				if (f.getOpening().equals(trimed)) {
					format = f;
				}

			}

			if (format != null) {

				StringBuffer sb = new StringBuffer();

				// Collects lines up to the ending line, excluding both tag lines; without an
				// ending line it consumes the rest of the text.
				while (++index < lines.length) {
					line = lines[index];

					if (format.getEnding().equals(line.trim())) {
						break;
					}

					sb.append(line + "\n");
				}

				blocks.add(format.newInstance(sb.toString()));
				// index now points at the ending line, so parsing resumes after it.
				parseBlock(blocks, lines, index + 1, null, map, depth);
				return;
			}

			if (trimed.isEmpty()) {
				parseBlock(blocks, lines, index + 1, null, map, depth);
				return;
			}

			if (previous == null) {
				Paragraph p = new Paragraph();
				p.add(parseInline(line));

				blocks.add(p);
				parseBlock(blocks, lines, index + 1, p, map, depth);
				return;
			}

			// Only the paragraph branches pass a non-null previous, so it is always a Paragraph
			// here and consecutive text lines join it.
			Paragraph p = (Paragraph) previous;
			p.add(parseInline(line));

			parseBlock(blocks, lines, index + 1, p, map, depth);
			return;
		}

		previous = null;

		int d = type.getDepth(line);

		Block item = new InlineBlock(parseInline(type.strip(line).trim()));

		if (type == ListType.TERM) {
			item = new Term(new Blocks(item));
		} else if (type == ListType.DESCRIPTION) {
			item = new Description(new Blocks(item));
		}

		// Three cases: a deeper item opens a nested list, a shallower item returns to an outer
		// list, and an equal depth appends to the current list.
		if (d != depth) {
			if (d > depth) {

				// The parent is the deepest registered list below d; depths are at least 2, so
				// with no such list map.get(0) is null and the list becomes top-level.
				Blocks list = type.newInstance(new Block[] { item });
				map.put(d, list);

				int max = 0;
				for (Integer i : map.keySet()) {
					if (i < d && i >= max) {
						max = i;
					}
				}

				Blocks parent = map.get(max);
				if (parent == null) {
					blocks.add(list);
				} else {

					// The nested list goes into the last item's content when that item is a
					// Description or a Blocks; otherwise the item and list are grouped into a new
					// Blocks that replaces it.
					Block last = parent.get(parent.size() - 1);
					if (last instanceof Description) {
						((Blocks) ((Description) last).getDescription()).add(list);
					} else if (last instanceof Blocks) {
						((Blocks) last).add(list);
					} else {
						// With assertions enabled this branch throws AssertionError.
						assert false;

						Blocks bs = new Blocks();
						bs.add(last);
						bs.add(list);

						parent.remove(parent.size() - 1);
						parent.add(bs);
					}
				}

				parseBlock(blocks, lines, index + 1, previous, map, d);
				return;

			} else {
				int max = 0;
				// Keys are copied to an array so that entries can be removed while iterating.
				// Example: with lists at 2 and 4, an item at depth 3 drops 4, joins the list at 2
				// and registers it again under 3.
				for (Integer i : map.keySet().toArray(new Integer[0])) {
					if (i <= d && i >= max) {
						max = i;
					}

					if (i > d) {
						map.remove(i);
					}
				}

				Blocks list = map.get(max);
				if (list == null) {
					list = type.newInstance(new Block[] { item });
					map.put(d, list);
					blocks.add(list);
				} else {
					list.add(item);
					map.put(d, list);
				}

				parseBlock(blocks, lines, index + 1, previous, map, d);
				return;
			}
		}

		// Equal depth appends to the list already registered at d.
		Blocks list = map.get(d);
		list.add(item);
		parseBlock(blocks, lines, index + 1, previous, map, d);
	}

	/**
	 * Each call starts with an empty nesting map, but variables added to this instance apply to
	 * every call.
	 */
	public Block parseBlock(String text) {
		List<Block> blocks = new ArrayList<Block>();

		parseBlock(blocks, text.split("\n"), 0, null, new HashMap<Integer, Blocks>(),
				0);

		return new Blocks(blocks);
	}

	public static final void main(String[] args) {
		String content = "";
		try {
			// Reads a file named "wiki" from the working directory; on any failure content stays
			// empty.
			BufferedReader reader = new BufferedReader(new FileReader("wiki"));
			StringBuffer sb = new StringBuffer();
			String line = null;
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}

			content = sb.toString();
			reader.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		int cols = 80;

		Wiki wiki = new Wiki();
		Block block = wiki.parseBlock(content);
		System.out.println("== TEXT ==");
		System.out.println(content);
		System.out.println();

		System.out.println("== PLAIN ==");
		// Renders at 80 columns.
		System.out.println(block.getPlain(0, cols));
		System.out.println();

		System.out.println("== HTML ==");
		System.out.println(block.getHTML());

		String s = "generate -t game -a npg -m density -n 2 -s 10 -pr 1.0 -dt 1.0 -da 0.3 -as 5";

		// Prints the lines returned by Strings.wrap for a sample command string.
		List<String> strs = Strings.wrap(s, 68, 12);
		for (String ss : strs) {
			System.out.println(ss);
		}
	}
}
