/*
 * Renders a manual into PDF, paper and RTF outputs from intermediate XML files held by the parent
 * composer. launchRender drives a fixed sequence: build the temporary and output directories,
 * create the shared markers, run the PSL, PLP and optional global PLP and GSOH render threads,
 * compute page ranges, then assemble the paper, incremental paper, per-part PDF and RTF outputs,
 * or one PDF per DU in split mode. The markers collect anchors, splits, parts and dates while
 * rendering, and every assembly step reads them. Maps of external PDF page heights and
 * weighing-report page counts are filled before assembly and shared by all builders.
 */
package com.briviza.ops.publisher.composer;

import com.briviza.ops.publisher.composer.anchor.AnchorMark;
import com.briviza.ops.publisher.composer.anchor.AnchorMarker;
import com.briviza.ops.publisher.composer.anchor.AnchorType;
import com.briviza.ops.publisher.composer.anchor.ProductAnchor;
import com.briviza.ops.publisher.composer.book.BookMark;
import com.briviza.ops.publisher.composer.book.BookMarker;
import com.briviza.ops.publisher.composer.date.DateMark;
import com.briviza.ops.publisher.composer.date.DateMarker;
import com.briviza.ops.publisher.composer.discrepancy.DiscrepancyItem;
import com.briviza.ops.publisher.composer.discrepancy.exception.DiscrepancyException;
import com.briviza.ops.publisher.composer.effectivity.Aircraft;
import com.briviza.ops.publisher.composer.effectivity.EffectivityMarker;
import com.briviza.ops.publisher.composer.exception.ManualRenderException;
import com.briviza.ops.publisher.composer.exception.OpsComposerException;
import com.briviza.ops.publisher.composer.extxsl.MapPathFile;
import com.briviza.ops.publisher.composer.highlight.HighLightMarker;
import com.briviza.ops.publisher.composer.idstrip.IdStripMarker;
import com.briviza.ops.publisher.composer.listener.OPSComposerHandler;
import com.briviza.ops.publisher.composer.listener.Task;
import com.briviza.ops.publisher.composer.opscaddinfos.OpscAddInfosFile;
import com.briviza.ops.publisher.composer.page.PageManager;
import com.briviza.ops.publisher.composer.page.PageRange;
import com.briviza.ops.publisher.composer.parser.OpsComposerParser;
import com.briviza.ops.publisher.composer.parser.exception.ParserException;
import com.briviza.ops.publisher.composer.part.PartMark;
import com.briviza.ops.publisher.composer.part.PartMarker;
import com.briviza.ops.publisher.composer.part.exception.PartMarkException;
import com.briviza.ops.publisher.composer.render.cache.GraphicCache;
import com.briviza.ops.publisher.composer.revision.RevisionMarker;
import com.briviza.ops.publisher.composer.rtf.RtfMark;
import com.briviza.ops.publisher.composer.rtf.RtfMarker;
import com.briviza.ops.publisher.composer.split.SplitMark;
import com.briviza.ops.publisher.composer.split.SplitMarker;
import com.briviza.ops.publisher.resources.Constants;
import com.briviza.ops.publisher.resources.Messages;
import com.briviza.ops.publisher.resources.Resources;
import com.briviza.pdfutils.PDFBookmark;
import com.briviza.pdfutils.PDFBookmarkFactory;
import com.briviza.pdfutils.box.PDFFactory;
import com.briviza.pdfutils.box.PDFFile;
import com.briviza.pdfutils.box.PDFInputFile;
import com.briviza.pdfutils.box.PDFOutputFile;
import com.briviza.pdfutils.exception.PDFException;
import com.briviza.rtfutils.RTFFile;
import com.briviza.rtfutils.exception.RTFException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.xml.transform.Templates;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Fields are filled step by step as launchRender runs. The file lists only ever grow and are never
 * cleared, so a second render on the same instance would append to the results of the first.
 */
public class ManualRender {
	
	// interface to listener
	private OPSComposerHandler handler ;

	// Parent composer
	private OpsComposerImpl opsComposer = null ;

	// Input data files storage
	private ManualData manualData;

	// The markers
	private AnchorMarker anchorMarker;
	/**
	 * All markers below are built around the single anchorMarker in instanciateMarker. PLP, GSOH
	 * and global PLP threads receive these same instances. PSL threads build their own markers,
	 * which are merged into these afterwards.
	 */
	private BookMarker bookMarker ;
	private EffectivityMarker effectivityMarker;
	private RevisionMarker revisionMarker;
	private SplitMarker splitMarker ;
	private DateMarker dateMarker ;
	private PartMarker partMarker;
	private RtfMarker rtfMarker;
	private HighLightMarker highlightMarker;
	private IdStripMarker idStripMarker;

    private static final Log logger = LogFactory.getLog(ManualRender.class);

	// Temporary paths
	private File temporaryIntermediatePdfPath ;
	/**
	 * Temporary directories under temporaryPath: RENDER/INTERMEDIATE receives thread output and
	 * watermark copies, RENDER/FINAL holds assembled PDFs until they are copied to the output
	 * tree, and RENDER/RTF holds the FO and XML files used for RTF.
	 */
	private File temporaryFinalPdfPath ;
	private File temporaryIntermediateRtfPath ;
	
	// Output paths
	private File incrementalPaperPath;
	/**
	 * Output subdirectories under outputPath, named by resource keys. They stay null in split
	 * mode, because buildOutputTree returns before assigning them.
	 */
	private File fullPaperPath ;
	private File fullPdfPath ;
	private File pdfLogPath;
	private File paperLogPath;
	private File fullRtfPath ;
	private File rtfLogPath ;
	private File rtfIllusPath;
	
	/**
	 * Rendered files, in the order their threads were collected. The first element of the list
	 * that applies to the mode is handed to pdfFactory as the page-count container, so that list
	 * must be non-empty by then.
	 */
	private List<File> plpPdfFiles = new ArrayList<File>() ;
	private List<File> pslPdfFiles = new ArrayList<File>() ;

	/**
	 * These two flags are only read and written through their getters and setters; no render step
	 * in this class consults them.
	 */
	private boolean displayEASADiscrepancyReport = true;
	private boolean displayCQCDiscrepancyReport = true;
    
	// scheduler of threads
	private ManualRenderScheduler scheduler ;
	
	/**
	 * Creates every assembled output file. Its temporary path is set in buildTemporaryTree, and
	 * its pool is released at the end of each build step.
	 */
	private PDFFactory pdfFactory;

	/**
	 * Drops the references to the manual data and to most markers; the rtf, highlight and id-strip
	 * markers and the maps keep their references.
	 */
	protected void finalize() throws Throwable {
		super.finalize();

		manualData = null ;
	    anchorMarker = null ;
	    bookMarker = null ;
	    effectivityMarker = null ;
		revisionMarker = null ;
		splitMarker = null ;
		dateMarker = null ;
		partMarker = null ;
	}

	/**
	 * Constructor
	 * 
	 * @param opsComposer
	 * @throws ManualRenderException
	 */
	public ManualRender(OpsComposerImpl opsComposer) throws ManualRenderException  {
		super();

		// Data, handler and paths are read from the composer right away, so the composer must
		// already hold its manual data and configuration. An OpsComposerException from the path or
		// property getters is wrapped as a ManualRenderException.
		this.opsComposer = opsComposer ;
		this.manualData = opsComposer.getManualData();
		this.handler = opsComposer.getHandler();

		// Each ManualRender gets its own factory instance; its temporary path is set later, in
		// buildTemporaryTree.
		pdfFactory = PDFFactory.newInstance();
		
		try {
			outputPath = opsComposer.getOutputPath() ;
			properties = opsComposer.getProperties() ;
			temporaryPath = opsComposer.getTemporaryPath() ;
		} catch (OpsComposerException e) {
			throw new ManualRenderException(e);
		}
	}

	/**
	 * Output directory
	 */
	private void buildOutputTree() throws ManualRenderException {
		outputPath.mkdirs() ;

		// Split mode needs only the output root, since buildPdfByDu writes the DU files straight
		// into it; every subdirectory field stays null.
		if ( opsComposer.isSplitPdf() ) {
			return ;
		}

		String dirPath ;
		// Each directory name comes from a resource key resolved against the composer properties.
		// The File field is always assigned, but the directory is created only when the matching
		// output name is set, so outputs that were not requested leave no empty folders.
		dirPath = Resources.getString("OpsComposer.output.pdf.full",properties) ;
		this.fullPdfPath = new File(outputPath,dirPath);
		if( (opsComposer.getPdfFullName()!=null) && ( !fullPdfPath.exists() ) )
			fullPdfPath.mkdirs() ;

		dirPath = Resources.getString("OpsComposer.output.paper.full",properties) ;
		this.fullPaperPath = new File(outputPath,dirPath);
		if( (opsComposer.getPaperFullName()!=null) && ( !fullPaperPath.exists() ) )
			fullPaperPath.mkdirs() ;

		dirPath = Resources.getString("OpsComposer.output.paper.incremental",properties) ;
		this.incrementalPaperPath = new File(outputPath,dirPath);
		if( (opsComposer.getPaperIncrName() !=null ) && ( !incrementalPaperPath.exists() ) )
			incrementalPaperPath.mkdirs() ;

		dirPath = Resources.getString("OpsComposer.output.rtf.full",properties) ;
		this.fullRtfPath = new File(outputPath,dirPath);
		if( (opsComposer.getRtfFullName()!=null) && ( !fullRtfPath.exists() ) )
			fullRtfPath.mkdirs() ;

		dirPath = Resources.getString("OpsComposer.output.pdf.log",properties) ;
		this.pdfLogPath = new File(outputPath,dirPath);
		if( (opsComposer.getPdfFullName() !=null) && ( !pdfLogPath.exists() ) )
			pdfLogPath.mkdirs() ;

		dirPath = Resources.getString("OpsComposer.output.paper.log",properties) ;
		this.paperLogPath = new File(outputPath,dirPath);
		// Full and incremental paper share one paper log, so either name is enough to create it.
		// buildDiscrepancyReport and buildOpscAddInfos write into it.
		if( (opsComposer.getPaperFullName() !=null || opsComposer.getPaperIncrName() !=null) && ( !paperLogPath.exists() ) )
			paperLogPath.mkdirs() ;

		dirPath = Resources.getString("OpsComposer.output.rtf.log",properties) ;
		this.rtfLogPath = new File(outputPath,dirPath);
		if( (opsComposer.getRtfFullName() !=null) && ( !rtfLogPath.exists() ) )
			rtfLogPath.mkdirs() ;

		// The RTF illustration directory receives the JPEG copies made by copyRtfIllus; it is
		// created only when RTF output is requested.
		dirPath = Resources.getString("OpsComposer.output.rtf.illus",properties) ;
		this.rtfIllusPath = new File(outputPath,dirPath);
		if( (opsComposer.getRtfFullName() !=null) && ( !rtfIllusPath.exists() ) )
			rtfIllusPath.mkdirs() ;

	}
	/**
	 * Temporary tree
	 */
	private void buildTemporaryTree() {
		// RENDER
		this.temporaryIntermediatePdfPath = new File(temporaryPath, new File("RENDER","INTERMEDIATE").toString());
		// new File("RENDER","INTERMEDIATE").toString() builds a relative path with the platform
		// separator, so the result is temporaryPath/RENDER/INTERMEDIATE. Existing directories are
		// reused as they are.
		if(!temporaryIntermediatePdfPath.exists()) temporaryIntermediatePdfPath.mkdirs() ;

		this.temporaryFinalPdfPath = new File(temporaryPath, new File("RENDER","FINAL").toString());
		if(!temporaryFinalPdfPath.exists()) temporaryFinalPdfPath.mkdirs() ;
		
		// RTF
		this.temporaryIntermediateRtfPath = new File(temporaryPath, new File("RENDER","RTF").toString());
		// RENDER/RTF receives Master.fo, the per-part XML files and the FO inputs of each RTF. The
		// factory is then pointed at the intermediate PDF directory for its temporary files.
		if(!temporaryIntermediateRtfPath.exists()) temporaryIntermediateRtfPath.mkdirs() ;
		
		// Set
		pdfFactory.setTemporaryPath(temporaryIntermediatePdfPath);
	}
	
	/**
	 * Create the markers
	 */
	private void instanciateMarker() {
		// Must run before any render thread is created. The PLP, GSOH and global PLP threads
		// receive these objects, and renderPSLThread merges each PSL thread's markers into them.
		this.anchorMarker = new AnchorMarker() ;
		// One PageManager is shared by the revision, date and effectivity markers, so all three
		// work on the same page model.
		PageManager manager = new PageManager();
		this.revisionMarker = new RevisionMarker(this.anchorMarker, manager);
		this.dateMarker = new DateMarker(this.anchorMarker, manager);
		this.effectivityMarker = new EffectivityMarker(this.anchorMarker, manager , this.manualData.getEffectivity());
		// The effectivity marker reports into the composer's discrepancy report, the same object
		// that buildDiscrepancyReport later writes out.
		this.effectivityMarker.setDiscrepancyReport(this.opsComposer.getDiscrepancyReport());
		this.anchorMarker.setLang(this.opsComposer.getAutogeneratedLang());
		this.effectivityMarker.setLang(this.opsComposer.getAutogeneratedLang());
		this.bookMarker = new BookMarker(this.anchorMarker);
		this.splitMarker = new SplitMarker(this.anchorMarker);
		this.partMarker = new PartMarker(this.anchorMarker);
		this.rtfMarker = new RtfMarker(this.anchorMarker);
		this.highlightMarker= new HighLightMarker(this.anchorMarker);
		this.idStripMarker=new IdStripMarker(this.anchorMarker);
	}
	
