/*
 * Common root of Inline and Block: every element can render itself as HTML.
 */
package org.pelrenex.goal.core.wiki;

public interface Markup {
  public String getHTML();
}
