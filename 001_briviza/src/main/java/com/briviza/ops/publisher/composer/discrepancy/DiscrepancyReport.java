package com.briviza.ops.publisher.composer.discrepancy;

import com.briviza.ops.publisher.composer.anchor.AnchorMark;
import com.briviza.ops.publisher.composer.anchor.AnchorMarker;
import com.briviza.ops.publisher.composer.anchor.AnchorType;
import com.briviza.ops.publisher.composer.discrepancy.exception.DiscrepancyException;
import com.briviza.ops.publisher.composer.parser.OpsComposerParser;
import com.briviza.ops.publisher.composer.parser.exception.ParserException;
import com.briviza.ops.publisher.resources.Constants;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.sf.saxon.jdom.DocumentWrapper;

import org.jdom.Document;
import org.jdom.Element;

/**
 * This class store discrepancy (warning and error) in memory and build the DiscrepancyDocument for this publication
 * 
 */
public class DiscrepancyReport {

	private static final long serialVersionUID = -6393157044045675875L;

	/**
	 * 0 means success, 1 at least one warning, -1 at least one error. An error is never downgraded
	 * by a later warning.
	 */
	private int status;
	
	/** Warning or Error messages */
	protected List<DiscrepancyItem> discrepancyItems = new ArrayList<DiscrepancyItem>();
	
	/** temporary list for DiscrepancyItem to be reformatted (delayed discrepancies) */
	protected List<DiscrepancyItem> itemToReformat = new ArrayList<DiscrepancyItem>();
	
	/** file where to write the report */
	private File discrepancyFile;
	
	public List<DiscrepancyItem> getDiscrepancyItems() {
		return discrepancyItems;
	}
	
	/**
	 * Items are only appended, so the report keeps insertion order.
	 */
	public void add(DiscrepancyItem item) {
		
		synchronized(discrepancyItems) {

			// A null severity, or INFO, leaves the status unchanged.
			if (DiscrepancyItem.DiscrepancySeverity.ERROR.equals(item.severity))
				status = -1;
			else if (DiscrepancyItem.DiscrepancySeverity.WARNING.equals(item.severity)) {
				if (status != -1)
					status = 1;
			}
			
			discrepancyItems.add(item);
		}
	}
	
	/**
	 * Items parked here stay out of the report until formatPendingItem resolves their page
	 * references.
	 */
	public void addToReformat(DiscrepancyItem item) {
		synchronized(itemToReformat) {
			itemToReformat.add(item);
		}
	}
	
	/**
	 * delayed formatting of discrepancies meassages
	 * @param anchorMarker used to find position of the discrepancy
	 */
	public void formatPendingItem(AnchorMarker anchorMarker) {
		
		// Locks are taken in the order discrepancyItems, then itemToReformat. add() takes the
		// first lock again, which is allowed because monitors are reentrant.
		synchronized(discrepancyItems) {
			synchronized(itemToReformat) {

				for (DiscrepancyItem pendingDiscrepancy: itemToReformat) {

					// scan discrepancy message to extract OPS pages
					String message = pendingDiscrepancy.getMessage();
					
					// processing each indirect field
					int currentIndex;
					// Each "$[n]", "$[n + id]" or "$[n - id]" token becomes a page number. For
					// example, "$[2 + abc]" with no PSL mark for abc and a start page of 5 for abc
					// gives 2 + 0 + 5 + 1 = "8". replace() substitutes every identical token at
					// once, and the digits it writes never contain "$[", so the loop ends.
					while ((currentIndex = message.indexOf("$[")) != -1) {
						
						// process indirect information
						int endIndex = message.indexOf(']', currentIndex);
						String indirect = message.substring(currentIndex + 2, endIndex);
						String indirectReplacement = message.substring(currentIndex, endIndex + 1);
						String indirectId = null;
						
						// extract indirect direction
						boolean substract = false;
						int value = 0;
						int posValue;
						if ((posValue = indirect.indexOf(" + ")) >= 0) {
							indirectId = indirect.substring(posValue + 3, indirect.length());
							indirect = indirect.substring(0, posValue);
						} else if ((posValue = indirect.indexOf(" - ")) >= 0) {
							indirectId = indirect.substring(posValue + 3, indirect.length());
							indirect = indirect.substring(0, posValue);
							substract = true;
						}
						// If the number part does not parse, value stays 0 and only the anchor
						// terms count.
						try {
							value = Integer.parseInt(indirect);
						} catch(NumberFormatException nfe) {
						}
						
						// indirection position + indirection value
						int cPage = value + getStartPageIndirectId(indirectId, anchorMarker);
						
						// if an indirection id is given, adding Anchor ref position
						int anchorPosition = 0;
						if (indirectId != null)
							anchorPosition = anchorMarker.getStartPage(indirectId);
						// A negative start page from the marker counts as 0.
						if (anchorPosition < 0) {
							anchorPosition = 0;
						}
						// With " - " only the anchor start page is subtracted; the PSL offset is
						// still added.
						if (substract)
							anchorPosition = -anchorPosition;
						
						// replace every occurrence of the indirection in message
						message = message.replace(indirectReplacement, Integer.toString(cPage + anchorPosition + 1));
					}
					// Each resolved item is re-added through add(), so its severity still updates
					// the status.
					add(new DiscrepancyItem(pendingDiscrepancy.getType(), pendingDiscrepancy.getSeverity(),
							message.toString()));
				}
				// Clearing under the lock means each pending item is formatted only once.
				itemToReformat.clear();
			}
		}
	}

