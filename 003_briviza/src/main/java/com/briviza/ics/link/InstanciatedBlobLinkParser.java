/*
 * Extracts blob identifiers from the text of an InstanciatedLink by scanning for blob tags, with
 * or without a namespace prefix, whose first attribute is blob-id. Each parse call resets the
 * state, so the results describe only the latest link, and the list returned by getBlobIdentifiers
 * is cleared by the next parse.
 */
package com.briviza.ics.link;

import com.briviza.ang.logs.LogMessage;
import com.briviza.ics.basicservices.interfaces.data.identifier.BlobIdentifier;
import com.briviza.ics.transformation.fo.object.InstanciatedLink;
import com.briviza.ics.utils.logs.ICSLogEventConstants;
import com.briviza.ics.utils.logs.ICSMessageInfoRetriever;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class InstanciatedBlobLinkParser {

    private static Logger logger = Logger.getLogger(InstanciatedBlobLinkParser.class);

    private boolean iBlob;
    private final List<BlobIdentifier> iBlobIdentifiers;

    public InstanciatedBlobLinkParser() {
        iBlobIdentifiers = new ArrayList<BlobIdentifier>();
    }

    public List<BlobIdentifier> getBlobIdentifiers() {
        return iBlobIdentifiers;
    }

    public boolean isBlob() {
        return iBlob;
    }

    public void parse(final InstanciatedLink pResolvedLink) {

        iBlob = false;
        iBlobIdentifiers.clear();

        final String lInstanciatedLinkContent = pResolvedLink.getLinkContent();
        // Each piece after the first starts with an id value. For example, a<x:blob
        // blob-id="b1"/><blob blob-id="b1"/> splits into a, b1"/> and b1"/>, which keeps a single
        // identifier b1.
        final String[] lStrings = lInstanciatedLinkContent.split("<([^:]*:)?blob blob-id=\"");

        if (lStrings.length > 1) {
            BlobIdentifier lBlobId;
            String lStringPart;

            for (int i = 1; i < lStrings.length; i++) {
                lStringPart = lStrings[i];

                final int lEndBlobIdPosition = lStringPart.indexOf("\"");
                // A piece with no closing quote is ignored.
                if (lEndBlobIdPosition > -1) {
                    lBlobId = new BlobIdentifier(lStringPart.substring(0, lEndBlobIdPosition));

                    if (!iBlobIdentifiers.contains(lBlobId)) {
                        iBlob = true;
                        iBlobIdentifiers.add(lBlobId);

                        final LogMessage lLogMessage = new LogMessage(ICSLogEventConstants.LOG_514, ICSMessageInfoRetriever
                                .getInstance(), new Object[] {lBlobId.getIdentifier()});
                        logger.debug(lLogMessage);
                    }
                }
            }
        }
    }
}
