package com.briviza.fodm.manual.explorer.ui;

/**
 * ManualExplorerUIText Strings enumeration
 * 
 */
public enum ManualExplorerUIText {

    /** FodmLanguageEntry : Button label : browse. */
    BUTTON_BROWSE("explorer.solution.metadata.button.browse"),
    /** FodmLanguageEntry : Button label : manage. */
    BUTTON_MANAGE("explorer.solution.metadata.button.manage"),
    /** FodmLanguageEntry : Save button tooltip. */
    BUTTON_SAVE("explorer.solution.metadata.button.save"),
    /** FodmLanguageEntry : Delete button tooltip. */
    BUTTON_DELETE("explorer.solution.metadata.button.delete"),
    /** FodmLanguageEntry : Copy to working question message. */
    COPY_TO_WORKING_HANDLER_QUESTION_MESSAGE("explorer.copy.to.working.handler.question.message"),
    /** FodmLanguageEntry : Copy to working question title. */
    COPY_TO_WORKING_HANDLER_QUESTION_TITLE("explorer.copy.to.working.handler.question.title"),
    /** FodmLanguageEntry : Copy to working warning message. */
    COPY_TO_WORKING_HANDLER_WARNING_MESSAGE("explorer.copy.to.working.handler.warning.message"),
    /** FodmLanguageEntry : Copy to working warning title. */
    COPY_TO_WORKING_HANDLER_WARNING_TITLE("explorer.copy.to.working.handler.warning.title"),
    /**
     * FodmLanguageEntry : Delete error for an approbation DU with a referenced package. It pairs
     * with the _REASON entry below as message and reason, like the other _REASON constants here.
     */
    DELETE_ERROR_APPROBATION_DU_WITH_REFERENCED_PACKAGE("explorer.delete.error.approbation.du.with.referenced.package"),
    /**
     * FodmLanguageEntry : Reason text for the delete error above.
     */
    DELETE_ERROR_APPROBATION_DU_WITH_REFERENCED_PACKAGE_REASON("explorer.delete.error.approbation.du.with.referenced.package.reason"),

    /** FodmLanguageEntry : Delete solution confirmation. */
    DELETE_SOLUTION_CONFIRMATION("explorer.delete.solution.confirmation"),

    /**
     * FodmLanguageEntry : Delete solution checkout error.
     */
    DELETE_SOLUTION_ERROR_CHECKOUT("explorer.delete.solution.error.checkout"),

    /** FodmLanguageEntry : Delete in progress. */
    DELETE_IN_PROGRESS("explorer.delete.in.progress"),

    /** FodmLanguageEntry : Delete structural element confirmation. */
    DELETE_STRUCTURAL_ELEMENT_CONFIRMATION("explorer.delete.structural.element.confirmation"),

    /** FodmLanguageEntry : Release result du to be updated after release. */
    DIALOG_RELEASE_RESULT_UPDATED("explorer.dialog.release.result.updated"),

