/*
 * Applies update packages to one sample publication through the update manager. Each package is a
 * zip holding an update.xml, and some also hold data files; createUpdateReports reads a package
 * into the qualifier that update takes. An online update changes the open publication itself. An
 * offline update goes to a copy that ICS makes and that the listener registers and opens, and
 * switchPublications later puts the copy in the original's place. The tests then read the result
 * back by querying task T2's steps and the update and modification histories.
 */
package com.briviza.ics.example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URI;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.briviza.ics.basicservices.ICS;
import com.briviza.ics.basicservices.interfaces.data.administration.ProcessActionListener;
import com.briviza.ics.basicservices.interfaces.data.basic.XQuery;
import com.briviza.ics.basicservices.interfaces.data.identifier.ModificationIdentifier;
import com.briviza.ics.basicservices.interfaces.data.identifier.PublicationIdentifier;
import com.briviza.ics.basicservices.interfaces.data.identifier.UpdateIdentifier;
import com.briviza.ics.basicservices.interfaces.exception.SwitchException;
import com.briviza.ics.basicservices.interfaces.exception.UpdateException;
import com.briviza.ics.basicservices.interfaces.listener.PublicationStatusListener;
import com.briviza.ics.basicservices.interfaces.listener.PublicationUpdateListener;
import com.briviza.ics.basicservices.interfaces.manager.administration.CheckstyleBypassLinkedHashMap;
import com.briviza.ics.basicservices.interfaces.manager.administration.PublicationUpdateReport;
import com.briviza.ics.basicservices.interfaces.manager.administration.UpdateManager;

/** Updates: a package applied online, then offline to a copy that is switched in; an invalid one refused. */
class UpdateJobTest
{
  @TempDir
  File work;

