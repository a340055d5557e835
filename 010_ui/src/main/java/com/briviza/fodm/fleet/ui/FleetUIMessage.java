/*
 * Holds the keys of the text the fleet UI shows, not the text itself. FleetUIActivator loads
 * /messages.properties from the bundle on start, and its getString methods map each key to its
 * entry. When a key has no entry they return the key wrapped in exclamation marks. The
 * one-argument getString returns the entry as written, while the varargs overload formats it with
 * MessageFormat, so a key whose text holds placeholders must be fetched through the varargs
 * overload. The constants are grouped by the dialog or view whose text they name.
 */
package com.briviza.fodm.fleet.ui;

/**
 * Fleet view messages
 * 
 */
public class FleetUIMessage {
	
	/** ------- TITLES ------- */
	public static final String FLEET_TITLE_INFO = "fleet.information.title";
	/**
	 * Each value must match a key in messages.properties exactly. A typo passes compile and start
	 * and shows only at run time: fleet.error.titel would display as !fleet.error.titel!.
	 */
	public static final String FLEET_TITLE_ERROR = "fleet.error.title";
	public static final String FLEET_TITLE_CONFIRM = "fleet.confirm.title";
	public static final String FLEET_TITLE_CONFIRM_GROUP_DELETE = "fleet.confirm.group.delete.title";
	public static final String FLEET_TITLE_CONFIRM_AIRCRAFT_DELETE = "fleet.confirm.aircraft.delete.title";
	
	//Create Aircraft Form
	public static final String FLEET_CREATE_AIRCRAFT_FORM = "fleet.create.aircraft.form";
	public static final String FLEET_CREATE_AIRCRAFT_FORM_TITLE = "fleet.create.aircraft.form.title";
	public static final String FLEET_CREATE_AIRCRAFT_FORM_INVALID = "fleet.create.aircraft.form.invalid";
	public static final String FLEET_CREATE_AIRCRAFT_FORM_INVALID_MSN_MANDATORY = "fleet.create.aircraft.form.invalid.msn.mandatory";
	/**
	 * The 4-digit and 5-digit messages are separate keys, and nothing in this class chooses
	 * between them.
	 */
	public static final String FLEET_CREATE_AIRCRAFT_FORM_INVALID_MSN_4_DIGITS = "fleet.create.aircraft.form.invalid.msn.4.digits";
	public static final String FLEET_CREATE_AIRCRAFT_FORM_INVALID_MSN_5_DIGITS = "fleet.create.aircraft.form.invalid.msn.5.digits";
	public static final String FLEET_CREATE_AIRCRAFT_FORM_INVALID_AIRCRAFT_MODEL_MANDATORY = "fleet.create.aircraft.form.invalid.aircraft.model.mandatory";
	public static final String FLEET_CREATE_AIRCRAFT_FORM_INVALID_CUSTO_CODE_MANDATORY = "fleet.create.aircraft.form.invalid.custo.code.mandatory";
	public static final String FLEET_CREATE_AIRCRAFT_FORM_INVALID_FSN_MANDATORY = "fleet.create.aircraft.form.invalid.fsn.mandatory";
	public static final String FLEET_CREATE_AIRCRAFT_FORM_INVALID_ACPROGRAM_MANDATORY = "fleet.create.aircraft.form.invalid.acprogram.mandatory";


	//Create Aircraft Group Form
	public static final String FLEET_CREATE_AIRCRAFT_GROUP_FORM = "fleet.create.aircraft.group.form";
	/**
	 * The create and edit group forms each have their own form and title key. The description,
	 * name and validation keys below carry only the create prefix, so an edit form that uses them
	 * shares the create text.
	 */
	public static final String FLEET_EDIT_AIRCRAFT_GROUP_FORM = "fleet.edit.aircraft.group.form";
	public static final String FLEET_CREATE_AIRCRAFT_GROUP_FORM_TITLE = "fleet.create.aircraft.group.form.title";
	public static final String FLEET_EDIT_AIRCRAFT_GROUP_FORM_TITLE = "fleet.edit.aircraft.group.form.title";
	public static final String FLEET_CREATE_AIRCRAFT_GROUP_FORM_DESCRIPTION = "fleet.create.aircraft.group.form.description";
	public static final String FLEET_CREATE_AIRCRAFT_GROUP_FORM_SUBFLEET_NAME = "fleet.create.aircraft.group.form.subfleet.name";
	public static final String FLEET_CREATE_AIRCRAFT_GROUP_FORM_AIRCRAFTS_TO_CHOOSE = "fleet.create.aircraft.group.form.aircrafts.to.choose";
	public static final String FLEET_CREATE_AIRCRAFT_GROUP_FORM_INVALID = "fleet.create.aircraft.group.form.invalid";
	public static final String FLEET_CREATE_AIRCRAFT_GROUP_FORM_INVALID_SUBFLEET_MANDATORY = "fleet.create.aircraft.group.form.invalid.subfleet.mandatory";
	public static final String FLEET_CREATE_AIRCRAFT_GROUP_FORM_INVALID_AIRCRAFT_MANDATORY = "fleet.create.aircraft.group.form.invalid.aircraft.mandatory";
	/**
	 * Calling getString with only this key selects the fixed-arity overload, so any {0}
	 * placeholder in its text is shown as written. Values can be filled in only through the
	 * varargs overload.
	 */
	public static final String FLEET_DELETE_AIRCRAFT_GROUP_CONFIRMATION = "fleet.delete.aircraft.group.confirmation" ;
	
