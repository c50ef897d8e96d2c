/*
 * Holds raw HTML, which is returned unchanged as HTML. For plain text, a few tags are rewritten
 * into text markers, every remaining tag is stripped, and entities are replaced.
 */
package org.pelrenex.goal.core.wiki;

import org.pelrenex.goal.core.util.HTMLEntities;
import org.pelrenex.goal.core.util.Strings;

public class HTMLBlock implements Inline, Block {
  private String text = null;

  public HTMLBlock(String str) {
    this.text = str;
  }

  /**
   * The specific tag rewrites must run before the generic tag-stripping pattern, which would
   * otherwise remove those tags first. The h2 pattern matches only an h2 that contains a single
   * anchor with text-only content. Entity replacement runs last, after all tags are gone.
   */
  private String process(String str) {
    // strip HTMLs
    str = str.replaceAll("<h2><a[^>]+>([^<]+)</a></h2>", "===== $1 =====");
    str = str.replaceAll("<code>", "--------------- Code Start ---------------");
    str = str.replaceAll("</code>", "--------------- Code End ---------------");
    str = str.replaceAll("<li>", "* ");
    str = str.replaceAll("</li>", "");
    str = str.replaceAll("<(/)?[^<]+>", "");
    HTMLEntities entities = HTMLEntities.getInstance();
    str = entities.replace(str);

    return str;
  }

  @Override
  public String getPlain(int indent, int width) {

    // The wrapped lines are joined with newlines, and one more newline ends the block.
    return new StringBuilder().append(
        Strings.concat(Strings.wrap(process(text), width, indent), "\n"))
        .append("\n").toString();
  }

  @Override
  public String getPlain() {
    return process(text);
  }

  @Override
  public String getHTML() {
    return text;
  }

  public String toString() {
    return text;
  }
}
