package com.briviza.awn.publication.indexer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The indexer's exit codes, from a child JVM because Main ends with System.exit. */
class MainTest
{
  @TempDir
  Path dir;

  private int run(final String... args) throws Exception
  {
    final String[] command = new String[args.length + 4];
    command[0] = new File(System.getProperty("java.home"), "bin/java").getPath();
    command[1] = "-cp";
    command[2] = System.getProperty("java.class.path");
    command[3] = Main.class.getName();
    System.arraycopy(args, 0, command, 4, args.length);
    return new ProcessBuilder(command).directory(dir.toFile()).redirectErrorStream(true)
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
    assertTrue(temp.isDirectory());
    assertEquals(0, temp.list().length);
  }
}
