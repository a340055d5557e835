/*
 * Holds the inputs, intermediate results and parameters of one manual publication job in a single
 * mutable object that the publishing steps share. The constructor fixes the workspace and product
 * ids, the filtering choice, the publication parameters and the package id. It also creates empty
 * containers for the aircraft applicability lists, revmarks, PSLs, solution revmarks and solution
 * data, so those getters return non-null collections that callers can fill in place. Export paths,
 * DOM documents, products, the manual name, the ACN, the elements to check and the output file
 * start null, and they stay null until their setters are called. Every getter returns the stored
 * reference itself, so all readers share the same collections.
 */
package com.briviza.fodm.manual.manager.ui.jobs.publish;

import com.briviza.fodm.domain.manual.Product;
import com.briviza.fodm.domain.revision.Revmark;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Document;

public class ManualPublishInfo {
	
	///////////////////////// Inputs ////////////////////////////////
	// Workspaces
		// Publication Workspace to publish
		private String                     productId               = null;
		// Publication Workspace basis for revmarks comparison
		private String                     productReferenceId      = null;
		
	// Product inputs from export
		private String                     productPath             = null;
		private String                     productmdataPath        = null;
		private String                     duLinkTablePath         = null;
		private String                     thesaurusPath           = null;
		private String                     duFolderPath            = null;
		private String                     muFolderPath            = null;
		private String                     dtdPath                 = null;
		/**
		 * Only the setter assigns rootOutputFolder. publishOutputFolder, on the next line, is
		 * first assigned from the constructor's outputFolder argument and can later be replaced
		 * through setPublishOutputFolder.
		 */
		private File                       rootOutputFolder        = null;
		private File                       publishOutputFolder     = null;
		/**
		 * These two folder paths have no explicit initializer, but as object fields they still
		 * default to null until their setters run.
		 */
		private String                     illusFolderPath;
		private String                     extobjFolderPath;
		
	// Documents
		private Document                   productDocument          = null;
		private Document                   productmdataDocument     = null;
		/**
		 * The reference documents parallel the product and manifest documents above, but come from
		 * the reference product used for revmarks comparison. Only setters assign them.
		 */
		private Document                   productReferenceDocument = null;
		private Document                   productmdataReferenceDocument = null;
		
	// Product reference data from products selected for revmarks generation
		private String                     duFolderReferencePath    = null;
		private String                     muFolderReferencePath    = null;
		// Managing manuals rename : holds <new, old> names
		Map<String, String>                renamedManuals           = new HashMap<>();

	//////////////////////// Functionalities /////////////////////////////////
	// Cabin categories filtering
	private boolean 						withFiltering 	         = false;
	/**
	 * The empty list here is overwritten by the constructor with the caller's msnsToKeep. If a
	 * caller passes null, getMsnsToKeep returns null despite this initializer.
	 */
	private List<String> 					msnsToKeep               = new ArrayList<>();
	
	// ACN applicability
	private String                     acn                        = null;
	
    // Aircraft Applicability Table from products, filtered or not, one for publication and one for revmarks reference
	private List<String>               aatToPublish               = null;
	/**
	 * All four applicability lists are created empty by the constructor and have no setters. The
	 * publish and reference lists, filtered or not, can only be filled through the lists their
	 * getters return.
	 */
	private List<String>               filteredAatToPublish       = null;
	private List<String>               aatReference               = null;
	private List<String>               filteredAatReference       = null;
	
	// Products
	private Product                    productToPublish           = null;
	private Product                    productReference           = null;
	// Name of the manual for which the publication is asked
	private String                     manualName                 = null;
	
	// Revmarks
		List<Revmark>                  revmarksToGenerate         = null;
		
	// List of all elements to check for repair concretion comparison
		private Map<String, String>    elementsToCheck            = null;
		
	// Stores problems specific to PSLs
		private Set<String>            finalPsls                  = null;
		
	// Stores CA revmark info
		private Map<String, Set<String>> solutionsRevmarks        = null;
		
	
	// Temporary workspace basis for revmarks comparison
		private String                  workspaceReferenceId      = null;
		// Temporary workspace to publish
		private String                  workspacePublishedId      = null;
		
	// Solution information from The End point for reference (base) and to export
		// (String id, Map<String (attribute ID/"armed for change"), Objects)
		private Map<String, Map<String, Object>> solutionDataReference    = null;
		/**
		 * Both solution data maps start as empty HashMaps in the constructor. The setters replace
		 * the whole map rather than merging into it.
		 */
		private Map<String, Map<String, Object>> solutionDataToPublish    = null;
		
	// Publications state
		Map<String, List<String>>       publicationStates           = new HashMap<>();
		
		
		
	///////////////////////////// Publication Parameters //////////////////////////////////////
		private String                  manualId                    = null;
		
