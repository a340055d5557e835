package com.briviza.ops.publisher.composer.opscaddinfos;

import com.briviza.ops.publisher.resources.Constants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Properties;

/**
 * The additional production information file (page quantities of the paper outputs).
 */
public class OpscAddInfosFile {

	private final File directory;
	private final File file;
	private int qtyOfPagesFull;
	private int qtyOfPagesIncr;

	public OpscAddInfosFile(File directory, String name) {
		this.directory = directory;
		this.file = new File(directory, name);
	}

	public void setQtyOfPagesFull(int qtyOfPagesFull) {
		this.qtyOfPagesFull = qtyOfPagesFull;
	}

	public void setQtyOfPagesIncr(int qtyOfPagesIncr) {
		this.qtyOfPagesIncr = qtyOfPagesIncr;
	}

	/**
	 * Writes the file; a production without paper log folder (split PDF) has none to write.
	 */
	public void build() throws IOException {
		if (directory == null) {
			return;
		}
		Properties properties = new Properties();
		properties.setProperty(Constants.OAIF_QTY_OF_PAGES_PAPER_FULL, String.valueOf(qtyOfPagesFull));
		properties.setProperty(Constants.OAIF_QTY_OF_PAGES_PAPER_INCR, String.valueOf(qtyOfPagesIncr));
		directory.mkdirs();
		OutputStream out = new FileOutputStream(file);
		try {
			properties.store(out, null);
		} finally {
			out.close();
		}
	}
}
