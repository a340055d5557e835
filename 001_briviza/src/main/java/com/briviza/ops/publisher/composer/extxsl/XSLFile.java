package com.briviza.ops.publisher.composer.extxsl;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.Namespace;
import org.jdom.input.SAXBuilder;

/**
 * Loads one XSL file into a JDOM document and collects its direct children of one node type.
 */
public class XSLFile{
	
	
	private SAXBuilder 					builder;
	private Namespace					xmlns;
	
	private Document					docXslFile;				/* Document de la feuille*/
	private Element						elemRoot;				/* Element racine de la feuille*/
	private File						xsl;					/* Fichier XSL a includer */
	private String						xslPathAbs;				/* Chemin absolu du fichier xsl */
	private ArrayList<XslElement>		listOfElementSeek;		/* Composants recherches */
	private XslNode						nodeSeek;				/* Type de noeuds recherches */
	
	
	
	
	
	
	
	
	/**
	 * Cette classe definit un fichier Xsl du catalogue
	 * @param path
	 * @param builder												
	 * @param nodeSeek
	 * @param xmlns
	 *  
	 */
	public XSLFile(String path,SAXBuilder builder,XslNode nodeSeek,Namespace xmlns) {
		
		
		this.nodeSeek																= nodeSeek;
		
		
		
		// A null builder is replaced by a fresh SAXBuilder.
		if(builder!= null)
			this.builder															= builder;
		else
			this.builder															= new SAXBuilder();
		
		
		
		this.xmlns																	= xmlns;
		
		
		
		/*
		 * Formatage du nom du chemin
		 */
		if(path!=null && path.length()>0)
			xslPathAbs 															= formatPath(path);
							
		/*
		 * Creation du fichier Xsl
		 */
		if(xslPathAbs!=null && xslPathAbs.length()>0)
			xsl																	= new File(xslPathAbs);
		
		
		// The document is built only if the file is both readable and writable. Otherwise read and
		// write rights are granted first and the check is repeated. Parse and IO errors are
		// printed, not thrown, so callers must check getRootElement() for null.
		if(xsl.exists()){
			if(xsl.canRead() && xsl.canWrite()){
				try {
					docXslFile													= this.builder.build(xsl);
				} catch (JDOMException e) {
					System.err.println("this.xslPathAbs"+this.xslPathAbs);
					System.err.println("1PB JDOM"+e.getMessage());
				} catch (IOException e) {
					System.err.println("PB File"+e.getMessage());
				}				
			}else{
				/*
				 * Si le fichier n'est pas en lecture et ecriture on les lui donne
				 */
				xsl.setReadable(true);
				xsl.setWritable(true);
				
				if(xsl.canRead() && xsl.canWrite() ){				
					try {
						docXslFile										= this.builder.build(xsl);					
					} catch (JDOMException e) {
						System.err.println("2PB JDOM"+e.getMessage());
					} catch (IOException e) {
						System.err.println("PB File"+e.getMessage());
					}
				}					
			}						
			
		}else{
			
			/*
			 * Si le fichier n'existe pas, on le creer
			 */
			
			try {
				// A file created here is empty, which is not well-formed XML. Building it fails,
				// so the document and root stay null.
				xsl.createNewFile();
			} catch (IOException e) {
				System.err.println("3PB File"+e.getMessage());
			}				
			

				
			if(xsl.canRead() && xsl.canWrite()){
				try {
					docXslFile										= this.builder.build(xsl);
				} catch (JDOMException e) {
					System.err.println("4PB JDOM"+e.getMessage());
				} catch (IOException e) {
					System.err.println("PB File"+e.getMessage());
				}				
			}else{
				/*
				 * Si le fichier n'est pas en lecture et ecriture on les lui donne
				 */
				xsl.setReadable(true);
				xsl.setWritable(true);
				
				if(xsl.canRead() && xsl.canWrite() ){				
					try {
						docXslFile									= this.builder.build(xsl);					
					} catch (JDOMException e) {
						System.err.println("PB JDOM"+e.getMessage());
					} catch (IOException e) {
						System.err.println("PB File"+e.getMessage());
					}
				}					
			}							
		}			
		
			if(docXslFile!=null)
				elemRoot													= docXslFile.getRootElement();	
		

		listOfElementSeek														= new ArrayList<XslElement>();
		
	}
	
	
	
	
	
	
	/**
	 *  Retoure le fichier xsl
	 * @return
	 */
	public File getFile(){
		return xsl;
	}
	
	
	
	
	
