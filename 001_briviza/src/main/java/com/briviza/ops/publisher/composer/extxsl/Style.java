package com.briviza.ops.publisher.composer.extxsl;

import java.util.Iterator;
import java.util.List;

import org.jdom.Attribute;
import org.jdom.Element;

/**
*
* Gestion des modele style XSL
*
*/
public class Style extends XslElement {
	
	private final String attributName 													= "name";

	
	// List des Attributs pour le Style
	private Attribute	name 															= null;	
	private int 		nbrAttributs													= 0;
	
	
	
	
	
	/**
	 * 
	 * Gestion des modele style XSL (element xsl:attribute-set)
	 * @param elem
	 */
	public Style(Element elem) {
		super(elem,XslNode.STYLE);
		
		
		// The element must not be null. The attribute list is read once here, so later changes to
		// the element do not update this object.
		List 					listAtt													= elem.getAttributes();
		Iterator 				itAttr													= listAtt.iterator();
		Attribute 				attr													= null;
		

		
		
		// Every attribute is counted, not only name. compare() relies on this total.
		if(listAtt != null && listAtt.size()>0)
			nbrAttributs 															= listAtt.size();


		// recherche de l'attribut name
		while(itAttr.hasNext()){
			attr 																	= (Attribute)itAttr.next();				
			if(attr != null){
				// The name is matched exactly and by local name only, so a prefixed attribute with
				// the local name "name" is also taken.
				if(attr.getName().compareTo(attributName)==0)	name 				= attr;				
			}
		}
		
		
		
	}

	
	////////////////////////////
	// MEthodes PUBLIQUE
	////////////////////////////
	/**
	 * 
	 * Retourne le nombre d'attributs
	 * @return
	 */
	public int getNbrAttributs(){
		return nbrAttributs;
	}
	/**
	 * 
	 * Retourne la valeur de l'attribut name de l'element xsl:attribute-set
	 * @return
	 */
	public String getNameValueStyle(){
		
		String					value													= null;
		
		if(name!=null)
			value 																	= name.getValue();

		return value;
	}
	
	
	/**
	 * 
	 * Retourne l'objet Attribut qui est le nom de l'element xsl:attribute-set
	 * @return
	 */
	public Attribute getNameStyleAttribut(){		
		return name;
	}
	
	///////////////////////////
	// Methodes de Comparaison
	///////////////////////////	
	public boolean compare(Style style){
		
		boolean				result												= false;
		
		
		// Two styles are equal when both have the same attribute count and the same non-empty
		// name. A style with no attributes never equals anything.
		if(style!= null && nbrAttributs>0){
			
			
			if(style.getNbrAttributs()==getNbrAttributs()){
				
				
				
					if (	style.getNameValueStyle() != null && style.getNameValueStyle().length() > 0 
						&&
							getNameValueStyle() != null && getNameValueStyle().length() > 0
						&&
							style.getNameValueStyle().compareTo(getNameValueStyle())==0
					) 
						result													= true;										
					
					
				}										
		
		}		
		return result;
	}
}
