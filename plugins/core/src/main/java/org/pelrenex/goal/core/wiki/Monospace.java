/*
 * A Span whose HTML is wrapped in code tags. Its plain text comes unchanged from Span.
 */
package org.pelrenex.goal.core.wiki;

public class Monospace extends Span {
  private static final long serialVersionUID = 7451795476120604454L;

  public Monospace(Inline i) {
    super(i);
  }

  @Override
  public String getHTML() {
    return new StringBuilder().append("<code>").append(super.getHTML())
        .append("</code>").toString();
  }
}
