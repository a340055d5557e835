/*
 * Builds merged copies of two include stylesheets and four manual root stylesheets so that their
 * include links point at files already produced by a merge. The constructor parses the six files,
 * taking each one from its merged path when the caller's map already lists a file with the same
 * name, and from the compose directory otherwise. LaunchMergeInclude rewrites an include
 * stylesheet only if one of its includes matches a merged entry. If either include stylesheet was
 * rewritten, it then rewrites all four manual roots against just those new include copies. Each
 * new file is appended to the caller's map, which is read and grown in place.
 */
package com.briviza.ops.publisher.composer.extxsl;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.jdom.JDOMException;
import org.jdom.Namespace;
import org.jdom.input.SAXBuilder;

public class MergeIncludeFile {

	/**
	 * Compose directory, normalised to end with the separator so file names and hrefs can be
	 * appended directly.
	 */
	private String XslComposePath = null;
	/**
	 * The caller's list of merged files; the lookups read it and LaunchMergeInclude extends it.
	 */
	private ArrayList<MapPathFile> mapMergedXslFile = null;
	private String pathMergeDir = null;
	/**
	 * Entries for the include files rewritten in this run only; the manual roots are merged
	 * against this list, not the full map.
	 */
	private ArrayList<MapPathFile> mapFilePathInclude = null;

	private SAXBuilder builder = null;
	// Include and manual root files
	private XSLFile adocInclude = null;
	private XSLFile include = null;
	private XSLFile manualLEDU = null;
	private XSLFile manualPLP = null;
	private XSLFile manualPSL = null;
	private XSLFile manualGSOH = null;

	// File names of the include and manual root files
	private final String adocIncludeName = "adoc-include.xsl";
	private final String includeName = "include.xsl";
	private final String manualLEDUName = "manual_ledu.xsl";
	private final String manualPLPName = "manual_plp.xsl";
	private final String manualPSLName = "manual_psl.xsl";
	private final String manualGSOHName = "manual_gsoh.xsl";

	private MergeInclude includeFile = null;
	private MergeInclude adocIncludeFile = null;
	private MergeInclude manualLEDUFile = null;
	private MergeInclude manualPLPFile = null;
	private MergeInclude manualPSLFile = null;
	private MergeInclude manualGSOHFile = null;

	private Namespace xmlns = null;

	/**
	 * Loads each include and manual root file, preferring an already merged version when the map has one.
	 */
	public MergeIncludeFile(final String pathXslFileInSC, final String pathDirMerge, final ArrayList<MapPathFile> mapMergedXslFile) throws JDOMException, IOException {

		// Appending the separator before formatting keeps a single trailing one: /xsl/ plus /
		// gives /xsl//, which is collapsed to /xsl/.
		this.XslComposePath = formatPath(pathXslFileInSC + File.separator);
		this.mapMergedXslFile = mapMergedXslFile;
		this.pathMergeDir = formatPath(pathDirMerge);
		this.mapFilePathInclude = new ArrayList<MapPathFile>();
		this.builder = new SAXBuilder();
		// All six files are parsed with this shared builder and the XSLT namespace, looking for
		// include nodes.
		this.xmlns = Namespace.getNamespace("http://www.w3.org/1999/XSL/Transform");

		// Each of the six files follows the same rule: a merged copy listed in the map by file
		// name is parsed instead of the compose directory copy, so changes from an earlier merge
		// are kept.
		if (haveRootOrIncludeFileInMergeXslFileMap(this.adocIncludeName)) {
			this.adocInclude = new XSLFile(getPathOfRootOrIncludeFileAlreadyMerged(this.adocIncludeName), this.builder, XslNode.INCLUDE, this.xmlns);
		} else {
			this.adocInclude = new XSLFile(this.XslComposePath + this.adocIncludeName, this.builder, XslNode.INCLUDE, this.xmlns);
		}
		// Include root file
		if (haveRootOrIncludeFileInMergeXslFileMap(this.includeName)) {
			this.include = new XSLFile(getPathOfRootOrIncludeFileAlreadyMerged(this.includeName), this.builder, XslNode.INCLUDE, this.xmlns);
		} else {
			this.include = new XSLFile(this.XslComposePath + this.includeName, this.builder, XslNode.INCLUDE, this.xmlns);
		}
		// Manual root files
		if (haveRootOrIncludeFileInMergeXslFileMap(this.manualLEDUName)) {
			this.manualLEDU = new XSLFile(getPathOfRootOrIncludeFileAlreadyMerged(this.manualLEDUName), this.builder, XslNode.INCLUDE, this.xmlns);
		} else {
			this.manualLEDU = new XSLFile(this.XslComposePath + this.manualLEDUName, this.builder, XslNode.INCLUDE, this.xmlns);
		}
		if (haveRootOrIncludeFileInMergeXslFileMap(this.manualPLPName)) {
			this.manualPLP = new XSLFile(getPathOfRootOrIncludeFileAlreadyMerged(this.manualPLPName), this.builder, XslNode.INCLUDE, this.xmlns);
		} else {
			this.manualPLP = new XSLFile(this.XslComposePath + this.manualPLPName, this.builder, XslNode.INCLUDE, this.xmlns);
		}

		if (haveRootOrIncludeFileInMergeXslFileMap(this.manualPSLName)) {
			this.manualPSL = new XSLFile(getPathOfRootOrIncludeFileAlreadyMerged(this.manualPSLName), this.builder, XslNode.INCLUDE, this.xmlns);
		} else {
			this.manualPSL = new XSLFile(this.XslComposePath + this.manualPSLName, this.builder, XslNode.INCLUDE, this.xmlns);
		}

		if (haveRootOrIncludeFileInMergeXslFileMap(this.manualGSOHName)) {
			this.manualGSOH = new XSLFile(getPathOfRootOrIncludeFileAlreadyMerged(this.manualGSOHName), this.builder, XslNode.INCLUDE, this.xmlns);
		} else {
			this.manualGSOH = new XSLFile(this.XslComposePath + this.manualGSOHName, this.builder, XslNode.INCLUDE, this.xmlns);
		}

	}

