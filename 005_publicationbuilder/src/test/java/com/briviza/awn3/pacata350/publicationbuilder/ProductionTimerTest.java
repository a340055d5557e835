/*
 * Packs the AwnCommand class into a jar whose manifest names it as Main-Class. It then starts
 * ProductionTimer in four child JVMs at once through ChildJvm, each with its own
 * AWN_PUBLICATION_STATUS environment and output file. Exit codes are checked for three children,
 * while the fourth must still be running once its progress message appears.
 */
package com.briviza.awn3.pacata350.publicationbuilder;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.briviza.awn.command.AwnCommand;

class ProductionTimerTest {

	@TempDir
	Path dir;

	/** The command jar stand-in, as ProductionTimer runs it with java -jar. */
	private String commandJar() throws Exception {
		Manifest manifest = new Manifest();
		manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
		manifest.getMainAttributes().put(Attributes.Name.MAIN_CLASS, AwnCommand.class.getName());
		Path jar = dir.resolve("command.jar");
		// Turns the class name into its jar entry, for example
		// com/briviza/awn/command/AwnCommand.class. The leading slash added below makes
		// getResourceAsStream look from the classpath root.
		String entry = AwnCommand.class.getName().replace('.', '/') + ".class";
		try (JarOutputStream out = new JarOutputStream(Files.newOutputStream(jar), manifest);
				InputStream in = AwnCommand.class.getResourceAsStream("/" + entry)) {
			out.putNextEntry(new JarEntry(entry));
			in.transferTo(out);
		}
		return jar.toString();
	}

	private Process timer(String name, Map<String, String> env, String javaHome, String jar) throws Exception {
		// -Djava.home goes to the child JVM as a system property, ahead of the main class and its
		// fixed positional arguments.
		return ChildJvm.start(dir.resolve(name).toFile(), env, "-Djava.home=" + javaHome, ProductionTimer.class.getName(), "1", jar,
				"localhost", "login", "password", "PUB1");
	}

	/** All cases run side by side, as each waits ten seconds for its first poll. */
	@Test
	void exitsWithTheCodeThatThePublicationStatusGives() throws Exception {
		String jar = commandJar();
		String javaHome = System.getProperty("java.home");
		Process valid = timer("valid", Map.of("AWN_PUBLICATION_STATUS", "5"), javaHome, jar);
		Process corrupted = timer("corrupted", Map.of("AWN_PUBLICATION_STATUS", "3"), javaHome, jar);
		Process initializing = timer("initializing", Map.of("AWN_PUBLICATION_STATUS", "9"), javaHome, jar);
		// A java home that does not exist means the command cannot be launched; 255 is the exit
		// status expected for that.
		Process launchFailure = timer("launchFailure", Collections.emptyMap(), dir.resolve("no-java").toString(), jar);

		// Each waitFor allows 60 seconds.
		assertTrue(valid.waitFor(60, TimeUnit.SECONDS));
		assertEquals(0, valid.exitValue());
		assertTrue(corrupted.waitFor(60, TimeUnit.SECONDS));
		assertEquals(3, corrupted.exitValue());
		assertTrue(launchFailure.waitFor(60, TimeUnit.SECONDS));
		assertEquals(255, launchFailure.exitValue());

		File initializingOutput = dir.resolve("initializing").toFile();
		// Polls up to 300 times at 100 ms, about 30 seconds, for the message. That child does not
		// end on its own, so it is destroyed rather than awaited.
		for (int i = 0; i < 300 && !Files.readString(initializingOutput.toPath()).contains("indexation in progress"); i++) {
			Thread.sleep(100);
		}
		assertTrue(Files.readString(initializingOutput.toPath()).contains("indexation in progress"));
		assertTrue(initializing.isAlive());
		initializing.destroy();
	}
}
