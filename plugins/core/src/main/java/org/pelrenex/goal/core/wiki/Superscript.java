/*
 * A Span whose HTML is wrapped in sup tags. Its plain text comes unchanged from Span.
 */
package org.pelrenex.goal.core.wiki;

public class Superscript extends Span {
  private static final long serialVersionUID = -223340059456828552L;

  public Superscript(Inline i) {
    super(i);
  }

  @Override
  public String getHTML() {
    return new StringBuilder().append("<sup>").append(super.getHTML())
        .append("</sup>").toString();
  }
}
