/*
 * Stand-in for the XXL library: how container files are opened.
 */
package xxl.core.io;

import java.io.RandomAccessFile;

public interface FilesystemOperations {

	/** @return the opened file, or null if it cannot be opened */
	RandomAccessFile openFile(String fileName, String mode);
}
