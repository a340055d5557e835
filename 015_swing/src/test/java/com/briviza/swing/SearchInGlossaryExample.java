/*
 * Shows the glossary search form inside the host's form dialog for a manual check. The glossary
 * file named by the first argument is read into a FormManager, which answers the form's requests.
 * The dialog is then built and shown on the event dispatch thread.
 */
package com.briviza.swing;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import com.briviza.awn.client.consult.api.service.form.FormManager;
import com.briviza.awn.client.consult.gui.dialog.form.FormDialog;
import com.briviza.awn.common.api.data.form.FormVariableValue;

/**
 * Example: shows the glossary search form in the host's form dialog. Argument: a glossary file,
 * one "manual//abbreviation//definition" entry a line.
 */
public final class SearchInGlossaryExample {

    public static void main(String[] args) throws Exception {
        // Without an argument, args[0] throws ArrayIndexOutOfBoundsException.
        List<String> glossary = Files.readAllLines(Paths.get(args[0]));
        // Each value is turned into a FormVariableValue that uses the same value for both of its
        // arguments.
        FormManager formManager = new FormManager(glossary, value -> new FormVariableValue(value, value));
        // Swing components are built on the event dispatch thread. A checked exception from the
        // dialog is rethrown unchecked from the lambda.
        SwingUtilities.invokeAndWait(() -> {
            try {
                FormDialog dialog = new FormDialog("Search in glossary", new SearchInGlossary(), formManager);
                dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
                dialog.setVisible(true);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
    }
}
