/*
 * Defines the integer token kinds that the QPTL parser and its lexer share, plus the single
 * lexical state. tokenImage[k] is the printable form of token kind k.
 */
package org.pelrenex.goal.core.logic.qptl.parser;

/**
 * Class QPTLParserConstants contains constant definitions.
 * 
 * @see QPTLParser
 */
public interface QPTLParserConstants {

	/** End of File */
	int EOF = 0;

	/**
	 * Kinds 1 to 4 have no named constant here. In tokenImage they are space, tab, newline and
	 * carriage return.
	 */
	int TT = 5;
	int FF = 6;
	int NEG = 7;
	int AND = 8;
	int OR = 9;
	/**
	 * Symbol and letter forms of an operator are separate kinds. For example, X_OP (10) has image
	 * "()" while X (19) has image "X".
	 */
	int X_OP = 10;

	int F_OP = 11;
	int G_OP = 12;
	int Y_OP = 13;
	int Z_OP = 14;
	int O_OP = 15;
	int H_OP = 16;
	int IFF = 17;
	int IMP = 18;
	int X = 19;
	int F = 20;
	int G = 21;
	int U = 22;
	int W = 23;
	int R = 24;
	int Y = 25;
	int Z = 26;
	int O = 27;
	int H = 28;
	int S = 29;
	int B = 30;
	int A = 31;
	int E = 32;
	int LPAR = 33;
	int RPAR = 34;
	int COLON = 35;
	int COMMA = 36;
	int PROP = 37;

	/** Lexical state. */
	int DEFAULT = 0;

	/** Literal token values. */
	String[] tokenImage = { "<EOF>", "\" \"", "\"\\t\"", "\"\\n\"",
			"\"\\r\"", "<TT>", "<FF>", "<NEG>", "<AND>", "<OR>", "\"()\"",
			"\"<>\"", "\"[]\"", "\"(-)\"", "\"(~)\"", "\"<->\"", "\"[-]\"",
			"\"<-->\"", "<IMP>", "\"X\"", "\"F\"", "\"G\"", "\"U\"", "\"W\"",
			"\"R\"", "\"Y\"", "\"Z\"", "\"O\"", "\"H\"", "\"S\"", "\"B\"",
			"\"A\"", "\"E\"", "\"(\"", "\")\"", "\":\"", "\",\"", "<PROP>", };

}
