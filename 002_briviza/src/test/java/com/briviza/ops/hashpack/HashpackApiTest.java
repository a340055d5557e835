/*
 * Calls the hashpack classes directly, in process. A hash list written by HashManagerImpl is
 * loaded and checked by VerifyImpl, and a zip written by ZipArchiveWriter is read back with
 * java.util.zip.
 */
package com.briviza.ops.hashpack;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.briviza.ops.hashpack.api.IVerify;
import com.briviza.ops.hashpack.api.impl.VerifyImpl;
import com.briviza.ops.hashpack.archive.dao.IArchiveWriter;
import com.briviza.ops.hashpack.archive.dao.zip.ZipArchiveWriter;
import com.briviza.ops.hashpack.hashcodes.IHashCodes;
import com.briviza.ops.hashpack.service.Result;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.ZipFile;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The in-process calls that the manual manager jobs make.
 */
class HashpackApiTest {

   @TempDir
   Path dir;

   @Test
   void hashManagerListIsVerifiedByVerifyImpl() throws Exception {
      Files.createDirectories(dir.resolve("sub"));
      Files.writeString(dir.resolve("sub/a.xml"), "<a/>");
      Files.writeString(dir.resolve("b.txt"), "b");
      new HashManagerImpl().computeHash(dir.toFile(), "", "", "hashfilelist");

      IVerify verify = new VerifyImpl();
      IHashCodes hashCodes = verify.loadHashCodes(dir.toFile(), "hashfilelist");
      // Two entries, sub/a.xml and b.txt; the list file itself is not among them.
      assertEquals(2, hashCodes.getHashCodes().size());
      assertTrue(verify.verify(hashCodes, dir.toFile()).isSuccessfull());

      // After b.txt changes, the detail map, keyed by relative path, reports INVALID_HASH_CODE for
      // it, and the whole result fails.
      Files.writeString(dir.resolve("b.txt"), "c");
      assertEquals(Result.INVALID_HASH_CODE, verify.verify(hashCodes, dir.toFile()).getDetail().get("b.txt"));
      assertFalse(verify.verify(hashCodes, dir.toFile()).isSuccessfull());
   }

   @Test
   void zipArchiveWriterWritesEntries() throws Exception {
      File zip = dir.resolve("a.zip").toFile();
      IArchiveWriter archiveWriter = new ZipArchiveWriter(new FileOutputStream(zip));
      // The entry name is given with a backslash and must be read back as "sub/a.txt". finish is
      // called before close.
      archiveWriter.writeEntry("sub\\a.txt", new ByteArrayInputStream("a".getBytes()));
      archiveWriter.finish();
      archiveWriter.close();
      try (ZipFile zipFile = new ZipFile(zip)) {
         assertEquals(new String(zipFile.getInputStream(zipFile.getEntry("sub/a.txt")).readAllBytes()), "a");
      }
   }
}
