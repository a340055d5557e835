/*
 * Gives static, per-thread access to an ICSSession held in an ICSSessionThreadLocal. Each getter
 * reads the current thread's session and returns null or false when none has been set, so callers
 * never need to check for one. Each setter creates a session on first use and stores it, so any
 * setter may be the first call on a thread. The session lives until clearSession runs or
 * setICSSession replaces it. A child thread created while the session is inheritable shares the
 * parent's instance, so setters in either thread change the same object.
 */
package com.briviza.ics.util.session;

import com.briviza.ics.basicservices.interfaces.data.basic.Restriction;
import com.briviza.ics.basicservices.interfaces.data.basic.Session;
import com.briviza.ics.basicservices.interfaces.data.basic.Variable;
import com.briviza.ics.basicservices.interfaces.data.consultation.UserEnvironment;
import com.briviza.ics.basicservices.interfaces.data.consultation.wordsearch.TocItemManager;
import com.briviza.ics.basicservices.interfaces.data.identifier.ConsultationContextIdentifier;
import com.briviza.ics.basicservices.interfaces.data.identifier.PublicationIdentifier;
import com.briviza.ics.blobs.print.BlobPrintStylesheetManager;
import com.briviza.ics.form.Form;
import com.briviza.ics.link.id.LinkIdManager;
import com.briviza.ics.revision.RevisionManager;

import java.util.List;
import java.util.Map;

/**
 * Manage session data in ThreadLocal objects
 *
 */
public final class ICSSessionManager
{
    /**
     * Session data are stored in ThreadLocal objects
     */
    private static ThreadLocal<ICSSession> icsSession = new ICSSessionThreadLocal<ICSSession>();

    /**
     * Default constructor that prevent instanciation
     */
    private ICSSessionManager()
    {
    }

    /**
     * Creates the session lazily like the setters. Here it is stored after the variable is added,
     * which gives the same result as storing it first, since the thread local holds a reference.
     */
    public static void addVariable(final Variable pProperty)
    {
        ICSSession lICSSession = icsSession.get();

        if (lICSSession == null)
        {
            lICSSession = new ICSSession();
        }

        lICSSession.addVariable(pProperty);

        icsSession.set(lICSSession);

    }

    /**
     * clear session
     */
    public static void clearSession()
    {
        // Removes the value for this thread only. A reused pooled thread otherwise keeps the
        // previous task's session, and the getters keep returning its data.
        icsSession.remove();
    }

    /**
     * @return the iConsultationContextId
     */
    public static ConsultationContextIdentifier getConsultationContextId()
    {
        ConsultationContextIdentifier lConsultationContextId    = null;

        // Pattern shared by the getters below: read the thread's session once, and return null
        // when none exists, without creating one.
        ICSSession lICSSession = icsSession.get();

        if (lICSSession != null)
        {
            lConsultationContextId = lICSSession.getConsultationContextIdentifier();
        }

        return lConsultationContextId;
    }

    /**
     * @return the currentBlobPrintStylesheetManager
     */
    public static BlobPrintStylesheetManager getCurrentBlobPrintStylesheetManager()
    {
        BlobPrintStylesheetManager lBlobPrintStylesheetManager    = null;

        ICSSession lICSSession = icsSession.get();

        if (null != lICSSession)
        {
            lBlobPrintStylesheetManager = lICSSession.getBlobPrintStylesheetManager();
        }

        return lBlobPrintStylesheetManager;
    }

    public static Form getCurrentForm()
    {
        Form lForm                              = null;

        ICSSession lICSSession = icsSession.get();

        if (lICSSession != null)
        {
            lForm = lICSSession.getForm();
        }

        return lForm;
    }

    public static LinkIdManager getCurrentLinkIdManager()
    {
        LinkIdManager lLinkIdManager       = null;

        ICSSession lICSSession = icsSession.get();

        if (lICSSession != null)
        {
            lLinkIdManager = lICSSession.getLinkIdManager();
        }

        return lLinkIdManager;
    }

    /**
     * @return root node identifier or null if not found
     */
    public static String getCurrentNodeId()
    {
        String lRootNodeId                      = null;

        ICSSession lICSSession = icsSession.get();

        if (lICSSession != null)
        {
            lRootNodeId = lICSSession.getContextNodeIdentifier();
        }

        return lRootNodeId;
    }

    public static RevisionManager getCurrentRevisionManager()
    {
        RevisionManager lRevisionManager   = null;

        ICSSession lICSSession = icsSession.get();

        if (lICSSession != null)
        {
            lRevisionManager = lICSSession.getRevisionManager();
        }

        return lRevisionManager;
    }

    public static TocItemManager getCurrentTocItemManager()
    {
        TocItemManager lTocItemManager       = null;

        ICSSession lICSSession = icsSession.get();

        if (lICSSession != null)
        {
            lTocItemManager = lICSSession.getTocItemManager();
        }

        return lTocItemManager;
    }

