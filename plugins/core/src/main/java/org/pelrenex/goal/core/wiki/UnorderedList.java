/*
 * Renders its blocks, in iteration order, as a bulleted list. Plain text gives each item a "* "
 * bullet, and HTML wraps each item in li inside ul.
 */
package org.pelrenex.goal.core.wiki;

import java.util.List;

public class UnorderedList extends Blocks {
  /**
   * Columns between the list's own indent and its bullet. For example, indent 0 and width 80 put
   * the bullet at column 2 and render the item at indent 4 and width 76.
   */
  public final static int EXTRA_INDENT = 2;

  private static final long serialVersionUID = 4417652785026613908L;

  public UnorderedList() {
  }

  public UnorderedList(Block item) {
    super(item);
  }

  public UnorderedList(Block[] items) {
    super(items);
  }

  public UnorderedList(List<Block> items) {
    super(items);
  }

  @Override
  public String getPlain(int indent, int width) {
    StringBuilder sb = new StringBuilder();

    for (Block item : this) {

      for (int i = 0; i < indent + EXTRA_INDENT; i++) {
        sb.append(" ");
      }

      sb.append("* ");
      // The item is indented past the bullet; trim drops its leading indent and trailing
      // newlines, since the bullet already starts the line.
      sb.append(item.getPlain(indent + EXTRA_INDENT + 2,
          width - EXTRA_INDENT - 2).trim());
      sb.append("\n");
    }

    return sb.toString();
  }

  @Override
  public String getHTML() {
    StringBuilder sb = new StringBuilder();
    sb.append("<ul>\n");
    for (Block item : this) {
      sb.append("<li>");
      sb.append(item.getHTML());
      sb.append("</li>\n");
    }
    sb.append("</ul>\n");
    return sb.toString();
  }
}
