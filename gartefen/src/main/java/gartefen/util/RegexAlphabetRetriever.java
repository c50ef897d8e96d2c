package gartefen.util;

import java.util.HashSet;

import org.pelrenex.goal.core.logic.ore.ORExpression;

import regular.RegularExpression;

public class RegexAlphabetRetriever {

	/**
	 * Retrieves the alphabet of the given regex, this is done by returning all the
	 * lower case letters except "e" as they are assumed to be symbols of the
	 * alphabet
	 * 
	 * @param regex
	 *            The regex whose alphabet is to be retrieved
	 * @return The alphabet of regex
	 */
	public static String[] getAlphabet(String regex) {
		// The HashSet drops duplicates. The order of the returned array is unspecified.
		HashSet<String> chars = new HashSet<>();

		for(int i = 0; i < regex.length(); i++) {
			char c = regex.charAt(i);
			// The letter e is always excluded, so "ab*+e" yields a and b. Any character Java
			// counts as lowercase is kept, including non-ASCII ones.
			if(Character.isLowerCase(c) && c != 'e') {
				chars.add(Character.toString(c));
			}
		}
		return chars.toArray(new String[chars.size()]);
	}

	/**
	 * Retrieves the alphabet of the given regex, this is done by returning all the
	 * lower case letters except "e" as they are assumed to be symbols of the
	 * alphabet
	 * 
	 * @param regex
	 *            The regex whose alphabet is to be retrieved
	 * @return The alphabet of regex
	 */
	public static String[] getAlphabet(ORExpression regex) {
		// Only lowercase letters that appear in the toString form are found.
		return getAlphabet(regex.toString());
	}

	/**
	 * Retrieves the alphabet of the given regex, this is done by returning all the
	 * lower case letters except "e" as they are assumed to be symbols of the
	 * alphabet
	 * 
	 * @param regex
	 *            The regex whose alphabet is to be retrieved
	 * @return The alphabet of regex
	 */
	public static String[] getAlphabet(RegularExpression regex) {
		return getAlphabet(regex.toString());
	}

	/**
	 * Retrieves the alphabet of the given regex, this is done by returning all the
	 * lower case letters except "e" as they are assumed to be symbols of the
	 * alphabet
	 * 
	 * @param regex
	 *            The regex whose alphabet is to be retrieved
	 * @return The alphabet of regex
	 */
	public static String[] getAlphabet(org.pelrenex.goal.core.logic.re.RegularExpression regex) {
		return getAlphabet(regex.toString());
	}
}
