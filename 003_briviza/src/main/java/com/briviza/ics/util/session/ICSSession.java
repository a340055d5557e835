/*
 * Holds one thread's consultation state: identifiers, the user session and environment, several
 * managers, a form, restrictions, two string maps and two flags. Every field is set and read by
 * plain accessors with no checks or copying, so callers share the same objects and null is
 * accepted everywhere. ICSSessionManager keeps one instance per thread and creates it on demand.
 * ICSSessionThreadLocal hands this same instance to a child thread only when inheritable is true;
 * both threads then read and change one object.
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

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * User data session.
 *
 */
public class ICSSession
{
    /**
     * context root node identifier
     */
    private String contextNodeIdentifier                            = null;

    /**
     * publication identifier
     */
    private PublicationIdentifier publicationIdentifier             = null;

    /**
     * user session
     */
    private Session userSession                                     = null;

    /**
     * user environment
     */
    private UserEnvironment userEnvironment                         = null;

    /**
     * consultation context id
     */
    private ConsultationContextIdentifier consultationContextIdentifier            = null;
    /**
     * Consulted first by ICSSessionManager.getProperty before it falls back to the user session's
     * variables. Unlike settingsVariables, this map can be replaced, or set to null, through
     * setProperties.
     */
    private Map<String, String>     properties;

    /**
     * Final and created once, so it is never null. Values are added through addVariable and
     * addAllVariables, and no method here removes one.
     */
    private final Map<String, String> settingsVariables                            =
            new HashMap<String, String>();

    /**
     * Stays false until tocEvaluationPending(true) is called; ICSSessionManager also reports false
     * when a thread has no session at all.
     */
    private boolean                 tocEvaluationPending            = false;

    private RevisionManager         revisionManager;

    private LinkIdManager           iLinkIdManager;

    private TocItemManager tocItemManager;

    private Form iForm;

    private List<Restriction> restrictions;

    /**
     * Read by ICSSessionThreadLocal.childValue when a child thread is created: only when this is
     * true does the child get this instance; otherwise the child starts with no session.
     */
    private boolean inheritable                                     = false;

    private BlobPrintStylesheetManager blobPrintStylesheetManager;

    /**
     * Default Constructor.
     */
    public ICSSession()
    {
        // Starts as an empty map, so getProperty can look up names before setProperties is ever
        // called.
        properties = new HashMap<String, String>();
    }

    public void addAllVariables(final Map<String, String> pSettingsVariables)
    {
        // An entry whose name is already present overwrites the old value. The argument's entries
        // are copied in, so later changes to that map do not show here, and a null map throws
        // NullPointerException.
        settingsVariables.putAll(pSettingsVariables);
    }

    public void addVariable(final Variable pProperty)
    {
        // A variable whose name is already stored replaces the previous value; a null argument
        // throws NullPointerException when its name is read.
        settingsVariables.put(pProperty.getName(), pProperty.getValue());
    }

    public Map<String, String> getAllVariables()
    {
        // Returns the live map, not a copy, so changes made by the caller are seen by
        // getVariableValue and by every thread sharing this session.
        return settingsVariables;
    }

    /**
     * @return the blobPrintStylesheetManager
     */
    public BlobPrintStylesheetManager getBlobPrintStylesheetManager()
    {
        return blobPrintStylesheetManager;
    }

    /**
     * @return the iConsultationContextIdentifier
     */
    public ConsultationContextIdentifier getConsultationContextIdentifier()
    {
        return consultationContextIdentifier;
    }

    /**
     * Get context node identifier.
     *
     * @return id
     */
    public String getContextNodeIdentifier()
    {
        return contextNodeIdentifier;
    }

    public Form getForm()
    {
        return iForm;
    }

    /**
     * @return the iLinkIdManager
     */
    public LinkIdManager getLinkIdManager()
    {
        return iLinkIdManager;
    }

