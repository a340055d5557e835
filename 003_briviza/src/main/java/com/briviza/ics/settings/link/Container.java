package com.briviza.ics.settings.link;

import com.briviza.ang.logs.LogMessage;
import com.briviza.ics.basicservices.interfaces.data.basic.Variable;
import com.briviza.ics.basicservices.interfaces.exception.Message;
import com.briviza.ics.link.id.LinkIdManager;
import com.briviza.ics.settings.exception.SettingsException;
import com.briviza.ics.settings.link.util.Decorations;
import com.briviza.ics.util.resource.ConfigurationFile;
import com.briviza.ics.util.session.ICSSessionManager;
import com.briviza.ics.utils.logs.ICSLogEventConstants;
import com.briviza.ics.utils.logs.ICSMessageInfoRetriever;
import com.briviza.ics.utils.string.StringUtils;
import com.briviza.ics.utils.xml.dom.DOMUtils;

import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Container utility class
 */
public final class Container {

    /**
     * The link attribute separator.
     */
    public static final String LINK_ATTRIBUTE_SEPARATOR = "\uF8FE";

    /**
     * Null value replacement
     */
    private final static String NULL_VALUE_REPLACEMENT = "\uEAAA";

    /**
     * The logger
     */
    private static final Logger LOGGER = Logger.getLogger(Decorations.class);

    /**
     * The container elt name
     */
    private static final String CONTAINER_ELEMENT = "container";

    /**
     * The container elt id attribute
     */
    private static final String CONTAINER_ID_ATTRIBUTE = "id";

    /**
     * Type automatic link
     */
    private static final String TYPE_AUTO = "auto";

    /**
     * Type inline link
     */
    private static final String TYPE_INLINE = "inline";

    /**
     * Type left margin button.
     */
    private static final String TYPE_LEFT_MARGIN_BUTTON = "left-margin-button";

    /**
     * Constructor.
     */
    private Container() {

    }

    /**
     * Method that create the element container for an auto link
     * 
     * @param element
     *            The element to embed in the Container element
     * @param scope
     *            The scope of the link
     * @return The Container element
     * @throws SettingsException
     *             The settings exception
     * @deprecated Use generateAutoLink with 3 parameters
     */
    @Deprecated
    public static Element generateAutoLink(final Element element, final String scope) throws SettingsException {
        // The description is null here, so the stored description is NULL_VALUE_REPLACEMENT rather
        // than an absent attribute.
        return generateElt(element, TYPE_AUTO, null, scope, null, null, null, null);
    }

    /**
     * Method that create the element container for an auto link
     * 
     * @param element
     *            The element to embed in the Container element
     * @param scope
     *            The scope of the link
     * @param desc
     *            The description of the link
     * @return The Container element
     * @throws SettingsException
     *             The settings exception
     */
    public static Element generateAutoLink(final Element element, final String scope, final String desc)
        throws SettingsException {
        // A null desc is stored as NULL_VALUE_REPLACEMENT, but an empty desc is stored as an empty
        // value.
        return generateElt(element, TYPE_AUTO, desc, scope, null, null, null, null);
    }

    /**
     * Method that create the element container for an inline link
     * 
     * @param element
     *            The element to embed in the Container element
     * @param desc
     *            The description of the link
     * @return The Container element
     * @throws SettingsException
     *             The settings exception
     */
    public static Element generateInlineLink(final Element element, final String desc)
            throws SettingsException {
        // Inline links register no scope, so only the description and the "inline" type are
        // stored.
        return generateElt(element, TYPE_INLINE, desc, null, null, null, null, null);
    }

    /**
     * Helper method to add an attribute to the resource.
     * 
     * @param sb The resource.
     * @param id The attribute id.
     * @param resource The attribute value.
     */
    private static void addResourceAttribute(final StringBuffer sb, final String id, final String resource) {
        // Null or empty values add nothing, not even "id()". The separator goes only between two
        // entries, never first or last.
        if (StringUtils.isNotEmpty(resource)) {
            if (sb.length() > 0) {
                sb.append(LINK_ATTRIBUTE_SEPARATOR);
            }

            // The value is copied without escaping, so a ")" or LINK_ATTRIBUTE_SEPARATOR inside it
            // passes through unchanged. Example: tooltip "Open" then url "doc/a" gives
            // "tooltip(Open)" + separator + "url(doc/a)".
            sb.append(id + "(");
            sb.append(resource);
            sb.append(")");
        }
    }

    /**
     * Method that createGenerate the container.
     * 
     * @param content
     *            The element to embed in the Container element.
     * @param desc
     *            The description of the link.
     * @param scope
     *            The ICS Query scope.
     * @param type
     *            The type of link to generate.
     * @param resource
     *            The link resource, either "url(...)", "text(...)" or a plain label.
     * @return The Container element.
     * @throws SettingsException
     *             The settings exception.
     * @deprecated
     */
    @Deprecated
    public static Element generateElt(final Element content, final String desc, final String scope,
            final String type, final String resource) throws SettingsException {
        // The argument order differs from the private overload: this one takes (desc, scope,
        // type), the private one (type, desc, scope).
        String label = null;
        String url = null;

        if (StringUtils.isNotEmpty(resource)) {
            // A prefixed resource must end with its closing bracket, because the last character is
            // dropped whatever it is. Example: "url(doc/a)" gives "doc/a", and "text(Open)" gives
            // "Open".
            if (resource.startsWith("url(")) {
                url = resource.substring("url(".length(), resource.length() - 1);
            } else if (resource.startsWith("text(")) {
                label = resource.substring("text(".length(), resource.length() - 1);
            } else {
                // Any other non-empty resource is used verbatim as the label.
                label = resource;
            }
        }
        // Tooltip and colour are never set through this path.
        return generateElt(content, type, desc, scope, null, url, label, null);
    }

