/*
 * Tracks which integer names 0 to size-1 are in use with one flag per name; getName hands out the
 * lowest free name and marks it, and releaseName frees it again. copyController gives an
 * independent copy of the flags, so the copy can assign names separately.
 */
package org.pelrenex.goal.core.comp.ms;

public class NodeNamingController {
	boolean[] names;

	public NodeNamingController(int size) {
		// size is the maximum number of names that can be in use at once
		names = new boolean[size];
		init();
	}

	public void init() {
		for (int i = 0; i < names.length; i++)
			names[i] = false;
	}

	public void set(int i) {
		names[i] = true;
	}

	public void releaseName(int name) {
		if (name >= names.length) {
			System.err.println("Trying to release a non-exsting name " + name);
			assert (false);
		} else if (names[name] == false) {
			System.err.println("Trying to release a unused name " + name);
			assert (false);
		} else {
			names[name] = false;
		}
	}

	public int getName() {
		for (int i = 0; i < names.length; i++) {
			if (names[i] == false) {
				names[i] = true;
				return i;
			}
		}
		System.err.println("All names used");
		assert (false);
		// When every name is taken and assertions are disabled, the caller receives
		// Integer.MAX_VALUE instead of a valid name.
		return Integer.MAX_VALUE;
	}

	public NodeNamingController copyController() {
		NodeNamingController copied = new NodeNamingController(names.length);
		for (int i = 0; i < copied.names.length; i++)
			copied.names[i] = names[i];
		return copied;
	}

}
