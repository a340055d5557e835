package com.briviza.ops.hashpack.api;

import com.briviza.ops.hashpack.hashcodes.IHashCodes;
import com.briviza.ops.hashpack.report.IReport;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Verifies the files of a directory against their hash codes.
 */
public interface IVerify extends IVerifyUnpack {
	IReport verify(IHashCodes hashCodes, File baseDirectory) throws FileNotFoundException;
}
