/*
 * Defines the named schema type "execute-forms-response" rather than a root element, with optional
 * form-result and service-error children. Nothing here forces exactly one of the two to be set.
 * @XmlSeeAlso brings the stream-data subclass into any JAXB context built from this class.
 */
package com.briviza.awn.binding;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "execute-forms-response", propOrder = {
    "formResult",
    "serviceError"
})
@XmlSeeAlso({
    ExecuteFormsResponseWithStreamData.class
})
public class ExecuteFormsResponse
    implements Serializable
{

    private static final long serialVersionUID = 1L;
    // A null value omits the element, and the same holds for serviceError.
    @XmlElement(name = "form-result")
    protected FormResult formResult;
    @XmlElement(name = "service-error")
    protected ServiceError serviceError;

    public FormResult getFormResult() {
        return formResult;
    }

    public void setFormResult(FormResult value) {
        this.formResult = value;
    }

    public ServiceError getServiceError() {
        return serviceError;
    }

    public void setServiceError(ServiceError value) {
        this.serviceError = value;
    }

}
