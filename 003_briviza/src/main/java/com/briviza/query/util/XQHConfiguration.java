/*
 * Saxon configuration that installs the XINI object model and the XINI function library, supplies
 * XQHOptimizer as the optimizer, and stores defaults read by the XQH layer: a DynamicQueryContext,
 * a SupportedSearchContext and per-name optimization switches. The switch map is created lazily,
 * so isOptimized tells an unset switch (null) from one set to false. dumpTrace prints diagnostic
 * lines about a dynamic context: the kind of context item, the URI and node id of each resolved
 * document, and the query parameters.
 */
package com.briviza.query.util;

import com.briviza.query.NodeIdentification;
import com.briviza.query.NodeIdentificationResolver;
import com.briviza.query.SupportedSearchContext;
import com.briviza.query.XMLQueryException;
import com.briviza.query.XMLQueryHelper;
import com.briviza.query.dom.XINIDocumentWrapper;
import com.briviza.query.dom.XINIObjectModel;
import com.briviza.query.functions.XINIFunctionLibrary;
import com.briviza.query.optimize.XQHOptimizer;

import java.io.PrintStream;
import java.lang.reflect.Method;
import java.net.URI;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.xml.transform.Source;
import javax.xml.transform.TransformerException;
import javax.xml.transform.URIResolver;
import javax.xml.transform.dom.DOMSource;

