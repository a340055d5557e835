package com.briviza.ics.basicservices.data.publication;

import com.briviza.ang.logs.LogMessage;
import com.briviza.ics.basicservices.data.SettingsResourcesProvider;
import com.briviza.ics.basicservices.interfaces.data.identifier.PublicationIdentifier;
import com.briviza.ics.basicservices.interfaces.exception.Message;
import com.briviza.ics.basicservices.interfaces.exception.PublicationException;
import com.briviza.ics.util.message.MessageFactory;
import com.briviza.ics.utils.logs.ICSLogEventConstants;
import com.briviza.ics.utils.logs.ICSMessageInfoRetriever;

import java.io.File;

import org.apache.log4j.Logger;

/**
 * Class corresponding to the structure of the documentary base stored inside any publication.
 */
public final class DocumentaryBaseRules
{

   /**
    * Documentary base directory name.
    */
   public static final String DOCUMENTARY_BASE_DIRECTORY = "docs";

   /**
    * The name of the directory containing all the binaries needed to initialized the
    * documentation module in any publication.
    */
   public static final String DOC_BINARIES_DIRECTORY = "binaries";

   /**
    * The name of the document properties file contained in the documentary base directory.
    */
   public static final String DOCUMENTS_PROPERTIES = "docs.properties";

   /**
    * Directory inside the documentary base to write binary data (docs and base).
    */
   public static final String BINARIES_DIRECTORY = "blobs";

   /**
    * Base directory inside the {@value #BINARIES_DIRECTORY}.
    */
   public static final String BINARIES_BASE_DIRECTORY = "base";

   /**
    * Full-Text index directory inside the {@value #BINARIES_DIRECTORY}.
    */
   public static final String BINARIES_FT_INDEX_DIRECTORY = "full-text-index";

   /**
    * Class logger.
    */
   private static Logger logger = Logger.getLogger(DocumentaryBaseRules.class);

   /**
    * Do not instantiate that class.
    */
   private DocumentaryBaseRules()
   {
      // Utility class.
   }

   /**
    * Checks the folder structure of the binaries directory.
    * <p>
    * In order to be valid, we expect the following folder structure for the data folder:<br>
    * {@value #BINARIES_BASE_DIRECTORY}, {@value #BINARIES_FT_INDEX_DIRECTORY} directories.
    * </p>
    *
    * @param pBinariesDirectory the data directory.
    * @throws PublicationException In case we cannot create the folder.
    */
   public static void checkBinaries(final File pBinariesDirectory)
      throws PublicationException
   {
      // Check blobs folder.
      final File blobsFolder = new File(pBinariesDirectory.getAbsolutePath(),
            BINARIES_DIRECTORY);
      // Resulting layout: <pBinariesDirectory>/blobs/base and
      // <pBinariesDirectory>/blobs/full-text-index. The parent blobs is checked first, so a plain
      // file named blobs is reported against its own path.
      checkBinariesDirectory(blobsFolder);

      // Check base folder.
      final File baseFolder = new File(blobsFolder.getAbsolutePath(), BINARIES_BASE_DIRECTORY);
      // base and full-text-index are both created if missing, even though the javadoc only speaks
      // of checking.
      checkBinariesDirectory(baseFolder);

      final File fullTextIndexFolder = new File(blobsFolder.getAbsolutePath(), BINARIES_FT_INDEX_DIRECTORY);
      checkBinariesDirectory(fullTextIndexFolder);
   }

   /**
    * Checks the folder structure of the documentary base directory.
    * <p>
    * In order to be valid, we expect the following folder structure for the data folder:<br>
    * {@value #DOCUMENTARY_BASE_DIRECTORY} directory.
    * </p>
    *
    * @param pPublicationDirectory the publication directory.
    * @throws PublicationException In case the documentary base folder has not been found.
    */
   public static void checkDocumentaryBase(final File pPublicationDirectory)
      throws PublicationException
   {
      // Check docs folder.
      checkDocuments(pPublicationDirectory);
   }

   /**
    * Returns the "full-text-index" directory under the {@value #BINARIES_DIRECTORY} folder.
    *
    * @return the "full-text-index" directory.
    */
   public static File getBinariesFtIndexDirectory(final File pBinariesDirectory)
   {
      // Builds the same path that checkBinaries creates, but checks nothing. The directory may not
      // exist yet.
      final File blobsFolder = new File(pBinariesDirectory.getAbsolutePath(),
            BINARIES_DIRECTORY);
      return new File(blobsFolder.getAbsolutePath(), BINARIES_FT_INDEX_DIRECTORY);
   }

   /**
    * Create a {@link File} to the {@link #DOCUMENTS_PROPERTIES} file.
    *
    * @param pPublicationIdentifier the publication identifier of the publication we are working on.
    * @return the properties file.
    * @throws PublicationException In case we can't fetch the publication directory.
    */
   public static File getDocumentsProperties(final PublicationIdentifier pPublicationIdentifier)
      throws PublicationException
   {
      // The properties file sits directly in the documentary base: <publication
      // dir>/docs/docs.properties. Its existence is not checked.
      final File publicationDir = getDocumentaryBaseDirectory(pPublicationIdentifier);
      return new File(publicationDir.getAbsolutePath(), DOCUMENTS_PROPERTIES);
   }

