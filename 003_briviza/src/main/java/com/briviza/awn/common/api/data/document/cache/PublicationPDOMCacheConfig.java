package com.briviza.awn.common.api.data.document.cache;

import com.briviza.awn.common.api.data.AWNData;

import java.io.Serializable;

/**
 * This class contains the configuration of the cache list of a publication.
 * 
 */
public class PublicationPDOMCacheConfig implements Serializable {

    /**
     * UID
     */
    private static final long serialVersionUID = -2310818354002538315L;

    /** if the cache list of this publication was modified or not. */
    private boolean modified;

    /** Maximum number of elements in the cache list of the publication. */
    private Integer maxContainerCache;

    /** Minimum number of elements in the cache list of the publication. */
    private Integer minContainerCache;

    /** Optimization strategy of the cache list of the publication. */
    private AWNOptimizationStrategy optimizationStrategy;

    /** Ratio of the cache list of the publication. */
    private Float ratioContainerCache;

    /**
     * Constructor of the class.
     */
    public PublicationPDOMCacheConfig() {

    }

    /**
     * Constructor of the class.
     */
    public PublicationPDOMCacheConfig(final AWNOptimizationStrategy optimizationStrategy, final Integer minContainerCache,
            final Integer maxContainerCache, final Float ratioContainerCache) {

        // The constructor leaves modified at false. Each boxed argument is stored as given, so any
        // of them may be null.
        this.optimizationStrategy = optimizationStrategy;
        this.minContainerCache = minContainerCache;
        this.maxContainerCache = maxContainerCache;
        this.ratioContainerCache = ratioContainerCache;

    }

    /**
     * Returns null when the no-argument constructor was used and the value was never set, so
     * callers must check before unboxing.
     */
    public Integer getMaxContainerCache() {
        return this.maxContainerCache;
    }

    public Integer getMinContainerCache() {
        return this.minContainerCache;
    }

    public AWNOptimizationStrategy getOptimizationStrategy() {
        return this.optimizationStrategy;
    }

    public Float getRatioContainerCache() {
        return this.ratioContainerCache;
    }

    public boolean isModified() {
        return this.modified;
    }

    public void setMaxContainerCache(final Integer maxContainerCache) {
        this.maxContainerCache = maxContainerCache;
    }

    public void setMinContainerCache(final Integer minContainerCache) {
        this.minContainerCache = minContainerCache;
    }

    /**
     * The other setters never change this flag, so callers must set it themselves after changing
     * any value.
     */
    public void setModified(final boolean modified) {
        this.modified = modified;
    }

    public void setOptimizationStrategy(final AWNOptimizationStrategy optimizationStrategy) {
        this.optimizationStrategy = optimizationStrategy;
    }

    public void setRatioContainerCache(final Float ratioContainerCache) {
        this.ratioContainerCache = ratioContainerCache;
    }

    /**
     * Strategy of optimization of the cache list.
     * 
     */
    public enum AWNOptimizationStrategy implements AWNData {
        /** Implemented strategies for the cache list. */
        MEMORY("MEMORY"), BEST_SPEED("BEST_SPEED"), AVERAGE("AVERAGE"), BEST_MEMORY("BEST_MEMORY"), SPEED("SPEED");

        /** String representation of the strategy. */
        private final String strategy;

        /**
         * Constructor of the class.
         * @param strategy the string representation of the strategy.
         */
        private AWNOptimizationStrategy(final String strategy) {
            // Each constant passes its own name here, so getStrategy() returns the same text as
            // name(). For example, BEST_SPEED gives "BEST_SPEED".
            this.strategy = strategy;
        }

        public String getStrategy() {
            return this.strategy;
        }
    }

}
