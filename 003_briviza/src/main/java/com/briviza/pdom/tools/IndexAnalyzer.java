/*
 * Counts the same categories as the DOM analyzer, but reads them from a stored PDOM index instead
 * of a document tree. The structural index supplies iterators over attribute, path and node
 * entries. The paths tree (dataguide) turns path ids into paths, and the context's dictionaries
 * turn numeric codes back into strings. Attribute values and ids come from one iterator, split by
 * whether the attribute name code is -1. Only countElementsNSNames clears its map first; the other
 * count methods add onto earlier results.
 */
package com.briviza.pdom.tools;

import com.briviza.pdom.PDOMException;
import com.briviza.pdom.ds.Context;
import com.briviza.pdom.ds.UnavailableDataException;
import com.briviza.pdom.index.OrdpathNodeIdentification;
import com.briviza.pdom.index.PathsTree;
import com.briviza.pdom.index.impl.Path;
import com.briviza.pdom.index.impl.btree.structuralIndex.attribute.IndexableAttribute;
import com.briviza.pdom.index.impl.btree.structuralIndex.paths.IndexablePathElement;
import com.briviza.pdom.index.impl.xxl.StructuralIndex;
import com.briviza.pdom.index.util.IndexTestHelper;
import com.briviza.pdom.util.Dictionary;
import com.briviza.pdom.util.DictionaryFile;

import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import org.w3c.dom.NodeList;

public final class IndexAnalyzer extends Analyzer {
    
    /**
     * Both index structures are fetched once in the constructor from the context's index storage.
     */
    private final StructuralIndex structuralIndex;
    private final PathsTree dataguide;
    
    private final Context mContext;
    
    /**
     * Sorted set of distinct element names, rebuilt by getElementsNsNames before each element
     * count.
     */
    private final Set<String> elementsNSNames = new TreeSet<String>();

    public IndexAnalyzer(Context aContext) throws PDOMException {
    	mContext = aContext;
        structuralIndex = mContext.getIndexStorage().getStructuralIndex();
        dataguide = mContext.getIndexStorage().getPathsTree();
        
    }

    
    /*
     * (non-Javadoc)
     * @see com.briviza.pdom.tools.Analyzer#countAttributesNSNames()
     */
    public void countAttributesNSNames() throws PDOMException {
    	// Extract attributes names found using the structural index
    	Iterator<IndexableAttribute> iIndexedAttributesIterator = structuralIndex.getAttributeNameOrdpathToNodeIterator();
    	// Each indexed attribute entry adds one to the string its name code maps to in the names
    	// dictionary.
    	Dictionary iNSNamesDictionary = mContext.getNSNamesDictionary();
    	while (iIndexedAttributesIterator.hasNext()) {
    		IndexableAttribute iAttributeFound = iIndexedAttributesIterator.next();
            incrementKeyCount(attributesNSNamesCounts,iNSNamesDictionary.getName(iAttributeFound.getAttributeKey().getAttrName()));
        }
    }
    
    /*
     * (non-Javadoc)
     * @see com.briviza.pdom.tools.Analyzer#countAttributesValues()
     */
    public void countAttributesValues() {
    	try {
    		// Built fresh on every call, because attribute values are stored as codes and must be
    		// mapped back to text.
    		Map<Number,String> attributeValuesCodesToStrings = getIndexedAttributeValueCodes();
    		Iterator<IndexableAttribute> iIndexedAttributesIterator = structuralIndex.getAttributeValueNameToNodeIterator();
            while (iIndexedAttributesIterator.hasNext()) {
            	IndexableAttribute iAttributeFound = iIndexedAttributesIterator.next();
            	//FIXME extracted and added -1 as there is no access to attribute definition not empty  
            	if (iAttributeFound.getAttributeKey().getAttrName() != -1) {
            		incrementKeyCount(attributesValuesCounts,attributeValuesCodesToStrings.get(iAttributeFound.getAttributeKey().getAttrValue()));
            	}
            }
    	} catch (PDOMException iEx) {
    		throw new AnalysisRuntimeException(iEx);
    	}
    }

	/*
     * (non-Javadoc)
     * @see com.briviza.pdom.tools.Analyzer#countElementsNSNames()
     */
    public void countElementsNSNames() throws IllegalArgumentException, IndexOutOfBoundsException {
    	// Remove counts of former calls
    	elementNSNamesCounts.clear();
    	// Extract elements names found using the dataguide thanks to the structural index queries
    	getElementsNsNames();
    	// For each distinct name, the node ids are summed across every path ending in that name.
    	// Name b on /a/b with 2 nodes and on /a/c/b with 3 nodes counts 5. Names with no nodes add
    	// 0, which incrementKeyCount ignores, so they get no entry.
    	Iterator<String> elementsNamesIterator = elementsNSNames.iterator();
    	while (elementsNamesIterator.hasNext()) {
    		String iCurrentElementNSName = elementsNamesIterator.next();
    		Iterator<Path> iPathsIterator = structuralIndex.getPathsForNSName(iCurrentElementNSName);
    		int elementCounter = 0;
    		while (iPathsIterator.hasNext()) {
    			int pathIdentifier = iPathsIterator.next().getId();
    			Iterator<OrdpathNodeIdentification> iNodeIdsIterator = structuralIndex.getNodeIdsForPath(pathIdentifier);
    			while (iNodeIdsIterator.hasNext()) {
    				elementCounter++;
    				iNodeIdsIterator.next();
    			}
    		}
    		incrementKeyCount(elementNSNamesCounts,iCurrentElementNSName, elementCounter);
    	}
    }

