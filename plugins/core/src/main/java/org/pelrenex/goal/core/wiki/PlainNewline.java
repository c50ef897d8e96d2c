/*
 * A line break that appears only in plain output: both plain forms return a newline, and HTML
 * returns an empty string.
 */
package org.pelrenex.goal.core.wiki;

public class PlainNewline implements Inline, Block {
  @Override
  public String getPlain() {
    return "\n";
  }

  @Override
  public String getPlain(int indent, int width) {
    return "\n";
  }

  @Override
  public String getHTML() {
    return "";
  }
}