import net.sf.saxon.Configuration;
import net.sf.saxon.expr.LastPositionFinder;
import net.sf.saxon.expr.Optimizer;
import net.sf.saxon.functions.FunctionLibraryList;
import net.sf.saxon.om.Item;
import net.sf.saxon.om.SequenceIterator;
import net.sf.saxon.query.DynamicQueryContext;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public final class XQHConfiguration extends Configuration
{
	private static final long serialVersionUID = 7514841582925708662L;

	private SupportedSearchContext mDefaultSupportedSC = null;
	private DynamicQueryContext mDefaultDynCtx = null;
	/**
	 * Null until the first setOptimization; clearOptimization returns it to null, after which
	 * isOptimized answers null for every type.
	 */
	private HashMap<String, Boolean> mOptimizations = null;

    public XQHConfiguration()
    {
        super();
        // the XINI node model first (its XMLQueryHelperDOMSource is also a DOMSource, which Saxon's
        // DOM model would take), and the xini: functions beside the java: binder
        getExternalObjectModels().add(0, new XINIObjectModel());
        // Library order sets lookup order: the XINI library is consulted before the binder that
        // was installed before it.
        FunctionLibraryList extensions = new FunctionLibraryList();
        extensions.addFunctionLibrary(new XINIFunctionLibrary(this));
        extensions.addFunctionLibrary(getExtensionBinder());
        setExtensionBinder(extensions);
		// Variable expansion starts disabled, so isOptimized(OPTIM_EXPANDVAR) reports false rather
		// than null until it is changed or cleared.
		setOptimization(XQHOptimizer.OPTIM_EXPANDVAR, false);
    }
    
    /**
     * Same setup as the no-argument constructor, plus the context later returned by
     * getDefaultDynamicQueryContext.
     */
    public XQHConfiguration(DynamicQueryContext dynCtx)
    {
        this();
        setDynamicQueryContext(dynCtx);
    }
    
    public void clearOptimization()
    {
    	mOptimizations = null;
    }

    public void dumpTrace(DynamicQueryContext dynCtx, PrintStream ps, String[] uris) throws TransformerException, XMLQueryException
	{
		// dynCtx
		Item item = dynCtx.getContextItem();
		if (item == null)
        {
			ps.println("DocumentWrapper null");
		}
		else if (item instanceof XINIDocumentWrapper)
        {
			ps.println("XINIDocumentWrapper used");
		}
		else
        {
			ps.println("DocumentWrapper used");
		}
		
		// doc openings
		URIResolver resolver = dynCtx.getURIResolver();
		Source source;
		// Each URI goes through the context's resolver with no base URI; only
		// XMLQueryHelperDOMSource results get a detail line, and other non-null sources print
		// nothing.
		for (String str : uris)
		{
			source = resolver.resolve(str, null);
			if (source == null)
            {
				ps.println("Source not found for " + str);
			}
			else if (source instanceof XMLQueryHelperDOMSource)
            {
				dumpTrace(ps, ((DOMSource)source).getNode());
			}
		}
		
		Map<String, Object> params;
		try
		{
			// protected in Saxon 8.7
			Method getParameters = DynamicQueryContext.class.getDeclaredMethod("getParameters");
			// Makes the non-public method callable; any reflection failure is rethrown as a
			// TransformerException.
			getParameters.setAccessible(true);
			params = (Map<String, Object>)getParameters.invoke(dynCtx);
		}
		catch (ReflectiveOperationException e)
		{
			throw new TransformerException(e);
		}
		if (params != null)
		{
			ps.println();
			ps.println("Parameters list :");
			Object value;
			for (String key : params.keySet())
			{
				value = params.get(key);
				// Iterators print with their class name, and when their property bits include
				// LAST_POSITION_FINDER their last position is printed too, e.g. a three-item
				// iterator adds "LAST POSITION = 3".
				if (SequenceIterator.class.isInstance(value))
				{
					ps.println("$" + key + "=" + SequenceIterator.class.getSimpleName() + "=" + value);
					// property flag 2: the iterator can report its last position
					if ((((SequenceIterator)value).getProperties() & SequenceIterator.LAST_POSITION_FINDER) != 0)
					{
						ps.println("LAST POSITION = " + ((LastPositionFinder)value).getLastPosition());
					}
				}
				else if (value.getClass().isArray() && String.class.isAssignableFrom(value.getClass().getComponentType()))
				{
					ps.println("$" + key + "=" + Arrays.asList((String[])value));
				}
				else
				{
					ps.println("$" + key + "=" + value);
				}
			}
		}		
	}
    
    /**
     * Get default DynamicQueryContext.
     * @return default dynamic query context
     */
    public DynamicQueryContext getDefaultDynamicQueryContext()
    {
    	return mDefaultDynCtx;
    }
    
    /**
     * Get default Supported source (search context).
     * @return default supported source or null
     */
    public SupportedSearchContext getDefaultSupportedSearchContext()
    {
    	return mDefaultSupportedSC;
    }
    
    @Override
	public Optimizer getOptimizer()
    {
        // Created on first request and reused afterwards, so every caller shares one XQHOptimizer
        // bound to this configuration.
        if (optimizer == null)
        {
            optimizer = new XQHOptimizer(this);
        }
        return optimizer;
    }
    
    public Boolean isOptimized(String type)
    {
    	if (mOptimizations == null)
		{
			return null;
		}
    	else
		{
			return mOptimizations.get(type);
		}
    }
    
    public void setDefaultSupportedSearchContext(SupportedSearchContext defaultSupportedSC)
    {
    	mDefaultSupportedSC = defaultSupportedSC;
    }
    
    public void setDynamicQueryContext(DynamicQueryContext dynCtx)
    {
    	mDefaultDynCtx = dynCtx;
    }
    
    public void setOptimization(String type, boolean enabled)
    {
    	if (mOptimizations == null)
		{
			mOptimizations = new HashMap<String, Boolean>();
		}
    	// A later call for the same type overwrites the earlier value.
    	mOptimizations.put(type, new Boolean(enabled));
    }
    
    /**
     * Prints one line for a resolved node: the owning document's URI feature, then either a note
     * that no XMLQueryHelper is registered or the node's identification as formatted by the
     * document's resolver feature; a null node prints nothing.
     */
    private void dumpTrace(PrintStream ps, Node node) throws XMLQueryException
	{
		if (node != null)
        {
			// A Document is its own owner; any other node is traced through its owner document.
			Document doc = (node instanceof Document) ? (Document)node : node.getOwnerDocument();
			URI uri = (URI)doc.getFeature("com.briviza.pdom.Uri", null);
			ps.print("URI=" + uri);
			XMLQueryHelper handler = (XMLQueryHelper)doc.getFeature(XMLQueryHelper.XML_QUERY_HELPER_FEATURE_NAME, null);
			if (handler == null)
            {
				ps.print(" " + XMLQueryHelper.class.getSimpleName() + "==null");
			}
			else
            {
				NodeIdentification nodeId = handler.nodeToNodeIdentification(node);
				NodeIdentificationResolver nodeIdResolver = (NodeIdentificationResolver)doc.getFeature(XMLQueryHelper.NODE_IDENTIFICATION_RESOLVER_FEATURE_NAME, null);
				ps.print(" " + NodeIdentification.class.getSimpleName() + "=" + nodeIdResolver.toString(nodeId));
			}
			ps.println();
		}
	}
}
