package com.briviza.awn.common.api.data.update;

import java.util.Comparator;

/**
 * Permits to sort a list of update properties.<br/>
 * The comparison is done for {@link UpdateProperties#getExecutionDate()}, with an order defined in the constructor.
 * 
 * 
 */
public class UpdatePropertiesComparator implements Comparator<UpdateProperties> {
    
    /** sort order: 0 sorts the most recent execution date first, any other value the oldest first */
    private int sortOrder = 0;
    
    /**
     * @param sortOrder
     *            the order of sort
     */
    public UpdatePropertiesComparator(final int sortOrder) {
        super();
        this.sortOrder = sortOrder;
    }
    
    @Override
    public int compare(final UpdateProperties o1, final UpdateProperties o2) {
        if ((o1 != null) && (null != o2)) {
            if (sortOrder == 0) {
                // Arguments are swapped so that later dates sort first.
                return o2.getExecutionDate().compareTo(o1.getExecutionDate());
            } else {
                // Natural Date order, so older dates sort first.
                return o1.getExecutionDate().compareTo(o2.getExecutionDate());
            }
        }
        // if we don't know ==> same
        return 0;
    }
    
    
}
