package org.pelrenex.goal.core.wiki;

import java.util.List;

public class OrderedList extends Blocks {
  public final static int EXTRA_INDENT = 2;

  private static final long serialVersionUID = -83112230087921726L;

  public OrderedList() {
  }

  public OrderedList(Block item) {
    super(item);
  }

  public OrderedList(Block[] items) {
    super(items);
  }

  public OrderedList(List<Block> items) {
    super(items);
  }

  @Override
  public String getPlain(int indent, int width) {
    StringBuilder sb = new StringBuilder();

    // Each index is left-padded to iw + 1 characters, iw being one less than the digit count of
    // size(). With 25 items iw is 1, so 1 gets one space and 10 and 20 none.
    int iw = String.valueOf(size()).length() - 1;
    int idx = 1;

    for (Block item : this) {

      for (int i = 0; i < indent + EXTRA_INDENT; i++) {
        sb.append(" ");
      }

      for (int i = String.valueOf(idx).length() - 1; i < iw; i++) {
        sb.append(" ");
      }

      sb.append(idx);
      sb.append(". ");
      // Item indent and width shift by EXTRA_INDENT, iw and 3 more. trim drops the item's leading
      // indent and trailing newlines, since the index already starts the line.
      sb.append(item.getPlain(indent + EXTRA_INDENT + iw + 3,
          width - EXTRA_INDENT - iw - 3).trim());
      sb.append("\n");

      idx++;
    }

    return sb.toString();
  }

  @Override
  public String getHTML() {
    StringBuilder sb = new StringBuilder();
    sb.append("<ol>\n");
    for (Block item : this) {
      sb.append("<li>");
      sb.append(item.getHTML());
      sb.append("</li>\n");
    }
    sb.append("</ol>\n");
    return sb.toString();
  }
}
