package com.briviza.ics.update;

import com.briviza.ics.basicservices.interfaces.data.basic.XQuery;
import com.briviza.ics.basicservices.interfaces.data.identifier.PublicationIdentifier;
import com.briviza.ics.basicservices.interfaces.exception.XQueryException;
import com.briviza.ics.query.SingleTargetExtendedXQuery;

/**
 * Named variable whose value is selected by an XQuery
 *
 */
public class Variable {
  /**
   * A unique variable name
   */
  private final String name;
  
  /**
   * An X Query to select values for the variable.
   */
  private final XQuery select;
  
  /**
   * Null means not evaluated yet; it is filled on the first getValue call.
   */
  private Object value;
  
  public Variable(String name, XQuery select) {
    this.name = name;
    this.select = select;
  }

  public String getName() {
    return this.name;
  }

  public XQuery getSelect() {
    return this.select;
  }
  
  /**
   * Value of Variable, evaluated once and then cached
   * @param publicationId --  the Publication to consider during XQuery evaluation  
   * @return value
   * @throws XQueryException 
   */
  public Object getValue(final PublicationIdentifier publicationId) throws XQueryException {
    // A null result is not stored, so the query is evaluated again on the next call.
    if (this.value == null) {
      // Evaluated with null for all other arguments.
      value = new SingleTargetExtendedXQuery(select.getQuery(), publicationId, null).evaluate(null, null);
    }
    return value;
  }
}
