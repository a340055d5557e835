/*
 * Holds one revision mark: change type, path, origin, anchor flag, revised element id and an
 * ordered list of highlights, plus a numeric location code. The two field constructors and
 * setLocation turn a location code from 1 to 5 into a fixed XPath of a revisions section.
 * setRevmarkXPath can set that XPath on its own. getLocationLabel gives a readable name for the
 * same codes. equals and hashCode use only anchor, chg, highlights, origin and path, so location,
 * XPath and revised element id do not affect equality.
 */
package com.briviza.fodm.domain.revision;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A revision mark concerns an element which has been created, deleted, modified or had its highlights modified
 */
public class Revmark implements Serializable {

	private static final long serialVersionUID = 6138819478546163288L;

    /** Values of location */
    public static int LOCATE_PRODUCT_MDATA_CONTENT = 1;
    /**
     * Together with the value 1 above, these codes run from 1 to 5, and each one maps to one XPath
     * in the constructors and setLocation and to one label in getLocationLabel.
     */
    public static int LOCATE_PRODUCT_MDATA_MDATA = 2;
    public static int LOCATE_DU_MDATA_CONTENT = 3;
    public static int LOCATE_DU_MDATA_MDATA = 4;
    public static int LOCATE_DU_MDATA_EFFECT = 5;
    
	/** Revision mark path */
	private String path;
	
	/**
	 * Derived from location; it stays null when location is 0 or outside 1 to 5, as after the
	 * default constructor.
	 */
	private String revmarkXPath;
	
	/** Change type (@chg attribute) : Creation (R) / Deletion (E) / Modification (M)
	 * and you can have : ER : element created / deleted 
	 *  MR : element modified / deleted 
	 *  H : highlight status has changed  
	 *  N: renamed or repositioned*/
	public static String CHG_R = "R";
	public static String CHG_E = "E";
	public static String CHG_M = "M";
	public static String CHG_ER = "ER";
	public static String CHG_MR = "MR";
	public static String CHG_H = "H";
	public static String CHG_N = "N";
	
	/**
	 * Stored exactly as passed; nothing here checks it against the CHG constants.
	 */
	private String chg;
	
	/** Origin of the revision mark (@origin) */
	
	public static final String ORIGIN_OPERATOR = "operator";
	public static final String ORIGIN_AIRBUS = "airbus";
	
	/**
	 * Stored as passed; nothing checks it against the origin constants above.
	 */
	private String origin;
	
	/** Status of the initial node following operator revision mark */
	private boolean anchor;
		
	/** Revised element ID */
	private String revisedElementId;
	
	/** List of highlights associated to the revision mark */
	private List<Highlight> highlights;
	
	/** Location of the revision */
	private int location;
		
	/**
	 * Constructor.
	 * 
	 * @param _chg
	 * @param _path
	 */
	public Revmark (String _chg, String _path, int _location, String _origin) {
		super();
		// The list starts empty so that addHighlight works without a prior setHighlights call.
		this.highlights = new ArrayList<Highlight>();
		this.location = 0;
		this.chg = _chg;
		this.path = _path;
		this.location = _location;
		this.origin = _origin;
		// Location 3, for example, gives "/dumdata/revisions/content-revisions"; any code outside
		// 1 to 5 matches no branch and leaves revmarkXPath null.
		if (this.location == LOCATE_PRODUCT_MDATA_CONTENT) this.revmarkXPath = "/productmdata/revisions/content-revisions";
		else if (this.location == LOCATE_PRODUCT_MDATA_MDATA) this.revmarkXPath = "/productmdata/revisions/mdata-revisions";
		else if (this.location == LOCATE_DU_MDATA_CONTENT) this.revmarkXPath = "/dumdata/revisions/content-revisions";
		else if (this.location == LOCATE_DU_MDATA_MDATA) this.revmarkXPath = "/dumdata/revisions/mdata-revisions";
		else if (this.location == LOCATE_DU_MDATA_EFFECT) this.revmarkXPath = "/dumdata/revisions/effect-revisions";
	}

	/**
	 * Constructor whith the anchor.
	 * 
	 * @param _chg
	 * @param _path
	 * @param _anchor the value of the anchor
	 */
	public Revmark(String _chg, String _path, int _location, boolean _anchor, String _origin) {
		super();
		this.highlights = new ArrayList<Highlight>();
		this.location = 0;
		this.chg = _chg;
		this.path = _path;
		this.location = _location;
		this.anchor = _anchor;
		this.origin = _origin;
		// This is the same mapping as in the other constructor and in setLocation, so any change
		// to it has to be made in all three places to keep them in step.
		if (this.location == LOCATE_PRODUCT_MDATA_CONTENT) this.revmarkXPath = "/productmdata/revisions/content-revisions";
		else if (this.location == LOCATE_PRODUCT_MDATA_MDATA) this.revmarkXPath = "/productmdata/revisions/mdata-revisions";
		else if (this.location == LOCATE_DU_MDATA_CONTENT) this.revmarkXPath = "/dumdata/revisions/content-revisions";
		else if (this.location == LOCATE_DU_MDATA_MDATA) this.revmarkXPath = "/dumdata/revisions/mdata-revisions";
		else if (this.location == LOCATE_DU_MDATA_EFFECT) this.revmarkXPath = "/dumdata/revisions/effect-revisions";
	}

