package com.briviza.ics.basicservices.data.publication;

import com.briviza.ics.applicabilities.AircraftsIdentificationManager;
import com.briviza.ics.basicservices.interfaces.data.identifier.PublicationIdentifier;
import com.briviza.ics.basicservices.interfaces.exception.PublicationException;
import com.briviza.ics.mark.ICSMarkManagerFactory;
import com.briviza.ics.update.history.UpdateHistoryManager;

import java.util.Date;

/**
 * Publication helper class.
 *
 */
public final class PublicationUtils
{
	/**
	 * This is a utility class, only static elements. The constructor is private.
	 */
	private PublicationUtils()
	{
		// nothing to do
	}

	/**
	 * Check that the publication databases are consistent with the timestamps
	 * saved in the publication meta information.
	 *
	 * @param aPublicationImpl the publication to check.
	 * @throws PublicationException if a publication exception occurs.
	 */
	public static void updateDatabaseConsistency(PublicationImpl aPublicationImpl) throws PublicationException
	{
		// The same identifier selects the mark base, the update history and the aircraft
		// identification data checked below.
		PublicationIdentifier publicationIdentifier = aPublicationImpl.getIdentifier();

		//----------------------------------------------------------------------------------------------
		// Timestamp element
		//----------------------------------------------------------------------------------------------
		// Get the expected database timestamp saved in the publication information base
		Date expectedTimeStamp;
		Date expectedUpdateHistoryBaseTimeStamp;
		Date expectedApplicabilityConfigurationTimeStamp;
		PublicationMetaInformation publicationInformation = aPublicationImpl.getPublicationMetaInformation();
		// Without meta information every expected timestamp is null. Each base then counts as
		// consistent only if its own timestamp is null too.
		if (publicationInformation != null)
		{
			expectedTimeStamp = publicationInformation.getMarkTimestamp();
			expectedUpdateHistoryBaseTimeStamp = publicationInformation.getUpdateHistoryTimestamp();
			expectedApplicabilityConfigurationTimeStamp = publicationInformation.getAircraftsIdentificationTimestamp();
		}
		else
		{
			// There is no publication information to check
			expectedTimeStamp = null;
			expectedUpdateHistoryBaseTimeStamp = null;
			expectedApplicabilityConfigurationTimeStamp = null;
		}

		// Check the ICS file data base timestamp
		Date fileDataBaseTimeStamp = ICSMarkManagerFactory.getInstance().getICSMarkManager(publicationIdentifier).getTimestamp();
		// The file database is up to date if the both timestamps are equals
		boolean fileDBConsistent = isConsistent(fileDataBaseTimeStamp, expectedTimeStamp);

		// Check the Update History base
		Date dataBaseTimeStamp = UpdateHistoryManager.getInstance().getTimestamp(publicationIdentifier);
		// The database is up to date if the both timestamps are equals
		boolean isUpdateHistoryBaseConsistent = isConsistent(dataBaseTimeStamp, expectedUpdateHistoryBaseTimeStamp);

		// Check the Applicability Configuration
		Date applicabilityConfigurationTimeStamp = AircraftsIdentificationManager.getInstance().getTimestamp(publicationIdentifier);
		// The three checks are independent. All three run and set their own flag even when an
		// earlier one is inconsistent.
		boolean isApplicabilityConfigurationConsistent = isConsistent(applicabilityConfigurationTimeStamp, expectedApplicabilityConfigurationTimeStamp);

		//----------------------------------------------------------------------------------------------
		// Setting the results
		//----------------------------------------------------------------------------------------------
		// File database
		aPublicationImpl.setMarkBaseConsistent(fileDBConsistent);
		// Update History database
		aPublicationImpl.setUpdateHistoryBaseConsistent(isUpdateHistoryBaseConsistent);
		// Applicability configuration
		aPublicationImpl.setAircraftsIdentificationConsistent(isApplicabilityConfigurationConsistent);
	}

	/**
	 * @param timestamp1 first timestamp
	 * @param timestamp2 second timestamp
	 * @return true if timestamp1 is consistent with timestamp2
	 */
	private static boolean isConsistent(Date timestamp1, Date timestamp2)
	{
		// Two nulls match, and one null against a value does not. Otherwise Date.equals compares
		// millisecond values, so two timestamps one millisecond apart are inconsistent.
		return (timestamp2 == null && timestamp1 == null) || (timestamp2 != null && timestamp1 != null && timestamp2.equals(timestamp1));
	}
}
