package com.briviza.ops.publisher.composer.domanagement;

/**
 * 
 * This helper class provides convenient read interface to handle MD5 bytecode and the base conversion required to print bytes as hexadecimal characters:
 * 
 * <ul>
 * <li>block 4 bits high : high character
 * <li>block 4 bits low  : low character
 * </ul>
 *
 */
public class DOHashCode {
	
	/** Obtained from MD5 */
	private byte[] code;
	
	
	/**
	 * Index = signed byte + 128. Index 0 is byte -128 (0x80), so the high digit is offset by 8.
	 * For example, byte -1 maps to index 127, giving base[15] twice, "FF".
	 */
	static String[] conversionArray = new String[256];
	static char[] base = {'0','1','2','3','4','5','6','7','8','9','A','B','C','D','E','F'};
	
	/* 
	 * make table indexed by (signed byte + 128)
	 */
	static {
		
		int increment = 0; 
		
		for (int ii = 0; ii < 16; ii++) { 
			
			for (int jj = 0; jj < 16; jj++) {
				
				conversionArray[increment] = ""+base[(ii + 8) % 16] + base[jj]; 
				increment++;
			}
		}
	}

	@Override
	public int hashCode() {
		// Combines the first four bytes, so the code must have at least four bytes.
		return (code[3] << 24) + (code[2] << 16) + (code[1] << 8) + code[0];
	}
	
	
	public DOHashCode(byte[] code) {
		this.code = code;
	}

	public byte[] getCode() {
		return code;
	}
	
	@Override
	public boolean equals(Object obj) {
		
		boolean isEqual = true;
		
		// if obj is a DOHashCode object, make the comparison on the code
		if (obj instanceof DOHashCode) {
			DOHashCode tmpCode = (DOHashCode) obj;
			// Arrays of different length are never equal.
			if (tmpCode.code.length == this.code.length) {
				for (int i = 0; i < code.length; i++) {
					if (tmpCode.code[i] != this.code[i]) {
						isEqual = false;
					}
				}
			} else {
				isEqual = false;
			}
		} else {
			isEqual = false;
		}
		
		
		return isEqual;
	}

	/*
	 * return the code as a hexadecimal String
	 */
	public String getCodeString() {
		StringBuilder sb = new StringBuilder();
		for (byte x : code) {
			sb.append(conversionArray[x + 128]);
		}
		return sb.toString();
	}
	
	
}