    public static List<Restriction> getCurrentUserRestrictions()
    {
        List<Restriction> lRestrictions = null;

        ICSSession lICSSession = icsSession.get();

        if (lICSSession != null)
        {
            lRestrictions = lICSSession.getRestrictions();
        }

        return lRestrictions;
    }

    /**
     * @return the icsSession
     */
    public static ICSSession getICSSession()
    {
        // Returns the live instance or null; unlike the other getters, it does not hide a missing
        // session.
        return icsSession.get();
    }

    public static String getProperty(final String pPropertyName)
    {
        String lPropertyValue                   = null;

        ICSSession lICSSession = icsSession.get();

        // Checks the properties map for null because setProperties can store null.
        if (lICSSession != null && lICSSession.getProperties() != null)
        {
            lPropertyValue = lICSSession.getProperties().get(pPropertyName);
        }

        // Falls back to the user session's variables when the properties map gives no value,
        // including when the key is present with a null value. Example: with properties {lang=fr}
        // and a session variable lang=en, "lang" gives "fr", while a name only the session knows
        // gives the session's value.
        if (lPropertyValue == null && lICSSession != null)
        {
            Session session = lICSSession.getUserSession();
            if (session != null)
            {
                lPropertyValue = session.getVariableValue(pPropertyName);
            }
        }

        return lPropertyValue;
    }

    public static PublicationIdentifier getPublicationIdentifier()
    {
        PublicationIdentifier lPublicationIdentifier    = null;

        ICSSession lICSSession = icsSession.get();

        if (lICSSession != null)
        {
            lPublicationIdentifier = lICSSession.getPublicationIdentifier();
        }

        return lPublicationIdentifier;
    }

    /**
     * @return the session
     */
    public static Session getSession()
    {
        Session lSession                        = null;

        ICSSession lICSSession      = icsSession.get();

        if (lICSSession != null)
        {
            lSession = lICSSession.getUserSession();
        }

        return lSession;
    }

    public static UserEnvironment getUserEnvironment()
    {
        UserEnvironment lUserEnvironment      = null;

        ICSSession lICSSession = icsSession.get();

        if (lICSSession != null)
        {
            lUserEnvironment = lICSSession.getUserEnvironment();
        }

        return lUserEnvironment;
    }

    /**
     * Reads the session's settings variables, a separate map from the one getProperty consults. A
     * name added by addVariable is therefore not found by getProperty unless it also appears in
     * the properties map or the user session.
     */
    public static String getVariableValue(final String pVarName)
    {
        String lVarValue      = null;

        ICSSession lICSSession = icsSession.get();

        if (lICSSession != null)
        {
            lVarValue = lICSSession.getVariableValue(pVarName);
        }

        return lVarValue;
    }

    public static boolean isInheritable()
    {
        // Defaults to false when no session exists, which matches ICSSessionThreadLocal passing no
        // session to a child thread in that case.
        boolean lInheritable      = false;

        ICSSession lICSSession = icsSession.get();

        if (lICSSession != null)
        {
            lInheritable = lICSSession.isInheritable();
        }

        return lInheritable;
    }

    public static boolean isTOCEvaluationPending()
    {
        boolean lPending                        = false;

        ICSSession lICSSession = icsSession.get();

        if (lICSSession != null)
        {
            lPending = lICSSession.isTOCEvaluationPending();
        }

        return lPending;
    }

    /**
     * @param pConsultationContextIdentifier the iConsultationContextId to set
     */
    public static void setConsultationContextId(final ConsultationContextIdentifier pConsultationContextIdentifier)
    {
        // Pattern shared by the setters that follow: when the thread has no session, a new one is
        // created and stored before the field is set, so later getters on this thread see the
        // value set here.
        ICSSession lICSSession = icsSession.get();

        // Session not initialized
        if (lICSSession == null)
        {
            lICSSession = new ICSSession();
            // Put session to thread local.
            icsSession.set(lICSSession);
        }

        lICSSession.setConsultationContextIdentifier(pConsultationContextIdentifier);
    }

    /**
     * @param currentBlobPrintStylesheetManager the currentBlobPrintStylesheetManager to set
     */
    public static void setCurrentBlobPrintStylesheetManager(final BlobPrintStylesheetManager currentBlobPrintStylesheetManager)
    {
        ICSSession lICSSession = icsSession.get();

        // Session not initialized
        if (lICSSession == null)
        {
            lICSSession = new ICSSession();
            // Put session to thread local.
            icsSession.set(lICSSession);
        }

        lICSSession.setBlobPrintStylesheetManager(currentBlobPrintStylesheetManager);
    }

    public static void setCurrentForm(final Form pForm)
    {
        ICSSession lICSSession = icsSession.get();

        // Session not initialized
        if (lICSSession == null)
        {
            lICSSession = new ICSSession();
            // Put session to thread local.
            icsSession.set(lICSSession);
        }

        lICSSession.setForm(pForm);
    }

