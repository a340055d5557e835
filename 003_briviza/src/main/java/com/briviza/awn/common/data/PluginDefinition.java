package com.briviza.awn.common.data;

import java.io.Serializable;

/**
 * This class describes a plugin contained in a repository.
 * 
 */
public class PluginDefinition implements Serializable {

    private static final long serialVersionUID = 5719025578613204697L;

    private final String name;

    private final String helpSettings;

    private final boolean coreAwnPlugin;

    /**
     * All fields are final, so a definition cannot change after construction. A null name or help
     * settings value is accepted as is.
     */
    public PluginDefinition(final String name, final String helpSettings, final boolean coreAwnPlugin) {
        this.name = name;
        this.helpSettings = helpSettings;
        this.coreAwnPlugin = coreAwnPlugin;
    }

    /**
     * @return the helpSettings
     */
    public String getHelpSettings() {
        return this.helpSettings;
    }

    /**
     * @return the name
     */
    public String getName() {
        return this.name;
    }

    /**
     * @return the coreAwnPlugin
     */
    public boolean isCoreAwnPlugin() {
        return this.coreAwnPlugin;
    }

}
