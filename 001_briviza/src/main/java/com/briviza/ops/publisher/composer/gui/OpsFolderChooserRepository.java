package com.briviza.ops.publisher.composer.gui;

import java.util.HashMap;
import java.util.Map;

import javax.swing.JFileChooser;

/**
 * Singleton class to manage all the folder choosers.
 *
 */
public class OpsFolderChooserRepository
{
    /** The singleton */
    private static OpsFolderChooserRepository INSTANCE = new OpsFolderChooserRepository();

    /** Initialise the chooser in the map. */
    public static void createFolderChooser(final OpsAction key, final String folderPath)
    {
        // Already created
        if(null != getChooser(key))
            return;

        // Create the chooser
        final JFileChooser chooser = INSTANCE.createChooser(folderPath);

        // Save it
        INSTANCE.choosers.put(key, chooser);
    }

    /** @return the wanted folder chooser or null if not initialised. */
    public static JFileChooser getChooser(final OpsAction key)
    {
        // Null for any action whose chooser was never created. A second createFolderChooser call
        // for the same key keeps the first chooser and its start folder.
        return INSTANCE.choosers.get(key);
    }

    /** Map of the file choosers */
    private final Map<OpsAction, JFileChooser> choosers;

    /** Initialise the file chooser */
    private JFileChooser createChooser(final String folderPath)
    {
        // Create the chooser
        final JFileChooser chooser = new JFileChooser(folderPath);
        // Folders only: both the test and DTD pickers expect a directory.
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        return chooser;
    }

    /** Constructor */
    private OpsFolderChooserRepository()
    {
        this.choosers = new HashMap<OpsAction, JFileChooser>();
    }
}
