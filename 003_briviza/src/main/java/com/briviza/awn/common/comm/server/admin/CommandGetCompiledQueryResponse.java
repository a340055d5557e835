/*
 * Holds the compiled form of a query, returned for a CommandGetCompiledQuery request. The string
 * is set once in the constructor and never changed.
 */
package com.briviza.awn.common.comm.server.admin;

import com.briviza.awn.common.comm.server.AWNServerResponse;

/**
 * Retrieve the compiled query to execute server side.
 * 
 * 
 */
public class CommandGetCompiledQueryResponse extends AWNServerResponse {

    private static final long serialVersionUID = 400553224720362160L;

    private final String compiledQuery;


    public CommandGetCompiledQueryResponse(String compiledQuery) {
        super();
        this.compiledQuery = compiledQuery;
    }


    public String getCompiledQuery() {
        return compiledQuery;
    }
}