		/**
		 * Publication parameters are copied as given by the constructor and are not checked. Only
		 * effectivityType, effectValue and publishRevmarks have setters, so the others stay fixed
		 * once the object is built.
		 */
		private String                  manualType                  = null;
		
		private String                  manualAcProgram             = null;
		
		private String                  manualAcSetValue            = null;
		
		private String                  acSetDesignation            = null;
		
		private String                  releaseType                 = null;
		
		private String                  releaseCustoName            = null;
		
		private String                  effectivityType             = null;
		
		private String                  effectValue                 = null;
		
		private String                  groupName                   = null;
		
		private String                  publishFormat               = null;
		
		private String                  publishVersion              = null;
		
		/**
		 * This field has no initializer. It is assigned by the constructor and can be changed
		 * afterwards with setPublishRevmarks.
		 */
		private boolean                 publishRevmarks;
		
		private String                  publishEffectivity          = null;
		
		private String                  publishRendering            = null;
		
		// TODO remove 
		private boolean 				isPublishGround				= false;
		
		private boolean 				isPublishCombineGDU				= false;
		
		// Used for manuals object names
		private String                  manualCommentPrefix 		= null;
		
		// Output destination File
		private File toPublishOutputFile = null;
		
		// Configuration ID, if package filtering was asked
		private final String 	   		packageId;
		
		
		/**
		 * Stores the job parameters and creates the collections that later steps fill. The manual
		 * name is not set here. The name argument becomes the comment prefix, so getManualName
		 * returns null until setManualName is called.
		 */
		public ManualPublishInfo(File outputFolder, String productId, String productReferenceId, String name, boolean withFiltering, List<String> msnsToKeep,
				String workspaceReferenceId, String workspacePublishedId, 
				String manualId, String manualType, String manualAcProgram, String manualAcSetValue, String acSetDesignation, @Deprecated String releaseName, String releaseCustoName, 
				String releaseType, @Deprecated Date releaseRevisionDate, String effectivityType, String effectValue, String groupName, 
				String publishFormat,
				@Deprecated String publishOutputPath,
				String publishVersion, boolean publishRevmarks, String publishEffectivity, String publishRendering, 
				boolean isPublishGround, boolean isPublishCombineGDU,
				String packageId) {
		// The name argument is kept as the prefix for manual object names, not as manualName.
		this.manualCommentPrefix = name;
		this.publishOutputFolder = outputFolder;
		this.productId           = productId;
		this.productReferenceId  = productReferenceId;
		this.withFiltering       = withFiltering;
		// The caller's list is stored by reference, not copied. Later changes the caller makes to
		// that list are seen through getMsnsToKeep.
		this.msnsToKeep          = msnsToKeep;
		
		// Starting with empty containers lets steps add PSLs and solution revmarks without null
		// checks. This holds until setFinalPsls or setSolutionsRevmarks stores a different object,
		// which may be null.
		this.finalPsls = new HashSet<>();
		this.solutionsRevmarks = new HashMap<>();
		
		this.workspaceReferenceId  = workspaceReferenceId;
		this.workspacePublishedId  = workspacePublishedId;
		
		this.solutionDataToPublish = new HashMap<>();
		this.solutionDataReference = new HashMap<>();
		
		// revmarksToGenerate has no setter, so revmarks to generate are added to the list returned
		// by getRevmarksToGenerate.
		this.revmarksToGenerate = new ArrayList<>();
		
		this.aatToPublish         = new ArrayList<>();
		this.filteredAatToPublish = new ArrayList<>();
		this.aatReference         = new ArrayList<>();
		this.filteredAatReference = new ArrayList<>();
		
		this.manualId = manualId;
		this.manualType = manualType;
		this.manualAcProgram = manualAcProgram;
		this.manualAcSetValue = manualAcSetValue;
		this.acSetDesignation = acSetDesignation;
		this.releaseType = releaseType;
		this.releaseCustoName = releaseCustoName;
		this.effectivityType = effectivityType;
		this.effectValue = effectValue;
		this.groupName = groupName;
		this.publishFormat = publishFormat;
		this.publishVersion = publishVersion;
		this.publishRevmarks = publishRevmarks;
		this.publishEffectivity = publishEffectivity ;
		this.publishRendering = publishRendering;
		
		this.isPublishGround = isPublishGround;
		this.isPublishCombineGDU = isPublishCombineGDU;
		
		// packageId is final and is assigned only here. It decides isPackageFilteringAsked for the
		// whole life of the object.
		this.packageId = packageId;
	}
	
	public String getPackageId() {
		return packageId;
	}