	private void launchRender(List<MapPathFile> patchFiles) throws ManualRenderException{
		// Reports a single Rendering task to the listener. handler.end is reached only on success,
		// because every failure below throws before it.
		this.handler.start(new Task("Rendering", 0) ) ;

		ManualRender.logger.info(Messages.getMessage("ManualRender.4")) ;

		// Temporary directories come first: output building later writes into them, and the
		// factory's temporary path is set there.
		this.buildTemporaryTree() ;
		this.buildOutputTree();

		ManualRender.logger.info(Messages.getMessage("",outputPath)) ;
		// The watermark type must be known before any render thread runs, because each thread's
		// rendered file is stamped as soon as it is collected.
		this.watermarkType = this.opsComposer.getWatermarkType() ;		

		this.instanciateMarker();
		this.lock() ;

		// These stay -1 when the matching paper output is not requested, and are passed to
		// buildOpscAddInfos as -1.
		int pageFull = -1 ;
		int pageIncr = -1 ;
		// Optimisation turns on when the manual name equals any comma-separated entry, ignoring
		// case. Entries are compared untrimmed. When it is on, assembled PDFs go through
		// mergeImages.
		String manuals[] = Constants.MANUAL_OPTIMIZE_SIZE.split(",");
		for (String manual : manuals) {
			if(manual.toUpperCase().equals(this.manualData.getManual().toUpperCase())) {
				this.isOptimize = true ;
			}
		}
		
		// Split mode renders only the PSL and produces one PDF per DU solution. It builds no
		// paper, full PDF or RTF output, and unlock writes no ack file.
		if (this.opsComposer.isSplitPdf()) {
			renderPSLThread(patchFiles) ;

			// set the first file to get the page count
			try {
				// Throws IndexOutOfBoundsException when no PSL file was rendered, since the list
				// is then empty.
				this.pdfFactory.setPDFContainer(this.pslPdfFiles.get(0));
			} catch (PDFException e) {
				throw new ManualRenderException(e);
			}
			
			// Get number of pages of WR input file
			this.getWrNbPages();
			
			// stamp WR output file
			if( null != this.watermarkType) {
				// stampWR relies on wrInputFiles, which getWrNbPages filled just before.
				this.stampWR(this.watermarkType);
			}
			
			// Build the docs
			this.buildPdfByDu();
			
		} else {
			
			// Render the PSL!
			renderPSLThread(patchFiles) ;
			
			// PLP threads run after the PSL merge, so they see markers already filled from every
			// PSL thread.
			renderPLPThread(patchFiles);
			
			// QRH GLOBAL-PLP management
			if( this.opsComposer.isHighLevelBookmark() && this.manualData.isHandbook()) {
				// The flag is set before the global PLP render and is never reset in this class,
				// so isGlobalPLPGeneration stays true for the rest of the run.
				this.setGlobalPLPGeneration(true);
				renderQRHGlobalPLPThread();
			}

			// generate GSOH output file (production structure use GSOH tag)
			if( this.opsComposer.isGenerateGSOHPaper() || this.opsComposer.isGenerateGSOHPdf()) {
				renderGSOHThread(patchFiles);
			}

			// set the first file to get the page count
			try {
				// In this mode the page-count container is the first PLP file, not a PSL file; an
				// empty PLP list throws here.
				this.pdfFactory.setPDFContainer(this.plpPdfFiles.get(0));
			} catch (PDFException e) {
				throw new ManualRenderException(e);
			}

			// Compute page ranges for plp
			this.anchorMarker.updatePageRanges(); 
			
			// Get number of pages of WR input file
			this.getWrNbPages();

			// stamp WR output file
			if( null != this.watermarkType) {
				// The order matters here. PLP page ranges are computed first, then WR page counts
				// are gathered and the WR files are stamped. Only after that can
				// updateWrPageRanges use wrNbPages.
				this.stampWR(this.watermarkType);
			}

			// Compute page ranges for wr
			this.anchorMarker.updateWrPageRanges(this.wrNbPages); 
			
			// Compute liminary pages
			if(this.opsComposer.getLiminaryPage() == ManualPLPConfiguration.LiminaryPageType.ONLY)
				this.anchorMarker.keepOnlyPlp();
			// keepOnlyPlp is applied to the model before any output is assembled, so every build
			// below works on the changed model; the debug dump shows that state.
			if( this.opsComposer.isDebug()) 
				this.anchorMarker.dump();

			// Build paper
			if( this.opsComposer.getPaperFullName()!=null ) {			
				// Paper builds run before buildPdf. Both add entries to the shared
				// pdfFileHeightMap that is handed to files when bookmarks are applied.
				pageFull = this.buildPaper() ;
			}

			// Build paper (incremental)
			if( this.opsComposer.getPaperIncrName()!=null ) {			
				pageIncr = this.buildIncrementalPaper() ;
			}

			// Build pdf
			if( this.opsComposer.getPdfFullName()!=null ) {			
				// buildPdf first calls collectExternalPdfHeight, which adds the heights of
				// external PDFs to the same map.
				this.buildPdf() ;
			}			

			// Build rtf
			if( this.opsComposer.getRtfFullName()!=null ) {			
				this.buildRtf() ;
			}
		}

		
		// Build the discrepancy reports
		try {
			// Writes the report that markers and threads filled during rendering; it runs in both
			// modes.
			this.buildDiscrepancyReport() ;
		} catch (DiscrepancyException e) {
			throw new ManualRenderException(e);
		}

		// Build OpscAddInfos file
		this.buildOpscAddInfos(pageFull,pageIncr);
		
		// Write the ack file
		this.unlock() ;

		// Reached only after unlock, so the listener hears of the end only when every step has
		// succeeded.
		this.handler.end() ;
	}

	/**
	 * Launch render without external modifications to anchor model
	 * @throws ManualRenderException 
	 */
	public void render() throws ManualRenderException {
		// A null patch list is passed unchanged to every PSL, PLP and GSOH thread constructor.
		this.launchRender(null);
	}
	
	/**
	 * Launch render with external patches to modify anchor model
	 * @param patchFiles 
	 * @throws ManualRenderException 
	 */
	public void render(ArrayList<MapPathFile> patchFiles) throws ManualRenderException {
		// Patches go unchanged to each PSL, PLP and GSOH thread; the global PLP thread constructor
		// takes no patch list.
		this.launchRender(patchFiles);
	}

	/**
	 * 
	 * @throws ManualRenderException 
	 */
	private void buildRtf() throws ManualRenderException {
		
		// Only the first production-structure file feeds the master FO. If the map is empty, next
		// throws NoSuchElementException.
		StreamSource inputSource = new StreamSource(this.manualData.getIntermediateProdStructFileMap().values().iterator().next());
		StreamSource xslSource = new StreamSource(new File(Constants.XSL_RTF_PATH , "master.xsl"));
		
		File foFile = new File(this.temporaryIntermediateRtfPath,  "Master" + ".fo");
		try {
			// Recreates the RTF temporary directory in case it disappeared after
			// buildTemporaryTree.
			if( !this.temporaryIntermediateRtfPath.isDirectory()) 
				this.temporaryIntermediateRtfPath.mkdirs();
			
			// The stream is closed in finally, so a failed transform does not leave the FO file
			// open.
			FileOutputStream stream = new FileOutputStream(foFile);
			
			try {
				// create Intermediate file
				OpsComposerParser.transform(inputSource, xslSource, stream);
			} finally {
				stream.close();
			}
		} catch (IOException e) {
			throw new ManualRenderException(e);
		} catch (ParserException e) {
			throw new ManualRenderException(e);
		}
		
		// Link split to part ( for RTF )
		try {
			// The extraction stylesheet is compiled once into Templates and reused for every part.
			StreamSource sourceTmp = new StreamSource(new File(Constants.XSL_EXTRACT_PATH , "extract-rtf-mark.xsl"));
			StreamResult targetTmp= new StreamResult();			
			Templates templates = OpsComposerParser.createTemplates(sourceTmp);			

			// Each entry maps an RTF part name to its split ids and names, and one small XML
			// document is written per part. For example, part P with split s1 named N gives <root
			// prod-id="..."><rtfpart name="P"><split id="s1" name="N"/></rtfpart></root>.
			Iterator<Map.Entry<String,Map<String,String>>> iPart = this.anchorMarker.getRtfParts().entrySet().iterator();
			while ( iPart.hasNext()){
				Map.Entry<String,Map<String,String>> partName = iPart.next();
				
				File xmlFile = new File(this.temporaryIntermediateRtfPath, partName.getKey() + ".xml");
				FileOutputStream ofile = new FileOutputStream(xmlFile);
				try {
				ofile.write( "<root prod-id=\"".getBytes());
				ofile.write( String.valueOf(this.opsComposer.getProdId()).getBytes());
				ofile.write( "\">".getBytes());

				ofile.write( "<rtfpart name=\"".getBytes());
				ofile.write( String.valueOf(partName.getKey()).getBytes());
				ofile.write( "\">".getBytes());

				Iterator<Map.Entry<String, String>> iSplit = partName.getValue().entrySet().iterator();
				while ( iSplit.hasNext()) {
					Map.Entry<String,String> split = iSplit.next();					
					ofile.write( "<split id=\"".getBytes());
					ofile.write( String.valueOf(split.getKey()).getBytes());
					ofile.write( "\" name=\"".getBytes());
					ofile.write( String.valueOf(split.getValue()).getBytes());
					ofile.write( "\"/>".getBytes());
				}

				ofile.write( "</rtfpart>".getBytes());
				ofile.write( "</root>".getBytes());
				} finally {
					ofile.close();
				}

				sourceTmp = new StreamSource(xmlFile);
				targetTmp = new StreamResult();
				
				OpsComposerParser.transform(sourceTmp, templates, targetTmp);
			}
		} catch (Exception e) {
			throw new ManualRenderException(e);
		}
		
		// Compute the content width
		List<RtfMark> rtfMarks = new ArrayList<RtfMark>(this.rtfMarker.getRtfMarkMap().values());
		try {
			RtfMark master;
			master = new RtfMark(this.rtfMarker, this.anchorMarker,"MAS","Master", null, "Master", false);
			rtfMarks.add(master);
		} catch (PartMarkException e) {
			// PartMark is not initialized
			throw new ManualRenderException(e);
		}
		
		// Handbooks use 135.0 and other manuals 126.0; the value is given to each RTFFile as its
		// content width.
		double contentWidth = 135.0 ;
		if ( !this.manualData.isHandbook()) {
			contentWidth = 126.0 ;
		}		
		
		// skip rtf files already generated
		Set<String> rtfNameSet = new HashSet<String>() ;
		Iterator<RtfMark> iRtfMark = rtfMarks.iterator() ;
		while ( iRtfMark.hasNext()) {
			RtfMark rtfMark = iRtfMark.next();
			if( !StringUtils.isBlank(rtfMark.getRtfName()) && !rtfNameSet.contains(rtfMark.getRtfName()) && !rtfMark.isWeighingReport()) {
				rtfNameSet.add(rtfMark.getRtfName());
				File rtfFile ;
				// With an RTF path the file is path/name.rtf, otherwise just name.rtf. Either way,
				// that path is handed to RTFFile together with fullRtfPath.
				if( !StringUtils.isBlank(rtfMark.getRtfPath()))
					rtfFile = new File(rtfMark.getRtfPath(), rtfMark.getRtfName() + ".rtf");
				else 
					rtfFile = new File(rtfMark.getRtfName() + ".rtf");				
				RTFFile rtf = new RTFFile(this.fullRtfPath, rtfFile.getPath());
				ManualRender.logger.info(Messages.getMessage("ManualRender.17",rtf.getPath() + ".fo"));
				
				// The FO input is expected at RENDER/RTF/<name>.fo. The cockpit, training and
				// information flags come from this class's getters.
				rtf.setInputFoFile(new File(this.temporaryIntermediateRtfPath, rtfMark.getRtfName() + ".fo")	);	
				rtf.setProdId(opsComposer.getProdId());
				rtf.setTmpDirectory(this.temporaryIntermediateRtfPath);	

				rtf.setAnchorMarker(this.anchorMarker);
				rtf.setContentWidth(contentWidth);
				rtf.setIsCockpit(this.isCockpit());
				rtf.setIsTraining(this.isTraining());
				rtf.setIsInformation(this.isInformation());
				
				try {
					// getImageTable is read only after compute, and its illustrations are copied
					// into the RTF illustration directory.
					rtf.compute();
					
					// copy illus				
					copyRtfIllus(rtf.getImageTable() );
					
				} catch (RTFException e) {
					throw new ManualRenderException(e);
				}
			}
		}

		// Copy external file object
		Iterator<File> it = this.manualData.getExternalObject(true).iterator();
		while ( it.hasNext()) {
			File in = it.next();			
			try {
				ManualRender.logger.info(Messages.getMessage("ManualRender.13", in.getName()));

				Utils.safeCopyFile(in, new File(fullRtfPath, in.getName()));
			} catch (FileNotFoundException e) {
				throw new ManualRenderException(e);
			} catch (IOException e) {
				throw new ManualRenderException(e);
			}
		}		
		
	}

