/*
 * Keys node-title overrides in a hash map by context, node name and viewer id. The constructor
 * normalises its inputs so that equivalent settings give equal keys. equals and hashCode compare
 * the same three fields, so a key built later from a node's name finds the entry stored when the
 * settings were read.
 */
package com.briviza.ics.nodetitle;

import com.briviza.ics.basicservices.interfaces.manager.administration.PublicationManager.ContextEnum;

public class NodeTitleSelector {

    private final ContextEnum context;
    private final String nodeName;
    private final String viewerId;

    /**
     * Constructeur
     * @param nodeName
     * @param ctxt
     * @param viewerId 
     */
    public NodeTitleSelector(ContextEnum ctxt, final String nodeName, final String viewerId) {
        super();
        // A null context is stored as NONE, so context is never null after construction.
        if (null == ctxt) {
            this.context = ContextEnum.NONE;
        } else {
            this.context = ctxt;
        }
        this.nodeName = nodeName;
        // The viewer id is kept only for WINDOW_TITLE. For NONE or TOOLTIP it becomes null, so
        // those keys ignore whichever viewer was passed in.
        if (ContextEnum.WINDOW_TITLE.equals(ctxt)) {
            this.viewerId = viewerId;
        } else {
            this.viewerId = null;
        }
    }

    /* (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        NodeTitleSelector other = (NodeTitleSelector) obj;
        // Enum constants are singletons, so comparing them by reference is enough.
        if (this.context != other.context) {
            return false;
        }
        if (this.nodeName == null) {
            if (other.nodeName != null) {
                return false;
            }
        } else
        if (!this.nodeName.equals(other.nodeName)) {
            return false;
        }
        if (this.viewerId == null) {
            if (other.viewerId != null) {
                return false;
            }
        } else
        if (!this.viewerId.equals(other.viewerId)) {
            return false;
        }
        return true;
    }

    /**
     * @return the context
     */
    public ContextEnum getContext() {
        return this.context;
    }

    /**
     * @return the nodeName
     */
    public String getNodeName() {
        return this.nodeName;
    }

    /**
     * @return the viewerId
     */
    public String getViewerId() {
        return this.viewerId;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        int b = 1;
        // Each context is folded to a small code: TOOLTIP 2, WINDOW_TITLE 3, anything else 1.
        // Example: (NONE, "a", null) gives 31*1+1 = 32, then 31*32+"a".hashCode() = 992+97 = 1089,
        // then 31*1089+0 = 33759.
        if (ContextEnum.TOOLTIP.equals(this.context)) {
            b = 2;
        } else if (ContextEnum.WINDOW_TITLE.equals(this.context)) {
            b = 3;
        }
        result = prime * result + ((this.context == null) ? 0 : b);
        result = prime * result + ((this.nodeName == null) ? 0 : this.nodeName.hashCode());
        result = prime * result + ((this.viewerId == null) ? 0 : this.viewerId.hashCode());
        return result;
    }

}