    /**
     * Method that createGenerate the container for an external button.
     * 
     * @param content
     *            The element to embed in the Container element.
     * @param name
     *            The button name.
     * @param desc
     *            The description of the link.
     * @param scope
     *            The ICS Query scope.
     * @param tooltip
     *            A tooltip.
     * @param url
     *            An external url.
     * @param label
     *            A label, ignored when an url is given.
     * @param colour
     *            An HTML colour.
     * @return The Container element.
     * @throws SettingsException
     *             The settings exception.
     */
    public static Element generateExtButton(final Element content, final String name, final String desc,
            final String scope, final String tooltip, final String url, final String label, final String colour)
            throws SettingsException {
        // Example: name "print" gives the type "ext-print-button". A null name gives
        // "ext-null-button" through string concatenation.
        String linkType = "ext-" + name + "-button";

        String actualLabel = label;
        // A non-empty url replaces the label with "", which addResourceAttribute then drops, so
        // only url(...) is written.
        if (StringUtils.isNotEmpty(url)) {
            actualLabel = "";
        }

        return generateElt(content, linkType, desc, scope, tooltip, url, actualLabel, colour);
    }

    /**
     * Method that createGenerate the container for a left margin button link.
     * 
     * @param element
     *            The element to embed in the Container element.
     * @param desc
     *            The description of the link.
     * @param url
     *            An external url.
     * @return The Container element.
     * @throws SettingsException
     *             The settings exception.
     */
    public static Element generateLeftMarginButton(final Element element, final String desc,
            final String url) throws SettingsException {
        // Only the description, the type and a url resource are registered. No scope is set.
        return generateElt(element, TYPE_LEFT_MARGIN_BUTTON, desc, null, null, url, null, null);
    }

    /**
     * Method that createGenerate the container.
     * 
     * @param content
     *            The element to embed in the Container element.
     * @param type
     *            The type of link to generate.
     * @param desc
     *            The description of the link.
     * @param scope
     *            The ICS Query scope.
     * @param tooltip
     *            A tooltip.
     * @param url
     *            An external url.
     * @param label
     *            A label.
     * @param colour
     *            An HTML colour.
     * @return The Container element.
     * @throws SettingsException
     *             The settings exception.
     */
    private static Element generateElt(final Element content, final String type, final String desc,
            final String scope, final String tooltip, final String url, final String label, final String colour)
            throws SettingsException {

        try {
            // The container element
            Element container = null;

            // The link Id
            int id = 0;

            // The container document
            Document containerDocument = DOMUtils.createXMLDocument();

            // The container root elt
            container = DOMUtils.createXMLElement(CONTAINER_ELEMENT, null, containerDocument, containerDocument,
                    ConfigurationFile.getInstance().getTypesNamespace());

            // The attributes are not written on the element. They are registered with the current
            // session's link id manager, and the container carries only the returned id.
            LinkIdManager linkIdManager = ICSSessionManager.getCurrentLinkIdManager();

            ConfigurationFile config = ConfigurationFile.getInstance();

            // register link attributes
            List<Variable> linkAttributes = new ArrayList<Variable>();

            // Unlike scope and type, the description attribute is always registered. A null value
            // becomes NULL_VALUE_REPLACEMENT.
            if (desc == null) {
                linkAttributes.add(new Variable(config.getLinkDescAttributName(), NULL_VALUE_REPLACEMENT));
            } else {
                linkAttributes.add(new Variable(config.getLinkDescAttributName(), desc));
            }

            // Scope and type are left out entirely when null or empty.
            if (StringUtils.isNotEmpty(scope)) {
                linkAttributes.add(new Variable(config.getLinkScopeAttributName(), scope));
            }

            if (StringUtils.isNotEmpty(type)) {
                linkAttributes.add(new Variable(config.getLinkTypeAttributName(), type));
            }

            // Create the resource parameter value.
            StringBuffer resource = new StringBuffer();
            // This call order fixes the order inside the resource value: tooltip, colour, url,
            // label.
            addResourceAttribute(resource, "tooltip", tooltip);
            addResourceAttribute(resource, "colour", colour);
            addResourceAttribute(resource, "url", url);
            addResourceAttribute(resource, "label", label);

            // The resource attribute is registered only when at least one part was non-empty.
            if (resource.length() > 0) {
                linkAttributes.add(new Variable(config.getLinkResourceAttributName(), resource.toString()));
            }

            // The belong application object id attribute
            id = linkIdManager.addLinkAttributValues(linkAttributes);

            // The id must be obtained before it is written here, so registration has to come
            // first.
            DOMUtils.createXMLAttribute(CONTAINER_ID_ATTRIBUTE, Integer.toString(id), containerDocument, container);

            // The content comes from another document, so it is imported as a deep copy. The
            // caller's element is left unchanged.
            container.appendChild(containerDocument.importNode(content, true));

            return container;
        } catch (final ParserConfigurationException e) {
            // A parser configuration failure is logged and rethrown as an UNEXPECTED_SYSTEM_ERROR
            // SettingsException, with the original exception kept as the cause.
            LOGGER.error(new LogMessage(ICSLogEventConstants.LOG_579, ICSMessageInfoRetriever.getInstance(),
                    new Object[] { e.getMessage() }));
            final Message msg = new Message("An unexpected system error occurs : [" + e.getMessage() + "].",
                    "No specific solution is provided.");
            throw new SettingsException(msg, SettingsException.Error.UNEXPECTED_SYSTEM_ERROR, e);
        }
    }
}
