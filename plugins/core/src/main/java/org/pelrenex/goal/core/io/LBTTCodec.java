/*
 * Reads and writes the LBTT text format. An automaton starts with a header giving the state count
 * and the acceptance-set count, fused with s or t for state or transition acceptance. Each state
 * then has a line with its ID, an initial flag and, for state acceptance, set indices ending in
 * -1, followed by one line per outgoing transition and a closing -1. Transition labels are prefix
 * formulas, parsed by the same recursive reader that decode uses for a whole QPTL formula when the
 * first token of the input is not a number. canEncode admits only plain or generalized Büchi
 * automata, state or transition based, over a propositional alphabet.
 */
package org.pelrenex.goal.core.io;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.pelrenex.goal.core.Editable;
import org.pelrenex.goal.core.aut.Acc;
import org.pelrenex.goal.core.aut.AlphabetType;
import org.pelrenex.goal.core.aut.BuchiAcc;
import org.pelrenex.goal.core.aut.GeneralizedBuchiAcc;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.Position;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.StateSet;
import org.pelrenex.goal.core.aut.TBuchiAcc;
import org.pelrenex.goal.core.aut.TGeneralizedBuchiAcc;
import org.pelrenex.goal.core.aut.Transition;
import org.pelrenex.goal.core.aut.TransitionSet;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.aut.fsa.FSAState;
import org.pelrenex.goal.core.logic.qptl.QPTLFormula;

public class LBTTCodec implements Codec{
	private static final String DELIMITER = " |\\t";
	
	@Override
	public String getName() {
		return "LBTT";
	}

	@Override
	public String getSuffix() {
		return ".lbtt";
	}
	
	@Override
	public String getDescription() {
		return "LBTT Format";
	}
	
	@Override
	public boolean canEncode(Editable obj) {
		if(!(obj instanceof FSA)){
			return false;
		}
		FSA aut = (FSA)obj;
		if(!OmegaUtil.isNBW(aut) && !OmegaUtil.isNGBW(aut) && !OmegaUtil.isNTBW(aut) && !OmegaUtil.isNTGBW(aut)){
			return false;
		}
		if(aut.getAlphabetType() != AlphabetType.PROPOSITIONAL){
			return false;
		}
		return true;
	}

	@Override
	public boolean canDecode() {
		return true;
	}
	
	private String getAcceptanceOn(FSA aut){
		return aut.getAcc().getAcceptanceOn() == Position.OnState ? "s" : "t";
	}
	
	/**
	 * Plain Büchi acceptance counts as one set and generalized acceptance as its number of sets.
	 * With 3 states and a two-set condition on states, the header becomes 3 2s.
	 */
	private String getAcceptanceNumber(FSA aut){
		int num = 0;
		Acc<?> acc = aut.getAcc();
		if(acc instanceof BuchiAcc){
			num = 1;
		}
		else if(acc instanceof GeneralizedBuchiAcc){
			GeneralizedBuchiAcc gba = (GeneralizedBuchiAcc)acc;
			num = gba.size();
		}
		else if(acc instanceof TBuchiAcc){
			num = 1;
		}
		else if(acc instanceof TGeneralizedBuchiAcc){
			TGeneralizedBuchiAcc gba = (TGeneralizedBuchiAcc)acc;
			num = gba.size();
		}
		else{
			throw new IllegalArgumentException();
		}
		return String.valueOf(num);
	}
	
	/**
	 * Lists the index of each acceptance set that contains the state, each followed by a space. A
	 * state in sets 0 and 2 gives "0 2 ", to which encode appends -1. Other acceptance types give
	 * an empty string.
	 */
	private String getAcceptance(FSA aut, State state){
		String res = "";
		Acc<?> acc = aut.getAcc();
		if(acc instanceof BuchiAcc){
			if(acc.contains(state)){
				res += "0 ";
			}
		}
		else if(acc instanceof GeneralizedBuchiAcc){
			GeneralizedBuchiAcc gba = (GeneralizedBuchiAcc)acc;
			for(int i=0;i<gba.size();i++){
				if(gba.containsAt(state, i)){
					res += i + " ";
				}
			}
		}
		return res;
	}
	
	private String getAcceptance(FSA aut, Transition tran){
		String res = "";
		Acc<?> acc = aut.getAcc();
		if(acc instanceof TBuchiAcc){
			if(acc.contains(tran)){
				res += "0 ";
			}
		}
		else if(acc instanceof TGeneralizedBuchiAcc){
			TGeneralizedBuchiAcc gba = (TGeneralizedBuchiAcc)acc;
			for(int i=0;i<gba.size();i++){
				if(gba.containsAt(tran, i)){
					res += i + " ";
				}
			}
		}
		return res;
	}
	
