/*
 * Server command that carries keystore changes: a map from string keys to Certificate objects to
 * add and a list of string keys to delete. It is answered by a
 * CommandClusteredUpdateKeystoreResponse.
 */
package com.briviza.awn.common.comm.server.admin;

import com.briviza.awn.common.comm.server.AWNServerCommand;

import java.security.cert.Certificate;
import java.util.List;
import java.util.Map;

public class CommandClusteredUpdateKeystore extends AWNServerCommand<CommandClusteredUpdateKeystoreResponse>{
    private static final long serialVersionUID = 1067033301620243558L;
    
    private final Map<String, Certificate> certificatesToAddMap;
    private final List<String> certificatesToDeleteList;

    /**
     * Keeps both collections by reference, so a caller that changes them after construction also
     * changes what the command carries.
     */
    public CommandClusteredUpdateKeystore(Map<String, Certificate> certificatesToAddMap, List<String> certificatesToDeleteList) {
        this.certificatesToAddMap = certificatesToAddMap;
        this.certificatesToDeleteList = certificatesToDeleteList;
    }

    public Map<String, Certificate> getCertificatesToAddMap() {
        return certificatesToAddMap;
    }

    public List<String> getCertificatesToDeleteList() {
        return certificatesToDeleteList;
    }
}
