/*
 * Writes an airline comment as an AD tag through the private AD manager, parses that tag inside a
 * TASK element, and reads it back, checking each field that was set. The manager comes from the
 * administration factory, which hands out one cached decorated manager and, separately, the
 * implementation that is cast to PrivateADManager. The same tag then decides whether an update
 * folder counts as an AD update.
 */
package com.briviza.ics.attachments;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Date;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

import com.briviza.ics.airlineAttachment.AirlineAttachmentImpl;
import com.briviza.ics.basicservices.interfaces.data.administration.AirlineAttachment;
import com.briviza.ics.basicservices.interfaces.data.administration.AttachmentDefinition;
import com.briviza.ics.basicservices.interfaces.data.basic.Session;
import com.briviza.ics.basicservices.interfaces.data.identifier.AttachedDocumentIdentifier;
import com.briviza.ics.basicservices.interfaces.manager.administration.AttachedDocumentManager;
import com.briviza.ics.basicservices.interfaces.manager.administration.PrivateADManager;
import com.briviza.ics.basicservices.manager.administration.AdministrationFactoryImpl;

/** The AD manager as the administration factory loads it: AD elements written and read back. */
class AttachedDocumentManagerTest
{
  @TempDir
  Path dir;

  @Test
  void airlineCommentRoundTripsThroughItsADElement() throws Exception
  {
    // A session over an empty map is enough for the factory in this test.
    final AdministrationFactoryImpl factory = new AdministrationFactoryImpl(new Session(new HashMap()));
    final AttachedDocumentManager decorated = factory.getAttachedDocumentManager();
    // The public manager is cached, so two calls return the same object.
    assertSame(decorated, factory.getAttachedDocumentManager());
    // Tags are written and read through the implementation cast to PrivateADManager.
    final PrivateADManager manager = (PrivateADManager) factory.getAttachedDocumentManagerImpl();

    final AirlineAttachmentImpl comment = new AirlineAttachmentImpl();
    comment.setIdentifier(new AttachedDocumentIdentifier("AC-1"));
    comment.setAttachmentDefinition(AttachmentDefinition.AIRLINE_COMMENT);
    comment.setTitle("Comment");
    // The angle brackets check that the tag escapes the subject; otherwise the parse below would
    // fail on an unclosed element.
    comment.setSubject("Check the torque <again>");
    comment.setApplicability("001-010");
    comment.setAutomatic(true);
    // 86400000 ms is one day, so this date lies 20000 days after the epoch and must come back
    // unchanged.
    comment.setAttachmentDate(new Date(86400000L * 20000));
    final String tag = manager.generateAirlineAttachmentTag(comment);

    // The tag is wrapped in a TASK root so it parses as a document on its own, with the AD element
    // as its first child.
    final Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder()
        .parse(new InputSource(new StringReader("<TASK>" + tag + "</TASK>")));
    final Element ad = (Element) document.getDocumentElement().getFirstChild();
    final AirlineAttachment read = manager.generateAirlineCommentsFromNode(ad, null);
    assertEquals("AC-1", read.getIdentifier().getIdentifier());
    assertSame(AttachmentDefinition.AIRLINE_COMMENT, read.getAttachmentDefinition());
    assertEquals("Comment", read.getLabel());
    assertEquals("Check the torque <again>", read.getSubject());
    assertEquals("001-010", read.getApplicability());
    assertTrue(read.isAutomatic());
    assertEquals(comment.getAttachmentDate(), read.getAttachmentDate());
    // The attachment node read back is the TASK root, not the AD element itself.
    assertSame(document.getDocumentElement(), read.getAttachmentNode());
    assertTrue(read.getAttachmentFiles().isEmpty());

    // an update folder is an AD update when one of its XML files is an AD
    final File update = dir.toFile();
    // An XML file that is not an AD leaves the folder a plain update; adding the tag as a second
    // file makes it an AD update.
    Files.writeString(dir.resolve("update.xml"), "<modifications/>");
    assertFalse(manager.isADUpdate(update));
    Files.writeString(dir.resolve("ac.xml"), tag);
    assertTrue(manager.isADUpdate(update));
  }
}
