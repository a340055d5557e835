/*
 * Builds a modal form for adding or editing a revision highlight, with a date field, an origin
 * combo, a type combo and a details group whose panel is swapped to match the chosen pair.
 * Choosing an origin refills the type list and preselects a default type. Choosing a type disposes
 * the detail panel and builds a new one, except that a text panel is kept while the origin stays
 * "author". initialize() drives both combos through these listeners, so the panel exists before
 * edit mode binds the highlight into it. On OK the date is parsed, the panel builds the resulting
 * highlight (or a plain minor one when there is no panel), and getHighlight() hands it back.
 */
package com.briviza.fodm.manual.explorer.ui.dialogs;

import com.briviza.fodm.domain.revision.Highlight;
import com.briviza.fodm.domain.revision.HighlightAuthoring;
import com.briviza.fodm.domain.revision.HighlightDel;
import com.briviza.fodm.domain.revision.HighlightEffect;
import com.briviza.fodm.domain.revision.HighlightMinor;
import com.briviza.fodm.domain.revision.HighlightMove;
import com.briviza.fodm.domain.revision.HighlightRename;
import com.briviza.fodm.manual.explorer.ui.dialogs.panels.DelPanel;
import com.briviza.fodm.manual.explorer.ui.dialogs.panels.EffectPanel;
import com.briviza.fodm.manual.explorer.ui.dialogs.panels.IRevisionPanel;
import com.briviza.fodm.manual.explorer.ui.dialogs.panels.MovePanel;
import com.briviza.fodm.manual.explorer.ui.dialogs.panels.RenamePanel;
import com.briviza.fodm.manual.explorer.ui.dialogs.panels.TextPanel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.widgets.Form;
import org.eclipse.ui.forms.widgets.FormToolkit;

/**
 * HighLight dialog to add or edit a Highlight.
 *
 */
public class HighLightDialog extends Dialog {

    /**
     * Bound to the default display and created once per dialog; close() disposes it only after the
     * shell has really closed.
     */
    private final FormToolkit formToolkit = new FormToolkit(Display
            .getDefault());
    private Form frmNewForm;
	/**
	 * Compared against "edit" and "add". Any other value leaves the fields unset in initialize(),
	 * and the titles fall back to the add wording.
	 */
	private String mode ;
    /**
     * In edit mode this is the highlight being shown. After a successful OK it is replaced by the
     * object built from the screen, so callers read the outcome through getHighlight().
     */
    private Highlight highlight;
    private ComboViewer cbOrigin;
    private ComboViewer cbType;
    private Group grpDetails;
    private Text dateTime;
    /**
     * The panel for the current type, placed inside grpDetails. It is null when the type has no
     * panel (automatic "minor"), and OK turns that case into a HighlightMinor.
     */
    private Composite detailPanel;
    private SimpleDateFormat sdf;

 
    /**
     * Create the dialog.
     *
     * @param parentShell the parent
     * @param mode the mode
     * @param highlight the highlight
     */
    public HighLightDialog(Shell parentShell, String mode,
            Highlight highlight) {
        super(parentShell);
        setShellStyle(SWT.BORDER | SWT.CLOSE | SWT.APPLICATION_MODAL);
        this.mode = mode;
        this.highlight = highlight;
        // Non-lenient, so a day or month out of range fails to parse instead of rolling over into
        // the next month. The same pattern formats the initial text.
        this.sdf = new SimpleDateFormat("yyyy-MM-dd");
        this.sdf.setLenient(false);

        
    }