    // DUMRevisionEditor
    /** FodmLanguageEntry : actual effectivity text. */
    DUMDATA_ACTUAL_EFFECTIVITY("explorer.solution.metadata.actual.effectivity"),
    /** FodmLanguageEntry : approbation type text. */
    DUMDATA_APPROBATION_TYPE("explorer.solution.metadata.approbation.type"),
    /** FodmLanguageEntry : checked out text. */
    DUMDATA_CHECKED_OUT("explorer.solution.metadata.checked.out"),
    /** FodmLanguageEntry : code text. */
    DUMDATA_CODE("explorer.solution.metadata.code"),
    /** FodmLanguageEntry : configuration criteria text. */
    DUMDATA_CONFIGURATION_CRITERIA("explorer.solution.metadata.configuration.criteria"),
    /** FodmLanguageEntry : content revision date text. */
    DUMDATA_CONTENT_REVISION_DATE("explorer.solution.metadata.content.revision.date"),
    /** FodmLanguageEntry : Customized. */
    DUMDATA_CUSTOMIZED("explorer.solution.metadata.customized"),
    /** FodmLanguageEntry : date status text. */
    DUMDATA_DATE_STATUS("explorer.solution.metadata.date.status"),
    /** FodmLanguageEntry : error description. */
    DUMDATA_ERROR_DESCRIPTION("explorer.solution.metadata.error.description"),
    /** FodmLanguageEntry : error title. */
    DUMDATA_ERROR_TITLE("explorer.solution.metadata.error.title"),
    /** FodmLanguageEntry : Identifier text. */
    DUMDATA_IDENTIFIER("explorer.solution.metadata.identifier"),
    /** FodmLanguageEntry : info description. */
    DUMDATA_INFO_DESCRIPTION("explorer.solution.metadata.info.description"),
    /** FodmLanguageEntry : info title. */
    DUMDATA_INFO_TITLE("explorer.solution.metadata.info.title"),
    /** FodmLanguageEntry : last check in author text. */
    DUMDATA_LAST_CHECK_IN_AUTHOR("explorer.solution.metadata.last.checkin.author"),
    /** FodmLanguageEntry : last check in date text. */
    DUMDATA_LAST_CHECK_IN_DATE("explorer.solution.metadata.last.checkin.date"),
    /** FodmLanguageEntry : linear text. */
    DUMDATA_LINEAR("explorer.solution.metadata.linear"),
    /** FodmLanguageEntry : configuration criteria dialog title. */
    DUMDATA_CRITERIA_DIALOG_TITLE("explorer.solution.metadata.configuration.criteria.dialog.title"),
    /** FodmLanguageEntry : configuration criteria dialog description. */
    DUMDATA_CRITERIA_DIALOG_DESCRIPTION("explorer.solution.metadata.configuration.criteria.dialog.despription"),
    /** FodmLanguageEntry : configuration criteria dialog table column type. */
    DUMDATA_CRITERIA_DIALOG_TABLE_TYPE("explorer.solution.metadata.configuration.criteria.dialog.table.type"),
    /** FodmLanguageEntry : configuration criteria dialog table column item identifier. */
    DUMDATA_CRITERIA_DIALOG_TABLE_IDENTIFIER("explorer.solution.metadata.configuration.criteria.dialog.table.identifier"),
    /** FodmLanguageEntry : configuration criteria dialog table column title. */
    DUMDATA_CRITERIA_DIALOG_TABLE_TITLE("explorer.solution.metadata.configuration.criteria.dialog.table.title"),
    /** FodmLanguageEntry : configuration criteria dialog table column ac range. */
    DUMDATA_CRITERIA_DIALOG_TABLE_AC_RANGE("explorer.solution.metadata.configuration.criteria.dialog.table.ac.range"),
    /** FodmLanguageEntry : configuration criteria dialog left panel text. */
    DUMDATA_CRITERIA_DIALOG_ADD_LABEL_TEXT("explorer.solution.metadata.configuration.criteria.dialog.label.add.text"),
    /** FodmLanguageEntry : Button add criterion. */
    DUMDATA_CRITERIA_DIALOG_BUTTON_ADD("explorer.solution.metadata.configuration.criteria.dialog.button.add"),
    /** FodmLanguageEntry : Button edit criterion. */
    DUMDATA_CRITERIA_DIALOG_BUTTON_EDIT("explorer.solution.metadata.configuration.criteria.dialog.button.edit"),
    /** FodmLanguageEntry : Button delete criterion. */
    DUMDATA_CRITERIA_DIALOG_BUTTON_DELETE("explorer.solution.metadata.configuration.criteria.dialog.button.delete"),
    /** FodmLanguageEntry : No effectivity error message title. */
    DUMDATA_CRITERIA_ERROR_ADD_NO_EFFECTIVITY("explorer.solution.metadata.configuration.criteria.error.add.effectivity"),
    /** FodmLanguageEntry : No LOM item linked error message. */
    DUMDATA_CRITERIA_ERROR_NO_LOM_ITEM_LINKED("explorer.solution.metadata.configuration.criteria.error.no.lom.item.linked"),
    /** FodmLanguageEntry : No effectivity error message description. */
    DUMDATA_CRITERIA_ERROR_ADD_NO_EFFECTIVITY_REASON("explorer.solution.metadata.configuration.criteria.error.add.effectivity.reason"),
    /** FodmLanguageEntry : Operational condition edition dialog description. */
    DUMDATA_EDIT_OPERATIONAL_CONDITION_DESCRIPTION("explorer.solution.metadata.operational.condition.edit.dialog.description"),
    /** FodmLanguageEntry : Operational condition edition title. */
    DUMDATA_EDIT_OPERATIONAL_CONDITION_TITLE("explorer.solution.metadata.operational.condition.edit.dialog.title"),

