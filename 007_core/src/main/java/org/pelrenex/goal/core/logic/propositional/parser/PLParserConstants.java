/*
 * Token kind numbers for a propositional-logic lexer; tokenImage gives each kind's printable form
 * at the same index, with kinds 1 to 4 being the whitespace characters.
 */
package org.pelrenex.goal.core.logic.propositional.parser;

public interface PLParserConstants {

  int EOF = 0;
  int TT = 5;
  int FF = 6;
  int NEG = 7;
  int AND = 8;
  int OR = 9;
  int IFF = 10;
  int IMP = 11;
  int LPAR = 12;
  int RPAR = 13;
  int PROP = 14;

  int DEFAULT = 0;

  String[] tokenImage = {
    "<EOF>",
    "\" \"",
    "\"\\t\"",
    "\"\\n\"",
    "\"\\r\"",
    "<TT>",
    "<FF>",
    "<NEG>",
    "<AND>",
    "<OR>",
    "<IFF>",
    "<IMP>",
    "\"(\"",
    "\")\"",
    "<PROP>",
  };

}
