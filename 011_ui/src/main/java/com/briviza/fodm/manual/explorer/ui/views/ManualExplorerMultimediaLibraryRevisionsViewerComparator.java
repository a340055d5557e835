/*
 * Sorts the rows of the multimedia library revisions table by one of six text columns, flipping
 * the direction when the same column is chosen again. setColumn updates the column and direction
 * fields, getDirection reports them as an SWT sort-indicator constant, and compare applies them to
 * each pair of rows. All values are compared case-insensitively as strings.
 */
package com.briviza.fodm.manual.explorer.ui.views;

import com.briviza.fodm.manual.explorer.ui.model.ManualExplorerTableElementMultimediaLibraryRevisions;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.swt.SWT;

public class ManualExplorerMultimediaLibraryRevisionsViewerComparator extends ViewerComparator {
    
    private int propertyIndex;
    private static final int DESCENDING  = 1;
    /**
     * Both constructors set this to 0, so sorting starts ascending even though the initializer
     * says DESCENDING.
     */
    private int direction = DESCENDING;
    
    /**
     * Creates a new ManualExplorerMultimediaLibraryRevisionsViewerComparator ViewerComparator
     */
    public ManualExplorerMultimediaLibraryRevisionsViewerComparator() {
        this.propertyIndex = 0;
        // With propertyIndex at 0, a first click on column 0 toggles the direction to 1, which is
        // descending.
        direction = 0;
    }

    /**
     * Creates a new ManualExplorerMultimediaLibraryRevisionsViewerComparator ViewerComparator
     * 
     * @param column  the column
     */
    public ManualExplorerMultimediaLibraryRevisionsViewerComparator(int column) {
        this.propertyIndex = column;
        direction = 0;
    }    
    
    /**
     * Returns the sort direction
     * 
     * @return the sort direction
     */
    public int getDirection() {
        // Only 1 maps to SWT.DOWN. The 0 set by the constructors and the toggle maps to SWT.UP.
        return direction == DESCENDING ? SWT.DOWN : SWT.UP;
    }

    /**
     * Sets the sort column
     * 
     * @param column
     *            the sort column
     */
    public void setColumn(int column) {
        // Choosing the same column flips 0 and 1. For example, descending (1) becomes 1 - 1 = 0,
        // ascending.
        if (column == this.propertyIndex) {
            // Same column as last sort; toggle the direction
            direction = 1 - direction;
        } else {
            this.propertyIndex = column;
            // A different column always starts descending.
            direction = DESCENDING;
        }
    }
    
    @Override
    public int compare(Viewer viewer, Object e1, Object e2) {        
        int rc = 0;
        if (e1 instanceof ManualExplorerTableElementMultimediaLibraryRevisions) {
            ManualExplorerTableElementMultimediaLibraryRevisions left = (ManualExplorerTableElementMultimediaLibraryRevisions) e1;
            // e2 is cast without a check, on the assumption that the viewer holds only revision
            // rows.
            ManualExplorerTableElementMultimediaLibraryRevisions right = (ManualExplorerTableElementMultimediaLibraryRevisions) e2;
            switch (this.propertyIndex) {
            case 0:
                // Version is compared as text, so "10" sorts before "9".
                rc = left.getVersion().compareToIgnoreCase(right.getVersion());
                break;
            case 1:
                rc = left.getAirbusRelease().compareToIgnoreCase(right.getAirbusRelease());
                break;
            case 2:
                rc = left.getAirlineRelease().compareToIgnoreCase(right.getAirlineRelease());
                break;            
            case 3:
                rc = left.getAuthor().compareToIgnoreCase(right.getAuthor());
                break;           
            case 4:
                rc = left.getVersionComment().compareToIgnoreCase(right.getVersionComment());
                break;          
            case 5:
                rc = left.getOrigin().compareToIgnoreCase(right.getOrigin());
                break;          
            default:
                // A column outside 0–5 leaves every pair equal, so no reordering comes from it.
                rc = 0;
            }
            // If descending order, flip the direction
            if (direction == DESCENDING) {
                // The sign is flipped only when direction is 1.
                rc = -rc;
            }
        }
        // Rows of any other type compare as equal.
        return rc;
    }
}
