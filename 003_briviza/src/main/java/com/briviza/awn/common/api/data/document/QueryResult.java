/*
 * Carries the outcome of one query: a list of ValueRepresentation results, a separately stored
 * result count, and a correctness flag with an error message.
 */
package com.briviza.awn.common.api.data.document;

import com.briviza.awn.common.api.data.xml.ValueRepresentation;

import java.io.Serializable;
import java.util.List;

public class QueryResult implements Serializable
{
    private static final long serialVersionUID = 6619207657204545152L;
    
    /**
     * Null until setResults runs. Its size is not tied to realResultNumber, which is set
     * independently and starts at zero.
     */
    private List<ValueRepresentation> results;
    private int realResultNumber;
    /**
     * Starts true, so a result reports a correct query until setQueryCorrect(false) is called.
     */
    private boolean queryCorrect = true;
    private String queryErrorMessage;
    
    public String getQueryErrorMessage()
	{
		return queryErrorMessage;
	}
    
    public int getRealResultNumber()
    {
    	return realResultNumber;
    }
    
    public List<ValueRepresentation> getResults()
    {
    	return results;
    }
    
    public boolean isQueryCorrect()
    {
    	return queryCorrect;
    }
    
    public void setQueryCorrect(boolean queryCorrect)
	{
		this.queryCorrect = queryCorrect;
	}
    
    public void setQueryErrorMessage(String queryErrorMessage)
	{
		this.queryErrorMessage = queryErrorMessage;
	}
    
    public void setRealResultNumber(int realResultNumber) 
    {
    	this.realResultNumber = realResultNumber;
    }
    
    public void setResults(List<ValueRepresentation> results)
    {
    	this.results = results;
    }
}
