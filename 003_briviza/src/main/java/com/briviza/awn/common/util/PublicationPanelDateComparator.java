package com.briviza.awn.common.util;

import com.briviza.awn.common.api.util.LocaleProvider;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Comparator;
import java.util.Date;

/**
 * PublicationPanelDateComparator.
 */
public final class PublicationPanelDateComparator implements Comparator<String>
{
    /** The singleton of the PublicationPanelDateComparator class. */
    private static PublicationPanelDateComparator singleton;

    /**
     * Constructor of PublicationPanelDateComparator.
     */
    private PublicationPanelDateComparator()
    {
        // Nothing to do
    }

    /**
     * Retrieve the singleton instance.
     * @return the singleton instance of the PublicationPanelDateComparator.
     */
    public static PublicationPanelDateComparator getInstance()
    {
        // Created lazily; the comparator holds no state.
        if (singleton == null)
        {
            singleton = new PublicationPanelDateComparator();
        }
        return singleton;
    }

    @Override
    public int compare(final String p_firstDateText, final String p_secondDateText)
    {
        // A null sorts before anything else; two nulls are equal.
        if (p_firstDateText == null)
        {
            return p_secondDateText == null ? 0 : -1;
        }
        if (p_secondDateText == null)
        {
            return 1;
        }
        Date firstDate;
        Date secondDate;
        try
        {
            // Parsed as a MEDIUM-style date in the locale given by LocaleProvider at compare time.
            firstDate = DateFormat.getDateInstance(DateFormat.MEDIUM,
                    LocaleProvider.getLocale()).parse(p_firstDateText);
        }
        catch (ParseException e)
        {
            // An unparseable first argument sorts first; two unparseable arguments are equal.
            firstDate = null;
        }
        try
        {
            secondDate = DateFormat.getDateInstance(DateFormat.MEDIUM,
                    LocaleProvider.getLocale()).parse(p_secondDateText);
        }
        catch (ParseException e)
        {
            return firstDate == null ? 0 : 1;
        }
        if (firstDate == null)
        {
            return -1;
        }
        // Ascending chronological order.
        return firstDate.compareTo(secondDate);
    }

}
