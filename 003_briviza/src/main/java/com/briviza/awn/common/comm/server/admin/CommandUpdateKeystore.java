/*
 * Request that holds certificate changes, parameterised with CommandUpdateKeystoreResponse. It
 * carries a map from string keys to java.security.cert.Certificate objects to add, and a list of
 * string keys to delete. Both are set once in the constructor and returned as the same references,
 * with no null check.
 */
package com.briviza.awn.common.comm.server.admin;

import com.briviza.awn.common.comm.server.AWNServerCommand;

import java.security.cert.Certificate;
import java.util.List;
import java.util.Map;

public class CommandUpdateKeystore extends AWNServerCommand<CommandUpdateKeystoreResponse> {

    private static final long serialVersionUID = 1067033301620243558L;
    private final Map<String, Certificate> certificatesToAddMap;
    private final List<String> certificatesToDeleteList;

    public CommandUpdateKeystore( final Map<String, Certificate> certificatesToAddMap,
            final List<String> certificatesToDeleteList ) {
        this.certificatesToAddMap = certificatesToAddMap;
        this.certificatesToDeleteList = certificatesToDeleteList;
    }

    public Map<String, Certificate> getCertificatesToAddMap() {
        return this.certificatesToAddMap;
    }

    public List<String> getCertificatesToDeleteList() {
        return this.certificatesToDeleteList;
    }

}
