package com.briviza.ops.publisher.composer.extxsl;

import java.io.File;
import java.util.Iterator;
import java.util.List;

import org.jdom.Attribute;
import org.jdom.Element;

/**
 * Wraps an include element and keeps its href attribute for comparison with other includes.
 */
public class Include extends XslElement {

	// value of href alone to recognize
	private String attributHref = "href";
	// href attribute of the include
	private Attribute href = null;
	// number of attribute
	private int nbrAttributs = 0;

	// Constructor
	public Include(Element include) {
		super(include, XslNode.INCLUDE);
		// variable represents all the attributes in the balizes include DOM
		List<Attribute> attributList = include.getAttributes();
		// Declation of an iterator over the list
		Iterator<Attribute> ite = attributList.iterator();
		Attribute attributeList = null;
		// attribute do not is empty
		if (attributList != null && (attributList.size() > 0)) {
			// Counts every attribute, not only href. compare needs this count above zero.
			this.nbrAttributs = attributList.size();
		}
		while (ite.hasNext()) {
			attributeList = ite.next();
			// Matches on the attribute name only, so when more than one is named href the last one
			// wins.
			if (attributeList != null && (attributeList.getName().compareTo(this.attributHref) == 0)) {
				// Value attribut href
				this.href = attributeList;
			}
		}
	}

	/**
	 * getIncludeHRefValue : Get value the href tag
	 * 
	 * @return A string containing the value of a link to the XSL to include
	 */
	public String getIncludeHRefValue() {
		String hreftemp = null;
		// An empty href value gives null, the same as a missing href.
		if (this.href != null && this.href.getValue().length() > 0) {
			hreftemp = this.formatPath(this.href.getValue());
		}
		return hreftemp;

	}

	/**
	 * getIncludeHRefAttribut : Get the attribute href tag
	 * 
	 * @return The attribute href tag
	 */
	public Attribute getIncludeHRefAttribut() {
		return this.href;
	}

	/**
	 * compare : compare the include that is in the parameter with this one
	 * 
	 * @return true if they are the same
	 */
	public boolean compare(Include toCompare) {
		// Two includes match only when both hrefs are non-empty and equal after path formatting.
		// The string comparison is case-sensitive.
		boolean statu = false;
		if (toCompare != null && this.nbrAttributs > 0 && toCompare.getIncludeHRefValue() != null
				&& toCompare.getIncludeHRefValue().length() > 0 && this.getIncludeHRefValue() != null
				&& this.getIncludeHRefValue().length() > 0
				&& toCompare.getIncludeHRefValue().compareTo(this.getIncludeHRefValue()) == 0) {
			statu = true;
		}
		return (statu);
	}

	// This method allows you to make many modifications to the path provided
	private String formatPath(String path) {
		// Same separator normalisation as FileInDirectory.formatPath. Null or empty gives null.
		String tempString = null;
		if (path != null && path.length() > 0) {
			if (File.separator.compareTo("\\") == 0) {
				tempString = path.replace("/", File.separator).replace("\\\\", "\\");
			} else {
				tempString = path.replace("\\", File.separator).replace("//", "/");
			}
		}
		return tempString;
	}

}
