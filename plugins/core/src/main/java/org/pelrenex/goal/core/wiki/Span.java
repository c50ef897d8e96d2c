/*
 * A sequence of Inline children rendered as one run of text, and the base of the styled spans.
 * Plain output replaces entities in each child's text and appends a space after each child. HTML
 * output concatenates the children's HTML directly.
 */
package org.pelrenex.goal.core.wiki;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.pelrenex.goal.core.util.HTMLEntities;

public class Span extends ArrayList<Inline>implements Inline {
  private static final long serialVersionUID = 3437177687160800417L;

  private HTMLEntities entities = HTMLEntities.getInstance();

  public Span() {
  }

  public Span(Inline i) {
    this(new Inline[] { i });
  }

  public Span(Inline[] is) {
    this(Arrays.asList(is));
  }

  public Span(List<Inline> is) {
    super.addAll(is);
  }

  @Override
  public String getPlain() {
    StringBuilder sb = new StringBuilder();

    for (Inline span : this) {
      sb.append(new StringBuilder().append(entities.replace(span.getPlain()))
          .append(" ").toString());
    }

    // Each pair of spaces is collapsed once. Children "a " and "b" give "a  b ", which becomes "a
    // b ". The result keeps a trailing space, and a run of three spaces shrinks only to two.
    return sb.toString().replace("  ", " ");
  }

  @Override
  public String getHTML() {
    StringBuilder sb = new StringBuilder();

    for (Inline span : this) {
      sb.append(span.getHTML());
    }

    return sb.toString();
  }

  public String toString() {
    return getPlain();
  }
}
