/*
 * Drives the glossary search form inside the host's FormDialog. The components are found by
 * walking the container tree, the user's typing is simulated, and the test waits for the debounced
 * search to fill the table. It then checks the rows, the count label and the hidden Submit button.
 * The display test records exceptions thrown on other threads, so that an error from a late search
 * after dispose fails the test. Two more tests use the form without a dialog: the 50-character
 * limit on the abbreviation and the restoring of a snapshot from the host.
 */
package com.briviza.swing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.briviza.awn.client.consult.api.service.form.FormManager;
import com.briviza.awn.client.consult.api.service.form.FormSnapshot;
import com.briviza.awn.client.consult.gui.dialog.form.FormDialog;
import com.briviza.awn.common.api.data.form.FormVariableValue;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;

class SearchInGlossaryTest {

    /**
     * ABS appears in two manuals with the same definition, so that the search can merge them. The
     * URL definition itself contains "//", the separator between fields.
     */
    static final List<String> GLOSSARY = Arrays.asList("AMM//ABS//Anti-lock braking system",
            "CMM//ABS//Anti-lock braking system", "AMM//ABV//Air bleed valve", "AMM//APU//Auxiliary power unit",
            "AMM//URL//Uniform resource locator, as in http://host");

    /** The host's form dialog showing the form, answering from the glossary. */
    static FormDialog showForm() throws Exception {
        // The FormManager answers from GLOSSARY, with each value wrapped in a FormVariableValue
        // that uses it twice.
        FormManager formManager = new FormManager(GLOSSARY, value -> new FormVariableValue(value, value));
        // A one-element array lets the lambda on the event dispatch thread hand the dialog back.
        FormDialog[] dialog = new FormDialog[1];
        SwingUtilities.invokeAndWait(() -> {
            try {
                // The checked exceptions of the constructor are rethrown unchecked, since the
                // Runnable cannot throw them.
                dialog[0] = new FormDialog("Search in glossary", new SearchInGlossary(), formManager);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            dialog[0].setVisible(true);
        });
        return dialog[0];
    }

    /**
     * Collects every descendant of the given type, depth-first, with a parent listed before its
     * own children. Nested containers are searched too, so an editor inside a combo box is found.
     */
    static <T extends Component> List<T> find(Container root, Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Component child : root.getComponents()) {
            if (type.isInstance(child)) {
                found.add(type.cast(child));
            }
            if (child instanceof Container) {
                found.addAll(find((Container) child, type));
            }
        }
        return found;
    }

    static JLabel resultLabel(Container root) {
        // Returns the first label whose text ends with "found", or null if there is none.
        return find(root, JLabel.class).stream().filter(l -> l.getText() != null && l.getText().endsWith("found"))
                .findFirst().orElse(null);
    }

    /** Types the text in the editor and waits for the table to show the given number of rows. */
    static void type(JTextField editor, String text, JTable table, int rows) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            editor.setText(text);
            // The text must not be empty. Its last character becomes the key of the event.
            char last = text.charAt(text.length() - 1);
            // Only a KEY_RELEASED event is dispatched, after the text is set, so the form reacts
            // as it would to the last key typed.
            editor.dispatchEvent(new KeyEvent(editor, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0,
                    KeyEvent.getExtendedKeyCodeForChar(last), last));
        });
        // the search starts one second after the last key
        long end = System.currentTimeMillis() + 10000;
        // Polls every 100 ms for up to ten seconds. A timeout is not an error here; the assertions
        // of the caller then fail instead.
        while (table.getRowCount() != rows && System.currentTimeMillis() < end) {
            Thread.sleep(100);
        }
        // An empty task on the event dispatch thread waits for the updates still queued there
        // before the caller reads the table.
        SwingUtilities.invokeAndWait(() -> { });
    }

    @Test
    void typingAnAbbreviationFillsTheTableAndTheCount() throws Exception {
        // Skipped when there is no display, for example outside Xvfb.
        Assumptions.assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display (Xvfb)");
        Throwable[] failure = new Throwable[1];
        // Exceptions on the event dispatch thread or on timer threads do not reach JUnit, so the
        // handler keeps the last one for the check at the end.
        Thread.setDefaultUncaughtExceptionHandler((thread, exception) -> failure[0] = exception);
        FormDialog dialog = showForm();
        try {
            Container content = dialog.getContentPane();
            JTable table = find(content, JTable.class).get(0);
            // The editor of the first combo box is the text field the user types the abbreviation
            // in.
            JTextField editor = (JTextField) find(content, JComboBox.class).get(0).getEditor().getEditorComponent();
            // the form hides the host's submit button
            assertFalse(find(content, JButton.class).stream().filter(b -> b.getText().equals("Submit")).findFirst().get().isVisible());

            // "ab" gives the rows for ABS and ABV.
            type(editor, "ab", table, 2);
            // ABS twice with the same definition: one row, with no manual
            assertEquals(2, table.getRowCount());
            assertEquals(Arrays.asList("", "ABS", "Anti-lock braking system"),
                    Arrays.asList(table.getValueAt(0, 0), table.getValueAt(0, 1), table.getValueAt(0, 2)));
            assertEquals(Arrays.asList("AMM", "ABV", "Air bleed valve"),
                    Arrays.asList(table.getValueAt(1, 0), table.getValueAt(1, 1), table.getValueAt(1, 2)));
            assertEquals("2 result(s) found", resultLabel(content).getText());

            // a definition may itself hold "//", as a link does
            type(editor, "url", table, 1);
            assertEquals("Uniform resource locator, as in http://host", table.getValueAt(0, 2));
        } finally {
            // The dialog is disposed even when an assertion fails.
            SwingUtilities.invokeAndWait(dialog::dispose);
        }
        // closing commits the editor's text, whose search must not run on the disposed form
        Thread.sleep(500);
        // After waiting out the late search, the empty task flushes the event dispatch thread so
        // that any exception from it has been recorded.
        SwingUtilities.invokeAndWait(() -> { });
        assertNull(failure[0]);
    }

    @Test
    void pastedTextCountsAgainstTheFiftyCharactersOfTheAbbreviation() {
        // The form's component is used on its own, without a dialog or FormManager.
        Container content = (Container) new SearchInGlossary().getDisplayableComponent();
        JTextField editor = (JTextField) find(content, JComboBox.class).get(0).getEditor().getEditorComponent();
        editor.setText("AB");
        editor.setCaretPosition(2);
        // "AB" plus 60 characters would give 62, over the limit of 50, so the whole paste is
        // refused and the text stays "AB".
        editor.replaceSelection("C".repeat(60));
        assertEquals("AB", editor.getText());
        // 2 + 48 = 50 is exactly the limit, so this paste is accepted.
        editor.replaceSelection("C".repeat(48));
        assertEquals(50, editor.getText().length());
    }

    @Test
    void theFormShowsTheSnapshotTheHostGivesIt() {
        FormSnapshot snapshot = new FormSnapshot();
        // The host's snapshot holds ABV under the abbreviation combo's name.
        snapshot.add(SearchInGlossary.COMBO_ABBREVIATION_NAME, List.of(new FormValueSelection("ABV")));
        SearchInGlossary form = new SearchInGlossary();
        form.setUserInputSnapshot(snapshot);
        // the snapshot the host takes next holds the text the form shows
        assertEquals("ABV", form.getUserInputSnapshot().getSnapshot()
                .get(SearchInGlossary.COMBO_ABBREVIATION_NAME).iterator().next().getValue());
    }
}
