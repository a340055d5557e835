package com.briviza.ops.publisher.composer.render.cache;

import java.io.Serializable;
import java.util.Date;

/**
 * Hold the hash code of a CGM file.<br>
 * Hash code are cached also which speeds up the lookup of SVG.
 * Allows to find CGM file without further Hashcode calculation
 */
public class GraphicHashCode implements Serializable, Comparable<GraphicHashCode> {
	
	/**
	 * Lookup table from byte to two hex digits, indexed by b+128. The high digit is offset by 8,
	 * so -128 maps to "80", 0 to "00" and -1 to "FF", which is the unsigned byte in hex.
	 */
	static String conversionArray[] = new String[256];
	static char base[] = {'0','1','2','3','4','5','6','7','8','9','A','B','C','D','E','F'};
	
	static {
		int k=0;
		for (int i=0;i<16;i++) {
			for (int j=0;j<16;j++) {
				conversionArray[k++]=""+base[(i+8)%16]+base[j]; 
			}
		}
	}
	
	private static final long serialVersionUID = -7988237000898907283L;
	
	// Field hash hold  crypted CGM data
	private byte[] code;
	
	private Date date;
	
	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		return code[3] << 24 + code[2] << 16 + code[1] << 8 + code[0];
	}

	/**
	 * Base getter
	 * @return Returns the code.
	 */
	public byte[] getCode() {
		return code;
	}
	
	/**
	 * hash code of the crypted data hold in a byte array converted to string
	 * @return Returns the code String.
	 */
	public String getCodeString() {
		StringBuilder sb=new StringBuilder();
		for (byte b:code) {
			// b+128 always lies in 0..255.
			sb.append(conversionArray[b+128]);
		}
		return sb.toString();
	}
	
	/**
	 * Base getter
	 * @return Returns the date when the entry is created or updated.
	 */
	public Date getDate() {
		return date;
	}

	/**
	 * Set the date when the entry is created or updated
	 * @param date The date to set.
	 */
	public void setDate(Date date) {
		this.date = date;
	}
	
	/**
	 * Base toString() method 
	 * @return the hash code in a String format
	 */
	public String toString(){
		return getCodeString();
	}

	public GraphicHashCode(byte[] code) {
		super();
		// The array is stored as given, and getCode returns the same array.
		this.code = code;
	}
	
	/**
	 * Custom equals() method
	 * @param Object 
	 * @return true if the both hashcode object are the same
	 */
	public boolean equals(Object o) {
		GraphicHashCode h = (GraphicHashCode)o;
		boolean noChange = true;
        // Only the first 16 bytes are compared, so both codes must hold at least 16.
        for (int i = 0; i < 16; i++) {
            if (h.code[i] != code[i])
            	noChange = false;
        }
        return noChange;
	}
	
	/**
	 * Custom compare method
	 * @param h 
	 * @return the comparison of both code strings
	 */
	public int compareTo(GraphicHashCode h) {
		// For codes of equal length, the hex strings order like unsigned byte-by-byte comparison.
		return (this.getCodeString().compareTo(h.getCodeString()));
	}
}
