/*
 * Drives HashTool, VerifyTool, PackTool and UnpackTool through their main classes in child JVMs.
 * These use this JVM's class path and the temporary work folder as working directory, so "D", "O",
 * "U" and "V" resolve inside it. Each test starts from a folder D holding a.txt and sub/b.txt. It
 * asserts the exit codes and reads lists and reports back from disk, with output holding the last
 * child's console text for message checks.
 */
package com.briviza.ops.hashpack.tool;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs the hashpack tools as the command line does, each in its own JVM (they end with System.exit).
 */
class HashpackToolsTest {

   @TempDir
   Path work;

   /**
    * The D folder under work; it points to D/sub only while the fixture files are written.
    */
   private Path dir;

   /**
    * The merged stdout and stderr of the last process run, replaced by every run.
    */
   private String output;

   @BeforeEach
   void createFolder() throws IOException {
      // createDirectories also makes D, so a.txt can then be written into D without a further
      // call.
      dir = Files.createDirectories(work.resolve("D/sub"));
      Files.writeString(dir.resolve("b.txt"), "world");
      dir = work.resolve("D");
      Files.writeString(dir.resolve("a.txt"), "hello");
   }

   private int run(Path in, String... command) throws Exception {
      ProcessBuilder builder = new ProcessBuilder(command).directory(in.toFile()).redirectErrorStream(true);
      Process process = builder.start();
      // The output is read to its end before waitFor, so a child that writes a lot cannot block on
      // a full pipe.
      output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
      return process.waitFor();
   }

   /**
    * Runs the tool's main class, named by its simple name, with the Java installation running this
    * test. For example, tool("HashTool", "-dir", "D") runs "java -cp <class path>
    * com.briviza.ops.hashpack.tool.HashTool -dir D" in work.
    */
   private int tool(String tool, String... args) throws Exception {
      List<String> command = new ArrayList<>(Arrays.asList(java(), "-cp", System.getProperty("java.class.path"),
         "com.briviza.ops.hashpack.tool." + tool));
      command.addAll(Arrays.asList(args));
      return run(work, command.toArray(new String[0]));
   }

   private static String java() {
      return System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
   }

   /**
    * Creates an RSA key pair with keytool, valid two days, in a store of the given type. The file
    * is named ".jks" for type "jks" and ".p12" for any other type. The name is returned relative
    * to work.
    */
   private String keyStore(String name, String type) throws Exception {
      String file = name + (type.equals("jks") ? ".jks" : ".p12");
      assertEquals(0, run(work, System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", name, "-keyalg", "RSA",
         "-dname", "CN=" + name, "-validity", "2", "-storetype", type, "-keystore", file, "-storepass", "secret", "-keypass", "secret"));
      return file;
   }

   private String read(String file) throws IOException {
      return Files.readString(work.resolve(file));
   }

   @Test
   void hashThenVerifyFindsChangedAndRemovedFiles() throws Exception {
      // The default list is D/pack.lst, with paths relative to D written with "/". VerifyTool
      // exits 0 while nothing has changed.
      assertEquals(0, tool("HashTool", "-dir", "D"));
      assertTrue(read("D/pack.lst").contains("<hashedfile href=\"sub/b.txt\">"));
      assertEquals(0, tool("VerifyTool", "-dir", "D"));

      Files.writeString(dir.resolve("a.txt"), "changed");
      Files.delete(dir.resolve("sub/b.txt"));
      assertEquals(1, tool("VerifyTool", "-dir", "D", "-report"));
      String report = read("D/pack-report.xml");
      assertTrue(report.contains("<hashedfile href=\"a.txt\" result=\"INVALID_HASH_CODE\"/>"), report);
      assertTrue(report.contains("<hashedfile href=\"sub/b.txt\" result=\"NOT_FOUND\"/>"), report);
   }

   @Test
   void singleStarDirectoryMatchesOneLevel() throws Exception {
      assertEquals(0, tool("HashTool", "-dir", "D", "-include", "*/*.txt"));
      assertTrue(read("D/pack.lst").contains("href=\"sub/b.txt\""));
      assertFalse(read("D/pack.lst").contains("href=\"a.txt\""));
   }

   @Test
   void existingListIsRefusedWithoutForce() throws Exception {
      // The second run finds list.lst and exits 1. With -force the list is rewritten and does not
      // hash itself.
      assertEquals(0, tool("HashTool", "-dir", "D", "-name", "list"));
      assertEquals(1, tool("HashTool", "-dir", "D", "-name", "list"));
      assertTrue(output.contains("list.lst already exists"), output);
      assertEquals(0, tool("HashTool", "-dir", "D", "-name", "list", "-force"));
      assertFalse(read("D/list.lst").contains("list.lst\""));
   }

