/*
 * Holds one registered colour: its index and its hex string, also split into red, green and blue
 * channel values.
 */
package com.briviza.rtfutils.fo.translation;

public class ColorEntry {
	private int red;
	private int green;
	private int blue;
	private String hexaColor;
	private int colorIndex;

	public ColorEntry(int colorIndex, String hexaColor) {
		super();
		this.hexaColor = hexaColor;
		this.colorIndex = colorIndex;

		// Channels are decoded only for the form #rrggbb; for example #ff8000 gives 255, 128 and
		// 0, and any other string leaves all three at zero.
		if(hexaColor.length() == 7 && hexaColor.charAt(0) == '#'){
			red = TranslationUtils.decodeHex(hexaColor.substring(1, 3));
			green = TranslationUtils.decodeHex(hexaColor.substring(3, 5));
			blue = TranslationUtils.decodeHex(hexaColor.substring(5, 7));
		}
	}

	public int getRed() {
		return red;
	}

	public int getGreen() {
		return green;
	}

	public int getBlue() {
		return blue;
	}

	public String getHexaColor() {
		return hexaColor;
	}

	public int getColorIndex() {
		return colorIndex;
	}

}
