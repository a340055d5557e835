/*
 * Request that pairs a query string with publication properties. Its type argument binds it to
 * CommandGetCompiledQueryResponse, which carries the compiled string back. Both inputs are final
 * and cannot change after construction.
 */
package com.briviza.awn.common.comm.server.admin;

import com.briviza.awn.common.api.data.document.PublicationProperties;
import com.briviza.awn.common.comm.server.AWNServerCommand;

/**
 * Retrieve the compiled query to execute server side.
 * 
 * 
 */
public class CommandGetCompiledQuery extends AWNServerCommand<CommandGetCompiledQueryResponse> {

    private static final long serialVersionUID = 9091499803253081138L;


    private final PublicationProperties pubProperties;
    private final String query;


    /**
     * Nothing is validated here: a null or empty query is passed on exactly as given.
     */
    public CommandGetCompiledQuery(PublicationProperties pubProperties, String query) {
        super();
        this.pubProperties = pubProperties;
        this.query = query;
    }


    public PublicationProperties getPubProperties() {
        return pubProperties;
    }


    public String getQuery() {
        return query;
    }


}
