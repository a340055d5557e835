package com.briviza.fodm.dao.query;

import com.briviza.fodm.domain.manual.GDU;
import com.briviza.fodm.domain.manual.Invariant;
import com.briviza.fodm.domain.manual.PSL;
import com.briviza.fodm.domain.manual.Product;
import com.briviza.fodm.domain.manual.ProductElement;
import com.briviza.fodm.domain.manual.Solution;
import com.briviza.fodm.domain.multimedialibrary.DocumentEditor;
import com.briviza.fodm.domain.multimedialibrary.DocumentMultimediaLibrary;
import com.briviza.fodm.domain.multimedialibrary.DocumentMultimediaLibraryDetails;
import com.briviza.fodm.domain.multimedialibrary.ExternalDocument;

/**
 * Class with some static functions to deal with databases insert/updates problems about empty fields:
 * empty strings are replaced by the "<EmptStr/>" marker before storing, and the marker is turned
 * back into an empty string afterwards.
 */
public class DbUtils {

	/**
	 * Marker stored in place of an empty string. Each delete method writes it and the matching put
	 * method reads it back, so both sides must use this constant. A stored value that really
	 * equals the marker also comes back as "".
	 */
	private static final String EMPTY_STRING = "<EmptStr/>";
	
	
	/**
	 * Delete empty strings to replace them by "<EmptStr/>"
	 * @param product the product to filter
	 * @return the product with empty strings replaced by <EmptStr/>
	 */
	public static Product deleteEmptyStringsInProduct(Product product) {
		
		// Each getter result is dereferenced, so a null field throws NullPointerException; only
		// empty fields are replaced. The product is changed in place, and the same instance is
		// returned.
		if (product.getCode().isEmpty())
			product.setCode(EMPTY_STRING);
		if (product.getTitle().isEmpty())
			product.setTitle(EMPTY_STRING);
		if (product.getSupplierCode().isEmpty())
			product.setSupplierCode(EMPTY_STRING);
		if (product.getReleaseType().isEmpty())
			product.setReleaseType(EMPTY_STRING);
		if (product.getDocType().isEmpty())
			product.setDocType(EMPTY_STRING);
		if (product.getProductMetadata().isEmpty())
			product.setProductMetadata(EMPTY_STRING);
		return product;
	}
	
	/**
	 * put empty strings where the string is <EmptStr/> 
	 * @param product the product to filter
	 * @return the product with empty strings
	 */
	public static Product putEmptyStringsInProduct(Product product) {
		// equals is called on the constant, so null fields pass through unchanged. Only the exact
		// marker becomes "", and every other value is kept.
		if (EMPTY_STRING.equals(product.getCode()))
			product.setCode("");
		if (EMPTY_STRING.equals(product.getTitle()))
			product.setTitle("");
		if (EMPTY_STRING.equals(product.getSupplierCode()))
			product.setSupplierCode("");
		if (EMPTY_STRING.equals(product.getReleaseType()))
			product.setReleaseType("");
		if (EMPTY_STRING.equals(product.getDocType()))
			product.setDocType("");
		if (EMPTY_STRING.equals(product.getProductMetadata()))
			product.setProductMetadata("");
		return product;		
	}
	

	/**
	 * Delete empty strings to replace them by "<EmptStr/>"
	 * @param doc the ExternalDocument to filter
	 * @return the doc with empty strings replaced by <EmptStr/>
	 */
	public static ExternalDocument deleteEmptyStringsInExternalDocument(ExternalDocument doc) {
		
		// Same rules as for products: a null title, file name, MIME type or location throws, and
		// the document is changed in place.
		if (doc.getTitle().isEmpty())
			doc.setTitle(EMPTY_STRING);
		if (doc.getFileName().isEmpty())
			doc.setFileName(EMPTY_STRING);
		if (doc.getMimeType().isEmpty())
			doc.setMimeType(EMPTY_STRING);
		if (doc.getLocation().isEmpty())
			doc.setLocation(EMPTY_STRING);
		return doc;
	}
	