  @Test
  void updatePackagesOnlineAndOffline() throws Exception
  {
    // rev-date 20240104 must match the rev-date key written in each update.xml, which names the
    // target publication.
    try (SampleServer server = new SampleServer(work, "20240104"))
    {
      final UpdateManager updates = ICS.getServiceFactory().getAdministrationFactory(server.session).getUpdateManager();
      // ONLINE applies the package directly to the open publication. alice is recorded as the user
      // in the history.
      final PublicationUpdateReport online = updates.update(qualifier(updates, "UPD-1", "<description title='Pressure' criticity='LOW'/>",
          "Check the tyre pressure."), UpdateManager.UpdateMode.ONLINE, null, "alice", null, null);
      assertTrue(online.isUpdateSuccessful());
      // The embedded step is appended after T2's two existing steps.
      assertEquals("[Put the wheel on the axle., Tighten the wheel nut., Check the tyre pressure.]", steps(server, server.id));
      // history gives each update's identifier, user and status.
      assertEquals("[UPD-1 alice SUCCESS]", history(updates));

      // offline: the caller registers and opens the copy that ICS makes, the copy is updated, then switched in
      final PublicationIdentifier[] copy = new PublicationIdentifier[1];
      // The one-element array lets the anonymous listener hand the copy's identifier back to the
      // test.
      final PublicationUpdateListener listener = new PublicationUpdateListener()
      {
        public PublicationIdentifier publicationCopied(PublicationIdentifier original, URI uri, boolean keepIdentity) throws Exception
        {
          // The caller must register and open the copy that ICS wrote at uri, then return its
          // identifier for the update to continue on it.
          copy[0] = server.publications.registerPublication(uri, false);
          server.publications.openPublication(copy[0], SampleServer.SERVER, false);
          return copy[0];
        }
        public void modificationStatusChanged(ModificationIdentifier m, PublicationIdentifier p, EventStatus s, PublicationStatusListener.ErrorStatus e, UpdateIdentifier u) {}
        public void updateStatusChanged(UpdateIdentifier u, UpdateStatus s, EventStatus e, PublicationIdentifier p) {}
        public void updateStatusChanged(Set<UpdateIdentifier> u, UpdateStatus s, EventStatus e, PublicationIdentifier p) {}
      };
      // OFFLINE applies the package to the copy made through the listener, not to the open
      // publication.
      final PublicationUpdateReport offline = updates.update(qualifier(updates, "UPD-2", "<description title='Brake' criticity='HIGH'/>",
          "Release the brake."), UpdateManager.UpdateMode.OFFLINE, null, "bob", listener, null);
      assertTrue(offline.isUpdateSuccessful());
      assertEquals(copy[0], offline.getCopiedPublicationId());
      // The copy keeps the original's keys and adds version-iterator=1.
      assertEquals("cus=SAMPLE;model=M1;rev-date=20240104;service=MAINT;version-iterator=1", copy[0].getIdentifier());
      // The original still has only the online change.
      assertFalse(steps(server, server.id).contains("Release the brake."));
      // The copy holds both the online and the offline steps.
      assertTrue(steps(server, copy[0]).endsWith("Check the tyre pressure., Release the brake.]"));
      assertEquals("[UPD-1 alice SUCCESS, UPD-2 bob SUCCESS]", history(updates));
      // the original's awaiting-switch file gone, a switch is refused and the copy keeps its history
      final File awaiting = new File(server.folder, "awaiting-switch.tmp");
      // The awaiting-switch file is moved out of the original's folder to show that switching
      // needs it.
      assertTrue(awaiting.renameTo(new File(work, awaiting.getName())));
      // Without that file the switch fails with AWAITING_SWITCH_FILE_MISSING and leaves both
      // publications as they were.
      assertEquals(SwitchException.Error.AWAITING_SWITCH_FILE_MISSING,
          assertThrows(SwitchException.class, () -> updates.switchPublications(server.id, copy[0], null)).getErrorCode());
      assertEquals("[MOD-2]", modifications(updates, copy[0]));
      // With the file moved back, the switch goes through.
      assertTrue(new File(work, awaiting.getName()).renameTo(awaiting));
      updates.switchPublications(server.id, copy[0], null);
      // After the switch, the copy's identifier lists MOD-1 and no longer MOD-2.
      assertEquals("[MOD-1]", modifications(updates, copy[0]));
      // The copy was opened by the listener, so the test closes it. SampleServer closes only the
      // original.
      server.publications.closePublication(copy[0], SampleServer.SERVER);

      // a package whose update.xml does not follow update.xsd is refused with its report
      final UpdateException refused = assertThrows(UpdateException.class, () -> qualifier(updates, "UPD-3", "", "No description."));
      assertEquals(UpdateException.Error.UPDATE_READ, refused.getErrorCode());
      System.out.println("Refused: " + refused.getErrorMessage());
    }
  }

