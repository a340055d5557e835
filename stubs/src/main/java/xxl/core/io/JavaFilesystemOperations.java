/*
 * Stand-in for the XXL library: opens container files with java.io.
 */
package xxl.core.io;

import java.io.FileNotFoundException;
import java.io.RandomAccessFile;

public class JavaFilesystemOperations implements FilesystemOperations {

	public static final JavaFilesystemOperations DEFAULT_INSTANCE = new JavaFilesystemOperations();

	@Override
	public RandomAccessFile openFile(String fileName, String mode) {
		try {
			return new RandomAccessFile(fileName, mode);
		} catch (FileNotFoundException e) {
			return null;
		}
	}
}
