/*
 * Pairs a TableModel with a flag saying whether details are shown; the flag starts true and the
 * table stays null until setTable is called.
 */
package com.briviza.fodm.manual.explorer.ui.editors.gef.model;

/**
 * Description model
 * 
 */
public class DescriptionModel
{
    private TableModel table;
    private boolean    showDetails;

    public DescriptionModel()
    {
        super();
        showDetails = true;
    }

    public TableModel getTable()
    {
        return table;
    }

    public void setTable(TableModel table)
    {
        this.table = table;
    }

    public boolean isShowDetails()
    {
        return showDetails;
    }

    public void setShowDetails(boolean showDetails)
    {
        this.showDetails = showDetails;
    }
}
