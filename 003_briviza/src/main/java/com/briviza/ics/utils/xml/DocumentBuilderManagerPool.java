package com.briviza.ics.utils.xml;

import com.briviza.ang.logs.LogMessage;
import com.briviza.ics.utils.logs.ICSLogEventConstants;
import com.briviza.ics.utils.logs.ICSMessageInfoRetriever;

import java.util.concurrent.LinkedBlockingQueue;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.log4j.Logger;

/**
 * Process-wide pool of 30 namespace-aware and 30 non-namespace-aware builders, filled once when
 * the class is loaded. A DocumentBuilder is not thread-safe, so the blocking queues hand each
 * builder to one caller at a time.
 */
public final class DocumentBuilderManagerPool {

	private static final DocumentBuilderManagerPool INSTANCE = new DocumentBuilderManagerPool();
	
	/**
	 * Also the queue capacity: put blocks once a queue already holds 30 builders.
	 */
	private static final int POOL_SIZE = 30;

	private final LinkedBlockingQueue<DocumentBuilder> namspaceAwareQueue;

	private final LinkedBlockingQueue<DocumentBuilder> notNamspaceAwareQueue;

	private final Logger logger	= Logger.getLogger(DocumentBuilderManagerPool.class);

	
	private boolean isInintialized;
	

	/**
	 * Constructor.
	 */
	private DocumentBuilderManagerPool()
	{
		namspaceAwareQueue = new LinkedBlockingQueue<DocumentBuilder>(POOL_SIZE);
		notNamspaceAwareQueue = new LinkedBlockingQueue<DocumentBuilder>(POOL_SIZE);
		isInintialized = false;
		// Filling happens in the constructor, so the pool is ready before getInstance first
		// returns.
		init();
	}

	/**
	 * Gets a {@link DocumentBuilderManagerPool} instance.
	 * 
	 * @return the instance
	 */
	public static DocumentBuilderManagerPool getInstance()
	{
		return INSTANCE;
	}
	
	/**
	 * Initializes the pool.
	 */
	public void init()
	{
		if (!isInitialized())
		{
			// Two factories because namespace awareness is fixed per factory and inherited by
			// every builder it creates.
			final DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
			builderFactory.setNamespaceAware(true);
			final DocumentBuilderFactory notNamespaceAwareBuilderFactory = DocumentBuilderFactory.newInstance();
			notNamespaceAwareBuilderFactory.setNamespaceAware(false);
			try
			{
				// external entities are not resolved by the pooled builders
				builderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				builderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				notNamespaceAwareBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				notNamespaceAwareBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				// If a feature is unsupported, ParserConfigurationException skips this loop; the
				// queues then stay empty and every take waits indefinitely.
				for (int i = 0; i < POOL_SIZE; i++)
				{
					namspaceAwareQueue.put(builderFactory.newDocumentBuilder());
					notNamspaceAwareQueue.put(notNamespaceAwareBuilderFactory.newDocumentBuilder());
				}
				// Set only after both queues are full; a failed fill leaves it false.
				isInintialized = true;
				if (logger.isDebugEnabled())
				{
					logger.debug(new LogMessage(ICSLogEventConstants.LOG_1283, ICSMessageInfoRetriever.getInstance(), null));
				}
			}
			catch (final ParserConfigurationException exception)
			{
				logger.error(new LogMessage(ICSLogEventConstants.LOG_1399, ICSMessageInfoRetriever.getInstance(), null), exception);
			}
			catch (final InterruptedException exception)
			{
				logger.error(new LogMessage(ICSLogEventConstants.LOG_1399, ICSMessageInfoRetriever.getInstance(), null), exception);
			}
		}
	}
	
	public boolean isInitialized()
	{
		return isInintialized;
	}

	/**
	 * Releases a NS not aware {@link DocumentBuilder} to the pool.
	 * 
	 * @see #releaseDocumentBuilder(DocumentBuilder, boolean)
	 */
	public void releaseDocumentBuilder(final DocumentBuilder builder)
		throws DocumentBuilderPoolException
	{
		releaseDocumentBuilder(builder, false);
	}