	/**
	 * Builds a prefix conjunction in which each literal except the last is preceded by "& " and ~
	 * becomes !. Literals a, ~b, c give "& a & !b c ". The empty label becomes t, which decoding
	 * reads back as the empty label.
	 */
	private String encodeSymbol(String symbol){
		if(symbol.equals(AlphabetType.PROPOSITIONAL.getEmptyLabel())){
			return "t";
		}
		else{
			String res = "";
			List<String> lits = new ArrayList<String>();
			for(String lit : AlphabetType.PROPOSITIONAL.getLiteralStrings(symbol)){
				lit = lit.replace('~', '!').trim();
				lits.add(lit);
			}
			while(!lits.isEmpty()){
				String lit = lits.remove(0);
				if(lits.size() > 0){
					res += "& ";
				}
				res += lit + " ";
			}
			return res;
		}
	}
	
	@Override
	public void encode(Editable obj, OutputStream out) throws CodecException {
		FSA aut = (FSA)obj;
		Acc<?> acc = aut.getAcc();
		
		int state_size = aut.getStateSize();
		PrintWriter writer = new PrintWriter(out);
		writer.println(state_size + " " + getAcceptanceNumber(aut) + getAcceptanceOn(aut));
	
		for(State s : aut.getStates()){
			String init = aut.getInitialStates().contains(s) ? "1" : "0";
			if(acc.getAcceptanceOn() == Position.OnState){
				writer.println(s.getID() + " " + init + " " + getAcceptance(aut, s) + "-1");
			}
			else{
				writer.println(s.getID() + " " + init);
			}
			
			// With transition acceptance, each transition line carries its set indices and -1
			// between the target ID and the label.
			for(Transition tran : aut.getTransitionsFromState(s)){
				State t = tran.getToState();
				if(acc.getAcceptanceOn() == Position.OnState){
					writer.println(t.getID() + " " + encodeSymbol(tran.getLabel()));
				}
				else{
					writer.println(t.getID() + " " + getAcceptance(aut, tran) + "-1 " + encodeSymbol(tran.getLabel()));
				}
			}
			writer.println(-1);
		}
		// Closing the PrintWriter also closes the caller's stream.
		writer.flush();
		writer.close();
	}
	
	/**
	 * The pattern splits on each single space or tab, so two delimiters in a row leave an empty
	 * token between them, while split drops trailing empty tokens. The list is copied so callers
	 * can remove tokens from its front.
	 */
	private List<String> decodeLine(String line){
		return new ArrayList<String>(Arrays.asList(line.split(DELIMITER)));
	}
	
	private FSA decodeFSA(List<String> lines) throws CodecException{
		FSA aut = new FSA(AlphabetType.PROPOSITIONAL, Position.OnTransition);
		
		Set<String> alphabet = new HashSet<String>();
		GeneralizedBuchiAcc gba = null;
		TGeneralizedBuchiAcc tgba = null;
		
		String line = lines.remove(0);
		List<String> tokens = decodeLine(line);
		tokens.remove(0);//remove "state_size"
		String token = tokens.remove(0);
		// The second token fuses count and position, as in 2t: s and t are blanked out and the
		// rest trimmed to give 2, and a trailing t selects transition acceptance. Either way a
		// generalized condition is built, even for a single set.
		int acc_size = Integer.valueOf(token.replace('s', ' ').replace('t', ' ').trim());
		if(token.endsWith("t")){
			tgba = new TGeneralizedBuchiAcc();
			for(int i=0;i<acc_size;i++){
				tgba.add(new TransitionSet());
			}
			aut.setAcc(tgba);
		}
		else{
			gba = new GeneralizedBuchiAcc();
			for(int i=0;i<acc_size;i++){
				gba.add(new StateSet());
			}
			aut.setAcc(gba);
		}
		
		Map<Integer, List<String>> trans = new HashMap<Integer, List<String>>();
		
		// Each pass consumes one state line, then its transition lines up to a line that is
		// exactly -1. Transition lines are kept raw because their targets may be states not yet
		// read.
		while(!lines.isEmpty()){
			line = lines.remove(0);
			tokens = decodeLine(line);
			
			int id = Integer.valueOf(tokens.remove(0));
			FSAState state = new FSAState(id);
			aut.addState(state);
			
			// Only the flag 1 marks an initial state; any other number means not initial.
			boolean init = Integer.valueOf(tokens.remove(0)) == 1;
			if(init){
				aut.addInitialState(state);
			}
			
			if(gba != null){
				while(!(token = tokens.remove(0)).equals("-1")){
					gba.getAt(Integer.valueOf(token)).add(state);
				}
			}
			
			List<String> ts = new ArrayList<String>();
			while(!(line = lines.remove(0)).equals("-1")){
				ts.add(line);
			}
			trans.put(id, ts);
		}
		
		
		// Every state exists by now, so both ends of each stored transition resolve by ID.
		for(Integer sid : trans.keySet()){
			for(String tran : trans.get(sid)){
				tokens = decodeLine(tran);
				
				int tid = Integer.valueOf(tokens.remove(0));
				List<Integer> accs = new ArrayList<Integer>();
				if(tgba != null){
					while(!(token = tokens.remove(0)).equals("-1")){
						accs.add(Integer.valueOf(token));
					}
				}
				
				// The rest of the line is a prefix formula. For tokens & a ! b the parser returns
				// (a) & (! (b)). Dropping the parentheses and turning ! into ~ leaves a & ~ b,
				// which is then split at & into literals.
				String symbol = decodeQPTL(tokens);
				symbol = symbol.replaceAll("!", "~").replaceAll("\\(", "").replaceAll("\\)", "");
				// t means true and maps to the empty label; f means false, so that transition is
				// skipped and never created.
				if(symbol.equals("t")){
					symbol = AlphabetType.PROPOSITIONAL.getEmptyLabel();
				}
				else if(symbol.equals("f")){
					continue;
				}
				symbol = AlphabetType.PROPOSITIONAL.formatLabel(symbol.split("&"));
				alphabet.addAll(AlphabetType.PROPOSITIONAL.getPropositions(symbol));
				
				Transition t = aut.createTransition(aut.getStateByID(sid), aut.getStateByID(tid), symbol);
				for(Integer acc : accs){
					tgba.getAt(acc).add(t);
				}
			}
		}
		
		// The alphabet is widened only after all labels are known, using the propositions found in
		// them.
		aut.expandAlphabet(alphabet.toArray(new String[0]));
		aut.simplifyTransitions();
		
		return aut;
	}
	
