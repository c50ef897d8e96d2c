/*
 * Wraps one block as a term of a definition list. Plain text passes through with the same indent
 * and width, and HTML is wrapped in dt tags. DefinitionList tests for this type to separate its
 * entries.
 */
package org.pelrenex.goal.core.wiki;

public class Term implements Block {

  private Block term = null;

  public Term(Block term) {
    this.term = term;
  }

  public Block getTerm() {
    return term;
  }

  public void setTerm(Block term) {
    this.term = term;
  }

  @Override
  public String getPlain(int indent, int width) {
    return term.getPlain(indent, width);
  }

  @Override
  public String getHTML() {
    StringBuilder sb = new StringBuilder();
    sb.append("<dt>");
    sb.append(term.getHTML());
    sb.append("</dt>");
    return sb.toString();
  }
}
