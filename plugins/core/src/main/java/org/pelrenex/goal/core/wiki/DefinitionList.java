/*
 * Renders a flat sequence of Term and Description blocks as a definition list, in plain text or as
 * an HTML dl element.
 */
package org.pelrenex.goal.core.wiki;

import java.util.List;

public class DefinitionList extends Blocks {
  private static final long serialVersionUID = -6626934537902392912L;

  public DefinitionList() {
  }

  public DefinitionList(Block block) {
    super(block);
  }

  public DefinitionList(Block[] blocks) {
    super(blocks);
  }

  public DefinitionList(List<Block> blocks) {
    super(blocks);
  }

  @Override
  public String getPlain(int indent, int width) {
    StringBuilder sb = new StringBuilder();

    boolean first = true;
    for (Block m : this) {
      // A newline goes before every Term except the first, which separates each term group from
      // the one before it. Other children get no separator.
      if (m instanceof Term) {
        if (first) {
          first = false;
        }
        else {
          sb.append("\n");
        }
      }

      sb.append(m.getPlain(indent, width));
    }

    return sb.toString();
  }

  @Override
  public String getHTML() {
    StringBuilder sb = new StringBuilder();

    // In HTML, every child, including the last, is followed by a newline inside the dl element.
    sb.append("<dl>\n");
    for (Block m : this) {
      sb.append(m.getHTML());
      sb.append("\n");
    }
    sb.append("</dl>\n");

    return sb.toString();
  }
}
