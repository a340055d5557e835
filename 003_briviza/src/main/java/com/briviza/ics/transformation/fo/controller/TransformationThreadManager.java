/*
 * Coordinates a requesting thread and a transformation thread through two blocking queues that
 * each hold one item. The requester calls askToExtractNextPage or askToTerminate, then waits for
 * the reply in isExtractNextPageOkReceived. The transformation thread loops on takeNextAction,
 * which waits for a request and runs that request's prerequisite on the transformation thread. For
 * a page request, that prerequisite adopts the requester's session. The transformation thread
 * answers page requests with sendExtractNextPageOk. Because each queue holds one item, at most one
 * request and one answer are waiting at any time.
 */
package com.briviza.ics.transformation.fo.controller;

import com.briviza.ang.logs.LogMessage;
import com.briviza.ics.basicservices.interfaces.exception.ContentException;
import com.briviza.ics.basicservices.interfaces.exception.Message;
import com.briviza.ics.util.message.MessageFactory;
import com.briviza.ics.util.session.ICSSessionManager;
import com.briviza.ics.utils.logs.ICSLogEventConstants;
import com.briviza.ics.utils.logs.ICSMessageInfoRetriever;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

import org.apache.log4j.Logger;

public class TransformationThreadManager {
    
	private static Logger logger=Logger.getLogger(TransformationThreadManager.class);
	
	private final BlockingQueue<TransfoThreadAction> iReqQueue;
	private final BlockingQueue<TransfoThreadAnswer> iAnswerQueue;
	/**
	 * Set only by setAskToTerminate and never cleared here; it is separate from the queued
	 * TERMINATE_TRANSFO request.
	 */
	private boolean askToTerminate;
	
	
	public static enum State {NEW, RUNNABLE, PAUSED, TERMINATED};

	public TransformationThreadManager() {
		askToTerminate=false;
		// Capacity one: a second put blocks until the transformation thread has taken the first
		// request.
		iReqQueue=new ArrayBlockingQueue<TransfoThreadAction>(1);
		iAnswerQueue=new ArrayBlockingQueue<TransfoThreadAnswer>(1);
	}
	
	public void askToExtractNextPage() throws InterruptedException {
		logger.debug(new LogMessage(ICSLogEventConstants.LOG_620, ICSMessageInfoRetriever.getInstance(), new Object[] {Thread.currentThread().getId()}));
		// Captures the requester's session now, on the calling thread, so the transformation
		// thread can install it when it takes the request.
		final SetSessionBeforeTransfo pre=new SetSessionBeforeTransfo(ICSSessionManager.getICSSession());
		iReqQueue.put(new TransfoThreadAction(TransfoThreadAction.Action.NEXT_PAGE, pre));
		logger.debug(new LogMessage(ICSLogEventConstants.LOG_621, ICSMessageInfoRetriever.getInstance(), new Object[] {Thread.currentThread().getId()}));
	}
	
	public void askToTerminate() throws InterruptedException {
		
		logger.debug(new LogMessage(ICSLogEventConstants.LOG_618, ICSMessageInfoRetriever.getInstance(), new Object[] {Thread.currentThread().getId()}));
		// No prerequisite, so a termination request does not pass a session across.
		iReqQueue.put(new TransfoThreadAction(TransfoThreadAction.Action.TERMINATE_TRANSFO, null));
		logger.debug(new LogMessage(ICSLogEventConstants.LOG_619, ICSMessageInfoRetriever.getInstance(), new Object[] {Thread.currentThread().getId()}));	
	}
	
	public boolean isAskedToTerminated() {
	    return askToTerminate;
	}
	
	public boolean isExtractNextPageOkReceived() throws InterruptedException, ContentException {
		
		logger.debug(new LogMessage(ICSLogEventConstants.LOG_623, ICSMessageInfoRetriever.getInstance(), new Object[] {Thread.currentThread().getId()}));
		// Blocks until the transformation thread answers; an interrupt surfaces as
		// InterruptedException.
		final TransfoThreadAnswer answer=iAnswerQueue.take();
		final TransfoThreadAnswer.Answer ans=answer.getAnswer();
		logger.debug(new LogMessage(ICSLogEventConstants.LOG_624, ICSMessageInfoRetriever.getInstance(), new Object[] {Thread.currentThread().getId(), ans.name()}));
				
		// Any answer other than NEXT_PAGE_OK is logged and turned into a ContentException with
		// PAGE_EXTRACTION_ERROR, built from error message 498.
		if (!TransfoThreadAnswer.Answer.NEXT_PAGE_OK.equals(ans)) {
						
			logger.error(new LogMessage(ICSLogEventConstants.LOG_625, ICSMessageInfoRetriever.getInstance(), null));
			
			final Message message = new Message(MessageFactory.getInstance().getErrorMessage(498), MessageFactory.getInstance().getErrorSolution(498));
			throw new com.briviza.ics.basicservices.interfaces.exception.ContentException(com.briviza.ics.basicservices.interfaces.exception.ContentException.Error.PAGE_EXTRACTION_ERROR, message);
		}
		return true;
		
	}
	
	public void sendExtractNextPageOk() throws InterruptedException {
		
		logger.debug(new LogMessage(ICSLogEventConstants.LOG_622, ICSMessageInfoRetriever.getInstance(), new Object[] {Thread.currentThread().getId()}));
		// Blocks if the previous answer has not yet been taken by the requester.
		iAnswerQueue.put(new TransfoThreadAnswer(TransfoThreadAnswer.Answer.NEXT_PAGE_OK));
		logger.debug(new LogMessage(ICSLogEventConstants.LOG_621, ICSMessageInfoRetriever.getInstance(), new Object[] {Thread.currentThread().getId()}));

	}
	
	public void setAskToTerminate() {
		askToTerminate=true;
	}
	
	public TransfoThreadAction takeNextAction() throws InterruptedException {
		
		logger.debug(new LogMessage(ICSLogEventConstants.LOG_626, ICSMessageInfoRetriever.getInstance(), new Object[] {Thread.currentThread().getId()}));
		// Blocks until a request arrives.
		final TransfoThreadAction action=iReqQueue.take();
		logger.debug(new LogMessage(ICSLogEventConstants.LOG_627, ICSMessageInfoRetriever.getInstance(), new Object[] {Thread.currentThread().getId(), action.getAction().name()}));
		
		final TransfoThreadAction.ActionPrerequisite prerequisite=action.getPrerequisite();
		// The prerequisite runs here, before the caller sees the action, so for NEXT_PAGE the
		// requester's session is already current when the page is processed.
		if (prerequisite != null) {
			logger.debug(new LogMessage(ICSLogEventConstants.LOG_628, ICSMessageInfoRetriever.getInstance(), null));
			prerequisite.executePrerequisite();
		}
		return action;
		
	}
	
	
}
