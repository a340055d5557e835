package com.briviza.awn.common.comm.server.init;

import com.briviza.awn.common.comm.server.AWNServerResponse;

import java.net.URL;
import java.util.List;
import java.util.Locale;

/**
 * The response of the CommandGetDedicatedPubliJars.
 * 
 */
public class CommandGetDedicatedPubliJarsResponse extends AWNServerResponse {

	private static final long serialVersionUID = 6446930574564456640L;

	/** Codebase of the jars. */
	private final URL codebase;
	/** Jars list of the publication. */
	private final List<String> jarList;
	/** Related locale. */
	private final Locale locale;

	/**
	 * All three values are stored as given, with no null checks. The jar list is not copied, so
	 * changes to the passed list show through getJarList.
	 */
	public CommandGetDedicatedPubliJarsResponse(URL codebase, List<String> jarList, Locale locale) {
		this.codebase = codebase;
		this.jarList = jarList;
		this.locale = locale;
	}

	/**
	 * Returns the codebase of the dedicated publication jars.
	 * 
	 * @return the jars codebase.
	 */
	public URL getCodebase() {
		return codebase;
	}

	/**
	 * Returns the list of dedicated jars names.
	 * 
	 * @return the jars names list.
	 */
	public List<String> getJarList() {
		return jarList;
	}

	/**
	 * Returns the locale of the dedicated publication jars.
	 * 
	 * @return the jars locale.
	 */
	public Locale getLocale() {
		return locale;
	}
}
