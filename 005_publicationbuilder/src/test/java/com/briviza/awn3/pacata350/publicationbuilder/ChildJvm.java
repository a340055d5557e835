package com.briviza.awn3.pacata350.publicationbuilder;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** Runs a main of this module in its own JVM (the mains end with System.exit). */
class ChildJvm {

	static Process start(File output, Map<String, String> env, String... mainAndArgs) throws IOException {
		List<String> command = new ArrayList<String>(Arrays.asList(System.getProperty("java.home") + "/bin/java", "-cp",
				System.getProperty("java.class.path")));
		command.addAll(Arrays.asList(mainAndArgs));
		ProcessBuilder builder = new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(output);
		builder.environment().putAll(env);
		return builder.start();
	}
}
