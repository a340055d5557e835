/*
 * Runs Saxon's apply-templates loop so that a BlobFoContentTransformationController decides when
 * to stop and when to hand over to a substitute controller. Each item from the iterator is matched
 * against the controller's rule manager, and any tail call the previous template left is run out
 * before the next item is read. The loop ends when the controller chain reports it is finished,
 * when the iterator is exhausted, or when a node's display name matches the controller's source
 * node name. In that last case the substitute's whole transformation runs inside changeController
 * before this loop breaks.
 */
package com.briviza.ics.transformation.blob;

import com.briviza.ics.basicservices.interfaces.exception.ContentException;
import com.briviza.query.ext.ApplyTemplatesListener;

import net.sf.saxon.expr.XPathContextMajor;
import net.sf.saxon.instruct.ApplyTemplates;
import net.sf.saxon.instruct.ParameterSet;
import net.sf.saxon.instruct.TailCall;
import net.sf.saxon.instruct.Template;
import net.sf.saxon.om.LookaheadIterator;
import net.sf.saxon.om.NodeInfo;
import net.sf.saxon.om.SequenceIterator;
import net.sf.saxon.trans.DynamicError;
import net.sf.saxon.trans.Mode;
import net.sf.saxon.trans.XPathException;

public class BlobFoContentApplyTemplateListenerImpl implements ApplyTemplatesListener
{

	private final BlobFoContentTransformationController blobFoContentTransformationController;

	public BlobFoContentApplyTemplateListenerImpl(
			BlobFoContentTransformationController blobFoContentTransformationController)
	{
		this.blobFoContentTransformationController = blobFoContentTransformationController;
	}

	@Override
	public TailCall applyTemplates(SequenceIterator iter, Mode mode,
			ParameterSet params, ParameterSet tunnelParams,
			XPathContextMajor xpathContextMajor, boolean useTailRecursion,
			int instructionId) throws XPathException
	{
		TailCall lastTailCall = null;
		NodeInfo origin = null;
		// The context needs the current iterator and mode so that the chosen templates see this
		// selection as their focus.
		xpathContextMajor.setCurrentIterator(iter);
		xpathContextMajor.setCurrentMode(mode);
		// property flag 4: the iterator supports lookahead
		final boolean crIterator = (iter.getProperties() & 4) != 0;

		while (true)
		{

			if (lastTailCall != null)
			{

				// With a lookahead iterator and no items left, the pending tail call is handed
				// back to the caller rather than run here.
				if (crIterator && !((LookaheadIterator) iter).hasNext())
				{
					return lastTailCall;
				}

				do
				{
					// processLeavingTail returns the next tail call or null, so this finishes the
					// previous template's work before the next item is matched.
					lastTailCall = lastTailCall.processLeavingTail();
				}
				while (lastTailCall != null);
			}

			// isTransformationFinished follows the substitute chain, so reading stops once the
			// last controller in the chain is TERMINATED.
			if (blobFoContentTransformationController
					.isTransformationFinished())
			{
				break;
			}

			origin = (NodeInfo) iter.next();

			if (origin == null)
			{
				break;
			}

			if (isControllerChangeNeeded(origin))
			{
				try
				{
					changeController();
				}
				catch (ContentException e)
				{
					// ContentException is wrapped because this method may only throw
					// XPathException.
					throw new DynamicError(e);
				}
				break;
			}

			Template t = blobFoContentTransformationController.getRuleManager()
					.getTemplateRule(origin, mode, xpathContextMajor);

			if (t == null)
			{
				// no template rule: apply the built-in default action
				ApplyTemplates.defaultAction(origin, params, tunnelParams,
						xpathContextMajor, useTailRecursion, instructionId);
			}
			else
			{
				// The stack frame and parameters must be set before the template body runs. The
				// tail call it leaves is processed at the top of the next pass.
				xpathContextMajor.openStackFrame(t.getStackFrameMap());
				xpathContextMajor.setLocalParameters(params);
				xpathContextMajor.setTunnelParameters(tunnelParams);
				lastTailCall = t.processLeavingTail(xpathContextMajor);
			}
		}
		// Every break is reached after pending tail calls were drained, so this returns null.
		return lastTailCall;
	}

	/**
	 * Check if the Controller needs to change, based on its source
	 * 
	 */
	public boolean isControllerChangeNeeded(final NodeInfo origin)
	{
		// Stays false for a null origin or an unset source node. The match is exact: "fo:block"
		// matches "fo:block", but "block" does not.
		boolean isControllerChangeNeeded = false;

		// si la source est définie
		if (origin != null && blobFoContentTransformationController
				.getSourceNode() != null)
		{
			// check du nom du noeud courant avec celui du noeud source
			final boolean foundRule = origin.getDisplayName().equals(
					blobFoContentTransformationController.getSourceNode()
							.getNodeName()) ? true : false;
			if (foundRule)
			{
				isControllerChangeNeeded = true;
			}
		}

		return isControllerChangeNeeded;
	}

	private void changeController() throws ContentException
	{
		// The controller flags its outputter as changed, then runs the substitute's transformation
		// before returning.
		blobFoContentTransformationController.replaceWithSubstituteController();
	}

}
