/*
 * Mutable bean for one event definition, filled in through its setters. Only the level and the
 * message have defaults, INFO and an empty string; every other field stays null until it is set.
 */
package com.briviza.bibliogen.loggen.logging.events;

import java.io.Serializable;

/**
 * One event of a LogGEN events file: its code, name, level, message pattern and the optional
 * fields passed on to the platform appenders.
 */
public class LogEvent implements Serializable {
	/** serialVersionUID for Serializable */
	private static final long serialVersionUID = 1L;

	/**
	 * EventsTable uses the code as its key, so a later event with the same code replaces this one
	 * there.
	 */
	private String code;
	private String name;
	/**
	 * ErrorEvent overwrites this default with ERROR in its constructor.
	 */
	private Level level = Level.INFO;
	private String message = "";
	/**
	 * These four optional fields have no defaults or checks.
	 */
	private String extSyntax;
	private String subTag;
	private String functionID;
	private String classTag;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Level getLevel() {
		return level;
	}

	/**
	 * Null is accepted and replaces the INFO default.
	 */
	public void setLevel(Level level) {
		this.level = level;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getExtSyntax() {
		return extSyntax;
	}

	public void setExtSyntax(String extSyntax) {
		this.extSyntax = extSyntax;
	}

	public String getSubTag() {
		return subTag;
	}

	public void setSubTag(String subTag) {
		this.subTag = subTag;
	}

	public String getFunctionID() {
		return functionID;
	}

	public void setFunctionID(String functionID) {
		this.functionID = functionID;
	}

	public String getClassTag() {
		return classTag;
	}

	public void setClassTag(String classTag) {
		this.classTag = classTag;
	}
}
