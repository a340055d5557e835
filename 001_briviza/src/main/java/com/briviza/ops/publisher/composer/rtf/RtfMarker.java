/*
 * Collects RTF marks by id and lists them in anchor-tree order. add turns a blank path or name
 * into null and builds an RtfMark, which registers itself here and links to the anchor with the
 * same id from the shared AnchorMarker. getRtfMarks then walks that tree from its root and returns
 * one entry per distinct RTF file.
 */
package com.briviza.ops.publisher.composer.rtf;

import com.briviza.ops.publisher.composer.anchor.AnchorMark;
import com.briviza.ops.publisher.composer.anchor.AnchorMarker;
import com.briviza.ops.publisher.composer.part.exception.PartMarkException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class RtfMarker implements Serializable {	
	
	private static final long serialVersionUID = 6878785413205320244L;
	
	private static final Log logger = LogFactory.getLog(RtfMarker.class);	
	private AnchorMarker anchorMarker;
	private Map<String, RtfMark> rtfMarkMap = new HashMap<String, RtfMark>();
	
	/**
	 * StringUtils.isEmpty is true for both null and "", so either one reaches RtfMark as null.
	 */
	public void add(String id, String title, String rtfPath, String rtfName, boolean weighingReport) throws PartMarkException {
        if (StringUtils.isEmpty(rtfName)) {
            rtfName = null;
        } 
        if (StringUtils.isEmpty(rtfPath)) {
            rtfPath = null;
        } 
	   new RtfMark(this,anchorMarker,id,title,rtfPath,rtfName, weighingReport);
	}
	public RtfMarker (AnchorMarker anchorMarker){
		this.anchorMarker = anchorMarker;
	}	

	public Map<String, RtfMark> getRtfMarkMap() {
		return rtfMarkMap;
	}
	
	/**
	 * Entries from the other marker overwrite entries here that have the same id.
	 */
	public void addAll(RtfMarker rtfMarker) {
		this.rtfMarkMap.putAll(rtfMarker.getRtfMarkMap());
	}
	
	public List<RtfMark> getRtfMarks(){
		Map<String, RtfMark> rtfMarksMap = new LinkedHashMap<String, RtfMark>();
		getRtfMarksRecurse(anchorMarker.getRoot(), rtfMarksMap);
		return new ArrayList<RtfMark>(rtfMarksMap.values());
	}
	/**
	 * Walks the tree in pre-order. A mark with no name is keyed by its anchor id, while a named
	 * mark is kept only on its first visit, so anchors that share a file yield one entry. For
	 * example, A and B both naming "x.rtf" and C with no name give A's mark and then C's mark, in
	 * that order because the map is a LinkedHashMap.
	 */
	private  Map<String, RtfMark> getRtfMarksRecurse(AnchorMark anchor, Map<String, RtfMark> rtfMarksMap){
		RtfMark rtfMark = anchor.getRtfMark();
		if(rtfMark != null) {
			String rtfName = rtfMark.getRtfName();
			if ( rtfName == null ) {
			    rtfMarksMap.put(anchor.getId(), rtfMark);
			} else {
			     if ( ! rtfMarksMap.containsKey(rtfName)) rtfMarksMap.put(rtfName,rtfMark);		
			}
		}
		List<AnchorMark> childs = anchor.getChild();
		Iterator<AnchorMark> it = childs.iterator();
		while(it.hasNext()) {
			AnchorMark a = it.next();
			getRtfMarksRecurse(a, rtfMarksMap);		
		}
		return rtfMarksMap;
	}
	
	/**
	 * Returns null for a null or empty key without looking in the map.
	 */
	public RtfMark getRtfMark(String anchor){
		RtfMark rm = null;
		if ( (anchor != null)  && (! "".equals(anchor)) ){
		    rm = rtfMarkMap.get(anchor);
		}
		return rm;
	}
}