	/**
	 * put empty strings where the string is <EmptStr/> 
	 * @param doc the ExternalDocument to filter
	 * @return the doc with empty strings
	 */
	public static ExternalDocument putEmptyStringsInExternalDocument(ExternalDocument doc) {
		// Null-tolerant counterpart of the method above, covering the same four fields.
		if (EMPTY_STRING.equals(doc.getTitle()))
			doc.setTitle("");
		if (EMPTY_STRING.equals(doc.getFileName()))
			doc.setFileName("");
		if (EMPTY_STRING.equals(doc.getMimeType()))
			doc.setMimeType("");
		if (EMPTY_STRING.equals(doc.getLocation()))
			doc.setLocation("");
		return doc;		
	}
	
	
	
	
	
	/**
	 * Delete empty strings to replace them by "<EmptStr/>"
	 * @param doc the DocumentEditor to filter
	 * @return the doc with empty strings replaced by <EmptStr/>
	 */
	public static DocumentEditor deleteEmptyStringsInDocumentEditor(DocumentEditor doc) {
		
		// These are the same four fields as for ExternalDocument; keep both pairs in step when a
		// field is added.
		if (doc.getTitle().isEmpty())
			doc.setTitle(EMPTY_STRING);
		if (doc.getFileName().isEmpty())
			doc.setFileName(EMPTY_STRING);
		if (doc.getMimeType().isEmpty())
			doc.setMimeType(EMPTY_STRING);
		if (doc.getLocation().isEmpty())
			doc.setLocation(EMPTY_STRING);
		return doc;
	}
	
	/**
	 * put empty strings where the string is <EmptStr/> 
	 * @param doc the DocumentEditor to filter
	 * @return the doc with empty strings
	 */
	public static DocumentEditor putEmptyStringsInDocumentEditor(DocumentEditor doc) {
		if (EMPTY_STRING.equals(doc.getTitle()))
			doc.setTitle("");
		if (EMPTY_STRING.equals(doc.getFileName()))
			doc.setFileName("");
		if (EMPTY_STRING.equals(doc.getMimeType()))
			doc.setMimeType("");
		if (EMPTY_STRING.equals(doc.getLocation()))
			doc.setLocation("");
		return doc;		
	}
	
	
	/**
	 * Delete empty strings to replace them by "<EmptStr/>"
	 * @param doc the DocumentMultimediaLibrary to filter
	 * @return the doc with empty strings replaced by <EmptStr/>
	 */
	public static DocumentMultimediaLibrary deleteEmptyStringsInDocumentMultimediaLibrary(DocumentMultimediaLibrary doc) {
		
		// Only title, file name and MIME type are handled for this type.
		if (doc.getTitle().isEmpty())
			doc.setTitle(EMPTY_STRING);
		if (doc.getFileName().isEmpty())
			doc.setFileName(EMPTY_STRING);
		if (doc.getMimeType().isEmpty())
			doc.setMimeType(EMPTY_STRING);
		return doc;
	}
	
	/**
	 * put empty strings where the string is <EmptStr/> 
	 * @param doc the DocumentMultimediaLibrary to filter
	 * @return the doc with empty strings
	 */
	public static DocumentMultimediaLibrary putEmptyStringsInDocumentMultimediaLibrary(DocumentMultimediaLibrary doc) {
		if (EMPTY_STRING.equals(doc.getTitle()))
			doc.setTitle("");
		if (EMPTY_STRING.equals(doc.getFileName()))
			doc.setFileName("");
		if (EMPTY_STRING.equals(doc.getMimeType()))
			doc.setMimeType("");
		return doc;		
	}
	
	/**
	 * put empty strings where the string is <EmptStr/> 
	 * @param doc the DocumentMultimediaLibraryDetails to filter
	 * @return the doc with empty strings
	 */
	public static DocumentMultimediaLibraryDetails putEmptyStringsInDocumentMultimediaLibraryDetails(DocumentMultimediaLibraryDetails doc) {
		// This class has no delete counterpart for this type; only the read side converts the
		// marker.
		if (EMPTY_STRING.equals(doc.getTitle()))
			doc.setTitle("");
		if (EMPTY_STRING.equals(doc.getFileName()))
			doc.setFileName("");
		if (EMPTY_STRING.equals(doc.getMimeType()))
			doc.setMimeType("");
		return doc;		
	}

	
	
