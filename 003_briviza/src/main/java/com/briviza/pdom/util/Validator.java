package com.briviza.pdom.util;

import com.briviza.pdom.PDOMException;
import com.briviza.pdom.log.LocaleFormatter;

import javax.xml.XMLConstants;

import org.w3c.dom.DOMException;

/**
 * Utility class to validate data.
 * <p>
 * <code>Validator</code> instances are thread-safe.
 */
public class Validator {

  /**
   * <code>DOM</code> empty prefix.
   * <p>
   * If the local name do not have a prefix specified.
   */
  public final static String EMPTY_PREFIX = null;
  
  /*
   * Values returned when a method cannot find anything
   */
  private final static int INDEX_NOT_FOUND = -1;

  /*
   * "List" of the forbidden chars used in <code>DOM</code> names.
   */
  public final static char[] invalidChars = { '{', '}', '~', '\'', '!', '@', '#', '$', '%', '^', '&', '*', '(', ')', '+', '=', '[', ']', '\\', '/', ';', '`', '<', '>', ',', '"', ' ' };

  public Validator() {
    super();
  }

  /**
   * Utility methode to compare two Strings.
   * <p>
   * <code>null</code> is equal to empty String.
   * 
   * @param p_One
   *          first String to compare.
   * @param p_Two
   *          second String to compare.
   * @return <code>true</code> if equal else <code>false</code>.
   */
  public static boolean areEqualOrNull(final String p_One, final String p_Two) {
    // null and "" compare equal to each other and to themselves; null never equals a non-empty
    // string. Examples: (null, "") is true, ("", null) is true, (null, "a") is false.
    boolean result = true;

    if (p_One == null) {
      result = p_Two == null || p_Two.length() == 0;
    } else if (p_Two == null) {
      result = p_One.length() == 0;
    } else {
      result = p_One.equals(p_Two);
    }

    return result;
  }

  /**
   * Methode to check if a qualified name has a valid composition.
   * <p>
   * For example "abc:abcd:abcdef" is an invalid qualified name.
   * <p>
   * An exception is thrown if qualified name is invalid.
   * 
   * @param p_QualifiedName
   *          a qualified DOM name.
   * @exception DOMException
   *              NAMESPACE_ERR
   */
  public static void checkIsValidNamespaceLocalnameComposition(final String p_QualifiedName) {
    // A name with more than one colon fails with NAMESPACE_ERR; the message comes from the locale
    // formatter.
    if (!isValidNamespaceLocalnameComposition(p_QualifiedName)) {
      String msg = PDOMException.getLocaleFormatter().format("Invalid_qualified_name_composition", new Object[] { p_QualifiedName });
      throw new org.w3c.dom.DOMException(DOMException.NAMESPACE_ERR, msg);
    }
  }

  /**
   * Utility method to get the local name part of a qualified name.
   * 
   * @param p_QualifiedName
   *          DOM qualified name (implies namespace)
   * @return localname part
   */
  public final static String getLocalNameFromQualifiedName(final String p_QualifiedName) {
    String result = null;

    // Splits at the first colon: 'a:b' gives 'b', 'a:b:c' gives 'b:c', ':b' gives 'b'. A name
    // without a colon is returned whole. A null name throws NullPointerException.
    if (p_QualifiedName.indexOf(':') == INDEX_NOT_FOUND) {
      result = p_QualifiedName;
    } else {
      result = p_QualifiedName.substring(p_QualifiedName.indexOf(':') + 1);
    }

    return result;
  }

  /**
   * Utility method to get the prefix part of a qualified name.
   * <p>
   * If there is no prefix <code>null</code> will be returned.
   * 
   * @param p_QualifiedName
   *          DOM qualified name (implies namespace)
   * @return prefix part
   */
  public final static String getPrefixFromQualifiedName(final String p_QualifiedName) {
    String result = null;

    // No colon gives EMPTY_PREFIX, which is null, so callers test the prefix against null. A
    // leading colon, as in ':b', gives an empty, non-null prefix.
    if (p_QualifiedName.indexOf(':') == INDEX_NOT_FOUND) {
      result = EMPTY_PREFIX;
    } else {
      result = p_QualifiedName.substring(0, p_QualifiedName.indexOf(':'));
    }

    return result;
  }