	/*
     * (non-Javadoc)
     * @see com.briviza.pdom.tools.Analyzer#countIds()
     */
    public void countIds() {
    	try {
    		Map<Number,String> attributeValuesCodesToStrings = getIndexedAttributeValueCodes();
    		Iterator<IndexableAttribute> iIndexedIdsIterator = structuralIndex.getAttributeValueNameToNodeIterator();
    		while (iIndexedIdsIterator.hasNext()) {
    			IndexableAttribute iAttribute = iIndexedIdsIterator.next();
    			//FIXME extracted attribute definition, FIXME  magic number again!
    			if (iAttribute.getAttributeKey().getAttrName() == -1) {
    				incrementKeyCount(idsCounts,attributeValuesCodesToStrings.get(iAttribute.getAttributeKey().getAttrValue()));
    			}
    		}
    	} catch (PDOMException iEx) {
    		throw new AnalysisRuntimeException(iEx);
    	}
    }
    

	/*
     * (non-Javadoc)
     * @see com.briviza.pdom.tools.Analyzer#countPaths()
     */
    public void countPaths() {
        // Gathers every descendant path of the dataguide root and skips the root itself. Each key
        // is the full path string with the root's own path string removed, so keys start at the
        // first real element.
        List<Path> iPaths = new LinkedList<Path>();
        Path.addDescendants(dataguide.getRootPath(), iPaths);
        for (Path node : iPaths) {
        	if (!node.equals(dataguide.getRootPath())) incrementKeyCount(pathsCounts,node.getFullPathString().replace(dataguide.getRootPath().getFullPathString(),""));
        }
    }

	/*
     * (non-Javadoc)
     * @see com.briviza.pdom.tools.Analyzer#countPathsNodes()
     */
    public void countPathsNodes() {
        // Adds one per path-node entry, so a path holding three nodes counts 3. The root path is
        // skipped, and keys are trimmed of the root prefix as in countPaths.
        Iterator<IndexablePathElement> iIndexedPathsIterator = structuralIndex.getPathsNodesIterator();    	
    	while (iIndexedPathsIterator.hasNext()) {
    		IndexablePathElement iCurrentPath = iIndexedPathsIterator.next();
    		Path iPath = dataguide.getPath(iCurrentPath.getElementKey().getPathId());
            if (!iPath.equals(dataguide.getRootPath())) {
            	incrementKeyCount(nodePathsCounts,iPath.getFullPathString().replace(dataguide.getRootPath().getFullPathString(),""));
            }
    	}
    }
    
	/**
	 * Stores the tokenizer first, because incrementTokensCounts reads the field. Every indexed
	 * text node value is then tokenized, and IOExceptions are rethrown as
	 * AnalysisRuntimeException.
	 */
	public void countTokens(org.apache.lucene.analysis.Analyzer aTextTokenizer) throws UnavailableDataException, PDOMException {
		textTokenizer = aTextTokenizer;
		try {
	        NodeList indexedTexts = new IndexTestHelper(mContext).getIndexedTextNodes();
	        int indexedTextsCount = indexedTexts.getLength();
	        for (int parentIndex = 0; parentIndex < indexedTextsCount; parentIndex++) {
	        	incrementTokensCounts(indexedTexts.item(parentIndex).getNodeValue());
	        }
		} catch (IOException ex) {
			throw new AnalysisRuntimeException(ex);
		}
    }
    
	/**
	 * Recurses into children before adding the current path's name, covering the whole subtree;
	 * the set keeps each name once.
	 */
	private void appendElementsNSNames(List<Path> aResultElements) {
		for (Path iElement : aResultElements) {
			appendElementsNSNames(iElement.getChildren());
			String iElementNsName = iElement.getNSName();
			if (!elementsNSNames.contains(iElementNsName)) {
				elementsNSNames.add(iElementNsName);
			}
		}
		
	}

	/**
	 * Starts from the root's first child, since the dataguide root is not itself an element. A
	 * root with no children makes get(0) throw IndexOutOfBoundsException.
	 */
	private Set<String> getElementsNsNames() {
		elementsNSNames.clear();
		// Exclude Root! => Accept the first element always !
		Path iFirstRealData = dataguide.getRootPath().getChildren().get(0);
		elementsNSNames.add(iFirstRealData.getNSName());
		appendElementsNSNames(iFirstRealData.getChildren());
		return elementsNSNames;
	}

	/**
	 * Inverts the in-memory string-to-code map into a code-to-string TreeMap. If two strings share
	 * a code, the one iterated last wins.
	 */
	private Map<Number,String> getIndexedAttributeValueCodes() throws PDOMException {
		DictionaryFile iAttrVals = mContext.getAttributeValuesDictionary();
		Map<String, Integer> iStrToCode = iAttrVals.mapIntoMemory();
		Map<Number,String> iCodeToStr = new TreeMap<Number, String>();
		Iterator<Map.Entry<String, Integer>> iIter = iStrToCode.entrySet().iterator();
		while (iIter.hasNext()) {
			Map.Entry<String, Integer> iEntry = iIter.next();
			iCodeToStr.put(iEntry.getValue(),iEntry.getKey());
		}
		return iCodeToStr;
	}
		
}
