package com.briviza.ics.basicservices.data.publication.generator;

import com.briviza.ang.logs.LogMessage;
import com.briviza.ics.basicservices.data.publication.RepositoryDocument;
import com.briviza.ics.basicservices.interfaces.data.identifier.PublicationIdentifier;
import com.briviza.ics.basicservices.interfaces.exception.Message;
import com.briviza.ics.basicservices.interfaces.exception.SettingsException;
import com.briviza.ics.basicservices.interfaces.exception.XQueryException;
import com.briviza.ics.document.DocumentProperties;
import com.briviza.ics.util.message.MessageFactory;
import com.briviza.ics.utils.file.RegexFileFilter;
import com.briviza.ics.utils.logs.ICSLogEventConstants;
import com.briviza.ics.utils.logs.ICSMessageInfoRetriever;
import com.briviza.pdom.repository.IRepositoryDocument;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.filefilter.WildcardFileFilter;
import org.apache.log4j.Logger;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Abstract document generator class, contains the elements required by the XML document generators.
 *
 */
public abstract class AbstractDocumentGenerator
{
	/**
	 * Regular expression pattern.
	 */
	public static final String REGEXP_PATTERN = "([^{]*)\\{(.*)\\}([^\\}]*)";

	/**
	 * Temporary document name prefix.
	 */
	protected static final String TEMPORARY_DOC_NAME_PREFIX = "TempName";
	/**
	 * Index of temporary document name.
	 */
	protected static int temporaryDocNameSuffix = 0;

	/**
	 * Logger.
	 */
	private static Logger logger = Logger.getLogger(AbstractDocumentGenerator.class);

	/**
	 * Check that the list of file in parameters are valid, their existence.
	 *
	 * @param aFileList the list of files to check.
	 * @param aPropertyName the property name from which the files come from.
	 * @throws SettingsException if the list is empty or any file in the list does not exist.
	 */
	protected void checkStructuralDocumentFiles(List<File> aFileList, String aPropertyName) throws SettingsException
	{
		// Check if the list of files is valid
		if (aFileList.isEmpty())
		{
			// An empty list is rejected before any file is tested for existence.
			logger.error(new LogMessage(ICSLogEventConstants.LOG_35, ICSMessageInfoRetriever.getInstance(), new Object[] { aPropertyName }));
			Message message = new Message(MessageFactory.getInstance().getErrorMessage(29, aPropertyName), MessageFactory.getInstance().getErrorSolution(
					29));
			throw new SettingsException(SettingsException.Error.SETTINGS_ERROR, message);
		}
		else
		{
			// Stops at the first missing file, so later missing files in the list are not
			// reported.
			for (File file : aFileList)
			{
				if (!file.exists())
				{
					logger.error(new LogMessage(ICSLogEventConstants.LOG_36, ICSMessageInfoRetriever.getInstance(), new Object[] { aPropertyName, file.getAbsolutePath() }));
					Message message = new Message(MessageFactory.getInstance().getErrorMessage(30, aPropertyName, file.getAbsolutePath()), MessageFactory.getInstance()
							.getErrorSolution(30));
					throw new SettingsException(SettingsException.Error.SETTINGS_ERROR, message);
				}
			}
		}
	}