  /**
   * Utility method to rebuild a qualified name based on prefix and local name.
   * 
   * @param p_Prefix
   *          prefix part.
   * @param p_LocalName
   *          local name part.
   * @return {@link String} representing the prefixed local name.
   */
  public final static String getQualifiedNameFromPrefixAndLocalName(final String p_Prefix, final String p_LocalName) {
    String result;

    // A null or empty prefix yields the bare local name, so a name split without a colon is
    // rebuilt unchanged.
    if (p_Prefix != null && p_Prefix.length() != 0) {
      result = p_Prefix + ':' + p_LocalName;
    } else {
      result = p_LocalName;
    }

    return result;
  }

  /**
   * @param p_Value
   *          to check.
   * @return <code>true</code> if its value is <code>null</code> or contains en empty {@link String} else <code>false</code>.
   */
  public static boolean isEmptyOrNull(final String p_Value) {
    return p_Value == null || p_Value.length() == 0;
  }

  /**
   * Utility method to validate a namespace uri.
   * 
   * @param p_NamespaceUri
   *          a namespace uri.
   * @return <code>true</code> if <code>namespaceUri</code> is <code>null</code> or contains en empty {@link String} else <code>false</code>.
   * @see #validateNamespacePrefix(String, String)
   */
  public final static boolean isNamespaceUriEmpty(final String p_NamespaceUri) {
    // Same rule as isEmptyOrNull.
    return p_NamespaceUri == null || "".equals(p_NamespaceUri);
  }

  /**
   * Utility method to validate a {@link String} which will be part of a qualified name.
   * <p>
   * Invalid characters : { @code '{', '}', '~', '\'', '!', '@', '#', '$', '%', '^', '&', '*', '(', ')', '+', '=', '[', ']', '\\', '/',
   * ';', '`', '<', '>', ',', '"', ' '}
   * 
   * @param p_Name
   *          is the name to validate
   * @return <code>true</code> if no invalid char is present in the {@link String} else <code>false</code>
   */
  public final static boolean isValidCharacterSequence(final String p_Name) {
    // Only the chars in invalidChars are rejected; ':' and every other char pass. Each listed char
    // costs one indexOf scan. A null name throws NullPointerException.
    final int len = invalidChars.length;

    for (int i = 0; i < len; i++) {
      if (p_Name.indexOf(invalidChars[i]) != INDEX_NOT_FOUND) {
        return false;
      }
    }
    return true;
  }

  /**
   * Methode to check if a qualified name has a valid composition.
   * <p>
   * For example "abc:abcd:abcdef" is an invalid qualified name.
   * 
   * @return <code>true</code> if the composition is valid else <code>false</code>.
   */
  public final static boolean isValidNamespaceLocalnameComposition(final String p_QualifiedName) {
    // True when the name holds no colon or exactly one colon anywhere: 'a', 'a:b', ':b' and 'a:'
    // pass, while 'a:b:c' fails.
    return p_QualifiedName.indexOf(':') == INDEX_NOT_FOUND || p_QualifiedName.indexOf(':') != INDEX_NOT_FOUND
        && p_QualifiedName.substring(p_QualifiedName.indexOf(':') + 1).indexOf(':') == INDEX_NOT_FOUND;
  }

  /**
   * Methode to check if a qualified name has a valid composition.
   * <p>
   * For example "abc:abcd:abcdef" is an invalid qualified name.
   * 
   * @param p_QualifiedName
   *          a qualified DOM name.
   * @return <code>true</code> if the composition is valid else <code>false</code>.
   * @see #isValidNamespaceLocalnameComposition(String)
   */
  public final static boolean isValidQualifiedName(final String p_QualifiedName) {
    return isValidNamespaceLocalnameComposition(p_QualifiedName);
  }

