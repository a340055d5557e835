/*
 * Lists the user-facing messages, each a MessageFormat pattern paired with a JOptionPane message
 * type, and shows one as a modal dialog on request.
 */
package com.briviza.ops.publisher.composer.gui;

import java.text.MessageFormat;

import javax.swing.JOptionPane;

/**
 * Messages sent to the user to communicate an event.
 *
 */
public enum OpsLauncherMessenger
{
    MSF_FILE_MISSING("\"{0}\" cannot be found", JOptionPane.ERROR_MESSAGE),
    MSF_FLD_MISSING("The directory \"{0}\" cannot be found", JOptionPane.ERROR_MESSAGE),
    MSF_FLD_TMP_MISSING("Impossible to find the temporary folder associated to the test \"{0}\".", JOptionPane.ERROR_MESSAGE),
    MSF_LAUNCH_ENDED("Launch(s) ended", JOptionPane.INFORMATION_MESSAGE),
    MSF_DTD_COPY_ENDED("Copying DTD ended", JOptionPane.INFORMATION_MESSAGE),
    MSF_SEL_SINGLE_NEEDED("Warning, select only one test for this action", JOptionPane.ERROR_MESSAGE),
    MSF_SEL_NONE("No test selected. Impossible to do this action", JOptionPane.ERROR_MESSAGE),
    MSF_START_PDF_MISSING("Impossible to find the \"start.pdf\" file of the selected test", JOptionPane.ERROR_MESSAGE),
    MSF_START_RTF_MISSING("Impossible to find the \"Master.rtf\" file of the selected test", JOptionPane.ERROR_MESSAGE),
    MSF_DTD_FLD_ALREADY_EXIST("DTD folder already exists in test {0}", JOptionPane.ERROR_MESSAGE);

    /**
     * Fills {0} from the arguments and blocks until the user closes the dialog, which has no
     * parent window and an empty title. Example: MSF_FLD_MISSING.throwMess("out") shows: The
     * directory "out" cannot be found. Patterns without a placeholder ignore any arguments.
     */
    public void throwMess(final Object... args)
    {
        JOptionPane.showMessageDialog(null, this.message.format(args), "", this.type);
    }

    /** The message. */
    private MessageFormat message;

    /** Message dialog type. */
    private int type;

    /** Constructor. */
    private OpsLauncherMessenger(final String msg, final int type)
    {
        // Parsed once here; an apostrophe added to a pattern would be read as MessageFormat
        // quoting.
        this.message = new MessageFormat(msg);
        this.type = type;
    }
}
