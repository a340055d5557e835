/*
 * Holds the fields of one log record and renders them as a single '#'-separated line, which
 * becomes the content of the XML log message. The constructor sets the level and description.
 * getEncodedContent fills the rest from the current thread name, from MDC entries (removed once
 * read) and from Config, then joins ten fields in a fixed order. Each setter ignores null. Ext
 * syntax and description are truncated when too long. Any other invalid value is rejected, and the
 * field keeps its previous value, which starts as empty or as the default.
 */
package com.briviza.bibliogen.loggen.log4j.jms;

import com.briviza.bibliogen.loggen.logging.Config;
import com.briviza.bibliogen.loggen.logging.InnerLog;
import com.briviza.bibliogen.loggen.logging.MDC;

import java.util.Arrays;
import java.util.List;

/**
 * 
 * <b>Description:</b><br>
 * The purpose of this class is to transport the different fields of the message
 * that can be encoded using the Encoder class.
 * 
 */
public class MessageFields
{
    /** operational log class tag - It can be a crew system message or a screen log. **/
    public static final String OPERATIONAL_LOG_CLASS_TAG = "OPS"; //$NON-NLS-1$

    /** supervision log class tag - It is software feedback. **/
    public static final String SUPERVISION_LOG_CLASS_TAG = "SPV"; //$NON-NLS-1$

    /** detailed error log class tag. **/
    public static final String DETAILED_ERROR_LOG_CLASS_TAG = "ERR"; //$NON-NLS-1$

    /**
     * setClassTag compares only against indices 0 to 2, so a fourth tag added here would still be
     * rejected.
     */
    private static final List authorizedClassTags = Arrays.asList(new String[] { OPERATIONAL_LOG_CLASS_TAG,
            SUPERVISION_LOG_CLASS_TAG, DETAILED_ERROR_LOG_CLASS_TAG });

    /* Operational log sub tags */
    /** user interactions sub tag. **/
    public static final String USER_INTERACTION_SUBTAGS = "usr";

    /** Air ground communications sub tag. **/
    public static final String AIR_GROUND_COMMUNICATION_SUBTAGS = "gnd";

    /** External interface events sub tag. **/
    public static final String EXTERNAL_INTERFACE_EVENT_SUBTAGS = "ext";

    /**
     * As with the class tags, setSubTag checks only the first three entries, by exact and
     * case-sensitive match.
     */
    private static final List authorizedSubTags = Arrays.asList(new String[] { USER_INTERACTION_SUBTAGS,
            AIR_GROUND_COMMUNICATION_SUBTAGS, EXTERNAL_INTERFACE_EVENT_SUBTAGS });

    /**
     * Every string field starts empty, so an unset field shows as nothing between two separators.
     */
    private static final String EMPTY = ""; //$NON-NLS-1$
    public static final int NO_EVENT_DEFINED_CODE = -1;

    // Characters separator between fields
    private static final char separator = '#';

    // Integers default values
    private static final int DEFAULT_EVENT_CODE = 0;

    /**
     * Kept when the constructor receives a level outside 1 to 5.
     */
    private static final int DEFAULT_LEVEL = 3;

    // Maximum length for some fields

    private static final int EXT_SYNTAX_MAX_LENGTH = 452;

    /**
     * The debug message in setDescription states 750 as text, so change both together.
     */
    private static final int DESCRIPTION_MAX_LENGTH = 750;

    private String appliName = EMPTY;

    private String softwarePartID = EMPTY;

    private String functionID = EMPTY;

    private String threadID = EMPTY;

    private String classTag = EMPTY;

    private String subTag = EMPTY;

    /**
     * Stays 0 unless a numeric MDC "eventCode" in the range 0 to 9999 is supplied.
     */
    private int eventCode = DEFAULT_EVENT_CODE;

    private String extSyntax = EMPTY;

    private String description = EMPTY;

    /**
     * Range 1 to 5, enforced by setLevel.
     */
    private int level = DEFAULT_LEVEL;

    /**
     * <b>MessageFields Constructor.</b><br>
     * 
     * Create the object containing the fields that will be used to generate the
     * XML message.
     * 
     * @param aLevel
     *            Level of the message
     * @param aDescription
     *            Description of the message (free text)
     * 
     */

