package org.pelrenex.goal.core;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * The version of the running program and of the latest published one.
 */
public class GOAL {

	/**
	 * Where the latest version is published: a text whose first line is the version. The system
	 * property goal.updateUrl points it elsewhere, e.g. at a local stand-in.
	 */
	public static final String UPDATE_URL = System.getProperty("goal.updateUrl", "http://updates.example/goal/version.txt");

	private static final String VERSION_PATTERN = "\\d+(\\.\\d+)*";

	/**
	 * The version of the core plug-in, as its manifest declares it.
	 */
	public static String getVersion() throws VersionFormatException, IOException {
		CorePlugin plugin = CorePlugin.getPlugin();
		if (plugin == null) {
			throw new IOException("The core plug-in is not available.");
		}
		return check(plugin.getDescriptor().getVersion().toString());
	}

	/**
	 * Reads the latest version from {@link #UPDATE_URL}.
	 */
	public static String getLatestVersion() throws VersionFormatException, IOException {
		BufferedReader in = new BufferedReader(new InputStreamReader(new URL(UPDATE_URL).openStream(), StandardCharsets.UTF_8));
		try {
			String line = in.readLine();
			return check(line == null ? "" : line.trim());
		} finally {
			in.close();
		}
	}

	private static String check(String version) throws VersionFormatException {
		if (!version.matches(VERSION_PATTERN)) {
			throw new VersionFormatException("Invalid version: \"" + version + "\"");
		}
		return version;
	}

}