	/**
	 * Unlock directory
	 */
	private void unlock() throws ManualRenderException {
		// The ack file is empty and is written only in non-split mode. It is created last in
		// launchRender, so it exists only if every earlier step succeeded.
		try {
			if ( ! this.opsComposer.isSplitPdf() ) {
				FileOutputStream ack = new FileOutputStream(new File(this.outputPath,"ack"));
				ack.close() ;
			}
		} catch (IOException e) {
			throw new ManualRenderException(e);
		}
	}

	/**
	 * Lock directory
	 */
	private void lock() {
		
	}

	
	/**
	 * Build Discrepancy Report
	 */
	private void buildDiscrepancyReport() throws ManualRenderException, DiscrepancyException {
		ManualRender.logger.info(Messages.getMessage("ManualRender.5")) ;
		
		// The same report is written in full to each requested log directory: the paper log if
		// either paper output is named, the PDF log if the full PDF is named.
		if ( (this.opsComposer.getPaperFullName()!=null) || ( this.opsComposer.getPaperIncrName() != null ) ) {
			this.opsComposer.getDiscrepancyReport().write(new File(this.paperLogPath,"DiscrepancyReport.xml")) ;
		}

		if( this.opsComposer.getPdfFullName()!=null ) {
			this.opsComposer.getDiscrepancyReport().write(new File(this.pdfLogPath,"DiscrepancyReport.xml")) ;
		}
	}

	/**
	 * Build OpscAddInfos.properties
	 */
	private void buildOpscAddInfos(int pageFull, int pageIncr) throws ManualRenderException {
		ManualRender.logger.info(Messages.getMessage("ManualRender.48")) ;

		try {
			// The properties file always goes into the paper log directory, with -1 for any paper
			// page count that was not built. Any failure while building it is wrapped.
			OpscAddInfosFile file = new OpscAddInfosFile(this.paperLogPath,"OPSCAddInfos.properties");
			file.setQtyOfPagesFull(pageFull);
			file.setQtyOfPagesIncr(pageIncr);
			file.build() ;
		} catch (Exception e) {
			throw new ManualRenderException(e);
		}

	}

	
	/**
	 * Collect external PDF files
	 * @throws ManualRenderException 
	 */
	private void collectExternalPdfHeight() throws ManualRenderException {
		// Records the page height of every external object, keyed by PDF name, in
		// pdfFileHeightMap. Each file is opened and closed in turn, and an IOException ends the
		// run.
		Iterator<File> it = this.manualData.getExternalObject(true).iterator();
		while ( it.hasNext()){
			File in = it.next();
			try {
				PDFInputFile pdf = new PDFInputFile(in);
				pdf.open() ;
				this.pdfFileHeightMap.put(pdf.getName(), pdf.getPageHeight() ) ;
				pdf.close() ;
			} catch (FileNotFoundException e) {
				throw new ManualRenderException(e);
			} catch (IOException e) {
				throw new ManualRenderException(e);
			}
			
		}
	}

	/**
	 * Copy External linked object
	 */
	private void copyExternalPdf(PDFBookmark bookmark, String path, boolean linkedExternal) throws ManualRenderException {
		// For each external object: import it into RENDER/FINAL, apply the full bookmark tree with
		// the given link mode and a last argument of 2, then copy it under path, inside the
		// external folder when the resource names one.
		Iterator<File> it = this.manualData.getExternalObject(true).iterator();
		while ( it.hasNext()){
			File in = it.next();
			
			ManualRender.logger.info(Messages.getMessage("ManualRender.13", in.getName()));
			
			PDFOutputFile inFile ;
			try {
				String externalFolder = Resources.getString("OpsComposer.output.external.pdf");
				// A missing or empty folder setting gives just the file name. For example, folder
				// EXT and file a.pdf give EXT/a.pdf, with the platform separator.
				String externalName = (externalFolder!=null && !externalFolder.equals("") ? externalFolder + File.separator : "")+ in.getName();
				inFile = PDFFactory.PDFOutputFileImport(new File(this.temporaryFinalPdfPath,in.getName()), in ) ;
				inFile.open() ;
				inFile.setPdfFileHeightMap(this.pdfFileHeightMap);
				inFile.setUseExternalBookmak(linkedExternal) ;
				// The recorded relative location matches where the copy lands under path.
				inFile.setRelativeTo( new File(externalName) ) ;

				File out = new File(path, externalName);
				File parent = out.getParentFile();
				// The parent directory is created so that copying into a subfolder does not fail.
				if( !parent.exists()) 
					parent.mkdirs();
				
				inFile.applyBookmark(bookmark,true, 2);
				inFile.close() ;
				Utils.safeCopyFile(inFile, out);
			} catch (FileNotFoundException e) {
				throw new ManualRenderException(e);
			} catch (IOException e) {
				throw new ManualRenderException(e);
			} catch (PDFException e) {
				throw new ManualRenderException(e);
			}
		}
	}

	/**
	 * Create default bookmark
	 * @return
	 */
	private PDFBookmark createPdfBookmark(AnchorMark anchorMark) {
		
		// Builds the bookmark tree from the root anchor, ignoring INCRFI anchors. The three flags
		// pass LEDU generation, handbook-or-flight-manual, and GSOH generation to the factory.
		// dump is called every time, whatever the debug setting.
		AnchorType[] anchors = new AnchorType[]{ AnchorType.INCRFI};

		PDFBookmark pdfBookmark = PDFBookmarkFactory.createPDFBookmark(Arrays.asList(anchors), anchorMarker.getRoot(), this.opsComposer.isGenerateLeduPdf(), (this.manualData.isHandbook() || this.manualData.isFlightManual()), this.opsComposer.isGenerateGSOHPdf());
		
		pdfBookmark.dump() ;
		
		return pdfBookmark ;
	}
	
	private void buildPdf() throws ManualRenderException {
		ManualRender.logger.info(Messages.getMessage("ManualRender.7")) ;

		
		// Output
		PDFOutputFile outFile = null ;
		
		AnchorMark anchorMark = this.anchorMarker.getRoot() ;
		PDFBookmark pdfBookmark = this.createPdfBookmark(anchorMark) ;
		boolean linkedExternal = this.opsComposer.isExternalLink() ;

		// External PDF heights are gathered first, so the bookmarks applied below can use them.
		this.collectExternalPdfHeight();
		
		/**
		 * PSL
		 */
		
		// Browse by partmark list
		List<PartMark> partmarks = anchorMark.getDescendantPartMarks(); 
		// Groups part marks by part name, keeping first-seen order. For example, marks m1, m2, m3
		// for parts A, B, A give A=[m1,m3] and B=[m2], and each part becomes one PDF built from
		// all of its marks.
		Map<String,List<PartMark>> partMarkMap = new LinkedHashMap<String,List<PartMark>>() ;
		Iterator<PartMark> i = partmarks.iterator();
		while ( i.hasNext()){
			PartMark partMark = i.next();

			List<PartMark> tmp = partMarkMap.get(partMark.getPart()) ;
			if( tmp == null ) {
				tmp = new ArrayList<PartMark>() ;
				partMarkMap.put(partMark.getPart(), tmp);
			}
			tmp.add(partMark);
		}

		// Page count per temporary file path; the second pass reads it to choose split
		// linearization.
		Map<String, Integer> pages = new HashMap<String, Integer>() ;
		try {
			// For each part generate the pdf file
			Iterator<List<PartMark>> iParts = partMarkMap.values().iterator();
			while ( iParts.hasNext()) {
				List<PartMark> listPartMark = iParts.next();
				
				// Becomes true once any pages are added. A part with no pages is deleted after
				// closing, and the second pass then skips it because the file can no longer be
				// read.
				boolean isActive = false ;
				
				// Compute local path of part
				File partPath = new File(this.fullPdfPath.getPath(), listPartMark.get(0).getPart());
				
				// Create pdf file for part
				outFile = this.pdfFactory.newPDFOutputFile(new File(this.temporaryFinalPdfPath , partPath.getName() + ".pdf"));

				// Initialize it
				outFile.open();
				
				
				// Foreach key, consolidate pdf
				Iterator<PartMark> ii = listPartMark.iterator();
				while ( ii.hasNext()) {
					PartMark partMark = ii.next();
					
					AnchorMark anchor = partMark.getAnchorMark();
					
					// check if LEDU
					if( partMark.getAnchorMark().getType() == AnchorType.LEDU) {
						// A LEDU anchor takes its pages from the nearest anchor, itself included,
						// that carries a split mark. The walk stops at the first product PDF found
						// or at the root.
						PageRange range = partMark.getAnchorMark().getPageRange();

						PDFInputFile productPdfFile = null;						
						AnchorMark ancestor = anchor; 
						do  {
							if( ancestor.getSplitMark() != null ) {
				                productPdfFile = ancestor.getSplitMark().getProductPdfFile();
				                outFile.add(productPdfFile, range);
				                isActive = true ;
							}
							ancestor = ancestor.getParent();		        
						} while ( productPdfFile == null && ancestor != null);
					}
					// check if GSOH
					else if( partMark.getAnchorMark().getType() == AnchorType.GSOH 
							&& partMark.getAnchorMark().isActive()) {

						// GSOH anchors use the same ancestor walk, but only active ones reach this
						// branch; an inactive GSOH mark falls through to the split branch below.
						PageRange range = partMark.getAnchorMark().getPageRange();

						PDFInputFile productPdfFile = null;						
						AnchorMark ancestor = anchor; 
						do  {
							if( ancestor.getSplitMark() != null ) {
				                productPdfFile = ancestor.getSplitMark().getProductPdfFile();
				                outFile.add(productPdfFile, range);
				                isActive = true ;
							}
							ancestor = ancestor.getParent();		        
						} while ( productPdfFile == null && ancestor != null);
						
					} else {
				        // parse splitmark
						List<SplitMark> splitmarks= anchor.getDescendantSplitMarks();
				        // Other marks add the pages of every descendant split, minus the LEDU,
				        // INCRFI and GSOH parts. Splits with no remaining range, and
				        // weighing-report splits, are skipped.
				        Iterator<SplitMark> is = splitmarks.iterator();
				        while ( is.hasNext() ) {
				        	SplitMark splitmark = is.next();
				        					        	
							PDFInputFile productPdfFile = splitmark.getProductPdfFile();
							List<PageRange> ranges = splitmark.getPageRangeWithoutIgnorePart(Arrays.asList(AnchorType.LEDU, AnchorType.INCRFI, AnchorType.GSOH));

							if ( ranges == null || ranges.isEmpty() || splitmark.getAnchor().isWeighingReport() ) {
								continue ;
							}
							// Add split into the pdf
					        outFile.add(productPdfFile,ranges) ;

					        isActive = true ;
				        }
					}
					
					ManualRender.logger.info(Messages.getMessage("ManualRender.12", outFile.getName()));
					// Once content exists, the height is stored under the output name after each
					// mark, so the value read after the last mark is the one kept.
					if( isActive)
						this.pdfFileHeightMap.put(outFile.getName(), outFile.getPageHeight()) ;
				}
				// The page count is recorded before close, even for files about to be deleted.
				pages.put(outFile.getPath() , outFile.getPages()) ;
				outFile.close() ;
				if( !isActive) {
					outFile.delete() ;
				}
				outFile = null ;
			}

		} catch (IOException e) {
			throw new ManualRenderException(e);
		} catch (PDFException e) {
			throw new ManualRenderException(e);
		}
		
		// Browse by partmark list
		Iterator<List<PartMark>> it = partMarkMap.values().iterator();
		// Second pass, per part: optional image merging, bookmarks applied in place,
		// linearization, then a copy into fullPdfPath that keeps the part's subdirectories.
		while( it.hasNext()) {
			List<PartMark> listPartMark = it.next();
			PartMark partMark = listPartMark.get(0) ;
			
			try {
				// Compute local path of part
				File partPath = new File(this.fullPdfPath.getPath(), partMark.getPart());				
				File pdffile = new File(this.temporaryFinalPdfPath , partPath.getName() + ".pdf");
				// Skips the parts deleted in the first pass.
				if( !pdffile.canRead())
					continue;
				
				PDFFile pdf = new PDFFile(pdffile);
				if( isOptimize)
					pdf.mergeImages(pdf.getName());
				
				// Importing the file onto itself lets the bookmarks be written into that same
				// file.
				PDFOutputFile out = PDFFactory.PDFOutputFileImport(pdffile, pdffile );
				// Add bookmarks
				out.open() ;
				out.setRelativeTo(new File (partMark.getPart())) ;
				out.setUseExternalBookmak(linkedExternal) ;
				out.setPdfFileHeightMap(this.pdfFileHeightMap);
				// GSOH parts pass 4 as the last applyBookmark argument for handbooks not in
				// on-ground format, and 3 otherwise. Other parts pass 2, with the flag true only
				// for such handbooks and never for Start.pdf.
				if ( partMark.getAnchorMark().getType() == AnchorType.GSOH) {
					if( this.manualData.isHandbook() && !this.opsComposer.isOnGroundFormat())
						out.applyBookmark(pdfBookmark,true, 4);
					else
						out.applyBookmark(pdfBookmark,true, 3);
				}else {
					out.applyBookmark(pdfBookmark, ( this.manualData.isHandbook() && !this.opsComposer.isOnGroundFormat() && ( !out.getName().equals("Start.pdf") ) ), 2);
				}
				out.close() ;
				
				if( this.opsComposer.isPdfOptimized()) {
					// Split linearization applies when the threshold is positive and the recorded
					// count exceeds it. For example, with a threshold of 500 an 800-page part is
					// split, while a 300-page part, or one with no recorded count, is linearized
					// whole.
					if ( Constants.RENDER_LINEARIZATION_SPLIT >0 && pages.get(pdf.getPath())!=null
							&& pages.get(pdf.getPath()) > Constants.RENDER_LINEARIZATION_SPLIT) {						
						// split large file at linearization
						pdf.linearizeWithSplit(Constants.RENDER_LINEARIZATION_SPLIT, this.pdfFactory);
					} else {
						pdf.linearize();
					}
				} else {
					ManualRender.logger.info(Messages.getMessage("ManualRender.30")) ;
				}

				// Compute local path of part
				partPath = new File(partMark.getPart());
				File target = new File(this.fullPdfPath.getPath() ,partPath.getPath() + ".pdf"); 

				File parent = target.getParentFile();

				if( !parent.exists()) 
					parent.mkdirs();
				
				Utils.safeCopyFile(out , target);
			} catch (IOException e) {
				throw new ManualRenderException(e);
			} catch (PDFException e) {
				throw new ManualRenderException(e);
			}
		}
		
		// Copy external file object
		this.copyExternalPdf(pdfBookmark, this.fullPdfPath.getPath(), linkedExternal);
		
		 try {
			// External PDFs are copied after all parts, then the factory pool is released once for
			// the whole step.
			this.pdfFactory.getPool().release();
		} catch (IOException e) {
			throw new ManualRenderException(e);
		}
	}


