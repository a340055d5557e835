package com.briviza.ics.toc;

import com.briviza.ics.query.SharedExtendedXQuery;

import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * The Class TocLevel represents a level. A level is one of the sequence of levels defined in the toc dynamic model.
 */
public class TocLevel
{
  /** Default delimiter used for parameters. */
  private static final String PARAM_DELIMITER = ",";

  /** The query associated to this level. */
  protected SharedExtendedXQuery query;

  /**
   * The name.
   */
  protected String name;

  /**
   * The parameters.
   */
  protected Map<String, Object> parameters;

  /**
   * Instantiates a new toc level.
   *
   * @param id the id
   * @param query the query
   * @param parametersList the parameters list
   */
  public TocLevel(String id, SharedExtendedXQuery query, String parametersList)
  {
    this.name = id;
    this.query = query;

    parameters = new HashMap<String, Object>();

    if (parametersList != null && !parametersList.isEmpty())
    {
      // StringTokenizer drops empty tokens, so "a,,b" gives a and b. Spaces are not trimmed, so
      // "a, b" gives "a" and " b".
      StringTokenizer tokenizer = new StringTokenizer(parametersList, PARAM_DELIMITER);
      while (tokenizer.hasMoreTokens())
      {
        // Every parameter starts with an empty-string value. Repeated names collapse into a single
        // key.
        parameters.put(tokenizer.nextToken(), "");
      }
    }
  }

  /**
   * Gets the name.
   *
   * @return the name
   */
  public String getName()
  {
    return name;
  }

  /**
   * Gets the parameters.
   *
   * @return the parameters
   */
  public Map<String, Object> getParameters()
  {
    // This returns the internal map, so a caller's changes alter this level's parameters.
    return parameters;
  }

  /**
   * Gets the query associated to this level.
   *
   * @return the query
   */
  public SharedExtendedXQuery getQuery()
  {
    return query;
  }
}
