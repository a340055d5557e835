/*
 * Copies the /sample test resource folder to a target folder. Files.walk visits each directory
 * before its contents, so every directory exists before the files inside it are copied.
 */
package com.briviza.ops.publisher.composer;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.Stream;

/**
 * The sample manual of the tests (src/test/resources/sample), copied to a folder.
 */
public final class SampleManual {

	private SampleManual() {
	}

	public static Path copyTo(Path target) throws Exception {
		Path sample = Paths.get(SampleManual.class.getResource("/sample").toURI());
		try (Stream<Path> files = Files.walk(sample)) {
			for (Path file : (Iterable<Path>) files::iterator) {
				Path copy = target.resolve(sample.relativize(file).toString());
				if (Files.isDirectory(file)) {
					Files.createDirectories(copy);
				} else {
					// Files.copy fails if the file already exists, so the target must not already
					// hold the sample.
					Files.copy(file, copy);
				}
			}
		}
		return target;
	}
}
