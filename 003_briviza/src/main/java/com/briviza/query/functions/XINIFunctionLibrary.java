package com.briviza.query.functions;

import java.util.Arrays;
import java.util.List;

import net.sf.saxon.Configuration;
import net.sf.saxon.expr.Expression;
import net.sf.saxon.functions.FunctionLibrary;

/**
 * Describes extension function for use with XINI.
 * @see net.sf.saxon.functions.FunctionLibrary#bind
 */
public class XINIFunctionLibrary implements FunctionLibrary {

  private static final long serialVersionUID = -992569741150157062L;

  public static final boolean ENABLED = true;

  private static final String AIRBUS_NAMESPACE_URI = "http://www.briviza.com";

  /**
   * The list of supported functions (XQH ones)
   */
  public List<String> XQH_FUNCTION_NAMES = Arrays.asList(new String[] {
      XINIXQHGetNodeIdentificationsFunction.XQUERY_FUNCTION_NAME,
      XININodeIdFunction.XQUERY_FUNCTION_NAME, XINIFtContainsFunction.XQUERY_FUNCTION_NAME
  });

  /** the XINI prefix associated to the XINI extensions */
  public static final String XINI_NAMESPACE_PREFIX = "xini";
  /** the XINI namespace uri */
  public static final String XINI_NAMESPACE_URI = AIRBUS_NAMESPACE_URI;

  protected Configuration saxonConfiguration;

  /**
   * Create the XINI function library
   * @param config the Saxon configuration
   */
  public XINIFunctionLibrary(Configuration config) {
    saxonConfiguration = config;
  }

  /**
   * Bind a function, given its URI and local name. If the function is not
   * found, null is returned.
   * @param functionNameCode The NamePool name code of the function name
   * @param uri The URI of the function name
   * @param local The local part of the function name
   * @param expressions An array of Expressions representing the arguments to the
   *        function call.
   * @return An Expression representing a call to this function if successful,
   *         or null if unsuccessful.
   */
  @Override
  public Expression bind(int functionNameCode, String uri, String local, Expression[] expressions) {
    // Only single-argument calls are bound. Any other namespace, name or arity returns null, which
    // leaves the call unbound by this library.
    if (uri.equals(XINI_NAMESPACE_URI)) {
      if (local.equals(XINIFtContainsFunction.XQUERY_FUNCTION_NAME)
          && expressions.length == 1) {
        // The namespace URI is passed in the functionName position.
        return new XINIFtContainsFunction(functionNameCode, uri, expressions);
      } else if (local.equals(XININodeIdFunction.XQUERY_FUNCTION_NAME)
          && expressions.length == 1) {
        return new XININodeIdFunction(functionNameCode, uri, local, expressions);
      }
    }

    return null;
  }

  /**
   * @see net.sf.saxon.functions.FunctionLibrary#copy()
   */
  @Override
  public FunctionLibrary copy() {
    // Copies share this instance, including saxonConfiguration and the function-name list.
    return this;
  }

  /**
   * Test whether a function with a given name is available. This supports
   * the function <code>function-available()</code>.
   * @param functionNameCode the NamePool name code of the function name
   * @param uri the URI of the function name
   * @param local the local part of the function name
   * @param numberOfParameter the number of arguments.
   * @return the result of the test
   */
  @Override
  public boolean isAvailable(int functionNameCode, String uri, String local,
      int numberOfParameter) {
    // Availability matches what bind accepts: the single-argument functions it binds. A
    // parameter count of -1 means any arity.
    return uri.equals(XINI_NAMESPACE_URI)
        && (local.equals(XINIFtContainsFunction.XQUERY_FUNCTION_NAME)
            || local.equals(XININodeIdFunction.XQUERY_FUNCTION_NAME))
        && (numberOfParameter == 1 || numberOfParameter == -1);
  }
}