    /**
     * FodmLanguageEntry : Operational condition add dialog description. It is the counterpart of
     * the edit dialog entries above and has its own key.
     */
    DUMDATA_ADD_OPERATIONAL_CONDITION_DESCRIPTION("explorer.solution.metadata.operational.condition.add.dialog.description"),
    /**
     * FodmLanguageEntry : Operational condition add dialog title.
     */
    DUMDATA_ADD_OPERATIONAL_CONDITION_TITLE("explorer.solution.metadata.operational.condition.add.dialog.title"),
    /** FodmLanguageEntry : Operational type : text formula. */
    DUMDATA_OPERATIONAL_CONDITION_TEXT_FORMULA("explorer.solution.metadata.operational.condition.text.formula"),
    /**
     * FodmLanguageEntry : Operational condition type label.
     */
    DUMDATA_OPERATIONAL_CONDITION_TYPE_LABEL("explorer.solution.metadata.operational.condition.type.label"),
    /**
     * FodmLanguageEntry : Operational condition type : default.
     */
    DUMDATA_OPERATIONAL_CONDITION_TYPE_DEFAULT("explorer.solution.metadata.operational.condition.type.default"),
    /**
     * FodmLanguageEntry : Operational condition type : list.
     */
    DUMDATA_OPERATIONAL_CONDITION_TYPE_LIST("explorer.solution.metadata.operational.condition.type.list"),
    /** FodmLanguageEntry : Link du id dialog description. */
    DUMDATA_LINK_DU_ID_DIALOG_DESCRIPTION("explorer.solution.metadata.link.du.id.dialog.description"),
    /** FodmLanguageEntry : Link du id title. */
    DUMDATA_LINK_DU_ID_DIALOG_TITLE("explorer.solution.metadata.link.du.id.dialog.title"),
    /** FodmLanguageEntry : approbation linked identifier text. */
    DUMDATA_LINKED_DU_IDENTIFIER("explorer.solution.metadata.linked.du.identifier"),
    /** FodmLanguageEntry : must be approved text. */
    DUMDATA_MUST_BE_APPROVED("explorer.solution.metadata.must.be.approved"),
    /** FodmLanguageEntry : technical condition text. */
    DUMDATA_TECHNICAL_CONDITION("explorer.solution.metadata.technical.condition"),
    /** FodmLanguageEntry : operational condition text. */
    DUMDATA_OPERATIONAL_CONDITION("explorer.solution.metadata.operational.condition"),
    /** FodmLanguageEntry : origin text. */
    DUMDATA_ORIGIN("explorer.solution.metadata.origin"),
    /** FodmLanguageEntry : package text. */
    DUMDATA_PACKAGE("explorer.solution.metadata.package"),
    /** FodmLanguageEntry : path text. */
    DUMDATA_PATH("explorer.solution.metadata.path"),
    /** FodmLanguageEntry : restricted text. */
    DUMDATA_RESTRICTED("explorer.solution.metadata.restricted"),
    /** FodmLanguageEntry : Restricted approbation type description. */
    DUMDATA_RESTRICTED_APPROBATION_TYPE_DESCRIPTION("explorer.solution.metadata.restricted.approbationtype.description"),
    /** FodmLanguageEntry : Restricted approbation type. */
    DUMDATA_RESTRICTED_APPROBATION_TYPE_TITLE("explorer.solution.metadata.restricted.approbationtype.title"),
    /** FodmLanguageEntry : Restricted adding confirmation. */
    DUMDATA_RESTRICTED_CONFIRM_ADD("explorer.solution.metadata.restricted.confirm.add"),
    /** FodmLanguageEntry : Restricted deleting confirmation. */
    DUMDATA_RESTRICTED_CONFIRM_DELETE("explorer.solution.metadata.restricted.confirm.delete"),
    /** FodmLanguageEntry : Restricted adding confirmation title. */
    DUMDATA_RESTRICTED_CONFIRM_TITLE("explorer.solution.metadata.restricted.confirm.title"),
    /** FodmLanguageEntry : status text. */
    DUMDATA_STATUS("explorer.solution.metadata.status"),
    /** FodmLanguageEntry : TDU. */
    DUMDATA_TDU("explorer.solution.metadata.tdu"),
    /** FodmLanguageEntry : Title text. */
    DUMDATA_TITLE("explorer.solution.metadata.title"),
    /** FodmLanguageEntry : type text. */
    DUMDATA_TYPE("explorer.solution.metadata.type"),
    /** FodmLanguageEntry : Configuration criterion delete message. */
    DUMDATA_CRITERION_DELETE_MESSAGE("explorer.solution.metadata.criterion.delete.message"),
    /** FodmLanguageEntry : Configuration criterion effect delete message. */
    DUMDATA_CRITERION_EFFECT_DELETE_MESSAGE("explorer.solution.metadata.criterion.delete.effect.message"),
    /**
     * FodmLanguageEntry : Certification package message. The key ends in info.nocp.description and
     * does not follow the constant name, so search by key when editing this text.
     */
    DUMDATA_CERTIFICATION_PACKAGE_MESSAGE("explorer.solution.metadata.info.nocp.description"),

