package org.pelrenex.goal.core.io;

import java.util.Comparator;

/**
 * Orders codecs alphabetically by their names, ignoring case.
 */
public class CodecComparator implements Comparator<Codec> {

	@Override
	public int compare(Codec c1, Codec c2) {
		return c1.getName().compareToIgnoreCase(c2.getName());
	}

}