    public static void setCurrentLinkIdManager(final LinkIdManager pLinkIdManager)
    {
        ICSSession lICSSession = icsSession.get();

        // Session not initialized
        if (lICSSession == null)
        {
            lICSSession = new ICSSession();
            // Put session to thread local.
            icsSession.set(lICSSession);
        }

        lICSSession.setLinkIdManager(pLinkIdManager);
    }

    /**
     * @param pNodeId node identifier
     */
    public static void setCurrentNodeId(final String pNodeId)
    {
        ICSSession lICSSession = icsSession.get();

        // Session not initialized
        if (lICSSession == null)
        {
            lICSSession = new ICSSession();
            // Put session to thread local.
            icsSession.set(lICSSession);
        }

        lICSSession.setContextNodeIdentifier(pNodeId);
    }

    public static void setCurrentRevisionManager(final RevisionManager pRevisionManager)
    {
        ICSSession lICSSession = icsSession.get();

        // Session not initialized
        if (lICSSession == null)
        {
            lICSSession = new ICSSession();
            // Put session to thread local.
            icsSession.set(lICSSession);
        }

        lICSSession.setRevisionManager(pRevisionManager);

    }

    public static void setCurrentTocItemManager(final TocItemManager tocItemManager)
    {
        ICSSession lICSSession = icsSession.get();

        // Session not initialized
        if (lICSSession == null)
        {
            lICSSession = new ICSSession();
            // Put session to thread local.
            icsSession.set(lICSSession);
        }

        lICSSession.setTocItemManager(tocItemManager);
    }

    public static void setCurrentUserRestrictions(final List<Restriction> pRestrictions)
    {
        ICSSession lICSSession = icsSession.get();

        // Session not initialized
        if (lICSSession == null)
        {
            lICSSession = new ICSSession();
            // Put session to thread local.
            icsSession.set(lICSSession);
        }

        lICSSession.setRestrictions(pRestrictions);
    }

    /**
     * Set the ICSSession.
     *
     * @param pICSSession the iCSSession to set
     */
    public static void setICSSession(final ICSSession pICSSession)
    {
        // Replaces the thread's session outright and drops every field set before. Passing null
        // leaves the thread with no session, so getters return their defaults and the next setter
        // creates a new one.
        icsSession.set(pICSSession);
    }

    public static void setInheritable(final boolean pInheritable)
    {
        // Must be called before a child thread is created, because InheritableThreadLocal takes
        // the child's value at thread construction. A child that already holds the shared instance
        // keeps it, so setting the flag to false later does not detach it.
        ICSSession lICSSession = icsSession.get();

        // Session not initialized
        if (lICSSession == null)
        {
            lICSSession = new ICSSession();
            // Put session to thread local.
            icsSession.set(lICSSession);
        }

        lICSSession.setInheritable(pInheritable);
    }

    public static void setProperties(final Map<String, String> pProperties)
    {
        // Here the session is stored after the update rather than before, with the same outcome as
        // the setters above. The map is kept by reference, and null makes getProperty go straight
        // to the user session.
        ICSSession lICSSession = icsSession.get();

        if (lICSSession == null)
        {
            lICSSession = new ICSSession();
        }

        lICSSession.setProperties(pProperties);

        icsSession.set(lICSSession);
    }

    public static void setPublicationIdentifier(final PublicationIdentifier publicationIdentifier)
    {
        ICSSession lICSSession = icsSession.get();

        if (lICSSession == null)
        {
            lICSSession = new ICSSession();
        }

        lICSSession.setPublicationIdentifier(publicationIdentifier);

        icsSession.set(lICSSession);

    }

    /**
     * Set user session.
     *
     * @param pUserSession user session
     */
    public static void setSession(final Session pUserSession)
    {
        // Sets the user session returned by getSession and used by getProperty's fallback.
        ICSSession lICSSession = icsSession.get();

        if (lICSSession == null)
        {
            lICSSession = new ICSSession();
        }

        lICSSession.setUserSession(pUserSession);

        icsSession.set(lICSSession);
    }

    /**
     * Set user environment.
     *
     * @param pUserEnvironment user environment
     */
    public static void setUserEnvironment(final UserEnvironment pUserEnvironment)
    {
        ICSSession lICSSession = icsSession.get();

        if (lICSSession == null)
        {
            lICSSession = new ICSSession();
        }

        lICSSession.setUserEnvironment(pUserEnvironment);

        icsSession.set(lICSSession);
    }

    public static void tocEvaluationPending(final boolean pTocEvaluationPending)
    {
        // The flag persists on this thread's session until it is set again or the session is
        // cleared or replaced.
        ICSSession lICSSession = icsSession.get();

        // Session not initialized
        if (lICSSession == null)
        {
            lICSSession = new ICSSession();
            // Put session to thread local.
            icsSession.set(lICSSession);
        }

        lICSSession.tocEvaluationPending(pTocEvaluationPending);
    }

}
