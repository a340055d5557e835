package com.briviza.ops.publisher.composer.extxsl;

import java.io.File;
import java.io.IOException;
import java.net.URI;

/**
 * Holds the OPSC, customer and merged paths of one XSL file. Each getter returns null unless that
 * file passed its check in the constructor.
 */
public class MapPathFile {
	// Fields contain the string representation of the path to your XSL file
	// type custo : path to the XSL file customer present in the directory chosen by the user
	// type OPSC : path to the XSL file exists in the folder that scans the Manual PAck but has the same name as a XSL
	// file
	// the variable is the customer for the XSL file is the changed path
	private String xslCustoPath = null;
	// the variable is the OPSC for the XSL file is the changed path
	private String xslOPSCPath = null;
	// path of the merged XSL file
	private String xslMergePath = null;
	// the variable is the customer for the XSL file
	private File xslCustoFile = null;
	// the variable is the OPSC for the XSL file
	private File xslOPSCFile = null;
	// the variable is the merged XSL file
	private File xslMergeFile = null;
	// OPSC file status
	private boolean statusFileOpsc = false;
	// Custo file status
	private boolean statusFileCusto = false;
	// Merge file status
	private boolean statusFileMerge = false;
	// type of file
	private TypeOfFile type = null;

	// Constructor
	public MapPathFile(String xslOPSCPath, String xslCustoPath, String mergePath, TypeOfFile type) throws IOException {
		// Paths are normalised to the local separator. A null or empty path leaves that file unset
		// and its status false.
		this.xslOPSCPath = this.formatPath(xslOPSCPath);
		this.xslCustoPath = this.formatPath(xslCustoPath);
		this.xslMergePath = this.formatPath(mergePath);
		// create the OPSC file
		if (this.xslOPSCPath != null && this.xslOPSCPath.length() > 0) {
			this.xslOPSCFile = new File(this.xslOPSCPath);
		}
		// The same check runs for all three files: a status is true only for a regular file that
		// ends up both readable and writable.
		if (this.xslOPSCFile != null) {
			if (this.xslOPSCFile.exists()) {
				if (this.xslOPSCFile.isFile()) {
					if (this.xslOPSCFile.canRead() && this.xslOPSCFile.canWrite()) {
						this.statusFileOpsc = true;
					} else {
						// The permission change is tried once and its result ignored. canRead and
						// canWrite are read again to decide.
						this.xslOPSCFile.setWritable(true);
						this.xslOPSCFile.setReadable(true);
						if (this.xslOPSCFile.canRead() && this.xslOPSCFile.canWrite()) {
							this.statusFileOpsc = true;
						} else {
							this.statusFileOpsc = false;
						}
					}
				} else {
					// An existing directory at this path gives status false rather than an
					// exception.
					this.statusFileOpsc = false;
				}
			} else {
				// A missing file is created empty, so building a mapping writes to disk. An I/O
				// failure here, such as a missing parent directory, throws IOException out of the
				// constructor.
				this.xslOPSCFile.createNewFile();
				if (this.xslOPSCFile.isFile()) {
					if (this.xslOPSCFile.canRead() && this.xslOPSCFile.canWrite()) {
						this.statusFileOpsc = true;
					} else {
						this.xslOPSCFile.setWritable(true);
						this.xslOPSCFile.setReadable(true);
						if (this.xslOPSCFile.canRead() && this.xslOPSCFile.canWrite()) {
							this.statusFileOpsc = true;
						} else {
							this.statusFileOpsc = false;
						}
					}
				} else {
					this.statusFileOpsc = false;
				}
			}
		} else {
			this.statusFileOpsc = false;
		}
		// create the customer file
		if (this.xslCustoPath != null && this.xslCustoPath.length() > 0) {
			this.xslCustoFile = new File(this.xslCustoPath);
		}
		if (this.xslCustoFile != null) {
			if (this.xslCustoFile.exists()) {
				if (this.xslCustoFile.isFile()) {
					if (this.xslCustoFile.canRead() && this.xslCustoFile.canWrite()) {
						this.statusFileCusto = true;
					} else {
						this.xslCustoFile.setWritable(true);
						this.xslCustoFile.setReadable(true);
						if (this.xslCustoFile.canRead() && this.xslCustoFile.canWrite()) {
							this.statusFileCusto = true;
						} else {
							this.statusFileCusto = false;
						}
					}
				} else {
					this.statusFileCusto = false;
				}
			} else {
				// Creates the missing customer file the same way as the OPSC file.
				this.xslCustoFile.createNewFile();
				if (this.xslCustoFile.isFile()) {
					if (this.xslCustoFile.canRead() && this.xslCustoFile.canWrite()) {
						this.statusFileCusto = true;
					} else {
						this.xslCustoFile.setWritable(true);
						this.xslCustoFile.setReadable(true);
						if (this.xslCustoFile.canRead() && this.xslCustoFile.canWrite()) {
							this.statusFileCusto = true;
						} else {
							this.statusFileCusto = false;
						}
					}
				} else {
					this.statusFileCusto = false;
				}
			}
		} else {
			this.statusFileCusto = false;
		}
		// create the merge file
		if (xslMergePath != null && xslMergePath.length() > 0) {
			this.xslMergeFile = new File(this.xslMergePath);
		}
		if (this.xslMergeFile != null) {
			if (this.xslMergeFile.exists()) {
				if (this.xslMergeFile.isFile()) {
					if (this.xslMergeFile.canRead() && this.xslMergeFile.canWrite()) {
						this.statusFileMerge = true;
					} else {
						this.xslMergeFile.setWritable(true);
						this.xslMergeFile.setReadable(true);
						if (this.xslMergeFile.canRead() && this.xslMergeFile.canWrite()) {
							this.statusFileMerge = true;
						} else {
							this.statusFileMerge = false;
						}
					}
				} else {
					this.statusFileMerge = false;
				}
			} else {
				// Creates the missing merge file the same way, before any merge has run.
				this.xslMergeFile.createNewFile();
				if (this.xslMergeFile.isFile()) {
					if (this.xslMergeFile.canRead() && this.xslMergeFile.canWrite()) {
						this.statusFileMerge = true;
					} else {
						this.xslMergeFile.setWritable(true);
						this.xslMergeFile.setReadable(true);
						if (this.xslMergeFile.canRead() && this.xslMergeFile.canWrite()) {
							this.statusFileMerge = true;
						} else {
							this.statusFileMerge = false;
						}
					}
				} else {
					this.statusFileMerge = false;
				}
			}
		} else {
			this.statusFileMerge = false;
		}
		// Stored as given, with no check, so it may be null.
		this.type = type;
	}

