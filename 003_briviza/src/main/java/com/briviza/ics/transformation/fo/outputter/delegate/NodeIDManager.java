package com.briviza.ics.transformation.fo.outputter.delegate;

import com.briviza.ics.basicservices.interfaces.data.consultation.InsertProperties;
import com.briviza.ics.transformation.fo.object.Attribute;
import com.briviza.ics.transformation.fo.object.Element;
import com.briviza.ics.transformation.fo.outputter.MasterTransformationXslFoOutputter;
import com.briviza.ics.util.resource.ConfigurationFile;

import java.util.HashSet;
import java.util.Set;

/**
 * This class is responsible to manage the nodes identification.
 * Each node id is inserted only once, on the first element produced for that node.
 */
public class NodeIDManager {

	/**
	 * the master transformation which owns this outputter
	 */
	private MasterTransformationXslFoOutputter masterTransformationXslFoOutputter;
	
	/**
	 * the list of registered nodes id
	 */
	private Set<String> nodeIdentifications;
	
	/**
	 * Default constructor
	 * @param masterTransformationXslFoOutputter the master transformation which owns this manager
	 */
	public NodeIDManager(MasterTransformationXslFoOutputter masterTransformationXslFoOutputter) {
		nodeIdentifications=new HashSet<String>();
		this.masterTransformationXslFoOutputter = masterTransformationXslFoOutputter;
	}
	
	/**
	 * add the node id of the current processed consultation node.
	 * @param element the element to add the node id
	 */
	public void addNodeId(Element element) {
		//compute the insert properties of the data consultation
		InsertProperties insertProperties = masterTransformationXslFoOutputter.getTransformationController().getConsultationProperties().getInsertProperties();
		//test if it is necessary to insert a node id
		if (insertProperties != null && insertProperties.isInsertNodeIdentifiers() && !"empty".equals(element.getName()))
		{
			// A null id means there is no current node, so nothing is inserted.
			String nodeId=masterTransformationXslFoOutputter.getTransformationController().getCurrentNodeIdentification();
			// Each id is inserted once, on the first non-'empty' element for that node. Ids passed
			// to registerNodeId are also skipped.
			if (nodeId != null && !nodeIdentifications.contains(nodeId)) 
			{
				// The attribute name comes from the configured types prefix and node-id attribute
				// name. Type code, location and properties are copied from the element.
				int nodeIdAttrNamecode = masterTransformationXslFoOutputter.getNamePool().allocate(ConfigurationFile.getInstance().getTypesPrefix(), "",ConfigurationFile.getInstance().getAttrNodeId());
				Attribute nodeIdAttr = new Attribute(nodeIdAttrNamecode, element.getTypeCode(), element.getLocationId(), element.getProperties(), nodeId);
				element.addAttribute(nodeIdAttr);
				nodeIdentifications.add(nodeId);
			}
		}
	}

	/**
	 * nullify all the attributes.
	 */
	public void clean()
	{
		// After clean, addNodeId, registerNodeId and reset throw NullPointerException.
		this.masterTransformationXslFoOutputter=null;
		this.nodeIdentifications=null;
	}
	
	/**
	 * register the given id as already managed by this object
	 * 
	 * @param id the given id
	 */
	public void registerNodeId(String id)
	{
		// Registering the same id twice has no further effect.
		if(!nodeIdentifications.contains(id))
			nodeIdentifications.add(id);
	}
	
	/**
	 * Reset this object to restore its original states
	 */
	public void reset()
	{
		// Only the known ids are forgotten, so they can be inserted again. The owner reference is
		// kept.
		nodeIdentifications.clear();
	}
	
	
	
}
