package com.briviza.ics.dbservices;

import com.briviza.common.util.date.GMTRevDateUtils;
import com.briviza.ics.basicservices.interfaces.data.basic.Variable;
import com.briviza.ics.basicservices.interfaces.data.identifier.PublicationIdentifier;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

/** Publication id.
 */
public class DbPublicationId {

  /**
   * Variable names are matched exactly and case-sensitively.
   */
  private static final String SERVICE_VAR = "service";
  private static final String CUSTOM_VAR = "cus";
  private static final String DATE_VAR = "rev-date";
  private static final String MODEL_VAR = "model";
  private static final String ITERATOR_VAR = "version-iterator";

  private String custom;
  private String model;
  private long date;
  private String service;
  /**
   * When a variable is absent, iterator stays 0, date stays 0 and the strings stay null.
   */
  private int iterator = 0;

  /** Constructor.
   * @param identifier the identifier to create
   * @throws ParseException If some dates are incorrect
   */
  public DbPublicationId(final PublicationIdentifier identifier) throws ParseException {
    // Unknown variable names are ignored, and a repeated name keeps its last value.
    for (Variable variable : identifier.getVariables()) {
      String variableName = variable.getName();
      String variableValue = variable.getValue();

      if (CUSTOM_VAR.equals(variableName)) {
        custom = variable.getValue();
      } else if (MODEL_VAR.equals(variableName)) {
        model = variableValue;
      } else if (DATE_VAR.equals(variableName)) {
        // The revision date is converted to seconds; a malformed date raises the declared
        // ParseException.
        date = GMTRevDateUtils.getSecondsFromGMTRevDate(variableValue);
      } else if (SERVICE_VAR.equals(variableName)) {
        service = variableValue;
      } else if (ITERATOR_VAR.equals(variableName)) {
        // A non-numeric iterator throws an unchecked NumberFormatException.
        iterator = Integer.parseInt(variableValue);
      }
    }
  }

  /** This method gives identifier variables into a list.
   * @return A list of object in this order:
   * <ul>
   * <li>custom</li>
   * <li>model</li>
   * <li>date</li>
   * <li>service</li>
   * <li>iterator</li>
   * </ul>
   */
  public List<Object> exportVariablesToList() {
    // The order custom, model, date, service, iterator is the contract for callers. date boxes to
    // Long and iterator to Integer; both, and null strings, are handled by
    // setParameters(Object...).
    List<Object> result = new ArrayList<Object>(5);
    result.add(custom);
    result.add(model);
    result.add(date);
    result.add(service);
    result.add(iterator);
    return result;
  }
}
