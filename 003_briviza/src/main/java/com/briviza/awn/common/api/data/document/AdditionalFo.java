/*
 * Immutable pair of begin and end strings, set once in the constructor and only read back
 * afterwards.
 */
package com.briviza.awn.common.api.data.document;

import java.io.Serializable;

public class AdditionalFo implements Serializable {
	private static final long serialVersionUID = -962588753281851647L;
	private final String beginFo;
	private final String endFo;
	
	public AdditionalFo(String beginFo, String endFo) {
		super();
		this.beginFo = beginFo;
		this.endFo = endFo;
	}

	public String getBeginFo() {
		return beginFo;
	}

	public String getEndFo() {
		return endFo;
	}	
	
	

}