  /** A package with files: a step taken from a file by its subtree query, and a folder of 101 new tasks appended, with progress. */
  @Test
  void updatePackageWithFiles() throws Exception
  {
    try (SampleServer server = new SampleServer(work, "20240104"))
    {
      final UpdateManager updates = ICS.getServiceFactory().getAdministrationFactory(server.session).getUpdateManager();
      final File zip = new File(work, "UPD-5.zip");
      try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip)))
      {
        out.putNextEntry(new ZipEntry("steps.xml"));
        out.write("<steps><step>Lift the aircraft.</step><step>Lower the aircraft.</step></steps>".getBytes("UTF-8"));
        // i runs from 0 to 100 inclusive, which makes 101 task files.
        for (int i = 0; i <= 100; i++)
        {
          out.putNextEntry(new ZipEntry("new/task" + i + ".xml"));
          out.write(("<task id='N" + i + "'><title>New " + i + "</title><step>Step " + i + ".</step></task>").getBytes("UTF-8"));
        }
        out.putNextEntry(new ZipEntry("update.xml"));
        out.write(("<modifications xmlns='urn:airbus-adoc:ics' version='1' update-id='UPD-5'><modification modification-id='MOD-5'>"
            + "<publication><key name='cus' value='SAMPLE'/><key name='model' value='M1'/><key name='rev-date' value='20240104'/>"
            + "<key name='service' value='MAINT'/></publication><description title='Jack' criticity='LOW'/>"
            + "<node-update><append select=\"doc('T2')/task\"><external location='steps.xml' subtree='step[2]'/></append></node-update>"
            + "<doc-update><append container-name='tasks'><external location='new/*'/></append></doc-update>"
            + "</modification></modifications>").getBytes("UTF-8"));
      }
      // One package in the map, keyed by its zip file.
      final CheckstyleBypassLinkedHashMap files = new CheckstyleBypassLinkedHashMap(1);
      files.put(zip, false);
      // createUpdateReports reads the zip, and the qualifier of its only report is applied online.
      final PublicationUpdateReport report = updates.update(updates.createUpdateReports(files, null, null, null).iterator().next()
          .getUpdateQualifier(), UpdateManager.UpdateMode.ONLINE, new ProcessActionListener()
      {
        // The listener never asks to cancel, and it ignores progress values.
        public boolean isActionCancelRequested() { return false; }
        public void progressStatusChanged(int p) {}
      }, "carol", null, null);
      assertTrue(report.isUpdateSuccessful());
      assertEquals("[Put the wheel on the axle., Tighten the wheel nut., Lower the aircraft.]", steps(server, server.id));
      // The first and last new tasks, N0 and N100, are queried to show that every file of the
      // folder was appended.
      assertEquals("[Step 0., Step 100.]", server.publications.executeQuery(String.class, UpdateJobTest.class.getClassLoader(), server.id,
          new XQuery("for $t in (doc('N0'), doc('N100')) return string($t/task/step)"), false, null, server.session, null).getResult().toString());
    }
  }

  /** A package with update.xml only: an append of a step to task T2; its update qualifier. */
  private com.briviza.ics.basicservices.interfaces.manager.administration.UpdateQualifier qualifier(final UpdateManager updates,
      final String update, final String description, final String step) throws Exception
  {
    // The zip is named after the update, e.g. UPD-1.zip in the work folder.
    final File zip = new File(work, update + ".zip");
    try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip)))
    {
      out.putNextEntry(new ZipEntry("update.xml"));
      // substring(4) drops "UPD-", so UPD-1 carries modification MOD-1. The new step is escaped
      // with &lt; and &gt;, so embedded carries it as text.
      out.write(("<modifications xmlns='urn:airbus-adoc:ics' version='1' update-id='" + update + "'>"
          + "<modification modification-id='MOD-" + update.substring(4) + "'><publication><key name='cus' value='SAMPLE'/>"
          + "<key name='model' value='M1'/><key name='rev-date' value='20240104'/><key name='service' value='MAINT'/></publication>"
          + description + "<node-update><append select=\"doc('T2')/task\"><embedded>&lt;step&gt;" + step
          + "&lt;/step&gt;</embedded></append></node-update></modification></modifications>").getBytes("UTF-8"));
    }
    final CheckstyleBypassLinkedHashMap files = new CheckstyleBypassLinkedHashMap(1);
    files.put(zip, false);
    // Reading the package may throw an UpdateException, which is how the invalid package is
    // refused.
    return updates.createUpdateReports(files, null, null, null).iterator().next().getUpdateQualifier();
  }

  private static String steps(final SampleServer server, final PublicationIdentifier id) throws Exception
  {
    // T2's step texts in document order, as a list string.
    return server.publications.executeQuery(String.class, UpdateJobTest.class.getClassLoader(), id,
        new XQuery("for $s in doc('T2')/task/step return string($s)"), false, null, server.session, null).getResult().toString();
  }

  private static String modifications(final UpdateManager updates, final PublicationIdentifier id) throws Exception
  {
    // All filters are null, so the only restriction is the publication.
    return updates.getModificationList(null, null, id, null, null, null, null, null, null).stream()
        .map(m -> m.getModificationIdentifier().getIdentifier()).collect(Collectors.toList()).toString();
  }

  private static String history(final UpdateManager updates) throws Exception
  {
    // Updates of every publication, in the order the manager lists them.
    return updates.getUpdateList(null, null, null, null).stream()
        .map(u -> u.getUpdateIdentifier().getIdentifier() + " " + u.getUser() + " " + u.getUpdateStatus()).collect(Collectors.toList()).toString();
  }
}
