package com.briviza.ops.publisher.composer;

import com.briviza.ops.publisher.composer.anchor.AnchorMarker;
import com.briviza.ops.publisher.composer.book.BookMarker;
import com.briviza.ops.publisher.composer.date.DateMarker;
import com.briviza.ops.publisher.composer.discrepancy.DiscrepancyItem;
import com.briviza.ops.publisher.composer.discrepancy.DiscrepancyReport;
import com.briviza.ops.publisher.composer.effectivity.Effectivity;
import com.briviza.ops.publisher.composer.effectivity.EffectivityMarker;
import com.briviza.ops.publisher.composer.exception.ManualRenderException;
import com.briviza.ops.publisher.composer.highlight.HighLightMarker;
import com.briviza.ops.publisher.composer.idstrip.IdStripMarker;
import com.briviza.ops.publisher.composer.page.PageManager;
import com.briviza.ops.publisher.composer.part.PartMarker;
import com.briviza.ops.publisher.composer.revision.RevisionMarker;
import com.briviza.ops.publisher.composer.rtf.RtfMarker;
import com.briviza.ops.publisher.composer.split.SplitMarker;

import java.io.File;
import java.util.Observable;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Base for one rendering job run on its own thread. Subclasses must call fireEnd() when run()
 * finishes, or observers are never told the job ended.
 */
public abstract class ManualRenderThread extends Observable implements Runnable{
	
	
	/**
	 * The ID of the current item (BOOK or SPLIT)
	 */
	protected String id;
	
	/**
	 * The current discrepancy sheet
	 */
	protected DiscrepancyReport discrepancyReport;

	/**
	 * The current Split marker;
	 */
	protected SplitMarker splitMarker;
	
	/**
	 * The current Anchors marker
	 */
	protected AnchorMarker anchorMarker;
	
	/**
	 * The current Effectivities marker
	 */
	protected EffectivityMarker effectivityMarker;
	
	/**
	 * The current revision marker
	 */
	protected RevisionMarker revisionMarker;
	
	/**
	 * The current date marker
	 */
	protected DateMarker dateMarker;
	
	/**
	 * The part marker
	 */
	protected PartMarker partMarker;
	
	/**
	 * The current Book marker
	 */
	protected BookMarker bookMarker;
	
	
	/**
	 * The current Rtf marker
	 */
	protected RtfMarker rtfMarker;

	
	/**
	 * The current Highlight marker
	 */
	protected HighLightMarker highlightMarker;

	protected IdStripMarker idStripMarker;
	
	
	/**
	 * Final rendered file
	 */
	protected File renderedFile;
	
	/**
	 * Input XML file 
	 */
	protected File xmlFile;

	/**
	 * File for temporary storage
	 */
	protected File temporaryPath;

	/**
	 * The global effectivity for the rendering
	 */
	protected Effectivity effectivity;
	
	/**
	 * The global "done" flag
	 */
	protected boolean done;
	
	
	protected Log logger;
	
	/**
	 * Was an exception thrown during production?
	 */
	protected ManualRenderException exception = null;

	/**
	 * General debug flag
	 */
	protected boolean debug;

	protected ProductionInfo productionInfo;

	protected ManualRender manualRender;

	/**
	 * Drops every field reference when the object is collected.
	 */
	@Override
	protected void finalize() throws Throwable {
		anchorMarker = null;
		bookMarker = null;
		dateMarker = null;
		effectivityMarker = null;
		partMarker = null;
		revisionMarker = null;
		splitMarker = null;
		idStripMarker = null;
		discrepancyReport = null;
		effectivity = null;
		exception = null;
		id = null;
		logger = null;
		manualRender = null;
		productionInfo = null;
		renderedFile = null;
		temporaryPath = null;
		xmlFile = null;
	}

	public File getRenderedFile(){return renderedFile;}

	public void setProductionInfo(ProductionInfo productionInfo) {
		this.productionInfo = productionInfo;
	}

	public void setAnchorMarker(AnchorMarker anchorMarker) {
		this.anchorMarker = anchorMarker;
	}

	public void setBookMarker(BookMarker bookMarker) {
		this.bookMarker = bookMarker;
	}

	public void setDateMarker(DateMarker dateMarker) {
		this.dateMarker = dateMarker;
	}

	public void setEffectivityMarker(EffectivityMarker effectivityMarker) {
		this.effectivityMarker = effectivityMarker;
	}

	public void setPartMarker(PartMarker partMarker) {
		this.partMarker = partMarker;
	}

	public void setRtfMarker(RtfMarker rtfMarker) {
		this.rtfMarker = rtfMarker;
	}

	public void setHighlightMarker(HighLightMarker highlightMarker) {
		this.highlightMarker = highlightMarker;
	}

	public void setRevisionMarker(RevisionMarker revisionMarker) {
		this.revisionMarker = revisionMarker;
	}

	public void setSplitMarker(SplitMarker splitMarker) {
		this.splitMarker = splitMarker;
	}

	/**
	 * Returns the ID for the current Book or Split
	 * @return the ID for the current Book or Split
	 */
	public String getId() {
		return id;
	}
	
	/**
	 * Subclasses build through this constructor, so every job gets a fresh, private set of
	 * markers.
	 */
	protected ManualRenderThread(DiscrepancyReport discrepancyReport, String id, File xmlFile, Effectivity effectivity,
						 File temporaryPath, boolean debug) {
		this.discrepancyReport = discrepancyReport;
		this.id = id;
		this.xmlFile = xmlFile;
		this.effectivity = effectivity;
		this.temporaryPath = temporaryPath;
		this.debug = debug;
		// The logger name carries the item id, e.g. id "B1" logs under
		// "com.briviza.ops.publisher.composer.ManualRenderThread.B1", so each book or split can be
		// filtered apart.
		logger = LogFactory.getLog(ManualRenderThread.class.getName() + '.' + id);
		// Must stay after effectivity and discrepancyReport are assigned, because
		// instanciateMarker hands both to the effectivity marker; called earlier it would pass
		// nulls.
		instanciateMarker();				
	}

