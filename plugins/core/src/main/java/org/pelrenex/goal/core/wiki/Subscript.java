/*
 * A Span whose HTML is wrapped in sub tags. Its plain text comes unchanged from Span.
 */
package org.pelrenex.goal.core.wiki;

public class Subscript extends Span {
  private static final long serialVersionUID = 4238475116052398415L;

  public Subscript(Inline i) {
    super(i);
  }

  @Override
  public String getHTML() {
    return new StringBuilder().append("<sub>").append(super.getHTML())
        .append("</sub>").toString();
  }
}
