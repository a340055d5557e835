package com.briviza.ics.applicabilities;

import com.briviza.ics.basicservices.interfaces.data.consultation.ApplicabilityCondition;
import com.briviza.ics.transformation.fo.object.Element;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * A cache helper for table applicabilities management during the FO
 * transformation process.
 */
public class TableCacheApplicabilityManager {

	/**
	 * Applicabilities added since the last element association. Only the last entry is ever read,
	 * and the list is emptied whenever an element takes it.
	 */
	private final List<ApplicabilityCondition> computedApplicabilities = new ArrayList<ApplicabilityCondition>();

	private boolean isActivated;

	/**
	 * Insertion-ordered map from element to its associated condition. An entry disappears once
	 * getApplicability reads it.
	 */
	private final LinkedHashMap<Element, ApplicabilityCondition> applicatibilityPerElement = new LinkedHashMap<Element, ApplicabilityCondition>();

	/**
	 * This field provide the last known applicability represented by last
	 * serialised app cdt.
	 */
	private ApplicabilityCondition lastSerialisedApplicability;

	/**
	 * The latest applicability serialised before a table cell opening.
	 */
	private ApplicabilityCondition applicabilityBeforeCell;

	/**
	 * The application condition gives by the whole table to take into account.
	 * 
	 */
	private ApplicabilityCondition tableApplicability;
	/**
	 * A boolean to know if a table cell has been opened: while no cell is
	 * opened, the generated appcdt is stored in #applicabilityBeforeCell.
	 */
	private boolean cellHasBeenOpened;

	/**
	 * Default constructor.
	 */
	public TableCacheApplicabilityManager() {
		isActivated = false;
		lastSerialisedApplicability = null;
		applicabilityBeforeCell = null;
		cellHasBeenOpened = false;
		tableApplicability = null;
	}

	/**
	 * Activate this manager and take into account the current condition of
	 * the provided table applicability stack.
	 * 
	 * @param tableApplicabilityStack
	 */
	public void activate(ApplicabilityConditionStack tableApplicabilityStack) {
		isActivated = true;
		// Reset so that applicabilities added before the first cell is opened are recorded as
		// applicabilityBeforeCell.
		cellHasBeenOpened = false;
		if (tableApplicabilityStack != null) {
			ApplicabilityCondition app = tableApplicabilityStack.getCurrentCondition();
			if (app != null) {
				tableApplicability = app.createCopy();
				// The last serialised applicability is seeded only when the stack reports its
				// current condition as generated. An equal condition met first in the table is
				// then not added again. If the stack or its condition is null, tableApplicability
				// keeps its earlier value.
				if (tableApplicabilityStack.isCurrentAppGenerated()) {
					lastSerialisedApplicability = app.createCopy();
				}
			}
		}
	}

	/**
	 * Add a visible, non-empty applicability occurring within the table.<br>
	 * A copy is stored only if it differs from the last serialised
	 * applicability.
	 * 
	 * @param app
	 */
	public void addApplicability(ApplicabilityCondition app) {
		// Add the applicability only if it differs from the previous that is
		// attached to last handled XML Element
		if (app != null && !app.isEmpty()
				&& (lastSerialisedApplicability == null || (lastSerialisedApplicability != null && !lastSerialisedApplicability.equals(app)))) {
			// Null, empty and repeated conditions are dropped. For example, adding A, A, B stores
			// copies of A and B only, with B as the last serialised.
			ApplicabilityCondition copy = app.createCopy();
			computedApplicabilities.add(copy);
			lastSerialisedApplicability = copy;
			if (!cellHasBeenOpened) {
				// Only updated while no cell is open, so tableCellClosed can fall back to the
				// row-level condition.
				applicabilityBeforeCell = lastSerialisedApplicability;
			}
		}
	}

	/**
	 * Associate the provided element with the last generated applicability.
	 * 
	 * @param element
	 */
	public void associateApplicability(Element element) {
		if (!computedApplicabilities.isEmpty()) {
			// Only the latest pending condition is kept. Pending [A, B] maps the element to B and
			// empties the list. With nothing pending, any existing mapping for the element is left
			// untouched.
			applicatibilityPerElement.put(element,
					computedApplicabilities.get(computedApplicabilities.size()
							- 1));
			computedApplicabilities.clear();
		}
	}

	/**
	 * Reset this manager informations.
	 */
	public void clear() {
		// Unlike deactivate, keeps isActivated and cellHasBeenOpened but also drops
		// tableApplicability.
		computedApplicabilities.clear();
		applicatibilityPerElement.clear();
		lastSerialisedApplicability = null;
		applicabilityBeforeCell = null;
		tableApplicability = null;
	}

	/**
	 * Deactivate this manager and clear all informations.
	 */
	public void deactivate() {
		// tableApplicability is kept here; only clear or a later activate with a condition
		// replaces it.
		isActivated = false;
		computedApplicabilities.clear();
		applicatibilityPerElement.clear();
		lastSerialisedApplicability = null;
		applicabilityBeforeCell = null;
	}

	/**
	 * Retrieve the previously stored applicability for this element. This
	 * method can be called only one time : after it returns the application
	 * condition stored for the specified element, there are no more
	 * applicability association for this element.
	 * 
	 * @param element
	 * @return applicability condition or null if none
	 */
	public ApplicabilityCondition getApplicability(Element element) {
		ApplicabilityCondition lastComputedApplicability = applicatibilityPerElement.get(element);
		if (lastComputedApplicability != null) {
			// Removal makes the lookup one-shot: a second call for the same element returns null.
			applicatibilityPerElement.remove(element);
		}
		return lastComputedApplicability;
	}

	/**
	 * Return the last applicability AppCdt encountered, waiting for
	 * association with an element.
	 * 
	 * @return null if none, otherwise the last stored AppCdt.
	 */
	public ApplicabilityCondition getLastUnserialisedApplicability() {
		ApplicabilityCondition lastApplicability = null;
		if (computedApplicabilities != null
				&& !computedApplicabilities.isEmpty()) {
			lastApplicability = computedApplicabilities.get(computedApplicabilities.size() - 1);
		}
		return lastApplicability;
	}

	/**
	 * Return the activated state : return true, the manager has been activated
	 * and a table transform is being processed.
	 * 
	 * @return the isActivated field
	 */
	public boolean isActivated() {
		return isActivated;
	}

	/**
	 * @return true if the table applicability is not null and equals to
	 *         #lastSerialisedApplicability
	 */
	public boolean isApplicabilityBeforeTableGenerated() {
		boolean notChange = false;
		if (tableApplicability != null && lastSerialisedApplicability != null
				&& tableApplicability.equals(lastSerialisedApplicability)) {
			notChange = true;
		}
		return notChange;
	}

	/**
	 * Called when a table document cell is closed.
	 * 
	 */
	public void tableCellClosed() {
		// The next cell then compares against the condition serialised before any cell, not
		// against whatever the previous cell added.
		lastSerialisedApplicability = applicabilityBeforeCell;
		cellHasBeenOpened = false;
	}

	/**
	 * Called when a table document cell is opened.
	 */
	public void tableCellOpened() {
		cellHasBeenOpened = true;		
	}

	/**
	 * Called before a table document row is closed.
	 * 
	 */
	public void tableRowClosed() {
		// If the table has different applicabilities

		if (applicabilityBeforeCell != null
				&& !applicabilityBeforeCell.equals(tableApplicability)) {
			// Queues the table applicability again. addApplicability still drops it if it is null,
			// empty or equal to the last serialised one.
			addApplicability(tableApplicability);
		}
	}
}
