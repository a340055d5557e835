package com.briviza.awn.publication.indexer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.apache.commons.io.FileUtils;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.briviza.ics.shared.stylesheet.ConverterFromPubDirectory;

/** The indexer's exit codes, from a child JVM because Main ends with System.exit. */
class MainTest
{
  @TempDir
  Path dir;

  private int run(final String... args) throws Exception
  {
    return run(dir, args);
  }

  private int run(final Path workDir, final String... args) throws Exception
  {
    final String[] command = new String[args.length + 4];
    command[0] = new File(System.getProperty("java.home"), "bin/java").getPath();
    command[1] = "-cp";
    command[2] = System.getProperty("java.class.path");
    command[3] = Main.class.getName();
    System.arraycopy(args, 0, command, 4, args.length);
    return new ProcessBuilder(command).directory(workDir.toFile()).redirectErrorStream(true)
        .redirectOutput(ProcessBuilder.Redirect.DISCARD).start().waitFor();
  }

  @Test
  void exitCodesOfTheArgumentsAndOfABadPublicationPath() throws Exception
  {
    assertEquals(1, run("-h"));
    assertEquals(2, run("-l", "some.Listener"));
    assertEquals(3, run("-p"));
    // the temp database is created, then the missing folder gives 11 and the database is removed
    final File temp = dir.resolve("db").toFile();
    assertEquals(11, run("-p", dir.resolve("missing").toString(), "-t", temp.getPath()));
    // a listener class that is no listener falls back to the default listener
    assertEquals(11, run("-p", dir.resolve("missing").toString(), "-t", temp.getPath(), "-l", "java.lang.String"));
    assertTrue(temp.isDirectory());
    assertEquals(0, temp.list().length);
  }

  @Test
  void theSamplePublicationIsRegisteredOpenedInitializedAndClosed() throws Exception
  {
    // the documents of docs/docs.properties are found from the publication folder
    final Path pub = dir.resolve("sample");
    FileUtils.copyDirectory(Paths.get(getClass().getResource("/publications/sample").toURI()).toFile(), pub.toFile());
    // its stylesheet is compiled first, as a publication is delivered
    ConverterFromPubDirectory.main(new String[] { pub.toString() });
    assertEquals(0, run(pub, "-p", ".", "-t", dir.resolve("db").toString()));
    // the structural store of the container, its full-text index and the valid meta information are written
    assertTrue(Files.isRegularFile(pub.resolve("docs/binaries/tasks.pdom")));
    assertTrue(Files.isDirectory(pub.resolve("docs/binaries/tasks.pdom.index")));
    assertTrue(Files.readString(pub.resolve("metainfo.xml")).contains("status=\"VALID\""));
  }
}
