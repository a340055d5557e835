/*
 * Accepts file names ending in "cgm", so GraphicCache.main can list the CGM files of a directory.
 */
package com.briviza.ops.publisher.composer.render.cache;

import java.io.File;
import java.io.FilenameFilter;

public class CgmFilenameFilter implements FilenameFilter {

	@Override
	public boolean accept(File dir, String name) {
        // The match is case-sensitive and needs no dot, so "a.CGM" is rejected and "foocgm" is
        // accepted.
        return name.endsWith("cgm");
    }

}
