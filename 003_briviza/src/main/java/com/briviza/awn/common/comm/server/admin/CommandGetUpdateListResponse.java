/*
 * Returns two lists for an update-list request: properties of recorded updates and properties of
 * current updates. Unlike most responses in this package, both fields can be replaced after
 * construction through setters, so a holder of this object may see different lists over time.
 */
package com.briviza.awn.common.comm.server.admin;

import com.briviza.awn.common.api.data.update.CurrentUpdateProperties;
import com.briviza.awn.common.api.data.update.UpdateProperties;
import com.briviza.awn.common.comm.server.AWNServerResponse;

import java.util.List;

/**
 * Get the updates list
 * 
 * 
 */
public class CommandGetUpdateListResponse extends AWNServerResponse {

    private static final long serialVersionUID = -692643331176320347L;

    private List<UpdateProperties> updatePropertiesList;
    private List<CurrentUpdateProperties> currentUpdates;


    /**
     * The second parameter fills currentUpdates. Note the naming mismatch: the setter is called
     * setCurrentUpdate, in the singular, while the getter is getCurrentUpdates.
     */
    public CommandGetUpdateListResponse(List<UpdateProperties> updatePropertiesList,
            List<CurrentUpdateProperties> lCurrentUpdate) {

        super();
        this.updatePropertiesList = updatePropertiesList;
        this.currentUpdates = lCurrentUpdate;
    }


    public List<CurrentUpdateProperties> getCurrentUpdates() {
        return currentUpdates;
    }


    public List<UpdateProperties> getUpdatePropertiesList() {
        return updatePropertiesList;
    }


    public void setCurrentUpdate(List<CurrentUpdateProperties> lCurrentUpdate) {
        this.currentUpdates = lCurrentUpdate;
    }


    public void setUpdatePropertiesList(List<UpdateProperties> updatePropertiesList) {
        this.updatePropertiesList = updatePropertiesList;
    }

}
