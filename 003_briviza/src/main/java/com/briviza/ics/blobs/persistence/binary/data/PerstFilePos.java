package com.briviza.ics.blobs.persistence.binary.data;

import java.io.File;
import java.nio.channels.FileChannel;

/**
 * Data structure containing all necessary information to find a binary content in a file during a search process.
 * Positions in channels and memory mapped-files are relative
 */
public final class PerstFilePos {
    /**
     * the file channel
     */
    private final FileChannel fileChannel;
    /**
     * the position in the file channel
     */
    private final long relativePosition;
    /**
     * the file used while writing a memory mapped file; null otherwise
     */
    private final File mappedFile;

    /**
     * Constructor.
     *
     * @param fileChannel      the file channel
     * @param relativePosition the position in the file channel
     */
    public PerstFilePos(FileChannel fileChannel, long relativePosition) {
        // Delegates with no mapped file, so getMappedFile returns null for positions built through
        // this constructor.
        this(fileChannel, relativePosition, null);
    }

    /**
     * Constructor.
     *
     * @param fileChannel      the file channel
     * @param relativePosition the position in the file channel
     * @param mappedFile       the memory map (optional)
     */
    public PerstFilePos(FileChannel fileChannel, long relativePosition, File mappedFile) {
        // The channel reference is stored as given, so closing that channel elsewhere also affects
        // reads through this position.
        this.fileChannel = fileChannel;
        this.relativePosition = relativePosition;
        this.mappedFile = mappedFile;
    }

    /**
     * Returns the stored file channel.
     *
     * @return the file channel
     */
    public FileChannel getFileChannel() {
        return fileChannel;
    }

    /**
     * Returns the stored memory map (may be null)
     *
     * @return the mapped file
     */
    public File getMappedFile() {
        return mappedFile;
    }

    /**
     * Returns the stored position (relative to file start)
     *
     * @return the position
     */
    public long getRelativePosition() {
        // Offset from the start of the channel, so it is valid only with the channel returned by
        // getFileChannel.
        return relativePosition;
    }
}
