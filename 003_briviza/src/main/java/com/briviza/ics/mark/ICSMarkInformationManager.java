/*
 * Keeps a process-wide record of which publications have at least one mark, as a single shared
 * instance holding a synchronized list of publication identifiers. initializeMarkExist fills it
 * from a database check. setPublicationHasMark keeps it in step when a publication gains or loses
 * marks, and both methods also set the flag on the PublicationImpl. isMarkExist answers from the
 * list alone, and close empties it.
 */
package com.briviza.ics.mark;

import com.briviza.ang.logs.LogMessage;
import com.briviza.ics.basicservices.data.publication.PublicationImpl;
import com.briviza.ics.basicservices.interfaces.data.identifier.PublicationIdentifier;
import com.briviza.ics.basicservices.interfaces.exception.PublicationException;
import com.briviza.ics.basicservices.manager.ServiceFactoryImpl;
import com.briviza.ics.dbservices.DbMarkServices;
import com.briviza.ics.exception.QueryNotFoundException;
import com.briviza.ics.utils.logs.ICSLogEventConstants;
import com.briviza.ics.utils.logs.ICSMessageInfoRetriever;

import java.sql.SQLException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.log4j.Logger;

public final class ICSMarkInformationManager
{
    /**
     * The synchronized wrapper serialises single add, remove and contains calls. The add calls do
     * not check for duplicates, so an identifier can appear more than once.
     */
    private List<PublicationIdentifier> icsMarkInfo = Collections
            .synchronizedList(new ArrayList<PublicationIdentifier>());

    /**
     * the mark information manager instance
     */
    private static final ICSMarkInformationManager INSTANCE = new ICSMarkInformationManager();

    /**
     * LOG4J Logger
     */
    private static Logger logger = Logger.getLogger(ICSMarkInformationManager.class);

    /**
     * Empty constructor
     */
    private ICSMarkInformationManager()
    {
    }

    /**
     * Get the singleton object
     * 
     * @return The singleton ICSMarkInformationManager
     */
    public static ICSMarkInformationManager getInstance()
    {
        return INSTANCE;
    }

    /**
     * Clear the publications known to have marks
     */
    public void close()
    {
        this.icsMarkInfo.clear();
    }

    public void initializeMarkExist(PublicationImpl publication)
    {
        // Any database error is only logged at debug level and leaves markExist false, so the
        // publication is then treated as having no marks.
        boolean markExist = false;
        try
        {
            markExist = DbMarkServices.getInstance().isAtLeastOneMarkExists(publication.getIdentifier());
        }
        catch (SQLException e)
        {
            logger.debug(new LogMessage(ICSLogEventConstants.LOG_530, ICSMessageInfoRetriever.getInstance(), null));
        }
        catch (QueryNotFoundException e)
        {
            logger.debug(new LogMessage(ICSLogEventConstants.LOG_1394, ICSMessageInfoRetriever.getInstance(), null));
        }
        catch (ParseException e)
        {
            logger.debug(new LogMessage(ICSLogEventConstants.LOG_531, ICSMessageInfoRetriever.getInstance(), null));
        }
        publication.setMarkExists(markExist);
        if(markExist)
        {
            this.icsMarkInfo.add(publication.getIdentifier());
        }
    }

    public boolean isMarkExist(PublicationIdentifier publication)
    {
        // Matching relies on PublicationIdentifier equals; the database is not queried again.
        return this.icsMarkInfo.contains(publication);
    }

    public void setPublicationHasMark(PublicationIdentifier identifier, boolean markExist)
    {
        if (markExist)
        {
            this.icsMarkInfo.add(identifier);
        }
        else
        {
            // removeAll with a one-element list drops every copy of the identifier, so one call
            // clears it even after repeated adds.
            this.icsMarkInfo.removeAll(Collections.singletonList(identifier));
        }
        PublicationImpl publication;
        try
        {
            // The publication's own flag is set after the list changes. If the publication cannot
            // be loaded, the list change stays in place and the exception is only printed.
            publication = ServiceFactoryImpl.getInstance().getPublication(identifier);
            publication.setMarkExists(markExist);
        }
        catch (PublicationException e)
        {
            e.printStackTrace();
        }
    }
}