	/**
	 * Delete empty strings to replace them by "<EmptStr/>" in ProductElement
	 * @param pe the ProductElement to filter
	 * @return the product element with empty strings replaced by <EmptStr/>
	 */
	public static ProductElement deleteEmptyStringsInProductElement(ProductElement pe) {
		// Only the title is mapped for product elements, so other empty string fields are stored
		// as they are.
		if (pe.getTitle().isEmpty())
			pe.setTitle(EMPTY_STRING);
		return pe;
	}
	
	/**
	 * put empty strings where the string is <EmptStr/> in  ProductElement
	 * @param pe the ProductElement to filter
	 * @return the product element with empty strings
	 */
	public static ProductElement putEmptyStringsInProductElement(ProductElement pe) {
		if (EMPTY_STRING.equals(pe.getTitle()))
			pe.setTitle("");
		return pe;
	}
	

	/**
	 * Delete empty strings to replace them by "<EmptStr/>" in PSL
	 * @param psl the PSL to filter
	 * @return the PSL with empty strings replaced by <EmptStr/>
	 */
	public static PSL deleteEmptyStringsInPSL(PSL psl) {
		// Same single-field rule: a null title throws, and an empty one becomes the marker.
		if (psl.getTitle().isEmpty())
			psl.setTitle(EMPTY_STRING);
		return psl;
	}
	
	/**
	 * put empty strings where the string is <EmptStr/> in  PSL
	 * @param psl the PSL to filter
	 * @return the PSL with empty strings
	 */
	public static PSL putEmptyStringsInPSL(PSL psl) {
		if (EMPTY_STRING.equals(psl.getTitle()))
			psl.setTitle("");
		return psl;
	}

	/**
	 * Delete empty strings to replace them by "<EmptStr/>" in GDU
	 * @param gdu the GDU to filter
	 * @return the GDU with empty strings replaced by <EmptStr/>
	 */
	public static GDU deleteEmptyStringsInGDU(GDU gdu) {
		// Same single-field rule: a null title throws, and an empty one becomes the marker.
		if (gdu.getTitle().isEmpty())
			gdu.setTitle(EMPTY_STRING);
		return gdu;
	}
	
	/**
	 * put empty strings where the string is <EmptStr/> in  GDU
	 * @param gdu the GDU to filter
	 * @return the GDU with empty strings
	 */
	public static GDU putEmptyStringsInGDU(GDU gdu) {
		if (EMPTY_STRING.equals(gdu.getTitle()))
			gdu.setTitle("");
		return gdu;
	}
	
	
	/**
	 * Delete empty strings to replace them by "<EmptStr/>" in Invariant
	 * @param inv the Invariant to filter
	 * @return the Invariant with empty strings replaced by <EmptStr/>
	 */
	public static Invariant deleteEmptyStringsInInvariant(Invariant inv) {
		// Same single-field rule: a null title throws, and an empty one becomes the marker.
		if (inv.getTitle().isEmpty())
			inv.setTitle(EMPTY_STRING);
		return inv;
	}
	
	/**
	 * put empty strings where the string is <EmptStr/> in  Invariant
	 * @param inv the Invariant to filter
	 * @return the Invariant with empty strings
	 */
	public static Invariant putEmptyStringsInInvariant(Invariant inv) {
		if (EMPTY_STRING.equals(inv.getTitle()))
			inv.setTitle("");
		return inv;
	}
	
	
	
	/**
	 * Delete empty strings to replace them by "<EmptStr/>" in Solution
	 * @param sol the Solution to filter
	 * @return the Solution with empty strings replaced by <EmptStr/>
	 */
	public static Solution deleteEmptyStringsInSolution(Solution sol) {
		// Same single-field rule: a null title throws, and an empty one becomes the marker.
		if (sol.getTitle().isEmpty())
			sol.setTitle(EMPTY_STRING);
		return sol;
	}
	
	/**
	 * put empty strings where the string is <EmptStr/> in  Solution
	 * @param sol the Solution to filter
	 * @return the Solution with empty strings
	 */
	public static Solution putEmptyStringsInSolution(Solution sol) {
		if (EMPTY_STRING.equals(sol.getTitle()))
			sol.setTitle("");
		return sol;
	}
	
}
