/*
 * Renders a URL with an optional title, both inline and as a block. Plain text shows the title,
 * with entities replaced, followed by the URL in parentheses, or the bare URL when the title is
 * null. HTML builds an anchor whose text is the title, or the URL when there is none.
 */
package org.pelrenex.goal.core.wiki;

import java.net.URL;

import org.pelrenex.goal.core.util.HTMLEntities;
import org.pelrenex.goal.core.util.Strings;

public class Link implements Inline, Block {
  private String title = null;
  private URL url = null;
  private HTMLEntities entities = HTMLEntities.getInstance();

  public Link(URL url) {
    this.url = url;
  }

  public Link(URL url, String title) {
    this.url = url;
    this.title = title;
  }

  @Override
  public String getPlain() {
    if (title == null) {
      return url.toString();
    }

    return new StringBuilder().append(entities.replace(title)).append(" (")
        .append(url.toString()).append(")").toString();
  }

  @Override
  public String getPlain(int indent, int width) {
    // Unlike most block forms here, no extra newline is appended after the wrapped lines.
    return Strings.concat(Strings.wrap(getPlain(), width, indent), "\n");
  }

  @Override
  public String getHTML() {
    String u = url.toString();
    // The title goes into the HTML as given, without the entity replacement used by the plain
    // form.
    String t = (title == null) ? u : title;
    return new StringBuilder().append("<a href=\"").append(u).append("\">")
        .append(t).append("</a>").toString();
  }

  @Override
  public String toString() {
    return getPlain();
  }
}
