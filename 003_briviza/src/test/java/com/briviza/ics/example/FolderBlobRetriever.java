/*
 * Serves blobs from one folder on disk. The blob identifier picks the first listed file whose name
 * starts with the identifier followed by a dot. The size, date, title and MIME type are answered
 * from that file each time they are asked for. The content opens a new stream on the file only
 * when it is requested.
 */
package com.briviza.ics.example;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URLConnection;
import java.util.Date;


import com.briviza.ics.basicservices.interfaces.exception.BlobRetrieverException;
import com.briviza.ics.basicservices.interfaces.exception.Message;
import com.briviza.ics.basicservices.interfaces.data.consultation.externalstorage.BlobRetriever;
import com.briviza.ics.basicservices.interfaces.data.consultation.externalstorage.RetrievedBlob;
import com.briviza.ics.basicservices.interfaces.data.consultation.externalstorage.RetrievedBlobContent;
import com.briviza.ics.basicservices.interfaces.data.consultation.externalstorage.RetrievedBlobInformation;
import com.briviza.ics.basicservices.interfaces.data.identifier.BlobIdentifier;
import com.briviza.ics.basicservices.interfaces.data.identifier.NodeIdentifier;

/**
 * The example's blob retriever plug-in, named by a publication's data settings
 * (blob-external-storage): the blob "id" is the first file of the folder (its one parameter)
 * whose name without extension is "id"; its MIME type follows the extension.
 */
public class FolderBlobRetriever implements BlobRetriever
{
  private final File folder;

  public FolderBlobRetriever(final String folder)
  {
    // The path is not checked here. A missing or unreadable folder shows up later as a null blob.
    this.folder = new File(folder);
  }

  @Override
  public RetrievedBlob retrieveBlob(final BlobIdentifier blobIdentifier) throws BlobRetrieverException
  {
    // This is a prefix match, so for identifier "wheel" both "wheel.png" and "wheel.v2.png" match.
    // listFiles returns null when the folder is not a directory or cannot be read.
    final File[] files = folder.listFiles((dir, name) -> name.startsWith(blobIdentifier.getIdentifier() + "."));
    if (files == null || files.length == 0)
    {
      return null;
    }
    // File.listFiles gives no order, so when several files match, which one is served is not
    // fixed.
    final File file = files[0];
    final RetrievedBlobInformation information = new RetrievedBlobInformation()
    {
      public long getBinarySize() { return file.length(); }
      public String getContainerName() { return null; }
      public Date getLastModificationDate() { return new Date(file.lastModified()); }
      // The type is guessed from the file name's extension and can be null for an extension the
      // JDK does not know.
      public String getMIMEType() { return URLConnection.guessContentTypeFromName(file.getName()); }
      public String getMainTitle() { return file.getName(); }
      public String getSecondaryTitle() { return null; }
      public NodeIdentifier getNodeIdentifier() { return null; }
      public String getParameterizedTocSynchronization() { return null; }
      public boolean isApplicabilityDisplayActivated() { return false; }
    };
    // Each call opens a fresh stream, which the caller must close. FileNotFoundException, an
    // IOException, becomes a BlobRetrieverException whose message carries the file's path.
    final RetrievedBlobContent content = () -> {
      try
      {
        return new FileInputStream(file);
      }
      catch (final IOException e)
      {
        throw new BlobRetrieverException(new Message(e.getMessage(), file.getPath()), e);
      }
    };
    return new RetrievedBlob()
    {
      public RetrievedBlobInformation getBlobInformation() { return information; }
      public RetrievedBlobContent getBlobContent() { return content; }
    };
  }
}