	public String getProductId() {
		return productId;
	}
	public String getProductReferenceId() {
		return productReferenceId;
	}
	public String getProductPath() {
		return productPath;
	}
	public String getProductmdataPath() {
		return productmdataPath;
	}
	public String getDuLinkTablePath() {
		return duLinkTablePath;
	}
	public String getThesaurusPath() {
		return thesaurusPath;
	}
	public String getDuFolderPath() {
		return duFolderPath;
	}
	public String getMuFolderPath() {
		return muFolderPath;
	}
	public String getDtdPath() {
		return dtdPath;
	}
	public File getRootOutputFolder() {
		return rootOutputFolder;
	}
	/**
	 * Returns the folder passed to the constructor, unless setPublishOutputFolder has replaced it
	 * since.
	 */
	public File getPublishOutputFolder() {
		return publishOutputFolder;
	}
	public String getIllusFolderPath() {
		return illusFolderPath;
	}
	public String getExtobjFolderPath() {
		return extobjFolderPath;
	}
	public Document getProductDocument() {
		return productDocument;
	}
	public Document getProductmdataDocument() {
		return productmdataDocument;
	}
	public Document getProductReferenceDocument() {
		return productReferenceDocument;
	}
	public Document getProductmdataReferenceDocument() {
		return productmdataReferenceDocument;
	}
	public String getDuFolderReferencePath() {
		return duFolderReferencePath;
	}
	public String getMuFolderReferencePath() {
		return muFolderReferencePath;
	}
	/**
	 * The map is created at field initialization and has no setter. Rename pairs are recorded by
	 * putting entries into the returned map.
	 */
	public Map<String, String> getRenamedManuals() {
		return renamedManuals;
	}
	public boolean isWithFiltering() {
		return withFiltering;
	}
	public List<String> getMsnsToKeep() {
		return msnsToKeep;
	}
	
	
	public String getAcn() {
		return acn;
	}
	public List<String> getAatToPublish() {
		return aatToPublish;
	}
	public List<String> getFilteredAatToPublish() {
		return filteredAatToPublish;
	}
	public List<String> getAatReference() {
		return aatReference;
	}
	public List<String> getFilteredAatReference() {
		return filteredAatReference;
	}
	public Product getProductToPublish() {
		return productToPublish;
	}
	public Product getProductReference() {
		return productReference;
	}
	/**
	 * Null until setManualName is called. The constructor's name argument is available through
	 * getManualCommentPrefix instead.
	 */
	public String getManualName() {
		return manualName;
	}
	public List<Revmark> getRevmarksToGenerate() {
		return revmarksToGenerate;
	}
	/**
	 * Null until setElementsToCheck is called, because nothing creates this map by default.
	 */
	public Map<String, String> getElementsToCheck() {
		return elementsToCheck;
	}
	public Set<String> getFinalPsls() {
		return finalPsls;
	}
	public Map<String, Set<String>> getSolutionsRevmarks() {
		return solutionsRevmarks;
	}
	public String getWorkspaceReferenceId() {
		return workspaceReferenceId;
	}
	public String getWorkspacePublishedId() {
		return workspacePublishedId;
	}
	public Map<String, Map<String, Object>> getSolutionDataReference() {
		return solutionDataReference;
	}
	public Map<String, Map<String, Object>> getSolutionDataToPublish() {
		return solutionDataToPublish;
	}
	/**
	 * Created at field initialization and never replaced. Every caller shares the same map of
	 * publication states.
	 */
	public Map<String, List<String>> getPublicationStates() {
		return publicationStates;
	}
	public String getManualId() {
		return manualId;
	}
	public String getManualType() {
		return manualType;
	}
	public String getManualAcProgram() {
		return manualAcProgram;
	}
	public String getManualAcSetValue() {
		return manualAcSetValue;
	}
	public String getAcSetDesignation() {
		return acSetDesignation;
	}
	public String getReleaseType() {
		return releaseType;
	}
	public String getReleaseCustoName() {
		return releaseCustoName;
	}
	public String getEffectivityType() {
		return effectivityType;
	}
	public String getEffectValue() {
		return effectValue;
	}
	public String getGroupName() {
		return groupName;
	}
	public String getPublishFormat() {
		return publishFormat;
	}
	public String getPublishVersion() {
		return publishVersion;
	}
	/**
	 * Only a null packageId means no package filtering. Any non-null id counts as a request, and
	 * its content is not checked.
	 */
	public boolean isPackageFilteringAsked() {
		if(packageId != null) return true;
		return false;
	}
	public boolean isPublishRevmarks() {
		return publishRevmarks;
	}
	public String getPublishEffectivity() {
		return publishEffectivity;
	}
	public String getPublishRendering() {
		return publishRendering;
	}
	
	public boolean isPublishGround() {
		return isPublishGround;
	}
	public boolean isPublishCombineGDU() {
		return isPublishCombineGDU;
	}
	
	/**
	 * Returns the name argument given to the constructor.
	 */
	public String getManualCommentPrefix() {
		return manualCommentPrefix;
	}
	