	//Edit Aircraft Form
	public static final String FLEET_EDIT_FORM = "fleet.edit.form";
	public static final String FLEET_EDIT_FORM_TITLE = "fleet.edit.form.title";
	/**
	 * Through the varargs overload the text is a MessageFormat pattern, where a lone apostrophe
	 * starts quoting and is dropped. It must be written twice to print once, while the
	 * one-argument overload prints the text unchanged.
	 */
	public static final String FLEET_EDIT_MESSAGE = "fleet.edit.message";
	public static final String FLEET_EDIT_FORM_VALIDATION = "fleet.edit.form.validation";
	public static final String FLEET_EDIT_FORM_MSN_MANDATORY = "fleet.edit.form.msn.mandatory";
	public static final String FLEET_EDIT_FORM_ACMODEL_MANDATORY = "fleet.edit.form.acmodel.mandatory";
	public static final String FLEET_EDIT_FORM_ACPROGRAM_MANDATORY = "fleet.edit.form.acprogram.mandatory";
	public static final String FLEET_EDIT_FORM_NEW_BUTTON = "fleet.edit.form.new.button";
	public static final String FLEET_EDIT_FORM_DELETE_BUTTON = "fleet.edit.form.delete.button";
	
	//Edit FSN Form
	public static final String FLEET_EDIT_FSN_FORM = "fleet.edit.fsn.form";
	public static final String FLEET_EDIT_FSN_FORM_TITLE = "fleet.edit.fsn.form.title";
	public static final String FLEET_EDIT_FSN_FORM_VALIDATION = "fleet.edit.fsn.form.validation";
	public static final String FLEET_EDIT_FSN_FORM_VALIDATION_FSN_MANDATORY = "fleet.edit.fsn.form.validation.fsn.mandatory";
	public static final String FLEET_EDIT_FSN_FORM_VALIDATION_CUSTOMER_CODE_MANDATORY = "fleet.edit.fsn.form.validation.customer.code.mandatory";


	//Delete Aircraft
	public static final String FLEET_AIRCRAFT_DELETE_ONLYAFM = "fleet.aircraft.delete.onlyafm";
	public static final String FLEET_AIRCRAFT_DELETE_NOAFM = "fleet.aircraft.delete.noafm";
	public static final String FLEET_AIRCRAFT_DELETE_BOTH = "fleet.aircraft.delete.both";
	public static final String FLEET_AIRCRAFT_DELETE_NO_MANUAL = "fleet.aircraft.delete.no.manual";
	public static final String FLEET_AIRCRAFT_DELETE_MANUAL = "fleet.aircraft.delete.manual";
	public static final String FLEET_AIRCRAFT_DELETE_LOM_AND_SOLUTIONS = "fleet.aircraft.delete.lom.and.solutions";
	public static final String FLEET_AIRCRAFT_DELETE_IN_PROGRESS = "fleet.aircraft.delete.in.progress";
	
	//Fleet Tree
	public static final String FLEET_SORT_BY_FSN = "fleet.sort.by.fsn";
	/**
	 * Sort and label captions come from the same table as the dialog text, so their wording can
	 * change in messages.properties without a code change.
	 */
	public static final String FLEET_SORT_BY_GROUP = "fleet.sort.by.group";
	public static final String FLEET_SORT_BY_MSN = "fleet.sort.by.msn";
	public static final String FLEET_SORT_BY_PROGRAM = "fleet.sort.by.program";
	public static final String FLEET_SORT_BY_REGISTRATION = "fleet.sort.by.registration";
	public static final String FLEET_LABEL = "fleet.label";
	public static final String FLEET_LABEL_FSN = "fleet.label.fsn";
	public static final String FLEET_LABEL_GROUP = "fleet.label.group";
	public static final String FLEET_LABEL_MSN = "fleet.label.msn";
	public static final String FLEET_LABEL_ACPROGRAM= "fleet.label.acprogram";
	public static final String FLEET_LABEL_PROGRAM = "fleet.label.program";
	public static final String FLEET_LABEL_CUSTOMER_CODE = "fleet.label.customer.code";
	public static final String FLEET_LABEL_ACN = "fleet.label.acn";
	public static final String FLEET_LABEL_REGISTRATION = "fleet.label.registration";
	public static final String FLEET_LABEL_AIRCRAFT_MODEL = "fleet.label.aircraft.model";
	public static final String FLEET_LABEL_AIRCRAFT_PROGRAM = "fleet.label.aircraft.program";
	public static final String FLEET_LABEL_FSN_CUSTO_LIST = "fleet.label.fsn.custo.list";
	public static final String FLEET_FILTER = "fleet.filter";
	public static final String FLEET_LABEL_UNKNOWN = "fleet.label.unknown";
	
	/**
	 * These keys still begin with fleet. although the constant names lack FLEET_. The lookup uses
	 * the string value, never the field name.
	 */
	public static final String MISSING_AIRCRAFT_TITLE = "fleet.missing.aircraft.title";
	public static final String MISSING_AIRCRAFT_MESSAGE = "fleet.missing.aircraft.message";
	public static final String MISSING_GROUP_TITLE = "fleet.missing.group.title";
	public static final String MISSING_GROUP_MESSAGE = "fleet.missing.group.message";
	
	public static final String FLEET_NO_MANUAL_IMPACTED = "fleet.no.manual.impacted";
	
	/**
	 * If messages.properties cannot be read at start, the failure is only printed, and this key,
	 * like every other, resolves to its marked form instead of text.
	 */
	public static final String FLEET_DUPLICATE_FSN_CUSCODE = "fleet.duplicate.fsn.cuscode";
}