	/**
	 * Build pdf documents
	 * @throws ManualRenderException 
	 */
	private void buildPdfByDu() throws ManualRenderException {
		// Each DUSOL anchor in the model yields one PDF in the output root, named from its id with
		// hyphens turned into dots; for example, DU-12-A gives DU.12.A.pdf.
		Iterator<AnchorMark> it = this.anchorMarker.getRoot().getDescendantAnchor(AnchorType.DUSOL).iterator();

		while ( it.hasNext()) {
			AnchorMark anchor = it.next();
			try {
				// Create pdf where we insert the dus document
				File duPdfFile = new File(this.outputPath, anchor.getId().replace('-','.') +".pdf");

				BookMark bookmark= anchor.getBookMark() ;

				// A weighing-report anchor with a bookmark part is copied straight from the
				// matching WR input, looked up by the last segment of the part path. These copies
				// are not linearized.
				if (anchor.isWeighingReport() && ( bookmark != null ) && ( bookmark.getPart() != null ) ) {
					
					String path = new File(bookmark.getPart()).getName();
					Utils.safeCopyFile(this.wrInputFiles.get(path), duPdfFile);
					
				} else {

					// pdf input
					PDFInputFile pdfin = new PDFInputFile(new File(this.pslPdfFiles.get(0).getParent() + File.separator + anchor.getId().replace('-','.') + ".pdf"));

					// Other DUs read the PDF with the same name from the directory of the first
					// PSL output. It is copied into a new file without outlines, then linearized.
					PDFOutputFile pdfOut = pdfFactory.newPDFOutputFile(duPdfFile);
					pdfOut.open();
					pdfOut.add(pdfin);
					pdfOut.setShowOutlines(false);
					pdfOut.close();

					pdfOut.linearize();
				}
			} catch (IOException e) {
				throw new ManualRenderException(e);
			} catch (PDFException e) {
				throw new ManualRenderException(e);
			}
		}
		 // The pool is released once, after all DUs.
		 try {
				this.pdfFactory.getPool().release();
			} catch (IOException e) {
				throw new ManualRenderException(e);
			}
			
		}

