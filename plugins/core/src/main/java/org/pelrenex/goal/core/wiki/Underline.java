/*
 * Renders a span underlined: HTML uses u tags, and plain text is wrapped in terminal underline and
 * reset escape codes only when Wiki.SGR is true.
 */
package org.pelrenex.goal.core.wiki;

public class Underline extends Span {
  private static final long serialVersionUID = -2896323716037844745L;

  public Underline(Inline i) {
    super(i);
  }

  @Override
  public String getPlain() {
    if (Wiki.SGR) {
      return new StringBuilder().append("\u001b[4m").append(super.getPlain())
          .append("\u001b[0m").toString();
    }

    return super.getPlain();
  }

  @Override
  public String getHTML() {
    return new StringBuilder().append("<u>").append(super.getHTML())
        .append("</u>").toString();
  }
}
