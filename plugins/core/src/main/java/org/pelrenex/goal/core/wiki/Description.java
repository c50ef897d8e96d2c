/*
 * Wraps one block as the description part of a definition list. HTML puts it in dd tags, and plain
 * text is shifted right by EXTRA_INDENT columns.
 */
package org.pelrenex.goal.core.wiki;

public class Description implements Block {
  public final static int EXTRA_INDENT = 6;

  private Block description = null;

  public Description(Block desc) {
    this.description = desc;
  }

  public Block getDescription() {
    return description;
  }

  public void setDescription(Block desc) {
    this.description = desc;
  }

  @Override
  public String getPlain(int indent, int width) {

    // Width shrinks by the same amount, so indent 2 and width 80 become 8 and 74.
    return description.getPlain(indent + EXTRA_INDENT, width - EXTRA_INDENT);
  }

  @Override
  public String getHTML() {
    StringBuilder sb = new StringBuilder();
    sb.append("<dd>");
    sb.append(description.getHTML());
    sb.append("</dd>");
    return sb.toString();
  }
}