	/**
	 * 
	 * @throws ManualRenderException 
	 */
	private int buildIncrementalPaper() throws ManualRenderException {
		// Builds the incremental paper PDF, plus optional LEDU and GSOH companions, in
		// RENDER/FINAL, then copies them to incrementalPaperPath. Returns the page count of the
		// main incremental file, or 0 when nothing was added to it.
		ManualRender.logger.info(Messages.getMessage("ManualRender.8")) ;

		AnchorMark anchorMark = this.anchorMarker.getRoot() ;
		  
		// Output
		int n = 0 ;
		
		Map<String, Integer> tempWrNbPages = new HashMap<String, Integer>();				
		// Snapshot of the WR page counts, passed later to the bookmark factory.
		tempWrNbPages.putAll( this.wrNbPages );
		
		PDFOutputFile incrOutput = null;
		File incrPdfFile = null ;
		String fileName = null ;
		
		File leduPdfFile = null;
		String leduPdfFileName = null ;
		PDFOutputFile leduPdfOutput = null;
		int iLedu = 0 ;
		
		// GSOH management in paper
		File gsohPdfFile = null;
		String gsohPdfFileName = null ;
		PDFOutputFile gsohPdfOutput = null;
		int iGSOH = 0 ;
		
		// MSN excluded from the incremental
		List<String> aircraftList= new ArrayList<String>();
		// Space-separated MSNs to leave out of the incremental output, for example "101 202".
		if ( this.opsComposer.getMsnNoIncr() !=null){			
			aircraftList= Arrays.asList(this.opsComposer.getMsnNoIncr().split(" ") );
		}
		
		if ( this.opsComposer.isGenerateLeduPaper() ) {
			
			try {
				leduPdfFileName =  this.opsComposer.getPaperIncrName() + "_LEDU.pdf" ;
				leduPdfFile = new File(this.temporaryFinalPdfPath, leduPdfFileName) ;
				
				List<AnchorMark> childs = new ArrayList<AnchorMark>() ;
				// Without product children, the root itself is treated as the single product.
				if ( anchorMark.getProductChild() != null ) {
					childs = anchorMark.getProductChild() ;
				} else {
					childs.add(anchorMark) ;
				}
				Iterator<AnchorMark> j = childs.iterator();
				while ( j.hasNext() ) {
					AnchorMark child  = j.next();
					
					String product = child.getId() ;
	
					boolean FI = true ;
					
					// Only ids containing PRODUCT- are checked, using the text between the first
					// and second hyphen. For example, PRODUCT-202-X gives 202, which excludes that
					// product when 202 is listed.
					if (this.opsComposer.getMsnNoIncr() != null && (product.indexOf("PRODUCT-") >= 0 ) ) {
						String str[] = product.split("-");
						if( aircraftList.contains(str[1]) ) {
							FI = false ;
						}
					}
					
					if (FI) {
						// Check if the product is revised or fullfi
						DateMark dmark = child.getDateMark();
						Date pdate = dmark.getPm_prevPrevdate();
						Date cdate = dmark.getPm_revdate();
		
						List<SplitMark> splits = child.getDescendantSplitMarks();
						
						// A product counts as full when it has no previous-previous revision date,
						// or when that date equals the current one. Full products contribute all
						// their LEDU ranges, revised products only the revised LEDU ranges. Each
						// child must carry a date mark.
						boolean isFull = (pdate == null || pdate.equals(cdate) ) ;
						Iterator<SplitMark> k = splits.iterator();
						while ( k.hasNext()) {
							SplitMark splitmark = k.next();
							AnchorMark anchor = splitmark.getAnchor() ;
							if ( anchor == null ) {
								continue ;
							}
						
							List<PageRange> ranges = null ;
							if ( isFull ) {
								ranges = anchor.getPageRangesLEDU() ;
							} else {
								ranges = anchor.getPageRangesRevisedLEDU();
							}
						
							if ( ranges.size() > 0 ) {
								// The LEDU file is created on the first non-empty range only, so
								// no file exists when no product has LEDU pages.
								if ( leduPdfOutput == null ) {
									// Initialize pdf
									leduPdfOutput = this.pdfFactory.newPDFOutputFile(leduPdfFile);
									leduPdfOutput.open() ;
								}

								// Add the range to its pdf for the paper
								leduPdfOutput.add(splitmark.getProductPdfFile(), ranges);
							}
						}
							
					}
				}
				
				// Height and page count are read before close, the pool is then released, and
				// images are merged after closing.
				if ( leduPdfOutput != null ) {
					this.pdfFileHeightMap.put(leduPdfOutput.getName(), leduPdfOutput.getPageHeight()) ;
					// iLedu later decides whether the LEDU file is linearized with a split.
					iLedu = iLedu + leduPdfOutput.getPages() ;
					leduPdfOutput.setShowOutlines(false);
					leduPdfOutput.close() ;
					this.pdfFactory.getPool().release();

					if (isOptimize) {
						leduPdfOutput.mergeImages(leduPdfFileName );
					}
				}
			} catch (IOException e) {
				throw new ManualRenderException(e);
			} catch (PDFException e) {
				throw new ManualRenderException(e);
			}
		} 
		
		// GSOH management in paper
		if (	this.opsComposer.isGenerateGSOHPaper() ) {
			try {
				gsohPdfFileName =  this.opsComposer.getPaperIncrName() + "_GSOH.pdf" ;
				gsohPdfFile = new File(this.temporaryFinalPdfPath, gsohPdfFileName) ;
				
				List<SplitMark> splits = anchorMark.getDescendantSplitMarks();
				Iterator<SplitMark> k = splits.iterator();
				while ( k.hasNext()) {
					SplitMark splitmark = k.next();
					AnchorMark anchor = splitmark.getAnchor() ;
					if ( anchor == null ) {
						continue ;
					}
								
					// Every GSOH split adds its GSOH ranges to the GSOH file, whatever its
					// revision state or MSN exclusion.
					if ( anchor.getType() == AnchorType.GSOH ) {
						List<PageRange> ranges = anchor.getPageRangesGSOH() ;							
					
						if ( ranges.size() > 0 ) {
							if ( gsohPdfOutput == null ) {
								// Initialize pdf
								gsohPdfOutput = this.pdfFactory.newPDFOutputFile(gsohPdfFile);
								gsohPdfOutput.open() ;
							}

							// Add the range to its pdf for the paper
							gsohPdfOutput.add(splitmark.getProductPdfFile(), ranges);
						}
					}
				}
				
				if ( gsohPdfOutput != null ) {
					this.pdfFileHeightMap.put(gsohPdfOutput.getName(), gsohPdfOutput.getPageHeight()) ;
					iGSOH = iGSOH + gsohPdfOutput.getPages() ;
					gsohPdfOutput.setShowOutlines(false);
					gsohPdfOutput.close() ;
					this.pdfFactory.getPool().release();

					if (isOptimize) {
						gsohPdfOutput.mergeImages(gsohPdfFileName );
					}
				}
			} catch (IOException e) {
				throw new ManualRenderException(e);
			} catch (PDFException e) {
				throw new ManualRenderException(e);
			}
		} 

		
	
		// Initialize the output path
		fileName = this.opsComposer.getPaperIncrName() + ".pdf" ; 

		incrPdfFile = new File(this.temporaryFinalPdfPath , fileName) ;
		
		// Children are walked in this order: global PLP children first when QRH high-level
		// bookmarks are on, then product children, or else the root alone. This order is the page
		// order of the incremental file.
		List<AnchorMark> childs = new ArrayList<AnchorMark>() ;
		List<String> revisedChapters =new ArrayList<String>();	
		HashMap<String,ProductAnchor> productAnchors =new HashMap<String,ProductAnchor>();	
		
		// in case of QRH rendering add managment of Global PLP 
		if( this.opsComposer.isHighLevelBookmark() && this.manualData.isHandbook()) {
			childs.addAll(anchorMark.getGlobalPlpChild());
		}
		
		if ( anchorMark.getProductChild() != null ) {
			childs.addAll(anchorMark.getProductChild() );			
		} else {
			childs.add(anchorMark) ;
		}
		Iterator<AnchorMark> j = childs.iterator();
		while ( j.hasNext() ) {
			AnchorMark child  = j.next();
			
			String product = child.getId() ;

			// MSN excluded from the incremental
			boolean FI = true ;
			
			if (this.opsComposer.getMsnNoIncr() != null && (product.indexOf("PRODUCT-") >= 0 ) ) {
				String str[] = product.split("-");
				if( aircraftList.contains(str[1]) ) {
					FI = false ;
					// Excluded products are still recorded in productAnchors as a PRODUCT entry,
					// with the second flag false and the third true, and add no pages.
					productAnchors.put(product,new ProductAnchor(product , false, true,Arrays.asList( AnchorType.PRODUCT) ));					
				}
			}
			
			if (FI) {
				// Check if the product is revised or fullfi
				DateMark dmark = child.getDateMark();
				Date pdate = dmark.getPm_prevPrevdate();
				Date cdate = dmark.getPm_revdate();
	
				List<SplitMark> splits = child.getDescendantSplitMarks();
				
				// Here "full" also requires the child to be a PRODUCT anchor, so global PLP
				// children always take the revised branch.
				boolean isFull = child.getType() == AnchorType.PRODUCT && (pdate == null || pdate.equals(cdate) ) ;
				Iterator<SplitMark> k = splits.iterator();
				if ( isFull  ) { 
					// PRODUCT anchor without revision history, insert the mark by default
					while ( k.hasNext()) {
						SplitMark splitmark = k.next();
						
						// A weighing-report split inserts the WR input files of its solution
						// anchors instead of its own pages.
						if ( splitmark.getAnchor().isWeighingReport() ) {
							int prevPageNumber = 0 ;
							
							// check for WR prevision
							List<AnchorMark> wrSolutionsAnchors =	anchorMarker.getWRSolutionAnchor(splitmark.getAnchor());
							Iterator<AnchorMark> iMarkAnchor = wrSolutionsAnchors.iterator();
							while ( iMarkAnchor.hasNext()){
								AnchorMark wrAnchor = iMarkAnchor.next();
								BookMark bookmark= wrAnchor.getBookMark() ;
								if ( ( bookmark == null ) || ( bookmark.getPart() == null ) ) {
									continue ;
								}
								
								// Compute local path of part
								String path = new File(bookmark.getPart()).getName();
								PDFInputFile input = new PDFInputFile(this.wrInputFiles.get(path));

								try {
									if( incrOutput == null) {
										incrOutput = this.pdfFactory.newPDFOutputFile(incrPdfFile);
										incrOutput.open();
									}
									
									// Pages are counted from wrNbPages under the same file name;
									// getWrNbPages filled that map.
									incrOutput.add(input);
									
									// count pages
									prevPageNumber += this.wrNbPages.get(path);
									
								} catch (IOException e) {
									throw new ManualRenderException(e);
								} catch (PDFException e) {
									throw new ManualRenderException(e);
								}
							}
							
							// An odd WR page total gets one extra page, page 2 of the split's own
							// PDF, to make it even; for example, 3 WR pages become 4. incrOutput
							// is non-null here because a positive total means at least one file
							// was added.
							if(prevPageNumber > 0  && (prevPageNumber % 2) != 0 ) {
								// add one blank page
								PageRange pageRange = new PageRange(2, 2);
								try {
									incrOutput.add(splitmark.getProductPdfFile(), pageRange);
								} catch (IOException e) {
									throw new ManualRenderException(e);
								} catch (PDFException e) {
									throw new ManualRenderException(e);
								}
							}

							// WR splits skip the normal range handling.
							continue ;
						}

						// incremental for other anchors
						PDFInputFile input = splitmark.getProductPdfFile();
						
						// Each full product is recorded as an INCRFI entry with the first flag
						// true, replacing any earlier entry for the same id.
						productAnchors.put(product, new ProductAnchor(product, true , false, Arrays.asList(AnchorType.INCRFI) ));
						// Full products take every page except the LEDU, INCRFI and GSOH parts.
						List<PageRange> ranges = splitmark.getPageRangeWithoutIgnorePart(Arrays.asList(AnchorType.LEDU,AnchorType.INCRFI, AnchorType.GSOH));
						
						try {
							// Add range to pdf
							if (incrOutput == null) {
								incrOutput = this.pdfFactory.newPDFOutputFile(incrPdfFile);
								incrOutput.open();
							}
							
							incrOutput.add(input, ranges);
						} catch (IOException e) {
							throw new ManualRenderException(e);
						} catch (PDFException e) {
							throw new ManualRenderException(e);
						}
					}
				}else {
					// revised anchors only
					while ( k.hasNext()) {
						SplitMark splitmark = k.next();
						
						PDFInputFile input = splitmark.getProductPdfFile();

						// Revised products are recorded as FULLFI entries, and their revised
						// anchors are chosen without the LEDU, FULLFI and GSOH parts.
						productAnchors.put(product, new ProductAnchor(product,false , false, Arrays.asList(AnchorType.FULLFI) ));
						List<AnchorMark> anchors = splitmark.getRevisedAnchorsWithoutIgnorePart(Arrays.asList(AnchorType.LEDU,AnchorType.FULLFI, AnchorType.GSOH));
						
						List<PageRange> ranges = splitmark.getRevisedPageRangesWithoutIgnorePart( anchors) ;
						// Revised chapter ids are collected before the empty-range check, so they
						// reach the bookmark tree even when no page is added.
						revisedChapters.addAll(splitmark.getRevisedAnchorIdsWithoutIgnorePart( anchors)); 
						
						if ( ranges == null || ranges.isEmpty() ){
							continue ;
						}
						
						if( splitmark.getAnchor().isWeighingReport() ){
							int prevPageNumber = 0 ;
							
							// check for WR prevision
							List<AnchorMark> wrSolutionsAnchors =	anchorMarker.getWRSolutionAnchor(splitmark.getAnchor());
							Iterator<AnchorMark> iMarkAnchor = wrSolutionsAnchors.iterator();
							while ( iMarkAnchor.hasNext()){
								AnchorMark wrAnchor = iMarkAnchor.next();
								BookMark bookmark= wrAnchor.getBookMark() ;
								if ( ( bookmark == null ) || ( bookmark.getPart() == null ) ) {
									continue ;
								}
								
								// Compute local path of part
								String path = new File(bookmark.getPart()).getName();
								PDFInputFile inputWR = new PDFInputFile(this.wrInputFiles.get(path));

								try {
									if( incrOutput == null) {
										incrOutput = this.pdfFactory.newPDFOutputFile(incrPdfFile);
										incrOutput.open();
									}
									
									incrOutput.add(inputWR);
									
									// count pages
									prevPageNumber += this.wrNbPages.get(path);
									
								} catch (IOException e) {
									throw new ManualRenderException(e);
								} catch (PDFException e) {
									throw new ManualRenderException(e);
								}
							}
							
							if(prevPageNumber > 0  && (prevPageNumber % 2) != 0 ) {
								// add one blank page
								PageRange pageRange = new PageRange(2, 2);
								try {
									incrOutput.add(splitmark.getProductPdfFile(), pageRange);
								} catch (IOException e) {
									throw new ManualRenderException(e);
								} catch (PDFException e) {
									throw new ManualRenderException(e);
								}
							}

							
						} else {

							try {
								// GSOH pages are left out of the main file, since the GSOH file
								// carries them.
								if( splitmark.getAnchor().getType() == AnchorType.GSOH) {
									// GSOH goes to its own file
									
								} else {
									// Add range to pdf
									if (incrOutput == null) {
										incrOutput = this.pdfFactory.newPDFOutputFile(incrPdfFile);
										incrOutput.open();
									}
									
									incrOutput.add(input, ranges);
								}
							} catch (IOException e) {
								throw new ManualRenderException(e);
							} catch (PDFException e) {
								throw new ManualRenderException(e);

							}
						}
					}
				}
			}			
		}

		try {

			// Finishing runs only when something was added; otherwise no incremental, LEDU or GSOH
			// file is copied and 0 is returned.
			if ( incrOutput != null ) {
				n = n + incrOutput.getPages() ;
				
				incrOutput.setShowOutlines(false);
				incrOutput.close() ;
				
				this.pdfFactory.getPool().release();
				
				if ( isOptimize )
					incrOutput.mergeImages(fileName);
				

				// When the constant enables it, the closed file is reopened onto itself and the
				// incremental bookmark tree is applied with outlines shown.
				if( Constants.RENDER_PAPER_INCR_BOOKMARK ) {
					
					incrOutput = PDFFactory.PDFOutputFileImport(incrPdfFile, incrPdfFile) ;
					incrOutput.open();
					
					PDFBookmark bookmark = PDFBookmarkFactory.createIncrmentalPDFBookmarkIgnorePart(
							anchorMarker.getRoot(),
							tempWrNbPages,
							this.opsComposer.isGenerateLeduPaper() , 
							this.opsComposer.getPaperIncrName(), 
							revisedChapters, 
							productAnchors, 
							this.opsComposer.isGenerateGSOHPaper()) ;
					incrOutput.setRelativeTo(new File(incrPdfFile.getName())) ;
					
					incrOutput.setShowOutlines(true);
					incrOutput.setUseExternalBookmak(this.opsComposer.isExternalLink()) ;
					incrOutput.setPdfFileHeightMap(this.pdfFileHeightMap);
					
					incrOutput.applyBookmark(bookmark, false, 0) ;
								
					incrOutput.close();
					
					// The LEDU and GSOH files get bookmarks only when external links are on. LEDU
					// passes 3 or 2 and GSOH passes 4 or 3, the higher value for handbooks not in
					// on-ground format.
					if ( leduPdfOutput != null && this.opsComposer.isExternalLink() ) {
						leduPdfOutput = PDFFactory.PDFOutputFileImport(leduPdfFile, leduPdfFile) ;
						leduPdfOutput.open();
						leduPdfOutput.setRelativeTo(new File(leduPdfFile.getName())) ;
						
						leduPdfOutput.setShowOutlines(true);
						leduPdfOutput.setUseExternalBookmak(this.opsComposer.isExternalLink()) ;
						leduPdfOutput.setPdfFileHeightMap(this.pdfFileHeightMap);
						if( this.manualData.isHandbook() && !this.opsComposer.isOnGroundFormat())
							leduPdfOutput.applyBookmark(bookmark, true, 3) ;
						else 
							leduPdfOutput.applyBookmark(bookmark, true, 2) ;
						leduPdfOutput.close();
					}
					
					// GSOH management in paper
					if ( gsohPdfOutput != null && this.opsComposer.isExternalLink() ) {
						gsohPdfOutput = PDFFactory.PDFOutputFileImport(gsohPdfFile, gsohPdfFile) ;
						gsohPdfOutput.open();
						gsohPdfOutput.setRelativeTo(new File(gsohPdfFile.getName())) ;

						gsohPdfOutput.setShowOutlines(true);
						gsohPdfOutput.setUseExternalBookmak(this.opsComposer.isExternalLink()) ;
						gsohPdfOutput.setPdfFileHeightMap(this.pdfFileHeightMap);
						if( this.manualData.isHandbook() && !this.opsComposer.isOnGroundFormat())
							gsohPdfOutput.applyBookmark(bookmark, true, 4) ;
						else 
							gsohPdfOutput.applyBookmark(bookmark, true, 3) ;
						
						gsohPdfOutput.close();
					}
					
				}
				
				// Each file is judged by its own page count against the split threshold: iLedu,
				// iGSOH and n.
				if( this.opsComposer.isPdfOptimized()) {
					
					if( leduPdfOutput !=null ) {
						if( Constants.RENDER_LINEARIZATION_SPLIT >0 && iLedu> Constants.RENDER_LINEARIZATION_SPLIT) {						
							// split large file at linearization
							leduPdfOutput.linearizeWithSplit(Constants.RENDER_LINEARIZATION_SPLIT, this.pdfFactory);
						} else {
							leduPdfOutput.linearize();
						}
					}
					
					// GSOH management in paper
					if( gsohPdfOutput !=null ) {
						if( Constants.RENDER_LINEARIZATION_SPLIT >0 && iGSOH> Constants.RENDER_LINEARIZATION_SPLIT) {						
							// split large file at linearization
							gsohPdfOutput.linearizeWithSplit(Constants.RENDER_LINEARIZATION_SPLIT, this.pdfFactory);
						} else {
							gsohPdfOutput.linearize();
						}
					}
					
					if( Constants.RENDER_LINEARIZATION_SPLIT >0 && n> Constants.RENDER_LINEARIZATION_SPLIT) {
						// split large file at linearization
						incrOutput.linearizeWithSplit(Constants.RENDER_LINEARIZATION_SPLIT, this.pdfFactory) ;
					} else {				
						incrOutput.linearize() ;
					}
				} else {
					ManualRender.logger.info(Messages.getMessage("ManualRender.30")) ;
				}				
								
				// Copies go to incrementalPaperPath under the same names used in RENDER/FINAL.
				Utils.safeCopyFile(incrOutput, new File(this.incrementalPaperPath, fileName ));
				
				if( leduPdfOutput != null) 
					Utils.safeCopyFile(leduPdfOutput, new File(this.incrementalPaperPath, leduPdfFileName ));
				
				// GSOH management in paper
				if( gsohPdfOutput != null) 
					Utils.safeCopyFile(gsohPdfOutput, new File(this.incrementalPaperPath, gsohPdfFileName ));
			}

		} catch (IOException e) {			
			throw new ManualRenderException(e);
		} catch (PDFException e) {
			throw new ManualRenderException(e);
		}
		
		return n ;

	}
	
