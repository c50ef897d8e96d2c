package org.pelrenex.goal.core.wiki;

/**
 * Inline is used to represent a span of text. Spans can be nested, but it
 * should not contain any block elements (e.g. tables and list). It is a
 * horizontal element and does not produce any blank line.
 */
public interface Inline extends Markup {
  /**
   * Unlike Block.getPlain, this takes no indent or width and does no wrapping.
   */
  public String getPlain();
}