    public MessageFields(final int aLevel, final String aDescription)
    {
        // An out-of-range level such as 7 is ignored and the field stays at DEFAULT_LEVEL.
        this.setLevel(aLevel);
        /** Replace the return carriage of the good old windows CR/LF or LF **/
        final String filteredDescription = aDescription.replaceAll("\r?\n", ""); //$NON-NLS-1$ //$NON-NLS-2$
        // Line breaks are removed before the length check. A 740-character text with five CR/LF
        // pairs is therefore 740 characters after filtering and is kept whole, not cut at 750.
        this.setDescription(filteredDescription);
        this.subTag = EMPTY;
        this.extSyntax = EMPTY;

    }

    /**
     * <code>getEncodedContent</code>
     * 
     * @return a <code>String</code> value
     */
    public String getEncodedContent()
    {
        // Uses the name of the thread that encodes the message. Names over 15 characters are
        // rejected: "main" is kept, but "pool-1-thread-12" (16 characters) leaves threadID
        // unchanged, empty for a new object.
        this.setThreadID(Thread.currentThread().getName());
        // Each supported MDC entry is removed once read, so it applies to one encoded message
        // only. A second call on the same object finds no entries but keeps the values set by the
        // first call.
        this.setValuesFromMDC();
        this.setValueFromConfiguration();

        // Field order is fixed. With appliName "app", thread "main", description "hello" and
        // nothing else set, the result is "app###?#main###0##hello".
        final StringBuffer buffer = new StringBuffer().append(this.appliName) //
.append(MessageFields.separator) //
.append(this.softwarePartID) //
.append(MessageFields.separator) //
.append(this.functionID) //
.append(MessageFields.separator) //
.append(this.getProcessID()) //
.append(MessageFields.separator) //
.append(this.threadID) //
.append(MessageFields.separator) //
.append(this.classTag) //
.append(MessageFields.separator) //
.append(this.subTag) //
.append(MessageFields.separator) //
.append(this.eventCode) //
.append(MessageFields.separator) //
.append(this.extSyntax) //
.append(MessageFields.separator) //
.append(this.description);

        return buffer.toString();
    }

    /**
     * A missing property leaves the field empty. Values over the length limits (30 for the name,
     * 15 for the part ID) are rejected whole, not truncated.
     */
    private void setValueFromConfiguration()
    {
        String candidate = Config.getProperty("embedded.application.name"); //$NON-NLS-1$

        if (candidate != null)
        {
            this.setAppliName(candidate);
        }

        candidate = Config.getProperty("embedded.application.partid"); //$NON-NLS-1$

        if (candidate != null)
        {
            this.setSoftwarePartID(candidate);
        }
    }

    private void setValuesFromMDC()
    {
        // MDC values are cast to String, so a non-String value under these keys fails with
        // ClassCastException here.
        String candidateValue = (String) MDC.get("extsyntax"); //$NON-NLS-1$

        if (candidateValue != null)
        {
            this.setExtSyntax(candidateValue);
        }

        candidateValue = (String) MDC.get("subtag"); //$NON-NLS-1$

        if (candidateValue != null)
        {
            this.setSubTag(candidateValue);
        }

        candidateValue = (String) MDC.get("functionID"); //$NON-NLS-1$

        if (candidateValue != null)
        {
            this.setFunctionID(candidateValue);
        }

        candidateValue = (String) MDC.get("eventCode"); //$NON-NLS-1$

        if (candidateValue != null)
        {
            // A non-numeric eventCode is rejected, and the previous value is kept.
            try
            {
                // The parsed value is still range-checked. "12345" parses but exceeds 9999 and is
                // ignored without an exception.
                this.setEventCode(Integer.parseInt(candidateValue));
            }
            catch (final NumberFormatException e)
            {
                InnerLog.debug("LOGGEN : Event code was [" + candidateValue + "]. It shall be numeric."); //$NON-NLS-1$ //$NON-NLS-2$
            }
        }

        // The key includes a space and must match exactly what callers put in the MDC.
        candidateValue = (String) MDC.get("class tag"); //$NON-NLS-1$

        if (candidateValue != null)
        {
            this.setClassTag(candidateValue);
        }

        // Entries are removed even when they were rejected, so an invalid value is not retried on
        // the next message.
        MDC.remove("extsyntax");
        MDC.remove("subtag"); //$NON-NLS-1$
        MDC.remove("functionID"); //$NON-NLS-1$
        MDC.remove("eventCode"); //$NON-NLS-1$
        MDC.remove("class tag"); //$NON-NLS-1$
    }

