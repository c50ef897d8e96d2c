/*
 * A line break usable inline or as a block. Both plain forms return one newline, and HTML returns
 * a br tag.
 */
package org.pelrenex.goal.core.wiki;

public class Newline implements Inline, Block {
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
    return "<br/>";
  }
}
