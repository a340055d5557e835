/*
 * Static helpers shared by the hashpack code: existence and permission checks that throw with
 * localized messages, path naming, a minimal DOM-to-XML writer, stream copying, certificate date
 * checks and removal of one file from an array. getFileName gives absolute paths with a trailing
 * separator for directories, and getRelativeFileName and several check messages build on it.
 */
package com.briviza.ops.hashpack;

import com.briviza.fodm.manual.manager.ui.ManualManagerUIActivator;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ToolSet {

	private static Logger LOGGER = Logger.getLogger("log.hashpack");

	private static final String XML_HEADER = "<?xml version=\"1.0\" encoding=\"{0}\"?>";

	public static final String UTF_8_FILE_ENCODING = "UTF-8";

	/**
	 * Joins the entries with single spaces and drops the trailing space, e.g. {"a", "b"} gives "a
	 * b"; an empty array gives an empty string, and null entries print as null.
	 */
	public static String arrayToString(String[] array) {
		StringBuffer buffer = new StringBuffer();
		int length = array.length;
		for (int i = 0; i < length; i++) {
			buffer.append(array[i]).append(' ');
		}
		length = buffer.length();
		if (length > 0) {
			buffer.deleteCharAt(length - 1);
		}
		return buffer.toString();
	}

	/**
	 * Unlike the other checks this throws a plain IOException; like checkFileExist it names the
	 * file through getFileName, so a directory shows a trailing separator.
	 */
	public static void checkFileNotExist(File file) throws IOException {
		if (file.exists()) {
			String pattern = ManualManagerUIActivator.getHashpackString("hashpack-err-014");
			String message = MessageFormat.format(pattern, getFileName(file));
			throw new IOException(message);
		}
	}

	public static void checkFileExist(File file) throws FileNotFoundException {
		if (!file.exists()) {
			String pattern = ManualManagerUIActivator.getHashpackString("hashpack-err-033");
			String message = MessageFormat.format(pattern, getFileName(file));
			throw new FileNotFoundException(message);
		}
	}

	/**
	 * isFile is false for directories and for paths that do not exist, so both fail here.
	 */
	public static void checkIsFile(File file) throws FileNotFoundException {
		if (!file.isFile()) {
			String pattern = ManualManagerUIActivator.getHashpackString("hashpack-err-007");
			String message = MessageFormat.format(pattern, file.getAbsolutePath());
			throw new FileNotFoundException(message);
		}
	}

	public static void checkIsDirectory(File directory) throws FileNotFoundException {
		if (!directory.isDirectory()) {
			String pattern = ManualManagerUIActivator.getHashpackString("hashpack-err-008");
			String message = MessageFormat.format(pattern, directory.getAbsolutePath());
			throw new FileNotFoundException(message);
		}
	}

	public static void checkCanWrite(File directory) throws FileNotFoundException {
		if (!directory.canWrite()) {
			String pattern = ManualManagerUIActivator.getHashpackString("hashpack-err-021");
			String message = MessageFormat.format(pattern, directory.getAbsolutePath());
			throw new FileNotFoundException(message);
		}
	}

	public static void checkCanRead(File file) throws FileNotFoundException {
		if (!file.canRead()) {
			String pattern = ManualManagerUIActivator.getHashpackString("hashpack-err-029");
			String message = MessageFormat.format(pattern, file.getAbsolutePath());
			throw new FileNotFoundException(message);
		}
	}

	/**
	 * Appends a {@link File#separatorChar} for a directory
	 * 
	 * @param file the file to get the absolute path
	 * @return the absolute path of the given file. Appends the {@link File#separatorChar} if the file is a directory
	 */
	public static String getFileName(File file) {
		String name = file.getAbsolutePath();
		// The endsWith test keeps a root such as '/', whose absolute path already ends with a
		// separator, from getting a second one.
		if (file.isDirectory() && !name.endsWith(File.separator)) {
			name += File.separator;
		}
		return name;
	}

	private ToolSet() {
		/* Prevent instantiation */
	}

	public static void writeDocumentToStream(Document document, OutputStream out, String encoding) throws IOException {
		StringBuffer buffer = new StringBuffer();
		buffer.append(MessageFormat.format(XML_HEADER, encoding));
		// The header is encoded with the platform default charset and the body with the given
		// encoding; the stream is flushed but left open.
		out.write(buffer.toString().getBytes());
		out.write(nodeToStringBuffer(document).toString().getBytes(encoding));
		out.flush();
	}

	/**
	 * Converts a {@link Node} into a {@link StringBuffer}
	 * 
	 * @param node the node to parse.
	 */
	private static StringBuffer nodeToStringBuffer(Node node) {
		StringBuffer buffer = new StringBuffer();
		// Node types other than attribute, CDATA, document, element and text, such as comments and
		// processing instructions, add nothing.
		switch (node.getNodeType()) {
			case Node.ATTRIBUTE_NODE:
				buffer.append(' ').append(node.getNodeName()).append('=');
				buffer.append('"').append(replaceHtmlChars(node.getNodeValue())).append('"');
				break;
			case Node.CDATA_SECTION_NODE:
				buffer.append("<![CDATA[");
				buffer.append(node.getNodeValue());
				buffer.append("]]>");
				break;
			case Node.DOCUMENT_NODE:
				// Only the root element is written, so anything outside it in the document is
				// dropped.
				Element e = ((Document) node).getDocumentElement();
				buffer.append(nodeToStringBuffer(e));
				break;
			case Node.ELEMENT_NODE:
				String nodeName = node.getNodeName();
				buffer.append('<').append(nodeName);
				NamedNodeMap attributes = node.getAttributes();
				for (int i = 0; i < attributes.getLength(); i++) {
					buffer.append(nodeToStringBuffer(attributes.item(i)));
				}
				if (node.hasChildNodes()) {
					buffer.append('>');
					NodeList nodeList = node.getChildNodes();
					for (int i = 0; i < nodeList.getLength(); i++) {
						buffer.append(nodeToStringBuffer(nodeList.item(i)));
					}
					buffer.append("</").append(nodeName).append('>');
				} else {
					buffer.append("/>");
				}
				break;
			case Node.TEXT_NODE:
				// Trimming removes whitespace-only text between elements, so the output has no
				// indentation or line breaks.
				buffer.append(replaceHtmlChars(node.getNodeValue().trim()));
				break;
		}
		return buffer;
	}

	/**
	 * Replaces the "&amp;", "&lt;", "&gt;", "&apos;" and "&quot;" characters by their XML entities
	 * 
	 * @param string the string to parse
	 * @return the parsed string
	 */
	private static String replaceHtmlChars(String string) {
		// Important: ampersand char is replaced first!!
		String result = string.replaceAll("&", "&amp;");
		// Escaping & later would escape the & of entities added here again, e.g. '<' would end up
		// as '&amp;lt;'.
		result = result.replaceAll("<", "&lt;");
		result = result.replaceAll(">", "&gt;");
		result = result.replaceAll("'", "&apos;");
		result = result.replaceAll("\"", "&quot;");
		return result;
	}

	public static void copy(InputStream in, OutputStream out) throws IOException {
		// The buffer holds SecurityToolSet.BUFFER_SIZE bytes, whatever available() reports.
		byte[] buffer = new byte[SecurityToolSet.BUFFER_SIZE];
		int total;
		// Reads until -1; the -1 check keeps write from getting a negative length, and a
		// zero-length read also ends the loop.
		do {
			total = in.read(buffer);
			if (total != -1) {
				out.write(buffer, 0, total);
			}
		} while (total > 0);
	}

	public static String getRelativeFileName(File directory, File file) {
		int directoryNameLength = getFileName(directory).length();
		return getFileName(file).substring(directoryNameLength).replace('\\', '/');
	}

	public static void checkCertificateValidity(Certificate certificate) throws CertificateException {
		// Only X.509 certificates get their validity dates checked, and checkValidity throws when
		// the current time falls outside them; other types just log a warning and pass.
		if (certificate instanceof X509Certificate) {
			X509Certificate x509Certificate = (X509Certificate) certificate;
			x509Certificate.checkValidity();
		} else if (LOGGER.isLoggable(Level.WARNING)) {
			String message = ManualManagerUIActivator.getHashpackString("hashpack-032");
			LOGGER.log(Level.WARNING, message);
		}
	}

	/**
	 * Returns a new array of files having removed a given file
	 * 
	 * @param files the original list of files
	 * @param file the file to be removed
	 * @return a new array of files having removed a given file
	 */
	public static File[] removeFromArray(File[] files, File file) {
		// Sort the array of files in case it is not
		Arrays.sort(files);
		// Sorting is in place, so the caller's array is reordered. The search matches by path, and
		// only one copy of a duplicate entry is removed.
		int position = Arrays.binarySearch(files, file);
		File[] bufferFiles;
		if (position >= 0) {
			if (LOGGER.isLoggable(Level.INFO)) {
				String pattern = ManualManagerUIActivator.getHashpackString("hashpack-037");
				String message = MessageFormat.format(pattern, getFileName(file));
				LOGGER.log(Level.INFO, message);
			}
			int filesSize = files.length;
			// Example: five files with the match at position 2 copy entries 0..1, then 3..4 into
			// slots 2..3 of a four-element array.
			bufferFiles = new File[filesSize - 1];
			if (position != 0) {
				System.arraycopy(files, 0, bufferFiles, 0, position);
			}
			if (position != (filesSize - 1)) {
				System.arraycopy(files, position + 1, bufferFiles, position, filesSize - 1 - position);
			}
		} else {
			// When the file is absent the same, now sorted, array is returned rather than a copy.
			bufferFiles = files;
		}
		return bufferFiles;
	}
}
