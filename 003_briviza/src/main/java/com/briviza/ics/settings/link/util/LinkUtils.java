/*
 * Splits one DOM text node into three detached fake nodes and returns them as a Saxon sequence:
 * the text before start, an element named destination that wraps the text from start to end, and
 * the text after end. The new element's namespace is the container name of the text node's parent,
 * looked up in the repository of the session's current publication. Any problem is logged as a
 * warning and the split is abandoned. A null node, or a node that is not a text node with a value,
 * yields an empty sequence. A bad destination, bad bounds or a failed lookup yields one fake text
 * node holding the whole text.
 */
package com.briviza.ics.settings.link.util;

import com.briviza.ang.logs.LogMessage;
import com.briviza.ics.basicservices.interfaces.data.identifier.PublicationIdentifier;
import com.briviza.ics.basicservices.interfaces.exception.PublicationException;
import com.briviza.ics.basicservices.manager.ServiceFactoryImpl;
import com.briviza.ics.link.FakeElement;
import com.briviza.ics.link.FakeTextNode;
import com.briviza.ics.settings.exception.SettingsException;
import com.briviza.ics.util.session.ICSSessionManager;
import com.briviza.ics.utils.logs.ICSLogEventConstants;
import com.briviza.ics.utils.logs.ICSMessageInfoRetriever;
import com.briviza.pdom.PDOMException;

import java.util.ArrayList;
import java.util.List;

import net.sf.saxon.om.ArrayIterator;
import net.sf.saxon.om.NodeInfo;
import net.sf.saxon.om.SequenceIterator;
import net.sf.saxon.om.XMLChar;

import org.apache.log4j.Logger;
import org.w3c.dom.Node;

/**
 * Util class for link processing.
 */
public final class LinkUtils {

    /**
     * Logger.
     */
    private static final Logger LOGGER = Logger.getLogger(LinkUtils.class);


    /**
     * Default constructor.
     */
    private LinkUtils() {

    }

    /**
     * Generates the XML part of a link node on a content.
     * 
     * @param nodeTxt Node text to link.
     * @param start Start position of the text to link.
     * @param end End position of the text to link.
     * @param destination Name of resource element to create.
     * @return sequenceIterator of fake nodes (simulating the XML representation of the link : [node0] [link] [node3] ).
     * @throws SettingsException technical error.
     */
    public static SequenceIterator generateLinkOnContent(final Node nodeTxt, final int start, final int end,
            final String destination) throws SettingsException {

        // Stays empty when nodeTxt is null or is not a text node with a value, so the caller then
        // gets an empty iterator.
        final List<NodeInfo> nodesInfo = new ArrayList<NodeInfo>();
        // Read before any branch so the catch blocks below can put the publication in their log
        // messages.
        final PublicationIdentifier publicationId = ICSSessionManager.getPublicationIdentifier();

        if (nodeTxt == null) {
            LOGGER.warn(new LogMessage(ICSLogEventConstants.LOG_1005, ICSMessageInfoRetriever.getInstance(), null));
        } else if (nodeTxt.getNodeType() == Node.TEXT_NODE && nodeTxt.getNodeValue() != null) {
            // The destination becomes an element name, so it must match the XML Name production;
            // for example "1link" is rejected because a name cannot start with a digit.
            if (destination == null || destination.isEmpty() || !XMLChar.isValidName(destination)) {
                LOGGER.warn(new LogMessage(ICSLogEventConstants.LOG_1007, ICSMessageInfoRetriever.getInstance(),
                        new Object[] { destination }));
                nodesInfo.add(new FakeTextNode(nodeTxt, nodeTxt.getNodeValue()));
            } else {
                final String text = nodeTxt.getNodeValue();
                final int size = text.length();

                // These bounds are what substring accepts. For text "hello" (size 5), start 1 and
                // end 3 give "h", "el" and "lo". start equal to end gives an empty link element,
                // and end equal to 5 gives an empty last part.
                if (end > size || start < 0 || end < 0 || start > end) {
                    LOGGER.warn(new LogMessage(ICSLogEventConstants.LOG_1008, ICSMessageInfoRetriever.getInstance(),
                            new Object[] { Integer.valueOf(start), Integer.valueOf(end), Integer.valueOf(size) }));
                    nodesInfo.add(new FakeTextNode(nodeTxt, text));
                } else {
                    try {
                        // get the variables to generate the link
                        final Node father = nodeTxt.getParentNode();
                        // The parent's container name is looked up in the publication's PDOM
                        // repository and used as the new element's namespace; either exception
                        // below aborts the split.
                        final String namespace = ServiceFactoryImpl.getInstance().getPublication(publicationId)
                                .getPdomRepository().getContainerName(father);

                        // select the different text to create the node elements
                        final String firstPart = text.substring(0, start);
                        final String linkText = text.substring(start, end);
                        final String lastPart = text.substring(end);

                        // create the links
                        nodesInfo.add(new FakeTextNode(father, firstPart));
                        // The three split nodes get the text node's parent as their parent,
                        // whereas every fallback node is built on nodeTxt itself.
                        nodesInfo.add(new FakeElement(father, namespace, destination, linkText));
                        nodesInfo.add(new FakeTextNode(father, lastPart));

                    } catch (final PublicationException e) {
                        LOGGER.warn(new LogMessage(ICSLogEventConstants.LOG_1009, ICSMessageInfoRetriever.getInstance(),
                                new Object[] { publicationId }), e);
                        // Reset so the result holds only the unsplit text, whatever was added
                        // before the failure.
                        nodesInfo.clear();
                        nodesInfo.add(new FakeTextNode(nodeTxt, text));
                    } catch (final PDOMException e) {
                        LOGGER.warn(new LogMessage(ICSLogEventConstants.LOG_1010, ICSMessageInfoRetriever.getInstance(),
                                new Object[] { publicationId }), e);
                        nodesInfo.clear();
                        nodesInfo.add(new FakeTextNode(nodeTxt, text));
                    }
                }
            }
        } else {
            LOGGER.warn(new LogMessage(ICSLogEventConstants.LOG_1006, ICSMessageInfoRetriever.getInstance(), null));
        }

        // The list is copied into an exactly sized array, and ArrayIterator returns the nodes in
        // insertion order.
        final NodeInfo[] array = new NodeInfo[nodesInfo.size()];
        return new ArrayIterator(nodesInfo.toArray(array));
    }

}
