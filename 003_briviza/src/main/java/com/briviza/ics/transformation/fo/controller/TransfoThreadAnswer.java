/*
 * Reply from the transformation thread; NEXT_PAGE_OK confirms that a page was extracted.
 */
package com.briviza.ics.transformation.fo.controller;

public class TransfoThreadAnswer {
	
	static public enum Answer { NEXT_PAGE_OK }

	private final Answer iAnswer;
	
	public TransfoThreadAnswer(final Answer _answer) {
		iAnswer=_answer;
	}
	
	public Answer getAnswer() {
		return iAnswer;
	}
}
