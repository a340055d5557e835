/*
 * Accepts a name only when the entire name matches the regex, which is compiled once in the
 * constructor; the directory argument is ignored.
 */
package com.briviza.ics.utils.file;

import java.io.File;
import java.io.FilenameFilter;
import java.util.regex.Pattern;

public class RegexFileFilter implements FilenameFilter {

	private final Pattern pattern;

	public RegexFileFilter(String regex) {
		this.pattern = Pattern.compile(regex);
	}

	@Override
	public boolean accept(File dir, String name) {
		return pattern.matcher(name).matches();
	}

}
