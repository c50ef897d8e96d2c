/*
 * Holds an ordered list of Block children and renders them one after another, joining the results
 * with no separator. Any spacing between children comes only from what each child emits. Because
 * it is itself a Block, lists can nest.
 */
package org.pelrenex.goal.core.wiki;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Blocks extends ArrayList<Block>implements Block {
  private static final long serialVersionUID = 6071531167197077707L;

  public Blocks() {
  }

  public Blocks(Block b) {
    this.add(b);
  }

  public Blocks(Block[] bs) {
    this.addAll(Arrays.asList(bs));
  }

  public Blocks(List<Block> bs) {
    this.addAll(bs);
  }

  public void addAll(Block[] bs) {
    this.addAll(Arrays.asList(bs));
  }

  @Override
  public String getPlain(int indent, int width) {
    StringBuilder sb = new StringBuilder();

    // Every child gets the same indent and width. An empty list yields an empty string.
    for (Block m : this) {
      sb.append(m.getPlain(indent, width));
    }

    return sb.toString();
  }

  @Override
  public String getHTML() {
    StringBuilder sb = new StringBuilder();

    for (Block m : this) {
      sb.append(m.getHTML());
    }

    return sb.toString();
  }
}
