package com.briviza.pdom.util;

import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * This class provide functionalities to decide on which containers the cleanup operation has to be done. It helps to do no recovery on containers on which a
 * lock has been released (to not unlock them).<br>
 * <br>
 * 
 *
 */
public class ContainersCleanupSet {

    /**
     * Seconds: the default of 30 gives 30000 ms.
     */
    private static final int DEFAULT_THRESHOLD = 30;
    private static final int SECONDS_TO_MILLI = 1000;

    /**
     * Ordered by unlock time. Locked entries hold Long.MAX_VALUE and are ordered by name among
     * themselves, so they always sort after every unlocked entry.
     */
    private final SortedSet<ContainerTimestampWrapper> set = new TreeSet<ContainerTimestampWrapper>();
    private final long threshold;

    public ContainersCleanupSet() {
        this(DEFAULT_THRESHOLD);
    }

    /**
     * @param pThreshold threshold for the cleanup in seconds
     */
    public ContainersCleanupSet(int pThreshold) {
        // A zero or negative threshold falls back to the default.
        if (pThreshold > 0) {
            threshold = (pThreshold * SECONDS_TO_MILLI);
        } else {
            threshold = DEFAULT_THRESHOLD * SECONDS_TO_MILLI;
        }
    }

    /**
     * Add a container in the set.
     * 
     * @param pContainerName name of the container
     */
    public synchronized void addElement(String pContainerName) {
        // New entries start locked. While a locked entry with the same name exists, this compares
        // equal to it and the add does nothing.
        this.set.add(new ContainerTimestampWrapper(pContainerName, Long.MAX_VALUE));
    }

    /**
     * Reset the set to empty.
     */
    public synchronized void clear() {
        this.set.clear();
    }

    /**
     * Change status of an element to unlock. <br>
     * <ul>
     * <li>Will change the status of the element if in the set</li>
     * </ul>
     * Return the list of elements impacted with this operations.<br>
     * List of containers treated as being unlocked by this operation.
     * 
     * @param pContainerName name of the container
     * @return names of the containers removed from the set
     */
    public synchronized Collection<String> unlock(String pContainerName) {
        final ContainerTimestampWrapper wrapper = getElement(pContainerName);
        final long dateNow = new Date().getTime();
        if (wrapper != null) {
            // Removed and re-added because the sort key changes. Changing it in place would leave
            // the TreeSet out of order.
            this.set.remove(wrapper);
            wrapper.containerUnlockTimestamp = dateNow;
            this.set.add(wrapper);
        }
        // The sweep runs even when the name is not in the set. The container being unlocked is
        // never part of the result.
        return remove(dateNow, pContainerName);
    }

    /**
     * Change status of an element to locked.<br>
     * <br>
     * If the element is not in the set will do nothing. The associated container must be added in the set.
     * 
     * @param pContainerName name of the container to update
     */
    public synchronized void update(String pContainerName) {
        final ContainerTimestampWrapper wrapper = getElement(pContainerName);
        if (wrapper != null) {
            this.set.remove(wrapper);
            wrapper.containerUnlockTimestamp = Long.MAX_VALUE;
            this.set.add(wrapper);
        }
    }

    /**
     * Linear scan, because the set is ordered by timestamp and not by name.
     */
    private ContainerTimestampWrapper getElement(String pContainerName) {
        ContainerTimestampWrapper foundWrapper = null;
        for (ContainerTimestampWrapper wrapper : this.set) {
            if (wrapper.containerName.equals(pContainerName)) {
                foundWrapper = wrapper;
                break;
            }
        }
        return foundWrapper;
    }

    private Collection<String> remove(long pNowTimestamp, String pContainerName) {
        Collection<String> collection = new HashSet<String>();
        // Selects entries unlocked strictly before now minus the threshold. For example, with a 30
        // s threshold, only unlocks older than 30000 ms qualify.
        final long lOldLimit = new Date().getTime() - threshold;
        // A probe entry with a null name. compareTo reads names only when both timestamps are
        // equal, and a null name sorts first.
        final ContainerTimestampWrapper oldLimit = new ContainerTimestampWrapper(null, lOldLimit);
        SortedSet<ContainerTimestampWrapper> headSet = this.set.headSet(oldLimit);
        // Entries are collected first because removing from the headSet view while iterating it
        // would throw ConcurrentModificationException.
        Set<ContainerTimestampWrapper> toBeRemove = new HashSet<ContainersCleanupSet.ContainerTimestampWrapper>(headSet.size());
        for (ContainerTimestampWrapper wrapper : headSet) {
            if (!wrapper.containerName.equals(pContainerName)) {
                toBeRemove.add(wrapper);
                collection.add(wrapper.containerName);
            }
        }
        this.set.removeAll(toBeRemove);
        return collection;
    }

    private final class ContainerTimestampWrapper implements Comparable<ContainerTimestampWrapper> {
        private Long containerUnlockTimestamp;
        private final String containerName;

        private ContainerTimestampWrapper(String pContainerName, long pContainerUnlockTimestamp) {
            this.containerName = pContainerName;
            this.containerUnlockTimestamp = pContainerUnlockTimestamp;
        }

        /**
         * Entries with equal timestamps fall back to name order. A null name sorts first.
         */
        @Override
        public int compareTo(ContainerTimestampWrapper pArg0) {
            final int cmp = this.containerUnlockTimestamp.compareTo(pArg0.containerUnlockTimestamp);
            if (cmp != 0) {
                return cmp;
            }
            if (this.containerName == null) {
                return pArg0.containerName == null ? 0 : -1;
            }
            if (pArg0.containerName == null) {
                return 1;
            }
            return this.containerName.compareTo(pArg0.containerName);
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj)
                return true;
            if (obj == null)
                return false;
            if (getClass() != obj.getClass())
                return false;
            ContainerTimestampWrapper other = (ContainerTimestampWrapper) obj;
            if (!getOuterType().equals(other.getOuterType()))
                return false;
            if (this.containerName == null) {
                if (other.containerName != null)
                    return false;
            } else if (!this.containerName.equals(other.containerName))
                return false;
            return true;
        }

        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            result = prime * result + getOuterType().hashCode();
            result = prime * result + ((this.containerName == null) ? 0 : this.containerName.hashCode());
            return result;
        }

        @Override
        public String toString() {
            return this.containerName + ", " + this.containerUnlockTimestamp;
        }

        private ContainersCleanupSet getOuterType() {
            return ContainersCleanupSet.this;
        }
    }
}