    /** FodmLanguageEntry : Error occurred when retrieving solution type. */
    ERROR_RETRIEVE_SOLUTION_TYPE("explorer.error.retrieve.solution.type"),

    /** FodmLanguageEntry : Error, the element is not available. */
    ERROR_UNAVAILABLE_ELEMENT("explorer.error.unavailable.element"),

    // Message dialogs
    /** FodmLanguageEntry : Confirm Title. */
    MSG_TITLE_CONFIRM("explorer.confirm.title"),

    /** FodmLanguageEntry : Error Title. */
    MSG_TITLE_ERROR("explorer.error.title"),

    /** FodmLanguageEntry : Information Title. */
    MSG_TITLE_INFO("explorer.information.title"),

    /** FodmLanguageEntry : Paste Title. */
    MSG_TITLE_PASTE("explorer.paste.title"),

    /**
     * FodmLanguageEntry : Unreferenced target title. Unlike the other keys, this one has no
     * "explorer." prefix, so its properties entry must exist under exactly this name.
     */
    MSG_TITLE_UNREFERENCED_TARGET("unreferenced.target.title"),

    /** FodmLanguageEntry : Lom table column date. */
    LOM_DATE("explorer.lom.table.date"),

    /** FodmLanguageEntry : Lom table column type. */
    LOM_TYPE("explorer.lom.table.type"),

    /** FodmLanguageEntry : Lom table column title. */
    LOM_TITLE("explorer.lom.table.title"),

    /** FodmLanguageEntry : Lom table column ac range. */
    LOM_AC_RANGE("explorer.lom.table.ac.range"),

    /** FodmLanguageEntry : Lom table column sol identifier. */
    LOM_SOL_IDENTIFIER("explorer.lom.table.identifier"),

    // Package editor
    /** FodmLanguageEntry : Add to certification package action. */
    PACKAGE_ACTION_ADD_TO_C("explorer.package.action.add.to.cp"),

    /** FodmLanguageEntry : Create certification package action. */
    PACKAGE_ACTION_CREATE_CP("explorer.package.action.create.cp"),

    /** FodmLanguageEntry : Actual Effectivity. */
    PACKAGE_ACTUAL_EFFECTIVITY("explorer.package.actual.effectivity"),

    /** FodmLanguageEntry : Attach package dialog description. */
    PACKAGE_ATTACH_DIALOG_DESCRIPTION("explorer.package.attach.dialog.description"),

    /** FodmLanguageEntry : Attach package dialog title. */
    PACKAGE_ATTACH_DIALOG_TITLE("explorer.package.attach.dialog.title"),

    /** FodmLanguageEntry : Publish button. */
    PACKAGE_BUTTON_PUBLISH("explorer.package.button.publish"),

    /** FodmLanguageEntry : Package code. */
    PACKAGE_CODE("explorer.package.code"),

    /** FodmLanguageEntry : Create package confirmation message. */
    PACKAGE_CREATE_CONFIRMATION_MESSAGE("explorer.package.create.confirmation.message"),

    /** FodmLanguageEntry : Package customized. */
    PACKAGE_CUSTOMIZED("explorer.package.customized"),

    /** FodmLanguageEntry : Detach package. */
    PACKAGE_DETACH("explorer.package.detach"),

    /** FodmLanguageEntry : Detach package error message. */
    PACKAGE_DETACH_ERROR_MESSAGE("explorer.package.detach.error.message"),

    /** FodmLanguageEntry : Detach package checkout error. */
    PACKAGE_DETACH_ERROR_ATTACHED_DU("explorer.package.detach.error.attached.du"),

    /** FodmLanguageEntry : Detach package checkout error. */
    PACKAGE_DETACH_ERROR_ATTACHED_DU_REASON("explorer.package.detach.error.attached.du.reason"),

