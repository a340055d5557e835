/*
 * Static node identification helpers, most of which pass their arguments unchanged to the
 * same-named class in com.briviza.ics.util.node. getNodeIdLevel maps onto that class's
 * getNodeLevel(String). The only method with local logic is getDecoratorValues. It reads decorator
 * attributes from a PDOM element node and turns the caller's wildcard pattern into a Java regex
 * through formatToRegexp. It then collects the value of each attribute whose local name matches.
 * DOM and PDOM failures are rethrown as SettingsException with UNEXPECTED_SYSTEM_ERROR.
 */
package com.briviza.ics.settings.util;

import com.briviza.ics.basicservices.interfaces.exception.Message;
import com.briviza.ics.settings.exception.SettingsException;
import com.briviza.pdom.PDOMException;
import com.briviza.pdom.addons.decorator.DecoratorAttribute;
import com.briviza.pdom.data.PChildNodeData;
import com.briviza.pdom.data.PIndexedElementData;
import com.briviza.pdom.impl.PNodeImpl;
import com.briviza.pdom.index.impl.Path;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.w3c.dom.DOMException;
import org.w3c.dom.Node;

/**
 * Utility class for computing node identification processing.
 *
 */
public final class NodeUtils {

    private NodeUtils() {
    }

    public static long compareNodeIds(String nodeId1, String nodeId2)
            throws PDOMException {
        return com.briviza.ics.util.node.NodeUtils.compareNodeIds(nodeId1, nodeId2);
    }

    public static String getAncestorNodeIdForLevel(Node node, int level) {
        return com.briviza.ics.util.node.NodeUtils.getAncestorNodeIdForLevel(node, level);
    }

    public static String getAncestorNodeIdForNodeIdAtLevel(String nodeId,
            int level) {
        return com.briviza.ics.util.node.NodeUtils.getAncestorNodeIdForNodeIdAtLevel(nodeId, level);
    }

    /**
     * Get all values which matches given regexp whatever the namespace is.
     *
     * @param node
     * @param namePattern
     * @throws SettingsException
     *             if decorator loading has failed.
     *
     * @deprecated its use has now to be avoided.
     */
    @Deprecated
    public static List<String> getDecoratorValues(Node node, String namePattern) throws SettingsException {
        List<String> r = new ArrayList<String>();
        try {
            // A node that is not a PNodeImpl, or whose data is not indexed element data, yields an
            // empty list rather than an error.
            if (node instanceof PNodeImpl) {
                PChildNodeData data = ((PNodeImpl) node).getNodeData();
                if (data instanceof PIndexedElementData) {
                    DecoratorAttribute[] attributes = ((PIndexedElementData) data).getDecoratorAttributes();
                    String regexp = formatToRegexp(namePattern);
                    for (DecoratorAttribute a : attributes) {
                        // Only the local part of the namespaced name is tested, so attributes in
                        // any namespace can match.
                        String decoratorName = Path.extractLocalName(a.getNSName());
                        // Pattern.matches needs the whole name to match, so "title*" becomes
                        // "title.*" and accepts "titleMain" but not "subtitle". The regex is
                        // recompiled for each attribute.
                        if (Pattern.matches(regexp, decoratorName)) {
                            r.add(a.getAttributeValue());
                        }
                    }
                }
            }
        } catch (DOMException e) {
            Message message = new Message(
                    "An unexpected system error occurs : [" + e.getMessage() + "].",
                    "No specific solution is provided.");
            throw new SettingsException(message,
                    SettingsException.Error.UNEXPECTED_SYSTEM_ERROR, e);
        } catch (PDOMException e) {
            Message message = new Message(
                    "An unexpected system error occurs : [" + e.getMessage() + "].",
                    "No specific solution is provided.");
            throw new SettingsException(message,
                    SettingsException.Error.UNEXPECTED_SYSTEM_ERROR, e);
        }

        return r;
    }

    public static String getNodeIdentification(Node node) {
        return com.briviza.ics.util.node.NodeUtils.getNodeIdentification(node);
    }

    /**
     * Get the level corresponding to id nodeView.
     *
     * @param nodeId
     * @return the level
     */
    public static int getNodeIdLevel(String nodeId) {
        // The level is computed from the id string alone by the delegate's String overload of
        // getNodeLevel.
        return com.briviza.ics.util.node.NodeUtils.getNodeLevel(nodeId);
    }

    public static int getNodeLevel(Node node) {
        return com.briviza.ics.util.node.NodeUtils.getNodeLevel(node);
    }

    public static boolean isDescendantOf(String nodeId,
            String ancestorNodeId) {
        return com.briviza.ics.util.node.NodeUtils.isDescendantOf(nodeId, ancestorNodeId);
    }

    /**
     * Format decorator pattern to Java RegExp.
     *
     * @param pattern
     *            decorator pattern (?, *, + wildcards)
     * @return Java RegExp
     */
    private static String formatToRegexp(String pattern) {
        String r = "";

        if (null != pattern) {
            // Order is harmless because no replacement inserts another wildcard character. For
            // example, "a?b+" becomes "a.?b.+", matching "ab1" and "axb12". Other regex
            // metacharacters are not escaped and keep their regex meaning.
            r = pattern.replace("*",
                    ".*").replace("?", ".?").replace("+", ".+");
        }

        return r;
    }
}