  /**
   * Utility method to validate a namespace uri/qualified name couple.
   * <p>
   * <table>
   * <tr>
   * <th>Rule</th>
   * <th>Exception</th>
   * </tr>
   * <tr>
   * <td><em>Qualified name 'xmlns'</em><br>
   * attribute must be in namespace <b>http://www.w3.org/2000/xmlns/</b></td>
   * <td>NAMESPACE_ERR</td>
   * </tr>
   * <tr>
   * <td><em>Prefix 'xml'</em><br>
   * attribute must be in namespace <b>http://www.w3.org/XML/1998/namespace</b></td>
   * <td>NAMESPACE_ERR</td>
   * </tr>
   * <tr>
   * <td><em>Namespace must not be null</em><br>
   * Prefixed qualified name implies namespace. <p>
   * namespaceUri: <code>null</code>, qualifiedName: "prefix:name"</td>
   * <td>NAMESPACE_ERR</td>
   * </tr>
   * <tr>
   * <td><em>Qualified name must contain at most one ':'</em></td>
   * <td>NAMESPACE_ERR</td>
   * </tr>
   * <tr>
   * <td><em>Local name must not contain invalid characters</em></td>
   * <td>INVALID_CHARACTER_ERR</td>
   * </tr>
   * </table>
   * 
   * @param p_NamespaceUri
   * @param p_QualifiedName
   * @exception DOMException
   *              <ul>
   *              <li>INVALID_CHARACTER_ERR: Raised if the local name contains an invalid character.</li>
   *              <li>NAMESPACE_ERR: Raised if the qualified name is "xmlns" and the namespaceUri is different from
   *              "http://www.w3.org/2000/xmlns/", or if its prefix is "xml" and the namespaceUri is different from
   *              "http://www.w3.org/XML/1998/namespace", or if it has a prefix and the namespaceUri is <code>null</code>, or if it
   *              has an invalid composition.</li>
   *              </ul>
   */
  public final static void validateNamespacePrefix(final String p_NamespaceUri, final String p_QualifiedName) throws org.w3c.dom.DOMException {
    // Checks run in this order, and the first failure throws: bare 'xmlns', the 'xml' prefix, a
    // prefix with a null URI, colon count, then local-name chars. A null qualified name passes the
    // first test and throws NullPointerException in the prefix lookup.
    final LocaleFormatter messageBuilder = PDOMException.getLocaleFormatter();

    /*
     * W3C specs : reserved namespace xmlns
     */
    if (XMLConstants.XMLNS_ATTRIBUTE.equals(p_QualifiedName) && !XMLConstants.XMLNS_ATTRIBUTE_NS_URI.equals(p_NamespaceUri)) {
      // Also reached for a null URI, since the constant's equals returns false for null.
      String msg = messageBuilder.format("The_qualified_name_element_prefix", new Object[] { p_NamespaceUri });
      throw new org.w3c.dom.DOMException(org.w3c.dom.DOMException.NAMESPACE_ERR, msg);
    }

    /*
     * W3C specs : reserved namespace xml
     */
    if ("xml".equals(getPrefixFromQualifiedName(p_QualifiedName)) && !XMLConstants.XML_NS_URI.equals(p_NamespaceUri)) {
      // This runs before the null-URI rule, so 'xml:lang' with a null URI gets this message rather
      // than the generic one.
      String msg = messageBuilder.format("The_qualified_name_element_prefix_is_xml", new Object[] { p_NamespaceUri });
      throw new org.w3c.dom.DOMException(org.w3c.dom.DOMException.NAMESPACE_ERR, msg);
    }

    /*
     * Null namespace and prefixed name does not match
     */
    if (p_NamespaceUri == null && getPrefixFromQualifiedName(p_QualifiedName) != null) {
      // A leading colon gives an empty, non-null prefix, so ':a' with a null URI is rejected here
      // too.
      String msg = messageBuilder.format("The_qualified_uri_is_null", new Object[] { p_QualifiedName });
      throw new org.w3c.dom.DOMException(org.w3c.dom.DOMException.NAMESPACE_ERR, msg);
    }

    /*
     * client can have composed its qualifiedName manually
     */
    checkIsValidNamespaceLocalnameComposition(p_QualifiedName);

    /*
     * A prefixed name may contain invalid characters
     */
    String localname = getLocalNameFromQualifiedName(p_QualifiedName);
    // The composition check above leaves at most one colon, so this tests exactly the text after
    // it.
    if (!isValidCharacterSequence(localname)) {
      String msg = messageBuilder.format("The_localname_character_sequence", new Object[] { p_QualifiedName });
      throw new org.w3c.dom.DOMException(org.w3c.dom.DOMException.INVALID_CHARACTER_ERR, msg);
    }
  }

}
