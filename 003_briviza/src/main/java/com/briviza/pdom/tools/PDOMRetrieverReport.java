package com.briviza.pdom.tools;

import com.briviza.pdom.configuration.externalstorage.IPDOMRetrieverReport;

import java.util.HashMap;

/**
 * This class provides the basic informations
 * of the retriever operation: if it succeeded or not,
 * the containerName which has been retrieved,
 * and the names and codes of its documents.
 * 
 */
public class PDOMRetrieverReport implements IPDOMRetrieverReport {
	
	/**
	 * The name of the retrieved Container.
	 */
	private String mContainerName = null;
	/**
	 * The list of pairs <Name, Code> of the document contained
	 * in the retrieved container. 
	 */
	private HashMap<String, Integer> mDocNameDocCodeMap = new HashMap<String, Integer>();
	/**
	 * indicates if the retriever has succeeded or not.
	 */
	private boolean mSuccess = false;
	

	@Override
	public String getContainerName() {
		return mContainerName;
	}

	@Override
	public HashMap<String, Integer> getDocNameDocCodeMap() {
		// The held map itself is returned, so changes made by the caller show in the report.
		return mDocNameDocCodeMap;
	}

	@Override
	public boolean isSuccess() {
		// This is false until setSuccess is called.
		return mSuccess;
	}

	public void setContainerName(String aContainerName) {
		this.mContainerName = aContainerName;
	}

	/**
	 * The given map is stored as is, without a copy.
	 */
	public void setDocNameDocCodeMap(HashMap<String, Integer> aDocNameDocCodeMap) {
		this.mDocNameDocCodeMap = aDocNameDocCodeMap;
	}

	public void setSuccess(boolean aSuccess) {
		this.mSuccess = aSuccess;
	}
}
