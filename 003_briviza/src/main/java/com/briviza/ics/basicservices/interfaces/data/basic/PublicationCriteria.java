package com.briviza.ics.basicservices.interfaces.data.basic;

import java.util.regex.Pattern;

/**
 * A structure to define criteria applied when retrieving one or several publications according to their names
 */
public class PublicationCriteria {

    /**
     * Enumeration which describes the position to search the String in the desired word. The search is always in the publication reference.
     * 
     */

    public static enum SearchPosition {
        /**
         * First position of the word in the some publication references
         */

        _FIRST,
        /**
         * Last position of the word in the some publication references
         */
        _LAST;
    }

    /**
     * Criteria key i.e. the word that must be contained in the publication reference
     */
    private final String nameKey;

    /**
     * Pattern which can be either a specific one or based on the criteria key
     */
    private final Pattern pattern;

    /**
     * The searching position for the key in the publication reference
     * 
     * @see SearchPosition
     */
    private final SearchPosition position;

    /**
     * Constructor with parameters
     * 
     * @param nameKeyParam criteria key
     * @param patternParam the pattern according to which the publication will be retrieved either from it or from the key
     * @see #pattern , #nameKey
     */
    public PublicationCriteria(String nameKeyParam, Pattern patternParam) {
        // initialize fields
        this.nameKey = nameKeyParam;
        // A pattern search leaves position null. Of pattern and position, only the one given to
        // the constructor is ever set.
        this.pattern = patternParam;
        this.position = null;
    }

    /**
     * Constructor with parameters
     * 
     * @param nameKeyParam criteria key
     * @param positionParam the type to search the word in the publication
     * @see #pattern , #nameKey
     */
    public PublicationCriteria(String nameKeyParam, SearchPosition positionParam) {
        // initialize fields
        this.nameKey = nameKeyParam;
        // A positional search leaves pattern null. The key is looked for at the first or last
        // place in the publication reference, as SearchPosition says. The other getter of the pair
        // returns null.
        this.pattern = null;
        this.position = positionParam;
    }

    /**
     * Getter for nameKey
     * 
     * @return the criteria key
     */
    public String getNameKey() {
        return nameKey;
    }

    /**
     * Getter for pattern
     * 
     * @return the pattern
     */
    public Pattern getPattern() {
        return pattern;
    }

    /**
     * Getter for position
     * 
     * @return the searching position
     */
    public SearchPosition getPosition() {
        return position;
    }

    /**
     * Convert to string
     * 
     */
    @Override
    public String toString() {
        // Prints null for whichever of pattern and position this instance does not use.
        return "(nameKey=" + nameKey + ", pattern=" + pattern + ", position=" + position + ")";
    }
}