	/**
	 * 
	 * Methode qui recupere les noeud de Ce fichier XSL et les stockes en memoire dans une liste
	 * 
	 */
	private void getNodeInXslFile(){
		
		// Needs a non-null root. Only direct children of the root in the xmlns namespace are
		// collected, so nested elements are not found.
		List					list												= elemRoot.getChildren(getValueOfNodeSeek(nodeSeek),xmlns);
		Iterator				it													= list.iterator();
		Element					elem												= null;			
	
		
		
		
		if(it.hasNext()){			
			
			while(it.hasNext()){
				
				elem 															= (Element) it.next();				
				switch(nodeSeek){				
					case INCLUDE :
									listOfElementSeek.add(new Include(elem));
									break;			
					case VARIABLE :
									listOfElementSeek.add(new Variable(elem));
									break;
					case TEMPLATE :
									listOfElementSeek.add(new Template(elem));
									break;
					case STYLE :
									listOfElementSeek.add(new Style(elem));
									break;																												
								
					
				}															
			}						
		}	
				
	
	}
		
	
	
	
	/**
	 * Cette methode retourne le type de l'item recherche
	 * @return type de l'item recherche 
	 */
	public XslNode getXslNodeSeek(){
		return nodeSeek;
	}
	
	
	
	
	/**
	 * Methode qui retourne la valeur du type de composant recherche
	 * @return
	 */
	private String getValueOfNodeSeek(XslNode nodeSeek){
		String				value													= null;
		
		
		// nodeSeek must not be null, because a switch on a null enum throws NullPointerException.
		switch(nodeSeek){
		
			case INCLUDE :
							value													= XslNode.INCLUDE.getNameOfNode();
							break;
			case VARIABLE :
							value													= XslNode.VARIABLE.getNameOfNode();
							break;
			case TEMPLATE :
							value													= XslNode.TEMPLATE.getNameOfNode();
							break;
			case STYLE :
							value													= XslNode.STYLE.getNameOfNode();
							break;
		
		
		}
		
		return value;
	}
	
	
	/**
	 * Methode qui retourne la vrai valeur du type de composant recherche
	 * @return
	 */
	public String getValueOfNodeSeek(){
		String				value													= null;
		
		
		switch(nodeSeek){
		
			case INCLUDE :
							value													= XslNode.INCLUDE.getNameOfNode();
							break;
			case VARIABLE :
							value													= XslNode.VARIABLE.getNameOfNode();
							break;
			case TEMPLATE :
							value													= XslNode.TEMPLATE.getNameOfNode();
							break;
			case STYLE :
							value													= XslNode.STYLE.getNameOfNode();
							break;
		
		
		}
		
		return value;
	}
	
	
	
	
	/**
	 * Cette methode change le type d'item recherche
	 * @param node type de l'item recherche 
	 */
	public void setXslNodeSeek(XslNode node){
		this.nodeSeek																= node;
	}	
	
	
	/**
	 * Cette methode retourne le Path Absolu du fichier
	 * @return
	 */
	public String getXslFileAbsolutePath(){
		return xslPathAbs;
	}

	
	public Element getRootElement(){
		return elemRoot;
	}

	public void setRootElement(Element root){
		this.elemRoot																= root;
	}

	
	
	/**
	 * Cette methode permet de recuperer tous les noeuds d'un documenet Xsl
	 * d'un type desire
	 * 
	 * @return Arraylist
	 * <ul>
	 * 		<li>template</li>
	 * 		<li>include</li>
	 * 		<li>variable</li>
	 * 		<li>attribute-set</li>
	 * </ul>
	 */
	
	public ArrayList<XslElement> getAllNodeSeekInXslFile(XslNode node){
		
		
		/*
		 * Nettoyage de la liste
		 */
		// A new list replaces the previous one, so a list returned by an earlier
		// call keeps its content. This call also changes nodeSeek for later calls.
		listOfElementSeek														= new ArrayList<XslElement>();
		
		
		
		/*
		 * Changement du noeud recherche
		 */
		setXslNodeSeek(node);
		
		
		/*
		 * recuperation du noeud recherche
		 */
		
		getNodeInXslFile();
		return listOfElementSeek;
	}
	
	
	
	
	
	public Document getDocumentOfXSLFile(){
		return docXslFile;
	}
	
	public void setDocumentOfXSLFile(Document doc){
		this.docXslFile															= doc;
	}
	
	
	
	/**
	 * Recherche dans la liste des composants un noeud equivalent
	 * @param node
	 * @return
	 */
	public XslElement getNode(XslElement node){
		
		
		
		XslElement					result													= null;
		Template					template												= null;
		Include					include													= null;
		
		
		if( node instanceof Template){
			
			template										= (Template)node;
			
			
			// The list is assumed to hold only Template entries. Every entry is compared, so the
			// last match is kept.
			for(int i=0;i<listOfElementSeek.size();i++){
				
				if(template.compare((Template)listOfElementSeek.get(i)))
					result													= (Template)listOfElementSeek.get(i);					
			}
		}else if(node instanceof Include){
			
			include															= (Include)node;
			
			
			for(int i=0;i<listOfElementSeek.size();i++){
				
				if(include.compare((Include)listOfElementSeek.get(i)))
					result													= (Include)listOfElementSeek.get(i);					
			}
		}
		
		return result;
	}
	
	
	/**
	 * Retourne le namespace des noeuds recherches
	 * @return
	 */
	public Namespace getNameSpaceOfNodeSeek(){
		return xmlns;
	}	
	
	
	/**
	 * 
	 * Methode qui permet de reformater le path propre a l'OS
	 * 
	 * @param path Sous Windows le slash passe en anti slash
	 * 		  Pour Linux/Unix OS l'anti slash passe en slash
	 * @return Path formate
	 */
	private String	 formatPath(String path){
		
		String						slash 										= null;
		
		if(path!=null  && path.length()>0){		
			
			// On Windows each "/" becomes "\" and then each doubled backslash becomes one.
			// Elsewhere each "\" becomes "/" and then "//" becomes "/". Each replacement runs once
			// from left to right, so "a///b" becomes "a//b". For example, "C:/xsl/a.xsl" becomes
			// "C:\xsl\a.xsl".
			if(File.separator.compareTo("\\")==0){
				slash 															= path.replace("/", File.separator).replace("\\\\", "\\");				
					
			}else{
				slash 															= path.replace("\\", File.separator).replace("//", "/");
			}				
		}
		
		
		return slash;
	}

	
	
	@Override
	protected void finalize() throws Throwable {

		
		
		/* 
		 * Classes
		 */
		builder																	= null;
		xmlns																	= null;
		
		
		/*
		 * Document racine
		 */
		docXslFile																= null;
		elemRoot																= null;
		
		/*
		 * Fichier Xsl
		 */
		xsl																		= null;
		xslPathAbs																= null;
		
		/*
		 * liste et index du noeud recherche
		 */
		listOfElementSeek.clear();
		listOfElementSeek														= null;
		nodeSeek																= null;
	}	
	
	
	
}
