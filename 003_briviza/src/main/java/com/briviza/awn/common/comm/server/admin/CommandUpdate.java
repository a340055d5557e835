/*
 * Cluster command that describes an update: an update mode, the files to update, publication data,
 * and the flags automaticSwitch and commandClientSync. It has three constructors: one wraps a
 * single file id into a one-element list, one takes a ready list of UpdateFile entries, and one
 * also takes the publication data list. The mode, file list and automaticSwitch are final, while
 * the publication data list and commandClientSync can change later through setters. Unlike
 * CommandSwitch, its cluster flag cannot change, because hasToExecuteOnCluster returns true and
 * the matching setter does nothing.
 */
package com.briviza.awn.common.comm.server.admin;

import com.briviza.awn.common.api.data.publication.PublicationData;
import com.briviza.awn.common.api.data.update.UpdateFile;
import com.briviza.awn.common.api.listener.publication.AWNUpdateMode;
import com.briviza.awn.common.comm.server.BasicClusterCommand;

import java.util.ArrayList;
import java.util.List;

/**
 * Command used on the cluster.
 *
 */
public class CommandUpdate extends BasicClusterCommand {
    private static final long serialVersionUID = -6619179096135597130L;
    private final AWNUpdateMode updateMode;
    private final List<UpdateFile> updateFiles;
    /**
     * Starts as an empty list, so the two constructors without publication data still give a
     * non-null list. The four-argument constructor and the setter replace it and can store null.
     */
    private List<PublicationData> publicationPropertiesList = new ArrayList<PublicationData>();
    /**
     * No constructor sets this flag, so it starts false; only setCommandClientSync changes it.
     */
    private boolean commandClientSync = false;
    private final boolean automaticSwitch;

    /**
     * Create a command to update a single file
     * @param fileIdToUpdate
     * @param mode
     * @param forceSwitch
     * @param fixAllUpdateCommandProperties 
     */
    public CommandUpdate( final String fileIdToUpdate, final AWNUpdateMode mode, final boolean forceSwitch ,
    		final boolean fixAllUpdateCommandProperties ) {
        this.updateMode = mode;
        this.automaticSwitch = forceSwitch;
        // A capacity of 1 fits the single UpdateFile built from the file id and the
        // fixAllUpdateCommandProperties flag.
        this.updateFiles = new ArrayList<UpdateFile>( 1 );
        this.updateFiles.add( new UpdateFile( fileIdToUpdate,fixAllUpdateCommandProperties ) );
    }

    /**
     * Create a command to update files
     * @param updateFiles
     */
    public CommandUpdate( final AWNUpdateMode mode, final List<UpdateFile> updateFiles ,
    		final boolean forceSwitch ) {
        this.updateFiles = updateFiles;
        this.updateMode = mode;
        this.automaticSwitch = forceSwitch;
    }
    
    public CommandUpdate( final AWNUpdateMode mode, final List<UpdateFile> updateFiles ,
    		final boolean forceSwitch, final List<PublicationData> publicationPropertiesList ) {
        this.updateFiles = updateFiles;
        this.updateMode = mode;
        this.automaticSwitch = forceSwitch;
        this.publicationPropertiesList = publicationPropertiesList;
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

    @Override
    public boolean hasToExecuteOnCluster() {
        // Returns true whatever value was passed to setHasToExecuteOnCluster.
        return true;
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

    /**
     * @param commandClientSync the commandClientSync to set
     */
    public void setCommandClientSync( final boolean commandClientSync ) {
        this.commandClientSync = commandClientSync;
    }

    @Override
    public void setHasToExecuteOnCluster( final boolean hasToExecuteOnCluster ) {
        // Always ON !

    }

    /**
     * @param publicationPropertiesList the publicationPropertiesList to set
     */
    public void setPublicationPropertiesList( final List<PublicationData> publicationPropertiesList ) {
        this.publicationPropertiesList = publicationPropertiesList;
    }

}