    public Map<String, String> getProperties()
    {
        // May return null after setProperties(null); the map passed to setProperties is kept by
        // reference.
        return properties;
    }

    /**
     * Get publication identifier.
     *
     * @return id
     */
    public PublicationIdentifier getPublicationIdentifier()
    {
        return publicationIdentifier;
    }

    public List<Restriction> getRestrictions()
    {
        return restrictions;
    }

    /**
     * Revision manager.
     *
     * @return iRevisionManager
     */
    public RevisionManager getRevisionManager()
    {
        return revisionManager;
    }

    public TocItemManager getTocItemManager()
    {
        return tocItemManager;
    }

    /**
     * User environment.
     *
     * @return env
     */
    public UserEnvironment getUserEnvironment()
    {
        return userEnvironment;
    }

    /**
     * Current user session.
     *
     * @return session
     */
    public Session getUserSession()
    {
        return userSession;
    }

    public String getVariableValue(final String pVarName)
    {
        // Reads only settingsVariables, not properties or the user session; an unknown name gives
        // null.
        return settingsVariables.get(pVarName);
    }

    public boolean isInheritable()
    {
        return inheritable;
    }

    public boolean isTOCEvaluationPending()
    {
        return tocEvaluationPending;
    }

    public void setBlobPrintStylesheetManager(final BlobPrintStylesheetManager pBlobPrintStylesheetManager)
    {
        blobPrintStylesheetManager = pBlobPrintStylesheetManager;
    }

    /**
     * @param pConsultationContextIdentifier the iConsultationContextIdentifier to set
     */
    public void setConsultationContextIdentifier(final ConsultationContextIdentifier pConsultationContextIdentifier)
    {
        consultationContextIdentifier = pConsultationContextIdentifier;
    }

    /**
     * @param pContextNodeIdentifier
     *            the context node identifier to set
     */
    public void setContextNodeIdentifier(final String pContextNodeIdentifier)
    {
        this.contextNodeIdentifier = pContextNodeIdentifier;
    }

    public void setForm(final Form pForm)
    {
        iForm = pForm;
    }

    public void setInheritable(final boolean pInheritable)
    {
        // Affects only threads created after this call, because a child's value is taken when the
        // child thread is constructed.
        inheritable = pInheritable;
    }

    public void setLinkIdManager(final LinkIdManager pLinkIdManager)
    {
        iLinkIdManager = pLinkIdManager;
    }

    public void setProperties(final Map<String, String> pProperties)
    {
        // Stores the given map itself, so changes the caller makes to it afterwards show through
        // getProperties.
        properties = pProperties;
    }

    /**
     * Set publication identifier.
     *
     * @param pPublicationIdentifier
     */
    public final void setPublicationIdentifier(final PublicationIdentifier pPublicationIdentifier)
    {
        this.publicationIdentifier = pPublicationIdentifier;
    }

    public void setRestrictions(final List<Restriction> pRestrictions)
    {
        restrictions = pRestrictions;
    }

    /**
     * Set revision manager.
     *
     * @param pRevMngr manager
     */
    public void setRevisionManager(final RevisionManager pRevMngr)
    {
        revisionManager = pRevMngr;
    }

    public void setTocItemManager(final TocItemManager pTocItemManager)
    {
        tocItemManager = pTocItemManager;
    }

    /**
     * Set user environment.
     *
     * @param pUserEnvironment user environment
     */
    public void setUserEnvironment(final UserEnvironment pUserEnvironment)
    {
        this.userEnvironment = pUserEnvironment;
    }

    /**
     * Set user session.
     *
     * @param pUserSession user session.
     */
    public final void setUserSession(final Session pUserSession)
    {
        this.userSession = pUserSession;
    }

    /**
     * Sets the pending flag despite the missing "set" prefix; isTOCEvaluationPending reads it.
     */
    public void tocEvaluationPending(final boolean pTocEvaluationPending)
    {
        tocEvaluationPending = pTocEvaluationPending;
    }
}
