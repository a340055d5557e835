/*
 * Light command that carries a map from PublicationProperties keys to PublicationPDOMCacheConfig
 * values. The map is set once in the constructor and returned as the same reference by
 * getPDOMCacheConfigList, with no copy or null check. Because PublicationProperties objects are
 * the keys, finding an entry depends on how the map's implementation compares them, for example
 * equals and hashCode in a hash map.
 */
package com.briviza.awn.common.comm.server.admin;

import com.briviza.awn.common.api.data.document.PublicationProperties;
import com.briviza.awn.common.api.data.document.cache.PublicationPDOMCacheConfig;
import com.briviza.awn.common.comm.server.AWNLightServerCommand;

import java.util.Map;

public class CommandManagePDOMCacheConfig extends AWNLightServerCommand {

    private static final long serialVersionUID = 5178451482497008096L;

    private final Map<PublicationProperties, PublicationPDOMCacheConfig> pdomCacheConfigList;

    public CommandManagePDOMCacheConfig(
            final Map<PublicationProperties, PublicationPDOMCacheConfig> pdomCacheConfigList ) {
        this.pdomCacheConfigList = pdomCacheConfigList;
    }

    public Map<PublicationProperties, PublicationPDOMCacheConfig> getPDOMCacheConfigList() {
        return this.pdomCacheConfigList;
    }

}