	/**
	 * return indirection position page
	 * @param indirectId
	 * @param anchorMarker used to find indirect 
	 * @return position  or 0 if not found
	 */
	private int getStartPageIndirectId(String indirectId, AnchorMarker anchorMarker) {
		
		// retrieving anchor mark for indirect reference
		AnchorMark indirectionMark = anchorMarker.getAnchorMap().get(indirectId);
		if (indirectionMark == null)
			return 0;
		
		if (indirectionMark.getType() != AnchorType.PSL)
			return 0;
		
		// counting number of page structure to walk through 
		int level = 0;		
		AnchorMark currentMark = indirectionMark;
		// Counts the chain of consecutive PSL marks starting from this one, itself included.
		while (currentMark != null && currentMark.getType() == AnchorType.PSL) {
			currentMark = currentMark.getParent();
			level++;
		}
		
		// retrieving the page structure PSL to get position from
		currentMark = indirectionMark;
		// Moves up until the remaining depth equals RENDER_INDIRECT_LEVEL. For example, three
		// chained PSL marks with a level of 2 take one step up.
		while (level > Constants.RENDER_INDIRECT_LEVEL) {
			currentMark = currentMark.getParent();
			level--;
		}
		
		// return the start page info
		return currentMark.getStartPage() - 1;
	}


	/**
	 * Write the report with given file name
	 * @param file File name to which the discrepency report should be written
	 * @throws DiscrepancyException 
	 */
	public void write(File file) throws DiscrepancyException {
		// Recorded before any failure, so getDiscrepancyFile() returns the target even when
		// writing throws.
		this.discrepancyFile = file;
		// Create the document to write
		Document document = new Document();
		DocumentWrapper docw;
		try {
			docw = OpsComposerParser.getDocumentWrapper(document, file.getPath());
		} catch (ParserException e) {
			// Only the parser message is kept; the cause is not attached.
			throw new DiscrepancyException(e.getMessage());
		}
		
		Element root = new Element("discrepancyreport");
		document.setRootElement(root);
		
		Element rootElm = document.getRootElement();
		// Create discrepancy elements and add to the document
		for (DiscrepancyItem item: discrepancyItems)
			rootElm.addContent(item.build());

		// Generate the report
		FileOutputStream outputStream = null;
		try {
			outputStream = new FileOutputStream(file);
			OpsComposerParser.transform(docw, outputStream);
		} catch (ParserException e) {
			throw new DiscrepancyException(e.getMessage());
		} catch (FileNotFoundException e) {
			throw new DiscrepancyException(e.getMessage());
		} finally {
			// Close errors are swallowed so they cannot replace an exception raised while writing.
			if (outputStream != null) {
				try {
					outputStream.close();
				} catch (IOException e) {
					// nop
				}
			}
		}
	}
	
	public DiscrepancyReport() {
		status = 0; // init status as SUCCESS
	}

	public int getDiscrepancyStatus() {
		return status;
	}

	public File getDiscrepancyFile() {
		return discrepancyFile;
	}
	
	
}
