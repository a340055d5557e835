/*
 * Request that carries what an update needs: the files to update, the update mode, a list of
 * publication data, and the two flags commandClientSync and automaticSwitch. All five values are
 * set once in the constructor and never change afterwards. The lists are kept as the references
 * passed in, so within one JVM a caller who later changes a list also changes what the getters
 * return. It is parameterised with CommandInitialiseUpdateResponse, which carries a list of
 * publication data back. CommandUpdate holds the same five values, but there commandClientSync is
 * set through a setter.
 */
package com.briviza.awn.common.comm.server.admin;

import com.briviza.awn.common.api.data.publication.PublicationData;
import com.briviza.awn.common.api.data.update.UpdateFile;
import com.briviza.awn.common.api.listener.publication.AWNUpdateMode;
import com.briviza.awn.common.comm.server.AWNServerCommand;

import java.util.List;

public class CommandInitialiseUpdate extends AWNServerCommand<CommandInitialiseUpdateResponse> {
    private static final long serialVersionUID = 1L;
    private final AWNUpdateMode updateMode;
    private final List<UpdateFile> updateFiles;
    private final List<PublicationData> publicationPropertiesList;
    private final boolean commandClientSync;
    private final boolean automaticSwitch;

    /**
     * No argument is checked, so a null list or mode is stored as given and returned by the
     * matching getter.
     */
    public CommandInitialiseUpdate( final List<UpdateFile> updateFiles, final AWNUpdateMode updateMode ,
                                    final List<PublicationData> publicationPropertiesList ,
                                    final boolean commandClientSync, final boolean automaticSwitch ) {
        this.updateFiles = updateFiles;
        this.updateMode = updateMode;
        this.publicationPropertiesList = publicationPropertiesList;
        this.commandClientSync = commandClientSync;
        this.automaticSwitch = automaticSwitch;
    }

    /**
     * @return the publicationPropertiesList
     */
    public List<PublicationData> getPublicationPropertiesList() {
        return this.publicationPropertiesList;
    }

    /**
     * @return the updateFiles
     */
    public List<UpdateFile> getUpdateFiles() {
        return this.updateFiles;
    }

    /**
     * @return the updateMode
     */
    public AWNUpdateMode getUpdateMode() {
        return this.updateMode;
    }

    /**
     * @return the automaticSwitch
     */
    public boolean isAutomaticSwitch() {
        return this.automaticSwitch;
    }

    /**
     * @return the commandClientSync
     */
    public boolean isCommandClientSync() {
        return this.commandClientSync;
    }

}
