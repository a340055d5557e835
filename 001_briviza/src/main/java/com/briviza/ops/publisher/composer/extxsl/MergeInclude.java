/*
 * Rewrites the href of each include element in one XSL document to point at an already merged file
 * or at an absolute file URI in the compose directory. It then saves the document as a new
 * ISO-8859-1 file in the merge directory. The constructor fixes the output path, and
 * mergeIncludeFile does the rewrite and the write in one call. The caller's list of merged files
 * is read but not changed.
 */
package com.briviza.ops.publisher.composer.extxsl;

import com.briviza.ops.publisher.resources.Constants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

public class MergeInclude {

	/* Variable use for merge xsl file whith the include file */
	private XSLFile xslFile = null;
	private String xslMergeAbsPath = null;
	private String xslMergeName = null;
	private String dirMergePath = null;
	private ArrayList<MapPathFile> listMergedXslFile = null;
	private Document docXslMerge = null;

	public MergeInclude(final XSLFile xslFileOfmerge, final String pathDirForMerge, final ArrayList<MapPathFile> listMergeFiles) {
		this.xslFile = xslFileOfmerge;
		this.dirMergePath = formatPath(pathDirForMerge);
		this.listMergedXslFile = listMergeFiles;

		// The name is this object's hashCode, which the class does not override, giving for
		// example include_12345.xsl in the merge directory.
		this.xslMergeName = Integer.toString(hashCode());
		this.xslMergeAbsPath = this.dirMergePath + File.separator + "include_" + this.xslMergeName + ".xsl";
		this.xslMergeAbsPath = formatPath(this.xslMergeAbsPath);
		this.docXslMerge = xslFile.getDocumentOfXSLFile();
	}

	public void mergeIncludeFile() {
		replaceHrefAttributeInIncludeFile();
	}

	/**
	 * Point every include href either to its merged file or to the file URI in the compose path,
	 * then write the merged document.
	 */
	private void replaceHrefAttributeInIncludeFile() {
		// Only direct children of the root with the node name and namespace given by XSLFile are
		// visited; a child without an href is left unchanged.
		List<?> list = docXslMerge.getRootElement().getChildren(this.xslFile.getValueOfNodeSeek(), this.xslFile.getNameSpaceOfNodeSeek());
		Iterator<?> itr = list.iterator();
		Element include = null;
		MapPathFile mapXslMergeFiles = null;
		String pathHRef = null;
		boolean test = false;

		while (itr.hasNext()) {
			test = false;
			include = (Element) itr.next();
			if (include.getAttributeValue("href") != null) {
				// Example on Unix: with a compose path of /xsl and an href of a/b.xsl, pathHRef is
				// /xsl/a/b.xsl, which is the form compared with each entry's OPSC path.
				pathHRef = formatPath(Constants.XSL_COMPOSE_PATH + File.separator + include.getAttributeValue("href"));
				// The first entry whose OPSC path equals pathHRef exactly wins; null entries and
				// entries with an empty OPSC path are skipped.
				for (int i = 0; i < this.listMergedXslFile.size(); i++) {
					if (this.listMergedXslFile.get(i) != null) {
						mapXslMergeFiles = this.listMergedXslFile.get(i);
						if (mapXslMergeFiles != null && mapXslMergeFiles.getXslOPSCPath() != null && mapXslMergeFiles.getXslOPSCPath().length() > 0) {

							if (mapXslMergeFiles.getXslOPSCPath().compareTo(pathHRef) == 0) {
								include.setAttribute("href", this.listMergedXslFile.get(i).getXslMergeURI().toString());
								test = true;
								break;
							}
						}
					}
				}
				if (test == false) {
					// With no match the href becomes an absolute URI such as file:/xsl/a/b.xsl, so
					// it still resolves when the stylesheet is read from the merge directory.
					include.setAttribute("href", new File(pathHRef).toURI().toString());
				}
			}
		}
		docXslMerge = xslFile.getDocumentOfXSLFile();
		writeMergeXslFile();
	}

	public String getXslFileAbsolutePath() {
		return this.xslMergeAbsPath;
	}

	private void writeMergeXslFile() {
		File xslFile = new File(xslMergeAbsPath);
		if (xslFile.exists()) {
			xslFile.delete();
		}

		final org.jdom.output.Format format = Format.getRawFormat();
		// The encoding is set on both the format and the writer so the XML declaration matches the
		// bytes actually written.
		format.setEncoding("ISO-8859-1");
		final XMLOutputter sortie = new XMLOutputter(format);
		FileOutputStream fstream = null;
		OutputStreamWriter owriter = null;
		try {
			fstream = new FileOutputStream(xslMergeAbsPath);
			owriter = new OutputStreamWriter(fstream, "ISO-8859-1");
			sortie.output(docXslMerge, owriter);
		} catch (IOException e) {
			System.err.println(e.getLocalizedMessage());
			System.err.println(e.getMessage());
			// The failure is logged and rethrown unchecked, so the exception reaches the caller of
			// mergeIncludeFile.
			throw new RuntimeException("Cannot write merged XSL file " + xslMergeAbsPath, e);
		} finally {
			try {
				if (fstream != null) {
					fstream.close();
				}
				if (owriter != null) {
					owriter.close();
				}
			} catch (IOException e) {
				System.err.println(e.getLocalizedMessage());
				System.err.println(e.getMessage());
			}
		}
	}

	@Override
	protected void finalize() throws Throwable {
		this.xslFile = null;
		this.xslMergeAbsPath = null;
		this.xslMergeName = null;
		this.dirMergePath = null;
		// This is the caller's list, so only the reference is dropped.
		this.listMergedXslFile = null;
		this.docXslMerge = null;
	}

	/**
	 * Format input path in LINUX path or Windows path
	 */
	private String formatPath(final String inputPath) {
		String outputPath = null;
		if (inputPath != null && inputPath.length() > 0) {
			// On Unix, a\b//c.xsl becomes a/b/c.xsl: backslashes turn into slashes, then each
			// doubled separator is collapsed once; null or empty input gives null.
			if (File.separator.compareTo("\\") == 0) {
				outputPath = inputPath.replace("/", File.separator).replace("\\\\", "\\");
			} else {
				outputPath = inputPath.replace("\\", File.separator).replace("//", "/");
			}
		}
		return outputPath;
	}

}
