/*
 * Holds a condition as a sorted set of MSN strings, built from stream text, from the nearest DOM
 * node carrying an msn attribute, or from applicability items. Set algebra gives the operations:
 * compose is the intersection, augment the union, contains a subset test, and isApplicable holds
 * when the intersection with the other condition is not empty. Operations that return a condition
 * build a new instance over the same fleet, leaving both operands unchanged. Formatting joins the
 * MSNs, and equality and hashing depend only on the set.
 */
package com.briviza.ics.example;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import org.apache.commons.io.IOUtils;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import com.briviza.ics.basicservices.interfaces.data.consultation.ApplicabilityCondition;
import com.briviza.ics.basicservices.interfaces.data.consultation.ApplicabilityFormatProperties;
import com.briviza.ics.basicservices.interfaces.data.consultation.ApplicabilityItem;
import com.briviza.ics.basicservices.interfaces.data.consultation.ApplicabilityItems;
import com.briviza.ics.basicservices.interfaces.exception.ApplicabilityException;
import com.briviza.ics.basicservices.interfaces.exception.Message;
import com.briviza.ics.basicservices.interfaces.manager.administration.PublicationManager;

/**
 * The example's applicability condition plug-in, named by the data settings
 * (applicability/applicability-condition): a set of MSNs of the fleet ({@link FleetItems}),
 * written "1,3"; a node's condition is its nearest msn attribute. An empty condition applies to
 * nothing, a null one to everything.
 */
public class FleetCondition extends ApplicabilityCondition
{
  /**
   * Attribute name on nodes and the key passed to each item's getFields().get.
   */
  private static final String MSN = "msn";

  /**
   * Cast from the constructor's items; every condition made by with shares it.
   */
  private final FleetItems fleet;

  /**
   * A TreeSet keeps MSNs unique and sorted as strings, so "10" sorts before "2" and every
   * formatted output has a stable order.
   */
  private final TreeSet<String> msns = new TreeSet<>();

  public FleetCondition(final ApplicabilityItems fleet)
  {
    super(fleet);
    this.fleet = (FleetItems) fleet;
  }

  /**
   * Returns a new condition over the same fleet with its own set holding the given values, so
   * results of compose, augment and createCopy never share this set.
   */
  private FleetCondition with(final java.util.Collection<String> values)
  {
    final FleetCondition condition = new FleetCondition(fleet);
    condition.msns.addAll(values);
    return condition;
  }

  /**
   * Replaces the set with the tokens of text split on each comma or space; for "1, 3" the split
   * gives "1", "" and "3", and the empty token is skipped, leaving {1, 3}.
   */
  private void read(final String text)
  {
    msns.clear();
    for (final String msn : text.split("[, ]"))
    {
      if (!msn.trim().isEmpty())
      {
        msns.add(msn.trim());
      }
    }
  }

  @Override
  public void initialize(final PublicationManager publicationManager, final InputStream input) throws ApplicabilityException
  {
    try
    {
      // The whole stream is read as UTF-8 text; an IOException is rethrown as
      // ApplicabilityException with the items-modification access error.
      read(IOUtils.toString(input, StandardCharsets.UTF_8));
    }
    catch (final IOException e)
    {
      throw new ApplicabilityException(ApplicabilityException.Error.APPLICABILITY_ITEMS_MODIFICATION_ACCESS_ERROR, new Message(e.getMessage(), ""), e);
    }
  }

  @Override
  public void initialize(final PublicationManager publicationManager, final Node node)
  {
    Node current = node;
    // Walks from the node up through its parents to the first element carrying msn, the node
    // itself included; when none is found the condition gets every MSN of the fleet.
    while (current != null && !(current instanceof Element && ((Element) current).hasAttribute(MSN)))
    {
      current = current.getParentNode();
    }
    if (current == null)
    {
      initializeAllApplicability();
    }
    else
    {
      // The attribute may list several MSNs, parsed as in the stream case.
      read(((Element) current).getAttribute(MSN));
    }
  }

