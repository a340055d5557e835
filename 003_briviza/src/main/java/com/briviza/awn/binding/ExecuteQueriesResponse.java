/*
 * Binds the root element "execute-queries-response" with optional query-result and service-error
 * children, written in that order. Unlike the forms and blobs responses, it has no stream-data
 * subclass. Nothing enforces that only one of the two children is set.
 */
package com.briviza.awn.binding;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "queryResult",
    "serviceError"
})
@XmlRootElement(name = "execute-queries-response")
public class ExecuteQueriesResponse
    implements Serializable
{

    private static final long serialVersionUID = 1L;
    @XmlElement(name = "query-result")
    protected QueryResult queryResult;
    // Its element name, "service-error", is the same one the other responses use for their error
    // child.
    @XmlElement(name = "service-error")
    protected ServiceError serviceError;

    public QueryResult getQueryResult() {
        return queryResult;
    }

    public void setQueryResult(QueryResult value) {
        this.queryResult = value;
    }

    public ServiceError getServiceError() {
        return serviceError;
    }

    public void setServiceError(ServiceError value) {
        this.serviceError = value;
    }

}
