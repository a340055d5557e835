package com.briviza.ops.publisher.composer.extxsl;

import java.util.Iterator;
import java.util.List;

import org.jdom.Attribute;
import org.jdom.Element;

/**
 * Wraps an xsl:variable element. It keeps name, select, as and assignable.
 */
public class Variable extends XslElement {
	
	private final String attributName 													= "name";
	private final String attributSelect 												= "select";
	private final String attributAs 													= "as";
	private final String attributSaxon 													= "assignable";
	
	
	// List des Attributs pour la Variable
	private Attribute	name 															= null;
	private Attribute	select															= null;
	private Attribute	as																= null;
	private Attribute	saxon															= null;
	private int 		nbrAttributs													= 0;
	
	public Variable(Element elem) {
		
		super(elem,XslNode.VARIABLE);
		
		
		
		List 					listAtt													= elem.getAttributes();
		Iterator 				itAttr													= listAtt.iterator();
		Attribute 				attr													= null;
		
		
		
		
		// Counts all attributes. compare() only uses this to require at least one.
		if(listAtt != null && listAtt.size()>0)
			nbrAttributs 															= listAtt.size();
		
		
		// recherche des attributs de la variable
		while(itAttr.hasNext()){
			attr 																	= (Attribute)itAttr.next();				
			if(attr != null){
				// Attributes are matched by local name only, so a prefixed attribute such as
				// assignable in any namespace is still captured.
				if(attr.getName().compareTo(attributName)==0)	name 				= attr;
				if(attr.getName().compareTo(attributSelect)==0)	select 				= attr;
				if(attr.getName().compareTo(attributAs)==0)	as 						= attr;
				if(attr.getName().compareTo(attributSaxon)==0)	saxon 				= attr;
			}
		}
		
		
		
	}

	
	////////////////////////////
	// Methodes PUBLIQUE
	////////////////////////////
	
	
	/**
	 * Retourne l'objet Attribut qui est le nom de l'element xsl:variable
	 * @return
	 */
	public Attribute getNameAttribut(){		
		return name;
	}
	/**
	 * Retourne l'objet Attribut select de l'element xsl:variable
	 * @return
	 */
	public Attribute getSelectAttribut(){		
		return select;
	}
	public Attribute getAsAttribut()
	{
		return as;
	}
	/**
	 * Retourne l'objet Attribut assignable de l'element xsl:variable
	 * @return
	 */
	public Attribute getSaxonAttribut()
	{
		return saxon;
	}
	
	/**
	 * 
	 * Retourne la valeur de l'attribut name de l'element xsl:variable
	 * @return
	 */
	public String getNameValueVariable(){
		
		String					value													= null;
		
		if(name!=null)
			value 																	= name.getValue();

		return value;
	}
	/**
	 * Retourne la valeur de l'attribut select de l'element xsl:variable
	 * @return
	 */
	public String getSelectValueVariable()
	{
		String					value													= null;
		
		if(select!=null)
			value 																	= select.getValue();

		return value;
	}
	/**
	 * Retourne la valeur de l'attribut as de l'element xsl:variable
	 * @return
	 */
	public String getAsAttributeValueVariable()
	{
		String					value													= null;
		
		if(as!=null)
			value 																	= as.getValue();

		return value;
	}
	/**
	 * Retourne la valeur de l'attribut assignable de l'element xsl:variable
	 * @return
	 */
	public String getSaxonAttributeValueVariable()
	{
		String					value													= null;
		
		if(saxon!=null)
			value 																	= saxon.getValue();

		return value;
	}
	
	
	/**
	 * 
	 * Retourne le nombre d'attributs
	 * @return
	 */
	public int getNbrAttributs(){
		return nbrAttributs;
	}
	
	
	/**
	 * Methode qui permet de savoir si la balise Variable defini un attribut name
	 * @return
	 */
	public boolean haveAttributName(){
		
		boolean				result														= false;
		
		// A name attribute with an empty value counts as absent. The three methods below follow
		// the same rule.
		if(name!=null && name.getValue().length()>0)
			result																		= true;
		
		
		return result;
	}
	/**
	 * Methode qui permet de savoir si la balise Variable defini un attribut select
	 * @return
	 */
	public boolean haveAttributSelect()
	{
		boolean				result														= false;
		
		if(select!=null && select.getValue().length()>0)
			result																		= true;
		
		
		return result;
	}
	/**
	 * Methode qui permet de savoir si la balise Variable defini un attribut as
	 * @return
	 */
	public boolean haveAttributAs()
	{
		boolean				result														= false;
		
		if(as!=null && as.getValue().length()>0)
			result																		= true;
		
		
		return result;
	}
	/**
	 * Methode qui permet de savoir si la balise Variable defini un attribut assignable
	 * @return
	 */
	public boolean haveAttributSaxon()
	{
		boolean				result														= false;
		
		if(saxon!=null && saxon.getValue().length()>0)
			result																		= true;
		
		
		return result;
	}
	
	///////////////////////////
	// Methodes de Comparaison
	///////////////////////////
	public boolean compare(Variable variable){
		
		boolean					result												= false;
		
		
		// Only the name decides equality. Select, as, assignable and the attribute count are
		// ignored. For example, name="x" select="1" equals name="x". Both names must be non-empty.
		if(variable!= null && nbrAttributs>0){
						
					
					// Si les deux variables ont le meme nom
					if ( variable.getNameValueVariable() != null && variable.getNameValueVariable().length() > 0 

						&&  getNameValueVariable() != null && getNameValueVariable().length() > 0

						&&  variable.getNameValueVariable().compareTo(getNameValueVariable())==0) 

						result													= true;

					
							
		
		}		
				
		return result;
	}
}
