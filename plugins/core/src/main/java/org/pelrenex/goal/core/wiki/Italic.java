/*
 * A Span whose HTML is wrapped in i tags. Its plain text comes unchanged from Span.
 */
package org.pelrenex.goal.core.wiki;

public class Italic extends Span {
  private static final long serialVersionUID = 1013929971552901915L;

  public Italic(Inline i) {
    super(i);
  }

  @Override
  public String getHTML() {
    return new StringBuilder().append("<i>").append(super.getHTML())
        .append("</i>").toString();
  }
}
