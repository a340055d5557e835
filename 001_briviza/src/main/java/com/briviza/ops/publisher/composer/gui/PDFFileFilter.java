/*
 * Accepts any file whose name ends in a pdf extension, matched without regard to case.
 */
package com.briviza.ops.publisher.composer.gui;

import java.io.File;
import java.io.FileFilter;

public class PDFFileFilter implements FileFilter  {

	@Override
	public boolean accept(File f) {
		String fileName = f.getName();
		// With no dot, lastIndexOf returns -1, so the whole name counts as the extension.
		String ext = fileName.substring(fileName.lastIndexOf(".") + 1);
		if ("pdf".equalsIgnoreCase(ext))
			return true;
		return false;
	}
	
	public String getDescription() {
		return "XML File"; //$NON-NLS-1$
	}


}
