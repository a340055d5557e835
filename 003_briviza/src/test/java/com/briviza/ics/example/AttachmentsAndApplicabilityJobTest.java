/*
 * Runs two JUnit tests against a sample publication server whose data settings plug in the
 * example's fleet condition, fleet items and key anchoring handler. The first test attaches an
 * airline comment to a task and applies each update report the attachment manager returns. It then
 * edits the comment and reads it back, builds applicability conditions from the fleet, a stream
 * and a detached node to check which overlap, and filters publications by aircraft. The second
 * test shows that each publication's applicability manager runs the condition plug-in with that
 * publication set in the ICS session. Two helpers apply update reports and print attachment
 * subjects.
 */
package com.briviza.ics.example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import com.briviza.ics.airlineAttachment.AirlineAttachmentImpl;
import com.briviza.ics.basicservices.ICS;
import com.briviza.ics.basicservices.interfaces.data.administration.AirlineAttachment;
import com.briviza.ics.basicservices.interfaces.data.administration.AttachmentDefinition;
import com.briviza.ics.basicservices.interfaces.data.basic.AdditionalCriteriaPublicationFilter;
import com.briviza.ics.basicservices.interfaces.data.basic.XQuery;
import com.briviza.ics.basicservices.interfaces.data.consultation.ApplicabilityCondition;
import com.briviza.ics.basicservices.interfaces.data.identifier.AttachedDocumentIdentifier;
import com.briviza.ics.basicservices.interfaces.data.identifier.PublicationIdentifier;
import com.briviza.ics.basicservices.interfaces.manager.administration.AdministrationFactory;
import com.briviza.ics.basicservices.interfaces.manager.administration.AirlineAttachmentManager;
import com.briviza.ics.basicservices.interfaces.manager.administration.ApplicabilityManager;
import com.briviza.ics.basicservices.interfaces.manager.administration.UpdateManager;
import com.briviza.ics.basicservices.interfaces.manager.administration.UpdateReport;
import com.briviza.ics.util.session.ICSSessionManager;

/**
 * Airline comments added, updated and listed (each an update package that ICS writes and the
 * caller applies); applicability conditions and items of the fleet; publications found by aircraft.
 */
class AttachmentsAndApplicabilityJobTest
{
  /**
   * JUnit gives each test a fresh temporary folder and deletes it afterwards; every sample server
   * in this class is built under it.
   */
  @TempDir
  File work;

