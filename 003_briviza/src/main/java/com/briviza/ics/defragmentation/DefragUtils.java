package com.briviza.ics.defragmentation;

import com.briviza.ang.logs.LogMessage;
import com.briviza.ics.basicservices.data.publication.DocumentaryBaseRules;
import com.briviza.ics.basicservices.data.publication.PublicationImpl;
import com.briviza.ics.basicservices.interfaces.data.identifier.PublicationIdentifier;
import com.briviza.ics.basicservices.interfaces.exception.BlobException;
import com.briviza.ics.basicservices.interfaces.exception.Message;
import com.briviza.ics.basicservices.interfaces.exception.PublicationException;
import com.briviza.ics.basicservices.interfaces.exception.SettingsException;
import com.briviza.ics.basicservices.interfaces.exception.StorageException;
import com.briviza.ics.basicservices.manager.ServiceFactoryImpl;
import com.briviza.ics.blobs.BlobHandler;
import com.briviza.ics.blobs.BlobHandlerFactory;
import com.briviza.ics.util.message.MessageFactory;
import com.briviza.ics.utils.logs.ICSLogEventConstants;
import com.briviza.ics.utils.logs.ICSMessageInfoRetriever;
import com.briviza.pdom.PDOMException;
import com.briviza.pdom.repository.PDOMRepositoryManager;

import java.io.File;

import org.apache.log4j.Logger;

/**
 * {@link DefragUtils} contains utilities methods for the defragmentation process.
 */
public final class DefragUtils {

	/**
	 * The defragmentation and fragmentation rates are expressed in percentage.
	 */
	private static final int	ONE_HUNDRED	= 100;	
	
	/**
	 * {@link #logger} is the used Logger for the class.
	 */
	private static  Logger logger = Logger.getLogger(DefragUtils.class);

	/**
	 * It ensures the class is not instantiated.
	 */
	private DefragUtils() {
	}

	/**
	 * It retrieves the BLOB base's fragmentation rate for the specified publication.
	 * @param publicationId the identifier of the publication.
	 * @return the fragmentation rate of the BLOB base.
	 * @throws PublicationException if an error occurs.
	 * @throws SettingsException if an error occurs.
	 * @throws StorageException if an error occurs.
	 */
	public static int getBlobBaseFragmentationRate(final PublicationIdentifier publicationId) throws PublicationException, SettingsException, StorageException {

		// This lookup sits outside the try block, so its PublicationException reaches the caller
		// unchanged. Only a BlobException becomes FRAGMENTATION_RATE_ERROR.
		final PublicationImpl publication = ServiceFactoryImpl.getInstance().getPublication(publicationId);
		try {

			final BlobHandler blobHandler = BlobHandlerFactory.getInstance().getBlobHandler(publicationId);

			// The rate stored on the publication and the rate returned come from two separate
			// calls to the handler.
			publication.setBlobBaseFragmentationRate(blobHandler.getFragmentationRate());
			return blobHandler.getFragmentationRate();

		} catch (final BlobException e) {

			logger.error(new LogMessage(ICSLogEventConstants.LOG_457, ICSMessageInfoRetriever.getInstance(), new Object[] {publicationId.getIdentifier()}),e);

			// The message and its solution are looked up with the same key, and the message
			// includes the publication identifier.
			final Message message = new Message(MessageFactory.getInstance().getErrorMessage(315, publicationId.getIdentifier()), MessageFactory.getInstance().getErrorSolution(315));
			throw new PublicationException(PublicationException.Error.FRAGMENTATION_RATE_ERROR, message);

		}

	}

	/**
	 * It retrieves the structural base's fragmentation rate for the specified publication.
	 * @param publicationId the identifier of the publication.
	 * @return the fragmentation rate of the structural base.
	 * @throws PublicationException if an error occurs.
	 */
	public static int getStructuralBaseFragmentationRate(final PublicationIdentifier publicationId) throws PublicationException  {

		// This lookup is outside the try block, so only a PDOMException is turned into
		// FRAGMENTATION_RATE_ERROR.
		final PublicationImpl publication = ServiceFactoryImpl.getInstance().getPublication(publicationId);
		try {

			int fragmentationRate;
			// An empty repository counts as fully defragmented (100), so its fragmentation rate
			// becomes 0.
			if (publication.getPdomRepository().isEmpty()) {

				fragmentationRate = ONE_HUNDRED;

			} else { 
				
				final File repositoryDir = DocumentaryBaseRules.getPdomRepositoryDirectory(publicationId);
				// The repository manager reports a defragmentation rate, not a fragmentation rate.
				fragmentationRate = PDOMRepositoryManager.getInstance().getDefragmentationRate(repositoryDir.getAbsolutePath());
				
			}

			// Converts the defragmentation percentage into a fragmentation percentage. For
			// example, 80% defragmented gives 20.
			fragmentationRate = ONE_HUNDRED - fragmentationRate;
			logger.info(new LogMessage(ICSLogEventConstants.LOG_458,ICSMessageInfoRetriever.getInstance(), new Object[] {publicationId.getIdentifier(), String.valueOf(fragmentationRate)}));

			// The rate is stored on the publication before it is returned. Callers get this side
			// effect even when they only read the value.
			publication.setStructuralBaseFragmentationRate(fragmentationRate);
			return fragmentationRate;

		} catch (final PDOMException e) {

			logger.error(new LogMessage(ICSLogEventConstants.LOG_459, ICSMessageInfoRetriever.getInstance(), new Object[] {publicationId.getIdentifier()}),e);

			final Message message = new Message(MessageFactory.getInstance().getErrorMessage(316, publicationId.getIdentifier()), MessageFactory.getInstance().getErrorSolution(316));
			throw new PublicationException(PublicationException.Error.FRAGMENTATION_RATE_ERROR, message);

		}

	}

	/**
	 * It updates the fragmentation rates (structural base and BLOB base) for the specified publication.
	 * @param publicationId the identifier of the publication.
	 * @throws PublicationException if an error occurs.
	 * @throws SettingsException if an error occurs.
	 * @throws StorageException if an error occurs.
	 */
	public static void updateFragmentationRate(final PublicationIdentifier publicationId) throws PublicationException, SettingsException, StorageException {

		final PublicationImpl publication = ServiceFactoryImpl.getInstance().getPublication(publicationId);

		// The structural rate is computed first. If it throws, the BLOB rate is not refreshed.
		// Each getter also stores its rate on the publication itself, not only in the meta
		// information.
		publication.getPublicationMetaInformation().setStructuralBaseFragmentationRate(getStructuralBaseFragmentationRate(publicationId));
		publication.getPublicationMetaInformation().setBlobBaseFragmentationRate(getBlobBaseFragmentationRate(publicationId));

	}

}