   @Test
   void badOptionsAreRefused() throws Exception {
      // An unknown option gives exit 1, an option left without its value gives 255, and signing
      // with a store file that does not exist gives 1.
      assertEquals(1, tool("HashTool", "-dir", "D", "-bogus"));
      assertTrue(output.contains("Unknown option -bogus"), output);
      assertEquals(255, tool("VerifyTool", "-dir", "D", "-name"));
      assertTrue(output.contains("This option takes exactly one value"), output);
      assertEquals(1, tool("HashTool", "-dir", "D", "-sign", "none.p12", "secret", "-certype", "x509"));
   }

   @Test
   void emptyArgumentGivesTheArgumentError() throws Exception {
      // An empty first argument is a value with no option before it; the message shows the empty
      // value between two spaces.
      assertEquals(1, tool("HashTool", "", "-dir", "D"));
      assertTrue(output.contains("Value  does not follow an option"), output);
   }

   @Test
   void signedListNeedsTheSignersCertificate() throws Exception {
      // A list signed from a PKCS12 store with the default certificate type verifies with exit 0.
      // So does one signed from a JKS store with -certype jks.
      assertEquals(0, tool("HashTool", "-dir", "D", "-sign", keyStore("signer", "pkcs12"), "secret"));
      assertEquals(0, tool("VerifyTool", "-dir", "D"));
      assertEquals(0, tool("HashTool", "-dir", "D", "-name", "jks", "-sign", keyStore("jks", "jks"), "secret", "-certype", "jks"));
      assertEquals(0, tool("VerifyTool", "-dir", "D", "-name", "jks"));

      String other = keyStore("other", "pkcs12");
      assertEquals(0, tool("HashTool", "-dir", "D", "-name", "other", "-sign", other, "secret"));
      // The certificate block of other.lst replaces the one in pack.lst. Verification must then
      // exit 1 and report the check code as INVALID_HASH_CODE.
      String otherCertificate = read("D/other.lst").replaceAll("(?s).*(<certificate>.*</certificate>).*", "$1");
      Files.writeString(dir.resolve("pack.lst"), read("D/pack.lst").replaceAll("<certificate>.*</certificate>", otherCertificate));
      assertEquals(1, tool("VerifyTool", "-dir", "D", "-report"));
      assertTrue(read("D/pack-report.xml").contains("<checkcode result=\"INVALID_HASH_CODE\"/>"));
   }

   @Test
   void packThenUnpackWithToolAndGeneratedJars() throws Exception {
      // The second pack, with -sfx, writes into the same O folder; doc-unpacker.jar and
      // doc-sfx.jar are run from there later.
      assertEquals(0, tool("PackTool", "-dir", "D", "-outdir", "O", "-name", "doc"));
      assertEquals(0, tool("PackTool", "-dir", "D", "-outdir", "O", "-name", "doc", "-sfx"));
      Path out = work.resolve("O");

      // Unpacking into U a second time fails with exit 1 while U holds the earlier result; -force
      // lets it through.
      assertEquals(0, tool("UnpackTool", "-dir", "O", "-name", "doc", "-outdir", "U", "-report"));
      assertEquals("world", read("U/sub/b.txt"));
      assertTrue(read("U/doc-report.xml").contains("<checkcode result=\"VALID_HASH_CODE\"/>"));
      assertEquals(1, tool("UnpackTool", "-dir", "O", "-name", "doc", "-outdir", "U"));
      assertEquals(0, tool("UnpackTool", "-dir", "O", "-name", "doc", "-outdir", "U", "-force"));

      // The jars run with O as working directory, so their -outdir folders land under O. The sfx
      // jar run with -lst also writes doc.lst, equal to the packed one.
      assertEquals(0, run(out, java(), "-jar", "doc-unpacker.jar", "-outdir", "plain"));
      assertEquals("hello", read("O/plain/a.txt"));
      assertEquals(0, run(out, java(), "-jar", "doc-sfx.jar", "-outdir", "sfx", "-lst", "-version"));
      assertTrue(output.contains("SfxUnpacker version 1.1"), output);
      assertEquals("world", read("O/sfx/sub/b.txt"));
      assertEquals(read("O/doc.lst"), read("O/sfx/doc.lst"));

      // Putting "AA" in front of a.txt's recorded hash makes -verifyonly report INVALID_HASH_CODE
      // while still exiting 0. The plain unpacker jar then unpacks nothing, not even a.txt.
      Files.writeString(out.resolve("doc.lst"), read("O/doc.lst").replace("href=\"a.txt\">", "href=\"a.txt\">AA"));
      assertEquals(0, tool("UnpackTool", "-dir", "O", "-name", "doc", "-outdir", "V", "-verifyonly"));
      assertTrue(read("V/doc-report.xml").contains("<hashedfile href=\"a.txt\" result=\"INVALID_HASH_CODE\"/>"));
      assertEquals(0, run(out, java(), "-jar", "doc-unpacker.jar", "-outdir", "failed", "-verbose"));
      assertTrue(output.contains("nothing was unpacked"), output);
      assertFalse(Files.exists(out.resolve("failed/a.txt")));
   }
}
