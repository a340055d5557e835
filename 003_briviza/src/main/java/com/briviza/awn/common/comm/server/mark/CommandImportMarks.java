package com.briviza.awn.common.comm.server.mark;

import com.briviza.awn.common.api.comm.AwnClusterizableCommand;
import com.briviza.awn.common.api.data.document.PublicationProperties;
import com.briviza.awn.common.comm.server.AWNServerCommand;

/**
 * This class is a command allowing to import a list of marks in a given publication.
 * <ul>
 * <li>source file or source publication</li>
 * <li>destination publication</li>
 * </ul>
 */
public class CommandImportMarks extends AWNServerCommand<CommandImportMarksResponse> implements AwnClusterizableCommand {

    /** The Constant serialVersionUID. */
    private static final long serialVersionUID = 8404771737790986945L;

    /** The source file. */
    private final byte[] sourceFile;

    /** Destination publication. */
    private final PublicationProperties destPublication;

    /** Source publication. */
    private final PublicationProperties sourcePublication;

    /** To know whether the server has to broadcast the execution of this command. */
    private boolean hasToExecuteOnCluster = false;

    /**
     * Import marks from a file.
     * 
     * @param destPublication
     *            the publication used to get the destination document
     * @param sourceFile
     *            the source file
     */
    public CommandImportMarks(final PublicationProperties destPublication, final byte[] sourceFile) {
        super();
        this.destPublication = destPublication;
        this.sourceFile = sourceFile;
        // In this form the source publication is always null. When the file is non-null, exactly
        // one source is set.
        sourcePublication = null;
    }

    /**
     * Import marks from another publication.
     * 
     * @param destPublication
     *            the publication used to get the destination document
     * @param sourcePublication
     *            the source publication
     */
    public CommandImportMarks(final PublicationProperties destPublication, final PublicationProperties sourcePublication) {
        super();
        this.destPublication = destPublication;
        // In this form the file is always null. Callers can tell the two forms apart by which
        // source getter returns non-null.
        sourceFile = null;
        this.sourcePublication = sourcePublication;
    }

    /**
     * Returns the publication of the document to import.
     * 
     * @return the publication
     */
    public PublicationProperties getDestPublication() {
        return destPublication;
    }

    /**
     * Source file from which marks will be imported.
     * 
     * @return the source file
     */
    public byte[] getSourceFile() {
        // Returns null when the command was built from a source publication. The array is returned
        // without copying.
        return sourceFile;
    }

    /**
     * Source publication from which marks will be imported.
     * 
     * @return the source publication
     */
    public PublicationProperties getSourcePublication() {
        // Returns null when the command was built from a file.
        return sourcePublication;
    }

    /**
     * {@inheritDoc}
     * 
     * @see com.briviza.awn.common.api.comm.AwnClusterizableCommand#hasToExecuteOnCluster()
     */
    @Override
    public boolean hasToExecuteOnCluster() {
        // False by default, so this command is broadcast only after the flag has been set to true.
        return hasToExecuteOnCluster;
    }

    /**
     * {@inheritDoc}
     * 
     * @see com.briviza.awn.common.api.comm.AwnClusterizableCommand#setHasToExecuteOnCluster(boolean)
     */
    @Override
    public void setHasToExecuteOnCluster(final boolean hasToExecuteOnCluster) {
        this.hasToExecuteOnCluster = hasToExecuteOnCluster;
    }

}