	/***
	 * Examine the map if there is an entry whose OPSC file has the given file name
	 */
	private boolean haveRootOrIncludeFileInMergeXslFileMap(final String nameFile) {
		boolean testRootFile = false;

		// Returns false for a null or empty map or name. Only the last path segment is compared,
		// so /a/include.xsl and /b/include.xsl both match include.xsl.
		if (this.mapMergedXslFile != null && this.mapMergedXslFile.size() > 0 && nameFile != null && nameFile.length() > 0) {
			for (int i = 0; i < this.mapMergedXslFile.size(); i++) {
				// There is no break; the scan only reports whether any entry has the file name.
				if (new File(this.mapMergedXslFile.get(i).getXslOPSCPath()).getName().equals(nameFile)) {
					testRootFile = true;
				}
			}
		}

		return testRootFile;
	}

	/***
	 * Merged path of the last map entry whose OPSC file has the given file name
	 */
	private String getPathOfRootOrIncludeFileAlreadyMerged(final String nameFile) {
		String xslFileIncludePathAlreadyMerged = null;
		if (this.mapMergedXslFile != null && this.mapMergedXslFile.size() > 0 && nameFile != null && nameFile.length() > 0) {
			for (int i = 0; i < this.mapMergedXslFile.size(); i++) {
				if (new File(this.mapMergedXslFile.get(i).getXslOPSCPath()).getName().equals(nameFile)) {
					// Later entries overwrite earlier ones, so an entry appended by
					// LaunchMergeInclude for a re-merged root takes precedence over the older one.
					xslFileIncludePathAlreadyMerged = this.mapMergedXslFile.get(i).getXslMergePath();
				}
			}
		}
		// Null when nothing matches; every caller checks haveRootOrIncludeFileInMergeXslFileMap
		// first.
		return xslFileIncludePathAlreadyMerged;
	}

