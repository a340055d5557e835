/*
 * Holds a fleet of aircraft as a sorted map from MSN to ACN, filled by parsing text of the form
 * "msn=acn,msn=acn". Construction, loading from a stream and copying all go through that parser,
 * while serializing and copying write the map back as text. The map is the only state: it is
 * listed as MSN objects or as Aircraft items, and looked up by field name. The nested Aircraft
 * type carries one aircraft as a map of the fields msn and acn.
 */
package com.briviza.ics.example;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.commons.io.IOUtils;

import com.briviza.ics.basicservices.interfaces.data.administration.ACN;
import com.briviza.ics.basicservices.interfaces.data.administration.AircraftsIdentification;
import com.briviza.ics.basicservices.interfaces.data.administration.MSN;
import com.briviza.ics.basicservices.interfaces.data.consultation.ApplicabilityItem;
import com.briviza.ics.basicservices.interfaces.data.consultation.ApplicabilityItems;
import com.briviza.ics.basicservices.interfaces.data.identifier.PublicationIdentifier;
import com.briviza.ics.basicservices.interfaces.exception.ApplicabilityException;
import com.briviza.ics.basicservices.interfaces.exception.Message;
import com.briviza.ics.basicservices.interfaces.manager.administration.PublicationManager;

/**
 * The example's applicability items plug-in, named by the data settings
 * (applicability/applicability-items): the aircraft of the fleet, one item a MSN with its ACN,
 * given as its parameter "msn=acn,msn=acn"; serialized as that same text.
 */
public class FleetItems extends ApplicabilityItems
{
  /**
   * TreeMap keeps the MSNs sorted, so the text, the MSN list and the item list all come out in MSN
   * order. An entry written without "=" has a null ACN.
   */
  private final Map<String, String> fleet = new TreeMap<>();

  public FleetItems(final PublicationIdentifier publicationIdentifier, final String fleet)
  {
    super(publicationIdentifier);
    // The text must not be null, since read calls trim on it.
    read(fleet);
  }

  private void read(final String text)
  {
    // Clearing first makes each read replace the fleet rather than add to it.
    fleet.clear();
    // Example: " 1001=A1, 1002=A2 " is trimmed and split into "1001=A1" and " 1002=A2", and each
    // part is trimmed again below. Empty text splits into one empty part, which gives an entry
    // with an empty MSN and a null ACN.
    for (final String aircraft : text.trim().split(","))
    {
      final String[] msnAcn = aircraft.split("=");
      // If an MSN appears twice, the later ACN wins. Parts after a second "=" are dropped, so
      // "1=A=B" gives ACN "A".
      fleet.put(msnAcn[0].trim(), msnAcn.length > 1 ? msnAcn[1].trim() : null);
    }
  }

  /**
   * Rebuilds the parameter text in MSN order. A null ACN is appended as the four letters null.
   */
  private String text()
  {
    final StringBuilder text = new StringBuilder();
    for (final Map.Entry<String, String> aircraft : fleet.entrySet())
    {
      // A comma goes only between entries, so {1001=A1, 1002=A2} gives "1001=A1,1002=A2".
      text.append(text.length() == 0 ? "" : ",").append(aircraft.getKey()).append('=').append(aircraft.getValue());
    }
    return text.toString();
  }

  @Override
  public boolean initializeAndSerializeApplicabilityItems(final PublicationManager pubManager, final OutputStream output) throws ApplicabilityException
  {
    try
    {
      // Writes the same text that read parses, as UTF-8 bytes, and reports true once the write
      // returns.
      output.write(text().getBytes(StandardCharsets.UTF_8));
      return true;
    }
    catch (final IOException e)
    {
      // The I/O failure becomes an ApplicabilityException with the modification access error code,
      // and its message is kept.
      throw new ApplicabilityException(ApplicabilityException.Error.APPLICABILITY_ITEMS_MODIFICATION_ACCESS_ERROR, new Message(e.getMessage(), ""), e);
    }
  }

  @Override
  public void loadApplicabilityItems(final InputStream input) throws ApplicabilityException
  {
    try
    {
      // Reads the whole stream as UTF-8 and replaces the current fleet with it.
      read(IOUtils.toString(input, StandardCharsets.UTF_8));
    }
    catch (final IOException e)
    {
      throw new ApplicabilityException(ApplicabilityException.Error.APPLICABILITY_ITEMS_MODIFICATION_ACCESS_ERROR, new Message(e.getMessage(), ""), e);
    }
  }

  @Override
  public void clearApplicabilityItems()
  {
    fleet.clear();
  }

  @Override
  public boolean doesApplicabilityItemExists(final String name, final String value)
  {
    // "msn" tests the keys and "acn" scans the values. Any other field name gives false.
    return "msn".equals(name) ? fleet.containsKey(value) : "acn".equals(name) && fleet.containsValue(value);
  }

  @Override
  public AircraftsIdentification getAllApplicableAircrafts()
  {
    final List<MSN> msns = new ArrayList<>();
    for (final Map.Entry<String, String> aircraft : fleet.entrySet())
    {
      // Each MSN gets a one-element list holding its ACN.
      msns.add(new MSN(aircraft.getKey(), Collections.singletonList(new ACN(aircraft.getValue()))));
    }
    return new AircraftsIdentification(msns);
  }

  @Override
  public List<Aircraft> getApplicabilityItemLst()
  {
    final List<Aircraft> items = new ArrayList<>();
    for (final Map.Entry<String, String> aircraft : fleet.entrySet())
    {
      items.add(new Aircraft(aircraft.getKey(), aircraft.getValue()));
    }
    return items;
  }

  @Override
  public ApplicabilityItems createCopy()
  {
    // The copy parses this fleet's text again, so it has its own map with the same entries.
    return new FleetItems(publicationIdentifier, text());
  }

  @Override
  public ApplicabilityItem createApplicabilityItem(final Map<String, String> fieldKeyValue)
  {
    // A field missing from the map becomes null in the new item.
    return new Aircraft(fieldKeyValue.get("msn"), fieldKeyValue.get("acn"));
  }

  /** An aircraft: its fields msn and acn. */
  public static class Aircraft implements ApplicabilityItem
  {
    private static final long serialVersionUID = 1L;

    /**
     * A TreeMap, so getFields iterates acn before msn. getFields hands out this map itself, not a
     * copy.
     */
    private final Map<String, String> fields = new TreeMap<>();

    public Aircraft(final String msn, final String acn)
    {
      fields.put("msn", msn);
      fields.put("acn", acn);
    }

    @Override
    public Map<String, String> getFields()
    {
      return fields;
    }
  }
}