   /**
    * Retrieve the {@link File} corresponding to the Repository directory with binary data.
    *
    * @param pPublicationIdentifier the publication identifier containing the repository directory.
    * @return The directory containg the binaries.
    * @throws PublicationException In case we can't fetch the publication directory.
    */
   public static File getPdomRepositoryDirectory(final PublicationIdentifier pPublicationIdentifier)
      throws PublicationException
   {
      final File binariesDirectory;
      final String inPublicationDataDirectoryPath = SettingsResourcesProvider
         .getPublicationDirectoryPath(pPublicationIdentifier);
      // Example: a publication directory P gives P/docs/binaries, joined with the platform
      // separator. Neither directory is checked or created.
      binariesDirectory = new File(inPublicationDataDirectoryPath, DOCUMENTARY_BASE_DIRECTORY + File.separator
         + DOC_BINARIES_DIRECTORY);

      return binariesDirectory;
   }

   /**
    * Checks the given directory, creating it when it doesn't exist.
    *
    * @param pDirectory the directory to check.
    * @throws PublicationException In case we cannot create the folder.
    */
   private static void checkBinariesDirectory(final File pDirectory)
      throws PublicationException
   {
      // A missing directory is created together with any missing parents. Failure is either mkdirs
      // returning false or the path being a plain file. An existing directory passes with no
      // further checks.
      boolean createFolderError = false;

      // If the directory doesn't exist.
      if (!pDirectory.exists())
      {
         if (!pDirectory.mkdirs())
         {
            createFolderError = true;
         }
      }
      // The path exists, but is a file.
      else if (pDirectory.isFile())
      {
         createFolderError = true;
      }

      if (createFolderError)
      {
         // Log 31: The structure of directory {0} is not compliant with the expected rules, please check the
         // delivery of its binaries
         final LogMessage logMessage = new LogMessage(ICSLogEventConstants.LOG_31, ICSMessageInfoRetriever.getInstance(),
            new Object[]{pDirectory.getAbsolutePath()});
         logger.error(logMessage);

         // 26: The structure of directory {0} is not compliant with the expected rules, please check the delivery
         // of its binaries
         final Message exceptionMessage = new Message(MessageFactory.getInstance().getErrorMessage(
               26, pDirectory.getAbsolutePath()),
               MessageFactory.getInstance().getErrorSolution(26, pDirectory.getAbsolutePath()));

         final PublicationException publicationException = new PublicationException(
               PublicationException.Error.BINARIES_BASE_INVALID_STRUCTURE, exceptionMessage);
         // The offending directory is attached as the source file so alarms point at it.
         publicationException.setSourceFile(pDirectory);
         throw publicationException;
      }
   }

   /**
    * Manage the check of the {@value #DOCUMENTARY_BASE_DIRECTORY} folder within the pPublicationDirectory folder. It
    * checks if the folder exists and if is a directory as well.
    *
    * @param pPublicationDirectory the base directory of the publication from which we construct the path to
    * {@value #DOCUMENTARY_BASE_DIRECTORY} directory and perform the check on it.
    * @throws PublicationException In the documentary base folder has not been found.
    */
   private static void checkDocuments(final File pPublicationDirectory)
      throws PublicationException
   {
      // Constructing relative path to the folder docs.
      final File documentaryBaseDirectory = new File(pPublicationDirectory.getAbsolutePath(),
            DOCUMENTARY_BASE_DIRECTORY);

      // Unlike the binaries directories, docs is never created here. A missing docs entry, or one
      // that is not a directory, is an error.
      if (!documentaryBaseDirectory.exists() || !documentaryBaseDirectory.isDirectory())
      {
         // Log 32: The documentary base directory {0} was not found in the publication.
         final LogMessage logMessage = new LogMessage(ICSLogEventConstants.LOG_32, ICSMessageInfoRetriever.getInstance(),
            new Object[]{documentaryBaseDirectory.getAbsolutePath()});
         logger.error(logMessage);

         // 27: The documentary base directory {0} was not found in the publication.
         final Message exceptionMessage = new Message(MessageFactory.getInstance().getErrorMessage(
            27, documentaryBaseDirectory.getAbsolutePath()),
            MessageFactory.getInstance().getErrorSolution(27));

         final PublicationException publicationException = new PublicationException(
               PublicationException.Error.DOCUMENTARY_BASE_NOT_FOUND, exceptionMessage);
         publicationException.setSourceFile(documentaryBaseDirectory);
         throw publicationException;
      }
   }

   /**
    * Create a {@link File} corresponding to the documentary base directory. It constructs it relative path from internal
    * constants within this class and the publication base directory retrieved from the settings provider.
    * The method doesn't check if the folder last or not.
    *
    * @param pPublicationIdentifier the identifier of the publication we are working with and we need to extract to
    * documentary base directory.
    * @return the publication documentary base folder.
    * @throws PublicationException In case we can't fetch the publication directory.
    */
   private static File getDocumentaryBaseDirectory(final PublicationIdentifier pPublicationIdentifier)
      throws PublicationException
   {
      // Constructing relative path to the folder docs.
      final String publicationDirectoryPath = SettingsResourcesProvider.getPublicationDirectoryPath(
            pPublicationIdentifier);
      // Same path that checkDocuments builds, but the base comes from the settings provider rather
      // than a given directory.
      return new File(publicationDirectoryPath, DOCUMENTARY_BASE_DIRECTORY);
   }

}