  @Test
  void airlineCommentsApplicabilityAndAircraft() throws Exception
  {
    // The settings fragment given to the server names FleetCondition and FleetItems for
    // applicability, the items reading three MSN=ACN pairs, and KeyAnchoringHandler with the
    // attribute name id for airline comments.
    try (SampleServer server = new SampleServer(work, "20240106",
        "<applicability><applicability-condition class-name='com.briviza.ics.example.FleetCondition'/>"
        + "<applicability-items class-name='com.briviza.ics.example.FleetItems'><attr xmlns='urn:airbus-adoc:types' value='1=F-WWAA,2=F-WWAB,3=F-WWAC'/>"
        + "</applicability-items></applicability><attachments><airline-comments-anchoring-handler class-name='com.briviza.ics.example.KeyAnchoringHandler'>"
        + "<attr xmlns='urn:airbus-adoc:types' value='id'/></airline-comments-anchoring-handler></attachments>"))
    {
      final AdministrationFactory administration = ICS.getServiceFactory().getAdministrationFactory(server.session);
      final AirlineAttachmentManager attachments = administration.getAirlineAttachmentManager();
      final UpdateManager updates = administration.getUpdateManager();

      // a comment on a step goes to its task (the element with the key attribute)
      final Node anchor = attachments.getAttachableAnchor(server.publications.convertNodeIdentifierToNode(server.id,
          server.publications.convertPathToNodeIdentifier(server.id, new XQuery("doc('T1')/task/step[2]"), null)), server.id);
      assertEquals("T1", ((Element) anchor).getAttribute("id"));
      final AirlineAttachmentImpl comment = new AirlineAttachmentImpl();
      comment.setIdentifier(new AttachedDocumentIdentifier("AC-1"));
      comment.setAttachmentDefinition(AttachmentDefinition.AIRLINE_COMMENT);
      comment.setTitle("Nut");
      comment.setSubject("Use a new nut.");
      comment.setAttachmentDate(new Date());
      comment.setPublicationId(server.id);
      comment.setAttachmentNode(anchor);
      // The comment is delivered as update reports, so they are applied before the listing below
      // is checked.
      apply(updates, attachments.addAirlineAttachments(Arrays.asList((AirlineAttachment) comment)));
      // Filtered by the airline-comment type; the one comment prints through subjects as "AC-1 Use
      // a new nut.".
      List<AirlineAttachment> listed = attachments.listAirlineAttachments(server.id, AttachmentDefinition.AIRLINE_COMMENT.getType());
      assertEquals("[AC-1 Use a new nut.]", subjects(listed));

      // The cast relies on the manager handing back AirlineAttachmentImpl instances; the same
      // listed object is edited and passed to the update.
      final AirlineAttachmentImpl changed = (AirlineAttachmentImpl) listed.get(0);
      changed.setSubject("Use a new self-locking nut.");
      apply(updates, attachments.updateAirlineAttachments(Arrays.asList((AirlineAttachment) changed)));
      // The unfiltered listing still holds a single AC-1, so the update replaced the subject
      // rather than adding a second comment.
      assertEquals("[AC-1 Use a new self-locking nut.]", subjects(attachments.listAllAirlineAttachments(server.id)));
      // Lookup by publication, identifier and the same task anchor must return the edited subject.
      assertEquals("Use a new self-locking nut.", attachments.getAirlineAttachment(server.id, new AttachedDocumentIdentifier("AC-1"), anchor).getSubject());

      // applicability: conditions made from the items, a stream and a node, and compared
      final ApplicabilityManager applicability = administration.getApplicabilityManager(server.id);
      // With these settings initializeAllApplicability fills the condition with every MSN of the
      // fleet, 1, 2 and 3, which its text form shows.
      final ApplicabilityCondition all = server.publications.createApplicabilityConditionInstance(server.id);
      applicability.initializeAllApplicability(all);
      assertEquals("MSN 1, 2, 3", all.toString());
      assertEquals(3, all.getApplicabilityItemLst().size());
      final ApplicabilityCondition oneAndThree = server.publications.createApplicabilityConditionInstance(server.id);
      // The stream text "1,3" is split on commas and spaces, giving the set {1, 3}.
      applicability.initializeApplicabilityCondition(oneAndThree, server.publications, new ByteArrayInputStream("1,3".getBytes()));
      final Element step = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument().createElement("step");
      step.setAttribute("msn", "2");
      final ApplicabilityCondition two = server.publications.createApplicabilityConditionInstance(server.id);
      // The detached element carries msn="2" itself, so the condition read from it is {2}; a node
      // with no msn attribute on it or its parents would get every MSN instead.
      applicability.initializeApplicabilityCondition(two, server.publications, step);
      // The expected results match FleetCondition.isApplicable, which intersects the two sets: {1,
      // 3} and {2} share nothing, while {1, 2, 3} and {2} share MSN 2.
      assertFalse(applicability.isApplicable(oneAndThree, server.publications, two));
      assertTrue(applicability.isApplicable(all, server.publications, two));

      // aircraft identification: the publication is found by the MSN and the ACN of its fleet
      assertEquals(1, ICS.getServiceFactory().filterPublications(null, new AdditionalCriteriaPublicationFilter(2), server.session, null, false)
          .getFilteredPublications().stream().filter(p -> p.getIdentifier().equals(server.id)).count());
      // The same filter by ACN: F-WWAC is the third aircraft of the fleet; counting only this
      // server's identifier keeps other registered publications out of the result.
      assertEquals(1, ICS.getServiceFactory().filterPublications(null, new AdditionalCriteriaPublicationFilter("F-WWAC"), server.session, null, false)
          .getFilteredPublications().stream().filter(p -> p.getIdentifier().equals(server.id)).count());
      // MSN 9 is not in the fleet, so this publication is filtered out.
      assertEquals(0, ICS.getServiceFactory().filterPublications(null, new AdditionalCriteriaPublicationFilter(9), server.session, null, false)
          .getFilteredPublications().stream().filter(p -> p.getIdentifier().equals(server.id)).count());
    }
  }

  @Test
  void applicabilityManagerOfEachPublication() throws Exception
  {
    // Two servers open at once; try-with-resources closes both at the end, the second first.
    try (SampleServer first = new SampleServer(work, "20240112"); SampleServer second = new SampleServer(work, "20240113"))
    {
      final AdministrationFactory administration = ICS.getServiceFactory().getAdministrationFactory(first.session);
      // the condition plug-in finds the publication of the call in the ICS session
      final List<PublicationIdentifier> seen = new ArrayList<>();
      // The probe is built with no fleet; its override replaces initializeAllApplicability and
      // never reads the fleet, it only records the publication the session reports during the
      // call.
      final ApplicabilityCondition probe = new FleetCondition(null)
      {
        @Override
        public void initializeAllApplicability()
        {
          seen.add(ICSSessionManager.getPublicationIdentifier());
        }
      };
      administration.getApplicabilityManager(first.id).initializeAllApplicability(probe);
      // The factory comes from the first server's session, yet the manager for the second
      // publication must report second.id, so the session's publication follows the manager used
      // for the call.
      administration.getApplicabilityManager(second.id).initializeAllApplicability(probe);
      assertEquals(Arrays.asList(first.id, second.id), seen);
    }
  }

  /**
   * Runs each report's update qualifier in online mode under a fixed user name and fails the test
   * at the first unsuccessful update; the reports come from a Set, so they run in whatever order
   * it iterates.
   */
  private static void apply(final UpdateManager updates, final java.util.Set<UpdateReport> reports) throws Exception
  {
    for (final UpdateReport report : reports)
    {
      assertTrue(updates.update(report.getUpdateQualifier(), UpdateManager.UpdateMode.ONLINE, null, "alice", null, null).isUpdateSuccessful());
    }
  }

  /**
   * Joins the identifier and subject of each attachment in list order, e.g. one attachment AC-1
   * with subject "Use a new nut." gives "[AC-1 Use a new nut.]".
   */
  private static String subjects(final List<AirlineAttachment> attachments)
  {
    return attachments.stream().map(a -> a.getIdentifier().getIdentifier() + " " + a.getSubject()).collect(Collectors.toList()).toString();
  }
}
