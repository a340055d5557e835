package com.briviza.fpc.ids;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Stand-in for the FPC engine: reads the id records that a rendering wrote into its ids recording
 * directory (file "ids.txt", one "id TAB first TAB last" line per id).
 */
public class IdRecorder {

	static final String FILE_NAME = "ids.txt";

	private List<IdRecord> records;

	public void open(File directory) throws IOException {
		records = new ArrayList<IdRecord>();
		BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(new File(directory, FILE_NAME)), StandardCharsets.UTF_8));
		try {
			String line;
			while ((line = reader.readLine()) != null) {
				String[] fields = line.split("\t");
				if (fields.length == 3) {
					records.add(new IdRecord(fields[0], Integer.parseInt(fields[1]), Integer.parseInt(fields[2])));
				}
			}
		} finally {
			reader.close();
		}
	}

	public Iterator<IdRecord> getAll() {
		return records.iterator();
	}

	public void close() {
		records = null;
	}

	/**
	 * Writes the records of one rendering into the directory.
	 */
	public static void write(File directory, List<IdRecord> records) throws IOException {
		directory.mkdirs();
		Writer writer = new OutputStreamWriter(new FileOutputStream(new File(directory, FILE_NAME)), StandardCharsets.UTF_8);
		try {
			for (IdRecord record : records) {
				writer.write(record.getID() + "\t" + record.getFirstPageNumber() + "\t" + record.getLastPageNumber() + "\n");
			}
		} finally {
			writer.close();
		}
	}
}
