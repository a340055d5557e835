package com.briviza.ics.printBasket;

import com.briviza.ics.query.SharedExtendedXQuery;

import java.util.HashMap;
import java.util.Map;

/**
 * Representation of the settings of a column.
 * It basically contains the title of the column an a list of rules targeting potential nodes in the result printbasket.
 * Please refer to {@link CellSelector} for more information regarding the rules
 */
public class PrintBasketColumnSettings {

    /** Title of the column. */
    private final String title;
    /** List of rules targeting the cell. */
    private final Map<CellSelector, SharedExtendedXQuery> cellsSettings;

    /**
     * Simple constructor using the title as it the only required data.
     * Use {@link PrintBasketColumnSettings#addSettingsForCell(CellSelector, SharedExtendedXQuery)}
     * to add the different rules.
     * @param title title of the column
     */
    public PrintBasketColumnSettings(String title) {
        super();
        this.title = title;
        // Keyed by CellSelector through its equals and hashCode. The map keeps no order, so rule
        // priority comes only from the lookup sequence in PrintBasketService.
        cellsSettings = new HashMap<CellSelector, SharedExtendedXQuery>();
    }

    /**
     * Add a rule applicable to a given cell i the column. Please refer to {@link CellSelector} for more information regarding the rules
     * @param cs set of parameters uniquely identifying a cell
     * @param settings xpath to evaluate for the given cell
     */
    public void addSettingsForCell(CellSelector cs, SharedExtendedXQuery settings) {
        // A rule whose selector is equal to an existing one (nulls included) replaces it, so the
        // last one added wins.
        cellsSettings.put(cs, settings);
    }

    // GETTERS

    /**
     * Returns all rules for all possible cells.
     * @return rules for all possible cells
     */
    public Map<CellSelector, SharedExtendedXQuery> getCellsSettings() {
        // Returns the map itself rather than a copy, so changes made by callers alter the rules of
        // this column.
        return cellsSettings;
    }
    /**
     * Return the title of the column.
     * @return title of the column.
     */
    public String getTitle() {
        return title;
    }

}