	/**
	 * get the number of pages for WR
	 * @throws ManualRenderException 
	 */
	private void getWrNbPages( ) throws ManualRenderException {
		// Copy external file object
		Iterator<File> it = this.manualData.getExternalObject(true).iterator();
		// Every external object, keyed by file name, goes into wrInputFiles, and its page count is
		// stored in wrNbPages. A later file with the same name replaces an earlier one, and an
		// IOException while counting ends the run.
		while ( it.hasNext()) {
			File in = it.next();	
			
			String wrInputName  = in.getName() ;

			this.wrInputFiles.put(wrInputName, in);
			
			PDFInputFile pdfin = new PDFInputFile(this.wrInputFiles.get(wrInputName ));
			try {
				pdfin.open() ;
				
				this.wrNbPages.put(wrInputName,  pdfin.getNumberOfPages());
								
				pdfin.close() ;
			} catch (IOException e) {
				throw new ManualRenderException(e);
			}
		}
	}
	
	/**
	 * 
	 * @throws ManualRenderException 
	 */
	private int buildPaper() throws ManualRenderException {
		// Builds the full paper PDF, with optional LEDU and GSOH companions, like the incremental
		// build but without revision or MSN filtering. Returns the page count of the main file.
		ManualRender.logger.info(Messages.getMessage("ManualRender.9")) ;

		AnchorMark anchorMark = this.anchorMarker.getRoot() ;
		
		// Output
		PDFOutputFile out = null ;

		int n = 0 ;
		
		// Dupplicate wrel Page Numberhash to store it in PAPER PDF Source
		Map<String, Integer> tempWrNbPages = new HashMap<String, Integer>();				
		// Snapshot of the WR page counts for the bookmark factory, taken before assembly.
		tempWrNbPages.putAll( this.wrNbPages );

		File ledupdfFile = null ;
		String leduFileName = null ;
		PDFOutputFile leduPdfOutput = null;
		int iLedu = 0 ;
		
		// GSOH management in paper
		File gsohPdfFile = null;
		String gsohPdfFileName = null ;
		PDFOutputFile gsohPdfOutput = null;
		int iGSOH = 0 ;
		
		
		if ( this.opsComposer.isGenerateLeduPaper() ) {
			try {
				// Initialize the output path
				leduFileName = this.opsComposer.getPaperFullName() + "_LEDU.pdf" ; 
				
				ledupdfFile = new File(this.temporaryFinalPdfPath, leduFileName) ;
				
				// Every split with an anchor contributes all of its LEDU ranges.
				List<SplitMark> splits = anchorMark.getDescendantSplitMarks();
				Iterator<SplitMark> k = splits.iterator();
				while ( k.hasNext()) {
					SplitMark splitmark = k.next();
					AnchorMark anchor = splitmark.getAnchor() ;
					if ( anchor == null ) {
						continue ;
					}
								
					List<PageRange> ranges = anchor.getPageRangesLEDU() ;
					if ( ranges.size() > 0 ) {
						if ( leduPdfOutput == null ) {
							// Initialize pdf
							leduPdfOutput = this.pdfFactory.newPDFOutputFile(ledupdfFile);
							leduPdfOutput.open() ;
						}

						// Add the range to its pdf for the paper
						leduPdfOutput.add(splitmark.getProductPdfFile(), ranges);
					}
				}
				
				if ( leduPdfOutput != null ) {
					this.pdfFileHeightMap.put(leduPdfOutput.getName(), leduPdfOutput.getPageHeight()) ;
					iLedu = iLedu + leduPdfOutput.getPages() ;
					leduPdfOutput.setShowOutlines(false);
					leduPdfOutput.close() ;
					this.pdfFactory.getPool().release();

					if (isOptimize) {
						leduPdfOutput.mergeImages(leduFileName );
					}
				}
			} catch (IOException e) {
				throw new ManualRenderException(e);
			} catch (PDFException e) {
				throw new ManualRenderException(e);
			}
		}
		
		// GSOH management in paper
		if (	this.opsComposer.isGenerateGSOHPaper() ) {
			try {
				gsohPdfFileName =  this.opsComposer.getPaperFullName() + "_GSOH.pdf" ;
				gsohPdfFile = new File(this.temporaryFinalPdfPath, gsohPdfFileName) ;
				
				List<SplitMark> splits = anchorMark.getDescendantSplitMarks();
				Iterator<SplitMark> k = splits.iterator();
				while ( k.hasNext()) {
					SplitMark splitmark = k.next();
					AnchorMark anchor = splitmark.getAnchor() ;
					if ( anchor == null ) {
						continue ;
					}
								
					if ( anchor.getType() == AnchorType.GSOH ) {
						List<PageRange> ranges = anchor.getPageRangesGSOH() ;							
					
						if ( ranges.size() > 0 ) {
							if ( gsohPdfOutput == null ) {
								// Initialize pdf
								gsohPdfOutput = this.pdfFactory.newPDFOutputFile(gsohPdfFile);
								gsohPdfOutput.open() ;
							}

							// Add the range to its pdf for the paper
							gsohPdfOutput.add(splitmark.getProductPdfFile(), ranges);
						}
					}
				}
				
				if ( gsohPdfOutput != null ) {
					this.pdfFileHeightMap.put(gsohPdfOutput.getName(), gsohPdfOutput.getPageHeight()) ;
					iGSOH = iGSOH + gsohPdfOutput.getPages() ;
					gsohPdfOutput.setShowOutlines(false);
					gsohPdfOutput.close() ;
					this.pdfFactory.getPool().release();

					if (isOptimize) {
						gsohPdfOutput.mergeImages(gsohPdfFileName );
					}
				}
			} catch (IOException e) {
				throw new ManualRenderException(e);
			} catch (PDFException e) {
				throw new ManualRenderException(e);
			}
		} 
				
		// Initialize the output path
		String fileName = this.opsComposer.getPaperFullName() + ".pdf" ; 
		File pdfFile = new File(this.temporaryFinalPdfPath, fileName) ;
		
		// Process the render for each splitmark
		Iterator<SplitMark> j = anchorMark.getDescendantSplitMarks().iterator();
		try {
			// Unlike the incremental build, the main file is created up front, so it exists even
			// when no split adds pages.
			out = this.pdfFactory.newPDFOutputFile(pdfFile);
			out.open() ;
			while ( j.hasNext()) {
				SplitMark splitmark = j.next();
				// WR handling matches the incremental build: solution files are added whole, and
				// an odd page total is padded with page 2 of the split's PDF.
				if ( splitmark.getAnchor().isWeighingReport() ) {

					int prevPageNumber = 0 ;
					// check for WR prevision
					List<AnchorMark> wrSolutionsAnchors =	anchorMarker.getWRSolutionAnchor(splitmark.getAnchor());
					Iterator<AnchorMark> iMarkAnchor = wrSolutionsAnchors.iterator();
					while ( iMarkAnchor.hasNext()){
						AnchorMark wrAnchor = iMarkAnchor.next();
						BookMark bookmark= wrAnchor.getBookMark() ;
						if ( ( bookmark == null ) || ( bookmark.getPart() == null ) ) {
							continue ;
						}
						
						// Compute local path of part
						String path = new File(bookmark.getPart()).getName();
						PDFInputFile input = new PDFInputFile(this.wrInputFiles.get(path));
						
						try {
							// count pages
							prevPageNumber += this.wrNbPages.get(path);
							
							out.add(input);
						} catch (IOException e) {
							throw new ManualRenderException(e);
						} catch (PDFException e) {
							throw new ManualRenderException(e);
						}
					}
					
					if(prevPageNumber > 0  && (prevPageNumber % 2) != 0 ) {
						// add one blank page
						PageRange pageRange = new PageRange(2, 2);
						try {
							out.add(splitmark.getProductPdfFile(), pageRange);
						} catch (IOException e) {
							throw new ManualRenderException(e);
						} catch (PDFException e) {
							throw new ManualRenderException(e);
						}
					}
					
					
				} else {
					PDFInputFile input = splitmark.getProductPdfFile();

					// Non-WR splits contribute all their pages except the LEDU, INCRFI and GSOH
					// parts.
					List<PageRange> ranges = splitmark.getPageRangeWithoutIgnorePart(Arrays.asList(AnchorType.LEDU, AnchorType.INCRFI, AnchorType.GSOH));
					try {
						// Add range to pdf
						out.add(input, ranges);
					} catch (IOException e) {
						throw new ManualRenderException(e);
					} catch (PDFException e) {
						throw new ManualRenderException(e);
					}
				}
			}
			// The page count is taken before close; it is both the return value and the input to
			// the split-linearization test.
			n = n + out.getPages() ;
			
			out.setShowOutlines(false);
			out.close() ;

			this.pdfFactory.getPool().release();
			
			if( this.isOptimize)
				out.mergeImages(fileName);
			
			// Add bookmarks
			if( Constants.RENDER_PAPER_FULL_BOOKMARK ) {
				
				// Bookmarks are applied by reopening the closed file onto itself, and only when
				// the constant enables it. The LEDU and GSOH files additionally need external
				// links to be on.
				out = PDFFactory.PDFOutputFileImport(pdfFile, pdfFile) ;
				out.open();
				
				PDFBookmark bookmark = PDFBookmarkFactory.createPDFBookmarkIgnorePart(Arrays.asList(AnchorType.INCRFI), 
						anchorMarker.getRoot(),
						tempWrNbPages,
						this.opsComposer.isGenerateLeduPaper() , 
						this.opsComposer.getPaperFullName(), 
						this.opsComposer.isGenerateGSOHPaper()) ;
				out.setRelativeTo(new File(pdfFile.getName())) ;
				
				out.setShowOutlines(true);
				out.setUseExternalBookmak(this.opsComposer.isExternalLink()) ;
				out.setPdfFileHeightMap(this.pdfFileHeightMap);
				
				out.applyBookmark(bookmark, false, 0) ;
				
				out.close();
				
				if ( leduPdfOutput != null && this.opsComposer.isExternalLink() ) {
					leduPdfOutput = PDFFactory.PDFOutputFileImport(ledupdfFile, ledupdfFile) ;
					leduPdfOutput.open();
					leduPdfOutput.setRelativeTo(new File(ledupdfFile.getName())) ;
					
					leduPdfOutput.setShowOutlines(true);
					leduPdfOutput.setUseExternalBookmak(this.opsComposer.isExternalLink()) ;
					leduPdfOutput.setPdfFileHeightMap(this.pdfFileHeightMap);
					if( this.manualData.isHandbook() && !this.opsComposer.isOnGroundFormat())
						leduPdfOutput.applyBookmark(bookmark, true, 3) ;
					else 
						leduPdfOutput.applyBookmark(bookmark, true, 2) ;
					leduPdfOutput.close();
				}
				
				// GSOH management in paper
				if ( gsohPdfOutput != null && this.opsComposer.isExternalLink() ) {
					gsohPdfOutput = PDFFactory.PDFOutputFileImport(gsohPdfFile, gsohPdfFile) ;
					gsohPdfOutput.open();
					gsohPdfOutput.setRelativeTo(new File(gsohPdfFile.getName())) ;

					gsohPdfOutput.setShowOutlines(true);
					gsohPdfOutput.setUseExternalBookmak(this.opsComposer.isExternalLink()) ;
					gsohPdfOutput.setPdfFileHeightMap(this.pdfFileHeightMap);
					if( this.manualData.isHandbook() && !this.opsComposer.isOnGroundFormat())
						gsohPdfOutput.applyBookmark(bookmark, true, 4) ;
					else 
						gsohPdfOutput.applyBookmark(bookmark, true, 3) ;
					
					gsohPdfOutput.close();
				}
			}
			
			if( this.opsComposer.isPdfOptimized()) {
				if( Constants.RENDER_LINEARIZATION_SPLIT >0 && n> Constants.RENDER_LINEARIZATION_SPLIT) {
					// split large file at linearization
					out.linearizeWithSplit(Constants.RENDER_LINEARIZATION_SPLIT, this.pdfFactory );				
				} else {
					out.linearize() ;
				}
				if( leduPdfOutput !=null ) {
					if( Constants.RENDER_LINEARIZATION_SPLIT >0 && iLedu> Constants.RENDER_LINEARIZATION_SPLIT) {						
						// split large file at linearization
						leduPdfOutput.linearizeWithSplit(Constants.RENDER_LINEARIZATION_SPLIT, this.pdfFactory);
					} else {
						leduPdfOutput.linearize();
					}
				}
				
				// GSOH management in paper
				if( gsohPdfOutput !=null ) {
					if( Constants.RENDER_LINEARIZATION_SPLIT >0 && iGSOH> Constants.RENDER_LINEARIZATION_SPLIT) {						
						// split large file at linearization
						gsohPdfOutput.linearizeWithSplit(Constants.RENDER_LINEARIZATION_SPLIT, this.pdfFactory);
					} else {
						gsohPdfOutput.linearize();
					}
				}
				
			} else {
				ManualRender.logger.info(Messages.getMessage("ManualRender.30")) ;
			}
			
			// The main file is always copied; the companion files only when they were created.
			Utils.safeCopyFile(out, new File(this.fullPaperPath, fileName ));
			
			if( leduPdfOutput != null) 
				Utils.safeCopyFile(leduPdfOutput, new File(this.fullPaperPath, leduFileName ));
			
			// GSOH management in paper
			if( gsohPdfOutput != null) 
				Utils.safeCopyFile(gsohPdfOutput, new File(this.fullPaperPath, gsohPdfFileName ));
						
		} catch (IOException e) {
			throw new ManualRenderException(e);
		} catch (PDFException e) {
			throw new ManualRenderException(e);
		}
		
		return n	 ;
		
	}
	
