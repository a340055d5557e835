/*
 * One pack reference with a code, a path and a revision date, each empty instead of null when
 * given null.
 */
package com.briviza.ops.publisher.composer.link;

public class PackRef {
	
	private String code = "";
	private String revDate = "";
	private String psPath = "";

	public String getCode() {
		return code;
	}

	public String getPsPath() {
		return psPath;
	}

	public String getRevDate() {
		return revDate;
	}

	/**
	 * The parameters come as code, psPath, revDate, which is not the order the fields are declared
	 * in.
	 */
	public PackRef(String code, String psPath, String revDate) {
		super();
		
		if (code != null) 
			this.code = code;
		if (revDate != null)
			this.revDate = revDate;
		if (psPath != null)
			this.psPath = psPath;
	}
	
	@Override
	protected void finalize() throws Throwable {
		
		code = null;
		psPath = null;
		revDate = null;
		
		super.finalize();
	}
}