	/**
	 * Constructor. Default constructor.
	 */
	public Revmark() {
		super();
		// Leaves location at 0 and revmarkXPath and every string field null; only the highlights
		// list is ready.
		this.highlights = new ArrayList<Highlight>();
	}

	
	public String getChg() {
		return chg;
	}

	public void setChg(String chg) {
		this.chg = chg;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getOrigin() {
		return origin;
	}

	public void setOrigin(String origin) {
		this.origin = origin;
	}

	public boolean isAnchor() {
		return anchor;
	}

	public void setAnchor(boolean anchor) {
		this.anchor = anchor;
	}

	public String getRevisedElementId() {
		return revisedElementId;
	}

	public void setRevisedElementId(String revisedElementId) {
		this.revisedElementId = revisedElementId;
	}

	public int getLocation() {
		return location;
	}

	public void setLocation(int location) {
		this.location = location;
		// Recomputes the XPath from the new code; a code outside 1 to 5 matches no branch, so the
		// previous XPath is kept rather than cleared.
		if (this.location == LOCATE_PRODUCT_MDATA_CONTENT) this.revmarkXPath = "/productmdata/revisions/content-revisions";
		else if (this.location == LOCATE_PRODUCT_MDATA_MDATA) this.revmarkXPath = "/productmdata/revisions/mdata-revisions";
		else if (this.location == LOCATE_DU_MDATA_CONTENT) this.revmarkXPath = "/dumdata/revisions/content-revisions";
		else if (this.location == LOCATE_DU_MDATA_MDATA) this.revmarkXPath = "/dumdata/revisions/mdata-revisions";
		else if (this.location == LOCATE_DU_MDATA_EFFECT) this.revmarkXPath = "/dumdata/revisions/effect-revisions";
	}

	public String getLocationLabel() {
		// Any code outside 1 to 5, such as 0 after the default constructor, returns the empty
		// string; because the codes are distinct, the order of the tests does not change the
		// result.
		String label = "";
		if (location == LOCATE_PRODUCT_MDATA_CONTENT) label = "Structure content";
		else if (location == LOCATE_PRODUCT_MDATA_MDATA) label = "Structure metadata";
		else if (location == LOCATE_DU_MDATA_CONTENT) label = "DU content";
		else if (location == LOCATE_DU_MDATA_EFFECT) label = "DU effectivity"; 
		else if (location == LOCATE_DU_MDATA_MDATA) label = "DU metadata";
		return label;
	}
	
	public List<Highlight> getHighlights() {
		// Returns the stored list itself, so changes made by callers change this mark and its
		// equals and hashCode results.
		return highlights;
	}

	public void setHighlights(List<Highlight> highlightIds) {
		// Keeps the given list rather than a copy; if null is passed, addHighlight later throws a
		// NullPointerException.
		this.highlights = highlightIds;
	}

	public void addHighlight(Highlight highlight) {
		highlights.add(highlight);
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public String toString() {
		// Highlights and the XPath are not included, and location is printed as its number rather
		// than its label.
		StringBuilder strBuilder = new StringBuilder();

		strBuilder.append("Revmark path : ").append(getPath());
		strBuilder.append(", Chg : ").append(getChg());
		strBuilder.append(", Origin : ").append(getOrigin());
		strBuilder.append(", Anchor : ").append(isAnchor());
		strBuilder.append(", Revised element ID : ").append(getRevisedElementId());
		strBuilder.append(", Location : ").append(getLocation());
		
		return strBuilder.toString();
	}

	public String getRevmarkXPath() {
		return revmarkXPath;
	}

	public void setRevmarkXPath(String revmarkXPath) {
		// Does not change location, so the two can disagree until setLocation is called again.
		this.revmarkXPath = revmarkXPath;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// 1231 and 1237 are the values Boolean.hashCode uses; hashing the same five fields that
		// equals compares keeps equal marks at equal hash codes.
		result = prime * result + (anchor ? 1231 : 1237);
		result = prime * result + ((chg == null) ? 0 : chg.hashCode());
		result = prime * result + ((highlights == null) ? 0 : highlights.hashCode());
		result = prime * result + ((origin == null) ? 0 : origin.hashCode());
		result = prime * result + ((path == null) ? 0 : path.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Uses an exact class test rather than instanceof, so an instance of a subclass never
		// equals a plain Revmark.
		if (getClass() != obj.getClass())
			return false;
		Revmark other = (Revmark) obj;
		if (anchor != other.anchor)
			return false;
		if (chg == null) {
			if (other.chg != null)
				return false;
		} else if (!chg.equals(other.chg))
			return false;
		// Compared with List.equals, which depends on element order and on the equals of each
		// Highlight.
		if (highlights == null) {
			if (other.highlights != null)
				return false;
		} else if (!highlights.equals(other.highlights))
			return false;
		if (origin == null) {
			if (other.origin != null)
				return false;
		} else if (!origin.equals(other.origin))
			return false;
		if (path == null) {
			if (other.path != null)
				return false;
		} else if (!path.equals(other.path))
			return false;
		return true;
	}		
}