	private boolean checkIncludeHaveNeedToChange(final XSLFile xslIncludeError) {

		boolean changeNeedInclude = false;

		// The include nodes of the given stylesheet; if there are none, or the map is empty, the
		// result is false without any scan.
		final ArrayList<?> listOfInclude = xslIncludeError.getAllNodeSeekInXslFile(XslNode.INCLUDE);
		Include include = null;
		MapPathFile mpf = null;
		String pathIncludeFile = null;
		// Check if an include points to a file already in the merged map

		if (listOfInclude != null && listOfInclude.size() > 0) {
			if (mapMergedXslFile.size() > 0) {
				mpf = null;
				pathIncludeFile = null;
				include = null;
				for (int i = 0; i < mapMergedXslFile.size(); i++) {
					for (int j = 0; j < listOfInclude.size(); j++) {
						include = (Include) listOfInclude.get(j);
						if (include != null) {
							// Each href is resolved against the compose directory, for example
							// /xsl/ plus common/a.xsl gives /xsl/common/a.xsl, to match the form
							// of the map's OPSC paths.
							pathIncludeFile = formatPath(this.XslComposePath + include.getIncludeHRefValue());
							// Being longer than the compose directory means the href added
							// something, so an empty href is never compared.
							if (pathIncludeFile != null && pathIncludeFile.length() - this.XslComposePath.length() > 0) {
								mpf = mapMergedXslFile.get(i);
								if (mpf != null) {
									if (mpf.getXslOPSCPath().compareTo(pathIncludeFile) == 0) {
										changeNeedInclude = true;
										// This leaves only the inner loop; the outer loop keeps
										// going, but the result stays true.
										break;
									}
								}
							}
						}
					}

				}
			}
		}
		return changeNeedInclude;
	}

	public void LaunchMergeInclude() throws IOException {

		// adoc-include.xsl is checked and merged first, and its entry is appended to the map
		// before include.xsl is checked, so that later check already sees it.
		if (checkIncludeHaveNeedToChange(this.adocInclude)) {
			this.adocIncludeFile = new MergeInclude(this.adocInclude, this.pathMergeDir, this.mapMergedXslFile);
			this.adocIncludeFile.mergeIncludeFile();
			// The new entry is recorded twice: in this run's include list for the manual roots,
			// and in the caller's map for later lookups.
			this.mapFilePathInclude.add(new MapPathFile(this.adocInclude.getXslFileAbsolutePath(), "", this.adocIncludeFile.getXslFileAbsolutePath(), TypeOfFile.INCLUDE));
			this.mapMergedXslFile.add(new MapPathFile(this.adocInclude.getXslFileAbsolutePath(), "", this.adocIncludeFile.getXslFileAbsolutePath(), TypeOfFile.INCLUDE));
		}
		if (checkIncludeHaveNeedToChange(this.include)) {
			this.includeFile = new MergeInclude(this.include, this.pathMergeDir, this.mapMergedXslFile);
			this.includeFile.mergeIncludeFile();
			this.mapFilePathInclude.add(new MapPathFile(this.include.getXslFileAbsolutePath(), "", this.includeFile.getXslFileAbsolutePath(), TypeOfFile.INCLUDE));
			this.mapMergedXslFile.add(new MapPathFile(this.include.getXslFileAbsolutePath(), "", this.includeFile.getXslFileAbsolutePath(), TypeOfFile.INCLUDE));
		}

		// The manual roots are rewritten only when at least one include stylesheet was; otherwise
		// this method writes nothing more.
		if (this.mapFilePathInclude.size() > 0) {

			// The manual roots get this run's include list, so their includes of a rewritten
			// include file point at its new copy and every other href becomes a file URI in the
			// compose directory.
			this.manualLEDUFile = new MergeInclude(this.manualLEDU, this.pathMergeDir, this.mapFilePathInclude);
			this.manualPLPFile = new MergeInclude(this.manualPLP, this.pathMergeDir, this.mapFilePathInclude);
			this.manualPSLFile = new MergeInclude(this.manualPSL, this.pathMergeDir, this.mapFilePathInclude);
			this.manualGSOHFile = new MergeInclude(this.manualGSOH, this.pathMergeDir, this.mapFilePathInclude);

			this.manualLEDUFile.mergeIncludeFile();
			this.manualPLPFile.mergeIncludeFile();
			this.manualPSLFile.mergeIncludeFile();
			this.manualGSOHFile.mergeIncludeFile();

			// verify if merge manuel root file mus delete if it is exist in input list
			File oldRootFile = null;
			// When the map already held a merged copy of this root, that copy was parsed; the new
			// entry takes the compose directory path as its OPSC path and the superseded merged
			// file is deleted. The older entry stays in the map, but the path lookup returns the
			// last match. Otherwise the path the root was loaded from is used.
			if (haveRootOrIncludeFileInMergeXslFileMap(this.manualLEDUName)) {
				this.mapMergedXslFile.add(new MapPathFile(this.XslComposePath + this.manualLEDUName, "", this.manualLEDUFile.getXslFileAbsolutePath(), TypeOfFile.ROOT));
				oldRootFile = new File(this.manualLEDU.getXslFileAbsolutePath());
				if (oldRootFile.exists()) {
					oldRootFile.delete();
				}
			} else {
				this.mapMergedXslFile.add(new MapPathFile(this.manualLEDU.getXslFileAbsolutePath(), "", this.manualLEDUFile.getXslFileAbsolutePath(), TypeOfFile.ROOT));
			}

			if (haveRootOrIncludeFileInMergeXslFileMap(this.manualPLPName)) {
				this.mapMergedXslFile.add(new MapPathFile(this.XslComposePath + this.manualPLPName, "", this.manualPLPFile.getXslFileAbsolutePath(), TypeOfFile.ROOT));
				oldRootFile = new File(this.manualPLP.getXslFileAbsolutePath());
				if (oldRootFile.exists()) {
					oldRootFile.delete();
				}
			} else {
				this.mapMergedXslFile.add(new MapPathFile(this.manualPLP.getXslFileAbsolutePath(), "", this.manualPLPFile.getXslFileAbsolutePath(), TypeOfFile.ROOT));
			}

			if (haveRootOrIncludeFileInMergeXslFileMap(this.manualPSLName)) {
				this.mapMergedXslFile.add(new MapPathFile(this.XslComposePath + this.manualPSLName, "", this.manualPSLFile.getXslFileAbsolutePath(), TypeOfFile.ROOT));
				oldRootFile = new File(this.manualPSL.getXslFileAbsolutePath());
				if (oldRootFile.exists()) {
					oldRootFile.delete();
				}
			} else {
				this.mapMergedXslFile.add(new MapPathFile(this.manualPSL.getXslFileAbsolutePath(), "", this.manualPSLFile.getXslFileAbsolutePath(), TypeOfFile.ROOT));
			}

			if (haveRootOrIncludeFileInMergeXslFileMap(this.manualGSOHName)) {
				this.mapMergedXslFile.add(new MapPathFile(this.XslComposePath + this.manualGSOHName, "", this.manualGSOHFile.getXslFileAbsolutePath(), TypeOfFile.ROOT));
				oldRootFile = new File(this.manualGSOH.getXslFileAbsolutePath());
				if (oldRootFile.exists()) {
					oldRootFile.delete();
				}
			} else {
				this.mapMergedXslFile.add(new MapPathFile(this.manualGSOH.getXslFileAbsolutePath(), "", this.manualGSOHFile.getXslFileAbsolutePath(), TypeOfFile.ROOT));
			}
		}

	}

