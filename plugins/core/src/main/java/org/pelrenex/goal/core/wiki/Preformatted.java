/*
 * Holds literal text. The inline plain form returns it unchanged, HTML places it inside a pre
 * element, and the block form still wraps it to the given width and indent.
 */
package org.pelrenex.goal.core.wiki;

import org.pelrenex.goal.core.util.Strings;

public class Preformatted implements Inline, Block {
  private String text = null;

  public Preformatted(String str) {
    this.text = str;
  }

  @Override
  public String getPlain(int indent, int width) {
    return new StringBuilder().append(
        Strings.concat(Strings.wrap(text, width, indent), "\n")).append("\n")
        .toString();
  }

  @Override
  public String getPlain() {
    return text;
  }

  @Override
  public String getHTML() {
    // No newline is added before the closing pre tag, so any final line break must come from the
    // text itself.
    return new StringBuilder().append("<pre>\n").append(text).append("</pre>")
        .toString();
  }

  public String toString() {
    return text;
  }
}
