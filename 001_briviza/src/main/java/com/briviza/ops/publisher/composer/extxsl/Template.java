package com.briviza.ops.publisher.composer.extxsl;

import java.util.Iterator;
import java.util.List;

import org.jdom.Attribute;
import org.jdom.Element;

/**
 * Wraps an xsl:template element. It keeps the match or name attribute as "type", plus mode and
 * priority when present.
 */
public class Template extends XslElement {

	private final String attributMatch 												= "match";
	private final String attributName 												= "name";
	private final String attributMode 												= "mode";
	private final String attributPriority 											= "priority";
	

	// List des Attributs pour le Template
	private Attribute	type 														= null;
	private Attribute	mode 														= null;
	private Attribute	priority 													= null;
	private int 		nbrAttributs												= 0;
	
	
	
	/**
	 * Cette classe modelise le noeud xsl:template d'une feuille de style.
	 * L'attribut name ou match est stocke comme type, mode et priority sont stockes s'ils existent
	 * @param elem
	 */
	public Template(Element elem) {
		
		super(elem,XslNode.TEMPLATE);
		
		List 					listAtt												= elem.getAttributes();
		Iterator 				itAttr												= listAtt.iterator();
		Attribute 				attr												= null;
		
		
		// Counts all attributes, including ones this class does not keep. compare() needs this
		// total.
		if(listAtt != null && listAtt.size()>0)
			nbrAttributs 														= listAtt.size();
		

		// recherche des attributs du template
		while(itAttr.hasNext()){
			attr 																= (Attribute)itAttr.next();				
			if(attr != null){
				// If an element has both match and name, "type" holds whichever comes later in the
				// attribute list.
				if(attr.getName().compareTo(attributMatch)==0)	type 			= attr;				
				if(attr.getName().compareTo(attributName)==0)	type 			= attr;
				if(attr.getName().compareTo(attributMode)==0)	mode 			= attr;
				if(attr.getName().compareTo(attributPriority)==0)	priority 	= attr;
			}
		}
		
		
		
	}

	
	////////////////////////////
	// MEthodes PUBLIQUE
	////////////////////////////
	/**
	 * Retourne le nombre d'attributs
	 * @return
	 */
	public int getNbrAttributs(){
		return nbrAttributs;
	}
	
	
	/**
	 * Retourne l'Attribut type existant dans l'element xsl:template si name ou match
	 * @return
	 */
	public Attribute getTypeOfTemplateAttribut(){
		return type;
	}
	/**
	 * Retourne l'Attribut mode existant dans l'element xsl:template si mode
	 * @return
	 */
	public Attribute getModeOfTemplateAttribut(){
		return mode;
	}
	
	
	/**
	 * Retourne l'Attribut priority existant dans l'element xsl:template si priority
	 * @return
	 */
	public Attribute getPriorityOfTemplateAttribut(){
		return priority;	
	}
	
	/**
	 * Retourne la valeur de l'attribut name ou match de l'element template
	 * @return
	 */
	public String getNameOfTemplate(){
		
		String					value												= null;
		
		if(type!=null)
			value 																= type.getValue();

		return value;
	}
	

	
	/**
	 * Retourne le nom de l'attribut du template, match ou name
	 * @return String
	 */
	public String getTypeOfTemplate(){
		
		String					value												= null;
		
		if(type!=null)
			value 																= type.getName();

		return value;
		
	}
	
	
	/**
	 * Retourne la valeur de l'attribut mode du template
	 * @return String
	 */
	public String getModeOfTemplate(){
		
		String					value												= null;
		
		if(mode!=null)
			value 																= mode.getValue();

		return value;
		
	}
	
	
	
	/**
	 * Retourne la valeur de l'attribut priority du template
	 * @return String
	 */
	public String getPriorityOfTemplate(){
		
		String					value												= null;
		
		if(priority!=null)
			value 																= priority.getValue();

		return value;
		
	}
	///////////////////////////
	// Methodes de Comparaison
	///////////////////////////
	/**
	 * Cette methode permet de comparer plusieurs Templates
	 * @param template
	 * @return boolean
	 */
	
	public boolean compare(Template template){
		
		boolean					result												= false;
		// Counts the attributes that agree: name or match value, mode and priority. Each adds at
		// most 1.
		int						count												= 0;		
		
		if(template!= null && nbrAttributs>0){						
			
			// Templates with different attribute totals are never equal.
			if(template.getNbrAttributs()==getNbrAttributs()){					
					
				
					/**
					 * Si le type du template match/name et identique
					 * alors ont regarde les autres caracteristique du template
					 */
					if(template.getTypeOfTemplate() != null && getTypeOfTemplate() != null && template.getTypeOfTemplate().compareTo(getTypeOfTemplate())==0){	
					
						
						/**
						 * comparaison de la Value du template nom ou match
						 * si la chaine est different de null et ne contient pas une chaine vide
						 */
						if ( template.getNameOfTemplate() != null && template.getNameOfTemplate().length() > 0 
								&& 
								 getNameOfTemplate() != null && getNameOfTemplate().length() > 0	
								&&
								 template.getNameOfTemplate().compareTo(getNameOfTemplate())==0 
						)
							count++;
						
						/**
						 * si les modes sont different de null et ne sont pas vide
						 * on les compares
						 */
						if (  template.getModeOfTemplate() != null && template.getModeOfTemplate().length() > 0 
								&& 
								 getModeOfTemplate() != null && getModeOfTemplate().length() > 0
								&&
								 template.getModeOfTemplate().compareTo(getModeOfTemplate())==0 
						)
							count++;
						
						
						/**
						 * si la priorite est different de null et ne sont pas vide
						 * on les compares
						 */
						if (template.getPriorityOfTemplate() != null && template.getPriorityOfTemplate().length() > 0 
								&& 
								 getPriorityOfTemplate() != null && getPriorityOfTemplate().length() > 0	
								&&
								 template.getPriorityOfTemplate().compareTo(getPriorityOfTemplate())==0 
						)
							count++;
						
						
						// Equal only when every attribute was matched. Example: match="/" and
						// mode="m" on both gives count 2, which equals 2, so true. Adding
						// priority="1" to one side makes the totals 3 and 2, so false. An
						// attribute outside these three raises the total but never the count, so
						// such a template never compares equal.
						if(count==getNbrAttributs())							
							result												= true;
					
								
					}
				}									
		
		}		
		return result;
	}
	
	
}
