package gartefen.MSOL;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;
import java.util.regex.MatchResult;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Parses an monadic second order formula and returns a parse tree ({@link MSOLFormula})
 * 
 * The formula
 * "Ea:Eb:(Xc=Xa+1)&Xd(Xc)&Xd(Xa)" could for example be given as <br>
 * <br>
 * "Ea:Eb:(c=a+1)&d(c)&d(a)"
 * <br>
 * <br>
 * where d is a name of a symbol. The only difference is that there are no indexes for
 * variables needed in the second case, there is just one place for each variable.
 * <br>
 * <br>
 * The parser adds the symbols and variables of the given formula to the sets {@link #symbols} and {@link #variables},
 * i.e. the sets at the time when nothing gets parsed
 * anymore represent all symbols and variables occurring in properties of the formula. <br>
 * <br>
 * Symbols and first order variables need to be lower case letters. <br>
 * Sets must be upper case letters other than A and E.
 * 
 */
@SuppressWarnings("boxing")
public class MSOLParser {

	
	
	/**
	 * Set of all variables used in the parsed formula
	 */
	private static Set<String> variables = new HashSet<String>();
	
	/**
	 * Set of all symbols used in the parsed formula
	 */
	private static Set<String> symbols = new HashSet<String>();
	
	
	/**
	 * Shared by every recursive call. parse clears it before its bracket loop, and only
	 * replaceBracketsWithTokens sets it, once a scan finds no bracket group left to replace.
	 */
	private static boolean noMoreBrackets; // initially false
	/**
	 * The key of a token is the int after the #. The token contains {@link MSOLUnparsedBrackets} since all brackets are parsed later. 
	 */
	private static Map<Integer, MSOLUnparsedBrackets> bracketsTokenList=new HashMap<Integer, MSOLUnparsedBrackets>();
	/**
	 * Next token number is tokenCounter+1 (just for the name of the token)
	 */
	private static int tokenCounter=0;

	/**
	 * Represents any upper case letter except A and E. All these are sets.
	 */
	private final static String SET_PATTERN="[B-DF-Z]";
	
	/*
	 * The patterns for parsing, all are static
	 */
	
	/**
	 * Pattern for all characters that are not allowed
	 */
	private static Pattern NotAllowedCharPattern = Pattern.compile("[^0-9a-zA-Z()&+|#<>:=~-]");
	
	/**
	 * The quantifier patterns are tried before every binary operator, so a quantifier's scope
	 * reaches to the end of the string: "Ea:b(a)&c(a)" becomes Ea:(b(a)&c(a)).
	 */
	private static Pattern UniversalVariableQuantifierPattern = Pattern.compile("A([a-z]):(.*)"); //Aa:B
	
	/**
	 * Set letters exclude A and E, so a quantifier letter is never read as a set name.
	 */
	private static Pattern UniversalSetQuantifierPattern = Pattern.compile("A([B-DF-Z]):(.*)");//AB:C
	
	private static Pattern ExistentialVariableQuantifierPattern = Pattern.compile("E([a-z]):(.*)"); //Ea:B
	
	private static Pattern ExistentialSetQuantifierPattern = Pattern.compile("E([B-DF-Z]):(.*)"); //EB:C
	
	/**
	 * Must be tried before ImplicationPattern. "<->" contains "->", so "p<->q" would otherwise
	 * split into "p<" and "q".
	 */
	private static Pattern EquivalencePattern = Pattern.compile("(.*)<->(.*)");
	
	private static Pattern SmallerThanPattern = Pattern.compile("([a-z])<([a-z])");
	
	private static Pattern BiggerThanPattern = Pattern.compile("([a-z])>([a-z])");
	
	/**
	 * Pattern for implications
	 */
	private static Pattern ImplicationPattern = Pattern.compile("(.*)->(.*)");
	
	/**
	 * Pattern for negated formulas, e.g "~(a(x) & b(x))"
	 */
	private static Pattern NegationPattern = Pattern.compile("~(.*)");
	
	/**
	 * Pattern for a variable x in a set
	 */
	private static Pattern ElementOfPattern = Pattern.compile("([a-z])in("+SET_PATTERN+")");
	
	/**
	 * Pattern for properties, e.g "a(x)"
	 */
	private static Pattern PropertyPattern = Pattern.compile("([a-z]+)\\(([a-z])\\)"); // here Pattern.matches() doesn't work as it
																				// allows more than one symbol
	
	/**
	 * Pattern for conjunction and disjunction
	 */
	private static Pattern AndPattern = Pattern.compile("(.*)&(.*)");
	/**
	 * OrPattern is tried before AndPattern, so & binds tighter: "p|q&r" gives Or(p, q&r). The
	 * greedy (.*) splits at the last operator, so "p&q&r" gives And(p&q, r).
	 */
	private static Pattern OrPattern = Pattern.compile("(.*)\\|(.*)");
	
	/**
	 * Pattern for equations with variables, e.g. b=a+3
	 * <br>
	 * TODO: How should a variable equal a number?
	 */
	private static Pattern EqualsPattern = Pattern.compile("([a-z])=([a-z])");
	/**
	 * Must be tried before EqualsPattern, which with find() would also match the "c=a" inside
	 * "c=a+1".
	 */
	private static Pattern XGreaterThanPattern = Pattern.compile("([a-z])=([a-z])([+-])([0-9]+)");
	
	/**
	 * Pattern for replaced brackets tokens. The form is #x with x a positive int.
	 */
	private static Pattern BracketsTokenPattern = Pattern.compile("(.*)#([0-9]+)(.*)");
	
	
	/**
	 * These are tried before PropertyPattern, which would otherwise accept "first(x)" as a
	 * property. Even and Odd are case sensitive: lower case takes a variable, upper case takes a
	 * set.
	 */
	private static Pattern FirstPattern=Pattern.compile("(.*)first\\(([a-z])\\)(.*)");
	private static Pattern EvenPattern=Pattern.compile("(.*)even\\(([a-z])\\)(.*)");
	private static Pattern OddPattern=Pattern.compile("(.*)odd\\(([a-z])\\)(.*)");
	private static Pattern SecondPattern=Pattern.compile("(.*)second\\(([a-z])\\)(.*)");
	private static Pattern EvenSetPattern=Pattern.compile("(.*)Even\\(("+SET_PATTERN+")\\)(.*)");
	private static Pattern OddSetPattern=Pattern.compile("(.*)Odd\\(("+SET_PATTERN+")\\)(.*)");
	private static Pattern LastPattern=Pattern.compile("(.*)last\\(([a-z])\\)(.*)");
	
	/**
	 * Parses the formula given recursively by replacing one of subparts of the given
	 * formula by using the regular expressions. It gets then called for these subparts. The method then returns a
	 * {@link MSOLFormula} which is already linked with its subparts (children)
	 * @param formula
	 * @return the {@link MSOLFormula}
	 * @throws MSOLParseException 
	 * 
	 */
	public static MSOLFormula parse(String formula) throws MSOLParseException{

		// All whitespace is removed first, so no pattern has to allow for spaces.
		formula=formula.replaceAll("\\s+",""); //first of all, clear everything
		LOGGER.fine("Parsing: "+formula);
		
		
		// now replace all subformulas with brackets with tokens,
			// in brackets there is anyway a MSOLFormula, this should make things easier
		noMoreBrackets=false;
		// Each pass replaces one bracket group that has more than one character inside with a
		// token #n. Single-letter arguments like d(c) stay as they are.
		while(!noMoreBrackets)
		{
			formula = replaceBracketsWithTokens(formula);
			LOGGER.finer(formula);
		}
		
		
		Matcher m;
		
		
		// Only the text outside bracket tokens is tested at this level.
		if(formula.contains("||")||formula.contains("&&")) throw new MSOLParseException("Instead of && and || use & and |");
		
		/*
		 *  first check only operators that have exactly one arguments to be parsed, the other argument is
		 *  of other types
		 * e.g. A,E,~ ,(,) ...
		 */
		
		m=NotAllowedCharPattern.matcher(formula);
		// '#' is allowed because the token names inserted above use it.
		if(m.find())
		{
			throw new MSOLParseException("Character "+formula.charAt(m.start())+" can't be used.");
		}
		

		m =UniversalVariableQuantifierPattern.matcher(formula);
		if(m.find())
		{
			MatchResult result= m.toMatchResult();
			// Example: "d(a)&Ea:b(a)" becomes "d(a)&#n", with token n holding "Ea:b(a)", so the
			// quantifier still reaches to the end.
			if(result.start()>0){ 
				// quantifier not at the beginning: replace it and everything after it by a token
				MSOLUnparsedBrackets unparsedToken=new MSOLUnparsedBrackets(formula.substring(result.start()));
				// Incremented before use, so token keys start at 1. The counter is never reset, so
				// keys stay unique across all parse calls.
				tokenCounter++;
				bracketsTokenList.put(tokenCounter, unparsedToken);
				String toParse=formula.substring(0, result.start())+"#"+tokenCounter;
				return MSOLParser.parse(toParse);
			}
			MSOLVariable var = new MSOLVariable(m.group(1));
			MSOLFormula parsedInside=MSOLParser.parse(m.group(2));
			
			return new MSOLUniversalVariableQuantifier(var, parsedInside);
		}
		
		m =UniversalSetQuantifierPattern.matcher(formula);
		if(m.find())
		{
			MatchResult result= m.toMatchResult();
			if(result.start()>0){ 
				// quantifier not at the beginning: replace it and everything after it by a token
				MSOLUnparsedBrackets unparsedToken=new MSOLUnparsedBrackets(formula.substring(result.start()));
				tokenCounter++;
				bracketsTokenList.put(tokenCounter, unparsedToken);
				String toParse=formula.substring(0, result.start())+"#"+tokenCounter;
				return MSOLParser.parse(toParse);
			}
			
			MSOLSet set = new MSOLSet(m.group(1));
			MSOLFormula parsedInside=MSOLParser.parse(m.group(2));
			
			return new MSOLUniversalSetQuantifier(set, parsedInside);
		}
		
		m =ExistentialVariableQuantifierPattern.matcher(formula);
		if(m.find())
		{
			MatchResult result= m.toMatchResult();
			LOGGER.finer("Found EVQ at "+result.start());
			if(result.start()>0){ 
				// quantifier not at the beginning: replace it and everything after it by a token
				MSOLUnparsedBrackets unparsedToken=new MSOLUnparsedBrackets(formula.substring(result.start()));
				tokenCounter++;
				bracketsTokenList.put(tokenCounter, unparsedToken);
				String toParse=formula.substring(0, result.start())+"#"+tokenCounter;
				LOGGER.finer("Replaced "+unparsedToken+" by #"+tokenCounter);
				return MSOLParser.parse(toParse);
			}
			MSOLVariable var = new MSOLVariable(m.group(1));
			LOGGER.finer("Found varibale for EVQ: "+m.group(1));
			MSOLFormula parsedInside=MSOLParser.parse(m.group(2));
			
			return new MSOLExistentialVariableQuantifier(var, parsedInside);
		}
		
		m =ExistentialSetQuantifierPattern.matcher(formula);
		if(m.find())
		{
			MatchResult result= m.toMatchResult();
			if(result.start()>0){ 
				// quantifier not at the beginning: replace it and everything after it by a token
				MSOLUnparsedBrackets unparsedToken=new MSOLUnparsedBrackets(formula.substring(result.start()));
				tokenCounter++;
				bracketsTokenList.put(tokenCounter, unparsedToken);
				String toParse=formula.substring(0, result.start())+"#"+tokenCounter;
				return MSOLParser.parse(toParse);
			}
			
			MSOLSet set = new MSOLSet(m.group(1));
			MSOLFormula parsedInside=MSOLParser.parse(m.group(2));
			
			return new MSOLExistentialSetQuantifier(set, parsedInside);
		}
		
		/*
		 * two parts
		 */
		m = EquivalencePattern.matcher(formula);
		// Equivalence is tried first among the binary operators and so has the lowest precedence.
		if(m.find())
		{
			MSOLFormula leftNode = MSOLParser.parse(m.group(1));
			MSOLFormula rightNode = MSOLParser.parse(m.group(2));
			
			return new MSOLEquivalence(leftNode, rightNode);
		}
		
		m = ImplicationPattern.matcher(formula);
		if(m.find())
		{
			LOGGER.finer("Found IMP");
			MSOLFormula leftNode = MSOLParser.parse(m.group(1));
			MSOLFormula rightNode = MSOLParser.parse(m.group(2));
			
			return new MSOLImplication(leftNode, rightNode);
		}
		
		m = OrPattern.matcher(formula);
		if(m.find())
		{
			LOGGER.finer("Found OR");
			MSOLFormula leftNode = MSOLParser.parse(m.group(1));
			MSOLFormula rightNode = MSOLParser.parse(m.group(2));
			
			return new MSOLOr(leftNode, rightNode);
			
		}
		
		m = AndPattern.matcher(formula);
		if(m.find())
		{
			MSOLFormula leftNode = MSOLParser.parse(m.group(1));
			MSOLFormula rightNode = MSOLParser.parse(m.group(2));
			
			return new MSOLAnd(leftNode, rightNode);
		}
		
		/*
		 * one part
		 */
		m = NegationPattern.matcher(formula);
		// Reached only when no binary operator is left at this level, so "~p&q" parses as And(~p,
		// q).
		if(m.find())
		{
			
			LOGGER.finer("Found NOT");
			MSOLFormula child = MSOLParser.parse(m.group(1));
			
			return new MSOLNegation(child);
		}
		
		m =ElementOfPattern.matcher(formula);
		if(m.find())
		{
			MSOLVariable var = new MSOLVariable(m.group(1));
			MSOLSet set = new MSOLSet(m.group(2));
			
			return new MSOLElementOf(var, set);
		}
		
		// Any "<->" was consumed above, so a remaining '<' or '>' compares two single letters.
		m = BiggerThanPattern.matcher(formula);
		if(m.find())
		{
			MSOLVariable left = new MSOLVariable(m.group(1));
			MSOLVariable right = new MSOLVariable(m.group(2));
			
			return new MSOLBiggerThan(left, right);
		}
		
		m = SmallerThanPattern.matcher(formula);
		if(m.find())
		{
			MSOLVariable left = new MSOLVariable(m.group(1));
			MSOLVariable right = new MSOLVariable(m.group(2));
			
			return new MSOLSmallerThan(left, right);
		}
		
		m = XGreaterThanPattern.matcher(formula);
		if(m.find())
		{
			MSOLVariable first = new MSOLVariable(m.group(1));
			MSOLVariable second = new MSOLVariable(m.group(2));
			
			LOGGER.finer("first: "+first);
			LOGGER.finer("second: "+second);
			// A digit string beyond the int range throws NumberFormatException, not
			// MSOLParseException.
			int x= Integer.parseInt(m.group(4));
			// An offset of 0 turns "c=a+0" into plain equality.
			if(x==0) return new MSOLEquals(second,first);
						
			if(m.group(3).equals("-")){ // first=second-x -> first+x=second
				// The first argument is always the variable that is x greater: "c=a-2" means a=c+2
				// and gives (a, c, 2).
				return new MSOLXGreaterThan(second, first, x);
			}
			else // + => first=second+x
			{
				return new MSOLXGreaterThan(first, second, x);
			}
			
		}
		
		m=EqualsPattern.matcher(formula);
		if(m.find())
		{
			MSOLVariable first = new MSOLVariable(m.group(1));
			MSOLVariable second = new MSOLVariable(m.group(2));
			
			return new MSOLEquals(first, second);
		}
		
		m=EvenSetPattern.matcher(formula);
		if(m.find())
		{
			MSOLSet set = new MSOLSet(m.group(2));
			return new MSOLEvenSet(set);
		}
		
		m=OddSetPattern.matcher(formula);
		if(m.find())
		{
			MSOLSet set = new MSOLSet(m.group(2));
			return new MSOLOddSet(set);
		}
		
		
		m=FirstPattern.matcher(formula);
		if(m.find())
		{
			MSOLVariable var = new MSOLVariable(m.group(2));
			return new MSOLFirst(var);
		}
		
		m=EvenPattern.matcher(formula);
		if(m.find())
		{
			MSOLVariable var = new MSOLVariable(m.group(2));
			return new MSOLEven(var);
		}
		
		m=OddPattern.matcher(formula);
		if(m.find())
		{
			MSOLVariable var = new MSOLVariable(m.group(2));
			return new MSOLOdd(var);
		}
		
		m=SecondPattern.matcher(formula);
		if(m.find())
		{
			MSOLVariable var = new MSOLVariable(m.group(2));
			return new MSOLSecond(var);
		}
		
		
		m=LastPattern.matcher(formula);
		if(m.find())
		{
			// last(x) must end the formula; anything after it is rejected.
			if(!m.group(3).equals("")) throw new MSOLParseException(m.group(3)+ " can't be placed directly after the property last("+
					m.group(2) +")")	;
			
			MSOLVariable var = new MSOLVariable(m.group(2));
			return new MSOLLast(var);
		}
		
		
		m = PropertyPattern.matcher(formula);
		if(m.find())
		{
			LOGGER.finer("Found PROP");
			// now check whether there is an not allowed character after the bracket
			if(!formula.substring(m.end()).equals("")) throw new MSOLParseException(formula.substring(m.end())+ " can't be placed directly after the property "+
				m.group(1) +"("+m.group(2)+")")	;
			if(m.start()>0) throw new MSOLParseException(formula.substring(0, (m.start()-1))+ " can't be placed directly before the property "+
					m.group(1) +"("+m.group(2)+")")	;
			String symbol=m.group(1); // all matched letters are captured, checked below
			String var = m.group(2);
			// check for correct symbols, variables and whether symbol/variable already occurred as variable/symbol
			if(!symbol.matches("[a-z]"))throw new MSOLParseException("Can't use "+symbol+" as symbol. Needs to be a lower case letter.");
			if(!var.matches("[a-z]"))throw new MSOLParseException("Can't use "+var+" as variable. Needs to be a lower case letter.");
			
			// symbols and variables accumulate over every parse call and are never cleared here,
			// so a letter used as a variable in an earlier formula is rejected as a symbol later.
			addSymbol(symbol); // exception-throwing methods
			addVariable(var);
			
			MSOLVariable v = new MSOLVariable(var);
			return new MSOLProperty(symbol, v);
		}
		
		
		/*
		 *Now check if formula matches a TOKEN pattern, i.e. contains "#x" 
		 */
		m = BracketsTokenPattern.matcher(formula);
		if(m.find())
		{
			LOGGER.finer("Found TOK");
			// The token must stand at the start. The greedy first group holds everything before
			// the last '#', so "x#2" or "#1#2" is rejected.
			if(!m.group(1).equals("")) throw new MSOLParseException("Problem at "+m.group(1)+m.group(2)+m.group(3));
			int tokenPosition=Integer.parseInt(m.group(2));
			return bracketsTokenList.get(tokenPosition).parseNow();
		}
		
		LOGGER.info("no structure recognised");
		throw new MSOLParseException(formula+" could't be parsed.");
	}// end of parse
	
	
	/**
	 * Replaces the first bracket formula "(...)" with more than one character inside by a token.
	 * Brackets with exactly one character inside are kept and the rest of the formula is searched recursively.
	 * Sets {@link #noMoreBrackets} if nothing is left to replace.
	 * @param formula
	 * @return the formula with more tokens instead of bracket formulas
	 * @throws MSOLParseException 
	 */
	private static String replaceBracketsWithTokens(String formula) throws MSOLParseException
	{
		int start;
		int end;
		// Only the first '(' from the left is handled per call. Its whole group, nested brackets
		// included, becomes one token.
		for(int i=0; i<formula.length();i++)
		{
			char thisChar=formula.charAt(i);
			if(thisChar=='(')
			{
				start=i;
				// Depth counter: the group ends where it drops to 0.
				int closingBracketsCounter=1;
				for(int openPos=i+1; openPos < formula.length(); openPos++)
				{
					if(formula.charAt(openPos)=='(') closingBracketsCounter++;
					if(formula.charAt(openPos)==')') closingBracketsCounter--;
					if(closingBracketsCounter==0)
					{// the matching closing bracket
						end=openPos;
					
						// With one character inside, as in d(c), the group is kept and scanning
						// continues after it, so property arguments are never tokenized.
						if ((end-start)==2) // (?)
							return formula.substring(0, openPos+1) + replaceBracketsWithTokens(formula.substring(openPos+1));
						else if((end-start)==1) { //()
							throw new MSOLParseException("Empty brackets are not allowed!");
						}
						else // (+...)
						{ // why do we have tokens? because then in the parsing part there are unique expressions with exactly one formula on each side
							tokenCounter++;
							MSOLUnparsedBrackets unparsedToken = new MSOLUnparsedBrackets(formula.substring(start+1, end));
							bracketsTokenList.put(tokenCounter,unparsedToken);
							// Example: "(c=a+1)&d(c)" with tokenCounter 0 becomes "#1&d(c)", and
							// token 1 holds "c=a+1".
							formula= formula.substring(0,start)+"#"+tokenCounter
									+formula.substring(end+1);
							// Returns after one replacement; parse calls again until
							// noMoreBrackets is set.
							return formula;
						}
					}
				}// end inner for loop for closing brackets
				throw new MSOLParseException("Not enough closing brackets!");
				
			} // end if for openining brackets
			// A ')' seen here has no open group before it.
			if(thisChar==')') throw new MSOLParseException("Closing bracket before opening one!");
		}
			// Reached only when the scanned text holds no group longer than one character. After a
			// kept "(c)", the recursive call on the tail decides the flag.
			noMoreBrackets=true;
			return formula;
	}
	
	/**
	 * A letter may be a variable or a symbol, never both, across all formulas parsed so far.
	 */
	private static void addVariable(String var) throws MSOLParseException{
		if(symbols.contains(var)) throw new MSOLParseException(var+ " appeared both as variable and as symbol!");
		variables.add(var);
	}
	
	private static void addSymbol(String symbol) throws MSOLParseException{
		if(variables.contains(symbol)) throw new MSOLParseException(symbol+ " appeared both as variable and as symbol!");
		symbols.add(symbol);
	}


	/**
	 * The logger for this class
	 */
	protected final static Logger LOGGER = Logger.getLogger("global");
}// end of class
