/*
 * Root element that extends the blobs response by appending a required "stream-data" element after
 * the inherited children. The raw bytes are written as base64 text by default. Both accessors
 * share the caller's array without copying, so changes made to it after set or get affect what is
 * marshalled.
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
    "streamData"
})
@XmlRootElement(name = "extract-blobs-response-with-stream-data")
public class ExtractBlobsResponseWithStreamData
    extends ExtractBlobsResponse
    implements Serializable
{

    private static final long serialVersionUID = 1L;
    @XmlElement(name = "stream-data", required = true)
    protected byte[] streamData;

    public byte[] getStreamData() {
        return streamData;
    }

    public void setStreamData(byte[] value) {
        this.streamData = value;
    }

}
