package com.briviza.ics.settings.form;

import com.briviza.ics.basicservices.data.publication.PublicationImpl;
import com.briviza.ics.settings.util.NodeUtils;
import com.briviza.pdom.PDOMException;

import java.util.Comparator;

/**
 * <p>
 * Title: InvariantValueComparator
 * </p>
 * <p>
 * Description: Utility class used to compare 2 entity based in their own entity id.
 * </p>
 */
public class InvariantValueComparator implements Comparator<String>
{
    private final PublicationImpl publicationImpl;
    private Exception exceptionCaught;

	public InvariantValueComparator(final PublicationImpl publicationImpl) 
	{
        setExceptionCaught(null);
        this.publicationImpl = publicationImpl;
	}

    @Override
    public int compare(final String invariant1, final String invariant2) 
    {
        long compareResult = 0;

        try 
        {
            // Invariants are ordered first by document name, ignoring case, then by node ID within
            // the same document.
            final String documentNameInv1 = this.publicationImpl.getPdomRepository().getDocumentName(invariant1);
            final String documentNameInv2 = this.publicationImpl.getPdomRepository().getDocumentName(invariant2);
            if (documentNameInv1.equalsIgnoreCase(documentNameInv2))
            {
                // Both invariant come from the same document : compare the node ID.
                compareResult = NodeUtils.compareNodeIds(invariant1, invariant2);
            }
            else
            {
                // Each invariant come from a different document: use a lexicographic
                // order for document name comparison.
                compareResult = documentNameInv1.compareToIgnoreCase(documentNameInv2);
            }
        } 
        catch (final PDOMException exception) 
        {
            // On failure compareResult stays 0, so the two invariants are treated as equal. Only
            // the latest exception is kept, so callers must check getExceptionCaught after
            // sorting.
            this.setExceptionCaught(exception);
        }

        // The long result is reduced to -1, 0 or 1 rather than narrowed to int, which could change
        // its sign.
        if (compareResult == 0) 
        {
            return 0;
        }
        else if (compareResult > 0)
        {
            return 1;
        }

        return -1;
    }

    /**
     * @return The exception caught during comparison process (if any).
     */
	public Exception getExceptionCaught() {
		return exceptionCaught;
	}

    /**
     * Set the {@link Exception} caught while comparing elements.
     * @param exceptionCaught The Exception caught.
     */
	public void setExceptionCaught(final Exception exceptionCaught) {
		this.exceptionCaught = exceptionCaught;
	}

}