	/**
	 * Releases a {@link DocumentBuilder} to the pool.
	 * 
	 * @param builder the {@link DocumentBuilder} to release
	 * @param namespaceAware Whether {@link DocumentBuilder} is namespace aware.
	 * @throws DocumentBuilderPoolException in case of error during DocumentBuilder
	 *         Pool releasing.
	 */
	public void releaseDocumentBuilder(final DocumentBuilder builder, boolean namespaceAware)
		throws DocumentBuilderPoolException
	{
		try
		{
			// reset clears per-use state such as a caller's error handler, so the next borrower
			// starts from the factory settings.
			builder.reset();
		}
		catch (final UnsupportedOperationException e)
		{
			throw new DocumentBuilderPoolException("Error during DocumentBuilder Pool releasing.", e);
		}
		try
		{
			// The flag must match the one used for take, or the builder lands in the other queue
			// and later callers get the wrong namespace handling.
			if (namespaceAware)
			{
				// put blocks while the queue already holds 30 builders, so a builder must be
				// released exactly once, and only if it came from this pool.
				namspaceAwareQueue.put(builder);
				if (logger.isDebugEnabled())
				{
					logger.debug(new LogMessage(ICSLogEventConstants.LOG_1400, ICSMessageInfoRetriever.getInstance(), null));
				}
			}
			else
			{
				notNamspaceAwareQueue.put(builder);
				if (logger.isDebugEnabled())
				{
					logger.debug(new LogMessage(ICSLogEventConstants.LOG_1401, ICSMessageInfoRetriever.getInstance(), null));
				}
			}
		}
		catch (final InterruptedException e)//
		{
			throw new DocumentBuilderPoolException("Error during DocumentBuilder Pool releasing.", e);
		}
		catch (final NullPointerException e)//
		{
			throw new DocumentBuilderPoolException("Error during DocumentBuilder Pool releasing.", e);
		}
	}

	/**
	 * Tries to take a NS not aware {@link DocumentBuilder} from the pool.
	 * 
	 * @see #takeDocumentBuilder(boolean)
	 */
	public DocumentBuilder takeDocumentBuilder()
		throws DocumentBuilderPoolException
	{
		return takeDocumentBuilder(false);
	}

	/**
	 * Tries to take a {@link DocumentBuilder} from the pool.
	 * 
	 * @param namespaceAware Whether {@link DocumentBuilder} is namespace aware.
	 * @return the {@link DocumentBuilder}
	 * @throws DocumentBuilderPoolException in case of error during DocumentBuilder instance
	 *         retrieving from the DocumentBuilder Pool
	 */
	public DocumentBuilder takeDocumentBuilder(boolean namespaceAware)
		throws DocumentBuilderPoolException
	{
		DocumentBuilder returned = null;
		try
		{
			if (namespaceAware)
			{
				// take blocks until a builder is released. Every taken builder must be returned,
				// otherwise after 30 unreturned takes further callers wait forever.
				returned = namspaceAwareQueue.take();
				if (logger.isDebugEnabled())
				{
					logger.debug(new LogMessage(ICSLogEventConstants.LOG_1402, ICSMessageInfoRetriever.getInstance(), null));
				}
			}
			else
			{
				returned = notNamspaceAwareQueue.take();
				if (logger.isDebugEnabled())
				{
					logger.debug(new LogMessage(ICSLogEventConstants.LOG_1403, ICSMessageInfoRetriever.getInstance(), null));
				}
			}
		}
		catch (final InterruptedException e)//
		{
			throw new DocumentBuilderPoolException(
				"Error during DocumentBuilder instance retrieving from the Pool.",
				e);
		}
		if (returned == null)
		{
			throw new DocumentBuilderPoolException(
				"Error during DocumentBuilder instance retrieving from the DocumentBuilder Pool.");
		}
		return returned;
	}
}