	/**
	 * 
	 * @throws ManualRenderException 
	 */
	private void renderGSOHThread(List<MapPathFile> patchFiles) throws ManualRenderException  {

		// Creates one GSOH thread per production-structure file, all sharing this instance's
		// markers. Their rendered files join plpPdfFiles and are stamped when a watermark type is
		// set.
		this.scheduler = new ManualRenderScheduler() ;
		ProductionInfo productionInfo = new ProductionInfo(this.opsComposer);
		this.scheduler.setProductionInfo(productionInfo) ;
		
		// Instanciate threads
		Iterator<Map.Entry<String, File>> iProd= this.manualData.getIntermediateProdStructFileMap().entrySet().iterator();
		while ( iProd.hasNext()){
			Map.Entry<String,File> e = iProd.next() ;
			
			ManualRenderGSOHThread t = new ManualRenderGSOHThread(this.opsComposer.getDiscrepancyReport(), e.getKey(), e.getValue(), this.manualData.getEffectivity(), this.temporaryIntermediatePdfPath, this.opsComposer.isDebug(),patchFiles) ;
			
			t.setAnchorMarker(this.anchorMarker);
			t.setBookMarker(this.bookMarker);
			t.setDateMarker(this.dateMarker);	
			t.setEffectivityMarker(this.effectivityMarker);
			t.setPartMarker(this.partMarker);
			t.setRevisionMarker(this.revisionMarker);
			t.setSplitMarker(this.splitMarker);
			t.setRtfMarker(this.rtfMarker);
			t.setHighlightMarker(this.highlightMarker);
			t.setIdStripMarker(this.idStripMarker);
			t.setLang( this.opsComposer.getAutogeneratedLang());
			
			this.scheduler.addRunnable(t) ;
			
			// start is called after each addRunnable, and the rendered file is read straight
			// afterwards, so plpPdfFiles follows the iteration order of the map.
			this.scheduler.start() ;
			this.plpPdfFiles.add(t.getRenderedFile()) ;

			// Add the watermark to the final PDF
			if( null != this.watermarkType)
				stamp(t.getRenderedFile(), this.watermarkType);
		}

		// Do some cleaning
		ManualRenderGSOHThread.releaseTemplates() ;

	}
	/**
	 * Renders one global PLP thread. For folder input it uses GLOBAL-PLP.xml in the intermediate
	 * data path, falling back to the production structure of the most recent MSN; otherwise it
	 * uses the first aircraft in the effectivity list.
	 */
	private void renderQRHGlobalPLPThread() throws ManualRenderException {
		this.scheduler = new ManualRenderScheduler() ;
		ProductionInfo productionInfo = new ProductionInfo(this.opsComposer);
		this.scheduler.setProductionInfo(productionInfo) ;
		// Instanciate threads
		if ( this.opsComposer.isInputTypeFolder()) {
			File prodStruct = new File(this.manualData.getIntermediateDataPath(), "GLOBAL-PLP.xml"); 
			if ( ! prodStruct.exists()) {
				prodStruct = this.manualData.getIntermediateProdStructFile(this.manualData.getMostRecentMSN());				
			}
			QRHManualRenderPLPThread t = new QRHManualRenderPLPThread(this.opsComposer.getDiscrepancyReport(), "GLOBAL-PLP.xml", prodStruct, this.manualData.getEffectivity(), this.temporaryIntermediatePdfPath, this.opsComposer.isDebug()) ;
			
			t.setAnchorMarker(this.anchorMarker);
			t.setBookMarker(this.bookMarker);
			t.setDateMarker(this.dateMarker);	
			t.setEffectivityMarker(this.effectivityMarker);
			t.setPartMarker(this.partMarker);
			t.setRevisionMarker(this.revisionMarker);
			t.setSplitMarker(this.splitMarker);
			t.setRtfMarker(this.rtfMarker);
			t.setHighlightMarker(this.highlightMarker);
			t.setIdStripMarker(this.idStripMarker);
			t.setLang(this.opsComposer.getAutogeneratedLang());
			this.scheduler.addRunnable(t) ;

			this.scheduler.start() ;
			this.plpPdfFiles.add(t.getRenderedFile()) ;

			// Add the watermark to the final PDF
			if( null != this.watermarkType)
				stamp(t.getRenderedFile(), this.watermarkType);
			
			// Do some cleaning
			QRHManualRenderPLPThread.releaseTemplates() ;
			
		} else {
			// An empty aircraft list throws here. In this branch the thread is named by that
			// aircraft's MSN rather than GLOBAL-PLP.xml.
			List<Aircraft> list= this.manualData.getEffectivity().getAircraftList();
			QRHManualRenderPLPThread t;
			t = new QRHManualRenderPLPThread(this.opsComposer.getDiscrepancyReport(), list.get(0).getMsn(), this.manualData.getIntermediateProdStructFile(list.get(0).getMsn()), this.manualData.getEffectivity(), this.temporaryIntermediatePdfPath, this.opsComposer.isDebug()) ;
				
			t.setAnchorMarker(this.anchorMarker);
			t.setBookMarker(this.bookMarker);
			t.setDateMarker(this.dateMarker);	
			t.setEffectivityMarker(this.effectivityMarker);
			t.setPartMarker(this.partMarker);
			t.setRevisionMarker(this.revisionMarker);
			t.setSplitMarker(this.splitMarker);
			t.setRtfMarker(this.rtfMarker);
			t.setHighlightMarker(this.highlightMarker);
			t.setIdStripMarker(this.idStripMarker);
			t.setLang(this.opsComposer.getAutogeneratedLang());
			this.scheduler.addRunnable(t) ;

			this.scheduler.start() ;
			this.plpPdfFiles.add(t.getRenderedFile()) ;

			// Add the watermark to the final PDF
			if( null != this.watermarkType)
				stamp(t.getRenderedFile(), this.watermarkType);
			
			// Do some cleaning
			QRHManualRenderPLPThread.releaseTemplates() ;

		}
	}

	/**
	 * 
	 * @throws ManualRenderException 
	 */
	private void renderPLPThread(List<MapPathFile> patchFiles) throws ManualRenderException  {

		// Same steps as renderGSOHThread, but with PLP threads. They write into the shared
		// markers, which already hold the PSL results.
		this.scheduler = new ManualRenderScheduler() ;
		ProductionInfo productionInfo = new ProductionInfo(this.opsComposer);
		this.scheduler.setProductionInfo(productionInfo) ;
		// Instanciate threads
		Iterator<Map.Entry<String, File>> iProd= this.manualData.getIntermediateProdStructFileMap().entrySet().iterator();
		while ( iProd.hasNext()){
			Map.Entry<String,File> e = iProd.next() ;
			
			ManualRenderPLPThread t = new ManualRenderPLPThread(this.opsComposer.getDiscrepancyReport(), e.getKey(), e.getValue(), this.manualData.getEffectivity(), this.temporaryIntermediatePdfPath, this.opsComposer.isDebug(),patchFiles) ;
			
			t.setAnchorMarker(this.anchorMarker);
			t.setBookMarker(this.bookMarker);
			t.setDateMarker(this.dateMarker);	
			t.setEffectivityMarker(this.effectivityMarker);
			t.setPartMarker(this.partMarker);
			t.setRevisionMarker(this.revisionMarker);
			t.setSplitMarker(this.splitMarker);
			t.setRtfMarker(this.rtfMarker);
			t.setHighlightMarker(this.highlightMarker);
			t.setIdStripMarker(this.idStripMarker);
			t.setLang( this.opsComposer.getAutogeneratedLang());
			
			this.scheduler.addRunnable(t) ;
			
			this.scheduler.start() ;
			this.plpPdfFiles.add(t.getRenderedFile()) ;

			// Add the watermark to the final PDF
			if( null != this.watermarkType)
				stamp(t.getRenderedFile(), this.watermarkType);
		}

		// Do some cleaning
		ManualRenderPLPThread.releaseTemplates() ;

	}

	/**
	 * 
	 * @param file
	 * @param watermarkType
	 * @throws ManualRenderException 
	 */
	private void stamp(File file, String watermarkType) throws ManualRenderException {
		// Picks a watermark PDF from the classpath by type, using the qrh variant for handbooks. A
		// resource that cannot be found is logged as an ERROR discrepancy item instead of failing
		// the run, while a null type throws.
		try {
			
			PDFFile pdf = new PDFFile(file) ;
			String name = null ;
			
			if( watermarkType == null) {
				ManualRender.logger.info(Messages.getMessage("ManualRender.47"));
				throw new ManualRenderException("Invalid WaterMark Type");
			}

			if( watermarkType.equals("training") ) {
				name = this.manualData.isHandbook() ? "/com/briviza/ops/publisher/resources/training-qrh.pdf" : "/com/briviza/ops/publisher/resources/training.pdf" ;
			} else if(watermarkType.equals("information")) {
				name = this.manualData.isHandbook() ? "/com/briviza/ops/publisher/resources/information-qrh.pdf" : "/com/briviza/ops/publisher/resources/information.pdf" ;
			} else if(watermarkType.equals("cockpit")) {
				name = this.manualData.isHandbook() ? "/com/briviza/ops/publisher/resources/cockpit-qrh.pdf" : "/com/briviza/ops/publisher/resources/cockpit.pdf" ;
			}

			// The lookup starts from the classpath root, because every name begins with a slash.
			URL res = ManualRender.class.getResource(name);
			if ( res == null ) {
				this.opsComposer.getDiscrepancyReport().add(
						new DiscrepancyItem("graphic", DiscrepancyItem.DiscrepancySeverity.ERROR, Messages.getMessage("ManualRender.2", watermarkType))) ;
			} else {
				// watermarkFile returns a real file path even when the resource is not a plain
				// file on disk.
				pdf.stamp(watermarkFile(res));
			}

		} catch (PDFException e) {
			throw new ManualRenderException(e);
		} catch (URISyntaxException e) {
			throw new ManualRenderException(e);
		} catch (IOException e) {
			throw new ManualRenderException(e);
		}

	}
	/**
	 * 
	 * @throws ManualRenderException
	 */
	private void renderPSLThread(List<MapPathFile> patchFiles) throws ManualRenderException {
		
		// Unlike PLP and GSOH threads, PSL threads get their own markers. All threads are queued,
		// the scheduler is started once, and then each thread's markers are merged into the shared
		// ones in the order of the scheduler's map.
		this.scheduler = new ManualRenderScheduler() ;
		ProductionInfo productionInfo = new ProductionInfo(this.opsComposer);
		this.scheduler.setProductionInfo(productionInfo) ;

		Iterator<Map.Entry<String, File>> iProd= this.manualData.getIntermediatePslFileMap().entrySet().iterator();
		while ( iProd.hasNext()){
			Map.Entry<String,File> e = iProd.next() ;
			ManualRenderThread t ;
			t = new ManualRenderPSLThread(this.opsComposer.getDiscrepancyReport(), e.getKey(), e.getValue(), this.manualData.getEffectivity(), this.temporaryIntermediatePdfPath, this.opsComposer.isDebug(),patchFiles) ;
			t.setLang(this.opsComposer.getAutogeneratedLang());
			this.scheduler.addRunnable(t) ;
		}

		this.scheduler.start() ;

		Iterator<ManualRenderThread> it = this.scheduler.getThreads().values().iterator();
		while ( it.hasNext()) {
			ManualRenderThread t = it.next();

			this.anchorMarker.addAll(t.getAnchorMarker()) ;
			this.bookMarker.addAll(t.getBookMarker()) ;
			this.dateMarker.addAll(t.getDateMarker()) ;
			this.effectivityMarker.addAll(t.getEffectivityMarker()) ;
			this.partMarker.addAll(t.getPartMarker()) ;
			this.rtfMarker.addAll(t.getRtfMarker()) ;
			this.highlightMarker.addAll(t.getHighlightMarker()) ;
			this.revisionMarker.addAll(t.getRevisionMarker()) ;
			this.splitMarker.addAll(t.getSplitMarker()) ;
			this.idStripMarker.addAll(t.getIdStripMarker());
			// The PSL output list follows the same order. Its first element is the page-count
			// container in split mode, and its directory is where buildPdfByDu reads its inputs.
			this.pslPdfFiles.add(t.getRenderedFile());

			// Add the watermark to the final PDF
			if( null != this.watermarkType)
				stamp(t.getRenderedFile(), this.watermarkType);
		}

		// Do some cleaning
		ManualRenderPSLThread.releaseTemplates() ;

	}

	/**
	 * 
	 * @param threadName
	 * @return
	 */
	public ManualRenderThread getThread(String threadName) {
		// An unknown name falls back to the first thread in the scheduler's map. With no threads,
		// next throws NoSuchElementException, and the scheduler is null until a render method has
		// created it.
		ManualRenderThread t = this.scheduler.getThreads().get(threadName) ;
		if ( t == null ) {
			t = this.scheduler.getThreads().values().iterator().next() ;
		}
		return t ;
	}
	public BookMarker getBookMarker() {
		return bookMarker;
	}

