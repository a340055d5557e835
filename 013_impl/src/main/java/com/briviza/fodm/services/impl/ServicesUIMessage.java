package com.briviza.fodm.services.impl;

/**
 * Holds string constants only, with no behaviour. Each value is a dotted key of the same form that
 * Activator.getString looks up in the messages properties. The constants are grouped by the
 * operation they report: loading and importing manuals, editing, deleting, moving and copying
 * elements, approval labels, solution effectivity, the beginning and end of load phases, manual
 * metadata updates and external documents.
 */
public class ServicesUIMessage {

	/**
	 * The LOAD_MANUAL keys describe the outcomes of loading a manual, such as missing or older
	 * versions and a manual that is already loaded.
	 */
	public static final String LOAD_MANUAL_MISSING_VERSIONS = "load.manual.missing.versions";
	public static final String LOAD_MANUAL_MISSING_VERSIONS_ANTERIOR =  "load.manual.missing.versions.anterior";
	public static final String LOAD_MANUAL_ALREADY_LOADED_NO_PREVIOUS_REVDATE =  "load.manual.already.loaded.no.previous.revdate";
	public static final String LOAD_MANUAL_ALREADY_LOADED = "load.manual.already.loaded";
	public static final String LOAD_MANUAL_FROM_SCRATCH_ERROR = "load.manual.from.scratch.error";
	public static final String LOAD_MANUAL_NEWER_VERSION_ALREADY_EXISTING = "load.manual.newer.version.already.existing";


	public static final String IMPORT_MANUAL_ALREADY_IMPORTED = "import.manual.already.imported";
	public static final String DELETE_AIRCRAFT_DELETED_LOM = "delete.aircraft.lom.deleted";
	public static final String DELETE_AIRCRAFT_SOLUTIONS_WITHOUT_EFFECTIVITY = "delete.aircraft.solutions.without.effectivity";
	public static final String ELEMENT_NOT_UPTODATE = "element.not.uptodate";
	public static final String ELEMENT_NOT_FOUND = "element.not.found";
	public static final String EDIT_PSL_SUCCESSFUL = "edit.psl.successful";
	public static final String EDIT_GDU_SUCCESSFUL = "edit.gdu.successful";
	public static final String EDIT_INVARIANT_SUCCESSFUL = "edit.invariant.successful";
	public static final String DELETE_ELEMENT_SUCCESSFULL = "delete.element.successful";
	public static final String CREATION_STRUCTURAL_ELEMENT_SUCCESSFULL = "creation.structural.element.successful";
	public static final String MOVE_ELEMENT_SUCCESSFULL = "move.element.successful";
	public static final String INSERT_ELEMENT_FROM_OTHER_MANUAL_SUCCESSFULL = "insert.element.from.other.manual.successful";
	public static final String COPY_ELEMENT_SUCCESSFULL = "copy.element.successful";
	/**
	 * These four keys use the explorer.approval.text prefix, unlike the rest.
	 */
	public static final String EASA_APPROVED = "explorer.approval.text.easa.approved";
	public static final String CQC_APPROVED = "explorer.approval.text.cqc.approved";
	public static final String DRAFT = "explorer.approval.text.draft";
	public static final String DATA_MODIFIED_WITHOUT_APPROVAL = "explorer.approval.text.data.modified.without.approval";
	public static final String AIRCRAFT_ADDED_TO_SOLUTION = "aircraft.added.to.solution";
	public static final String AIRCRAFT_REMOVED_FROM_SOLUTION = "aircraft.removed.from.solution";
	public static final String ALL_EFFECTIVITY_TO_SOLUTION = "all.effectivity.to.solution";
	public static final String REMOVE_EFFECTIVITY_FROM_SOLUTION = "remove.effectivity.from.solution";
	public static final String NO_PREVIOUS_ELEMENT_FOUND = "no.previous.element.found";
	public static final String NO_NEXT_ELEMENT_FOUND = "no.next.element.found";
		
	public static final String RELEASED_SOLUTIONS = "released.solutions";
	
	public static final String MANUAL_CREATED_FROM_SCRATCH = "manual.created.from.scratch";
	
	/**
	 * The keys come in BEGINNING and ENDING pairs, one pair for each load phase.
	 */
	public static final String LOAD_LOM_BEGINNING = "load.lom.beginning";
	public static final String LOAD_LOM_ENDING = "load.lom.ending";
	public static final String LOAD_LEDU_BEGINNING = "load.ledu.beginning";
	public static final String LOAD_LEDU_ENDING = "load.ledu.ending";
	public static final String LOAD_LETR_BEGINNING = "load.letr.beginning";
	public static final String LOAD_LETR_ENDING = "load.letr.ending";
	public static final String LOAD_PACKAGES_BEGINNING = "load.packages.beginning";
	public static final String LOAD_PACKAGES_ENDING = "load.packages.ending";
	
	/**
	 * Several of these values end in "successfull", while DELETE_ELEMENT_SUCCESSFULL above maps to
	 * "successful". The constant name does not show which spelling the value uses.
	 */
	public static final String UPDATE_LOGO_SUCCESSFULL = "update.logo.successfull";
	public static final String UPDATE_MANUAL_TITLE_SUCCESSFULL = "update.manual.title.successfull";
	public static final String UPDATE_MANUAL_NAME_SUCCESSFULL = "update.manual.name.successfull";
	public static final String UPDATE_MANUAL_DOCID_SUCCESSFULL = "update.manual.docid.successfull";
	
	public static final String DELETE_EXTERNAL_DOCUMENT_SUCCESSFULL = "delete.external.document.successfull";
	public static final String ADD_EXTERNAL_DOCUMENT_SUCCESSFULL = "add.external.document.successfull";
	
}
