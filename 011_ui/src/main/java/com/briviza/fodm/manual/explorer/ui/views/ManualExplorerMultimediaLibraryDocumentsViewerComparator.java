/*
 * Sorts the rows of a JFace table of multimedia library documents by one column, in a direction
 * the user can flip. setColumn picks the column and either flips or resets the direction.
 * getDirection turns that state into SWT.DOWN or SWT.UP for the table's sort indicator. compare
 * reads the same two fields on every call, so the viewer must be refreshed after setColumn for the
 * new order to show.
 */
package com.briviza.fodm.manual.explorer.ui.views;

import com.briviza.fodm.manual.explorer.ui.model.ManualExplorerTableElementMultimediaLibraryDocuments;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.swt.SWT;

public class ManualExplorerMultimediaLibraryDocumentsViewerComparator extends ViewerComparator {
    
    private int propertyIndex;
    private static final int DESCENDING  = 1;
    /**
     * The initializer is overridden by both constructors, which set direction to 0, so a new
     * comparator sorts ascending.
     */
    private int direction = DESCENDING;
    
    /**
     * Creates a new ManualExplorerMultimediaLibraryDocumentsViewerComparator ViewerComparator
     */
    public ManualExplorerMultimediaLibraryDocumentsViewerComparator() {
        this.propertyIndex = 0;
        // Because propertyIndex starts at 0, a first setColumn(0) takes the toggle branch:
        // direction becomes 1 - 0 = 1, which is descending.
        direction = 0;
    }

    /**
     * Creates a new ManualExplorerMultimediaLibraryDocumentsViewerComparator
     * 
     * @param column  the column
     */
    public ManualExplorerMultimediaLibraryDocumentsViewerComparator(int column) {
        this.propertyIndex = column;
        direction = 0;
    }    
    
    /**
     * Returns the sort direction
     * 
     * @return the sort direction
     */
    public int getDirection() {
        // direction only ever holds 0 or 1, because setColumn either assigns DESCENDING or uses 1
        // - direction. The value 1 maps to SWT.DOWN and 0 maps to SWT.UP.
        return direction == DESCENDING ? SWT.DOWN : SWT.UP;
    }

    /**
     * Sets the sort column
     * 
     * @param column
     *            the sort column
     */
    public void setColumn(int column) {
        if (column == this.propertyIndex) {
            // Same column as last sort; toggle the direction
            direction = 1 - direction;
        } else {
            this.propertyIndex = column;
            // A newly chosen column always starts descending. For example, setColumn(3) after
            // sorting by column 0 gives column 3 in descending order.
            direction = DESCENDING;
        }
    }
    
    @Override
    public int compare(Viewer viewer, Object e1, Object e2) {        
        int rc = 0;
        if (e1 instanceof ManualExplorerTableElementMultimediaLibraryDocuments) {
            ManualExplorerTableElementMultimediaLibraryDocuments left = (ManualExplorerTableElementMultimediaLibraryDocuments) e1;
            // Only e1 is type-checked, so e2 is assumed to be the same row type.
            ManualExplorerTableElementMultimediaLibraryDocuments right = (ManualExplorerTableElementMultimediaLibraryDocuments) e2;
            switch (this.propertyIndex) {
            // Columns 0 and 1 both order rows by title.
            case 0:
                rc = left.getTitle().compareToIgnoreCase(right.getTitle());
                break;
            case 1:
                rc = left.getTitle().compareToIgnoreCase(right.getTitle());
                break;
            case 2:
                // The date is compared as text, ignoring case, so rows follow the character order
                // of whatever getDate returns.
                rc = left.getDate().compareToIgnoreCase(right.getDate());
                break;               
            case 3:
                rc = left.getMimeType().compareToIgnoreCase(right.getMimeType());
                break;               
            case 4:
                rc = left.getVersion().compareToIgnoreCase(right.getVersion());
                break;               
            case 5:
                rc = left.getAuthor().compareToIgnoreCase(right.getAuthor());
                break;               
            case 6:
                rc = left.getFilename().compareToIgnoreCase(right.getFilename());
                break;               
            case 7:
                rc = left.getOrigin().compareToIgnoreCase(right.getOrigin());
                break;               
            default:
                // An unknown column makes every pair equal, and negating 0 still gives 0.
                rc = 0;
            }
            // If descending order, flip the direction
            if (direction == DESCENDING) {
                // Negation reverses the order. For example, rc = -3 (left before right) becomes 3
                // (right before left).
                rc = -rc;
            }
        }
        // If e1 is not a document row, the result is 0 and the pair is treated as equal.
        return rc;
    }
}
