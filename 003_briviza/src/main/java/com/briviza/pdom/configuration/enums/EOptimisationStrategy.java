package com.briviza.pdom.configuration.enums;

/**
 * This enumeration represents the way PDOM will manage its memory. There are
 * actually five strategy possible different each other by the
 * performance/memory compromise they take.
 * 
 * 
 */
public enum EOptimisationStrategy {
    /**
     * Arguments in order: node pages, text buffer size, structural buffer size, expiration minutes
     * and cleaning period minutes. Each step down halves both buffers, and the cleaning period is
     * always half the expiration time.
     */
    BEST_SPEED(1000, 1024, 1024, 300, 150), SPEED(600, 512, 512, 120, 60), AVERAGE(300, 256, 256, 90, 45), MEMORY(
            200, 128, 128, 60, 30), BEST_MEMORY(100, 64, 64, 30, 15);

    private long cleaningPeriod;

    private long expirationTime;

    private int nodePageCacheSize;

    private int structuralBufferSize;

    private int textBufferSize;

    EOptimisationStrategy(final int theNumberOfNodePages,
            final int theTextBufferSize, final int theStructuralBufferSize,
            final long theCacheExpirationTimeInMinutes,
            final long theCacheCleaningPeriodInMinutes) {
        nodePageCacheSize = theNumberOfNodePages;
        textBufferSize = theTextBufferSize;
        structuralBufferSize = theStructuralBufferSize;
        expirationTime = theCacheExpirationTimeInMinutes;
        cleaningPeriod = theCacheCleaningPeriodInMinutes;
    }

    /**
     * Minutes, as passed to the constructor.
     */
    public long getCleaningPeriod() {
        return this.cleaningPeriod;
    }

    public long getExpirationTime() {
        return this.expirationTime;
    }

    /**
     * @return The number of node pages in NodeCache
     */
    public int getNodePageCacheSize() {
        return nodePageCacheSize;
    }

    /**
     * @return The size of the buffer used in structural indexation
     */
    public int getStructuralBufferSize() {
        return structuralBufferSize;
    }

    /**
     * @return The size of the buffer used in text node indexation
     */
    public int getTextBufferSize() {
        return textBufferSize;
    }

    @Override
    public String toString() {
        // Expiration and cleaning period are not printed. For example: "AVERAGE :
        // nodePageCacheSize=300; textBufferSize=256; structuralBufferSize=256."
        StringBuffer strategy = new StringBuffer(name() + " : ");
        strategy.append("nodePageCacheSize=" + nodePageCacheSize);
        strategy.append("; textBufferSize=" + textBufferSize);
        strategy.append("; structuralBufferSize=" + structuralBufferSize + ".");
        return strategy.toString();
    }

};
