package com.briviza.ics.basicservices.interfaces.listener;

import java.io.File;
import java.io.FileInputStream;

/**
 * Given each update zip produced by a conversion, to keep it.
 */
public interface ConvertedZipFileListener {

    void saveUpdateFile(File updateFile, FileInputStream content) throws java.io.IOException;
}
