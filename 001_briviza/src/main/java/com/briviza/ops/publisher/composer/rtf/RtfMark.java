/*
 * Represents one RTF output entry that is tied by id to an anchor in the anchor tree. The
 * constructor registers the mark in its RtfMarker's map and then links it both ways to the anchor
 * with the same id, if there is one. The level and the resolved file path both come from that link
 * and from the path and name given.
 */
package com.briviza.ops.publisher.composer.rtf;

import com.briviza.ops.publisher.composer.anchor.AnchorMark;
import com.briviza.ops.publisher.composer.anchor.AnchorMarker;
import com.briviza.ops.publisher.composer.part.exception.PartMarkException;

import java.io.File;
import java.io.Serializable;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class RtfMark implements Serializable {

	private static final long serialVersionUID = -6812865643287987941L;
	private Log logger	= LogFactory.getLog(RtfMark.class);
	protected String id = null;
	protected String title = null;
	protected AnchorMark anchorMark;
	protected String rtfName = "unknown";
	protected String rtfPath = null;
	protected boolean weighingReport = false;
	public String getRtfName() {
		return rtfName;
	}

	public String getRtfPath() {
		return rtfPath;
	}
	
	
	@Override
	public String toString(){
		return rtfName;
	}
	
	/**
	 * The mark goes into the marker's map before linking, so it is registered even when no anchor
	 * has this id; a repeated id replaces the earlier map entry.
	 */
	public RtfMark(RtfMarker rtfMarker, AnchorMarker anchorMarker, String id, String title,
	        String rtfPath, String rtfName, boolean weighingReport)  throws PartMarkException{
		super();
		this.id = id;
		this.rtfName = rtfName;
		this.rtfPath = rtfPath;
		this.title = title;
		this.weighingReport = weighingReport;
		
		rtfMarker.getRtfMarkMap().put(id,this);
		if ( ! isInterLinked(anchorMarker) ) linkToAnchor(anchorMarker);
		else logger.error("Interlinked rtf");
	}
	/**
	 * Leaves anchorMark null when the anchor map has no entry for id, and getLevel treats that
	 * case as level 1.
	 */
	protected void linkToAnchor(AnchorMarker anchorMarker){
		AnchorMark anchorMark = anchorMarker.getAnchorMap().get(id);
		if ( anchorMark != null){
			anchorMark.setRtfMark(this);
			this.anchorMark = anchorMark;			
		}
	}
	private boolean isInterLinked(AnchorMarker anchorMarker) {
	    return false;
    }
	public String getId() {
		return id;
	}
	
	public AnchorMark getAnchorMark() {
		return anchorMark;
	}
	
	/**
	 * For example, path "out" and name "a.rtf" give "out/a.rtf" with the platform separator. A
	 * null path returns the bare name, which may itself be null.
	 */
	public String getRtf(){
	  if(this.rtfPath == null){
	    return this.rtfName; 
	  }
	  else{
	    return new File(this.rtfPath, this.rtfName).getPath();       
	  }
	}

	public String getTitle() {
		return title;
	}
	
	/**
	 * Counts this mark plus every ancestor anchor that carries an RTF mark, climbing until a
	 * parent is null or points to itself. For example, anchor C under B under root A, where only A
	 * has a mark, gives 2.
	 */
	public int getLevel() {		
		int level = 1;
		AnchorMark curAnchor = getAnchorMark();
		if(curAnchor ==null) return 1;
		while((curAnchor.getParent()!=null)&&(!curAnchor.getParent().equals(curAnchor))){
			curAnchor = curAnchor.getParent();
			if(curAnchor.getRtfMark() != null) level ++;
		}
		return level;
	}
	 public boolean isWeighingReport(){
        return this.weighingReport;
     }
}