	/**
	 * getXslCustoPath : get absolute path of the XSL file Customer
	 * 
	 * @return an absolute path absolute file XSL customer
	 */
	public String getXslCustoPath() {
		// For a relative path, the absolute path is resolved against the working directory.
		String tempString = null;
		if (this.statusFileCusto) {
			tempString = this.xslCustoFile.getAbsolutePath();
		}
		return tempString;
	}

	/**
	 * getXslOPSCPath : get absolute path of XSL file OPSC in Manual Pack directory
	 * 
	 * @return an absolute path absolute file XSL OPSC
	 */
	public String getXslOPSCPath() {
		String tempString = null;
		if (this.statusFileOpsc) {
			tempString = this.xslOPSCFile.getAbsolutePath();
		}
		return tempString;
	}

	/**
	 * getXslMergePath : get absolute path of XSL file merge in merge directory
	 * 
	 * @return an absolute path absolute file XSL or null merge
	 */
	public String getXslMergePath() {
		String tempString = null;
		if (this.statusFileMerge) {
			tempString = this.xslMergeFile.getAbsolutePath();
		}
		return tempString;
	}

	/**
	 * getTypeOfFile : Type of File of the Map path file.
	 * 
	 * @return The TypeOfFile type
	 */
	public TypeOfFile getTypeOfFile() {
		return this.type;
	}

	/**
	 * getXslCustoURI : URI of the XSL customer file.
	 * 
	 * @return The URI XSL customer or null
	 */
	public URI getXslCustoURI() {
		URI uriFile = null;
		if (this.statusFileCusto) {
			uriFile = xslCustoFile.toURI();
		}
		return uriFile;
	}

	/**
	 * getXslOPSCURI : URI of the XSL OPSC file.
	 * 
	 * @return The URI XSL OPSC or null
	 */
	public URI getXslOPSCURI() {
		URI uriFile = null;
		if (this.statusFileOpsc) {
			uriFile = xslOPSCFile.toURI();
		}
		return uriFile;
	}

	/**
	 * getXslMergeURI : URI of the XSL merge file.
	 * 
	 * @return The URI XSL Merge or null
	 */
	public URI getXslMergeURI() {
		URI uriFile = null;
		if (this.statusFileMerge) {
			uriFile = xslMergeFile.toURI();
		}
		return uriFile;
	}

	// This method allows you to make many modifications to the path provided
	private String formatPath(String path) {
		// Same separator normalisation as FileInDirectory.formatPath. Null or empty gives null.
		String tempString = null;
		if (path != null && path.length() > 0) {
			if (File.separator.compareTo("\\") == 0) {
				tempString = path.replace("/", File.separator).replace("\\\\", "\\");
			} else {
				tempString = path.replace("\\", File.separator).replace("//", "/");
			}
		}
		return tempString;
	}

}
