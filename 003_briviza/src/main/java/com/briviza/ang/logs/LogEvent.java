/*
 * Holds one loggable event's definition: a numeric code, a message template that may contain {n}
 * placeholders, and descriptive fields that LogMessage reads when formatting. Every field can be
 * replaced through its setter, and no value is checked.
 */
package com.briviza.ang.logs;

public class LogEvent {

	// ANG MESSAGE
	private int code;
	private String desc;
	private String message;

	// TRACE SPECIFIC
	private String name;
	private String extSyntax;
	private String subTag;

	/**
	 * The argument order differs from the field order: name comes before desc.
	 */
	public LogEvent(int code, String message, String name, String desc, String extSyntax, String subTag) {
		this.message = message;
		this.desc = desc;
		this.code = code;
		this.name = name;
		this.extSyntax = extSyntax;
		this.subTag = subTag;

	}

	public int getCode() {
		return code;
	}

	public String getDesc() {
		return desc;
	}

	public String getExtSyntax() {
		return extSyntax;
	}

	public String getMessage() {
		return message;
	}

	public String getName() {
		return name;
	}

	public String getSubTag() {
		return subTag;
	}

	public void setCode(int code) {
		this.code = code;
	}

	/**
	 * Accepts the code as decimal text, so "229" gives 229. Text such as "12a" throws
	 * NumberFormatException and leaves the code unchanged.
	 */
	public void setCode(String code) {
		this.code = Integer.parseInt(code);
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setExtSyntax(String extSyntax) {
		this.extSyntax = extSyntax;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setSubTag(String subTag) {
		this.subTag = subTag;
	}
}
