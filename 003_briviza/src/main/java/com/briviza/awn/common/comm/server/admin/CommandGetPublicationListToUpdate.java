package com.briviza.awn.common.comm.server.admin;

import com.briviza.awn.common.api.data.update.UpdateFile;
import com.briviza.awn.common.api.listener.publication.AWNUpdateMode;
import com.briviza.awn.common.comm.server.AWNServerCommand;

import java.util.ArrayList;
import java.util.List;

/**
 * Answered by PublicationListResponse rather than a matching Command...Response class like the
 * other commands here.
 */
public class CommandGetPublicationListToUpdate extends AWNServerCommand<PublicationListResponse> {

    private static final long serialVersionUID = -7767724943376084844L;

    /**
     * List of files to update
     */
    private final List<UpdateFile> updateFiles;


    /**
     * Command to get Publications list to update.
     * 
     * @param updateFiles list of files to update
     */
    public CommandGetPublicationListToUpdate(List<UpdateFile> updateFiles) {

        super();
        // The list is kept by reference, so later changes by the caller change what this command
        // holds.
        this.updateFiles = updateFiles;

    }


    /**
     * Command to get Publications list to update for a single file.
     * Only the path and the backup flag are kept.
     * 
     * @param absolutePath path of the file to update
     * @param mode describes how publications are updated
     * @param userInterfaceMode user interface mode boolean
     * @param backup tells if backup is needed or not
     */
    public CommandGetPublicationListToUpdate(String absolutePath, AWNUpdateMode mode, boolean userInterfaceMode, boolean backup) {

        super();
        // Capacity 1 because this constructor always stores exactly one file.
        updateFiles = new ArrayList<UpdateFile>(1);
        updateFiles.add(new UpdateFile(absolutePath, Boolean.valueOf(backup)));

    }


    /**
     * get updateFiles attribute value
     * 
     * @return the updateFiles
     */
    public List<UpdateFile> getUpdateFiles() {
        return updateFiles;
    }
}
