/*
 * Fills each cell of the multimedia library revisions table with text taken from a revisions row,
 * choosing the getter by the cell's column index.
 */
package com.briviza.fodm.manual.explorer.ui.views;

import com.briviza.fodm.manual.explorer.ui.model.ManualExplorerTableElementMultimediaLibraryRevisions;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ViewerCell;

public class ManualExplorerMultimediaLibraryRevisionsColumnLabelProvider extends ColumnLabelProvider {
    
    @Override
    public void update(ViewerCell cell) {
        Object element = cell.getElement();
        if(element instanceof ManualExplorerTableElementMultimediaLibraryRevisions) {
            ManualExplorerTableElementMultimediaLibraryRevisions elt = (ManualExplorerTableElementMultimediaLibraryRevisions) element;
            // The column indexes 0–5 match the cases in the revisions comparator, so clicking a
            // column sorts by the value shown in it. Other indexes, and elements of any other
            // type, leave the cell unchanged.
            switch (cell.getColumnIndex()) {
            case 0:
                cell.setText(elt.getVersion());
                break;
            case 1:
                cell.setText(elt.getAirbusRelease());
                break;
            case 2:
                cell.setText(elt.getAirlineRelease());
                break;
            case 3:
                cell.setText(elt.getAuthor());
                break; 
            case 4:
                cell.setText(elt.getVersionComment());
                break;
            case 5:
                cell.setText(elt.getOrigin());
                break;
            }

        }
    }

}
