package org.pelrenex.goal.core.wiki;

/**
 * Blocks are used to represent a collection of inline text and/or other
 * blocks. They are vertical in nature (e.g. newlines, paragraphs, tables and
 * list).
 */
public interface Block extends Markup {
  /**
   * 
   * @param indent
   *          number of spaces used for indentation.
   * @param width
   *          width of lines
   * @return the plain text of this block
   */
  public String getPlain(int indent, int width);
}
