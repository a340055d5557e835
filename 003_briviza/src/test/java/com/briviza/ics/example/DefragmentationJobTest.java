/*
 * Runs the defragmentation manager on a sample publication, first with a blob-base run whose copy
 * callback throws, which must fail. Successful blob and structural runs follow, each copy
 * registered and opened by the listener and then switched in for its source. Each successful
 * copy's identifier is the original's followed by a version-iterator suffix, and the final copy is
 * queried to show its tasks are still there.
 */
package com.briviza.ics.example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.File;
import java.net.URI;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.briviza.ics.basicservices.ICS;
import com.briviza.ics.basicservices.interfaces.data.basic.XQuery;
import com.briviza.ics.basicservices.interfaces.data.identifier.PublicationIdentifier;
import com.briviza.ics.basicservices.interfaces.exception.DefragmentException;
import com.briviza.ics.basicservices.interfaces.listener.PublicationDefragmentationListener;
import com.briviza.ics.basicservices.interfaces.listener.PublicationStatusListener;
import com.briviza.ics.basicservices.interfaces.manager.administration.DefragmentationManager;

/** Defragmentation of the blob base, then of the structural base, each into a copy that is switched in. */
class DefragmentationJobTest
{
  /**
   * A new temporary folder for the test, removed by JUnit afterwards.
   */
  @TempDir
  File work;

  @Test
  void defragmentedCopiesAreSwitchedIn() throws Exception
  {
    try (SampleServer server = new SampleServer(work, "20240105"))
    {
      final DefragmentationManager defragmentation = ICS.getServiceFactory().getAdministrationFactory(server.session).getDefragmentationManager();
      // The listener registers and opens the copy at the given URI, then returns the copy's
      // identifier to the manager; status changes are ignored.
      final PublicationDefragmentationListener listener = new PublicationDefragmentationListener()
      {
        public PublicationIdentifier publicationCopied(PublicationIdentifier original, URI uri, boolean keepIdentity) throws Exception
        {
          final PublicationIdentifier copy = server.publications.registerPublication(uri, false);
          server.publications.openPublication(copy, SampleServer.SERVER, false);
          return copy;
        }
        public void publicationDefragmentationStatusChanged(PublicationIdentifier id, EventStatus status, PublicationStatusListener.ErrorStatus error)
        {
        }
      };
      // a copy that the caller cannot open fails the run, and the last status says so
      final PublicationStatusListener.ErrorStatus[] last = new PublicationStatusListener.ErrorStatus[1];
      // The one-element array lets the anonymous listener record the last error status, since a
      // local it captures must be effectively final.
      final PublicationDefragmentationListener failing = new PublicationDefragmentationListener()
      {
        public PublicationIdentifier publicationCopied(PublicationIdentifier original, URI uri, boolean keepIdentity) throws Exception
        {
          throw new IllegalStateException("The copy cannot be opened.");
        }
        public void publicationDefragmentationStatusChanged(PublicationIdentifier id, EventStatus status, PublicationStatusListener.ErrorStatus error)
        {
          last[0] = error;
        }
      };
      // The exception from publicationCopied ends the run with DefragmentException, and the
      // listener's last reported status is ERROR.
      assertThrows(DefragmentException.class, () -> defragmentation.defragmentBlobBase(server.id, null, failing));
      assertEquals(PublicationStatusListener.ErrorStatus.ERROR, last[0]);
      // The successful run after the failed one still gets iterator 1.
      final PublicationIdentifier blobs = defragmentation.defragmentBlobBase(server.id, null, listener);
      assertEquals(server.id.getIdentifier() + ";version-iterator=1", blobs.getIdentifier());
      // The blob copy replaces the original, and the structural run then starts from that copy.
      defragmentation.switchPublications(server.id, blobs, null);
      final PublicationIdentifier structure = defragmentation.defragmentStructuralDataBase(blobs, null, listener);
      // Defragmenting the copy yields iterator 2, still prefixed by the original's identifier.
      assertEquals(server.id.getIdentifier() + ";version-iterator=2", structure.getIdentifier());
      defragmentation.switchPublications(blobs, structure, null);
      // The query sorts the task titles; the final copy must still hold both tasks.
      assertEquals("[Install the wheel, Remove the wheel]", server.publications.executeQuery(String.class, getClass().getClassLoader(),
          structure, new XQuery("for $t in doc('cont:tasks')//task/title order by $t return string($t)"), false, null, server.session, null)
          .getResult().toString());
      // Both copies were opened by the listener, so the test closes them itself.
      server.publications.closePublication(blobs, SampleServer.SERVER);
      server.publications.closePublication(structure, SampleServer.SERVER);
    }
  }
}
