package com.briviza.ops.publisher.composer.extxsl;

import org.jdom.Element;

/**
 *  Cette classe represente un element d'une feuille XSL
 *  
 *
 */
public class XslElement {

	
	/** Type de l'Xsl Element soit Variable ou Template ou Style ou Include */
	private XslNode							type										= null;
	
	
	/**
	 * Noeud XML de l'element
	 */
	private Element							element										= null;

	
	
	private int								elemID;
	
	

	
	
	
	/**
	 * 
	 * Constructeur de classe
	 * 
	 * @param element
	 * @param type
	 */
	public XslElement(Element element,XslNode type) {		
		this.type																= type;
		this.element															= element;
		// The element must not be null. Its hash code is taken once here and returned by getID().
		this.elemID																= this.element.hashCode();
		
	}

	
	/** 
	 * Cette methode permet de recuperer 
	 * le type de l' Xsl Node 
	 * 
	 * @return
	 */
	public XslNode getTypeElement(){
		return type;
	}
	
	/**
	 *Cette methode permet de recuperer 
	 * l'Xsl Node 
	 * @return 
	 */
	public Element getElement(){
		return this.element;
	}
	
	/**
	 * Methode qui recupere le HashCode de l'objet Xsl Node
	 * @return
	 */
	public int getID(){
		return this.elemID;
	}

	
	/**
	 * Methode qui supprime le contenu de l'element
	 */
	public void removeContent(){
		this.element.removeContent();
	}
	
	
	/**
	 * Methode qui permet de rajouter du contenu dans l'element
	 * @param elementToBeMerge
	 */
	public void addContent(Element elementToBeMerge){
		// The children are cloned before being added, so elementToBeMerge keeps its own content.
		this.element.addContent(elementToBeMerge.cloneContent());
	}
	

}
