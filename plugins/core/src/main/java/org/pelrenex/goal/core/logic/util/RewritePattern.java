/*
 * Builds a single shared table of QPTL rewrite rules from the string pairs in pas. Each row is
 * parsed into a left pattern and a right form, and both are put into prenex normal form before
 * being stored as key and value, so lookups must use formulas in that same normal form.
 */
package org.pelrenex.goal.core.logic.util;

import java.util.HashMap;
import java.util.Map;

import org.pelrenex.goal.core.logic.ParseException;
import org.pelrenex.goal.core.logic.qptl.QPTL;
import org.pelrenex.goal.core.logic.qptl.QPTLParser;

public class RewritePattern {
    /**
     * Static and filled by the constructor; getPatterns hands out this same map, so a change a
     * caller makes is seen by every other user.
     */
    static HashMap<QPTL, QPTL> patterns = new HashMap<QPTL, QPTL>();
    /**
     * Each row holds the pattern to match in slot 0 and its replacement in slot 1.
     */
    static String[][] pas = {
            {"(X p) U (X q)", "X (p U q)"},
            {"(p R q) /\\ (p R r)", "p R (q /\\ r)"},
            {"(p R r) \\/ (q R r)", "(p \\/ q) R r"},
            {"(X p) /\\ (X q)", "X (p /\\q)"},
            {"G F p \\/ G F q","G F (p \\/q)"},
            {"F X p","X F p"},
            {"G G F p","G F p"},
            {"F G F p","G F p"},
            {"X G F p","G F p"},
            {"F (p /\\ G F q)","(F p) /\\ (G F q)"},
            {"G (p \\/ G F q)","(G p) \\/ (G F q)"},
            {"X (p /\\ G F q)","(X p) /\\ (G F q)"},
            {"X (p \\/ G F q)","(X p) \\/ (G F q)"},
            {"F F p","F p"},
            {"G G p","G p"}
    };
    static QPTLParser parser = new QPTLParser();
    static RewritePattern p = null;
    
    /**
     * A row that fails to parse is printed and left out, so the map can hold fewer than the
     * fifteen rows listed.
     */
    private RewritePattern() {
        for (String[] st:pas) {
            try {
                patterns.put(parser.parse(st[0]).getPrenexNormalForm(), 
                        parser.parse(st[1]).getPrenexNormalForm());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            
        }
    }
    
    public Map<QPTL, QPTL> getPatterns(){
        return patterns;
    }
    
    /**
     * The first call builds and fills the table; later calls return that same instance without
     * parsing again.
     */
    public static RewritePattern getInstance(){
        if (p == null) {
            p = new RewritePattern();
        }
        return p;
    }

}