    private void setSubTag(final String value)
    {
        if (value == null)
        {
            return;
        }

        // An exact, case-sensitive match is required, so "USR" is rejected and the sub tag stays
        // empty.
        if (!MessageFields.authorizedSubTags.get(0).equals(value) && //
                !MessageFields.authorizedSubTags.get(1).equals(value) && //
                !MessageFields.authorizedSubTags.get(2).equals(value))
        {
            InnerLog.debug("LOGGEN : Sub tag was [" + value //$NON-NLS-1$
                    + "]. It shall be one of " //$NON-NLS-1$
                    + MessageFields.authorizedSubTags + "."); //$NON-NLS-1$

            return;
        }

        this.subTag = value;
    }

    private void setExtSyntax(final String value)
    {
        if (value == null)
        {
            return;
        }

        // Too long is truncated, not rejected. A 500-character value keeps its first 452
        // characters.
        if (value.length() > MessageFields.EXT_SYNTAX_MAX_LENGTH)
        {
            InnerLog.debug("LOGGEN : Extended syntax shall not exceed 452 characters."); //$NON-NLS-1$
            this.extSyntax = value.substring(0, MessageFields.EXT_SYNTAX_MAX_LENGTH);

            return;
        }

        this.extSyntax = value;
    }

    private void setAppliName(final String value)
    {
        if (value == null)
        {
            return;
        }

        // Unlike ext syntax, a name over 30 characters is dropped entirely and the previous name
        // is kept.
        if (value.length() > 30)
        {
            InnerLog.debug("LOGGEN : Application name shall not exceed 30 characters."); //$NON-NLS-1$

            return;
        }
        this.appliName = value;
    }

    private void setSoftwarePartID(final String value)
    {
        if (value == null)
        {
            return;
        }

        if (value.length() > 15)
        {
            InnerLog.debug("LOGGEN : Software part ID shall not exceed 15 characters."); //$NON-NLS-1$

            return;
        }
        this.softwarePartID = value;
    }

    private void setFunctionID(final String value)
    {
        if (value == null)
        {
            return;
        }

        if (value.length() > 15)
        {
            InnerLog.debug("LOGGEN : Function ID shall not exceed 15 characters."); //$NON-NLS-1$

            return;
        }
        this.functionID = value;
    }

    private void setThreadID(final String value)
    {
        if (value == null)
        {
            return;
        }

        if (value.length() > 15)
        {
            InnerLog.debug("LOGGEN : Thread ID shall not exceed 15 characters."); //$NON-NLS-1$

            return;
        }

        this.threadID = value;
    }

    private void setClassTag(final String value)
    {
        if (value == null)
        {
            return;
        }

        if (!MessageFields.authorizedClassTags.get(0).equals(value) && //
                !MessageFields.authorizedClassTags.get(1).equals(value) && //
                !MessageFields.authorizedClassTags.get(2).equals(value))
        {
            InnerLog.debug("LOGGEN : Class tag was [" + value + "]. It shall be one of " //$NON-NLS-1$ //$NON-NLS-2$
                    + MessageFields.authorizedClassTags + "."); //$NON-NLS-1$

            return;
        }

        this.classTag = value;
    }

    private void setEventCode(final int anEventCode)
    {
        // Both ends are inclusive. 0 and 9999 are accepted, while -1 and 10000 are ignored.
        if ((anEventCode > 9999) || (anEventCode < 0))
        {
            InnerLog.debug("LOGGEN : Event code value should be comprised between 0 and 9999."); //$NON-NLS-1$

            return;
        }
        this.eventCode = anEventCode;
    }

    private void setDescription(final String value)
    {
        if (value == null)
        {
            return;
        }

        // The check runs on the text after line breaks were removed. A 900-character description
        // keeps its first 750 characters.
        if (value.length() > MessageFields.DESCRIPTION_MAX_LENGTH)
        {
            this.description = value.substring(0, MessageFields.DESCRIPTION_MAX_LENGTH);
            InnerLog.debug("LOGGEN : Description shall not exceed 750 characters."); //$NON-NLS-1$

            return;
        }
        this.description = value;
    }

    private void setLevel(final int aLevel)
    {
        // Both ends are inclusive, and any rejected level leaves the field unchanged.
        if ((aLevel > 5) || (aLevel < 1))
        {
            InnerLog.debug("LOGGEN : Level shall be in the range 1 to 5."); //$NON-NLS-1$

            return;
        }
        this.level = aLevel;
    }

    private String getProcessID()
    {
        // The process ID is not retrieved; a placeholder is used.
        String processID = "?";

        return processID;
    }


    /**
     * <code>getLevel</code>
     *
     * @return an <code>int</code> value
     * @uml.property name="level"
     */
    public int getLevel()
    {
        return level;
    }
}
