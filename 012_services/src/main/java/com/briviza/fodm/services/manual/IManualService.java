/*
 * Declares the per-manual state held for the UI: the open manual id, the selected element, its
 * type and the selected tab, the opened release, and what was copied. A copy is held either by id,
 * type and source release, or as an XML node together with an XML copy mode flag. It also holds
 * values for the currently opened XML editor and for the one opened in read-write mode.
 */
package com.briviza.fodm.services.manual;

import java.beans.PropertyChangeListener;

import org.w3c.dom.Node;

public interface IManualService {

    public abstract String getManualId();

    public abstract void setManualId(String newManualId);

    public abstract String getSelectedElementId();

    public abstract void setSelectedElementId(String elementId);

    public abstract String getSelectedElementType();

    public abstract void setSelectedElementType(String elementType);

    public abstract String getOpenedRelease();

    public abstract void setOpenedRelease(String openedRelease);

    public abstract String getCopiedElementId();

    public abstract void setCopiedElementId(String copiedElementId);

    public abstract String getCopiedElementType();

    public abstract void setCopiedElementType(String copiedElementType);

    public abstract String getProductFromCopyRelease();

    public abstract void setProductFromCopyRelease(String copiedRelease);

    /**
     * Listeners register for a named property, but removal takes only the listener and no property
     * name.
     */
    public abstract void addPropertyChangeListener(String property, PropertyChangeListener listener);

    public abstract void removePropertyChangeListener(PropertyChangeListener listener);

    public abstract void setSelectedTab(int tabIndex);

    public abstract int getSelectedTab();

    public abstract Node getCopiedXMLElement();

    public abstract void setCopiedXMLElement(Node copiedXMLElement);

    public abstract void setXMLCopyMode(boolean copyMode);

    public abstract boolean isXMLCopyMode();
    
    /** held by the manual for current opened editor (xml) */
    public abstract int getOpenedXMLEditor();
    
    public abstract void setOpenedXMLEditor(int openedXMLEditor);
    
    /** held by the manual for current opened editor (xml) in RW mode */
    public abstract int getOpenedXMLEditorRW();
    
    public abstract void setOpenedXMLEditorRW(int openedXMLEditor);
    
}
