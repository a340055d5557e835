/*
 * Orders Document nodes by document name, ignoring case, so names that differ only in case compare
 * as equal.
 */
package com.briviza.awn.common.api.data.xml;

import java.util.Comparator;

public class DocumentAlphabeticalComparator implements Comparator<Document>
{
    @Override
    public int compare(Document document1, Document document2)
    {
        return String.CASE_INSENSITIVE_ORDER.compare(document1
                .getDocumentName(), document2.getDocumentName());
    }
}