	/**
	 * Generate a repository document from the document information.
	 *
	 * @param aPublicationIdentifier the publication identifier.
	 * @param aDocumentProperties the document properties.
	 * @param aServiceDocumentInputSource the document input source use by the service to create the correct document.
	 * @param aStrategy the document parser strategy.
	 * @return the repository document
	 * @throws ParserConfigurationException if a parser configuration error occurs.
	 * @throws SAXException if a parsing error occurs.
	 * @throws IOException if an I/O error occurs.
	 * @throws XQueryException if an XQuery error occurs.
	 * @throws SettingsException if a settings error occurs.
	 */
	protected IRepositoryDocument getRepositoryDocument(PublicationIdentifier aPublicationIdentifier, DocumentProperties aDocumentProperties, InputSource aServiceDocumentInputSource,
			IDocumentParserStrategy aStrategy) throws ParserConfigurationException, SAXException, IOException, XQueryException, SettingsException
	{
		// Compute the document name
		String documentName = "";
		if (aDocumentProperties.isDynamicName())
		{
			// The counter is static, so numbering runs across all generator instances: the first
			// dynamic name is TempName0 and the next is TempName1.
			documentName = TEMPORARY_DOC_NAME_PREFIX + temporaryDocNameSuffix;
			// Increment the temporary document name
			temporaryDocNameSuffix++;
		}
		else
		{
			documentName = aDocumentProperties.getStaticName();
		}
		// Create and return the repository document
		RepositoryDocument repositoryDocument = new RepositoryDocument(aServiceDocumentInputSource, documentName);
		// The input source is passed through unparsed. The strategy and publication identifier do
		// not affect the result here.
		return repositoryDocument;
	}

	/**
	 * Compute the list of structural files form the expression.
	 *
	 * @param aStructuralExpression the regular expression of the structural file name.
	 * @return the list of structural files corresponding to the regular expression.
	 */
	protected List<File> getStructuralDocumentFiles(String aStructuralExpression)
	{
		List<File> fileList = new ArrayList<File>();
		if (aStructuralExpression != null)
		{
			// Add all the structural files to the structural document list property.
			Pattern p0 = Pattern.compile(AbstractDocumentGenerator.REGEXP_PATTERN);
			// Check if it is as regular expression
			int indexOfSlash = aStructuralExpression.lastIndexOf('/');
			// Only the segment after the last '/' is matched against the brace pattern. For
			// "data/doc{[0-9]+}.xml" that segment is "doc{[0-9]+}.xml".
			Matcher m = p0.matcher(aStructuralExpression.substring(indexOfSlash + 1));
			if (m.find())
			{
				// Build the folder path
				String rootDir = indexOfSlash >= 0 ? aStructuralExpression.substring(0, indexOfSlash) : ".";
				// The folder is everything before the last '/', for example "data".
				File folderFile = new File(rootDir);
				// Build the regular expression
				String firstPartPattern = m.group(1);
				String secondPartPattern = m.group(2);
				String thirdPartPattern = m.group(3);
				// The braces are dropped and the three parts joined: "doc", "[0-9]+" and ".xml"
				// give "doc[0-9]+.xml". The outer parts are also read as regex, so "." matches any
				// character.
				String fixedRegexp = firstPartPattern + secondPartPattern + thirdPartPattern;
				// Get the file list matching the regular expression
				String[] files = folderFile.list(new RegexFileFilter(fixedRegexp));
				// The list is null when the folder does not exist
				if (files != null)
				{
					for (String filename : files)
					{
						// Files are added in the order File.list returns them, which is not
						// guaranteed to be sorted.
						fileList.add(new File(folderFile, filename));
					}
				}
			}
			// If it is not a regular expression, it may be a file with wildcard
			else if (aStructuralExpression.contains("*"))
			{
				int iStarIndex = aStructuralExpression.lastIndexOf("*");
				int iSlashIndex = aStructuralExpression.lastIndexOf('/', iStarIndex);
				String rootFolder = aStructuralExpression.substring(0, iSlashIndex + 1);
				File folder = new File(rootFolder);
				if (folder.exists())
				{
					String wildcardExpression = aStructuralExpression.substring(iSlashIndex + 1, aStructuralExpression.length());
					// A null directory filter makes listFiles search only the folder itself, not
					// its subdirectories.
					Collection<File> results = FileUtils.listFiles(new File(rootFolder), new WildcardFileFilter(wildcardExpression), null);
					fileList.addAll(results);
				}
			}
			else
			{
				// A plain path is added without checking that it exists;
				// checkStructuralDocumentFiles performs that check.
				fileList.add(new File(aStructuralExpression));
			}
		}
		// A null expression or an empty match gives an empty list, which
		// checkStructuralDocumentFiles rejects.
		return fileList;
	}
}