	/*
	 * Gets the exception if an error occurred during the production of this split
	 * @return the occured exception or null if the production ends without error
	 */
	public Exception getException() {
		return exception;
	}
	
	/**
	 * Called at the end of the rendering
	 */
	protected void fireEnd() {
		// Set before notifying, so an observer that checks isDone() in its callback already sees
		// true.
		done = true;
		// Fire exception to notify the monitoring thread
		setChanged();
		// A null argument means the job ended without error.
		notifyObservers(exception);
	}

	/**
	 * @return the anchorMarker
	 */
	public AnchorMarker getAnchorMarker() {
		return anchorMarker;
	}
	
	/**
	 * @return the bookMarker
	 */
	public BookMarker getBookMarker() {
		return bookMarker;
	}

	/**
	 * @return the dateMarker
	 */
	public DateMarker getDateMarker() {
		return dateMarker;
	}
	
	/**
	 * @return the effectivity
	 */
	public Effectivity getEffectivity() {
		return effectivity;
	}

	/**
	 * @return the effectivityMarker
	 */
	public EffectivityMarker getEffectivityMarker() {
		return effectivityMarker;
	}

	/**
	 * @return the partMarker
	 */
	public PartMarker getPartMarker() {
		return partMarker;
	}

	/**
	 * @return the rtfMarker
	 */
	public RtfMarker getRtfMarker() {
		return rtfMarker;
	}

	/**
	 * @return the highlightMarker
	 */
	public HighLightMarker getHighlightMarker() {
		return highlightMarker;
	}
	
	/**
	 * @return the revisionMarker
	 */
	public RevisionMarker getRevisionMarker() {
		return revisionMarker;
	}

	/**
	 * @return the splitMarker
	 */
	public SplitMarker getSplitMarker() {
		return splitMarker;
	}

/**
	 * @return the temporaryPath
	 */
	public File getTemporaryPath() {
		return temporaryPath;
	}

	/**
	 * Instanciates all the marker classes
	 * 
	 */
	private void instanciateMarker(){
		
		// Anchor marker
		anchorMarker = new AnchorMarker();
		// Page manager
		PageManager pageManager = new PageManager();
		// Every marker shares the one anchor marker, and the revision, date and effectivity
		// markers also share one PageManager, so page and anchor data agree across them.
		revisionMarker = new RevisionMarker(anchorMarker, pageManager);
		dateMarker = new DateMarker(anchorMarker, pageManager);
		// Effectivity marker
		effectivityMarker = new EffectivityMarker(anchorMarker, pageManager, effectivity);
		// Effectivity problems are recorded in the same discrepancy report as the rest of the job.
		effectivityMarker.setDiscrepancyReport(discrepancyReport);
		bookMarker = new BookMarker(anchorMarker);
		splitMarker = new SplitMarker(anchorMarker);
		partMarker = new PartMarker(anchorMarker);
		rtfMarker = new RtfMarker(anchorMarker);
		highlightMarker = new HighLightMarker(anchorMarker);
		idStripMarker = new IdStripMarker(anchorMarker);
	}

	protected boolean isDebug() {
		return debug;
	}

	/**
	 * Is the item production ended
	 * @return true if the manual has beed produced
	 */
	public boolean isDone() {
		return done;
	}

	/**
	 * Add an entry to the split annomalty log
	 * @param code anomaly code
	 * @param severity severity code, ERROR if unknown
	 * @param message annomalty message
	 * @return processing instruction for XML absorber (if any)
	 */
	public String addDiscrepancyItem(String code, String severity, String message) {
		// The returned instruction is always the empty string.
		String xmlInstruction = "";
		DiscrepancyItem.DiscrepancySeverity anormalySeverity;
		try {
			// valueOf matches names exactly and is case-sensitive; a null or unknown severity
			// throws and falls back to ERROR.
			anormalySeverity = DiscrepancyItem.DiscrepancySeverity.valueOf(severity);
		} catch (Exception ex){
			anormalySeverity = DiscrepancyItem.DiscrepancySeverity.ERROR;
		}
		discrepancyReport.add(new DiscrepancyItem(code, anormalySeverity, message));
		return xmlInstruction;
		}

	/**
	 * Levels must be "ERROR", "WARNING", "INFO", "DEBUG" or "TRACE", exactly and case-sensitive.
	 * Anything else, null included, is logged as fatal and aborts with ManualRenderException;
	 * otherwise the empty string is returned.
	 */
	public String addLogItem(String level, String message) throws ManualRenderException {
		String xmlInstruction = "";
		if("ERROR".equals(level))
			logger.error(message);
		else if("WARNING".equals(level))
			logger.warn(message);
		else if("INFO".equals(level))
			logger.info(message);
		else if("DEBUG".equals(level))
			logger.debug(message);
		else if("TRACE".equals(level))
			logger.trace(message);
		else{
			logger.fatal(message);
			throw new ManualRenderException(message);
		}
		return xmlInstruction;
	}

	/**
	 * update marker lang for internationalization
	 * @param lang
	 */
	public void setLang(String lang) {
		// Only the anchor and effectivity markers receive the language.
		anchorMarker.setLang(lang);
		effectivityMarker.setLang(lang);
	}

	public IdStripMarker getIdStripMarker() {
		return idStripMarker;
	}

	public void setIdStripMarker(IdStripMarker idStripMarker) {
		this.idStripMarker = idStripMarker;
	}

}
