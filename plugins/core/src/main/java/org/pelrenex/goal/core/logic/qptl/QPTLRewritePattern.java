/*
 * Holds the one table of QPTL rewrite rules, built lazily by the first getInstance call. It
 * contains the LTL rewrite patterns converted to QPTL plus the prenexed pairs parsed from pas. The
 * map is static, and getPatterns returns it directly, so every caller shares and can change the
 * same table.
 */
package org.pelrenex.goal.core.logic.qptl;

import java.util.HashMap;
import java.util.Map;

import org.pelrenex.goal.core.logic.ParseException;
import org.pelrenex.goal.core.logic.ltl.LTL;
import org.pelrenex.goal.core.logic.ltl.LTLRewritePattern;

public class QPTLRewritePattern {
	
	private static Map<QPTL, QPTL> patterns;
	/**
	 * Each entry is a pattern string followed by its replacement string.
	 */
	private static String[][] pas = { };
	
	private static QPTLRewritePattern p;
	
	static{
		patterns = new HashMap<QPTL, QPTL>();
		p = null;
	}
	
	private QPTLRewritePattern(){
		Map<LTL, LTL> map = LTLRewritePattern.getInstance().getPatterns();
		for(LTL pattern : map.keySet()){
			LTL replacement = map.get(pattern);
			patterns.put(QPTLUtil.convLTL2QPTL(pattern), QPTLUtil.convLTL2QPTL(replacement));
		}
		
		QPTLParser parser = new QPTLParser();
		for(String[] st : pas){
			try {
				// Both sides are prenexed so that patterns match formulas in prenex form.
				patterns.put(parser.parse(st[0]).getPrenexNormalForm(), parser.parse(st[1]).getPrenexNormalForm());
			} catch (ParseException e) {
				// A pair that fails to parse is reported and skipped, and the table is built
				// without it.
				e.printStackTrace();
			}
		}
	}
	
	public Map<QPTL, QPTL> getPatterns(){
		return patterns;
	}
	
	public static QPTLRewritePattern getInstance(){
		// The constructor, and with it the filling of the shared map, runs only on this first
		// call.
		if(p == null){
			p = new QPTLRewritePattern();
		}
		return p;
	}
}
