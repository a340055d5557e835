package com.briviza.ics.printBasket;

import com.briviza.ics.basicservices.interfaces.exception.IdentifierException;
import com.briviza.ics.basicservices.interfaces.exception.SettingsException;
import com.briviza.ics.query.SharedExtendedXQuery;
import com.briviza.ics.util.adapter.AdapterUtils;
import com.briviza.ics.util.adapter.JaxbAdapter;

import java.io.File;
import java.util.List;

/**
 * Adapter class to retrieve print basket settings from an XML file.
 *
 */
public class PrintBasketSettingsAdapter extends JaxbAdapter {

    /**
     * Checks whether the print basket settings file exists in the given settings folder.
     * @param settings settings folder
     * @return true if the settings file exists, false otherwise
     */
    public Boolean exists(File settings) {
        // Relative path print-basket/print-basket.xml under the settings folder, built with the
        // platform separator. retrieve builds the same path, so both must change together.
        StringBuilder schema = new StringBuilder();
        schema.append("print-basket");
        schema.append(File.separatorChar);
        schema.append("print-basket.xml");
        Boolean exists = Boolean.FALSE;
        try {
            // A SettingsException is read as "file absent": FALSE is returned instead of
            // propagating the exception.
            exists = doesSettingsExists(settings.getAbsolutePath(), schema.toString());
        } catch (SettingsException e) {
            // in that case, exists = false is fine
        }
        return exists;
    }

    /**
     * Reads the print basket settings from the given settings folder.
     * @param classloader class loader used by the xqueries
     * @param settingsFile settings folder
     * @return the print basket settings
     * @throws SettingsException if the settings cannot be read
     * @throws IdentifierException error resolving identifier
     */
    public PrintBasketSettings retrieve(ClassLoader classloader, File settingsFile)
            throws SettingsException, IdentifierException {
        // we start by creating the result
        PrintBasketSettings settings = new PrintBasketSettings();

        // We then compute some data shared by all settings

        // Used to validate and unmarshall the file
        StringBuilder schema = new StringBuilder();
        schema.append("print-basket");
        schema.append(File.separatorChar);
        schema.append("print-basket.xml");
        // Used by the binding
        com.briviza.ics.binding.PrintBasketSettings rawSettings = (com.briviza.ics.binding.PrintBasketSettings)
                getSettings("/settings-ics/print-basket/print-basket.xsd", settingsFile.getAbsolutePath(),
                        schema.toString(), com.briviza.ics.binding.PrintBasketSettings.class);

        // Common namespaces
        List namespaces = AdapterUtils.convertBindingNamespaces(rawSettings.getNamespace());

        // Then, we extract some informations
        // We start by the parameters
        for (com.briviza.ics.binding.PrintBasketSettings.Parameter entryParameter : rawSettings.getParameter()) {
            // Parameter names are kept in file order.
            settings.addParameter(entryParameter.getName());
        }

        // Then, we extract the data for each column.
        PrintBasketColumnSettings column = null;
        for (com.briviza.ics.binding.PrintBasketSettings.Column entryColumn : rawSettings.getColumn()) {
            // One settings object per column element.
            column = new PrintBasketColumnSettings(entryColumn.getTitle());
            for (com.briviza.ics.binding.PrintBasketSettings.Column.CellContent cellContent
                    : entryColumn.getCellContent()) {
                // A null nodeName or containerName makes this a node-only, container-only or
                // default rule. See CellSelector for the priority.
                CellSelector cellSelector = new CellSelector(cellContent.getNodeName(), cellContent.getContainerName());
                // Every query shares the given class loader and the namespaces declared once for
                // the whole file. A later cell content with an equal selector replaces an earlier
                // one.
                column.addSettingsForCell(cellSelector, new SharedExtendedXQuery(
                        cellContent.getValue(), classloader, namespaces));
            }
            settings.addSettingsForColumn(column);
        }
        return settings;
    }
}
