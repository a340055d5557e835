/*
 * A DuRef of type dispatchitem that can read the digits at the end of its function code.
 */
package com.briviza.ops.publisher.composer.link;

public class DispatchItemRef extends DuRef {

	public DispatchItemRef(Source source, String product, String invTitle, boolean found, String psPath,
			String funcCode) {
		
		super(source, product, invTitle, found, psPath,"dispatchitem",funcCode);

	}
	
	
	public String getItemListNbr(){
		int size = 0;
		String funcCode = getFuncCode();
		if (funcCode == null) return "";
		
		// Scans back to the last non-digit. "AB12" stops at index 1 and yields "12", an all-digit
		// code yields itself, and a code with no trailing digit yields "".
		for (size = funcCode.length() - 1; size >= 0; size--) {
			char ch = funcCode.charAt(size);  
			if (!('0' <= ch && ch <= '9')) {  
			break;
			}
			}
		return funcCode.substring(size+1,funcCode.length());
	}

}
