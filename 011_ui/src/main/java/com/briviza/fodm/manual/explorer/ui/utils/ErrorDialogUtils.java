package com.briviza.fodm.manual.explorer.ui.utils;

import com.briviza.fodm.manual.explorer.ui.ManualExplorerUIActivator;
import com.briviza.fodm.manual.explorer.ui.ManualExplorerUIText;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.PlatformUI;

public final class ErrorDialogUtils {

    /**
     * Get the error statuses according to the main reason and its attached parameters.
     * 
     * @param reason
     *            the main error message
     * @param params
     *            the additional details, one child status each
     * @return the main error status
     */
    private static IStatus computeExistingAttachedDuStatuses(final ManualExplorerUIText reason, final Object... params) {
        // Each param becomes one child status shown as a detail line, with null giving an empty
        // line. The params are not substituted into the reason text.
        final List<Status> childrenStatus = new ArrayList<Status>();

        for (final Object param : params) {
            childrenStatus.add(new Status(IStatus.ERROR, "com.briviza.fodm.manual.explorer.ui", (param != null) ? param
                    .toString() : ""));
        }

        // The reason text becomes the top-level status message; a null reason gives an empty
        // message.
        return new MultiStatus("com.briviza.fodm.manual.explorer.ui", IStatus.ERROR, childrenStatus
                .toArray(new Status[childrenStatus.size()]), (reason != null) ? reason.text() : "", null);
    }

    /**
     * Open an error dialog, with a specific Exception formatted thanks to the UIText and the corresponding status (if any
     * exception).
     * 
     * @param message
     *            the message that we want to show
     * @param reason
     *            the reason of the problem
     * @param reasonParams
     *            the multiple parameters to call the uitext replaceable method
     */
    public static void openError(final ManualExplorerUIText message, final ManualExplorerUIText reason, final Object... reasonParams) {
        openError((message != null) ? message.text() : "", reason, reasonParams);
    }

    /**
     * Open an error dialog, with a specific Exception formatted thanks to the String and the corresponding status (if any
     * exception).
     * 
     * @param message
     *            the message that we want to show
     * @param reason
     *            the reason of the problem
     * @param reasonParams
     *            the multiple parameters to call the uitext replaceable method
     */
    public static void openError(final String message, final ManualExplorerUIText reason, final Object... reasonParams) {
        ManualExplorerUIActivator.logError(message);

        // With a reason, an ErrorDialog shows the message plus expandable details. Without one, a
        // plain message dialog is shown.
        if (reason != null) {
            ErrorDialog.openError(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), ManualExplorerUIText.MSG_TITLE_ERROR
                    .text(), message, computeExistingAttachedDuStatuses(reason, reasonParams));
        } else {
            MessageDialog.openError(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), ManualExplorerUIText.MSG_TITLE_ERROR
                    .text(), message);
        }
    }

    /**
     * Open an error dialog with a sentence formatter with the parameters.
     * 
     * @param message
     *            the message to show
     * @param params
     *            the formatted parameters
     */
    public static void openError(final ManualExplorerUIText message, final Object... params) {
        // Passing null selects the String overload with no reason, so a plain message dialog is
        // shown.
        openError((message != null) ? message.text(params) : null, null);
    }

    /**
     * Open an error dialog, with a specific Throwable formatted thanks to the Throwable message.
     * 
     * @param error
     *            the error that we want to show
     * @param params
     *            the formatted params
     */
    public static void openError(final Throwable error, final Object... params) {
        error.printStackTrace();

        String message = error.getMessage();
        Throwable cause = error.getCause();

        // Uses the first non-null message along the cause chain. A wrapper with no message around
        // an IOException("disk full") shows "disk full".
        while ((cause != null) && (message == null)) {
            message = cause.getMessage();
            cause = cause.getCause();
        }

        if (message == null) {
            // Last resort, e.g. "NullPointerException".
            message = error.getClass().getSimpleName();
        }

        // With params, the message is treated as a MessageFormat pattern: "{0}"-style placeholders
        // are replaced, and single quotes act as quote characters.
        openError((params.length == 0) ? message : MessageFormat.format(message, params), null);
    }

    private ErrorDialogUtils() {

    }

}
