/*
 * Runs on the transformation thread before it acts on a request and installs the given session as
 * that thread's current session. If the thread already has a current session with variables, those
 * variables are first added to the given session so they carry over. The given session is captured
 * on the requesting thread when the request is built.
 */
package com.briviza.ics.transformation.fo.controller;

import com.briviza.ang.logs.LogMessage;
import com.briviza.ics.util.session.ICSSession;
import com.briviza.ics.util.session.ICSSessionManager;
import com.briviza.ics.utils.logs.ICSLogEventConstants;
import com.briviza.ics.utils.logs.ICSMessageInfoRetriever;

import java.util.Map;

import org.apache.log4j.Logger;

public class SetSessionBeforeTransfo implements TransfoThreadAction.ActionPrerequisite {
	
	private static Logger logger=Logger.getLogger(SetSessionBeforeTransfo.class);
	private final ICSSession icsBasicServiceSession;
	
	public SetSessionBeforeTransfo(final ICSSession _icsBasicServiceSession) {
		icsBasicServiceSession=_icsBasicServiceSession;
	}

	@Override
	public void executePrerequisite() {
		
		ICSSession icsSession=ICSSessionManager.getICSSession();
		// Merging happens only when both sessions exist and the current one has variables.
		if (icsSession != null && icsBasicServiceSession != null) {
			final Map variables=icsSession.getAllVariables();
			if (variables != null && !variables.isEmpty()) {
				if (logger.isDebugEnabled()) {
					logger.debug(new LogMessage(ICSLogEventConstants.LOG_615, ICSMessageInfoRetriever.getInstance(), new Object[] {variables}));
				}
				icsBasicServiceSession.addAllVariables(variables);
			}
		}
		
		// Runs whatever the merge outcome, so the requester's session becomes current on this
		// thread, even when it is null.
		ICSSessionManager.setICSSession(icsBasicServiceSession);
		
	}

}
