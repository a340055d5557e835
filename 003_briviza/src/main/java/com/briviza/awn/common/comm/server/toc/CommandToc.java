/*
 * Command asking the server for table of contents nodes, answered by CommandTocResponse. The
 * caller supplies the level name, node, context, decorations, filter and content mode at
 * construction. Filter, decorations and content mode are final, while the level name, node and
 * context can be replaced by setters afterwards. The XQuery string is the only value not taken by
 * the constructor, and it stays null until setXQuery is called.
 */
package com.briviza.awn.common.comm.server.toc;

import com.briviza.ang.generic.Decoration;
import com.briviza.awn.common.api.consultation.ConsultationContentMode;
import com.briviza.awn.common.api.data.AWNNodeIdentifier;
import com.briviza.awn.common.comm.server.AWNServerCommand;

import java.util.List;

public class CommandToc extends AWNServerCommand<CommandTocResponse> {
	
	private static final long serialVersionUID = -6205954205599288235L;
	//============================================================
	//			ATTRIBUTES
	//============================================================

	private String consultationContextIdentifier;
	private final String filter;
	private AWNNodeIdentifier nodeId;
	private final List<Decoration> nodeDecorations;
	private String tocItemLevelName;
	/**
	 * Not assigned by the constructor, so getXQuery returns null unless setXQuery ran first.
	 */
	private String xQuery;
	private final ConsultationContentMode consultationContentType;
	//============================================================
	//			CONSTRUCTEUR
	//============================================================

	public CommandToc(String tocItemLevelName, AWNNodeIdentifier nodeId,String consultationContextIdentifier, List<Decoration> nodeDecorations, String filter, ConsultationContentMode consultationContentType){
		this.tocItemLevelName=tocItemLevelName;
		this.filter = filter;
		this.nodeId=nodeId;
		this.consultationContextIdentifier = consultationContextIdentifier;
		// The list is kept by reference rather than copied, so changes the caller later makes to
		// it are visible through getNodeDecorations.
		this.nodeDecorations = nodeDecorations;
		this.consultationContentType=consultationContentType;
	}
	
	//============================================================
	//			GETTERS AND SETTERS
	//============================================================

	public ConsultationContentMode getConsultationContentType() {return consultationContentType;}
	
	public String getConsultationContextIdentifier() {
		return consultationContextIdentifier;
	}
	
	public String getFilter() {return filter;}
	
	public List<Decoration> getNodeDecorations() {
		return nodeDecorations;
	}
	
	public AWNNodeIdentifier getNodeId() {
		return nodeId;
	}

	public String getTocItemLevelName() {
		return tocItemLevelName;
	}

	public String getXQuery() {
		return xQuery;
	}

	public void setConsultationContextIdentifier(
			String consultationContextIdentifier) {
		// Replaces the context given at construction; the final fields, such as the filter and
		// decorations, cannot be changed after the command is built.
		this.consultationContextIdentifier = consultationContextIdentifier;
	}

	public void setNodeId(AWNNodeIdentifier nodeId) {
		this.nodeId = nodeId;
	}

	public void setTocItemLevelName(String tocItemLevelName) {
		this.tocItemLevelName = tocItemLevelName;
	}

	public void setXQuery(String xQuery) {
		this.xQuery = xQuery;
	}
}
