package com.briviza.ics.util.publicationlock;

import com.briviza.ics.basicservices.data.publication.PublicationImpl;
import com.briviza.ics.basicservices.interfaces.data.identifier.PublicationIdentifier;
import com.briviza.ics.basicservices.interfaces.data.identifier.ServerIdentifier;
import com.briviza.ics.basicservices.interfaces.exception.InvalidMarshalledFormException;
import com.briviza.ics.basicservices.interfaces.exception.PublicationException;
import com.briviza.ics.basicservices.manager.ServiceFactoryImpl;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

import org.apache.commons.io.IOUtils;

/**
 * This class is mainly aimed at isolating TREC from the lock mechanism implementation.<br>
 * In order to meet the TREC current specification, it uses a file on the hard disk in the shared folder alongside the publication.<br>
 * The publication locking is supposed to be only tested at write attempt. 
 *
 */
public class LockFileAdapter {

	/**
	 * The lock file name.
	 */
	protected static final String LOCK_FILE_NAME = "server.lock";
	
	/**
	 * Adds the lock to the lock file. Does not check preliminary the lock file content in order to determine if the lock can be applied or not.<br>
	 * TREC uses it mainly to lock the lock file resource in shared folder in order to avoid inconsistent file reading and writing by concurrent sessions.<br>
	 * (unlike the meta lock, the lock file itself is supposed not less than very short to keep modifications and lock durations stable).
	 * @param lockFileNotExisting the lock file which do not exist when entering the method. It will exists after successfull invocation.
	 * @param lockingServer identifier of the server which will receive the lockment of the shared ressource
	 * @throws IOException in case of technical problem on writing within the lock file
	 */
	public void applyLock(File lockFileNotExisting, ServerIdentifier lockingServer) throws IOException {
		BufferedWriter writer = null;
		FileWriter fileWriter = null;
		try {
			// FileWriter creates the file if absent and overwrites any existing content. The file
			// ends up holding exactly the server string, with no trailing newline.
			fileWriter = new FileWriter(lockFileNotExisting);
			writer = new BufferedWriter(fileWriter);
			writer.write(lockingServer.convertToString());
		} finally {
			// Closing the buffered writer first flushes its text into the file. Closing the file
			// writer as well covers the case where the buffered writer was never created.
			IOUtils.closeQuietly(writer);
			IOUtils.closeQuietly(fileWriter);
		}
		
	}
	
	/**
	 * Provides the lock file for a publication identifier.
	 * @param iDataPublicationIdentifier identifier of the publication whose file is wanted
	 * @return the file in the shared folder of the publication sharing its lock information.
	 * @throws PublicationException in case of technical problem to give access to the publication
	 */
	public File getLockFile(PublicationIdentifier iDataPublicationIdentifier) throws PublicationException {
		PublicationImpl dataPublication = ServiceFactoryImpl.getInstance().getPublication(iDataPublicationIdentifier);
		// The publication URI is taken as the shared folder path, and server.lock sits inside it.
		// The returned file may not exist.
		File shardFolderFile = new File(dataPublication.getUri());
		return new File(shardFolderFile, LOCK_FILE_NAME);
	}

	/**
	 * Provides the identifier of the locking server from the lock file. Uses the provided identifier implementation to create a new instance.
	 * It can be tested if the locking server is the current server.
	 * @param lockFile lock file (should exist)
	 * @param emptyServerIdentifierInstance the locking server identifier instance.
	 * @return the server identifier instance which locks the publication (filled with information read in lock file)
	 * @throws IOException in case of reading trouble. The file should exists, you should use the LockManager API instead.
	 * @throws InvalidMarshalledFormException in case of wrong marshalled string (lock file) to represent the server identifier.
	 */
	public ServerIdentifier getLockingServer(File lockFile, ServerIdentifier emptyServerIdentifierInstance) throws IOException, InvalidMarshalledFormException {
		FileReader reader = null;
		BufferedReader bufferedReader = null;
		StringBuilder fileContent = new StringBuilder();
		// Lines are rejoined with the platform separator and the trailing one is removed. A
		// one-line file yields its text without a line break, and an empty file yields an empty
		// string.
		String newLineSeparator = System.getProperty("line.separator");
		try {
			reader = new FileReader(lockFile);
			bufferedReader = new BufferedReader(reader);
			String currentLine = bufferedReader.readLine();
			while (currentLine != null) {
				fileContent.append(currentLine);
				fileContent.append(newLineSeparator);
				currentLine = bufferedReader.readLine();
			}
			if (fileContent.length() > 0) {
				// Only the separator appended after the last line is removed. Inner line breaks
				// are kept, rewritten as the platform separator.
				fileContent.delete(fileContent.length() - newLineSeparator.length(), fileContent.length());
			}
			// The passed instance only serves as a factory for a new identifier of the same type.
			return emptyServerIdentifierInstance.createNewInstanceFromString(fileContent.toString());
		} finally {
			IOUtils.closeQuietly(bufferedReader);
			IOUtils.closeQuietly(reader);
		}
	}
	
	/**
	 * Determines if a publication is locked by a server or not. The test is done by comparing the locking server given in lock file
	 * with the given server. The lock file should exists (which can be done by using the LockManager API).
	 * @param lockFile lock file which should exist.
	 * @param server server having called for the test. We determine if this server is contained in the lock file.
	 * @return true if the lock file is locking for the given server identifier. false otherwise.
	 * @throws IOException in case of trouble at reading lock file content.
	 * @throws InvalidMarshalledFormException in case of wrong marshalled string (lock file) to represent the server identifier.
	 */
	public boolean isLocking(File lockFile, ServerIdentifier server)  throws IOException, InvalidMarshalledFormException {
		// The compared server also serves as the parsing factory, so both identifiers share one
		// type. A file vanishing before the read surfaces as FileNotFoundException, an IOException
		// subclass.
		return server.representsSameServerAs(getLockingServer(lockFile, server));
	}
}
