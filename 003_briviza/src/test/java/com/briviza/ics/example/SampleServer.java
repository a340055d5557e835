package com.briviza.ics.example;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashMap;

import org.apache.commons.io.FileUtils;

import com.briviza.awn.publication.indexer.controller.AWNIndexer;
import com.briviza.ics.basicservices.interfaces.data.basic.Session;
import com.briviza.ics.basicservices.interfaces.data.identifier.PublicationIdentifier;
import com.briviza.ics.basicservices.interfaces.data.identifier.ServerIdentifier;
import com.briviza.ics.basicservices.interfaces.manager.ServiceFactory;
import com.briviza.ics.basicservices.interfaces.manager.administration.PublicationManager;
import com.briviza.ics.shared.stylesheet.ConverterFromPubDirectory;

/**
 * What the absent AWN server does before each job of the examples: ICS started once (as in
 * {@link PublicationLifeCycleExampleTest}), the sample publication (test resources) copied to a
 * work folder, its stylesheet compiled, registered, opened and initialized; {@link #close()}
 * closes and unregisters it.
 */
public final class SampleServer implements AutoCloseable
{
  public static final ServerIdentifier SERVER = new AWNIndexer.ServerIdentifierStub("ICS_EXAMPLE");

  public final Session session = new Session(new HashMap());
  public final File folder;
  public final PublicationManager publications;
  public final PublicationIdentifier id;

  /** Copies the sample into work/sample and makes it ready; rev-date gives the copy its identifier. */
  public SampleServer(final File work, final String revDate) throws Exception
  {
    this(work, revDate, null);
  }

  /** Same, with a line added to the end of the data settings' configuration (a plug-in). */
  public SampleServer(final File work, final String revDate, final String configuration) throws Exception
  {
    final ServiceFactory factory = PublicationLifeCycleExampleTest.ics();
    folder = new File(work, "sample-" + revDate);
    FileUtils.copyDirectory(new File(SampleServer.class.getResource("/publications/sample").toURI()), folder);
    // docs.properties paths are relative: rooted at the copy
    Files.writeString(new File(folder, "rootPath.properties").toPath(), "document_root=" + folder.getAbsolutePath() + "\n");
    edit(new File(folder, "settings/publication.xml"), "\"20240101\"", '"' + revDate + '"');
    if (configuration != null)
    {
      edit(new File(folder, "settings/data-settings.xml"), "</configuration>", configuration + "</configuration>");
    }
    ConverterFromPubDirectory.main(new String[] { folder.getPath() });
    publications = factory.getAdministrationFactory(session).getPublicationManager();
    id = publications.registerPublication(folder.toURI(), false);
    publications.openPublication(id, SERVER, false);
    publications.initializePublication(id, null);
  }

  @Override
  public void close() throws Exception
  {
    publications.closePublication(id, SERVER);
    publications.unregisterPublication(id, PublicationManager.UnregisterMode.UNREGISTER_AND_CLEAN);
  }

  static void edit(final File file, final String from, final String to) throws IOException
  {
    Files.writeString(file.toPath(), Files.readString(file.toPath()).replace(from, to));
  }
}
