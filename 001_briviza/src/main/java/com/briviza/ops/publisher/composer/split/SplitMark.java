/*
 * Ties a split point, identified by id, to an anchor and to the PDF file that is current in its
 * SplitMarker when the mark is created. The constructor registers the mark under its id and links
 * it both ways to the anchor with that id. The page-range methods then read that anchor's pages
 * and subtract deactivated or ignored descendants. getRevisedAnchorsWithoutIgnorePart produces the
 * anchor list that the two revised range and id methods take as input.
 */
package com.briviza.ops.publisher.composer.split;

import com.briviza.ops.publisher.composer.anchor.AnchorMark;
import com.briviza.ops.publisher.composer.anchor.AnchorMarker;
import com.briviza.ops.publisher.composer.anchor.AnchorType;
import com.briviza.ops.publisher.composer.page.PageRange;
import com.briviza.pdfutils.box.PDFInputFile;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class SplitMark implements Serializable{
	private static final long serialVersionUID = 1144184795350433642L;
	private AnchorMark anchor = null;
	private PDFInputFile pdfFile;	
	private String id = null;
	
	
	public AnchorMark getAnchor() {
      return anchor;
  }



    @Override
	public String toString(){
		StringBuilder sb = new StringBuilder();
		sb.append("file=").append(pdfFile.getPath()).append(" ");
		sb.append("split:id=").append(id).append(" ");        
        sb.append("pagerange=");
		return sb.toString();
	}
	/**
	 * Call setCurrentFile on the marker before add, because the file is captured here and never
	 * read again. A repeated id replaces the earlier map entry.
	 */
	public SplitMark(SplitMarker splitMarker, AnchorMarker anchorMarker, String id){
	 this.pdfFile = splitMarker.getCurrentFile();	 
	 this.id = id;
	 splitMarker.getSplitMarkMap().put(id,this);
	 linkToAnchor(anchorMarker);
	}
	
	protected void linkToAnchor(AnchorMarker anchorMarker){
		AnchorMark anchorMark = anchorMarker.getAnchorMap().get(id);
		if ( anchorMark != null){
			anchorMark.setSplitMark(this);
			anchor = anchorMark;			
		}
	}

	public PDFInputFile getProductPdfFile() {
	    return pdfFile;
    }
	
	@SuppressWarnings("unlikely-arg-type")
    public List<PageRange> getPageRanges(){
		if (anchor != null){
			Set<Integer> pagelist = new TreeSet<Integer>();
			pagelist.addAll(anchor.getPageRange().getPageSet());
			for(AnchorMark anchorMark :anchor.getDescendantDeactivatedAnchor()){
				pagelist.removeAll(anchorMark.getPageRange().getPageSet());
			}
			return PageRange.getPageRanges(pagelist);
		}
		return null;
	}
	
	  /**
	   * Requires a linked anchor, because anchor is dereferenced immediately.
	   */
	  public List<AnchorMark> getRevisedAnchorsWithoutIgnorePart(List<AnchorType> ignoreAnchorTypes) {

		  Iterator<AnchorMark> itr = anchor.getRevisedAnchorMarks().iterator();
		  AnchorMark aMark;
		  List<AnchorMark> listAnchorMarks = new ArrayList<AnchorMark>();

	        while (itr.hasNext()) {
	    		aMark = itr.next();
	        
		        // GROUP, DUINV and DUSOL marks are replaced by their nearest PSL ancestor, and the
		        // loop depends on such an ancestor existing.
		        if((aMark.getType() == AnchorType.GROUP)
		        		|| (aMark.getType() == AnchorType.DUINV)
		        		|| (aMark.getType() == AnchorType.DUSOL)){
		        while (aMark.getType() != AnchorType.PSL) {
		            aMark = aMark.getParent();
		        }
		        }
		        // Outside weighing reports, climbs until the range starts on an odd page and ends
		        // on an even one, or the root is reached. For example, pages 3 to 6 stop here, while 4 to 6 climb.
		        if (!anchor.isWeighingReport()) {
		            while ((aMark.getPageRange().getStart() % 2 != 1 || aMark.getPageRange().getEnd() % 2 != 0)
		                    && aMark.getParent() != null && aMark.getParent() != aMark) {
		                aMark = aMark.getParent();
		            }
		        }
			        
		        // Look after IGNORE parts
		        listAnchorMarks.add(aMark);
		        
		        // The removals here and below only affect marks already in the list, so which
		        // marks survive depends on the order of getRevisedAnchorMarks. The same mark can
		        // also be added more than once, and each remove call drops only one occurrence.
		        Iterator<AnchorType> itType = ignoreAnchorTypes.iterator();
		        AnchorType anchorType;
		        while(itType.hasNext()){
		        	anchorType = itType.next();        
			        List<AnchorMark> children = aMark.getDescendantAnchor(anchorType); 
			        
			        Iterator<AnchorMark> itIgnore= children.iterator();
			        AnchorMark anchorToIgnore;
			        while(itIgnore.hasNext()){
			        	anchorToIgnore = itIgnore.next();
			        	if(listAnchorMarks.contains(anchorToIgnore)){
			        		listAnchorMarks.remove(anchorToIgnore);
			        	}
			        }			        
		        }	
		        // Remove deactivated descendant anchors
		        for(AnchorMark anchorMarkDeactivated : aMark.getDescendantDeactivatedAnchor()){
		        	listAnchorMarks.remove(anchorMarkDeactivated);
		        }
	        }
	        
	        return listAnchorMarks;
	    }
	  
	  /**
	   * Merges the page sets of all given anchors into one sorted set, so overlapping or repeated
	   * anchors count each page once.
	   */
	  public List<PageRange> getRevisedPageRangesWithoutIgnorePart(List<AnchorMark> listAnchorMarks) {

		  Iterator<AnchorMark> itAnchor = listAnchorMarks.iterator();
		  
	        Set<Integer> pagelist = new TreeSet<Integer>();
	        
	        while (itAnchor.hasNext()) {
	        	pagelist.addAll(itAnchor.next().getPageRange().getPageSet());
	        }
	        
	        return PageRange.getPageRanges(pagelist);
	    }
	  
	  /**
	   * Keeps the first occurrence of each id in list order, so an anchor that the climb above
	   * reached several times appears once.
	   */
	  public List<String> getRevisedAnchorIdsWithoutIgnorePart(List<AnchorMark> listAnchorMarks) {

		  Iterator<AnchorMark> itAnchor = listAnchorMarks.iterator();
	      AnchorMark aMark;
		  List<String> listIdsRevised = new ArrayList<String>();
		  
	        while (itAnchor.hasNext()) {
	        	aMark = itAnchor.next();
		        if(!listIdsRevised.contains(aMark.getId())){
		        	listIdsRevised.add((aMark.getId()));
		        }
	        }
	        
	        return listIdsRevised;
	    }
	
    /**
     * Both delegating methods return null when no anchor was linked.
     */
    public List<PageRange> getPageRangeWithoutLEDU() {
        if (anchor != null) {
            return anchor.getPageRangesWithoutLEDU();
        }
        return null;
    }

    public List<PageRange> getPageRangeWithoutIgnorePart(List<AnchorType> ignoreAnchorTypes) {
     
        if (anchor != null) {
            return anchor.getPageRangesWithoutIgnorePart(ignoreAnchorTypes);           
        }
        return null;
    }
}
