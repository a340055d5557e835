/*
 * Abstract serializable base that home page roots, branches and leaves extend.
 */
package com.briviza.awn.common.api.data.homepage;

import java.io.Serializable;

public abstract class HomePageNode implements Serializable {

	private static final long serialVersionUID = 1L;

	protected HomePageNode() {
	}
}
