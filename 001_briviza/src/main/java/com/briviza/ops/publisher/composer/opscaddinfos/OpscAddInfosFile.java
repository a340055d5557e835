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

	private final File file;
	private int qtyOfPagesFull;
	private int qtyOfPagesIncr;

	public OpscAddInfosFile(File directory, String name) {
		this.file = new File(directory, name);
	}

	public void setQtyOfPagesFull(int qtyOfPagesFull) {
		this.qtyOfPagesFull = qtyOfPagesFull;
	}

	public void setQtyOfPagesIncr(int qtyOfPagesIncr) {
		this.qtyOfPagesIncr = qtyOfPagesIncr;
	}

	public void build() throws IOException {
		Properties properties = new Properties();
		properties.setProperty(Constants.OAIF_QTY_OF_PAGES_PAPER_FULL, String.valueOf(qtyOfPagesFull));
		properties.setProperty(Constants.OAIF_QTY_OF_PAGES_PAPER_INCR, String.valueOf(qtyOfPagesIncr));
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		OutputStream out = new FileOutputStream(file);
		try {
			properties.store(out, null);
		} finally {
			out.close();
		}
	}
}
