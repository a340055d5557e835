package com.briviza.bibliogen.loggen.logging.events;

/**
 * An error event: a log event with a description, a reason and a solution.
 */
public class ErrorEvent extends LogEvent {
	/** serialVersionUID for Serializable */
	private static final long serialVersionUID = 1L;

	private String desc;
	private String reason;
	private String solution;

	/** An error event is reported at level ERROR. */
	public ErrorEvent() {
		setLevel(Level.parse("ERROR"));
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public String getSolution() {
		return solution;
	}

	public void setSolution(String solution) {
		this.solution = solution;
	}
}
