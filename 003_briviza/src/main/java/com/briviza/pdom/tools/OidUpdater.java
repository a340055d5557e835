/*
 * Opens the PDOM named by the first argument and sets an "oid" attribute on every element to its
 * stored oid, walking depth-first from the root's children and tagging the root last. The static
 * counters are shared by walkChildNodes and printStats, and the PDOM is closed only after the
 * final report.
 */
package com.briviza.pdom.tools;

import com.briviza.pdom.PDOM;
import com.briviza.pdom.PDOMException;
import com.briviza.pdom.configuration.ConfigurationFactory;
import com.briviza.pdom.impl.PElementImpl;

import java.io.File;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A simple test to add an oid attribute on all elements of the document.
 *
 */
public class OidUpdater {

	static int updatedElementsCount = 0;
	static int printlnElementsCountThreshold = 0;
	static long startTime;
	static long elapsedTime;

	public static void main(String[] arguments) throws PDOMException {

		PDOM pdom = new PDOM();
		pdom.open(new File(arguments[0]), ConfigurationFactory.createStorageConfiguration());

		Document document=pdom.getOpenedDocument();
		
		Element rootNode = document.getDocumentElement();

		updatedElementsCount=0;
		// The threshold doubles after each report, so stats print after 1, 2, 4, 8… updated
		// elements.
		printlnElementsCountThreshold=1;
		startTime=System.currentTimeMillis();
		
		walkChildNodes(rootNode.getChildNodes());
		rootNode.setAttribute("oid", String.valueOf(((PElementImpl)rootNode).getOid()));

		printStats();

		pdom.close();		
	}

	protected static void walkChildNodes(NodeList childNodes) {
		if (childNodes!=null){
			Node childNode=null;
			Element element;
			
			for (int childNodeIndex=0; childNodeIndex<childNodes.getLength(); childNodeIndex++){
				childNode=childNodes.item(childNodeIndex);
				if (childNode.getNodeType()==Node.ELEMENT_NODE){
					element=(Element)childNode;
					// The cast needs every element of this document to be a PElementImpl.
					element.setAttribute("oid", String.valueOf(((PElementImpl)element).getOid()));
					updatedElementsCount++;
					if (updatedElementsCount==printlnElementsCountThreshold){
						printStats();
					}
					if (childNode.hasChildNodes()){
						walkChildNodes(childNode.getChildNodes());
					}
				}
			}	
		}
	}

	private static void printStats() {
		System.out.println("updatedElementsCount="+updatedElementsCount);
		elapsedTime=System.currentTimeMillis()-startTime;
		System.out.println("elapsedTime="+elapsedTime);
		// With zero updated elements this float division prints NaN or Infinity.
		System.out.println("elapsedTime / updatedElementsCount="+(float)(elapsedTime)/(float)(updatedElementsCount));
		printlnElementsCountThreshold*=2;	
	}
}
