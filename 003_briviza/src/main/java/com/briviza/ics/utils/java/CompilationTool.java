/*
 * Compiles a list of Java source files in one task with the platform's system compiler, reading
 * the sources as ISO-8859-1. An empty list does nothing, while a missing compiler or a failed
 * compilation raises a RuntimeException.
 */
package com.briviza.ics.utils.java;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.Charset;
import java.util.List;

import javax.tools.JavaCompiler;
import javax.tools.StandardJavaFileManager;
import javax.tools.ToolProvider;

/**
 * Compilation tool
 */
public final class CompilationTool {

	/** default encoding */
	public static final String ISO_NORM = "ISO-8859-1";

	private CompilationTool() {
	}

	/**
	 * Compile a list of classes
	 * @param javaFiles List of files to compile
	 */
	public static void compileJavaClasses(List<File> javaFiles) {
		// An empty list returns at once, without looking up a compiler.
		if (javaFiles.size() > 0) {
			// get system compiler:
			JavaCompiler compiler = ToolProvider.getSystemJavaCompiler();
			// getSystemJavaCompiler returns null when the running platform ships no compiler.
			if (null == compiler)
				throw new RuntimeException("Could not get a Java Compiler. Use the JDK rather than the JRE.");

			// try-with-resources closes the file manager; an IOException from closing it is
			// rethrown unchecked.
			try (StandardJavaFileManager fileManager = compiler.getStandardFileManager(null, null,
					Charset.forName(ISO_NORM))) {

				// create a compilation task:
				JavaCompiler.CompilationTask task = compiler.getTask(
						null,
						fileManager,
						null,
						null,
						null,
						fileManager.getJavaFileObjectsFromFiles(javaFiles));

				boolean success = task.call();
				if (!success) {
					throw new RuntimeException("Compilation error");
				}
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}

		}
	}

}