    /** FodmLanguageEntry : Detach package existing confirmation. */
    PACKAGE_DETACH_EXISTING_CONFIRMATION_MESSAGE("explorer.package.detach.existing.confirmation.message"),

    /** FodmLanguageEntry : Detach package message. */
    PACKAGE_DETACH_MESSAGE_APPROBATION("explorer.package.detach.message.approbation"),

    /** FodmLanguageEntry : Detach package message. */
    PACKAGE_DETACH_MESSAGE_NON_APPROBATION("explorer.package.detach.message.non.approbation"),

    /** FodmLanguageEntry : No selected DU error. */
    PACKAGE_ERROR_NO_SELECTED_DU("explorer.package.error.no.selected.du"),

    /** FodmLanguageEntry : Package id. */
    PACKAGE_ID("explorer.package.id"),

    /** FodmLanguageEntry : Package importance. */
    PACKAGE_IMPORTANCE("explorer.package.importance"),

    /** FodmLanguageEntry : Package issue. */
    PACKAGE_ISSUE("explorer.package.issue"),

    /** FodmLanguageEntry : Package last check in author. */
    PACKAGE_LAST_CHECK_IN_AUTHOR("explorer.package.last.checkin.author"),

    /** FodmLanguageEntry : Package last check in date. */
    PACKAGE_LAST_CHECK_IN_DATE("explorer.package.last.checkin.date"),

    /** FodmLanguageEntry : Package loading message. */
    PACKAGE_LOADING_MESSAGE("explorer.package.loading.message"),

    /** FodmLanguageEntry : Package modification error message. */
    PACKAGE_MODIFICATION_ERROR("explorer.package.modification.error"),

    /** FodmLanguageEntry : Package modification impacting several DUs. */
    PACKAGE_MODIFICATION_IMPACT_SEVERAL_DU("explorer.package.modification.impact.several.du"),

    /** FodmLanguageEntry : Package title. */
    PACKAGE_TITLE("explorer.package.title"),

    // Package tree
    /** FodmLanguageEntry : Package Tree title. */
    PACKAGE_TREE_TYPES("explorer.package.tree.types"),

    // Paste dialog
    /** FodmLanguageEntry : Pasting with a release change. */
    PASTE_CHOICE_RELEASE("explorer.paste.choice.release"),
    /** FodmLanguageEntry : Paste confirmation message with different location. */
    PASTE_CONFIRMATION_DIFFERENT_LOCATION("explorer.paste.confirm.different.location"),
    /** FodmLanguageEntry : Paste error : element already exists in target (duplicate). */
    PASTE_ERROR_ELEMENT_ALREADY_EXISTS("explorer.paste.error.element.already.exists"),
    /** FodmLanguageEntry : Paste error : solution already checkout and user is not the owner. */
    PASTE_ERROR_SOLUTION_CHECKOUT_OVERWRITING_OWNER("explorer.paste.error.solution.checkout.overwriting.owner"),
    /** FodmLanguageEntry : Paste error : solution already checkout and user is the owner. */
    PASTE_ERROR_SOLUTION_CHECKOUT_OVERWRITING_USER("explorer.paste.error.solution.checkout.overwriting.user"),
    /** FodmLanguageEntry : Paste info : confirmation message for overwrite with different location. */
    PASTE_INFO_OVERWRITE_DIFFERENT_LOCATION("explorer.paste.info.overwrite.different.location"),
    /** FodmLanguageEntry : Invalid dureferences found. */
    PASTE_INVALID_DUREF_FOUND("explorer.paste.invalid.duref.found"),

    /**
     * FodmLanguageEntry : Product date format. It is read through text() like every other entry,
     * so the pattern comes from the properties file rather than from code.
     */
    PRODUCT_DATE_FORMAT("explorer.product.date.format"),

    /** FodmLanguageEntry : Lom Details date. */
    PRODUCT_LOM_DETAILS_DATE("explorer.product.lom.details.date"),

    /** FodmLanguageEntry : Lom Details effectivity. */
    PRODUCT_LOM_DETAILS_EFFECTIVITY("explorer.product.lom.details.effectivity"),

    /** FodmLanguageEntry : Lom Details identifier. */
    PRODUCT_LOM_DETAILS_IDENTIFIER("explorer.product.lom.details.identifier"),

    /** FodmLanguageEntry : Lom Details item. */
    PRODUCT_LOM_DETAILS_ITEM("explorer.product.lom.details.item"),

