package com.briviza.ics.printBasket;

import java.util.ArrayList;
import java.util.List;

/**
 * Representation of the settings (contained in the userSettings) related to the print basket.
 * It contains the list of parameters accepted by all the columns and a list of columns settings ordered on the same order
 * as when defined in the settings file.
 */
public class PrintBasketSettings {

    /** List of parameters accepted by all the columns. */
    private final List<String> parameters;
    /** List of columns settings. */
    private final List<PrintBasketColumnSettings> columnsSettings;

    /** Default constructor. */
    public PrintBasketSettings() {
        super();
        // Lists keep insertion order, which is the order of the settings file, and getColumns
        // emits its columns in that order.
        parameters = new ArrayList<String>();
        columnsSettings = new ArrayList<PrintBasketColumnSettings>();
    }

    /**
     * Add a single parameter.
     * @param name Name of the parameter.
     */
    public void addParameter(String name) {
        // Duplicate names are not filtered. A repeated name ends up as a single key when
        // parameters are filtered into a map.
        parameters.add(name);
    }

    /**
     * Add settings for a column.
     * @param column column settings
     */
    public void addSettingsForColumn(PrintBasketColumnSettings column) {
        columnsSettings.add(column);
    }

    // GETTERS

    /**
     * Returns the list of settings for all the columns.
     * @return the list of settings for all the columns.
     */
    public List<PrintBasketColumnSettings> getColumnsSettings() {
        // Returns the list itself, so changes made by callers alter these settings.
        return columnsSettings;
    }

    /**
     * Returns the list of parameters accepted by all the columns.
     * @return the list of parameters accepted by all the columns.
     */
    public List<String> getParameters() {
        return parameters;
    }

}