    /**
     * Create contents of the dialog.
     * 
     * @param parent the parent
     */
    @Override
    protected Control createDialogArea(final Composite parent) {
        Composite container = (Composite) super.createDialogArea(parent);
        container.setLayout(new FormLayout());

        frmNewForm = formToolkit.createForm(container);
        FormData fd_frmNewForm = new FormData();
        fd_frmNewForm.height = 300;
        fd_frmNewForm.width = 400;
        fd_frmNewForm.bottom = new FormAttachment(100, 0);
        fd_frmNewForm.right = new FormAttachment(100, 0);
        fd_frmNewForm.top = new FormAttachment(0);
        fd_frmNewForm.left = new FormAttachment(0);
        frmNewForm.setLayoutData(fd_frmNewForm);
        formToolkit.paintBordersFor(frmNewForm);
        
        if ("edit".equals(mode)) {
            frmNewForm.setText("Edit Highlight details");
        } else {
            frmNewForm.setText("Add Highlight details");
        }
        frmNewForm.getBody().setLayout(new FormLayout());

        final Group grpRevmarkDetail = new Group(frmNewForm.getBody(),
                SWT.NONE);
        grpRevmarkDetail.setText("Revmark detail");
        grpRevmarkDetail.setLayout(new FormLayout());
        final FormData fd_grpRevmarkDetail = new FormData();
        fd_grpRevmarkDetail.top = new FormAttachment(0, 10);
        fd_grpRevmarkDetail.left = new FormAttachment(0, 10);
        // The revision group has a fixed bottom 107 pixels below the top of the form body, and the
        // details group below takes the rest of the height.
        fd_grpRevmarkDetail.bottom = new FormAttachment(0, 107);
        fd_grpRevmarkDetail.right = new FormAttachment(100, -10);
        grpRevmarkDetail.setLayoutData(fd_grpRevmarkDetail);
        formToolkit.adapt(grpRevmarkDetail);
        formToolkit.paintBordersFor(grpRevmarkDetail);

        final Label lblDate = new Label(grpRevmarkDetail, SWT.NONE);
        final FormData fd_lblDate = new FormData();
        fd_lblDate.left = new FormAttachment(0, 10);
        lblDate.setLayoutData(fd_lblDate);
        formToolkit.adapt(lblDate, true, true);
        lblDate.setText("Date");
        dateTime = new Text(grpRevmarkDetail, SWT.BORDER);
        dateTime.setToolTipText("yyyy-mm-dd");
        fd_lblDate.top = new FormAttachment(dateTime, 5, SWT.TOP);
        final FormData fd_dateTime = new FormData();
        dateTime.setLayoutData(fd_dateTime);

        cbOrigin = new ComboViewer(grpRevmarkDetail, SWT.READ_ONLY);
        // The date field shares its top edge with the origin combo, so the date and origin sit on
        // the first row.
        fd_dateTime.top = new FormAttachment(cbOrigin.getCombo(), 0,
                SWT.TOP);
        final FormData fd_combo = new FormData();
        fd_combo.right = new FormAttachment(100, -10);
        // The origin combo runs from 211 to 10 pixels short of the right edge. Its bottom is
        // attached 7 pixels above the type combo, which starts 45 pixels down.
        fd_combo.left = new FormAttachment(100, -211);
        cbOrigin.getCombo().setLayoutData(fd_combo);
        formToolkit.paintBordersFor(cbOrigin.getCombo());

        cbType = new ComboViewer(grpRevmarkDetail, SWT.READ_ONLY);
        fd_combo.bottom = new FormAttachment(cbType.getCombo(), -7);
        final FormData fd_cbType = new FormData();
        fd_cbType.top = new FormAttachment(0, 45);
        fd_cbType.left = new FormAttachment(cbOrigin.getCombo(), 0,
                SWT.LEFT);
        fd_cbType.right = new FormAttachment(100, -10);
        cbType.getCombo().setLayoutData(fd_cbType);
        formToolkit.paintBordersFor(cbType.getCombo());

        final Label lblOrigin = new Label(grpRevmarkDetail, SWT.NONE);
        // The date field's right edge ends 31 pixels to the left of the Origin label.
        fd_dateTime.right = new FormAttachment(lblOrigin, -31);
        lblOrigin.setText("Origin");
        final FormData fd_lblOrigin = new FormData();
        fd_lblOrigin.right = new FormAttachment(cbOrigin.getCombo(), -6);
        lblOrigin.setLayoutData(fd_lblOrigin);
        formToolkit.adapt(lblOrigin, true, true);

        final Label lblType = new Label(grpRevmarkDetail, SWT.NONE);
        fd_lblOrigin.bottom = new FormAttachment(lblType, -15);
        lblType.setText("Type");
        final FormData fd_lblType = new FormData();
        fd_lblType.left = new FormAttachment(lblOrigin, 0, SWT.LEFT);
        fd_lblType.top = new FormAttachment(0, 49);
        lblType.setLayoutData(fd_lblType);
        formToolkit.adapt(lblType, true, true);

        grpDetails = new Group(frmNewForm.getBody(), SWT.NONE);
        grpDetails.setText("Details");
        final FormData fd_grpDetails = new FormData();
        fd_grpDetails.bottom = new FormAttachment(100, -10);
        fd_grpDetails.top = new FormAttachment(grpRevmarkDetail, 6);
        fd_grpDetails.right = new FormAttachment(100, -10);
        fd_grpDetails.left = new FormAttachment(0, 10);
        grpDetails.setLayoutData(fd_grpDetails);
        formToolkit.adapt(grpDetails);
        formToolkit.paintBordersFor(grpDetails);
        grpDetails.setLayout(new FormLayout());

        cbOrigin.setContentProvider(new ArrayContentProvider());
        cbType.setContentProvider(new ArrayContentProvider());
        // Key/label pairs. The same types list object is cleared and refilled by the origin
        // listener and then handed back to the type combo.
        final List<Tuple> origins = new ArrayList<Tuple>();
        final List<Tuple> types = new ArrayList<Tuple>();
        origins.add(new Tuple("auto", "automatic"));
        origins.add(new Tuple("author", "authoring"));
        this.cbOrigin.setInput(origins);
        this.cbOrigin.addSelectionChangedListener(new ISelectionChangedListener() {
            
            public void selectionChanged(SelectionChangedEvent event) {
                types.clear();
                Tuple defaultTuple = null;
                // With no origin selected, the type combo gets an empty list and nothing is
                // preselected.
                if (!cbOrigin.getSelection().isEmpty()) {
                    Tuple sel = (Tuple) ((StructuredSelection) cbOrigin.getSelection()).getFirstElement();
                    if ("author".equals(sel.getKey())) {
                        defaultTuple = new Tuple("major", "major");
                        types.add(defaultTuple);
                        types.add(new Tuple("minor", "minor"));
                        types.add(new Tuple("metadata", "metadata"));

                    } else if ("auto".equals(sel.getKey())) {
                        // The automatic types are added in alphabetical order. "move" is the
                        // default even though it is fourth in the list.
                        defaultTuple = new Tuple("move", "move");
                        types.add(new Tuple("del", "del"));
                        types.add(new Tuple("effect", "effect"));
                        types.add(new Tuple("minor", "minor"));
                        types.add(defaultTuple);
                        types.add(new Tuple("rename", "rename"));
                    } 
                }
                // Setting the input drops the old type selection. The explicit default selection
                // that follows notifies the type listener, which builds the matching panel.
                cbType.setInput(types);
                if (defaultTuple != null) {
                    cbType.setSelection(new StructuredSelection(defaultTuple));
                }
            }
        });
        this.cbType.addSelectionChangedListener(new ISelectionChangedListener() {

            
            public void selectionChanged(SelectionChangedEvent event) {             
                // keep the existing text panel when switching between authoring types
                boolean createSubComponent = true;
                if (detailPanel != null && !detailPanel.isDisposed()) {
                    // A TextPanel is kept only while the origin is "author" and a type is
                    // selected. Any other case goes to createSubComponents(), which itself does
                    // nothing on an empty type selection.
                    if (detailPanel instanceof TextPanel && !cbType.getSelection().isEmpty()) {
                        Tuple origin = (Tuple) ((StructuredSelection)cbOrigin.getSelection()).getFirstElement();
                        if ("author".equals(origin.getKey())) {
                            createSubComponent = false;
                        }
                    }
                }
                
                if (createSubComponent) {
                    createSubComponents();
                }
            }
            
        });
        
        // One provider serves both combos and shows the label half. All comparisons in the code
        // use the key.
        LabelProvider lblProvider = new LabelProvider(){
            public String getText(Object element) {
                return ((Tuple) element).getLabel();
            }
            
        };
        this.cbOrigin.setLabelProvider(lblProvider);
        this.cbType.setLabelProvider(lblProvider);
        
        
        // Must run after both listeners are attached, because it relies on the selection-change
        // notifications to fill the type list and build the detail panel.
        initialize();
        return parent;
    }

    
    /**
     * Initialize Highlight form fields according to the mode.
     */
    private void initialize() {

        // Tuples with empty labels are enough here because Tuple equality checks the key only, so
        // the viewer matches them to the listed elements.
        if ("edit".equals(mode)) {
            this.dateTime.setText(sdf.format(highlight.getDate()));
            if (highlight instanceof HighlightAuthoring) {
                // The origin is set before the type because its listener fills the list the type
                // is looked up in. Example: an authoring highlight of type "metadata" first gets
                // major/minor/metadata with "major" preselected and a TextPanel built. "metadata"
                // is then selected and the TextPanel is kept.
                this.cbOrigin.setSelection(new StructuredSelection(new Tuple("author", "")));
                this.cbType.setSelection(new StructuredSelection(new Tuple(((HighlightAuthoring) highlight).getType(), "")));
            } else if (highlight instanceof HighlightRename) {
                this.cbOrigin.setSelection(new StructuredSelection(new Tuple("auto", "")));
                this.cbType.setSelection(new StructuredSelection(new Tuple("rename", "")));
            } else if (highlight instanceof HighlightMove) {
                this.cbOrigin.setSelection(new StructuredSelection(new Tuple("auto", "")));
                this.cbType.setSelection(new StructuredSelection(new Tuple("move", "")));
            } else if (highlight instanceof HighlightEffect) {
                this.cbOrigin.setSelection(new StructuredSelection(new Tuple("auto", "")));
                this.cbType.setSelection(new StructuredSelection(new Tuple("effect", "")));
            } else if (highlight instanceof HighlightDel) {
                this.cbOrigin.setSelection(new StructuredSelection(new Tuple("auto", "")));
                this.cbType.setSelection(new StructuredSelection(new Tuple("del", "")));
            } else if (highlight instanceof HighlightMinor) {
                this.cbOrigin.setSelection(new StructuredSelection(new Tuple("auto", "")));
                this.cbType.setSelection(new StructuredSelection(new Tuple("minor", "")));
            }
            // Binding runs after the combos have built the panel. An automatic "minor" highlight
            // has no panel, so nothing is bound.
            if (detailPanel != null && !detailPanel.isDisposed()) {
                ((IRevisionPanel) detailPanel).bindToScreen(this.highlight);
            }
        } else if ("add".equals(this.mode)) {
            // Add mode starts with today's date and author/major, which produces an empty
            // TextPanel.
            this.dateTime.setText(sdf.format(new Date()));

            this.cbOrigin.setSelection(new StructuredSelection(new Tuple("author", "")));
            this.cbType.setSelection(new StructuredSelection(new Tuple("major", "")));
        }

    }