    /** FodmLanguageEntry : Lom Details linked mod. */
    PRODUCT_LOM_DETAILS_LINKED_MOD("explorer.product.lom.details.linked.mod"),

    /** FodmLanguageEntry : Lom Details linked service bulletin. */
    PRODUCT_LOM_DETAILS_LINKED_SERVICE_BULLETIN("explorer.product.lom.details.linked.service.bulletin"),

    /** FodmLanguageEntry : Lom Details revision. */
    PRODUCT_LOM_DETAILS_REVISION("explorer.product.lom.details.revision"),

    /** FodmLanguageEntry : Lom Details title. */
    PRODUCT_LOM_DETAILS_TITLE("explorer.product.lom.details.title"),

    /** FodmLanguageEntry : Lom Details type. */
    PRODUCT_LOM_DETAILS_TYPE("explorer.product.lom.details.type"),

    /** FodmLanguageEntry : Lom Details update criteria. */
    PRODUCT_LOM_DETAILS_UPDATE_CRIT("explorer.product.lom.details.update.crit"),

    /** FodmLanguageEntry : Lom Details update criteria begin. */
    PRODUCT_LOM_DETAILS_UPDATE_CRIT_BEGIN("explorer.product.lom.details.update.crit.begin"),

    /** FodmLanguageEntry : Lom Details update criteria DU. */
    PRODUCT_LOM_DETAILS_UPDATE_CRIT_DU("explorer.product.lom.details.update.crit.du"),

    /** FodmLanguageEntry : Lom Details update criteria error. */
    PRODUCT_LOM_DETAILS_UPDATE_CRIT_ERROR("explorer.product.lom.details.update.crit.error"),

    /** FodmLanguageEntry : Lom Details update criteria error. */
    PRODUCT_LOM_DETAILS_UPDATE_CRIT_ERROR_CHECKOUT_DU("explorer.product.lom.details.update.crit.error.checkout.du"),

    /** FodmLanguageEntry : Lom Details update criteria error. */
    PRODUCT_LOM_DETAILS_UPDATE_CRIT_ERROR_CHECKOUT_DU_REASON(
            "explorer.product.lom.details.update.crit.error.checkout.du.reason"),

    /** FodmLanguageEntry : Lom Details update criteria of. */
    PRODUCT_LOM_DETAILS_UPDATE_CRIT_OF("explorer.product.lom.details.update.crit.of"),

    /** FodmLanguageEntry : Lom Details update criteria retrieve DU. */
    PRODUCT_LOM_DETAILS_UPDATE_CRIT_RETRIEVE_DU("explorer.product.lom.details.update.crit.retrieve.du");

    /** Strings properties key */
    private final String key;

    /**
     * Constructor (use only text keys from properties file)
     * 
     * @param key properties key
     */
    private ManualExplorerUIText(String key) {
        // Each constant gets one fixed key. The properties file is matched by key only, so
        // renaming a constant leaves its text unchanged, while changing the key string needs the
        // matching properties entry.
        this.key = key;
    }

    /**
     * Log Error with these details for message
     * 
     * @param details details
     */
    public void logError(final Object... details) {
        // The logged message is the resolved text formatted with details, not the raw key. The
        // details are used as the formatting values of this entry's text.
        ManualExplorerUIActivator.logError(text(details));
    }

    /**
     * Log info with these details for message
     * 
     * @param details details
     */
    public void logInfo(final Object... details) {
        // Same as logError, at info level: the resolved, formatted text is logged, not the key.
        ManualExplorerUIActivator.logInfo(text(details));
    }

    /**
     * Log warn this text
     * 
     * @param details details
     */
    public void logWarn(final Object... details) {
        // Same as logError, at warn level: the resolved, formatted text is logged, not the key.
        ManualExplorerUIActivator.logWarn(text(details));
    }

    /**
     * Get text for this enum
     * 
     * @param values Optional formatting values for message
     * @return String find with formatting value
     */
    public String text(final Object... values) {
        // Every text of this enum goes through this lookup of the key, with values as the
        // formatting values. A call with no values passes an empty array, not null. Nothing checks
        // at compile time that the key exists in the properties file, so a missing entry can only
        // show up when this lookup runs.
        return ManualExplorerUIActivator.getString(key, values);
    }

    /**
     * toString returns the resolved text, not the constant name. String concatenation and widgets
     * therefore show the message, and valueOf(toString()) will not find the constant. Use name()
     * when the identifier itself is needed.
     */
    @Override
    public String toString() {
        return text();
    }
}
