package com.briviza.ics.printBasket;

/**
 * Intermediary class used to uniquely identify a cell on a given column.
 * For a given cell, in order to ensure a match, the following priority will be applied (the first one that matches wins) :
 * - the nodeName and the container match
 * - only the nodeName matches
 * - only the container matches
 * - the default values are used (in that case, the nodeName and the container should be set to null)
 */
public class CellSelector {

    /** Name of the node. */
    private final String nodeName;
    /** Name of the container. */
    private final String containerName;

    /**
     * Simple constructor using all attributes. Should be used in all cases, null could be used if
     * some of the data are not available.
     * @param nodeName name of the node
     * @param containerName name of the container
     */
    public CellSelector(String nodeName, String containerName) {
        super();
        this.nodeName = nodeName;
        this.containerName = containerName;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        CellSelector other = (CellSelector) obj;
        // Both names are compared null-safely, so two selectors with null fields are equal. This
        // is what lets a lookup with (name, null), (null, container) or (null, null) find a
        // node-only, container-only or default rule.
        if (containerName == null) {
            if (other.containerName != null) {
                return false;
            }
        } else if (!containerName.equals(other.containerName)) {
            return false;
        }
        if (nodeName == null) {
            if (other.nodeName != null) {
                return false;
            }
        } else if (!nodeName.equals(other.nodeName)) {
            return false;
        }
        return true;
    }

    // GETTERS

    /**
     * Returns the targeted container name. It could very well be null if the current cell setting is targeting a node.
     * @return the name of the container, null if not applicable.
     */
    public String getContainerName() {
        return containerName;
    }

    /**
     * Returns the targeted node name. It could very well be null if the current cell setting is targeting a container.
     * @return the targeted node, null if not applicable.
     */
    public String getNodeName() {
        return nodeName;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int hashCode() {
        // Must stay consistent with equals: same two fields, with null hashed as 0, so equal
        // selectors land in the same bucket of the rules HashMap.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((containerName == null) ? 0 : containerName.hashCode());
        result = prime * result + ((nodeName == null) ? 0 : nodeName.hashCode());
        return result;
    }

}