    /**
     * Create sub components.
     */
    private void createSubComponents() {
        
        // Rebuilds the detail panel for the current origin/type pair. It does nothing while no
        // type is selected, and it assumes an origin is selected whenever a type is.
        if ( ! this.cbType.getSelection().isEmpty() ) {
            Tuple sel = (Tuple) ((StructuredSelection) cbType.getSelection()).getFirstElement();
            Tuple origin =(Tuple) ((StructuredSelection) cbOrigin.getSelection()).getFirstElement();
            if (detailPanel != null && ! detailPanel.isDisposed()) {
                // The old panel is disposed first, so grpDetails never holds two panels at once.
                detailPanel.dispose();
            }
            // The origin check comes first. So "minor" under "author" gets a TextPanel, while
            // "minor" under "auto" falls through to the last branch and gets no panel.
            if ( "author".equals(origin.getKey()) && (sel.getKey().equals("major") || sel.getKey().equals("minor") || sel.getKey().equals("metadata")) ) {
                TextPanel textPanel = new TextPanel(grpDetails, SWT.NONE);
                this.detailPanel = textPanel;
                
            }  else if (sel.getKey().equals("move")) {
                MovePanel movePanel = new MovePanel(grpDetails, SWT.NONE);
                this.detailPanel = movePanel;

            } else if (sel.getKey().equals("del")) {
                DelPanel delPanel = new DelPanel(grpDetails, SWT.NONE);
                this.detailPanel = delPanel;

            } else if (sel.getKey().equals("effect")) {
                EffectPanel effectPanel = new EffectPanel(grpDetails, SWT.NONE);
                this.detailPanel = effectPanel;
                
            }  else if (sel.getKey().equals("rename")) {
                RenamePanel renamePanel = new RenamePanel(grpDetails, SWT.NONE);
                this.detailPanel = renamePanel;
                
            } else if (sel.getKey().equals("minor")) {
                this.detailPanel = null;
            }
            
            // Each panel fills the details group with a 10-pixel margin on every side.
            if (detailPanel != null && ! detailPanel.isDisposed()) {
                FormData fd =  new FormData();
                fd.bottom = new FormAttachment(100, -10);
                fd.top = new FormAttachment(0, 10);
                fd.right = new FormAttachment(100, -10);
                fd.left = new FormAttachment(0, 10);
                detailPanel.setLayoutData(fd);
            }
            // The group's children changed after it was first laid out, so a fresh layout is
            // needed for the new panel to appear.
            grpDetails.layout(true);

            
        }

    }
            
    
    
