package com.briviza.ops.publisher.composer.revision;

import com.briviza.ops.publisher.composer.anchor.AnchorMarker;
import com.briviza.ops.publisher.composer.page.PageManager;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * This class manages the revision marks of the document.<br/>
 * 
 */
public class RevisionMarker implements Serializable {
	
	private static final long serialVersionUID = 7302969510413968389L;
	private AnchorMarker aMarker;

	private static final Log logger = LogFactory.getLog(RevisionMarker.class);

	/**
	 * Maps of anchors with associated revision mark.<br>
	 * KEY = Anchors ID.<br/>
	 */
	private Map<String, RevisionMark> revisionMap = new HashMap<String, RevisionMark>();

	/**
	 * Register the chg and ailrev value for a given ID.
	 * @param aId
	 */
	public void add(String aId, String chg, String ailrev) {
		// The new mark registers itself in revisionMap from its constructor, so no reference is
		// kept here.
		new RevisionMark(this, aMarker, aId, chg, ailrev);
	}

	/**
	 * Logs one line per entry at debug level, as "id - chg-ailrev".
	 */
	public void dump(){
		StringBuffer sb=new StringBuffer();
		Iterator<Entry<String,RevisionMark>> it= revisionMap.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<String,RevisionMark> m = it.next();
			sb. append(m.getKey()).append(" - ").append(m.getValue()).append("\n");
		}
		logger.debug(sb.toString());
	}
	
	/**
	 * Returns the live map, so changes made by callers affect this marker.
	 */
	public Map<String, RevisionMark> getRevisionMap() {
		return revisionMap;
	}


	public RevisionMarker(AnchorMarker a, PageManager pm) {
		super();
		this.aMarker=a;
	}

	public void addAll(RevisionMarker m) {
		// Entries from m replace any with the same id; anchors are not relinked.
		revisionMap.putAll(m.getRevisionMap());
	}
}
