/*
 * Adds a toolbar control with previous and next revision buttons and a read-only combo of revision
 * types between them. createControl looks up the manual and product element services from the
 * bundle context, then registers a listener so that every "openedRelease" change calls refresh.
 * refresh fills the combo with one of three fixed lists, chosen by the opened release. A button
 * click combines the selected element id with the type chosen in the combo and asks the product
 * element service for the neighbouring revision id. That revision is then shown in the manual
 * explorer view opened for the current release.
 */
package com.briviza.fodm.manual.explorer.ui.utils;

import com.briviza.fodm.manual.explorer.ui.ManualExplorerUIActivator;
import com.briviza.fodm.manual.explorer.ui.views.ManualExplorerViewPart;
import com.briviza.fodm.services.exceptions.ServiceException;
import com.briviza.fodm.services.manual.IManualService;
import com.briviza.fodm.services.manual.IProductElementService;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.menus.WorkbenchWindowControlContribution;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

/**
 * Allow to search previous/next revision and display it.
 * 
 * 
 */
public class CustoSearch extends WorkbenchWindowControlContribution {

    /**
     * Previous revision button.
     */
    private Button btnPrevious;

    /**
     * Next revision button.
     */
    private Button btnNext;

    /**
     * Combo box for the selection of the datamodule target.
     */
    private ComboViewer cbRelease;

    /**
     * Manual service.
     */
    private IManualService manualService;

    /**
     * Product element service.
     */
    private IProductElementService productElementService;

    /**
     * Datamodule target fqn is list level is Airbus
     */
    private String[] lstAirbus = { "Airbus" };

    /**
     * Datamodule target fqn is list level is Major Event
     */
    private String[] lstMajorEvent = { "Airbus", "All", "Major Event" };

    /**
     * Datamodule target fqn is list list level is nothing Airbus or major event
     */
    private String[] lstOther = { "Airbus", "Airline", "All", "Major Event" };

    /**
     * Refresh the combobox display.
     */
    public void refresh() {
        // refresh is also called from the "openedRelease" property listener, which can fire after
        // this contribution's widgets are gone. Setting input on a disposed combo would fail, so
        // the method stops here.
        if (this.cbRelease.getCombo().isDisposed()) {
            return;
        }

        // A null release means nothing is opened, so the combo keeps its current items and
        // selection.
        final String release = this.manualService.getOpenedRelease();
        if (release == null) {
            // if not release selected
            // do nothing
            return;
        }

        // update combobox values according to the release
        if (release.equals("Airbus")) {
            // The input is chosen by exact, case-sensitive match on the release name: the first
            // branch gives lstAirbus, "Major Event" gives lstMajorEvent, and any other name gives
            // lstOther.
            this.cbRelease.setInput(this.lstAirbus);
        } else if (release.equals("Major Event")) {
            this.cbRelease.setInput(this.lstMajorEvent);
        } else {
            if ((this.cbRelease != null) && (this.cbRelease.getCombo() != null) && !this.cbRelease.getCombo().isDisposed()) {
                this.cbRelease.setInput(this.lstOther);
            }
        }
        // Re-reads the array through the content provider so that the combo shows the new items.
        this.cbRelease.refresh();
        // Selects the first entry of lstAirbus, which is present in all three lists, so the
        // selection always matches an item whichever input was set.
        this.cbRelease.setSelection(new StructuredSelection(this.lstAirbus[0]));
    }

    public Button getBtnNext() {
        return this.btnNext;
    }

    public Button getBtnPrevious() {
        return this.btnPrevious;
    }

    public ComboViewer getCbRelease() {
        return this.cbRelease;
    }

