/*
 * A DuRef labelled milopsitem with no function code, so getFuncCode returns "".
 */
package com.briviza.ops.publisher.composer.link;

public class MilopsItemRef extends DuRef {

	public MilopsItemRef(Source source, String product, String invTitle,
			boolean found, String psPath) {
		
		super(source, product, invTitle, found, psPath,"milopsitem",null);

	}

}
