/*
 * Checks that the plug-in framework boots the core plug-in in a child JVM. The test builds a class
 * path, writes a boot properties file and runs the framework's Boot class with the argument
 * "help". It then expects exit code 0, a created data folder and a no-handler message in the
 * merged output.
 */
package org.pelrenex.goal.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Boots the plug-in framework as the start does, in a JVM of its own whose class path holds the
 * third-party jars only, with the core plug-in alone in the repository.
 */
class CorePluginBootTest {

	@Test
	void bootsAndReportsThatNoHandlerIsThere() throws Exception {
		StringBuilder classPath = new StringBuilder();
		// Each listed class is located at the jar or directory it was loaded from. These
		// locations, joined with the path separator, become the child's class path.
		for (Class<?> c : new Class<?>[] { org.java.plugin.boot.Boot.class, org.java.plugin.PluginManager.class,
				org.apache.commons.logging.LogFactory.class, org.apache.log4j.Logger.class, com.google.gson.Gson.class,
				com.apple.eio.FileManager.class, org.onemind.commons.java.util.StringUtils.class, jhoafparser.parser.HOAFParser.class }) {
			classPath.append(new File(c.getProtectionDomain().getCodeSource().getLocation().toURI())).append(File.pathSeparator);
		}
		// the tests run in plugins/core, which holds the manifest
		File config = new File("target/boot-test.properties");
		// The repository "." is the working directory, and the data folder setting names the
		// directory that the check below looks for.
		try (FileWriter out = new FileWriter(config)) {
			out.write("org.java.plugin.boot.applicationPlugin = " + CorePlugin.PLUGIN_ID + "\n");
			out.write("org.java.plugin.boot.pluginsRepositories = .\n");
			out.write("org.java.plugin.boot.errorHandler = org.java.plugin.boot.BootErrorHandlerConsole\n");
			out.write(CorePlugin.PLUGIN_ID + ".dataFolder = target/boot-data\n");
		}
		List<String> command = new ArrayList<String>();
		command.add(new File(System.getProperty("java.home"), "bin/java").getPath());
		command.add("-Djpf.boot.config=" + config.getAbsolutePath());
		command.add("-cp");
		command.add(classPath.toString());
		command.add("org.java.plugin.boot.Boot");
		command.add("help");
		Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
		// Closing the child's input leaves it nothing to wait on.
		process.getOutputStream().close();
		// All output is read before waitFor, so a full pipe cannot stall the child; the same text
		// serves as the failure message.
		String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		assertEquals(0, process.waitFor(), output);
		assertTrue(new File("target/boot-data").isDirectory());
		assertTrue(output.contains("There is no handler available."), output);
	}
}
