/*
 * Renders a heading: HTML uses an h tag numbered by the level, and plain text is followed by a row
 * of dashes and a blank line.
 */
package org.pelrenex.goal.core.wiki;

import java.util.Arrays;
import java.util.List;

import org.pelrenex.goal.core.util.Strings;

public class Headline extends InlineBlock {
  private static final long serialVersionUID = -2249934218637896678L;
  /**
   * Used only by getHTML. Both plain forms ignore it.
   */
  private int level = 1;

  public Headline(int lv) {
    this.level = lv;
  }

  public Headline(Inline i, int lv) {
    this(new Inline[] { i }, lv);
  }

  public Headline(Inline[] is, int lv) {
    this(Arrays.asList(is), lv);
  }

  public Headline(List<Inline> is, int lv) {
    super.addAll(is);
    this.level = lv;
  }

  @Override
  public String getPlain() {
    StringBuilder sb = new StringBuilder();
    String str = super.getPlain();
    sb.append(str);
    sb.append("\n");
    // super.getPlain() is InlineBlock's form, which already ends in a newline. The dash count
    // therefore includes that newline and the trailing space added by Span.
    for (int i = 0; i < str.length(); i++) {
      sb.append("-");
    }
    sb.append("\n\n");
    return sb.toString();
  }

  @Override
  public String getPlain(int indent, int width) {
    StringBuilder sb = new StringBuilder();

    // super.getPlain() bypasses this class's underlined form, so only the bare text is wrapped.
    // The dash row below matches the longest wrapped line, not the whole text.
    List<String> lines = Strings.wrap(super.getPlain(), width, indent);
    int max = 0;
    for (String line : lines) {
      sb.append(line);
      sb.append("\n");
      max = Math.max(max, line.length());
    }

    for (int i = 0; i < max; i++) {
      sb.append("-");
    }
    sb.append("\n\n");

    return sb.toString();
  }

  @Override
  public String getHTML() {
    return new StringBuilder().append("<h").append(level).append(">")
        .append(super.getHTML()).append("</h").append(level).append(">\n")
        .toString();
  }
}
