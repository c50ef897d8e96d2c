/*
 * Collects strings that are output verbatim, with no markup or entity handling. The plain and HTML
 * forms both concatenate them without separators. The block form wraps that text, joins the lines
 * with newlines and appends one more newline.
 */
package org.pelrenex.goal.core.wiki;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.pelrenex.goal.core.util.Strings;

public class Unformatted implements Inline, Block {

  private List<String> strs = new ArrayList<String>();

  public Unformatted() {
  }

  public Unformatted(String str) {
    this(new String[] { str });
  }

  public Unformatted(String[] strs) {
    this(Arrays.asList(strs));
  }

  public Unformatted(List<String> strs) {
    for (String str : strs) {
      add(str);
    }
  }

  /**
   * Newlines are turned into spaces on entry, so line breaks in the block form come only from
   * wrapping. A null string throws NullPointerException.
   */
  public void add(String str) {
    this.strs.add(str.replaceAll("\n", " "));
  }

  @Override
  public String getPlain() {
    return Strings.concat(strs, "");
  }

  @Override
  public String getPlain(int indent, int width) {
    return new StringBuilder().append(
        Strings.concat(Strings.wrap(getPlain(), width, indent), "\n")).append(
        "\n").toString();
  }

  @Override
  public String getHTML() {
    return Strings.concat(strs, "");
  }

}
