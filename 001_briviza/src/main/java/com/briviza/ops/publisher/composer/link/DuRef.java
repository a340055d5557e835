/*
 * A reference to a documentation unit reached from a Source, carrying product, title, path,
 * function code, a found flag and a type label set by subclasses. Null strings become empty, while
 * source is stored as given, null included.
 */
package com.briviza.ops.publisher.composer.link;

public class DuRef {
	
	private String product = "";
	private String invTitle = "";
	private boolean found = false;
	private String psPath = "";
	private Source source = null;
	private String duType = "";
	private String funcCode = "";

	@Override
	public String toString() {
		
		// Source is not part of this text.
		return "DuRef: "+product+" "+psPath+" "+funcCode+" "+invTitle+" "+found+" "+duType;
	}
	
	public DuRef(Source source, String product, String invTitle,
			boolean found, String psPath, String type, String funcCode) {
		super();
		
		if (product != null) this.product = product;
		if (invTitle != null) this.invTitle = invTitle;
		this.found = found;
		if (psPath != null) this.psPath = psPath;
		this.source = source;
		if (type != null) this.duType = type;
		if (funcCode != null) this.funcCode = funcCode;
	}

	public boolean isFound() {
		return found;
	}

	public String getInvTitle() {
		return invTitle;
	}

	public String getProduct() {
		return product;
	}
	
	public String getPsPath() {
		return psPath;
	}

	public Source getSource() {
		return source;
	}


	public String getDuType() {
		return duType;
	}


	public String getFuncCode() {
		return funcCode;
	}


	@Override
	protected void finalize() throws Throwable {
		
		invTitle = null;
		product = null;
		psPath = null;
		source = null;
		duType = null;
		funcCode = null;

		super.finalize();
	}
}
