/*
 * An InlineBlock whose HTML is a p element. Plain output is inherited unchanged from InlineBlock.
 */
package org.pelrenex.goal.core.wiki;

import java.util.ArrayList;
import java.util.List;

import org.pelrenex.goal.core.util.Strings;

public class Paragraph extends InlineBlock {
  private static final long serialVersionUID = -5144214086273095867L;

  public Paragraph() {
  }

  public Paragraph(Inline line) {
    super(line);
  }

  public Paragraph(Inline[] lines) {
    super(lines);
  }

  public Paragraph(List<Inline> lines) {
    super(lines);
  }

  @Override
  public String getHTML() {
    List<String> strs = new ArrayList<String>();
    for (Inline plain : this) {
      strs.add(plain.getHTML());
    }

    // The children's HTML is joined with single spaces, whereas Span.getHTML joins with nothing.
    // The p tags sit on their own lines.
    return new StringBuilder().append("<p>\n").append(Strings.concat(strs, " "))
        .append("\n</p>\n").toString();
  }
}