    /**
     * Create the OK and Cancel buttons.
     *
     * @param parent the parent
     */
    @Override
    public boolean close() {
        // The toolkit is disposed only when the superclass actually closed the shell.
        boolean closed = super.close();
        if (closed) {
            formToolkit.dispose();
        }
        return closed;
    }

    @Override
    protected void createButtonsForButtonBar(final Composite parent) {
        // OK is the default button, so pressing Enter in the form triggers the same validation as
        // clicking it.
        createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL,
                true);
        createButton(parent, IDialogConstants.CANCEL_ID,
                IDialogConstants.CANCEL_LABEL, false);
    }

    /**
     * Configure shell.
     *
     * @param newShell the new shell
     */
    @Override
    protected void configureShell(final Shell newShell) {

        super.configureShell(newShell);
        if ("edit".equals(mode)) {
            newShell.setText("Edit Highlight");  
        } else {
            newShell.setText("Add Highlight");
        }

        // The size is fixed before the bounds are read, so the centring uses the final size.
        // Example: a workbench window at x 100 and width 1300 gives x = 100 + (1300 - 500) / 2 =
        // 500.
        newShell.setSize(500, 400);
        final Rectangle bounds = PlatformUI.getWorkbench()
                .getActiveWorkbenchWindow().getShell().getBounds();
        final Rectangle rect = newShell.getBounds();

        final int x = bounds.x + (bounds.width - rect.width) / 2;
        final int y = bounds.y + (bounds.height - rect.height) / 2;

        newShell.setLocation(x, y);
     }


    /**
     * When a button is clicked; OK validates the form first.
     *
     * @param buttonID the button id
     */
    @Override
    protected void buttonPressed(final int buttonID) {

        // The date stays null when parsing fails. The error is shown and the dialog stays open,
        // because the superclass is reached only with a parsed date.
        Date date = null;
        if (buttonID == IDialogConstants.OK_ID) {
            if (dateTime.getText() != null && !dateTime.getText().isEmpty()) {
                try {
                    date = sdf.parse(dateTime.getText());
                } catch (ParseException e) {
                    MessageDialog.openError(getShell(), "Error", "The date is invalid.");
                }
                if (date != null) {
                    if (detailPanel != null && ! detailPanel.isDisposed()) {
                        IRevisionPanel panel = (IRevisionPanel)detailPanel;
                        // The panel returns null after reporting its own validation errors.
                        // Returning here keeps the dialog open.
                        highlight = panel.bindFromScreen();
                        if (highlight == null) {
                            // panel has returned errors.
                            return;
                        }
                    }  else if (detailPanel == null) {
                        // Reached only when the type has no panel, which is automatic "minor".
                        highlight = new HighlightMinor();
                    }
                    
                    highlight.setDate(date);
                    // For authoring highlights the type is taken from the type combo's key (major,
                    // minor or metadata), not from the panel.
                    if (highlight instanceof HighlightAuthoring) {
                        String type = ((Tuple)((StructuredSelection) cbType.getSelection()).getFirstElement()).getKey();
                        ((HighlightAuthoring) highlight).setType(type);

                    }
    
                    // Only here does OK reach the superclass, which sets the OK return code and
                    // closes the dialog.
                    super.buttonPressed(buttonID);
                }
            } else {
                MessageDialog.openError(getShell(), "Error", "The date is invalid.");

            }
            
        } else {
            // Cancel and any other button close the dialog without touching the highlight.
            super.buttonPressed(buttonID);
        }

    }

    /**
     * The Class Tuple.
     */
    private class Tuple {
        
        /** The key. */
        private String key;
        
        /** The label. */
        private String label;
        
        /**
         * Instantiates a new tuple.
         *
         * @param key the key
         * @param label the label
         */
        public Tuple(String key, String label) {
            this.key = key;
            this.label = label;
        }
        
        /**
         * Gets the key.
         *
         * @return the key
         */
        public String getKey() {
            return key;
        }
        
        /**
         * Gets the label.
         *
         * @return the label
         */
        public String getLabel() {
            return label;
        }
        
        /* (non-Javadoc)
         * @see java.lang.Object#equals(java.lang.Object)
         */
        @Override
        public boolean equals(Object obj) {
            // Equality looks only at the key, which is why the selections built in initialize()
            // with empty labels match the listed tuples.
            if (obj instanceof Tuple) {
                return this.key.equals(((Tuple)obj).getKey());
            }
            return false;
        }
        
        /* (non-Javadoc)
         * @see java.lang.Object#hashCode()
         */
        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            // The hash is built from the key alone, which keeps it consistent with equals.
            result = prime * result + ((key == null) ? 0 : key.hashCode());
            return result;
        }


    }

    /**
     * Gets the highlight.
     *
     * @return the highlight
     */
    public Highlight getHighlight() {
        // Returns the highlight given to the constructor unless OK has rebuilt it, so it is
        // meaningful after the dialog returns OK.
        return highlight;
    }
}
