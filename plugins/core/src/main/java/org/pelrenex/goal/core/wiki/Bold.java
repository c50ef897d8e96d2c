/*
 * Renders a span in bold: HTML uses b tags, and plain text is wrapped in terminal bold and reset
 * escape codes only when Wiki.SGR is true.
 */
package org.pelrenex.goal.core.wiki;

public class Bold extends Span {
  private static final long serialVersionUID = -7163149605218420575L;

  public Bold(Inline i) {
    super(i);
  }

  @Override
  public String getPlain() {
    if (Wiki.SGR) {
      return new StringBuilder().append("\u001b[1m").append(super.getPlain())
          .append("\u001b[0m").toString();
    }

    return super.getPlain();
  }

  @Override
  public String getHTML() {
    return new StringBuilder().append("<b>").append(super.getHTML())
        .append("</b>").toString();
  }
}
