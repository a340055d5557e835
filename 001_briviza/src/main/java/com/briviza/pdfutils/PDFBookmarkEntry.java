/*
 * Represents one node of a bookmark tree: the file and page it points to, its title, its expanded
 * flag, its child list and a link to its parent. The constructor and addChild do not link the
 * other direction, so callers must keep parent and children consistent. Equality is structural and
 * ignores the order of children.
 */
package com.briviza.pdfutils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PDFBookmarkEntry {
	private String filename;
	private String title;
	private int pageNumber;
	private boolean expanded;
	private List<PDFBookmarkEntry> children;
	private PDFBookmarkEntry parent;

	public PDFBookmarkEntry(String filename, String title, int pageNumber, boolean expanded, List<PDFBookmarkEntry> children, PDFBookmarkEntry parent) {
		this.filename = filename;
		this.title = title;
		this.pageNumber = pageNumber;
		this.expanded = expanded;
		this.children = children;
		this.parent = parent;
	}
	
	
	public List<PDFBookmarkEntry> getChildren() {
		return children;
	}


	public void setChildren(List<PDFBookmarkEntry> children) {
		this.children = children;
	}


	public void addChild(PDFBookmarkEntry child) {
		if (children==null) {
			children = new ArrayList<PDFBookmarkEntry>();
		}
		children.add(child);
	}
	
	public boolean removeChild(PDFBookmarkEntry child) {
		if (children==null) {
			return false;
		}
		// indexOf uses the structural equals, so this removes the first child equal to the
		// argument, which may be a different instance.
		int i = children.indexOf(child);
		if (i>=0) {
			children.remove(i);
			return true;
		} else {
			return false;
		}
	}


	public String getFilename() {
		return filename;
	}



	public void setFilename(String filename) {
		this.filename = filename;
	}



	public int getPageNumber() {
		return pageNumber;
	}


	public void setPageNumber(int pageNumber) {
		this.pageNumber = pageNumber;
	}


	public boolean isExpanded() {
		return expanded;
	}


	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}


	public String getTitle() {
		return title;
	}


	public void setTitle(String title) {
		this.title = title;
	}



	public PDFBookmarkEntry getParent() {
		return parent;
	}


	public void setParent(PDFBookmarkEntry parent) {
		this.parent = parent;
	}


	@Override
	public boolean equals(Object o) {
		if (this==o) {
			return true;
		} else if (o instanceof PDFBookmarkEntry) {
			PDFBookmarkEntry oo = (PDFBookmarkEntry)o;
			// The expanded flag and the parent are not compared.
			if (!(pageNumber==oo.getPageNumber() && title.equals(oo.getTitle()) && filename.equals(oo.getFilename()))) {
				return false;
			}
			List<PDFBookmarkEntry> oChildren = oo.getChildren();
			if (children!=null && oChildren!=null) {
				if (children.size()!=oChildren.size()) {
					return false;
				}
				int i,j;
				int nbChildren = children.size(); 
				for (i=0;i<nbChildren;i++) {
					// Searches the other list for any child equal to children[i]; j reaching
					// nbChildren means no child matched.
					for (j=0;j<nbChildren && !(children.get(i).equals(oChildren.get(j))); j++)
						;
					if (j==nbChildren) {
						return false;
					}
				}
				// every child has a matching child in the other entry
				return true;
			} else {
				// A null child list and an empty one count as equal.
				return (children==null || children.size()==0) && (oChildren==null || oChildren.size()==0);
			}
		} else {
			return false;
		}
	}
	
	@Override
	public String toString() {
		return "PDFBookmarkEntry, file: " + filename + ", title: " + title + ", page: " + Integer.toString(pageNumber)
				+", has children: " + (this.children!=null && this.children.size()>0);
	}

	// is there a section which points to specified local file name?
	public boolean hasDescendantWithLocal(String localName) {

		//if this node refers to local
		if(filename != null && localName != null)
			if(localName.equals(new File(filename).getName()))
				return true;

		//if any descendant node refers to local
		if(this.children != null)
			for(PDFBookmarkEntry child: this.children)
				if(child.hasDescendantWithLocal(localName))
					return true;
		
		// Reached when neither this entry's file name nor any descendant's matches, comparing only
		// the last path element, so "parts/ch1.pdf" matches "ch1.pdf". A null localName always
		// ends here.
		return false;
	}

	/**
	 * level 1 = top level
	 * level 2 = top level childs 
	 * level 3 = top level grand childs
	 * 
	 * @return the nesting level of this entry
	 */
	public int getLevel(){
		int i = 1;
		PDFBookmarkEntry p = this.parent;
		// Counts ancestors up to the first one that is null or has a null title, so a title-less
		// root adds no level. Its direct child is level 1 and a grandchild is level 2.
		while(p != null && p.getTitle() != null){
			p = p.parent;
			i++;
		}
		return i;
	}
}
