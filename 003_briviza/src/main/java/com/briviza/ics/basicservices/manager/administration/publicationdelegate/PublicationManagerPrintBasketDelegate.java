package com.briviza.ics.basicservices.manager.administration.publicationdelegate;

import com.briviza.ics.basicservices.data.publication.PublicationImpl;
import com.briviza.ics.basicservices.interfaces.data.administration.PrintBasketColumn;
import com.briviza.ics.basicservices.interfaces.data.basic.XQuery;
import com.briviza.ics.basicservices.interfaces.data.identifier.PublicationIdentifier;
import com.briviza.ics.basicservices.interfaces.exception.IdentifierException;
import com.briviza.ics.basicservices.interfaces.exception.PublicationException;
import com.briviza.ics.basicservices.interfaces.exception.SettingsException;
import com.briviza.ics.basicservices.interfaces.exception.XQueryException;
import com.briviza.ics.basicservices.manager.ServiceFactoryImpl;
import com.briviza.ics.printBasket.PrintBasketService;
import com.briviza.ics.query.SingleTargetExtendedXQuery;

import java.util.List;
import java.util.Map;

import org.w3c.dom.Node;

/**
 * {@link PublicationManagerPrintBasketDelegate} is the Delegate class which isolate Print Basket services management from  {@link PublicationManager} class
 * 
 * 
 */
public class PublicationManagerPrintBasketDelegate {


	/**
	 * Creates a new instance of {@link PublicationManagerPrintBasketDelegate}.
	 */
	public PublicationManagerPrintBasketDelegate() {
		super();
	}

	/**
	 * get columns identifiers
	 * @param publicationIdentifier {@link PublicationIdentifier}
	 * @param contextXQuery {@link XQuery} context of what is currently displayed to the user
	 * @param currentColumnIdentifiers current columns identifiers for which we want to know the preferences
	 * @param selectedColumnIdentifiers current selected column identifiers.
	 * @return list of {@link PrintBasketColumn}
	 * @throws PublicationException
	 * @throws SettingsException
	 * @throws IdentifierException
	 * @throws XQueryException 
	 */
	public List<PrintBasketColumn> getPrintBasketColumns(final PublicationIdentifier publicationIdentifier,final XQuery contextXQuery,final Map<String, String> currentColumnIdentifiers,final Map<String, String> selectedColumnIdentifiers) throws PublicationException, SettingsException, IdentifierException, XQueryException{
		// The publication is resolved before any query runs, so an unknown identifier fails before
		// the context query is evaluated.
		final PublicationImpl publicationImpl = ServiceFactoryImpl.getInstance().getPublication(publicationIdentifier);
		// Stays null when no context query is given, and getColumns then receives a null context
		// node.
		Node contextNode = null;
		if(null != contextXQuery){
			// The context query is bound to the same publication that is passed to getColumns.
			final SingleTargetExtendedXQuery  extendedXQuery = new SingleTargetExtendedXQuery(contextXQuery.getQuery(), publicationIdentifier, null);
			// The single result is cast to a DOM Node, so a query that yields a non-node value
			// throws ClassCastException here.
			contextNode =(Node) extendedXQuery.evaluateSingle(null, null);
		} //end if
		return PrintBasketService.getColumns(publicationImpl, contextNode, currentColumnIdentifiers,selectedColumnIdentifiers);		
	}

	/**
	 * @param identifier {@link com.briviza.ics.basicservices.interfaces.data.identifier.PublicationIdentifier}
	 * @return whether user is enabled to print basket for this publication or not
	 * @throws SettingsException 
	 * @throws IdentifierException
	 * @throws PublicationException 
	 */
	public Boolean isPrintBasketSettingsAvailable(final PublicationIdentifier identifier) throws SettingsException, IdentifierException, PublicationException{
		// Looks the publication up on every call and delegates the decision to PrintBasketService.
		return PrintBasketService.isPrintBasketSettingsAvailable(ServiceFactoryImpl.getInstance().getPublication(identifier));
	}


}
