/*
 * A Span whose HTML is wrapped in del tags. Its plain text is inherited unchanged from Span.
 */
package org.pelrenex.goal.core.wiki;

public class Delete extends Span {
  private static final long serialVersionUID = 3370407285370195322L;

  public Delete(Inline i) {
    super(i);
  }

  @Override
  public String getHTML() {
    return new StringBuilder().append("<del>").append(super.getHTML())
        .append("</del>").toString();
  }
}
