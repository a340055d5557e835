package com.briviza.ops.hashpack.api;

import com.briviza.ops.hashpack.hashcodes.IHashCodes;
import com.briviza.ops.hashpack.report.IReport;

import java.io.File;
import java.io.IOException;

/**
 * Tasks shared by the verify and unpack tools: loading a name.lst file and saving a report.
 */
public interface IVerifyUnpack extends IShared {
	void saveReport(IReport report, File directory, String name) throws IOException;

	IHashCodes loadHashCodes(File directory, String name) throws IOException;
}
