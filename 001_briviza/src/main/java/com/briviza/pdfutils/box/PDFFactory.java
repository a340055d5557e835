package com.briviza.pdfutils.box;

import com.briviza.pdfutils.exception.PDFException;

import java.io.File;
import java.io.IOException;

import org.apache.pdfbox.pdmodel.PDDocument;

/**
 * Creates the {@link PDFOutputFile}s of a production. They share one pool of opened inputs and,
 * once a container is set, start from it: a copy of a rendered PDF without its pages, kept in the
 * temporary path.
 */
public class PDFFactory {

	private final PDFPool pool = new PDFPool();

	private File temporaryPath;

	private File container;

	public static PDFFactory newInstance() {
		return new PDFFactory();
	}

	public void setTemporaryPath(File temporaryPath) {
		this.temporaryPath = temporaryPath;
	}

	public void setPDFContainer(File pdf) throws PDFException {
		PDDocument document = null;
		try {
			document = PDDocument.load(pdf);
			document.getDocumentCatalog().getPages().getKids().clear();
			document.getDocumentCatalog().getPages().updateCount();
			if (temporaryPath != null) {
				temporaryPath.mkdirs();
			}
			container = File.createTempFile("container", ".pdf", temporaryPath);
			document.save(container.getPath());
		} catch (Exception e) {
			throw new PDFException(e);
		} finally {
			if (document != null) {
				try {
					document.close();
				} catch (IOException e) {
					// closed what we could
				}
			}
		}
	}

	public File getContainer() {
		return container;
	}

	public PDFPool getPool() {
		return pool;
	}

	public PDFOutputFile newPDFOutputFile(File file) throws PDFException {
		PDFOutputFile output = new PDFOutputFile(file);
		output.pool = pool;
		if (container != null) {
			output.setPDFContainer(container);
		}
		return output;
	}

	/**
	 * @return an output writing to target that starts with the pages of source
	 */
	public static PDFOutputFile PDFOutputFileImport(File target, File source) throws PDFException {
		PDFOutputFile output = new PDFOutputFile(target);
		output.pool = new PDFPool();
		output.setPDFContainer(source);
		return output;
	}
}
