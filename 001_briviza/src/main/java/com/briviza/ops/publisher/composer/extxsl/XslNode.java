package com.briviza.ops.publisher.composer.extxsl;

/**
*  Enums definissant les types de noeuds
*
*/
public enum XslNode{
	
	TEMPLATE,
	INCLUDE,
	VARIABLE,
	STYLE;
	
	
	/**
	 * Retourne la vraie traduction des Noeuds dans le Document de la feuille
	 * @return
	 */
	public String getNameOfNode(){
		
		String 			name														= null;
		
		switch (this) {
		case TEMPLATE:
			name																= "template";
			break;
		case INCLUDE:
			name																= "include";
			break;
		case VARIABLE:
			name																= "variable";
			break;
		case STYLE:
			// The style node maps to "attribute-set", not "style". These local names are used
			// together with a namespace when looking up children.
			name																= "attribute-set";
			break;
		// Never reached, because all four constants are handled above.
		default:
			break;
		}
		
		return name;
	}
	
	
	 
}