	public void setBookMarker(BookMarker bookMarker) {
		this.bookMarker = bookMarker;
	}

	public EffectivityMarker getEffectivityMarker() {
		return effectivityMarker;
	}

	public void setEffectivityMarker(EffectivityMarker effectivityMarker) {
		this.effectivityMarker = effectivityMarker;
	}

	public AnchorMarker getAnchorMarker() {
		return anchorMarker;
	}

	public void setAnchorMarker(AnchorMarker anchorMarker) {
		this.anchorMarker = anchorMarker;
	}

	public RevisionMarker getRevisionMarker() {
		return revisionMarker;
	}

	public void setRevisionMarker(RevisionMarker revisionMarker) {
		this.revisionMarker = revisionMarker;
	}

	public DateMarker getDateMarker() {
		return dateMarker;
	}

	public SplitMarker getSplitMarker() {
		return splitMarker;
	}

	public PartMarker getPartMarker() {
		return partMarker;
	}
	public RtfMarker getRtfMarker() {
		return rtfMarker;
	}

	public HighLightMarker getHighlightMarker() {
		return highlightMarker;
	}
	
	/**
	 * URI form of the RTF temporary directory; it exists only after buildTemporaryTree has run.
	 */
	public String getTemporaryIntermediateRtfUri() {
		return this.temporaryIntermediateRtfPath.toURI().toString();
	}


	public String getTemporaryIntermediatePdfUri() {
		return this.temporaryIntermediatePdfPath.toURI().toString();
	}

	/**
	 * Always returns an empty string; its only effect is the log line.
	 */
	public String getRenderStep(String step) {		
		logger.info(Messages.getMessage("ManualRender.46", step));
		return "" ;
	}
	
	
	public void setCurrentRenderedElementInfos(String type, String category, String element, String content){
		
	}
	
	/**
	 * Page height per PDF name, filled from external PDFs, part PDFs and paper companion files,
	 * and handed to each file that gets bookmarks through setPdfFileHeightMap.
	 */
	private Map<String, Integer> pdfFileHeightMap = new HashMap<String, Integer>();
	/**
	 * WR page counts and WR files, both keyed by file name and filled by getWrNbPages.
	 */
	private Map<String, Integer> wrNbPages = new HashMap<String, Integer>();
	private Map<String, File> wrInputFiles = new HashMap<String, File>();
	private File outputPath;
	private Properties properties ;
	private File temporaryPath ;
	/**
	 * Set in launchRender from the optimize list; when true, mergeImages runs on the assembled
	 * files.
	 */
	private boolean isOptimize = false;
	private boolean globalPLPGeneration = false;

	private String watermarkType;

	/**
	 * Page sizes in millimetres; stampWR converts them to points to select which WR files get
	 * stamped.
	 */
	static final private int pageWidth = 148 ;
	static final private int qrhPageWidth = 155 ;
	static final private int pageHeight = 210 ;
	static final private int qrhPageHeight = 280 ;

	
	/**
	 * Render together setting
	 * @return
	 */
	public static String getRenderTogether() {
		return Constants.RENDER_TOGETHER ;
	}

	/**
	 * 
	 * @param illus
	 */
	private void copyRtfIllus(Set<File> illus) throws ManualRenderException {
		// Each illustration is copied as basename.jpg into rtfIllusPath, from the file behind its
		// graphic cache entry. For example, fig1.cgm becomes fig1.jpg, while .hidden keeps its
		// whole name because p is 0. Copy failures are only logged, so RTF output goes on.
		Iterator<File> i = illus.iterator();
		while( i.hasNext()){
			File source = i.next() ;
			String name = source.getName() ;
			int p = name.lastIndexOf('.');
			String basename = p > 0 ? name.substring(0, p) : name;
			
			File target = new File(this.rtfIllusPath, basename + ".jpg");

		    StreamSource graphic= GraphicCache.getGraphicCache(source.getPath(), null, null);
		    try {
				Utils.safeCopyFile(new File(new URI(graphic.getSystemId())), target);
			} catch (IOException e) {
				ManualRender.logger.info(Messages.getMessage("ManualRender.21", name));
			} catch (URISyntaxException e) {
				ManualRender.logger.info(Messages.getMessage("ManualRender.21"));
			}
		}
	}

	/**
	 * @return the cockpit
	 */
	public boolean isCockpit() {
		// True when either the composer or the manual data reports cockpit.
		return this.opsComposer.isCockpit() || this.manualData.isCockpit();
	}

	/**
	 * @return the training
	 */
	public boolean isTraining() {
		return this.manualData.isTraining();
	}

	/**
	 * @return the information
	 */
	public boolean isInformation() {		
		return this.manualData.isInformation();
	}

	/**
	 * get indirect level
	 * @return
	 */
	public int getRenderIndirectLevel() {
		return Constants.RENDER_INDIRECT_LEVEL ;
	}	
	
	/**
	 * RTF A5 marginLeft
	 */
	public int getRtfA5MarginLeft() {
		return Constants.RTF_A5_MARGINLEFT ;
	}
	
	/**
	 * RTF A5 marginRight
	 */
	public int getRtfA5MarginRight() {
		return Constants.RTF_A5_MARGINRIGHT ;
	} 
	
	/**
	 * RTF A5 Gutter
	 */
	public int getRtfA5Gutter() {
		return Constants.RTF_A5_GUTTER ;
	}

	
	public void setEASADisplayDiscrepancyReport(boolean displayDiscrepancyReport) {
		this.displayEASADiscrepancyReport = displayDiscrepancyReport ;
	}

	public boolean getEASADisplayDiscrepancyReport() {
		return this.displayEASADiscrepancyReport ;
	}
	public void setCQCDisplayDiscrepancyReport(boolean displayDiscrepancyReport) {
		this.displayCQCDiscrepancyReport = displayDiscrepancyReport ;
	}

	public boolean getCQCDisplayDiscrepancyReport() {
		return this.displayCQCDiscrepancyReport ;
	}

	public IdStripMarker getIdStripMarker() {
		return idStripMarker;
	}

	public void setIdStripMarker(IdStripMarker idStripMarker) {
		this.idStripMarker = idStripMarker;
	}

	public boolean isGlobalPLPGeneration() {
		return globalPLPGeneration;
	}

	public void setGlobalPLPGeneration(boolean globalPLPGeneration) {
		this.globalPLPGeneration = globalPLPGeneration;
	}
	/**
	 * get the remove onboard manual list as HashMap 
	 * <key>:<AircraftIdent> - <value>:{<ManualName>}
	 * @param edition
	 * @return
	 */
	public Map<String, HashSet<String>> getRemoveOnBoardManual (String edition){
		// Reads the edition-specific list. A value equal to that key wrapped in exclamation marks
		// is treated as a missing key and replaced by the generic key's value.
		Map<String,HashSet<String>> mapRemoveOnBoard = null ;
		
		String manualRemoveOnboard = null;
		mapRemoveOnBoard = new HashMap<String, HashSet<String>>();

		manualRemoveOnboard = Resources.getString("OpsComposer.render.fi.plp.remove.onboard."+edition);
		
		if(manualRemoveOnboard.equals("!OpsComposer.render.fi.plp.remove.onboard."+edition+"!")){
			manualRemoveOnboard = Resources.getString("OpsComposer.render.fi.plp.remove.onboard");
		}
		
		if(manualRemoveOnboard!=null && !(manualRemoveOnboard.equals("!OpsComposer.render.fi.plp.remove.onboard.!")) && !(manualRemoveOnboard.equals("!OpsComposer.render.fi.plp.remove.onboard."+edition+"!"))){			
			// Entries are comma-separated and not trimmed; each one maps an aircraft type to a set
			// of manual names.
			String[] aircraftList = manualRemoveOnboard.split(",");
			if(aircraftList!=null && aircraftList.length>0){
				for (String aircraft : aircraftList) {
					
					String actype ;
					String mname ;
					
					// case of remove all
					if ( aircraft.indexOf("(") > 0 ) {
						actype = aircraft.substring(0,aircraft.indexOf("("));
						mname = aircraft.substring(aircraft.indexOf("(")+3 , aircraft.length()-1 );
						mname = mname.trim();
					} else {
						// A bare entry is its own type: AAT and LOM map to themselves as names,
						// and anything else maps to PRODUCT.
						actype = aircraft ;
						if(actype.equalsIgnoreCase("AAT")){
							mname = "AAT";						
						}
						else{
							if(actype.equalsIgnoreCase("LOM")){
								mname = "LOM";						
							}
							else{
								mname = "PRODUCT";
							}
						}
					}

					// Repeated types collect their names in one set, so duplicate names collapse.
					if(mapRemoveOnBoard.containsKey(actype)){
						mapRemoveOnBoard.get(actype).add(mname);
					}else{
						HashSet<String> listManual = new HashSet<String>();
						listManual.add(mname);
						mapRemoveOnBoard.put(actype, listManual);							
					}
				}
			}
		}
		
		return mapRemoveOnBoard;
	}
	
	/**
	 * Returns the names for the type as the set's text without brackets, or an empty string when
	 * the type is absent. For example, a set holding MAN and X gives "MAN, X", in HashSet order.
	 * The first argument is used as the edition.
	 */
	public String isRemoveOnBoardManual (String manualType, String actype){
		String msnList ="";
		
		Map<String, HashSet<String>> mapRemoveOnBoard = new HashMap<String, HashSet<String>>();
		
		mapRemoveOnBoard=this.getRemoveOnBoardManual(manualType);

		if(mapRemoveOnBoard.containsKey(actype)){
			msnList=mapRemoveOnBoard.get(actype).toString().substring(1, mapRemoveOnBoard.get(actype).toString().length()-1);
		}
		
		return msnList ;
	}
	
	
	/**
	 * Stamps only WR input files whose page width and height in points match the expected size
	 * exactly. 148 by 210 mm gives 420 by 595; handbooks use 155 by 280 mm, which gives 439 by
	 * 794.
	 */
	private void stampWR(String watermarkType) throws ManualRenderException {
		Iterator<Map.Entry<String, File>> listFile = this.wrInputFiles.entrySet().iterator();		
		int watermarkPageWidth = pageWidth ;
		int watermarkPageHeight = pageHeight ;

		//  QRH WR format case 
		if(  this.manualData.isHandbook() ) {
			watermarkPageWidth =  qrhPageWidth ;
			watermarkPageHeight =  qrhPageHeight ;
		}
		int pageWidthIntPatt = mm2pt(watermarkPageWidth);
		int pageHeightIntPatt = mm2pt(watermarkPageHeight);

		while ( listFile.hasNext()) {
			Map.Entry<String, File> file = listFile.next();
			try {
				PDFInputFile pdfInputFile = new PDFInputFile(file.getValue());
				pdfInputFile.open();
				// The input is closed in finally, whether or not stamping ran.
				try {

				// stamp only WR files in the expected page format
				if ( pdfInputFile.getPageWidth() == pageWidthIntPatt && pdfInputFile.getPageHeight() == pageHeightIntPatt) {
					this.stamp(pdfInputFile, watermarkType);
				}
					
				} finally {
					pdfInputFile.close();
				}

			} catch (IOException e) {
				throw new ManualRenderException(e);
			} 
		}
	}
	
	/**
	 * Convert mm to pt
	 * @param mm
	 * @return 1pt = 72dpi 1dpi = 1in = 2.54cm
	 */
	private static int mm2pt(double mm) {
		// Computes mm times 72 divided by 25.4, then rounds. For example, 148 mm gives 419.53,
		// rounded to 420.
		return (int) Math.round((mm * IN2PT) / IN2MM	);
	}
	
	/**
	 * Returns a file for the watermark resource, copying it to the temporary path when it is
	 * not a plain file on disk.
	 */
	private File watermarkFile(URL res) throws URISyntaxException, IOException {
		// Resources with the file protocol are used in place. Any other protocol is copied to
		// RENDER/INTERMEDIATE as watermark-<last path segment>, overwriting that copy on each
		// call.
		if ( "file".equals(res.getProtocol()) ) {
			return new File(res.toURI());
		}
		String path = res.getPath();
		File copy = new File(this.temporaryIntermediatePdfPath, "watermark-" + path.substring(path.lastIndexOf('/') + 1));
		InputStream in = res.openStream();
		try {
			FileOutputStream out = new FileOutputStream(copy);
			try {
				byte[] buffer = new byte[8192];
				int len;
				// Copies in chunks of 8192 bytes until read returns no more data.
				while ( (len = in.read(buffer)) > 0 ) {
					out.write(buffer, 0, len);
				}
			} finally {
				out.close();
			}
		} finally {
			in.close();
		}
		return copy;
	}

	private static final int IN2PT = 72 ;
	private static final float IN2MM = 25.4f ;
	
	/**
	 * Test entry point
	 */
	public static void main(String arg[]) {
		// Prints 420, the width in points for 148 mm.
		System.out.println(mm2pt(148));
	}
	
}
