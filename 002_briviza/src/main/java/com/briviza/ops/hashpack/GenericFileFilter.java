/*
 * Compiles an ant-like pattern, taken relative to a base directory, into a regular expression over
 * absolute paths written with forward slashes; accept matches a file's full path against it.
 */
package com.briviza.ops.hashpack;

import java.io.File;
import java.io.FileFilter;
import java.util.regex.Pattern;

/**
 * Implementation of {@link FileFilter} to handle generic ant-like expressions to filter files
 * 
 */
public class GenericFileFilter implements FileFilter {

	private final Pattern pattern;

	public GenericFileFilter(File baseDirectory, String filterString) {
		if (!baseDirectory.isDirectory() || filterString.indexOf("..") >= 0 || filterString.endsWith("/")
				|| filterString.endsWith("\\")) {
			throw new IllegalArgumentException();
		}
		StringBuffer buffer = new StringBuffer();
		buffer.append("\\Q");
		String path = ToolSet.getFileName(baseDirectory);
		buffer.append(path.replace('\\', '/').substring(0, path.length() - 1));
		String filter = File.separatorChar + filterString;
		filter = filter.replace('\\', '/');
		filter = filter.replaceAll("(/\\*{2})+/", "/\\\\E(.+/)?\\\\Q");
		filter = filter.replaceAll("/\\*/", "/\\\\E[^/]+/\\\\Q");
		filter = filter.replaceAll("\\*{2}", "\\\\E...\\\\Q");
		filter = filter.replaceAll("\\*", "\\\\E[^/]*\\\\Q");
		filter = filter.replaceAll("\\.{3}", "\\.\\*");
		buffer.append(filter);
		buffer.append("\\E");
		String patternString = buffer.toString().replaceAll("\\\\Q\\\\E", "");
		this.pattern = Pattern.compile(patternString);
	}

	@Override
	public boolean accept(File file) {
		return this.pattern.matcher(ToolSet.getFileName(file).replace('\\', '/')).matches();
	}

}
