/*
 * Runs marks through the consultation and administration mark managers of one sample publication.
 * It adds a bookmark and an annotation under a user restriction and checks who sees them. It then
 * exports them to an in-memory zip, empties the mark base and imports the zip again. Further steps
 * cover table-of-contents lookup across several restriction values, the path a blob mark keeps
 * through export, and zips with no marks or with a bad marks.xml. Each step relies on the marks
 * and the base left by the steps before it.
 */
package com.briviza.ics.example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.briviza.ics.basicservices.ICS;
import com.briviza.ics.basicservices.interfaces.data.administration.ImportReport;
import com.briviza.ics.basicservices.interfaces.data.basic.Restriction;
import com.briviza.ics.basicservices.interfaces.data.basic.XQuery;
import com.briviza.ics.basicservices.interfaces.data.consultation.Mark;
import com.briviza.ics.basicservices.interfaces.data.consultation.MarkAnchor;
import com.briviza.ics.basicservices.interfaces.data.identifier.BlobIdentifier;
import com.briviza.ics.basicservices.interfaces.data.identifier.ConsultationContextIdentifier;
import com.briviza.ics.basicservices.interfaces.data.identifier.MarkIdentifier;
import com.briviza.ics.basicservices.interfaces.data.identifier.NodeIdentifier;
import com.briviza.ics.basicservices.interfaces.exception.MarkException;
import com.briviza.ics.basicservices.interfaces.manager.consultation.MarkManager;
import com.briviza.ics.mark.ICSMarkManagerFactory;

/** Marks: a bookmark and an annotation added, listed, exported, imported into an empty mark base. */
class MarksJobTest
{
  @TempDir
  File work;

  @Test
  void marksGoThroughTheirExportZip() throws Exception
  {
    // Its own rev-date gives this copy an identifier distinct from the other jobs' copies. Closing
    // at the end of the try unregisters it.
    try (SampleServer server = new SampleServer(work, "20240103"))
    {
      final MarkManager marks = ICS.getServiceFactory().createConsultationFactory(server.id, server.session).getMarkManager();
      // The anchor is the second step of task T1, taken as a document node.
      final MarkAnchor anchor = new MarkAnchor(Arrays.asList(MarkAnchor.Type.DOCUMENT),
          server.publications.convertPathToNodeIdentifier(server.id, new XQuery("doc('T1')/task/step[2]"), null), null);
      final ConsultationContextIdentifier context = new ConsultationContextIdentifier("default");
      // Marks added under user=alice are listed only for callers whose restrictions include alice.
      final List<Restriction> alice = Arrays.asList(new Restriction("user", Arrays.asList("alice")));
      marks.addBookmark("Nut", anchor, null, alice.get(0), context, null);
      marks.addAnnotation("Torque", "Use 120 Nm", anchor, null, alice.get(0), context, null);
      // titles joins title and description, so the bookmark, which has no description, reads "Nut
      // null".
      assertEquals("[Nut null, Torque Use 120 Nm]", titles(marks.getAllAccessibleMarks(alice)));
      // bob shares no restriction value with the marks, so he sees none.
      assertEquals("[]", titles(marks.getAllAccessibleMarks(Arrays.asList(new Restriction("user", Arrays.asList("bob"))))));

      // This is the administration MarkManager, written out in full because the consultation
      // MarkManager already holds the short name.
      final com.briviza.ics.basicservices.interfaces.manager.administration.MarkManager base =
          ICS.getServiceFactory().getAdministrationFactory(server.session).getMarkManager(server.id);
      final ByteArrayOutputStream zip = new ByteArrayOutputStream();
      // Exports the marks of the default context into memory, so the base can be emptied and
      // rebuilt from those bytes.
      base.exportMarks(Arrays.asList(context), zip, null);
      base.removeMarksBase();
      assertTrue(marks.getAllAccessibleMarks(alice).isEmpty());
      // importMarks reports each mark it brought back, two here.
      final ImportReport report = base.importMarks(new ZipInputStream(new ByteArrayInputStream(zip.toByteArray())), null);
      assertEquals(2, report.getMarksImported().size());
      assertEquals("[Nut null, Torque Use 120 Nm]", titles(marks.getAllAccessibleMarks(alice)));

      // a user with two restriction values lists the anchor's marks of those values only
      final MarkIdentifier jack = marks.addBookmark("Jack", anchor, null, new Restriction("user", Arrays.asList("carol")), context, null);
      // Only carol's Jack is listed for bob and carol, even though alice's Nut and Torque sit on
      // the same anchor.
      assertEquals(Arrays.asList(jack), ICSMarkManagerFactory.getInstance().getICSMarkManager(server.id).getTOCMarkIdentifiers(
          (NodeIdentifier) anchor.getAnchorIdentifier(), Arrays.asList(new Restriction("user", Arrays.asList("bob", "carol")))));

      // a blob mark exported after node marks comes back without their path
      marks.addBookmark("Pic", new MarkAnchor(Arrays.asList(MarkAnchor.Type.BLOB), new BlobIdentifier("wheel.png"), null), null, alice.get(0), null, null);
      // The buffer is reset so the second export does not follow the first one's bytes.
      zip.reset();
      base.exportMarks(Arrays.asList(context), zip, null);
      base.removeMarksBase();
      base.importMarks(new ZipInputStream(new ByteArrayInputStream(zip.toByteArray())), null);
      // After the round trip, node marks keep the full path of the anchor, with the [1] index the
      // library adds, and the blob mark's path is empty.
      assertEquals("[Nut=doc('T1')/task[1]/step[2], Pic=, Torque=doc('T1')/task[1]/step[2]]", marks.getAllAccessibleMarks(alice).stream()
          .map(m -> m.getTitle() + "=" + m.getAnchor().getFullPath()).sorted().collect(Collectors.toList()).toString());

      // a zip without marks.xml imports nothing; a marks.xml that is not XML is refused
      assertTrue(base.importMarks(zipOf("notes.txt", "not marks"), null).getMarksImported().isEmpty());
      // A marks.xml that cannot be parsed stops the import with a MarkException instead of being
      // skipped.
      assertThrows(MarkException.class, () -> base.importMarks(zipOf("marks.xml", "not marks"), null));
    }
  }

  /**
   * Builds a zip with one text entry. Closing the ZipOutputStream before reading the bytes writes
   * the zip's end records, without which the archive is incomplete.
   */
  private static ZipInputStream zipOf(final String name, final String text) throws Exception
  {
    final ByteArrayOutputStream zip = new ByteArrayOutputStream();
    try (ZipOutputStream out = new ZipOutputStream(zip))
    {
      out.putNextEntry(new ZipEntry(name));
      out.write(text.getBytes("UTF-8"));
    }
    return new ZipInputStream(new ByteArrayInputStream(zip.toByteArray()));
  }

  private static String titles(final List<Mark> marks)
  {
    // Sorting makes the asserted string independent of the order the manager lists marks in.
    return marks.stream().map(m -> m.getTitle() + " " + m.getDescription()).sorted().collect(Collectors.toList()).toString();
  }
}