	private boolean isUnaryOperator(String str){
		return str.matches("[!,X,F,G]");
	}
	
	private boolean isBinaryOperator(String str){
		return str.matches("[&,|,i,e,U,V,W]");
	}
	
	/**
	 * LBTT's i, e and V are written as ->, <--> and R.
	 */
	private String formatOperator(String str){
		String res = str;
		if(res.equals("i")){
			res = "->";
		}
		else if(res.equals("e")){
			res = "<-->";
		}
		else if(res.equals("V")){
			res = "R";
		}
		return res;
	}
	
	/**
	 * Reads one prefix-notation formula from the front of tokens, removing the tokens it uses. A
	 * unary operator takes one operand, a binary one takes two, and any other token is a label; U
	 * p q becomes (p) U (q).
	 */
	private String decodeQPTLRec(List<String> tokens){
		String f = null;
		String token = tokens.remove(0);		
		if(isUnaryOperator(token)){
			String sub = decodeQPTLRec(tokens);
			f = formatOperator(token) + " (" + sub + ")";
		}
		else if(isBinaryOperator(token)){
			String left = decodeQPTLRec(tokens);
			String right = decodeQPTLRec(tokens);
			f = "(" + left + ") " + formatOperator(token) + " (" + right + ")";
		}
		else{
			//Label.
			f = token;
		}
		return f;
	}
	
	/**
	 * Tokens left over after one complete formula make the input invalid.
	 */
	private String decodeQPTL(List<String> tokens) throws CodecException{
		String f = decodeQPTLRec(tokens);
		if(tokens.size() > 0){
			throw new CodecException("Invalid formula found.");
		}
		return f;
	}
	
	/**
	 * The tokens of all lines are joined, so one formula may span several lines.
	 */
	private QPTLFormula decodeQPTLFormula(List<String> lines) throws CodecException{
		QPTLFormula f = new QPTLFormula();
		
		List<String> tokens = new ArrayList<String>();
		for(String line : lines){
			tokens.addAll(Arrays.asList(line.split(DELIMITER)));
		}
		
		f.setFormulaString(decodeQPTL(tokens));
		return f;
	}
	
	@Override
	public Editable decode(InputStream in) throws IOException, CodecException {
		Editable res = null;
		
		List<String> lines = new ArrayList<String>();
		BufferedReader reader = new BufferedReader(new InputStreamReader(in));
		String line = null;
		while((line = reader.readLine()) != null){
			// Text from // onward is cut only when // is past the first character, so a line that
			// starts with // is kept whole.
			int i = line.indexOf("//");
			if(i > 0){
				line = line.substring(0, i);
			}
			lines.add(line);
		}
		
		if(lines.isEmpty()){
			throw new CodecException("Empty input.");
		}
		
		// A first token made only of digits, the state count, marks an automaton; anything else is
		// read as a formula.
		if(lines.get(0).split(DELIMITER)[0].matches("[0-9]+")){
			res = decodeFSA(lines);
		}
		else{
			//QPTL Formula.
			res = decodeQPTLFormula(lines);
		}
		
		return res;
	}
}