  @Override
  public void initialize(final List<? extends ApplicabilityItem> items)
  {
    // Rebuilt from each item's msn field; an MSN repeated among the items is kept once.
    msns.clear();
    for (final ApplicabilityItem item : items)
    {
      msns.add(item.getFields().get(MSN));
    }
  }

  @Override
  public ApplicabilityCondition compose(final ApplicabilityCondition other)
  {
    // Intersection on a copy; other must be a FleetCondition, or the cast throws
    // ClassCastException.
    final TreeSet<String> both = new TreeSet<>(msns);
    both.retainAll(((FleetCondition) other).msns);
    return with(both);
  }

  @Override
  public ApplicabilityCondition augment(final ApplicabilityCondition other)
  {
    // Union on a copy, e.g. {1} and {3} give {1, 3}.
    final TreeSet<String> either = new TreeSet<>(msns);
    either.addAll(((FleetCondition) other).msns);
    return with(either);
  }

  @Override
  public boolean contains(final ApplicabilityCondition other)
  {
    // Subset test: {1, 2, 3} contains {2}, but {1, 3} does not.
    return msns.containsAll(((FleetCondition) other).msns);
  }

  @Override
  public boolean hasApplicabilityCondition(final Node node)
  {
    // Checks only the node itself, unlike initialize(Node), which also searches its parents.
    return node instanceof Element && ((Element) node).hasAttribute(MSN);
  }

  @Override
  public InputStream formatToStream()
  {
    // Joined with bare commas, e.g. "1,3", a form initialize(InputStream) reads back.
    return new ByteArrayInputStream(String.join(",", msns).getBytes(StandardCharsets.UTF_8));
  }

  @Override
  public String formatToText(final ApplicabilityFormatProperties formatProperties)
  {
    // Also used by toString; {1, 2, 3} gives "MSN 1, 2, 3".
    return "MSN " + String.join(", ", msns);
  }

  @Override
  public String formatToText(final ApplicabilityFormatProperties formatProperties, final String currentLanguage)
  {
    return formatToText(formatProperties);
  }

  @Override
  public InputStream formatToFO(final ApplicabilityFormatProperties formatProperties)
  {
    return new ByteArrayInputStream(("<fo:inline xmlns:fo='http://www.w3.org/1999/XSL/Format'>" + formatToText(formatProperties) + "</fo:inline>")
        .getBytes(StandardCharsets.UTF_8));
  }

  @Override
  public List<FleetItems.Aircraft> getApplicabilityItemLst()
  {
    // Keeps the fleet's own order and aircraft objects, taking only those whose MSN is in the set.
    final List<FleetItems.Aircraft> items = new ArrayList<>();
    for (final FleetItems.Aircraft aircraft : fleet.getApplicabilityItemLst())
    {
      if (msns.contains(aircraft.getFields().get(MSN)))
      {
        items.add(aircraft);
      }
    }
    return items;
  }

  @Override
  public boolean isApplicable(final PublicationManager publicationManager, final ApplicabilityCondition specific)
  {
    // A non-empty intersection means applicable, e.g. {1, 2, 3} with {2} is, while {1, 3} with {2}
    // is not.
    return specific == null || !((FleetCondition) compose(specific)).msns.isEmpty();
  }

  @Override
  @Deprecated
  public void initializeEmptyApplicability()
  {
    msns.clear();
  }

  @Override
  public void initializeAllApplicability()
  {
    // Every aircraft of the fleet, loaded through initialize(List).
    initialize(fleet.getApplicabilityItemLst());
  }

  @Override
  public ApplicabilityCondition createCopy()
  {
    return with(msns);
  }

  @Override
  public boolean isEmpty()
  {
    return msns.isEmpty();
  }

  @Override
  public int hashCode()
  {
    // Hashing and equality use the set alone, so two conditions with the same MSNs are equal
    // whatever fleet they hold.
    return msns.hashCode();
  }

  @Override
  public boolean equals(final Object compared)
  {
    return compared instanceof FleetCondition && msns.equals(((FleetCondition) compared).msns);
  }

  @Override
  public String toString()
  {
    return formatToText(null);
  }
}