	// Setters
	
	
	public void setWithFiltering(boolean withFiltering) {
		// Changing the filter flag after construction leaves msnsToKeep unchanged. A caller
		// enabling filtering must also supply the MSNs with setMsnsToKeep.
		this.withFiltering = withFiltering;
	}
	
	public void setFinalPsls(Set<String> finalPsls) {
		this.finalPsls = finalPsls;
	}

	public void setSolutionsRevmarks(Map<String, Set<String>> solutionsRevmarks) {
		this.solutionsRevmarks = solutionsRevmarks;
	}

	/**
	 * Replaces the empty map created by the constructor, so anything already added to that map is
	 * no longer reachable from this object.
	 */
	public void setSolutionDataToPublish(Map<String, Map<String, Object>> solutionDataToPublish) {
		this.solutionDataToPublish = solutionDataToPublish;
	}

	/**
	 * Same replacement rule as setSolutionDataToPublish: passing null makes
	 * getSolutionDataReference return null.
	 */
	public void setSolutionDataReference(Map<String, Map<String, Object>> solutionDataReference) {
		this.solutionDataReference = solutionDataReference;
	}

	public void setRootOutputFolder(File rootOutputFolder) {
		this.rootOutputFolder = rootOutputFolder;
	}

	public void setPublishOutputFolder(File publishOutputFolder) {
		this.publishOutputFolder = publishOutputFolder;
	}

	public void setEffectivityType(String effectivityType) {
		this.effectivityType = effectivityType;
	}

	public void setEffectValue(String effectValue) {
		this.effectValue = effectValue;
	}

	public void setPublishRevmarks(boolean publishRevmarks) {
		this.publishRevmarks = publishRevmarks;
	}

	public void setWorkspaceReferenceId(String workspaceReferenceId) {
		this.workspaceReferenceId = workspaceReferenceId;
	}

	public void setWorkspacePublishedId(String workspacePublishedId) {
		this.workspacePublishedId = workspacePublishedId;
	}

	public void setElementsToCheck(Map<String, String> elementsToCheck) {
		this.elementsToCheck = elementsToCheck;
	}

	public void setProductReferenceId(String productReferenceId) {
		this.productReferenceId = productReferenceId;
	}

	public void setManualName(String manualName) {
		this.manualName = manualName;
	}

	public void setProductReference(Product productReference) {
		this.productReference = productReference;
	}

	public void setProductToPublish(Product productToPublish) {
		this.productToPublish = productToPublish;
	}

	public void setProductReferenceDocument(Document productReferenceDocument) {
		this.productReferenceDocument = productReferenceDocument;
	}

	public void setProductmdataReferenceDocument(Document productmdataReferenceDocument) {
		this.productmdataReferenceDocument = productmdataReferenceDocument;
	}

	public void setProductDocument(Document productDocument) {
		this.productDocument = productDocument;
	}

	public void setProductmdataDocument(Document productmdataDocument) {
		this.productmdataDocument = productmdataDocument;
	}

	public void setAcn(String acn) {
		this.acn = acn;
	}
	
	public void setProductPath(String productPath) {
		this.productPath = productPath;
	}

	public void setProductmdataPath(String productmdataPath) {
		this.productmdataPath = productmdataPath;
	}

	public void setDuLinkTablePath(String duLinkTablePath) {
		this.duLinkTablePath = duLinkTablePath;
	}

	public void setThesaurusPath(String thesaurusPath) {
		this.thesaurusPath = thesaurusPath;
	}

	public void setDuFolderPath(String duFolderPath) {
		this.duFolderPath = duFolderPath;
	}

	public void setDtdPath(String dtdPath) {
		this.dtdPath = dtdPath;
	}

	public void setIllusFolderPath(String illusFolderPath) {
		this.illusFolderPath = illusFolderPath;
	}

	public void setExtobjFolderPath(String extobjFolderPath) {
		this.extobjFolderPath = extobjFolderPath;
	}

	public void setDuFolderReferencePath(String duFolderReferencePath) {
		this.duFolderReferencePath = duFolderReferencePath;
	}

	public void setMuFolderReferencePath(String muFolderReferencePath) {
		this.muFolderReferencePath = muFolderReferencePath;
	}

	public void setMuFolderPath(String muFolderPath) {
		this.muFolderPath = muFolderPath;
	}
	
	/**
	 * Null until setToPublishOutputFile is called. The constructor does not derive this file from
	 * the output folder.
	 */
	public File getToPublishOutputFile() {
		return toPublishOutputFile;
	}

	public void setToPublishOutputFile(File toPublishOutputFile) {
		this.toPublishOutputFile = toPublishOutputFile;
	}

	/**
	 * Stores the given list by reference, replacing the list passed to the constructor.
	 */
	public void setMsnsToKeep(List<String> msnsToKeep) {
		this.msnsToKeep = msnsToKeep;
	}
}
