package com.briviza.ics.transformation.blob;

import com.briviza.ang.logs.LogMessage;
import com.briviza.ics.basicservices.interfaces.exception.ContentException;
import com.briviza.ics.transformation.ApplyTemplatesController;
import com.briviza.ics.transformation.TransformationConfiguration;
import com.briviza.ics.utils.logs.ICSLogEventConstants;
import com.briviza.ics.utils.logs.ICSMessageInfoRetriever;

import java.util.concurrent.Callable;

import javax.xml.transform.Source;
import javax.xml.transform.TransformerException;

import net.sf.saxon.Configuration;

import org.apache.log4j.Logger;
import org.w3c.dom.Node;

/**
 * Controller running a transformation, which can hand over to a substitute
 * controller.
 * 
 */
public class BlobFoContentTransformationController extends ApplyTemplatesController
		implements Callable<Thread.State>
{

	/* LOGGER */
	private static Logger logger = Logger
			.getLogger(BlobFoContentTransformationController.class);

	/* Substitute transformer */
	private BlobFoContentTransformationController substituteBlobFoContentTransformationController;
	/* Source of the Controller */
	private Source source;
	/*
	 * State of the transformation
	 */
	private Thread.State controllerThreadState = Thread.State.WAITING;
	/* FO CONTENT OUTPUTTER */
	private BlobFoContentFromManagerOuputter blobFoContentFromManagerOuputter;
	/* NODE SOURCE DOM */
	private Node sourceNode;

	public BlobFoContentTransformationController(final Configuration config)
	{
		super(config);
	}

	/**
	 * @see java.util.concurrent.Callable#call()
	 * 
	 */
	@Override
	public Thread.State call() throws Exception
	{

		// start the transformation
		launchTransformation();

		// transformation is now done
		this.controllerThreadState = Thread.State.TERMINATED;
		if (this.substituteBlobFoContentTransformationController != null)
		{
			this.substituteBlobFoContentTransformationController
					.setControllerThreadState(Thread.State.TERMINATED);
		}

		// Always TERMINATED, unless launchTransformation throws.
		return this.controllerThreadState;
	}

	/**
	 * 
	 * End the transformation of this controller and of its substitute
	 * 
	 * @throws ContentException
	 */
	public void endTransformation() throws ContentException
	{

		// Recurses along the substitute chain, so that chain must not loop back on itself.
		this.controllerThreadState = Thread.State.TERMINATED;

		if (this.substituteBlobFoContentTransformationController != null)
		{
			this.substituteBlobFoContentTransformationController
					.endTransformation();
		}
	}

	/**
	 * @return the blobFoContentFromManagerOuputter
	 */
	public BlobFoContentFromManagerOuputter getBlobFoContentFromManagerOuputter()
	{
		return this.blobFoContentFromManagerOuputter;
	}

	/**
	 * @return the sourceNode
	 */
	public Node getSourceNode()
	{
		return this.sourceNode;
	}

	/**
	 * Initialize transformer
	 */
	public void initialize(Source source)
	{
		this.source = source;
	}

	/**
	 * Check if transformation is finished
	 * 
	 * @return true if the transformation process are finished, false otherwise
	 */
	public boolean isTransformationFinished()
	{
		boolean isFinished = false;

		// check if there is another transformer
		if (this.substituteBlobFoContentTransformationController != null)
		{
			// Only the state of the last controller in the chain counts.
			isFinished = this.substituteBlobFoContentTransformationController
					.isTransformationFinished();
		}
		else
		{
			// is this = the last transformer and is finished
			if (this.controllerThreadState.equals(Thread.State.TERMINATED))
			{
				isFinished = true;
			}
		}

		return isFinished;
	}

	/**
	 * Check if transformation is running
	 * 
	 * @return true if the transformation process are running, false otherwise
	 */
	public boolean isTransformationRunning()
	{
		boolean isRunning = false;

		// check if there is another transformer
		if (this.substituteBlobFoContentTransformationController != null)
		{
			isRunning = this.substituteBlobFoContentTransformationController
					.isTransformationRunning();
		}
		else
		{
			// is this = the last transformer
			if (this.controllerThreadState != null
					&& this.controllerThreadState.equals(Thread.State.RUNNABLE))
			{
				isRunning = true;
			}
		}

		return isRunning;
	}

	/**
	 * Needs initialize and setBlobFoContentFromManagerOuputter first, or the outputter dereference
	 * fails.
	 */
	public void launchTransformation() throws ContentException
	{

		// endTransformation runs even on failure, which marks this controller and its whole chain
		// TERMINATED.
		try
		{
			transform(this.source, ((TransformationConfiguration) getConfiguration())
					.toEmitterResult(this.blobFoContentFromManagerOuputter.getStreamResult(), this));
		}
		catch (TransformerException e)
		{
			// The failure is only logged at debug level and not rethrown, so callers see a normal
			// return.
			logger.debug(new LogMessage(ICSLogEventConstants.LOG_613,
					ICSMessageInfoRetriever.getInstance(), null));
		}
		finally
		{
			// end transformation in all cases
			endTransformation();
		}
	}

	/**
	 * Replace the current controller with the substitute one
	 * 
	 * @throws ContentException
	 */
	public void replaceWithSubstituteController() throws ContentException
	{
		// Must come before the substitute runs, so output produced from here on is treated as
		// after the change.
		this.blobFoContentFromManagerOuputter
				.notifyControlerChange();
		// Runs synchronously on the current thread. The substitute must be set, or this throws
		// NullPointerException.
		this.substituteBlobFoContentTransformationController
				.launchTransformation();

	}

	/**
	 * @param blobFoContentFromManagerOuputter
	 *            the blobFoContentFromManagerOuputter to set
	 */
	public void
			setBlobFoContentFromManagerOuputter(
									BlobFoContentFromManagerOuputter blobFoContentFromManagerOuputter)
	{
		this.blobFoContentFromManagerOuputter = blobFoContentFromManagerOuputter;
	}

	/**
	 * @param controllerThreadState
	 *            the controllerThreadState to set
	 */
	public void setControllerThreadState(
			Thread.State controllerThreadState)
	{
		this.controllerThreadState = controllerThreadState;
	}

	/**
	 * @param sourceNode
	 *            the sourceNode to set
	 */
	public void setSourceNode(Node sourceNode)
	{
		this.sourceNode = sourceNode;
	}

	/**
	 * Set the substitute transformer
	 * 
	 * @param substituteBlobFoContentTransformationController
	 *            the substitute controller to set
	 */
	public void setSubstituteTransformationController(
			final BlobFoContentTransformationController substituteBlobFoContentTransformationController)
	{
		this.substituteBlobFoContentTransformationController = substituteBlobFoContentTransformationController;
	}

}
