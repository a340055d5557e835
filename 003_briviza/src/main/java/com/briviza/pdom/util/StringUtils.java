package com.briviza.pdom.util;

import com.briviza.pdom.ExceptionSource;
import com.briviza.pdom.PDOMException;

import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * Utility to manage String.
 */
public final class StringUtils {

  /**
   * Regexp for any single character.
   */
  public static final String ANY_CHARACTER_REGEXP = ".";
  
  /**
   * Regexp for any set of characters.
   */
  public static final String ANY_CHARACTER_SET_REGEXP = ".*";
  
  /**
   * All the characters to be replaced.
   */
  private static final String[] ESCAPED_CHARACTERS = {
      "[", "]",
      "(", ")",       
      "{", "}", "$", "^", "|", "+" };

  /**
   * Default Private constructor. Use only static methods.
   */
  private StringUtils() {
    super();
  }

  /**
   * Converts a {@link String} into a regular expression {@link Pattern}. Escapes some chars in the
   * {@link String} and replaces '?' and '*' wildcards by their regular expression equivalent.
   * 
   * @param p_ValueToConvert
   *          The {@link String} that must be converted.
   * @return A regular expression {@link Pattern}.
   * @throws PDOMException
   */
  public static final Pattern convertStringToPattern(final String p_ValueToConvert) throws PDOMException {
    // Splits on a literal backslash. Each piece after the first begins with the escaped char,
    // which is kept as a regex escape and never read as a wildcard, e.g. a\*b? becomes a\*b. so
    // the star stays literal.
    String[] patternSplit = p_ValueToConvert.split(Pattern.quote("\\").toString());
    StringBuilder sb = new StringBuilder(replaceWildcards(patternSplit[0]));
    // adds replaced characters
    for (int i = 1; i < patternSplit.length; i++) {
      if (patternSplit[i].isEmpty()) {
        // an empty piece is an escaped backslash; the next piece is plain text
        sb.append("\\\\");
        if (i + 1 < patternSplit.length) {
          sb.append(replaceWildcards(patternSplit[++i]));
        }
        continue;
      }
      sb.append("\\" + patternSplit[i].substring(0, 1));
      sb.append(replaceWildcards(patternSplit[i].substring(1)));
    }
    try {
      // A pattern that does not compile is reported as a usage PDOMException carrying the regex
      // error.
      return Pattern.compile(sb.toString());
    } catch (PatternSyntaxException pse) {
      throw new PDOMException(ExceptionSource.CAUSE.USAGE, pse.getMessage(), pse);
    }
  }

  /**
   * Indicates if a {@link String} is null or empty.
   * 
   * @param p_Value
   *          The {@link String} to test.
   * @return true if {@link String} is null or empty, <code>false</code> otherwise.
   */
  public static boolean isEmpty(final String p_Value) {
    return p_Value == null || p_Value.length() == 0;
  }

  /**
   * Indicates if a {@link String} is not null or empty.
   * 
   * @param p_Value
   *          The {@link String} to test.
   * @return true if {@link String} is not null or empty, <code>false</code> otherwise.
   */
  public static boolean isNotEmpty(final String p_Value) {
    return !isEmpty(p_Value);
  }

  /**
   * Replaces '?' and '*' wildcards by their regular expression equivalent.
   * 
   * @param p_ValueToConvert
   *          The {@link String} that must be converted.
   * @return The converted {@link String}.
   */
  private static final String replaceWildcards(final String p_ValueToConvert) {
    // Wildcards are replaced first. The escape list holds no '.', '*' or '?', so the inserted '.'
    // and '.*' stay regex operators, e.g. f(?)* becomes f\(.\).*
    String result = p_ValueToConvert.replace("?", ANY_CHARACTER_REGEXP).replace("*", ANY_CHARACTER_SET_REGEXP);

    // escapes characters
    for (String escapedChar : ESCAPED_CHARACTERS) {
      result = result.replace(escapedChar, "\\" + escapedChar);
    }

    return result;
  }

}
