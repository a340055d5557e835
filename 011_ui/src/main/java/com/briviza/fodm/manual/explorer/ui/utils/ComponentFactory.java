package com.briviza.fodm.manual.explorer.ui.utils;

import com.briviza.fodm.manual.explorer.ui.ManualExplorerUIText;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * Helpers to create easily SWT components.
 * 
 */
public final class ComponentFactory {

    /**
     * Label font.
     */
    private Font font = null;

    /**
     * Label background color.
     */
    private Color lblBgColor = null;

    /**
     * Text background color.
     */
    private Color txtBgColor = null;

    /**
     * Compute a check button.
     * 
     * @param parent
     *            the parent composite
     * @param isTicked
     *            to check the check button or not
     * @param listener
     *            the listener for this check button (can be null)
     * @return the created check button
     */
    public Button computeCheckButton(final Composite parent, final boolean isTicked, final SelectionListener listener) {
        // The factory owns no widgets. The font and colours set on it apply only to components
        // created after they are set. It never disposes them, so the caller keeps them alive while
        // those widgets exist.
        final Button btn = new Button(parent, SWT.CHECK);
        btn.setSelection(isTicked);

        // The check button fills and grabs horizontal space and spans two grid columns; this
        // layout data takes effect only when the parent uses a GridLayout.
        final GridData layoutData = new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1);
        btn.setLayoutData(layoutData);
        if (listener != null) {
            btn.addSelectionListener(listener);
        }

        return btn;
    }

    /**
     * Compute a label.
     * 
     * @param parent
     *            the parent composite
     * @param label
     *            the label text
     * @return the created label
     */
    public Label computeLabel(final Composite parent, final ManualExplorerUIText label) {
        final Label lbl = new Label(parent, SWT.NONE);
        lbl.setText((label != null) ? label.text() : null);

        // The factory font applies only to labels, never to Text widgets.
        if (font != null) {
            lbl.setFont(font);
        }

        if (lblBgColor != null) {
            lbl.setBackground(lblBgColor);
        }

        return lbl;
    }

    /**
     * Compute a Text.
     * 
     * @param parent
     *            the parent composite
     * @param textValue
     *            the Text content
     * @return the created Text
     */
    public Text computeText(final Composite parent, final String textValue) {
        return computeText(parent, textValue, false);
    }

    /**
     * Compute a Text.
     * 
     * @param parent
     *            the parent composite
     * @param textValue
     *            the Text content
     * @param isEditable
     *            flag to tell if the text is editable or not
     * @return the created Text
     */
    public Text computeText(final Composite parent, final String textValue, final boolean isEditable) {
        final Text text = new Text(parent, SWT.BORDER);
        // The shorter overload creates the Text read-only.
        text.setEditable(isEditable);

        // The Text uses the same two-column span as the check button. In computeTextLabel the
        // label takes one cell and the Text two, so each label/Text pair fills a three-column row.
        final GridData layoutData = new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1);
        text.setLayoutData(layoutData);

        text.setText(textValue);
        if (txtBgColor != null) {
            text.setBackground(txtBgColor);
        }

        return text;
    }

    /**
     * Compute a Text with its corresponding label.
     * 
     * @param parent
     *            the parent composite
     * @param label
     *            the label text
     * @param textValue
     *            the Text content
     * @return the created Text
     */
    public Text computeTextLabel(final Composite parent, final ManualExplorerUIText label, final String textValue) {
        return computeTextLabel(parent, label, textValue, false);
    }

    /**
     * Compute a Text with its corresponding label.
     * 
     * @param parent
     *            the parent composite
     * @param label
     *            the label text
     * @param textValue
     *            the Text content
     * @param isEditable
     *            flag to tell if the text is editable or not
     * @return the created Text
     */
    public Text computeTextLabel(final Composite parent, final ManualExplorerUIText label, final String textValue,
            final boolean isEditable) {
        // The label is created first so it comes before the Text in the parent's child order,
        // which the grid layout follows when placing cells.
        computeLabel(parent, label);

        final Text text = computeText(parent, textValue, isEditable);

        return text;
    }

    /**
     * Set the font for the labels of created components.
     * 
     * @param font
     *            the font
     */
    public void setComponentFont(final Font font) {
        this.font = font;
    }

    /**
     * Set the label background color for the labels created by this factory.
     * 
     * @param color
     *            the label background/bg color
     */
    public void setLabelBackgroundColor(final Color color) {
        this.lblBgColor = color;
    }

    /**
     * Set the text background color for the Text created by this factory.
     * 
     * @param color
     *            the Text background/bg color
     */
    public void setTextBackgroundColor(final Color color) {
        this.txtBgColor = color;
    }

}
