package com.briviza.pdfutils.box;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.pdfbox.cos.COSArray;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDResources;
import org.apache.pdfbox.pdmodel.common.COSStreamArray;
import org.apache.pdfbox.pdmodel.common.PDStream;

/**
 * This class represents the bloc of stamp content that will be added on a Page.
 */
public class PDPageContentStampStream 
{
	private PDPage page;
	private PDResources resources;

    /**
     * Construct a stamp page content.<br>
     * 
     * @param doc the destination document
     * @param pdfPageOld the page to be stamped
     * @param pdfContentStream the stream to add.
     * @param onTop if true combine pdfContentStream with pdfPageOld's contents, otherwise replace the contents with a new empty stream.
     * @param flate if true compress the pdf stream.
     * @throws IOException
     */ 
    public PDPageContentStampStream (PDDocument doc, PDPage pdfPageOld, PDStream pdfContentStream, boolean onTop, boolean flate ) throws IOException
    {
        page = pdfPageOld;
        // Make sure the page has resources
        resources = page.getResources();
        // A page without resources gets an empty dictionary, so stamp content has somewhere to
        // register what it uses.
        if( resources == null )
            {
            resources = new PDResources();
            page.setResources(resources);
            }
        if (onTop) {
        // add the pdfContent stream to the array if already exists
        	PDStream previous = pdfPageOld.getContents();
        	PDStream newStream = null;
        	// When the page content is already an array, pdfContentStream is inserted before the
        	// old content, as in the single stream case below.
        	if (previous.getStream() instanceof COSStreamArray) {
        		COSStreamArray old = (COSStreamArray)previous.getStream();
        		old.insertCOSStream(pdfContentStream);
        		newStream = new PDStream(old);
        	} else {
        		// Otherwise a two-element array holds the stamp first and the old content second,
        		// and later streams paint over earlier ones.
        		COSArray streamArray = new COSArray();
        		streamArray.add(pdfContentStream.getCOSObject());
        		streamArray.add(previous.getCOSObject());
                COSStreamArray mainStream = new COSStreamArray(streamArray);
                newStream = new PDStream(mainStream);
        	}
            
            // The filter is set on the stamp stream after it has been placed in the array.
            if (flate) {
            	List<COSName> filters = new ArrayList<COSName>();
            	filters.add(COSName.FLATE_DECODE);
            	pdfContentStream.setFilters(filters);
            }
            page.setContents(newStream);
            
        } else {        	
        	// Without onTop, the old content is dropped and pdfContentStream is not used; the page
        	// gets a new empty stream.
        	PDStream stream = new PDStream(doc);
        	if (flate) {
        		List<COSName> filters = new ArrayList<COSName>();
            	filters.add(COSName.FLATE_DECODE);        		
        		stream.setFilters(filters);        		
        	}
        	page.setContents(stream);        	
        }
    }


}