    /**
     * The order of steps matters: the services are resolved and the combo is created before
     * refresh is called, because refresh reads both.
     */
    @Override
    protected Control createControl(final Composite parent) {
        BundleContext bundleContext = ManualExplorerUIActivator.getDefault().getBundle().getBundleContext();

        ServiceReference<IManualService> manualServiceReference = bundleContext.getServiceReference(IManualService.class);
        this.manualService = bundleContext.getService(manualServiceReference);
        // Ties the combo contents to the opened release for as long as the manual service keeps
        // this listener.
        this.manualService.addPropertyChangeListener("openedRelease", new PropertyChangeListener() {
            @Override
            public void propertyChange(final PropertyChangeEvent evt) {
                refresh();
            }
        });

        ServiceReference<IProductElementService> productElementServiceReference = bundleContext
                .getServiceReference(IProductElementService.class);
        // Used only by the button listeners to compute the previous or next revision id.
        this.productElementService = bundleContext.getService(productElementServiceReference);

        final Composite content = new Composite(parent, SWT.NONE);
        // With FormLayout the buttons are pinned to the left and right edges and the combo is
        // stretched across the space between them.
        content.setLayout(new FormLayout());

        // previous revision button
        this.btnPrevious = new Button(content, SWT.NONE);
        final FormData fd_btnPrevious = new FormData();
        fd_btnPrevious.top = new FormAttachment(0, 0);
        fd_btnPrevious.bottom = new FormAttachment(100, 0);
        fd_btnPrevious.left = new FormAttachment(0);
        this.btnPrevious.setLayoutData(fd_btnPrevious);
        this.btnPrevious.setText("<");
        this.btnPrevious.setToolTipText("Previous revision");

        // next revision button
        this.btnNext = new Button(content, SWT.NONE);
        final FormData fd_btnNext = new FormData();
        fd_btnNext.top = new FormAttachment(0, 0);
        fd_btnNext.bottom = new FormAttachment(100, 0);
        fd_btnNext.right = new FormAttachment(100, 0);
        this.btnNext.setLayoutData(fd_btnNext);
        this.btnNext.setText(">");
        this.btnNext.setToolTipText("Next revision");

        // datamodule target fqn combo box
        this.cbRelease = new ComboViewer(content, SWT.READ_ONLY);
        final Combo cb = this.cbRelease.getCombo();
        final FormData fd_cbRelease = new FormData();
        fd_cbRelease.top = new FormAttachment(0, 0);
        fd_cbRelease.bottom = new FormAttachment(100, 0);
        // The combo's left edge follows the right side of btnPrevious, and its right edge follows
        // the left side of btnNext, so it takes all of the remaining width.
        fd_cbRelease.left = new FormAttachment(this.btnPrevious, 0, SWT.RIGHT);
        fd_cbRelease.right = new FormAttachment(this.btnNext, 0, SWT.LEFT);
        cb.setLayoutData(fd_cbRelease);
        // A JFace viewer needs its content provider before setInput, so it has to be set before
        // the refresh call below.
        this.cbRelease.setContentProvider(new ArrayContentProvider());
        this.refresh();

        // previous button click listener
        this.btnPrevious.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(final SelectionEvent e) {
                // A click does nothing unless an element is selected in the manual service and a
                // type is chosen in the combo.
                if ((CustoSearch.this.manualService.getSelectedElementId() == null)
                        || CustoSearch.this.cbRelease.getSelection().isEmpty()) {
                    return;
                }
                // The combo items are the plain String entries of the arrays, so the selected
                // entry is passed unchanged as the revision type.
                final String type = (String) ((StructuredSelection) CustoSearch.this.cbRelease.getSelection()).getFirstElement();
                try {
                    final String elementId = CustoSearch.this.productElementService.getPreviousRevision(type,
                            CustoSearch.this.manualService.getSelectedElementId());
                    // A null id means there is no previous revision of that type, and the click is
                    // silently ignored.
                    if (elementId == null) {
                        return;
                    }
                    final IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
                    // The view is looked up by its id and by a secondary id equal to the opened
                    // release name. If no explorer is open for that release, nothing is displayed.
                    final IViewReference viewRef = page.findViewReference("com.briviza.fodm.manual.explorer.ui.manualexplorer",
                            CustoSearch.this.manualService.getOpenedRelease());
                    if (viewRef != null) {
                        // getView(true) restores the view if it is not yet created, so the cast
                        // and the expand call work on a live part.
                        final ManualExplorerViewPart view = (ManualExplorerViewPart) viewRef.getView(true);
                        view.expandTreeAndDisplayElement(elementId);
                    }
                } catch (ServiceException e1) {
                    // A service failure is printed and reported in an error dialog parented to
                    // this button's shell, and no revision is displayed.
                    e1.printStackTrace();
                    MessageDialog.openError(CustoSearch.this.btnPrevious.getShell(), "Previous revision",
                            "Unable to find the previous revision: " + e1.getMessage());
                }
            }
        });

        // next button click listenner
        this.btnNext.addSelectionListener(new SelectionAdapter() {
            // Works like the previous-button listener, but asks for getNextRevision instead.
            @Override
            public void widgetSelected(final SelectionEvent e) {
                if ((CustoSearch.this.manualService.getSelectedElementId() == null)
                        || CustoSearch.this.cbRelease.getSelection().isEmpty()) {
                    return;
                }
                final String type = (String) ((StructuredSelection) CustoSearch.this.cbRelease.getSelection()).getFirstElement();
                try {
                    final String elementId = CustoSearch.this.productElementService.getNextRevision(type,
                            CustoSearch.this.manualService.getSelectedElementId());
                    if (elementId == null) {
                        return;
                    }
                    final IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
                    final IViewReference viewRef = page.findViewReference("com.briviza.fodm.manual.explorer.ui.manualexplorer",
                            CustoSearch.this.manualService.getOpenedRelease());
                    if (viewRef != null) {
                        final ManualExplorerViewPart view = (ManualExplorerViewPart) viewRef.getView(true);
                        view.expandTreeAndDisplayElement(elementId);
                    }
                } catch (ServiceException e1) {
                    e1.printStackTrace();
                    MessageDialog.openError(CustoSearch.this.btnNext.getShell(), "Next revision",
                            "Unable to find the next revision: " + e1.getMessage());
                }
            }
        });

        // The composite holding both buttons and the combo becomes the control that the workbench
        // places in the toolbar.
        return content;
    }
}
