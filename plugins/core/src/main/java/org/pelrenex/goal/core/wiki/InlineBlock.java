/*
 * A Span usable as a block. Its plain text gets a trailing newline. The block form wraps that text
 * to the given width and indent, joins the lines with newlines and adds one more.
 */
package org.pelrenex.goal.core.wiki;

import java.util.List;

import org.pelrenex.goal.core.util.Strings;

public class InlineBlock extends Span implements Block {
  private static final long serialVersionUID = -8501703990317048384L;

  public InlineBlock() {
  }

  public InlineBlock(Inline line) {
    super(line);
  }

  public InlineBlock(Inline[] lines) {
    super(lines);
  }

  public InlineBlock(List<Inline> lines) {
    super(lines);
  }

  @Override
  public String getPlain() {
    return new StringBuilder().append(super.getPlain()).append("\n").toString();
  }

  @Override
  public String getPlain(int indent, int width) {

    // getPlain() is dispatched dynamically, so a subclass that overrides it changes what is
    // wrapped here.
    return new StringBuilder().append(
        Strings.concat(Strings.wrap(getPlain(), width, indent), "\n")).append(
        "\n").toString();
  }
}
