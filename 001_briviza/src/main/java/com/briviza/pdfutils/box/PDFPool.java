package com.briviza.pdfutils.box;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

/**
 * Pool that contains the list of {@link PDFInputFile} that are opened.<br>
 * Used by {@link PDFOutputFile}.
 *
 */
public class PDFPool {

	/**
	 * A set, so adding an equal input again counts once toward the pool limit.
	 */
	Set<PDFInputFile> poolFile = new HashSet<PDFInputFile>();
	
	
	/**
	 * Stops at the first close that throws; the remaining files then stay open and the set is not
	 * cleared.
	 */
	public void release() throws IOException {
		for (PDFInputFile file : poolFile) {
			file.close();
		}
		poolFile.clear();
	}
	
	void add(PDFInputFile file) {
		poolFile.add(file);
	}
	
	int getPoolSize() {
		return poolFile.size();
	}
}