	@Override
	protected void finalize() throws Throwable {

		this.XslComposePath = null;
		// Only the own list is cleared; the caller's map passed to the constructor is kept.
		this.mapMergedXslFile = null;
		this.pathMergeDir = null;
		this.mapFilePathInclude.clear();
		this.mapFilePathInclude = null;

		this.builder = null;
		this.adocInclude = null;
		this.include = null;
		this.manualLEDU = null;
		this.manualPLP = null;
		this.manualPSL = null;
		this.manualGSOH = null;

		this.includeFile = null;
		this.adocIncludeFile = null;
		this.manualLEDUFile = null;
		this.manualPLPFile = null;
		this.manualPSLFile = null;
		this.manualGSOHFile = null;

		this.xmlns = null;

	}

	/**
	 * Format input path in LINUX path or Windows path
	 */

	private String formatPath(final String inputPath) {
		String outputPath = null;
		if (inputPath != null && inputPath.length() > 0) {
			// Same normalisation as in MergeInclude: on Windows, a/b\\c.xsl becomes a\b\c.xsl;
			// null or empty input gives null.
			if (File.separator.compareTo("\\") == 0) {
				outputPath = inputPath.replace("/", File.separator).replace("\\\\", "\\");
			} else {
				outputPath = inputPath.replace("\\", File.separator).replace("//", "/");
			}
		}
		return outputPath;
	}

}
