package com.briviza.ops.hashpack.api;

import com.briviza.ops.hashpack.report.IReport;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Verifies a pack (name.lst and name.dat) and extracts it.
 */
public interface IUnpack extends IVerifyUnpack {
	IReport verify(File directory, String name) throws FileNotFoundException;

	IReport unpack(File directory, String name, File outDirectory, boolean force) throws IOException;
}
