/*
 * Immutable span of character offsets with a color string, ordered by start offset so that lists
 * of highlights sort into text order.
 */
package com.briviza.ics.transformation.fo.outputter.writer.highlight;

/**
 * Represent a highlight
 */
public class Highlight implements Comparable<Highlight> {

	private final int startPositionOffset;
	private final int endPositionOffset;
	private final String color;

	public Highlight(int startPositionOffset, int endPositionOffset, String color) {
		this.startPositionOffset = startPositionOffset;
		this.endPositionOffset = endPositionOffset;
		this.color = color;
	}

	public int compareTo(Highlight o) {
		// End offsets and colors are ignored, so two highlights with the same start compare as
		// equal; starts of 3 and 10 give -7.
		return getStartPositionOffset() - o.getStartPositionOffset();
	}

	public String getColor() {
		return color;
	}

	public int getEndPositionOffset() {
		return endPositionOffset;
	}

	public int getStartPositionOffset() {
		return startPositionOffset;
	}
}
