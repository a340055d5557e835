package com.briviza.awn.common.api.data.variable;

import java.io.Serializable;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * A system dialog-related information.<br>
 */
public class SystemDialog implements Serializable {

	private static final long serialVersionUID = -8759298284676476615L;

	/**
	 * The type.
	 */
	private SystemDialogNames dialogType;

	/**
	 * The references.
	 */
	private final Set<UserVariableReference> references;

	/**
	 * Constructor.
	 */
	public SystemDialog() {
		// Insertion order is kept so that getReference returns the earliest added match.
		this.references = new LinkedHashSet<>();
	}

	/**
	 * Adds a reference.
	 *
	 * @param reference the reference.
	 * @return <code>true</code> if the reference has actually been added, <code>false</code> otherwise.
	 */
	public boolean addReference(UserVariableReference reference) {
		return references.add(reference);
	}

	@Override
	public boolean equals(Object obj) {
		// Identity is the dialog type alone; the references are ignored, so two dialogs of the
		// same type are equal whatever they hold.
		return obj instanceof SystemDialog && ((SystemDialog)obj).dialogType == dialogType;
	}

	/**
	 * Retrieves the type.
	 *
	 * @return the type.
	 */
	public SystemDialogNames getDialogType() {
		return dialogType;
	}

	/**
	 * Retrieves the variable reference matching the given variable.<br>
	 * A reference without variable name matches every variable of its category.
	 *
	 * @param categoryName the name of the category to which the variable belongs.
	 * @param variableName the name of the variable to retrieve.
	 * @return the first matching reference or <code>null</code> if no reference found.
	 */
	public UserVariableReference getReference(String categoryName, String variableName) {
		UserVariableReference reference = null;

		for(UserVariableReference r : references) {
			// The category must match exactly; a reference with no variable name matches any
			// variable of that category, and since the first match wins, such a reference added
			// earlier shadows a more specific one.
			if(r.getCategoryName().equals(categoryName)) {
				if(r.getVariableName() == null || r.getVariableName().equals(variableName)) {
					reference = r;
					break;
				}
			}
		}

		return reference;
	}

	/**
	 * Retrieves the references.
	 *
	 * @return the references.
	 */
	public Set<UserVariableReference> getReferences() {
		// The live set is returned, so changes to it change this dialog.
		return references;
	}

	@Override
	public int hashCode() {
		return dialogType.hashCode();
	}

	/**
	 * Includes elements from another system dialog information.<br>
	 * Existing elements equal to included ones are replaced.
	 *
	 * @param dialog the other system dialog information instance to include.
	 */
	public void include(SystemDialog dialog) {
		// Include references
		for(UserVariableReference reference : dialog.references) {
			// Removing before adding replaces the stored instance with the incoming one, whose
			// editable flag may differ; add alone would keep the old, equal instance. The replaced
			// entry moves to the end of the order.
			if(references.contains(reference)) {
				references.remove(reference);
			}
			references.add(reference);
		}
	}

	/**
	 * Removes a reference.
	 *
	 * @param reference the reference.
	 */
	public void removeReference(UserVariableReference reference) {
		references.remove(reference);
	}

	/**
	 * Modifies the dialogType.
	 *
	 * @param dialogType the dialogType to modify.
	 */
	public void setDialogType(SystemDialogNames dialogType) {
		this.dialogType = dialogType;
	}

}
