/*
 * Keeps the explorer session of one application as plain fields behind getters and setters. A
 * PropertyChangeSupport broadcasts the old and new value of each setter. Listeners register by
 * property name, and removal takes a listener out of every name it was added under. Nothing is
 * persisted; values start as null, zero or false.
 */
package com.briviza.fodm.services.impl.manual;

import com.briviza.fodm.services.manual.IManualService;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeListenerProxy;
import java.beans.PropertyChangeSupport;

import org.w3c.dom.Node;

/**
 * The state of the manual explorer session: the opened manual and release, the selected and
 * copied elements and the opened XML editors. Every change is sent to the listeners of the
 * property (named as the field).
 */
public class ManualService implements IManualService {

	/**
	 * Events carry this object as their source. The Object overload fires nothing when the old and
	 * new values are equal and non-null, so setting null over null still notifies. The int and
	 * boolean overloads fire only on a real change.
	 */
	private final PropertyChangeSupport changes = new PropertyChangeSupport(this);

	private String manualId;
	private String selectedElementId;
	private String selectedElementType;
	private String openedRelease;
	private String copiedElementId;
	private String copiedElementType;
	private String productFromCopyRelease;
	private int selectedTab;
	private Node copiedXMLElement;
	private boolean xmlCopyMode;
	private int openedXMLEditor;
	private int openedXMLEditorRW;

	public String getManualId() {
		return manualId;
	}

	public void setManualId(String newManualId) {
		// Arguments are evaluated left to right, so the field is read as the old value before the
		// assignment stores the new one. The assignment's value then becomes the event's new
		// value. Every setter below follows this pattern.
		changes.firePropertyChange("manualId", manualId, manualId = newManualId);
	}

	public String getSelectedElementId() {
		return selectedElementId;
	}

	public void setSelectedElementId(String elementId) {
		changes.firePropertyChange("selectedElementId", selectedElementId, selectedElementId = elementId);
	}

	public String getSelectedElementType() {
		return selectedElementType;
	}

	public void setSelectedElementType(String elementType) {
		changes.firePropertyChange("selectedElementType", selectedElementType, selectedElementType = elementType);
	}

	public String getOpenedRelease() {
		return openedRelease;
	}

	public void setOpenedRelease(String openedRelease) {
		changes.firePropertyChange("openedRelease", this.openedRelease, this.openedRelease = openedRelease);
	}

	public String getCopiedElementId() {
		return copiedElementId;
	}

	public void setCopiedElementId(String copiedElementId) {
		changes.firePropertyChange("copiedElementId", this.copiedElementId, this.copiedElementId = copiedElementId);
	}

	public String getCopiedElementType() {
		return copiedElementType;
	}

	public void setCopiedElementType(String copiedElementType) {
		changes.firePropertyChange("copiedElementType", this.copiedElementType, this.copiedElementType = copiedElementType);
	}

	public String getProductFromCopyRelease() {
		return productFromCopyRelease;
	}

	public void setProductFromCopyRelease(String copiedRelease) {
		changes.firePropertyChange("productFromCopyRelease", productFromCopyRelease, productFromCopyRelease = copiedRelease);
	}

	/**
	 * Adding the same listener twice for one name registers it twice, and it then receives each
	 * event twice.
	 */
	public void addPropertyChangeListener(String property, PropertyChangeListener listener) {
		changes.addPropertyChangeListener(property, listener);
	}

	/**
	 * Removes the listener from every property it listens to.
	 */
	public void removePropertyChangeListener(PropertyChangeListener listener) {
		// getPropertyChangeListeners returns an array in which named registrations appear as
		// PropertyChangeListenerProxy wrappers. Removing listeners during the loop doesn't disturb
		// that array.
		for (PropertyChangeListener registered : changes.getPropertyChangeListeners()) {
			// Listeners are matched by identity, so an equal but different lambda stays
			// registered. For example, a listener added for openedRelease and manualId yields two
			// wrappers, and both names are cleared.
			if (registered instanceof PropertyChangeListenerProxy && ((PropertyChangeListenerProxy) registered).getListener() == listener) {
				changes.removePropertyChangeListener(((PropertyChangeListenerProxy) registered).getPropertyName(), listener);
			}
		}
		// Also drops a registration made without a property name; when there is none, this does
		// nothing.
		changes.removePropertyChangeListener(listener);
	}

	public void setSelectedTab(int tabIndex) {
		// Selecting the tab index that is already current sends no event.
		changes.firePropertyChange("selectedTab", selectedTab, selectedTab = tabIndex);
	}

	public int getSelectedTab() {
		return selectedTab;
	}

	public Node getCopiedXMLElement() {
		return copiedXMLElement;
	}

	public void setCopiedXMLElement(Node copiedXMLElement) {
		changes.firePropertyChange("copiedXMLElement", this.copiedXMLElement, this.copiedXMLElement = copiedXMLElement);
	}

	public void setXMLCopyMode(boolean copyMode) {
		// Listeners for this flag must use the name XMLCopyMode, not the field's spelling.
		changes.firePropertyChange("XMLCopyMode", xmlCopyMode, xmlCopyMode = copyMode);
	}

	public boolean isXMLCopyMode() {
		return xmlCopyMode;
	}

	public int getOpenedXMLEditor() {
		return openedXMLEditor;
	}

	public void setOpenedXMLEditor(int openedXMLEditor) {
		changes.firePropertyChange("openedXMLEditor", this.openedXMLEditor, this.openedXMLEditor = openedXMLEditor);
	}

	public int getOpenedXMLEditorRW() {
		return openedXMLEditorRW;
	}

	public void setOpenedXMLEditorRW(int openedXMLEditor) {
		changes.firePropertyChange("openedXMLEditorRW", openedXMLEditorRW, openedXMLEditorRW = openedXMLEditor);
	}
}
