/*
 * Carries one parser value. Each constructor sets only the field matching its argument type,
 * leaving the others zero or null.
 */
package org.pelrenex.goal.core.logic.qptl.parser;

public class QPTLParserVal
{
  public  int       ival;
  public  double    dval;
  public  String    sval;
  public  Object    obj;

  public QPTLParserVal() {}
  public QPTLParserVal(int val)    {ival=val;}
  public QPTLParserVal(double val) {dval=val;}
  public QPTLParserVal(String val) {sval=val;}
  public QPTLParserVal(Object val) {obj=val;}
}
