/*
 * Checks equality rules and exception getters. Identifiers of different classes with the same text
 * stay separate map keys, while qualifiers of one class with the same text are equal. A
 * publication identifier is equal to another with the same variables in any order, and revision
 * definitions are equal by name alone. The exception checks cover message, solution, code,
 * friendly text and cause, an error code replaced after construction, a cancellation with no
 * message, and a message built from a file name.
 */
package com.briviza.ics.basicservices;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;

import com.briviza.ics.basicservices.data.settings.AttributeRevisionDefinition;
import com.briviza.ics.basicservices.data.settings.NodeRevisionDefinition;
import com.briviza.ics.basicservices.data.settings.RevisionDefinition;
import com.briviza.ics.basicservices.interfaces.data.basic.Variable;
import com.briviza.ics.basicservices.interfaces.data.identifier.AnchorIdentifier;
import com.briviza.ics.basicservices.interfaces.data.identifier.BlobIdentifier;
import com.briviza.ics.basicservices.interfaces.data.identifier.NodeIdentifier;
import com.briviza.ics.basicservices.interfaces.data.identifier.PublicationIdentifier;
import com.briviza.ics.basicservices.interfaces.data.qualifier.DocumentViewQualifier;
import com.briviza.ics.basicservices.interfaces.data.qualifier.FormQualifier;
import com.briviza.ics.basicservices.interfaces.exception.ApiException;
import com.briviza.ics.basicservices.interfaces.exception.CanceledActionException;
import com.briviza.ics.basicservices.interfaces.exception.Message;
import com.briviza.ics.basicservices.interfaces.exception.StylesheetException;
import com.briviza.ics.basicservices.interfaces.exception.UpdateException;
import com.briviza.ics.basicservices.interfaces.exception.XQueryException;

class IdentifiersAndExceptionsTest {

    @Test
    void identifiersAreMapKeysOfTheirOwnKind() {
        Map<AnchorIdentifier, String> anchors = new HashMap<AnchorIdentifier, String>();
        // A node identifier and a blob identifier share the text n1, yet both entries are kept, so
        // equality also depends on the class.
        anchors.put(new NodeIdentifier("n1"), "node");
        anchors.put(new BlobIdentifier("n1"), "blob");
        assertEquals("node", anchors.get(new NodeIdentifier("n1")));
        assertEquals("blob", anchors.get(new BlobIdentifier("n1")));
        assertNotEquals(new FormQualifier("q"), new DocumentViewQualifier("q"));
        assertEquals(new FormQualifier("q"), new FormQualifier("q"));
    }

    @Test
    void publicationIdentifierIsItsVariablesInNameOrder() {
        PublicationIdentifier id = new PublicationIdentifier(
                Arrays.asList(new Variable("cus", "AAA"), new Variable("model", "A350")));
        // The text joins name=value pairs with semicolons: here cus=AAA, then model=A350.
        assertEquals("cus=AAA;model=A350", id.getIdentifier());
        assertEquals("A350", id.getVariableValue("model"));
        // Asking for a variable the identifier does not have gives null, not an exception.
        assertNull(id.getVariableValue("service"));
        assertEquals(id, new PublicationIdentifier(Arrays.asList(new Variable("cus", "AAA"), new Variable("model", "A350"))));
        // the same variables given in another order (an update.xml) name the same publication
        assertEquals(id, new PublicationIdentifier(Arrays.asList(new Variable("model", "A350"), new Variable("cus", "AAA"))));
    }

    @Test
    void revisionDefinitionsOfOneNameAreOneSetEntry() {
        // equal by name, whatever their tags
        Set<RevisionDefinition> revisions = new HashSet<RevisionDefinition>();
        revisions.add(new NodeRevisionDefinition("REV", "revst", "revend", "<fo:inline color=\"red\">", "</fo:inline>"));
        revisions.add(new NodeRevisionDefinition("REV", "rst", "rend", "<fo:inline>", "</fo:inline>"));
        // The attribute definition also falls into the same entry as the two node ones, so
        // equality ignores the subclass as well as the tags.
        revisions.add(new AttributeRevisionDefinition("REV", "change", "add", "<fo:inline>", "</fo:inline>"));
        assertEquals(1, revisions.size());
    }

    @Test
    void exceptionsCarryTheirCodeMessageAndCause() {
        IllegalStateException cause = new IllegalStateException();
        // The Message supplies both the exception message and the solution; the last string is the
        // friendly message.
        UpdateException update = new UpdateException(UpdateException.Error.UPDATE_READ,
                new Message("Update unreadable.", "Check the zip."), cause, "friendly");
        assertEquals("Update unreadable.", update.getMessage());
        assertEquals("Check the zip.", update.getSolution());
        assertEquals(UpdateException.Error.UPDATE_READ, update.getErrorCode());
        assertEquals("friendly", update.getFriendlyMessage());
        assertSame(cause, update.getCause());

        XQueryException query = new XQueryException(XQueryException.Error.INVALID, new Message("bad", null), "1 +");
        // The error code can be replaced after construction, while the query text given to the
        // constructor stays.
        query.setErrorCode(XQueryException.Error.ERROR_TYPE_RETURN);
        assertEquals(XQueryException.Error.ERROR_TYPE_RETURN, query.getErrorCode());
        assertEquals("1 +", query.getXquery());

        // a cancellation may come without a message
        ApiException canceled = new CanceledActionException(CanceledActionException.Error.CANCELED_ACTION, null);
        // With a null Message, both the message and the description read null.
        assertNull(canceled.getMessage());
        assertNull(canceled.getDescription());

        // Given a file name instead of a Message, the name becomes the message and also starts the
        // error message text.
        StylesheetException stylesheet = new StylesheetException(StylesheetException.Error.INVALID_SOURCE_FILE, "x.xsl");
        assertEquals("x.xsl", stylesheet.getMessage());
        assertTrue(stylesheet.getErrorMessage().toString().startsWith("x.xsl"));
    }
}
