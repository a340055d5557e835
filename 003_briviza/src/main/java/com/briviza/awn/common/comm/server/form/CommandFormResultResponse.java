/*
 * Reply that wraps one FormResult and passes most getters and setters through to it. The response
 * and its FormResult therefore share the same rows, flags, highlight pattern and stream data. Only
 * the default category name and the list of consultation context identifiers are held directly
 * here. A new instance starts in the EXECUTE state with an empty identifier list. Its FormResult
 * is then filled either through the setters or from a stream via consumeStream.
 */
package com.briviza.awn.common.comm.server.form;

import com.briviza.awn.common.api.data.form.FormResult;
import com.briviza.awn.common.api.data.form.FormResultLine;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class CommandFormResultResponse extends CommandFormResponse{

	private static final long serialVersionUID = 3366817968954151815L;

	/**
	 * Created once in the constructor and never replaced, so every forwarding method reaches the
	 * same object.
	 */
	private final FormResult formResult;

	/** used to store the name of the default category, when used */
	private String defaultCategoryName;

	private List<String> consultationContextIdentifierList;


	/**
	 * Sets the state to EXECUTE at once, so a new reply never reports the null state the base
	 * class would leave.
	 */
	public CommandFormResultResponse() {
		super();
		formResult = new FormResult();
		setState(states.EXECUTE);
		defaultCategoryName = null;
		consultationContextIdentifierList = new ArrayList<>();
	}

	/**
	 * Passes the stream to FormResult.consumeStream and lets any IOException it throws reach the
	 * caller.
	 */
	public void consumeStream(InputStream stream) throws IOException {
		formResult.consumeStream(stream);
	}

	public List<String> getConsultationContextIdentifierList() {
		return consultationContextIdentifierList;
	}

	public String getContentHighlightPattern() {
		return formResult.getContentHighlightPattern();
	}

	public String getDefaultCategoryName() {
		return defaultCategoryName;
	}

	public FormResult getFormResult() {
		return formResult;
	}

	public List<FormResultLine> getRows() {
		return formResult.getRows();
	}

	public byte[] getStreamData() {
		return formResult.getStreamData();
	}

	/**
	 * Reads FormResult's maxNodeReached flag under a shorter name; setMaxNodeReach writes the same
	 * flag.
	 */
	public boolean isMaxNodeReach() {
		return formResult.isMaxNodeReached();
	}

	public boolean isTocHighlighted() {
		return formResult.isTocHighlighted();
	}

	public boolean isTruncated() {
		return formResult.isTruncated();
	}

	public boolean isWordSearch() {
		return formResult.isWordSearch();
	}

	/**
	 * Replaces the list reference without copying. Passing null makes
	 * getConsultationContextIdentifierList return null instead of the empty starting list.
	 */
	public void setConsultationContextIdentifierList(List<String> consultationContextIdentifierList) {
		this.consultationContextIdentifierList = consultationContextIdentifierList;
	}

	public void setContentHighlightPattern(String contentHighlightPattern) {
		formResult.setContentHighlightPattern(contentHighlightPattern);
	}

	public void setDefaultCategoryName(String defaultCategoryName) {
		this.defaultCategoryName = defaultCategoryName;
	}

	public void setMaxNodeReach(boolean maxNodeReach) {
		formResult.setMaxNodeReached(maxNodeReach);
	}

	public void setParamLinkPosition(int paramLinkPosition) {
		formResult.setParamLinkPosition(paramLinkPosition);
	}

	public void setResultRows(List<FormResultLine> rows) {
		formResult.setResultRows(rows);
	}

	public void setResultWindowTitle(String resultWindowTitle) {
		formResult.setResultWindowTitle(resultWindowTitle);
	}

	public void setTocHighlighted(boolean tocHighlighted) {
		formResult.setTocHighlighted(tocHighlighted);
	}

	public void setTruncated(boolean truncated) {
		formResult.setTruncated(truncated);
	}

	public void setWordSearch(boolean wordSearch) {
		formResult.setWordSearch(wordSearch);
	}
}
